/*
 * Wraps a response whose "data" array Gson parses into CommonQuestionsModel entries; the field
 * name differs from the JSON key, so the SerializedName annotation is what binds them.
 */
package com.obtarel.dallah.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonQsPojoModel implements Serializable {
    @SerializedName("data")
    private CommonQuestionsModel[] commonQuestionsModels;

    public CommonQuestionsModel[] getCommonQuestionsModels()
    {
        return this.commonQuestionsModels;
    }

    public void setCommonQuestionsModels(CommonQuestionsModel[] commonQuestionsModels)
    {
        this.commonQuestionsModels = commonQuestionsModels;
    }

}
