/*
 * One answer option of a mock test, fixed at construction: its text and whether it is the correct
 * choice.
 */
package com.obtarel.dallah.models;

import java.io.Serializable;

public class MockAnswerModel implements Serializable {
    private String answer;
    private boolean correctAnswer;

    public MockAnswerModel(String answer, boolean correctAnswer) {
        this.answer = answer;
        this.correctAnswer = correctAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }
}
