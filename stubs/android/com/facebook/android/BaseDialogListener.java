// Stand-in for the Facebook SDK sample's BaseDialogListener: the callbacks of a Facebook dialog.
package com.facebook.android;

import android.os.Bundle;

public abstract class BaseDialogListener {
	public abstract void onComplete(Bundle values);

	public abstract void onFacebookError(FacebookError e);

	public abstract void onCancel();
}
