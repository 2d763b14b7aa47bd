/*
 * Builds a mock exam from the server for the category, or pair of categories, passed in the
 * intent. loadQuestions starts LoadExamTask, whose onPreExecute creates the CategoryFetcher. Its
 * doInBackground fetches, decrypts and parses the exam, splits it into 20 regular and up to 5
 * bonus items, and converts them into question models in the inherited regularQuestions and
 * changedQuestions lists. onPostExecute shuffles both lists with the same seed, shows the start-up
 * dialog on a fresh attempt and displays the current question, or shows an error alert when no
 * regular questions were loaded.
 */
package com.obtarel.dallah.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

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

/**
 * Mock Test screen class.
 */
public class MockTestActivity extends AbstractMockTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	trackScreen("MockTest Screen");
    }

    /**
     * Loads list of mock tests questions.
     */
    @Override
    void loadQuestions() {
	new LoadExamTask().execute();
    }

    /**
     * Assigned in LoadExamTask.onPreExecute on the UI thread, before doInBackground reads it.
     */
    private CategoryFetcher categoryFetcher;

    /**
     * Loads mock test questions for the selected exam categories from the
     * server: 20 regular questions and up to 5 bonus questions.
     */
    private class LoadExamTask extends AsyncTask<Void, Void, Void> {

	String testCategory;
	String testChangeCategory;

	@Override
	protected Void doInBackground(Void... params) {

	    try {

		testCategory = getIntent().getStringExtra("test_category");
		testChangeCategory = getIntent().getStringExtra(
			"test_change_category");

		// Two categories are joined with a comma. For example, test_category "3" and
		// test_change_category "7" give "3,7", while a null or empty change category gives just
		// "3".
		String categoryId = (TextUtils.isEmpty(testChangeCategory)) ? testCategory
			: testCategory + "," + testChangeCategory;

		String responseData = categoryFetcher.getMockTests()
			.getDetailItems(categoryId,
				CategoryFetcher.CategoryType.questions.toString()).getData();

		String decryptedResponse = AesDecryptor.decrypt(responseData,
			UserSession.getUserPassword());

		Gson gson = new Gson();
		ExamPojoModel examResponse = gson.fromJson(
			decryptedResponse, ExamPojoModel.class);

		// Example: with 23 items, the first 20 fill the regular array, and Math.min(5, 3) below
		// copies 3 bonus items into slots 0 to 2.
		ExamModel[] regularQuestionArray = new ExamModel[20];
		ExamModel[] extraQuestionArray = new ExamModel[5];

		// Copies exactly 20 items, so the response must hold at least 20; a shorter one throws
		// inside this try and leaves both question lists empty.
		System.arraycopy(examResponse.getExamPojoModels(), 0,
			regularQuestionArray, 0, 20);

		// Items 20 to 24 become the bonus questions; with fewer than 25 items there are fewer.
		if (examResponse.getExamPojoModels().length > 20)
		    System.arraycopy(examResponse.getExamPojoModels(), 20,
			    extraQuestionArray, 0, Math.min(5, examResponse.getExamPojoModels().length - 20));

		// Regular items go to regularQuestions and bonus items to changedQuestions, both inherited
		// from the base class.
		addQuestions(regularQuestionArray);
		addBonusQuestions(extraQuestionArray);

	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    return null;
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    categoryFetcher = new CategoryFetcher(MockTestActivity.this);
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);

	    if (regularQuestions != null && regularQuestions.size() > 0) {
		// Both shuffles use a Random seeded with the same randomNumber, so the same seed always
		// reproduces the same order for both lists.
		Collections.shuffle(regularQuestions, new Random(randomNumber));
		Collections.shuffle(changedQuestions, new Random(randomNumber));
		// Zero or less means no question has been reached yet, so the start-up dialog appears only
		// at the beginning of a test.
		if (currentQuestionNo <= 0) {
		    showConfirmDialog(MockTestActivity.this,
			    getString(R.string.information),
			    getString(R.string.startup_dialog_message), false,
			    SweetAlertDialog.NORMAL_TYPE);
		}
		showQuestion();
	    } else {
		DialogHelper.showAlert(MockTestActivity.this,
			getString(R.string.app_name),
			getString(R.string.some_error_occurred), getLanguage(),
			true);
	    }

	}
    }

    /**
     * Converts each exam item into a question with three answers. answer1 is always flagged
     * correct, and the shuffle below then randomises its position. A null or empty image URL marks
     * the question as having no image.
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

	    if (TextUtils.isEmpty(examPojo.getImageUrl())) {
		model.setHasImage(false);
	    } else {
		model.setHasImage(true);
		model.setImageName(examPojo.getImageUrl());
	    }

	    // Unseeded, unlike the question order, so the answer order can differ on every load.
	    Collections.shuffle(answersList);
	    model.setAnswersList(answersList);
	    regularQuestions.add(model);
	}

    }

    /**
     * Same conversion as addQuestions, but appends to changedQuestions, the pool of bonus
     * questions.
     */
    private void addBonusQuestions(ExamModel[] examItems) {
	MockQuestionModel model;

	for (ExamModel examPojo : examItems) {
	    model = new MockQuestionModel();
	    model.setQuestion(examPojo.getQuestion());

	    ArrayList<MockAnswerModel> answersList = new ArrayList<MockAnswerModel>();
	    answersList.add(new MockAnswerModel(examPojo.getAnswer1(), true));
	    answersList.add(new MockAnswerModel(examPojo.getAnswer2(), false));
	    answersList.add(new MockAnswerModel(examPojo.getAnswer3(), false));

	    if (TextUtils.isEmpty(examPojo.getImageUrl())) {
		model.setHasImage(false);
	    } else {
		model.setHasImage(true);
		model.setImageName(examPojo.getImageUrl());
	    }

	    Collections.shuffle(answersList);
	    model.setAnswersList(answersList);
	    changedQuestions.add(model);
	}
    }

}
