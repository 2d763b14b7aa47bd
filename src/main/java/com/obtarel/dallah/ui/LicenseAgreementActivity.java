/*
 * Shows the bundled license page in a WebView and records acceptance in preferences under
 * "is_agreement_accepted". Pressing accept sets the flag and moves on to the splash screen, and a
 * later launch with the flag already set calls navigateToSplash straight away.
 */
package com.obtarel.dallah.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.obtarel.dallah.R;
import com.obtarel.dallah.misc.PrefsHelper;

/**
 * Activity showing License Agreement to the user.
 */
public class LicenseAgreementActivity extends Activity {

    private Button acceptButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_license_agreement);

	// Defaults to false, so a fresh install always reaches the agreement page.
	if (PrefsHelper.getBoolean(this, "is_agreement_accepted",
		false)) {
	    navigateToSplash();
	}

	acceptButton = (Button) findViewById(R.id.activityLicenseAgmtAcceptBtn);
	webView = (WebView) findViewById(R.id.activityLicenseAgmtWebView);

	webView.loadUrl("file:///android_asset/license_agreement.html");

	acceptButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		PrefsHelper.putBoolean(LicenseAgreementActivity.this,
			"is_agreement_accepted", true);
		navigateToSplash();
	    }
	});

    }

    /**
     * Redirects the user to the splash screen.
     */
    private void navigateToSplash() {
	Intent splashIntent = new Intent(LicenseAgreementActivity.this,
		SplashScreenActivity.class);
	splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		| Intent.FLAG_ACTIVITY_CLEAR_TASK);
	startActivity(splashIntent);
	// Finishing removes this screen, so pressing back from the splash screen does not return to
	// it.
	finish();

    }
}
