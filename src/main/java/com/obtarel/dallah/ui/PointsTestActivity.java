/*
 * Builds a points practice test on top of the shared mock test screen. onCreate hides the
 * change-question button, since this test never fills the bonus list. LoadPointsTestTask looks up
 * the points test topics for the current language, takes the first topic's category id, and
 * fetches and decrypts that category's questions. It converts every returned item into a question
 * whose first answer is the correct one. onPostExecute shuffles the questions, shows the start-up
 * dialog on a fresh attempt and displays the question, or shows an error alert when nothing was
 * loaded.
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
import com.obtarel.dallah.models.ImageTextModel;
import com.obtarel.dallah.models.MockAnswerModel;
import com.obtarel.dallah.models.MockQuestionModel;
import com.obtarel.dallah.rest.CategoryFetcher;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates test questions for point test practice.
 */
public class PointsTestActivity extends AbstractMockTestActivity {

    private CategoryFetcher categoryFetcher;
    
    /**
     * Loads points test from server.
     */
    @Override
    void loadQuestions() {
	new LoadPointsTestTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Created before super.onCreate starts the task that uses it.
	categoryFetcher = new CategoryFetcher(this);
	super.onCreate(savedInstanceState);
	// Hidden because nothing is ever added to changedQuestions here.
	changeQuestionButton.setVisibility(View.GONE);
    }

    private class LoadPointsTestTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {

	    try {

		// First of two requests: this one finds the topic, and the second fetches that topic's
		// questions.
		List<ImageTextModel> topics = categoryFetcher.getMockTests().getTopics(getLanguageCode(), CategoryFetcher.CategoryType.pointsTest.toString());

		// With no topics nothing is added, so onPostExecute shows the error alert.
		if (topics.size() > 0) {
		    String categoryId = topics.get(0).getCategoryId();

		    String responseData = categoryFetcher.getMockTests()
			    .getDetailItems(categoryId,
				    CategoryFetcher.CategoryType.questions.toString()).getData();

		    String decryptedResponse = AesDecryptor.decrypt(responseData,
			    UserSession.getUserPassword());

		    Gson gson = new Gson();
		    ExamPojoModel examResponse = gson.fromJson(
			    decryptedResponse, ExamPojoModel.class);

		    // All returned items are used, with no split into regular and bonus questions.
		    addQuestions(examResponse.getExamPojoModels());
		}

	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    return null;
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);

	    if (regularQuestions != null && regularQuestions.size() > 0) {
		// Unseeded, so the question order can differ on each load.
		Collections.shuffle(regularQuestions);
		if (currentQuestionNo <= 0) {
		    showConfirmDialog(PointsTestActivity.this,
			    getString(R.string.information),
			    getString(R.string.startup_dialog_message), false,
			    SweetAlertDialog.NORMAL_TYPE);
		}
		showQuestion();
	    } else {
		DialogHelper.showAlert(PointsTestActivity.this,
			getString(R.string.app_name),
			getString(R.string.some_error_occurred), getLanguage(),
			true);
	    }

	}
    }

    /**
     * answer1 is marked correct before the shuffle moves it to a random position.
     */
    private void addQuestions(ExamModel[] examItems) {
	MockQuestionModel model;

	for (ExamModel examPojo : examItems) {
	    model = new MockQuestionModel();
	    model.setQuestion(examPojo.getQuestion());

	    ArrayList<MockAnswerModel> answersList = new ArrayList<MockAnswerModel>();
	    answersList.add(new MockAnswerModel(examPojo.getAnswer1(), true));
	    answersList.add(new MockAnswerModel(examPojo.getAnswer2(), false));
	    answersList.add(new MockAnswerModel(examPojo.getAnswer3(), false));

	    Collections.shuffle(answersList);
	    model.setAnswersList(answersList);
	    // No image URL is read for points test questions, so the image name is always empty.
	    model.setImageName("");
	    regularQuestions.add(model);
	}

    }
}
