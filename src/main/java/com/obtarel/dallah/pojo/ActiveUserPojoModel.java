/*
 * Server reply holding a status string and a hash sent with it.
 */
package com.obtarel.dallah.pojo;

public class ActiveUserPojoModel {
    private String status;
    private String hash;

    public String getStatus() {
        return status;
    }

    public String getHash() {
        return hash;
    }
}
