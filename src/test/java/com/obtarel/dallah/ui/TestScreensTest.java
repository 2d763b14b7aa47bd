/*
 * Runs the test lists and the mock, signs and points test screens for a registered English user.
 * The helpers open a list or a test and wait for its asynchronous load. They pick the right button
 * and a wrong one from the current question's answer number, and they answer and then wait for the
 * question counter to move on. With these, each test drives and reads the activity's fields
 * directly: currentQuestionNo, correctCount, wrongCount, the question pools and the timer.
 */
package com.obtarel.dallah.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarel.dallah.AppTestSupport;
import com.obtarel.dallah.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import static com.obtarel.dallah.AppTestSupport.texts;
import static com.obtarel.dallah.AppTestSupport.waitForDialog;
import static com.obtarel.dallah.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test lists and the mock, signs and points tests. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.registered("en");
        app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer plays only data sources it has media info for, so each answer sound
        // gets a 100 ms duration and no preparation delay, letting the answer feedback play.
        for (int sound : new int[]{R.raw.correct, R.raw.wrong}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    private BaseTestListActivity testList(String type, int rows) throws Exception {
        Intent intent = new Intent(app, BaseTestListActivity.class).putExtra("test_type", type);
        BaseTestListActivity list = Robolectric.buildActivity(BaseTestListActivity.class, intent).setup().get();
        ListView view = list.findViewById(R.id.mockTestListView);
        // Lists fill after the backend answers, so the helper waits for the expected row count.
        waitUntil(() -> view.getAdapter().getCount() == rows);
        return list;
    }

    private static void tap(BaseTestListActivity list, int position) {
        ((ListView) list.findViewById(R.id.mockTestListView)).performItemClick(null, position, position);
    }

    private <T extends AbstractMockTestActivity> ActivityController<T> loaded(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Questions load asynchronously; currentQuestion is null until the first one is shown.
        waitUntil(() -> controller.get().currentQuestion != null);
        return controller;
    }

    private static ButtonPair answerButtons(AbstractMockTestActivity test) {
        int right = test.currentQuestion.getAnswerNumber();
        Button[] buttons = {test.option1Button, test.option2Button, test.option3Button};
        // answerNumber is 1-based, and right % 3 always points at another button: answer 1 pairs
        // with the second button as wrong, 2 with the third and 3 with the first.
        return new ButtonPair(buttons[right - 1], buttons[right % 3]);
    }

    private static class ButtonPair {
        final Button right, wrong;

        ButtonPair(Button right, Button wrong) {
            this.right = right;
            this.wrong = wrong;
        }
    }

    /** Answers and waits out the pause before the next question. */
    private static void answer(AbstractMockTestActivity test, boolean right) throws Exception {
        // The question number is taken before the click so the wait can tell when the next
        // question has come.
        int answered = test.currentQuestionNo;
        ButtonPair pair = answerButtons(test);
        (right ? pair.right : pair.wrong).performClick();
        waitUntil(() -> test.currentQuestionNo == answered + 1);
        // Runs the remaining main-thread work, so the next question is fully shown before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mockTestListNumbersTheTestsAndStartsTheMirroredPairForFree() throws Exception {
        BaseTestListActivity list = testList("questions", 2);
        ListView view = list.findViewById(R.id.mockTestListView);
        // Free users see two numbered tests, with the number of locked ones given in the notice.
        assertEquals(Arrays.asList("Mock Test - 2"), texts(view.getAdapter().getView(1, null, view)));
        TextView notice = list.findViewById(R.id.mockTestListMessageTextView);
        assertEquals("The full version has 13 more tests.", notice.getText().toString());
        tap(list, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MockTestActivity.class.getName(), started.getComponent().getClassName());
        // Tapping the first test passes pool 1 as test_category and pool 2 as
        // test_change_category; the second test swaps them.
        assertEquals("1", started.getStringExtra("test_category"));
        assertEquals("2", started.getStringExtra("test_change_category"));

        BaseTestListActivity signs = testList("signs", 1);
        assertEquals("The full version has 8 more tests.",
                ((TextView) signs.findViewById(R.id.mockTestListMessageTextView)).getText().toString());
        tap(signs, 0);
        started = shadowOf(signs).getNextStartedActivity();
        assertEquals(SignsTestActivity.class.getName(), started.getComponent().getClassName());
        // The signs list has one free test, and it starts SignsTestActivity on pool 41.
        assertEquals("41", started.getStringExtra("test_category"));
    }

    @Test
    public void fullVersionChecksTheTokenFirst() throws Exception {
        AppTestSupport.registerThroughSplash("en");
        // The full-version flag is set directly after a real registration, so a server token
        // exists for the check.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_full_version", true).commit();
        BaseTestListActivity list = testList("questions", 2);
        tap(list, 1);
        // With the token matching, tapping the second test starts it with the pools swapped.
        Intent started = AppTestSupport.nextStarted(list);
        assertEquals("2", started.getStringExtra("test_category"));
        assertEquals("1", started.getStringExtra("test_change_category"));

        // With the token endpoint refused, the tap shows the generic error dialog instead of
        // starting a test.
        AppTestSupport.backend().refuse("/api/v2/subscriptions/token");
        tap(list, 0);
        Dialog failure = waitForDialog();
        assertTrue(texts(failure).containsAll(Arrays.asList("Error", "Some error occurred.")));
        AppTestSupport.press(failure, "OK");

        AppTestSupport.backend().answerNormally();
        // A stored token that differs from the server's blocks the test with the duplicate-user
        // warning, and nothing is started.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "an older token").commit();
        tap(list, 0);
        assertTrue(texts(waitForDialog()).containsAll(Arrays.asList("Warning", app.getString(R.string.duplicate_user))));
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void mockTestRunsTwentyQuestionsWithBonusPoolTimerAndResult() throws Exception {
        Intent intent = new Intent(app, MockTestActivity.class).putExtra("test_category", "1").putExtra("test_change_category", "2");
        ActivityController<MockTestActivity> controller = loaded(MockTestActivity.class, intent);
        MockTestActivity test = controller.get();
        // Pools 1 and 2 give twenty regular questions and five spare ones for the change button.
        assertEquals(20, test.regularQuestions.size());
        assertEquals(5, test.changedQuestions.size());
        Dialog startup = ShadowDialog.getLatestDialog();
        assertTrue(texts(startup).contains("Information"));
        AppTestSupport.press(startup, "OK");
        assertEquals("Question 1 of 20", test.questionNumberText.getText().toString());
        long start = test.timeLeftMillis;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two idle seconds take exactly 2000 ms off the timer, and the clock text then shows 29
        // minutes.
        assertEquals(start - 2000, test.timeLeftMillis);
        assertTrue(test.timeLeftText.getText().toString().matches("29:[0-5][0-9]"));

        ButtonPair pair = answerButtons(test);
        // A wrong tap marks the tapped button wrong and the right one correct before the next
        // question loads.
        pair.wrong.performClick();
        // A second tap before the next question shows counts for nothing.
        pair.wrong.performClick();
        assertEquals(R.drawable.wrong, shadowOf(pair.wrong.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.correct, shadowOf(pair.right.getBackground()).getCreatedFromResId());
        waitUntil(() -> "Question 2 of 20".equals(test.questionNumberText.getText().toString()));
        assertEquals(1, test.wrongCount);

        for (int i = 0; i < 4; i++) {
            // Each change swaps in a spare question, which the test then answers right; four swaps
            // leave one of the five spares.
            test.changeQuestionButton.performClick();
            assertTrue(test.changedQuestions.contains(test.currentQuestion));
            answer(test, true);
        }
        assertEquals(1, test.changedQuestions.size());
        test.changeQuestionButton.performClick();
        // Taking the last spare disables the button, and answering it wrong empties the spare
        // pool.
        assertFalse(test.changeQuestionButton.isEnabled());
        answer(test, false);
        assertTrue(test.changedQuestions.isEmpty());

        String question = test.currentQuestion.getQuestion();
        long timeLeft = test.timeLeftMillis;
        // Recreating the activity keeps the progress. currentQuestionNo counts answered questions:
        // one wrong, four right and one wrong make 6, with 4 right and 2 wrong. The timer is kept
        // to within a second.
        MockTestActivity again = controller.recreate().get();
        waitUntil(() -> again.currentQuestion != null);
        assertEquals(Arrays.asList(6, 4, 2), Arrays.asList(again.currentQuestionNo, again.correctCount, again.wrongCount));
        assertEquals(timeLeft, again.timeLeftMillis, 1000);
        assertEquals(question, again.currentQuestion.getQuestion());

        // Back asks for confirmation, and Yes finishes the test.
        again.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm).containsAll(Arrays.asList("Leave the test?", "Yes", "No")));
        AppTestSupport.press(confirm, "Yes");
        assertTrue(again.isFinishing());

        // 23 items: twenty questions and three bonus questions.
        intent.putExtra("test_category", "41").putExtra("test_change_category", "11");
        MockTestActivity fewerBonus = loaded(MockTestActivity.class, intent).get();
        assertEquals(20, fewerBonus.regularQuestions.size());
        assertEquals(3, fewerBonus.changedQuestions.size());
    }

    @Test
    public void resultPassesWithFourteenRightAndFewerThanFiveWrong() throws Exception {
        Intent intent = new Intent(app, MockTestActivity.class).putExtra("test_category", "2").putExtra("test_change_category", "1");
        String[][] cases = {{"13", "4", "Passed"}, {"12", "4", "Failed"}};
        for (String[] c : cases) {
            MockTestActivity test = loaded(MockTestActivity.class, intent).get();
            // currentQuestionNo 19 puts the test on its twentieth and last question, so the right
            // answer below ends it. From 13 right, one more makes 14 right with 4 wrong, which
            // passes; from 12 it makes 13, which fails.
            test.currentQuestionNo = 19;
            test.correctCount = Integer.parseInt(c[0]);
            test.wrongCount = Integer.parseInt(c[1]);
            answer(test, true);
            Dialog result = waitForDialog();
            assertTrue(c[2], texts(result).contains(c[2]));
            AppTestSupport.press(result, "OK");
            assertTrue(test.isFinishing());
        }
        MockTestActivity fifthWrong = loaded(MockTestActivity.class, intent).get();
        // A fifth wrong answer ends the test at once with Failed, even with 15 right and questions
        // left.
        fifthWrong.correctCount = 15;
        fifthWrong.wrongCount = 4;
        answer(fifthWrong, false);
        assertTrue(texts(waitForDialog()).contains("Failed"));
    }

    @Test
    public void offlineMockTestShowsTheNoInternetDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MockTestActivity test = Robolectric.setupActivity(MockTestActivity.class);
        assertTrue(AppTestSupport.dialogTexts().contains("No Internet"));
        // Offline, the No Internet dialog shows and no questions are loaded.
        assertTrue(test.regularQuestions.isEmpty());
    }

    @Test
    public void signsTestShowsSignImagesWithThreeAnswers() throws Exception {
        Intent intent = new Intent(app, SignsTestActivity.class).putExtra("test_category", "41");
        SignsTestActivity test = loaded(SignsTestActivity.class, intent).get();
        assertEquals(20, test.regularQuestions.size());
        // Signs questions show this text over the visible sign image, offer three answers and hide
        // the change button.
        assertEquals("What does this sign mean?", test.questionText.getText().toString());
        assertEquals(View.VISIBLE, test.imageButton.getVisibility());
        assertNotNull(test.imageButton.getDrawable());
        assertEquals(3, test.currentQuestion.getAnswersList().size());
        assertEquals(View.GONE, test.changeQuestionButton.getVisibility());
    }

    @Test
    public void pointsTestAsksTheFirstPointsTopicsQuestions() throws Exception {
        PointsTestActivity test = loaded(PointsTestActivity.class, new Intent(app, PointsTestActivity.class)).get();
        assertEquals(20, test.regularQuestions.size());
        // Points questions are text only, start with one of two openings and end in a question
        // mark, and the image stays hidden.
        assertTrue(test.questionText.getText().toString().matches("(How many points|Which violation).*\\?"));
        assertEquals(View.GONE, test.imageButton.getVisibility());
    }
}
