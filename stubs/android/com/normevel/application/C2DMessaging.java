// Stand-in for Google's C2DM push client library: sends the register
// intent and reads the registration id kept in the app's preferences.
package com.normevel.application;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class C2DMessaging {
	private static final String PREFERENCE = "push";
	private static final String REGISTRATION_ID = "registration_id";

	public static void register(Context context, String senderId) {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app",
				PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra("sender", senderId);
		context.startService(registrationIntent);
	}

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString(REGISTRATION_ID, "");
	}
}
