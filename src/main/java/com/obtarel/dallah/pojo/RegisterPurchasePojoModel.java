/*
 * Parses the reply to a posted purchase: id, hash, token, message, validity and remaining days.
 * Gson binds fields by name, so the snake-case field remaining_days matches that JSON key while
 * its accessors use camel case. Remaining days is kept as a string and validity as an int.
 */
package com.obtarel.dallah.pojo;

import java.io.Serializable;

public class RegisterPurchasePojoModel implements Serializable {

    private int id;
    private String hash;
    private String token;
    private String message;
    private int validity;
    private String remaining_days;

    public String getHash() {
        return hash;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getRemainingDays() {
        return remaining_days;
    }

    public String getToken() {
        return token;
    }

    public int getValidity() {
        return validity;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemainingDays(String remainingDays) {
        this.remaining_days = remainingDays;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
