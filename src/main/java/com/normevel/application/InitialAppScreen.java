/*
 * Shows the entry screen with a banner ad and three buttons: sign in, sign up and Facebook login.
 * Sign-in opens its screen directly. Sign-up and Facebook first pass through CheckBlueToothState,
 * which lets navigation go ahead only when an adapter exists and is already enabled. onCreate also
 * resolves a push registration id, taking Splash.regId first and falling back to C2DMessaging. The
 * activity finishes itself in onStop, so it does not stay in the back stack once another screen
 * covers it.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.android.MainFace;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class InitialAppScreen extends Activity implements View.OnClickListener
{
	SharedPreferences userlogin;

	private Button mSignin;
	private Button mSignup;
	private Button mfacebook;
	BluetoothAdapter bluetoothAdapter;
	TransactionResponse response;
	public static final int _updataResult = 1;
	boolean CHECK = false;
	boolean blue = false;
	private ProgressDialog _progresssDialog;
	/**
	 * Public static flag, set true on a Facebook tap before the Bluetooth check, so it stays true
	 * even when that check stops navigation.
	 */
	public static boolean facebook1 = false;

	boolean flag;
	TransactionResponse login = new TransactionResponse();
	static String regId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.initialappscreen);

		// Create an ad.
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout mm1 = (LinearLayout) findViewById(R.id.mm1);

		mm1.addView(adView);

		// Initiate a generic request to load it with an ad.
		AdRequest request = new AdRequest();
		adView.loadAd(request);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		userlogin = this.getSharedPreferences("user", MODE_PRIVATE);

		/* Get ID of device */
		String mDeviceID = android.provider.Settings.Secure.getString(this.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		Log.d("Device id" + mDeviceID, "Device id" + mDeviceID);

		mSignin = (Button) findViewById(R.id._signin);
		mSignup = (Button) findViewById(R.id._signup);
		mfacebook = (Button) findViewById(R.id.facebook);
		mfacebook.setOnClickListener(this);
		mSignup.setOnClickListener(this);
		mSignin.setOnClickListener(this);
		// Reuses the id that Splash obtained; only when that is empty does it ask C2DMessaging for
		// the stored registration id.
		regId = Splash.regId;
		// Get existing registration id
		if (regId.equals(""))
			regId = C2DMessaging.getRegistrationId(this);
		Log.d("Device_Token", regId);

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Finishing on stop removes this screen from the back stack, so pressing Back from a later
		// screen does not return here.
		finish();
	}

	@Override
	public void onClick(View arg0)
	{

		Intent i = null;
		switch (arg0.getId())
		{
			case R.id._signin:
			{

				i = new Intent(InitialAppScreen.this, SignIn.class);
				startActivity(i);

			}
				break;
			case R.id._signup:
				// Sign-up needs Bluetooth on; if it is off the system enable prompt appears, and
				// the user must tap again after turning it on.
				blue = CheckBlueToothState();
				if (blue)
				{
					i = new Intent(InitialAppScreen.this, SignUp.class);
					startActivity(i);

				}

				break;

			case R.id.facebook:
				facebook1 = true;
				blue = CheckBlueToothState();
				if (blue)
				{
					i = new Intent(InitialAppScreen.this, MainFace.class);
					startActivity(i);

				}

				break;

		}

	}

	/****************************************************************************************************************************************************
	 * Possible actions with the adapter are implemented here
	 ****************************************************************************************************************************************************/

	/**
	 * This function checks if Bluetooth device is available and asks to enable it when it is off
	 * 
	 * @return true if bluetooth is on false if bluetooth is off
	 */
	private boolean CheckBlueToothState()
	{
		if (bluetoothAdapter == null)
		{
			// A null default adapter means the device has no Bluetooth hardware, so both
			// Bluetooth-gated buttons stay blocked on it.
			Toast.makeText(InitialAppScreen.this, "Your Device Does not Support Bluetooth", Toast.LENGTH_LONG).show();
			return false;
		}

		else
		{
			if (bluetoothAdapter.isEnabled())
			{
				return true;
			}

			else
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

				// Returns false even after launching the system enable request, so the caller does
				// not navigate on this tap; the result comes back under request code
				// _updataResult.
				startActivityForResult(enableBtIntent, _updataResult);

			}
			return false;
		}
	}

	private boolean checkInternetConnection()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// check for Internet status
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
