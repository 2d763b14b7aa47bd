/*
 * Server reply that carries a token and a hash sent with it.
 */
package com.obtarel.dallah.pojo;

public class TokenPojoModel {
    private String token;
    private String hash;

    public String getToken() {
        return token;
    }

    public String getHash() {
        return hash;
    }
}
