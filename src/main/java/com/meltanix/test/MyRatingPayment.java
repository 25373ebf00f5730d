/*
 * Lets the user buy the "myrating1" in-app product and then records the payment on the server.
 * onCreate starts BillingService and registers mTransactionHandler with BillingHelper. The button
 * asks BillingHelper to request the purchase. When a transaction completes and
 * BillingHelper.latestPurchase is purchased, the handler shows a progress dialog and runs
 * DeleteMessageTask. That task sends the saved udid and isPaid to UpdatePaymentXml.php through
 * MyParser, then closes the dialog, shows the server message and opens Home.
 */
package com.meltanix.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.normevel.application.Home;
import com.normevel.application.MyParser;
import com.normevel.application.R;
import com.normevel.application.TransactionResponse;

public class MyRatingPayment extends Activity implements View.OnClickListener {
	private Button purchaseButton;

	private final static String TAG = "BillingService";

	private Context mContext;

	private ProgressDialog _progresssDialog;
	TransactionResponse response1, responsedelete;
	private Bundle _bundle;
	TransactionResponse response;
	String address = "http://www.dating-service.example/ws/";
	private String _response, _driverId;
	// What is bought and how UpdatePaymentXml records it: 2 is my rating, AppMainTest buys the app (1).
	String productId = "myrating1", isPaid = "2";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "Starting");
		setContentView(R.layout.test);

		mContext = this;

		purchaseButton = (Button) findViewById(R.id.main_purchase_yes);
		purchaseButton.setOnClickListener(this);

		// Start the service
		Intent intent = new Intent(mContext, BillingService.class);
		startService(intent);

		// This registration lets a finished purchase reach the handler below, which reads
		// BillingHelper.latestPurchase.
		BillingHelper.setCompletedHandler(mTransactionHandler);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_purchase_yes:
			// On a device without billing support the button is disabled, so no purchase can be
			// started from this screen.
			if (BillingHelper.isBillingSupported()) {
				BillingHelper.requestPurchase(mContext, productId);
			} else {
				Log.i(TAG, "Can't purchase on this device");
				purchaseButton.setEnabled(false);
			}
			break;
		default:
			Log.i(TAG, "default. ID: " + v.getId());
			break;
		}
	}

	public Handler mTransactionHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "Transaction complete");
			Log.i(TAG, "Transaction status: "
					+ BillingHelper.latestPurchase.purchaseState);
			Log.i(TAG, "Item purchased is: "
					+ BillingHelper.latestPurchase.productId);

			// PURCHASED Test
			if (BillingHelper.latestPurchase.isPurchased()) {
				Toast.makeText(MyRatingPayment.this, "Transaction complete",
						Toast.LENGTH_SHORT).show();
				_progresssDialog = ProgressDialog.show(MyRatingPayment.this,
						"Please Wait....", "Progressing...");
				DeleteMessageTask ops = new DeleteMessageTask();
				ops.execute("1");
			}
		}
	};

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause())");
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Pairs with the startService call in onCreate.
		BillingHelper.stopService();
		super.onDestroy();
	}

	private class DeleteMessageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... rows) {
			// User's data
			SharedPreferences cc = getSharedPreferences("user",
					MODE_PRIVATE);
			// If no udid was saved, the id sent is "0".
			String ReadUdid = cc.getString("udid", "0");
			Log.d("UDID", "UDID IS:::" + ReadUdid);
			// When offline, no request is made and response1 stays as it was.
			if (checkInternetConnection()) {
				String URL = address + "UpdatePaymentXml.php?userid="
						+ ReadUdid + "&isPaid=" + isPaid;
				Log.d("Block Address", URL);
				MyParser PL;
				PL = new MyParser(URL);

				try {
					// A parsing or network exception is only logged; the task still returns, and
					// onPostExecute still runs.
					response1 = PL.makePayment();
					Log.d("ArrayListSize",
							"::::::::::::::::::::::::::::"
									+ response1.Success);
				} catch (Exception e) {
					Log.d("chat", "Exception Occured" + e);
				}

			}

			return "1";
		}

		@Override
		protected void onPostExecute(String result) {

			if (_progresssDialog.isShowing())
				_progresssDialog.dismiss();
			// No response when offline or when the request failed
			if (response1 != null)
				Toast.makeText(MyRatingPayment.this, response1.Message,
						Toast.LENGTH_SHORT).show();
			// Home opens whether or not the payment update succeeded.
			Intent i = new Intent(MyRatingPayment.this, Home.class);
			startActivity(i);

		}
	}

	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity counts only when an active network exists and is both available and
		// connected.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			Log.d("Internet ", "Working");
			return true;
		}
		return false;
	}

}
