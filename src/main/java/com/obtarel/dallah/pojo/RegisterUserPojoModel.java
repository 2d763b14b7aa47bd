package com.obtarel.dallah.pojo;

/**
 * Registration reply: id and password are encrypted, hash signs id + password.
 */
public class RegisterUserPojoModel {
    private String id;
    private String password;
    private String hash;

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getHash() {
        return hash;
    }
}
