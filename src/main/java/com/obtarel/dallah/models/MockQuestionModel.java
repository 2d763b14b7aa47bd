package com.obtarel.dallah.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MockQuestionModel implements Serializable {
    private String question;
    private String imageName;
    private boolean hasImage;
    /**
     * Starts empty rather than null, but setAnswersList can still replace it with null.
     */
    private List<MockAnswerModel> answersList = new ArrayList<>();

    public MockQuestionModel() {

    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public List<MockAnswerModel> getAnswersList() {
        return answersList;
    }

    public void setAnswersList(List<MockAnswerModel> answersList) {
        this.answersList = answersList;
    }

    /**
     * Returns the 1-based position of the first correct answer, e.g. a correct answer at index 2
     * gives 3. An empty list has no match, so it returns 2.
     */
    public int getAnswerNumber() {
        int index = 0;
        try {
            // iterate over the answers and get the answer which has correct control set to true
            for (index = 0; index < answersList.size(); index++) {
                if (answersList.get(index).isCorrectAnswer()) {
                    break;
                }
            }
            // no correct answer found: fall back to answer number 2
            if (index >= answersList.size()) {
                index = 1;
            }
        } catch (Exception e) {
            // Just catching all errors to handle any invalid data
            e.printStackTrace();
            // Any exception, such as a null list or a null element, gives answer number 1, not the
            // no-match value 2.
            return 1;
        }
        return (index + 1);
    }
}
