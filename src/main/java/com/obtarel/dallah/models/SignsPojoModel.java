/*
 * Binds the response key "data" to an array of SignsModel entries, read and replaced through the
 * getter and setter.
 */
package com.obtarel.dallah.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignsPojoModel implements Serializable {
    @SerializedName("data")
    private SignsModel[] signsModels;

    public SignsModel[] getSignsModels()
    {
        return signsModels;
    }

    public void setSignsModels(SignsModel[] signsModels)
    {
        this.signsModels = signsModels;
    }

}
