/*
 * A sign's title and image path; only the path has a setter, so it can be replaced after the
 * object is built.
 */
package com.obtarel.dallah.models;

import java.io.Serializable;

public class SignsModel implements Serializable {
    private String title;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
