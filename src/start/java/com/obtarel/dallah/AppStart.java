/*
 * Drives the app under Robolectric from its launcher activity against the backend that
 * BackendStandIn.startForApp starts, printing each screen and pressing the names given in the
 * "press" property. The stack of activity controllers holds the current activity on top: open
 * pushes, and settle pops and resumes as the app starts or finishes activities. Each press is
 * followed by show, which first calls settle so the printed screen is the one reached after
 * navigation and background work. texts and press walk view trees the same way, so a name printed
 * by show is the text a later press matches.
 */
package com.obtarel.dallah;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtarel.dallah.backend.BackendStandIn;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the app in its host (Robolectric) against the backend stand-in, from the
 * manifest's launcher activity. It prints what each screen shows and presses, in order, the
 * buttons, list rows, spinner items or dialog buttons named in the system property "press"
 * (comma separated; "Back" presses the back key; a view's id name, such as button1, names it too;
 * "name*N" presses N times), following the activities the app starts.
 * Not a test: run it with  mvn -q test -Dtest=AppStart -Dpress="Accept,English,Continue"
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Top is the activity on screen; entries below are stopped activities it was started from.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.startForApp();
        System.out.println("Backend stand-in at " + backend.url());
        // Picasso's provider is set up under the authority built from the app package, so Picasso
        // can get a context in this run.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obtarel.dallah.com.squareup.picasso");
        Application app = RuntimeEnvironment.getApplication();
        // The MediaPlayer shadow rejects data sources it has no info for, so the correct and wrong
        // sounds get a 100 ms duration and no preparation delay.
        for (int sound : new int[]{R.raw.correct, R.raw.wrong}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // The launcher intent is explicit, which open needs to find the activity class.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show();
        // With no property set, no step runs and only the first screen is printed.
        String presses = System.getProperty("press", "");
        for (String step : presses.isEmpty() ? new String[0] : presses.split(",")) {
            // Example: "Continue*3" splits into "Continue" and "3", so Continue is pressed three
            // times with a show after each; a plain "Continue" runs once, and a non-numeric count
            // makes parseInt throw.
            String[] parts = step.trim().split("\\*");
            for (int i = 0; i < (parts.length > 1 ? Integer.parseInt(parts[1]) : 1); i++) {
                System.out.println("\n>>> press \"" + parts[0] + "\"");
                if (!press(parts[0])) {
                    System.out.println("    (nothing named \"" + parts[0] + "\" on this screen)");
                }
                show();
            }
        }
        backend.stop();
    }

    private void open(Intent intent) throws Exception {
        // The intent must name a component, and the class must extend Activity or asSubclass
        // throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and making it visible before it
        // becomes the top of the stack.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        System.out.println("--- opened " + type.getSimpleName() + ": " + texts(stack.peek().get().getWindow().getDecorView()));
    }

    /** Waits for the app's background work, then follows the activities it started or finished. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // quietSince resets whenever a new activity opens or an AsyncTask is running; the 20
        // second deadline ends the wait even if the app never becomes quiet.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline) {
            // idleFor runs main-looper tasks due within 20 ms of the shadow clock, while the real
            // sleep gives background threads, such as network calls, time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent with no component, such as a view action on a URL, is only printed;
            // nothing is pushed.
            if (next != null && next.getComponent() == null) {
                System.out.println("--- asks the system: " + next.getAction() + " " + next.getDataString());
            } else if (next != null) {
                // An activity that finished itself while starting the next one, as a splash screen
                // does, is destroyed; otherwise it is stopped and kept below the new one.
                if (stack.peek().get().isFinishing()) {
                    stack.pop().pause().stop().destroy();
                } else {
                    stack.peek().pause().stop();
                }
                open(next);
                quietSince = System.currentTimeMillis();
            } else if (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            } else if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                return;
            }
        }
    }

    private void show() throws Exception {
        settle();
        Activity activity = stack.peek().get();
        System.out.println("=== " + activity.getClass().getSimpleName() + ": \"" + activity.getTitle() + "\"");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("    " + text);
        }
        // An open dialog is printed after the activity's own texts, since it sits over them.
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("  [dialog]");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("    " + text);
            }
        }
        // The shadow keeps the latest toast of the run, so a toast may be printed again after
        // later presses.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Dialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, returning the first one still showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The visible texts of a view tree; lists show each row of their adapter. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only this view's own visibility is checked here; each child is checked when the
        // recursion reaches it.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row is built fresh from the adapter, so rows not yet on screen are listed
                // too; for example, a spinner of nine languages prints nine "(item)" lines.
                View row = adapter.getView(i, null, (ViewGroup) view);
                texts.add((view instanceof Spinner ? "(item) " : "(row) ") + String.join(" | ", texts(row)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof CompoundButton) {
            texts.add(((CompoundButton) view).isChecked() ? "(checked)" : "(not checked)");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            texts.add("(image)");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Clickable texts are bracketed, as in "[Continue]", and " (disabled)" is appended for
            // disabled views.
            texts.add((view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText().toString())
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        return texts;
    }

    private boolean press(String name) {
        if (name.equals("Back")) {
            // Back goes to the activity even while a dialog is showing.
            stack.peek().get().onBackPressed();
            return true;
        }
        Dialog dialog = openDialog();
        // A showing dialog takes the press instead of the activity under it.
        return press(dialog != null ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView(), name);
    }

    private static boolean press(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // Matching by contains lets part of a row's joined text select it, and the first
                // matching row wins.
                if (String.join(" | ", texts(row)).contains(name)) {
                    if (list instanceof Spinner) {
                        // A spinner is selected rather than clicked; its selection listener runs
                        // when the next settle idles the main looper.
                        list.setSelection(i);
                    } else {
                        list.performItemClick(row, i, i);
                    }
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        } else if (view instanceof TextView && view.isClickable() && (((TextView) view).getText().toString().equals(name)
                || (view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(name)))) {
            view.performClick();
            return true;
        }
        return false;
    }
}
