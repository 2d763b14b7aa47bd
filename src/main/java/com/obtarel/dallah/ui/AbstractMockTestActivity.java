/*
 * Runs a timed test in which a subclass's loadQuestions fills regularQuestions and
 * changedQuestions, and showQuestion draws either the regular question at currentQuestionNo or the
 * alternate at changeQuestionCount. Tapping an option grades it, colours the right and wrong
 * buttons, advances the counters and broadcasts an intent. The receiver registered in onCreate
 * handles that intent by showing the next question or, once the limits are hit, the result dialog.
 * A CountDownTimer rebuilt in each onResume from timeLeftMillis and cancelled in onPause can also
 * end the test. The counters, question type and remaining time survive recreation through
 * onSaveInstanceState and the bundle read in onCreate.
 */
package com.obtarel.dallah.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.ads.AdManager;
import com.obtarel.dallah.misc.ActivityUtil;
import com.obtarel.dallah.misc.ConnectionChecker;
import com.obtarel.dallah.misc.CustomTypefaceSpan;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.PrefsHelper;
import com.obtarel.dallah.models.MockQuestionModel;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.ColorSelector;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Base activity of the timed mock test: shows the questions, checks the chosen answers and
 * shows the result when the test ends.
 */
public abstract class AbstractMockTestActivity extends LocalizedActivity implements ColorSelector.OnColorSelectedListener, View.OnClickListener {

    /**
     * Holds the name of MockTestActivity, not of this abstract class.
     */
    protected static final String CLASS_NAME = MockTestActivity.class.getName();

    /**
     * Chooses which list showQuestion reads from. Its ordinal is what gets saved, so reordering
     * the constants changes how saved state is restored.
     */
    protected enum QuestionType {
        regular,
        changed
    }

    protected QuestionType questionType;
    protected SharedPreferences prefs;
    /**
     * Remaining test time: 1800000 ms (30 × 60 × 1000) on a fresh start, rewritten on every tick,
     * and used as the start value of each new timer.
     */
    protected long timeLeftMillis;
    /**
     * Drawn once on a fresh start, then saved and restored so it keeps the same value across
     * recreation.
     */
    protected int randomNumber;
    protected boolean soundsEnabled;
    protected TextView totalTimeText;
    protected MediaPlayer correctPlayer, wrongPlayer;

    private ButtonFloatSmall colorButton;
    private int currentColor=Color.parseColor("#1E88E5");

    protected ButtonFloatSmall imageButton;
    protected TextView questionText, questionNumberText, timeLeftText;
    protected Button changeQuestionButton;
    protected ButtonRectangle option1Button, option2Button, option3Button;

    /**
     * Both lists are created empty in onCreate before loadQuestions runs, so a restored index is
     * used against freshly loaded lists.
     */
    protected ArrayList<MockQuestionModel> regularQuestions, changedQuestions;
    /**
     * Set by showQuestion and set back to null as soon as an answer is taken; onClick uses null to
     * ignore extra taps.
     */
    protected MockQuestionModel currentQuestion;

    /**
     * Counts answered questions and also indexes regularQuestions, so question N on screen is
     * index N-1.
     */
    protected int currentQuestionNo = 0;
    protected int correctCount = 0;
    protected int wrongCount = 0;
    /**
     * Index into changedQuestions, not a count of changes made.
     */
    protected int changeQuestionCount = 0;

    protected CountDownTimer timer;

    private SweetAlertDialog dialog;
    // Picasso holds its target only weakly, so the question image's target is kept here.
    private Target imageTarget;

    /**
     * Called from onCreate only when a connection is present, after both lists and the restored
     * counters are ready.
     */
    abstract void loadQuestions();

