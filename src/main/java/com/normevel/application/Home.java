/*
 * Main tab screen of the app. It wires the bottom tab bar to the message, favorites, blocked and
 * settings screens, opens the local-area and rating screens, and asks the system to make the
 * device discoverable over Bluetooth. When that request comes back granted, onActivityResult moves
 * on to the CaughtMyEye screen. These buttons start their targets without finishing Home, so Home
 * stays underneath on the back stack.
 */
package com.normevel.application;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Home extends Activity {

	Facebook mFacebook;


	ImageView mInvitefriends;

	ImageView mBluetooth;

	ImageView mLocal;
	
	ImageView mPurchase;
	
	ImageView mRate;

	Intent i;

	String id;

	Button home;
	Button message;
	Button favs;
	Button blocked;
	Button settings;

	/**
	 * Static, so other screens read and reset it directly; Favs sets it to 0 when it is created.
	 */
	public static int chat = 0;
	
	boolean bool = true;

	/**
	 * Discoverable time in seconds: 5 * 60 = 300, which is five minutes.
	 */
	private static final int DURATION = 5 * 60;
	
	double latitude;
	
	double longitude;
	
	public static final int _updataResult = 1;
	public static final int _updataResult1 = 2;
	
	
	SharedPreferences pref;
	boolean bool1 = false;
	static ArrayList<ChatMessages>al=new ArrayList<ChatMessages>();
	Connec con;
	SharedPreferences userlogin;

	private AdView adView;

	static String mDevice_type = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home1);

		AdView adView = new AdView(this, AdSize.BANNER,
				getString(R.string.add_mob_key));

		LinearLayout layout = (LinearLayout) findViewById(R.id.mm1);

		layout.addView(adView);

		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);

		getSharedPreferences("user", MODE_PRIVATE);

		Log.d("lattttttttt" + latitude, "longggggggg" + longitude);

		mBluetooth = (ImageView) findViewById(R.id.bluetooth);
		mLocal = (ImageView) findViewById(R.id.local);
		mRate= (ImageView) findViewById(R.id.rate);
		// Starts the system discoverable prompt with request code 1, which onActivityResult
		// matches.
		mBluetooth.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent discoverableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);

				discoverableIntent.putExtra(
						BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DURATION);
				startActivityForResult(discoverableIntent, 1);
			}
		});

		mLocal.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				i = new Intent(Home.this, Inmyarea.class);

				startActivity(i);
			}
		});
		
		mRate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				i = new Intent(Home.this, RateNew.class);

				startActivity(i);
			}
		});

		Log.d("HomeHomeHomeHomeHome",
				"onCreateonCreate::::::::::::::::::::::onCreateonCreateonCreate");

		home = (Button) findViewById(R.id._home);

		message = (Button) findViewById(R.id._messages);

		favs = (Button) findViewById(R.id._favs);

		blocked = (Button) findViewById(R.id._blocked);
		
		settings = (Button) findViewById(R.id._settings);

		home.setBackgroundResource(R.drawable.tabhomeactive);
		message.setBackgroundResource(R.drawable.tabmessage);
		favs.setBackgroundResource(R.drawable.tabfavs);
		blocked.setBackgroundResource(R.drawable.tabblocked);
		settings.setBackgroundResource(R.drawable.tabsettings);
		
		
		// Already on the home tab, so the click does nothing.
		home.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				

			}

		});

		message.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Home is not finished, so pressing back from the message list returns here.
				i = new Intent(Home.this, MessageList.class);
				startActivity(i);
				

			}

		});

		favs.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				i = new Intent(Home.this, Favs.class);
				startActivity(i);
				

			}

		});
		
		blocked.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				i = new Intent(Home.this, Blocked.class);
				
				startActivity(i);
				

			}

		});
		
		settings.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				i = new Intent(Home.this, Settings.class);
				
				startActivity(i);
				

			}

		});
		
		 mInvitefriends=(ImageView)findViewById(R.id.home1_imgInvite);
		 
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The discoverable request returns the granted duration as its result code
		if (requestCode == 1 && resultCode == DURATION) {
				i = new Intent(this, CaughtMyEye.class);
			startActivity(i);
		}
	}

	/** In app purchase **/
	public void purchase(View v) {

		SharedPreferences mPrefs = getSharedPreferences("user", 0);
		String str = mPrefs.getString("IsPaid", "0");
		// Only "N" opens the purchase screen; any other stored value, or the "0" default, shows
		// the already-paid toast.
		if (str.equals("N")) {
			Intent i = new Intent(this, AppMainTest.class);
			startActivity(i);
		} else {
			Toast.makeText(this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** App share with facebook */
	public void postwall(View v) {
		mFacebook = new Facebook(getResources().getString(
				R.string.FACEBOOK_ID_TEST));

		// Opens the Hackbook screen for sharing.
		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
		startActivity(hackbookIntent);
	}
}
