/*
 * Holds a parsed categories response: the "data" array of ImageTextModel entries and a hash string
 * that CategoryFetcher recomputes over the entries to accept or reject the list.
 */
package com.obtarel.dallah.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoriesPojoModel implements Serializable {
    @SerializedName("data")
    private ImageTextModel[] data;
    private String hash;

    public ImageTextModel[] getData() {
        return data;
    }

    public String getHash() {
        return hash;
    }

    public void setData(ImageTextModel[] data) {
        this.data = data;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
