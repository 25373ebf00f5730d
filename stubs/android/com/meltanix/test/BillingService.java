// Stand-in for the Android Market in-app billing service: does nothing of its own, BillingHelper stops it.
package com.meltanix.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BillingService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		BillingHelper.mService = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		BillingHelper.mService = null;
		super.onDestroy();
	}
}
