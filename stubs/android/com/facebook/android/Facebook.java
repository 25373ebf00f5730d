// Stand-in for the Facebook Android SDK's com.facebook.android.Facebook: keeps the app id, signs in to nothing.
package com.facebook.android;

public class Facebook {
	private String mAppId;

	public Facebook(String appId) {
		mAppId = appId;
	}
}
