/*
 * Binds the response key "data" to an array of PointsModel entries; the getter returns the stored
 * array itself.
 */
package com.obtarel.dallah.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PointsPojoModel implements Serializable {
    @SerializedName("data")
    private PointsModel[] pointsModels;

    public PointsModel[] getPointsModels() {
        return pointsModels;
    }
    public void setPointsModels(PointsModel[] pointsModels) {
        this.pointsModels = pointsModels;
    }
}
