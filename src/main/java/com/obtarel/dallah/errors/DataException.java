/*
 * A checked error carrying a message; because it extends Throwable directly, catch (Exception)
 * does not catch it.
 */
package com.obtarel.dallah.errors;

public class DataException extends Throwable {
    public DataException(String message) {
        super(message);
    }
}
