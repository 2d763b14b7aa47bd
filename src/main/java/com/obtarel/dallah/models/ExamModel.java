package com.obtarel.dallah.models;

import com.google.gson.annotations.SerializedName;

/**
 * One test question as the server sends it; answer1 is the correct answer.
 */
public class ExamModel {
    private String question;
    private String answer1;
    private String answer2;
    private String answer3;
    @SerializedName("image_url")
    private String imageUrl;

    public String getQuestion() {
        return question;
    }

    public String getAnswer1() {
        return answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
