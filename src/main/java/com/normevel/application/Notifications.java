/*
 * Lets the user switch one on/off setting, stored under the "user" preferences key held in
 * setting, and reports the change to the server. A radio change is acted on only when the device
 * is online and the choice differs from the stored value. The new value is committed first,
 * address1 is built, and _thread sends it through MyParser. The thread then messages _uicallback
 * on the main thread, which dismisses the progress dialog. It either shows the server's message or
 * restores the old value, and then closes the screen.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Notifications extends Activity {
	ImageView back;
	TransactionResponse response;
	private ProgressDialog _progresssDialog;
	public static final int _updataResult = 1;
	SharedPreferences userInfo;
	String address = "http://www.datingapp.example/ws/";
	String address1;
	// What this screen switches; SettingPrivacy switches privacy the same way
	int layout = R.layout.settingnotifications;
	/**
	 * unset ("2") is neither "0" nor "1", so a user with no stored value sees On checked, and the
	 * first tap on either button still sends a request.
	 */
	String setting = "notification", unset = "2", already = "Notifications are already ", note = "\n Restart your app to get started with notifications.";
	RadioButton radioOn, radioOff;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);

		// Create the adView
		AdView adView = new AdView(this,AdSize.BANNER, getString(R.string.add_mob_key));

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.mm1);

		// Add the adView to it
		layout1.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		userInfo = getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
		final String userid = userInfo.getString("udid", "");
		back = (ImageView) findViewById(R.id.settingnotification_btnBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Notifications.this.finish();
			}
		});

		radioOff = (RadioButton) findViewById(R.id.notification_radioOff);
		radioOn = (RadioButton) findViewById(R.id.notification_radioOn);

		// Only a stored "0" shows Off; "1", the "2" default and any other value show On. The
		// listeners are attached after this, so these setChecked calls send nothing.
		if (userInfo.getString(setting, unset).equals("0"))
			radioOff.setChecked(true);
		else
			radioOn.setChecked(true);

		radioOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Acting only when this button is now checked means the button being cleared does
				// nothing. When the device is offline, the else branch only shows a toast.
				if (radioOff.isChecked() && checkInternetConnection())
				{
					if(userInfo.getString(setting, unset).equals("0"))
					{
						Toast.makeText(Notifications.this,already + "off",Toast.LENGTH_LONG).show();
					}
					else
					{
						// The value is committed before the request so that _uicallback can put
						// the opposite value back if the server gives no response.
						SharedPreferences.Editor edit = userInfo.edit();
						edit.putString(setting,"0");
						edit.commit();
						_progresssDialog = ProgressDialog.show(Notifications.this, "Please Wait....","Progressing...");
						// address1 is a field read by _thread, so it must be set before start().
						address1 = address + setting + "Xml.php?userid="+ userid + "&" + setting + "=0";
						_thread.start();
					}
				}
				else
					if(!checkInternetConnection())
					{
						Toast.makeText(Notifications.this, "Internet is not working", Toast.LENGTH_SHORT).show();
					}
			}
		});

		radioOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (radioOn.isChecked() && checkInternetConnection())
				{
					if(userInfo.getString(setting, unset).equals("1"))
					{
						Toast.makeText(Notifications.this,already + "on",Toast.LENGTH_LONG).show();
					}
					else
					{
						SharedPreferences.Editor edit = userInfo.edit();
						edit.putString(setting,"1");
						edit.commit();
						_progresssDialog = ProgressDialog.show(Notifications.this, "Please Wait....",
								"Progressing...");
						address1 = address + setting + "Xml.php?userid="+ userid + "&" + setting + "=1";
						_thread.start();
					}
				}
				else
					if(!checkInternetConnection())
					{
						Toast.makeText(Notifications.this, "Internet is not working", Toast.LENGTH_SHORT).show();
					}
			}
		});
	}

	/**
	 * Returns true only when there is an active network that is both available and connected; the
	 * initial value of res is overwritten in both branches.
	 */
	private boolean checkInternetConnection() {

		boolean res = true;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			Log.d("Internet ", "Working");
			res = true;
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Created once with the activity. It leaves response unassigned when send throws, which the
	 * handler reads as failure.
	 */
	Thread _thread = new Thread() {
		@Override
		public void run() {
			Log.d("Address", address1);
			MyParser PL = new MyParser(address1);
			try {
				// Send the new setting to the server
				response = send(PL);

			} catch (Exception e) {

				Log.d("Settings", "Exception Occured" + e);
			}
			Message _msg = new Message();
			_msg.what = _updataResult;
			// Only the what code (1) is sent; the Message object built above is not passed on.
			_uicallback.sendEmptyMessage(_msg.what);

		}
	};

	TransactionResponse send(MyParser PL) throws Exception {
		return PL.notification();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views and dialogs.
	 */
	Handler _uicallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _updataResult:
				if (_progresssDialog.isShowing()) {
					_progresssDialog.dismiss();
				}
				// response stays null when the request failed: the stored setting goes back
				if (response != null)
					Toast.makeText(Notifications.this,response.Message + note,Toast.LENGTH_LONG).show();
				else {
					// This restores the value from before the change. If On is checked, the failed
					// request was for "1", so "0" is written back, and the reverse for Off.
					userInfo.edit().putString(setting, radioOn.isChecked() ? "0" : "1").commit();
					Toast.makeText(Notifications.this,"Server is not responding. Please try again after some time.",Toast.LENGTH_LONG).show();
				}
				// The screen closes after both success and failure.
				finish();
				break;
			}
		}
	};

	// Opens the purchase screen unless the user has already paid
	public void purchase(View v) {
		
		// Only an IsPaid value of "N" opens AppMainTest. A missing key reads as "0", so it gets
		// the "already paid" toast like any other value.
		SharedPreferences _prefPayment = getSharedPreferences("user",
				android.content.Context.MODE_PRIVATE);

		String isPaid = _prefPayment.getString("IsPaid", "0");

		if (isPaid.equals("N")) {
			Intent i = new Intent(this, AppMainTest.class);
			startActivity(i);
		} else {
			Toast.makeText(this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();

		}

	}
	
	// Opens hackbook for posting a message
		public void postwall(View v) {

			new Facebook(getResources().getString(
					R.string.FACEBOOK_ID_TEST));
			Intent hackbookIntent = new Intent().setClass(Notifications.this,
					Hackbook.class);
			startActivity(hackbookIntent);
		}	
}
