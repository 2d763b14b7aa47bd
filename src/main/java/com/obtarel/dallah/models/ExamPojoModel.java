/*
 * Binds the response key "data" to an array of ExamModel entries; unlike the other wrappers it
 * does not implement Serializable.
 */
package com.obtarel.dallah.models;

import com.google.gson.annotations.SerializedName;

public class ExamPojoModel {
    @SerializedName("data")
    private ExamModel[] examPojoModels;

    public ExamModel[] getExamPojoModels()
    {
        return this.examPojoModels;
    }

    public void setExamPojoModels(ExamModel[] examPojoModels)
    {
        this.examPojoModels = examPojoModels;
    }
}
