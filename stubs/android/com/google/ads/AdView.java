// Stand-in for the AdMob SDK's com.google.ads.AdView: an empty banner that takes requests and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	private static final String TAG = "AdView";

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Drops the request and shows no ad; AdMob's AdView would fetch and show one.
		Log.d(TAG, "No ads here, request dropped");
	}
}
