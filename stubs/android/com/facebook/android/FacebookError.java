// Stand-in for the Facebook Android SDK's com.facebook.android.FacebookError: the error a dialog reports.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
