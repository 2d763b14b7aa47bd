/*
 * Describes one list entry with a title, a category id and an int drawable resource. Server
 * categories fill the id and title from the JSON keys "id" and "title". The constructor builds
 * local entries from a title and a drawable and leaves the category id null until setCategoryId is
 * called.
 */
package com.obtarel.dallah.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageTextModel implements Serializable {

    @SerializedName("id")
    private String categoryId;

    @SerializedName("title")
    private String title;

    /**
     * Not annotated, so Gson binds it only from a key named imageDrawable; parsed server entries
     * otherwise keep 0.
     */
    private int imageDrawable;

    public ImageTextModel(String title, int imageDrawable) {
        this.title = title;
        this.imageDrawable = imageDrawable;
    }

    public String getCategoryId()
    {
        return this.categoryId;
    }

    public int getImageDrawable() {
        return this.imageDrawable;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    public void setImageDrawable(int imageDrawable)
    {
        this.imageDrawable = imageDrawable;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
