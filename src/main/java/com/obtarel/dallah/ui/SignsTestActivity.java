/*
 * Runs a multiple-choice sign quiz on the shared mock-test screen. onCreate stores the test
 * category from the intent, and loadQuestions starts LoadQuestionsTask. That task fetches the
 * encrypted question set for the category, decrypts it with the user's password, parses it with
 * Gson and turns each entry into a picture question in regularQuestions. Back on the main thread
 * the questions are shuffled and shown, with a start-up dialog only at the first question, or an
 * error dialog if none were loaded.
 */
package com.obtarel.dallah.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obtarel.dallah.R;
import com.obtarel.dallah.misc.AesDecryptor;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.models.ExamModel;
import com.obtarel.dallah.models.ExamPojoModel;
import com.obtarel.dallah.models.MockAnswerModel;
import com.obtarel.dallah.models.MockQuestionModel;
import com.obtarel.dallah.rest.CategoryFetcher;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class SignsTestActivity extends AbstractMockTestActivity {
    String testCategory;
    private CategoryFetcher categoryFetcher;

    @Override
    void loadQuestions() {
        new LoadQuestionsTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate starts the task that uses it.
        testCategory = getIntent().getStringExtra("test_category");
        super.onCreate(savedInstanceState);
        // This test offers no way to swap a question, so the change-question button is hidden.
        changeQuestionButton.setVisibility(View.GONE);
    }

    private class LoadQuestionsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String encodedString = categoryFetcher.getMockTests()
                        .getDetailItems(testCategory, CategoryFetcher.CategoryType.questions.toString())
                        .getData();
                String jsonString = AesDecryptor.decrypt(encodedString, UserSession.getUserPassword());
                Gson gson = new Gson();
                ExamPojoModel exam = gson.fromJson(jsonString, ExamPojoModel.class);
                // Exceptions are swallowed here; success is judged afterwards only by whether
                // regularQuestions has entries.
                addQuestions(exam.getExamPojoModels());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The fetcher is created on the main thread here, before doInBackground uses it.
            categoryFetcher = new CategoryFetcher(SignsTestActivity.this);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (regularQuestions != null && regularQuestions.size() > 0) {
                // Seeded with randomNumber, so the same seed always gives the same question order.
                Collections.shuffle(regularQuestions, new Random(randomNumber));
                // The start-up dialog appears only when no question has been reached yet.
                if (currentQuestionNo <= 0) {
                    showConfirmDialog(SignsTestActivity.this, getString(R.string.information), getString(R.string.startup_dialog_message), false, SweetAlertDialog.NORMAL_TYPE);
                }
                showQuestion();
            } else {
                DialogHelper.showAlert(SignsTestActivity.this, getString(R.string.app_name), getString(R.string.some_error_occurred), getLanguage(), true);
            }
        }
    }

    private void addQuestions(ExamModel[] exams) {
        for (ExamModel item : exams) {
            MockQuestionModel model = new MockQuestionModel();
            model.setQuestion(getString(R.string.sign_question));

            ArrayList<MockAnswerModel> answers = new ArrayList<>();

            model.setHasImage(true);
            model.setImageName(item.getImageUrl());

            // The first answer from the data is always the correct one; the shuffle below moves it
            // to a random place among the three.
            answers.add(new MockAnswerModel(item.getAnswer1(), true));
            answers.add(new MockAnswerModel(item.getAnswer2(), false));
            answers.add(new MockAnswerModel(item.getAnswer3(), false));

            Collections.shuffle(answers);
            model.setAnswersList(answers);

            regularQuestions.add(model);
        }
        // Called once after all questions are added, not once per question.
        trackScreen("Signs Test Screen");
    }
}
