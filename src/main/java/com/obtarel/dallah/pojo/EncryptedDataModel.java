package com.obtarel.dallah.pojo;

/**
 * Encrypted payload and the HMAC of it.
 */
public class EncryptedDataModel {
    private String data;
    private String hash;

    public String getData() {
        return data;
    }

    public String getHash() {
        return hash;
    }
}
