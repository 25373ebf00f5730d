package com.normevel.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Shows the web site in a WebView with a banner ad.
 */
public class Purchase extends Activity {
	// Log tag
	private static final String TAG = "WebscreenClass";

	/**
	 * Static and public, but onCreate always resets it, so a value set before launch is not used.
	 */
	public static String URL = "http://www.datingapp.example";

	// Reference object for shared preference
	SharedPreferences pref;

	// onCreate function for initializing class
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webscreen);

		TextView title = (TextView) findViewById(R.id.webview_title);
		Bundle extras = getIntent().getExtras();
		// The title extra is optional; without extras the layout's own title text stays.
		if (extras != null) {
			String value = extras.getString("title");
			title.setText(value);
		}

		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER,
				getString(R.string.add_mob_key));

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.mm1);

		// Add the adView to it
		layout1.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

		ImageView _back = (ImageView) findViewById(R.id.about_btnBack);

		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Reassigned on every launch, so the page loaded is always this address.
		URL = "http://www.datingapp.example";

		Log.i(TAG, " URL = " + URL);

		WebView webview = (WebView) findViewById(R.id.web_view);
		// Zoom controls only appear when zoom support is also enabled.
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);

		webview.loadUrl(URL);
	}
	
	// Opens the purchase screen unless the user has already paid
		public void purchase(View v) {
			
			SharedPreferences _prefPayment = getSharedPreferences("user",
					android.content.Context.MODE_PRIVATE);

			// A missing "IsPaid" reads as "0", which shows the already-paid toast; only "N" opens
			// the payment screen.
			String isPaid = _prefPayment.getString("IsPaid", "0");

			if (isPaid.equals("N")) {
				Intent i = new Intent(this, AppMainTest.class);
				startActivity(i);
			} else {
				Toast.makeText(this, "You have already paid for this",
						Toast.LENGTH_SHORT).show();

			}

		}
}
