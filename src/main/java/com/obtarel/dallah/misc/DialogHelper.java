/*
 * Shows SweetAlert dialogs, using the app's Sinhala typeface when the language is Sinhalese.
 * showNoInternet and showAlert show a single error dialog, only while the device is offline, and
 * track it in the static currentDialog so that no second one stacks up. showDialog builds a
 * non-cancelable dialog of any type with an optional cancel button, and showSimpleDialog calls it
 * with an OK button.
 */
package com.obtarel.dallah.misc;

import android.app.Activity;
import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.ui.LocalizedActivity.Language;

public class DialogHelper {

    /**
     * The last alert shown by showAlert, kept so later calls can see whether it is still on
     * screen.
     */
    private static SweetAlertDialog currentDialog;

    public static void showNoInternet(final Activity activity, Language lang, final boolean finishOnConfirm) {
        if (ActivityUtil.isOnline(activity)) {
            return;
        }

        String title = activity.getString(R.string.app_name);
        String body = activity.getString(R.string.no_internet);


        showAlert(activity, title, body, lang, finishOnConfirm);

    }

    public static void showAlert(final Activity activity, String title, String body,
                                 Language lang, final boolean finishOnConfirm) {

        // showAlert repeats the offline check, so even a direct call with other text shows nothing
        // while online.
        if (ActivityUtil.isOnline(activity)) {
            return;
        }

        // A second alert is dropped while the first is still visible, rather than stacked on top
        // of it.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }

        if (lang == Language.Sinhalese) {
            currentDialog =
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE, DallahApplication.sinhalaTypeface);
        } else {
            currentDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        }

        currentDialog.setTitleText(title);
        currentDialog.setContentText(body);
        currentDialog.setConfirmText(activity.getString(R.string.ok));
        currentDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // The dialog is dismissed before the activity finishes, so it is closed before its
                // window goes away.
                sDialog.dismiss();
                if (finishOnConfirm) {
                    activity.finish();
                }
            }
        });
        currentDialog.show();


    }

    public static void showDialog(Context context, Language lang, String title, String body,
                                  int type, String confirmText, SweetAlertDialog.OnSweetClickListener listener,
                                  boolean addCancel) {

        // This local variable shadows the static field, so dialogs built here are not tracked and
        // never block showAlert.
        SweetAlertDialog currentDialog;

        if (lang == Language.Sinhalese) {
            currentDialog =
                    new SweetAlertDialog(context, type, DallahApplication.sinhalaTypeface);
        } else {
            currentDialog = new SweetAlertDialog(context, type);
        }

        currentDialog.setTitleText(title);
        currentDialog.setContentText(body);
        currentDialog.setConfirmText(confirmText);
        // A null listener falls back to one that just dismisses the dialog, so the confirm button
        // always closes it.
        if (listener == null) {
            listener = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            };
        }
        currentDialog.setConfirmClickListener(listener);

        if (addCancel) {
            currentDialog.setCancelText(context.getString(R.string.cancel));
            currentDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                }
            });
        }

        // Back presses and outside touches cannot close the dialog; only its buttons can.
        currentDialog.setCancelable(false);
        currentDialog.show();


    }

    public static void showSimpleDialog(Context context, Language lang,
                                        String title, String body) {
        // The NORMAL_TYPE dialog has an OK confirm button that dismisses it and no cancel button.
        showDialog(context, lang, title, body, SweetAlertDialog.NORMAL_TYPE, context.getString(R.string.ok),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }, false);

    }
}