    /**
     * Runs on the main thread because it is registered without a handler. The one-second sleep
     * keeps the answer colours on screen before the next question or the result replaces them.
     */
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Thread.sleep(1000);
                // The test ends at the fifth wrong answer or after the twentieth question. For
                // example, wrongCount 5 shows the result even if only 7 questions were answered.
                if (wrongCount < 5 && currentQuestionNo < 20) {
                    showQuestion();
                } else {
                    showResultDialog();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handled by changeReceiver, which onCreate registers for this same action string.
     */
    private void broadcastChangeQuestion() {
        Intent intent = new Intent("com.obtarel.dallah.changeQuestion");
        sendBroadcast(intent);
    }

    /**
     * The answered slot is counted even when an alternate replaced it. For example, changing
     * question 3 (index 2) and answering it moves on to regularQuestions index 3, so regular index
     * 2 is never shown. An answered alternate is removed so it cannot come back, and the type
     * returns to regular for the next question.
     */
    private void advanceQuestion() {
        currentQuestionNo++;
        if (questionType == QuestionType.changed) {
            changedQuestions.remove(changeQuestionCount);
        }
        questionType = QuestionType.regular;
    }

    /**
     * The option buttons are not set here; showQuestion gives them the Sinhala typeface through
     * spans instead.
     */
    private void applyLanguageFont() {
        if (language == Language.Sinhalese) {
            questionText.setTypeface(DallahApplication.sinhalaTypeface);
            questionNumberText.setTypeface(DallahApplication.sinhalaTypeface);
            totalTimeText.setTypeface(DallahApplication.sinhalaTypeface);
            changeQuestionButton.setTypeface(DallahApplication.sinhalaTypeface);
        }
    }

    /**
     * Fails at five or more wrong answers. Otherwise it passes only with at least 14 correct: 15
     * correct and 4 wrong passes, while 13 correct when the timer ends fails. The dialog field is
     * replaced, so showConfirmDialog sees it as showing and will not open over it.
     */
    private void showResultDialog() {
        // clear answer background
        option1Button.setBackgroundResource(R.color.theme_color_green);
        option2Button.setBackgroundResource(R.color.theme_color_green);
        option3Button.setBackgroundResource(R.color.theme_color_green);

        // Stays a warning for both fail paths; only a pass switches it to success.
        int type = SweetAlertDialog.WARNING_TYPE;
        String title;
        String message;
        if (wrongCount >= 5) {
            title = getString(R.string.failed_title);
            message = getString(R.string.failed_message);
        } else {
            if (correctCount >= 14) {
                title = getString(R.string.pass_title);
                message = getString(R.string.pass_message);
                type = SweetAlertDialog.SUCCESS_TYPE;
            } else {
                title = getString(R.string.failed_title);
                message = getString(R.string.failed_message);
            }
        }

        if (language == Language.Sinhalese) {
            dialog = new SweetAlertDialog(AbstractMockTestActivity.this, type, DallahApplication.sinhalaTypeface);
        } else {
            dialog = new SweetAlertDialog(AbstractMockTestActivity.this, type);
        }
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.setConfirmText(getString(R.string.ok));
        // Back and outside taps cannot close it, so the confirm button is the only way out of the
        // finished test.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Turns ads back on after LocalizedActivity.onCreate turned them off for this
                // screen.
                AdManager.getInstance().setAdsEnabled(true);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Fades from fully visible to invisible over one second, then reverses, forever. It is called
     * on every tick under five minutes, which restarts the animation each second.
     */
    private void blinkTimeText() {
        // blink
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE); //Repeat animation indefinitely
        anim.setRepeatMode(Animation.REVERSE);
        timeLeftText.startAnimation(anim);
    }

    /**
     * Precondition: the chosen list must hold the index read here, or get throws
     * IndexOutOfBoundsException. Each question needs at least three answers.
     */
    protected void showQuestion() {

        // clear answer background
        option1Button.setBackgroundResource(R.color.theme_color_green);
        option2Button.setBackgroundResource(R.color.theme_color_green);
        option3Button.setBackgroundResource(R.color.theme_color_green);

        if (questionType == QuestionType.regular) {
            currentQuestion = regularQuestions.get(currentQuestionNo);
        } else {
            currentQuestion = changedQuestions.get(changeQuestionCount);
        }

        // The shown number is 1-based: currentQuestionNo 0 is formatted as 1.
        String questionString = String.format(getLocale(), getString(R.string.que_out_of), currentQuestionNo + 1);
        questionNumberText.setText(questionString);

        if (currentQuestion != null) {
            // The image is shown only when the flag is set and the name is non-empty; otherwise
            // the button is hidden.
            if (currentQuestion.isHasImage() && !ActivityUtil.isEmpty(currentQuestion.getImageName())) {

                imageButton.setVisibility(View.VISIBLE);
                // load the symbol
                try {
                    // A valid URL is loaded asynchronously by Picasso. Anything else is treated as
                    // an asset name, so "stop" would open all_signs/stop.png.
                    if (URLUtil.isValidUrl(currentQuestion.getImageName())) {
                        Picasso.get().load(currentQuestion.getImageName()).into(imageTarget = new Target() {

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                imageButton.setIconBitmap(bitmap);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                imageButton.setIconDrawable(placeHolderDrawable);
                            }

                            // On failure the icon keeps whatever onPrepareLoad set.
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }
                        });
                    } else {
                        // A missing asset throws IOException, which is caught below; the button
                        // then stays visible with its previous icon.
                        InputStream stream = getAssets().open("all_signs/" + currentQuestion.getImageName() + ".png");
                        Drawable d = Drawable.createFromStream(stream, null);
                        stream.close();
                        imageButton.setIconDrawable(d);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                imageButton.setVisibility(View.GONE);
            }

            questionText.setText(currentQuestion.getQuestion());

            // Answer positions 0 to 2 map to option buttons 1 to 3, matching the 1-based
            // getAnswerNumber checked in onClick.
            SpannableStringBuilder ssb1 = new SpannableStringBuilder(currentQuestion.getAnswersList().get(0).getAnswer());
            SpannableStringBuilder ssb2 = new SpannableStringBuilder(currentQuestion.getAnswersList().get(1).getAnswer());
            SpannableStringBuilder ssb3 = new SpannableStringBuilder(currentQuestion.getAnswersList().get(2).getAnswer());

            if (language == Language.Sinhalese) {
                // The span covers the whole answer so the Sinhala typeface reaches the text the
                // button draws.
                ssb1.setSpan(new CustomTypefaceSpan("", DallahApplication.sinhalaTypeface), 0, ssb1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb2.setSpan(new CustomTypefaceSpan("", DallahApplication.sinhalaTypeface), 0, ssb2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb3.setSpan(new CustomTypefaceSpan("", DallahApplication.sinhalaTypeface), 0, ssb3.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            option1Button.setText(ssb1, android.R.style.TextAppearance_Medium, android.R.style.TextAppearance_Small, android.R.style.TextAppearance_Large);
            option2Button.setText(ssb2, android.R.style.TextAppearance_Medium, android.R.style.TextAppearance_Small, android.R.style.TextAppearance_Large);
            option3Button.setText(ssb3, android.R.style.TextAppearance_Medium, android.R.style.TextAppearance_Small, android.R.style.TextAppearance_Large);
        }

    }

    @Override
    public void onBackPressed() {
        // Two buttons: Yes finishes the activity and No only dismisses the dialog. Nothing happens
        // while another dialog is showing.
        showConfirmDialog(this, getString(R.string.exit_confirm_title), getString(R.string.exit_confirm_message), true, SweetAlertDialog.WARNING_TYPE);
    }

    @Override
    public void onClick(View view) {
        if (view == option1Button || view == option2Button || view == option3Button) {

            // Ignores taps before a question is shown, and after an answer until the next one is.
            if (currentQuestion == null) {
                return;
            }

            // The answer number is read before currentQuestion is cleared on the next line, which
            // blocks further taps until the receiver shows the next question.
            int correctAnswer = currentQuestion.getAnswerNumber();
            currentQuestion = null;
            // Advancing before grading means the counters are already updated when the broadcast
            // is handled.
            advanceQuestion();
            if (view == option1Button) {
                // chose button 1
                if (correctAnswer == 1) {
                    // correct answer
                    option1Button.setBackgroundResource(R.drawable.correct);
                    correctCount++;
                    if (soundsEnabled) {
                        playAnswerSound(true);
                    }
                } else {
                    // On a wrong answer the correct button is lit too. Any answer number that is
                    // neither the tapped button nor 2 lights button 3; for example, tapping 1 when
                    // the answer is 3 marks 1 wrong and 3 correct.
                    wrongCount++;
                    option1Button.setBackgroundResource(R.drawable.wrong);
                    // update correct answer
                    if (correctAnswer == 2) {
                        option2Button.setBackgroundResource(R.drawable.correct);
                    } else {
                        option3Button.setBackgroundResource(R.drawable.correct);
                    }
                    if (soundsEnabled) {
                        playAnswerSound(false);
                    }
                }
            } else if (view == option2Button) {
                // chose button 2
                if (correctAnswer == 2) {
                    // correct answer
                    option2Button.setBackgroundResource(R.drawable.correct);
                    correctCount++;
                    if (soundsEnabled) {
                        playAnswerSound(true);
                    }
                } else {
                    wrongCount++;
                    option2Button.setBackgroundResource(R.drawable.wrong);
                    // update correct answer
                    if (correctAnswer == 1) {
                        option1Button.setBackgroundResource(R.drawable.correct);
                    } else {
                        option3Button.setBackgroundResource(R.drawable.correct);
                    }
                    if (soundsEnabled) {
                        playAnswerSound(false);
                    }
                }
            } else {
                // chose button 3
                if (correctAnswer == 3) {
                    // correct answer
                    option3Button.setBackgroundResource(R.drawable.correct);
                    correctCount++;
                    if (soundsEnabled) {
                        playAnswerSound(true);
                    }
                } else {
                    wrongCount++;
                    option3Button.setBackgroundResource(R.drawable.wrong);
                    // update correct answer
                    if (correctAnswer == 1) {
                        option1Button.setBackgroundResource(R.drawable.correct);
                    } else {
                        option2Button.setBackgroundResource(R.drawable.correct);
                    }
                    if (soundsEnabled) {
                        playAnswerSound(false);
                    }
                }
            }

            // Grading and colouring finish before this, so the receiver's one-second pause shows
            // the result of the tap.
            broadcastChangeQuestion();

        } else if (view == changeQuestionButton) {
            // change question and update the button

            if (changedQuestions.isEmpty()) {
                // With no alternates left the type is reset and the screen is not redrawn.
                questionType = QuestionType.regular;
            } else {
                questionType = QuestionType.changed;
                // The index is increased before use, so the first change shows index 1 when two or
                // more alternates exist. It wraps to 0 at the end: with a size of 3 and an index
                // of 2, the next change gives 0.
                changeQuestionCount++;

                if (changeQuestionCount >= changedQuestions.size()) {
                    changeQuestionCount = 0;
                }

                // Checked before the answer removes that last alternate, so the button turns off
                // while its final alternate is shown.
                if (changedQuestions.size() == 1) {
                    // final changed question
                    changeQuestionButton.setEnabled(false);
                }

                showQuestion();
            }

        }
    }

    @Override
    public void onColorSelected(int color) {
        colorButton.setBackgroundColor(color);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Must come before setContentView, which the window feature request requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The base onCreate sets language, which applyLanguageFont and the gravity choice below
        // depend on.
        super.onCreate(bundle);
        setContentView(R.layout.activity_mock_test);
        // Registered once, so each answer is delivered once; unregistered in onDestroy.
        registerReceiver(changeReceiver, new IntentFilter("com.obtarel.dallah.changeQuestion"));

        imageButton = (ButtonFloatSmall) findViewById(R.id.symbole);
        questionText = (TextView) findViewById(R.id.txtQuestion);
        questionNumberText = (TextView) findViewById(R.id.txtQueOutOf);
        option1Button = (ButtonRectangle) findViewById(R.id.button1);
        option2Button = (ButtonRectangle) findViewById(R.id.button2);
        option3Button = (ButtonRectangle) findViewById(R.id.button3);
        changeQuestionButton = (Button) findViewById(R.id.ChangeQueBtn);
        timeLeftText = (TextView) findViewById(R.id.txtTimeLeft);
        totalTimeText = (TextView) findViewById(R.id.txtTotalTime);

        applyLanguageFont();

        option1Button.setOnClickListener(this);
        option2Button.setOnClickListener(this);
        option3Button.setOnClickListener(this);

        float textSize;
        Resources res = getResources();
        option1Button.setTextColor(res.getColor(R.color.white));
        option2Button.setTextColor(res.getColor(R.color.white));
        option3Button.setTextColor(res.getColor(R.color.white));

        // getDimension returns pixels, so the value is converted before being passed to
        // setTextSize.
        textSize = res.getDimension(R.dimen.mock_test_options);
        // convert to Sp
        textSize = ConnectionChecker.convertPixelsToSp(this, textSize);
        option1Button.setTextSize(textSize);
        option2Button.setTextSize(textSize);
        option3Button.setTextSize(textSize);

        changeQuestionButton.setOnClickListener(this);
        // Arabic and Urdu are right-to-left scripts, so their answers align right.
        if (language == Language.Arabic || language == Language.Urdu) {
            option1Button.setGravity(Gravity.RIGHT);
            option2Button.setGravity(Gravity.RIGHT);
            option3Button.setGravity(Gravity.RIGHT);
        } else {
            option1Button.setGravity(Gravity.LEFT);
            option2Button.setGravity(Gravity.LEFT);
            option3Button.setGravity(Gravity.LEFT);
        }

        regularQuestions = new ArrayList<>();
        changedQuestions = new ArrayList<>();

        // shared preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        soundsEnabled = prefs.getBoolean("prefSounds", true);
        boolean shuffleQuestions = prefs.getBoolean("prefShuffle", true);

        // set default number
        if (bundle == null) {
            questionType = QuestionType.regular;
            timeLeftMillis = 1800000;
            randomNumber = ConnectionChecker.randomInt(1, 200);
        } else {
            // restore state
            currentQuestionNo = bundle.getInt("current_ques_nos");
            changeQuestionCount = bundle.getInt("change_ques_count");
            correctCount = bundle.getInt("correct_ans_count");
            wrongCount = bundle.getInt("wrong_ans_count");
            // Turns the saved ordinal back into the enum constant.
            questionType = QuestionType.values()[bundle.getInt("question_type")];
            timeLeftMillis = bundle.getLong("exam_time_left");
            randomNumber = bundle.getInt("random_number");
        }

        final boolean fullVersion = PrefsHelper.getBoolean(this, "is_full_version", false);

        // create dialog to show results
        if (language == Language.Sinhalese) {
            // Gives the dialog field an initial instance that is never shown; showResultDialog and
            // showConfirmDialog replace it.
            dialog = new SweetAlertDialog(this, DallahApplication.sinhalaTypeface);
        } else {
            dialog = new SweetAlertDialog(this);
        }

        // Without a connection no questions are loaded and DialogHelper.showNoInternet is called
        // instead.
        if (ConnectionChecker.isConnected(this)) {
            loadQuestions();
        } else {
            DialogHelper.showNoInternet(this, getLanguage(), true);
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that and any other exception is swallowed here.
        try {
            if (changeReceiver != null) {
                unregisterReceiver(changeReceiver);
            }
        } catch (Exception ex) {

        }
        // Each player is released only if playAnswerSound created it.
        if (correctPlayer != null) {
            correctPlayer.release();
        }
        if (wrongPlayer != null) {
            wrongPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the activity is paused. timeLeftMillis keeps the value from
        // the last tick, so any time since that tick is not counted.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts from the saved remaining time and ticks once a second.
        timer = new CountDownTimer(timeLeftMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                timeLeftMillis = millisUntilFinished;

                // For example, 299500 ms gives 299 s, which is 4 min 59 s, shown as "04:59" in red
                // and blinking. 304000 ms gives 5 min 4 s and no warning.
                int totalSeconds = (int) (millisUntilFinished / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                String time = String.format(getLocale(), "%02d:%02d", minutes, seconds);
                timeLeftText.setText(time);
                if (minutes < 5) {
                    timeLeftText.setTextColor(getResources().getColor(R.color.red));
                    // blink
                    blinkTimeText();
                }
            }

            public void onFinish() {
                timeLeftText.setText(String.format(getLocale(), "%02d:%02d", 0, 0));
                // Time running out only opens the dialog; pass or fail still depends on the
                // counts.
                showResultDialog();
            }
        }.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("current_ques_nos", currentQuestionNo);
        savedInstanceState.putInt("change_ques_count", changeQuestionCount);
        savedInstanceState.putInt("correct_ans_count", correctCount);
        savedInstanceState.putInt("wrong_ans_count", wrongCount);
        savedInstanceState.putInt("question_type", questionType.ordinal());
        savedInstanceState.putLong("exam_time_left", timeLeftMillis);
        // Written as a Serializable but read back with getInt under the same key.
        savedInstanceState.putSerializable("random_number", randomNumber);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int iconSize = (int) getResources().getDimension(R.dimen.mock_test_icon_size);
        // A dimension of zero or less leaves the button's own icon size.
        if (iconSize > 0) {
            imageButton.setIconSize(iconSize);
        }
    }

    protected void showConfirmDialog(Context context, String title, String message, boolean twoButtons, int action) {
        // Nothing is shown when the activity is finishing or any dialog, including the result, is
        // already up.
        if (ActivityUtil.isActivityFinishing(this)) {
            return;
        }

        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }

        if (language == Language.Sinhalese) {
            this.dialog = new SweetAlertDialog(this, action, DallahApplication.sinhalaTypeface);
        } else {
            this.dialog = new SweetAlertDialog(this, action);
        }
        this.dialog.setTitleText(title);
        this.dialog.setContentText(message);
        if (twoButtons) {
            this.dialog.setConfirmText(getString(R.string.yes));
            this.dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    finish();
                }
            });
            this.dialog.setCancelText(getString(R.string.no));
            // Dismisses the dialog without finishing, so the test continues.
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
        } else {
            this.dialog.setConfirmText(getString(R.string.ok));
            this.dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        }

        this.dialog.show();
    }

    /**
     * Both players are created together on first use and reused until onDestroy releases them.
     * Volume 0.01 applies to both channels. Any failure is logged and no sound plays.
     */
    private void playAnswerSound(boolean right) {
        try {
            // If either player is missing, both are recreated.
            if (correctPlayer == null || wrongPlayer == null) {
                correctPlayer = MediaPlayer.create(this, R.raw.correct);
                wrongPlayer = MediaPlayer.create(this, R.raw.wrong);
                correctPlayer.setVolume(0.01f, 0.01f);
                wrongPlayer.setVolume(0.01f, 0.01f);
            }

            if (right) {
                correctPlayer.start();
            } else {
                wrongPlayer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
