/*
 * A checked error carrying a message; because it extends Throwable directly, catch (Exception)
 * does not catch it.
 */
package com.obtarel.dallah.errors;

public class KeyException extends Throwable {
    public KeyException(String message) {
        super(message);
    }
}
