// Stand-in for the Facebook sign-in screen of the welcome screen: says Facebook is not available here.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainFace extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Facebook is not available here.");
		setContentView(text);
	}
}
