/*
 * Sets the interface language for every screen built on this base class. onCreate reads the saved
 * language code, applies it as the default and resource locale, and maps it to a Language value
 * that subclasses use to choose typefaces, alignment and button backgrounds. It also reads the
 * analytics tracker and two full-version flags. In onResume, a missing network without either flag
 * shows an alert that exits the app; otherwise, after the first run, a native ad is loaded into
 * the adsRow view. Subclasses must call super.onCreate before reading language.
 */
package com.obtarel.dallah.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.errors.logging.AppInitializer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.ads.AdManager;
import com.obtarel.dallah.misc.ActivityUtil;
import com.obtarel.dallah.misc.CustomTypefaceSpan;
import com.obtarel.dallah.misc.PrefsHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class LocalizedActivity extends Activity {

    public enum Language {
        /**
         * onCreate never maps a code to currentLanguage.
         */
        English, Arabic, Urdu, Hindi, Tamil, Malayalam, Indonesian, Bengali, currentLanguage, Sinhalese
    }

    public Tracker tracker;
    public Language language;
    private String languageCode;
    private Locale locale;
    /**
     * Both flags are read once in onCreate and checked in onResume.
     */
    private boolean isFullVersion, isFullVersionWithoutInternet;

    private SweetAlertDialog alertDialog;

    private AdView adView;

    public Language getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Arabic and Urdu get the left-side background on API 17 and above, where platform
     * right-to-left layout exists; every other case gets the right-side one.
     */
    public Drawable getButtonBackground() {
        Drawable drawable;
        if (language == Language.Arabic || language == Language.Urdu) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawable = ContextCompat.getDrawable(this, R.drawable.btn_background_left);
            } else {
                drawable = ContextCompat.getDrawable(this, R.drawable.btn_background_right);
            }
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.btn_background_right);
        }

        return drawable;
    }

    public Locale getLocale() {
        // Returns the locale that onCreate wrote into the resources configuration.
        return getResources().getConfiguration().locale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Preferences
        languageCode = PrefsHelper.getString(this, "language_pref", "en");
        locale = new Locale(languageCode);
        // Updating the base context's configuration makes later getString calls return strings for
        // this locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());


        // Matching ignores case, and any code not listed falls back to English.
        if (languageCode.equalsIgnoreCase("en")) {
            language = Language.English;
        } else if (languageCode.equalsIgnoreCase("ar")) {
            language = Language.Arabic;
        } else if (languageCode.equalsIgnoreCase("ur")) {
            language = Language.Urdu;
        } else if (languageCode.equalsIgnoreCase("ta")) {
            language = Language.Tamil;
        } else if (languageCode.equalsIgnoreCase("hi")) {
            language = Language.Hindi;
        } else if (languageCode.equalsIgnoreCase("ml")) {
            language = Language.Malayalam;
        } else if (languageCode.equalsIgnoreCase("in")) {
            // special case for inconsistent language code; "in" and "id" for Indonesian language.
            language = Language.Indonesian;
            // Only languageCode is rewritten; the locale applied above still uses "in".
            languageCode = "id";
        } else if (languageCode.equalsIgnoreCase("id")) {
            language = Language.Indonesian;
        } else if (languageCode.equalsIgnoreCase("bn")) {
            language = Language.Bengali;
        } else if (languageCode.equalsIgnoreCase("si")) {
            language = Language.Sinhalese;
        } else {
            language = Language.English;
        }

        tracker = ((DallahApplication) getApplication()).getTracker();
        isFullVersion = PrefsHelper.getBoolean(this, "is_full_version", false);
        isFullVersionWithoutInternet = PrefsHelper.getBoolean(this, "is_full_v_wo_internet", false);

        // After the first run, every screen except MainActivity turns ads off;
        // AbstractMockTestActivity turns them back on when its result is confirmed.
        if (DallahApplication.firstRun == false && !(this instanceof MainActivity)) {
            AdManager.getInstance().setAdsEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!DallahApplication.firstRun) {
            if (adView != null) {
                // The ad view is detached from its parent so it is not left attached to this
                // paused screen.
                final ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without either full-version flag and with no network, the blocking alert shows;
        // confirming it quits the app.
        if (!isFullVersion && !isFullVersionWithoutInternet && !ActivityUtil.isNetworkAvailable(this)) {
            showAlert(getString(R.string.error), getString(R.string.no_internet_for_video_msg), SweetAlertDialog.ERROR_TYPE);
        } else {
            if (!DallahApplication.firstRun) {
                try {
                    final RelativeLayout adsRow = (RelativeLayout) findViewById(R.id.adsRow);
                    // The ad is shown only when the callback delivers a non-null ad; any exception
                    // from the setup is logged.
                    AdManager.getInstance().loadNativeAd(this, new AdManager.NativeAdListener() {
                        @Override
                        public void onNativeAdLoaded(UnifiedNativeAd ad) {
                            if (ad != null) {
                                AdManager.getInstance().displayNativeAd(LocalizedActivity.this, adsRow, ad);
                            }
                        }
                    });
                } catch (Exception e) {
                    AppInitializer.logError(e);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void trackScreen(String screenName) {
        try {
            Log.i("LocalizeActivity", "Setting screen name: " + screenName);
            // Screen names are sent with an "Image~" prefix, and any failure, such as a null
            // tracker, is only printed.
            tracker.setScreenName("Image~" + screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setLocalizedTitle(String title) {
        // Sinhala titles are wrapped in a typeface span so the title uses the Sinhala font.
        if (language == LocalizedActivity.Language.Sinhalese) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            ssb.setSpan(new CustomTypefaceSpan("", DallahApplication.sinhalaTypeface), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            setTitle(ssb);
        } else {
            setTitle(title);
        }

    }

    protected void showAlert(String title, String message, int action) {
        // The dialog is built only on the first call. Later calls reuse its first title, message
        // and type and only show it again if it is hidden.
        if (alertDialog == null) {
            if (language == LocalizedActivity.Language.Sinhalese) {
                alertDialog = new SweetAlertDialog(this, action, DallahApplication.sinhalaTypeface);
            } else {
                alertDialog = new SweetAlertDialog(this, action);
            }
            alertDialog.setTitleText(title);
            alertDialog.setContentText(message);
            alertDialog.setConfirmText(getString(R.string.ok));
            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Closes every activity in the task and then ends the process.
                    finishAffinity();
                    System.exit(0);
                }
            });
            alertDialog.setCancelable(false);
        }
        if (!alertDialog.isShowing()){
            alertDialog.show();
        }

    }
}
