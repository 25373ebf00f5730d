// Stand-in for the Android Market in-app billing helper. It answers unpaid: each request comes back
// to the completed handler as not purchased. purchaseNextForTest() is only for tests: it makes the
// next request come back purchased; nothing in the app calls it.
package com.meltanix.test;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class BillingHelper {
	private static final String TAG = "BillingService";

	static BillingService mService;
	private static Handler mCompletedHandler;
	private static boolean mPurchaseNext;

	public static Purchase latestPurchase;

	public static class Purchase {
		public enum State {
			PURCHASED, NOT_PURCHASED
		}

		public final String productId;
		public final State purchaseState;

		Purchase(String productId, State purchaseState) {
			this.productId = productId;
			this.purchaseState = purchaseState;
		}

		public boolean isPurchased() {
			return purchaseState == State.PURCHASED;
		}
	}

	public static boolean isBillingSupported() {
		return true;
	}

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	public static void requestPurchase(Context context, String productId) {
		latestPurchase = new Purchase(productId, mPurchaseNext ? Purchase.State.PURCHASED
				: Purchase.State.NOT_PURCHASED);
		mPurchaseNext = false;
		Log.i(TAG, "Request for " + productId + ": " + latestPurchase.purchaseState);
		if (mCompletedHandler != null)
			mCompletedHandler.sendEmptyMessage(0);
	}

	public static void stopService() {
		if (mService != null)
			mService.stopSelf();
	}

	/** Only for tests: the next request comes back purchased. */
	public static void purchaseNextForTest() {
		mPurchaseNext = true;
	}
}
