/*
 * A question and its answer, with getters only; being Serializable, it can be put into an Intent
 * or Bundle.
 */
package com.obtarel.dallah.models;

import java.io.Serializable;

public class CommonQuestionsModel implements Serializable {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
