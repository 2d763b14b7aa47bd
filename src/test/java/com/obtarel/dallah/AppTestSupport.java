package com.obtarel.dallah;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obtarel.dallah.backend.BackendStandIn;
import com.obtarel.dallah.ui.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared helpers: the backend stand-in, waiting for background work, screens and dialogs. */
public class AppTestSupport {

    private static BackendStandIn backend;

    /** One stand-in for the whole run, since RestClient keeps the first base URL. */
    public static synchronized BackendStandIn backend() throws Exception {
        if (backend == null) {
            backend = BackendStandIn.startForApp();
        }
        backend.answerNormally();
        return backend;
    }

    public static void waitUntil(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Waits until the activity starts another one, and returns its intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static boolean registered;

    /** Registers once for the whole run, then sets the language for this test. */
    public static void registered(String language) throws Exception {
        backend();
        if (!registered) {
            registerThroughSplash(language);
            registered = true;
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language_pref", language).commit();
    }

    /** Runs the first-run registration through the splash screen, as the app does. */
    public static void registerThroughSplash(String language) throws Exception {
        backend();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .clear().putString("language_pref", language).commit();
        nextStarted(Robolectric.setupActivity(SplashScreenActivity.class));
    }

    /** Waits for the app's own kind of dialog, not a progress dialog. */
    public static Dialog waitForDialog() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The texts of every dialog shown so far; it then dismisses them, since DialogHelper shows no
     * second dialog while its last one (a static) is up.
     */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.addAll(texts(dialog));
            dialog.dismiss();
        }
        return texts;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Presses the dialog's button that shows the text. */
    public static void press(Dialog dialog, String text) {
        press(dialog.getWindow().getDecorView(), text);
    }

    private static boolean press(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        } else if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        return false;
    }
}
