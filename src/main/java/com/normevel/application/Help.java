/*
 * Static help screen with an ad banner and a back button that finishes the activity. It also
 * carries the same purchase and Facebook-share click handlers as the other screens.
 */
package com.normevel.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Help extends Activity {
	ImageView _back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		AdView adView = new AdView(this, AdSize.BANNER,
				getString(R.string.add_mob_key));

		LinearLayout layout = (LinearLayout) findViewById(R.id.mm1);

		layout.addView(adView);

		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);

		// The back image closes this screen, returning to whichever activity opened it.
		_back = (ImageView) findViewById(R.id.help_btnBack);
		_back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				finish();
			}
		});

	}
	/** In app purchase **/
	public void purchase(View v) {

		SharedPreferences mPrefs = getSharedPreferences("user", 0);
		String str = mPrefs.getString("IsPaid", "0");
		// Only "N" opens the purchase screen; any other value, including the "0" default for a
		// missing key, shows the already-paid toast.
		if (str.equals("N")) {
			Intent i = new Intent(Help.this, AppMainTest.class);
			startActivity(i);
		} else {
			Toast.makeText(Help.this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();
		}
	}
	/** App share with facebook */
	public void postwall(View v) {
		Facebook mFacebook = new Facebook(getResources().getString(
				R.string.FACEBOOK_ID_TEST));

		// Opens the Hackbook screen for sharing.
		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
		startActivity(hackbookIntent);
	}

}
