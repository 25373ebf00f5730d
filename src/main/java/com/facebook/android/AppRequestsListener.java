/*
 * Logs the outcome of an app-request dialog: one debug line each for completion, a platform error
 * or cancellation, all under the same tag.
 */
package com.facebook.android;

import android.os.Bundle;
import android.util.Log;

public class AppRequestsListener extends BaseDialogListener{

	@Override
	public void onComplete(Bundle values) {
		Log.d("App request sent", "App request sent");
		}

	@Override
	public void onFacebookError(FacebookError e) {
		Log.d("App request sent", "App request not sent");
		}

	@Override
	public void onCancel() {
		Log.d("App request sent", "App request cancelled");
		}
}
