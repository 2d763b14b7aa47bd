/*
 * Loads native ads on request and shows one in a screen's ads row, through one lazily created
 * instance. A caller gets the instance, calls loadNativeAd and receives each loaded ad on its
 * NativeAdListener, then hands that ad and the row to displayNativeAd. The adsEnabled flag is
 * checked only when loading, so an ad loaded before setAdsEnabled(false) can still be displayed.
 */
package com.obtarel.dallah.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Loads native ads while ads are enabled and shows them in a screen's ads row.
 */
public class AdManager {

    private static final String NATIVE_AD_UNIT_ID = "ca-app-pub-XXXXXXXX/XXXXXXXX";

    private static AdManager instance;
    private boolean adsEnabled = true;

    public interface NativeAdListener {
        void onNativeAdLoaded(UnifiedNativeAd ad);
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    /**
     * Does nothing while ads are off.
     */
    public void loadNativeAd(Activity activity, final NativeAdListener listener) {
        if (!adsEnabled) {
            return;
        }
        // Nothing is fetched until loadAd below; the registered callback only forwards each loaded
        // ad to the caller's listener.
        AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        listener.onNativeAdLoaded(ad);
                    }
                }).build();
        // The request uses default settings and no failure listener is registered, so the caller
        // hears only of ads that load.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Replaces the row's content with the ad's headline.
     */
    public void displayNativeAd(Activity activity, RelativeLayout adsRow, UnifiedNativeAd ad) {
        if (adsRow == null) {
            return;
        }
        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        TextView headlineView = new TextView(activity);
        headlineView.setText(ad.getHeadline());
        adView.addView(headlineView);
        // The headline view is registered as the ad's asset before setNativeAd binds the ad to the
        // view.
        adView.setHeadlineView(headlineView);
        adView.setNativeAd(ad);
        // Clearing first makes a repeated call replace the earlier ad rather than add a second one
        // beside it.
        adsRow.removeAllViews();
        adsRow.addView(adView);
        adsRow.setVisibility(View.VISIBLE);
    }
}
