/*
 * Shows the profile of the person stored in CaughtMyEye.friendList, with photo, "name, age",
 * country and about text, and offers four actions: add to favorites, rate, open Bluetooth chat, or
 * long-press chat to make this device discoverable. Favorite and rating requests are built as
 * query URLs on the web-service base address and parsed by MyParser on a worker thread. The reply
 * message is then shown in a toast posted back to the UI thread. Both network paths write the
 * shared ratingResult field.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class BluetoothPeople extends Activity implements View.OnClickListener,View.OnLongClickListener {
	
	ImageView imageView;
	TextView txtName,txtCountry,txtAbout;
	ImageView imgAddtoFav,imgRank,imgChat;
	/**
	 * Last server reply. It is reset to null before each request, so if parsing throws the toast
	 * falls back to "Try again!!".
	 */
	TransactionResponse ratingResult;
	/**
	 * Base of the web-service endpoints; each request appends a script name and its query
	 * parameters.
	 */
	String address = "http://www.dating-app.example/ws/";
	/**
	 * Read once, when the activity object is constructed, so the static selection must already be
	 * set before this activity starts. A later change to the static does not update this screen.
	 */
	FriendsList friendList = CaughtMyEye.friendList;
	ImageView back;
	SharedPreferences userlogin;
	private ProgressDialog _progresssDialog;
	Dialog rankDialog;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetoothpeople);
		
		// An ad banner is added to the mm1 container before the profile views are bound.
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		imageView = (ImageView)findViewById(R.id.bluetoothpeople_imgView);
		txtName = (TextView)findViewById(R.id.bluetoothpeople_txtName);
		txtCountry = (TextView)findViewById(R.id.bluetoothpeople_txtCountry);
		txtAbout = (TextView)findViewById(R.id.bluetoothpeople_txtAbout);
		
		imgAddtoFav = (ImageView)findViewById(R.id.bluetoothpeople_addtofav);
		imgRank = (ImageView)findViewById(R.id.bluetoothpeople_rank);
		imgChat = (ImageView)findViewById(R.id.bluetoothpeople_chat);
		
		back = (ImageView)findViewById(R.id.bluetoothpeople_Back);
		// The back arrow has its own listener, so the bluetoothpeople_Back case in onClick is
		// reached only if that view is routed to this class instead.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();			
			}
		});
		
		imageView.setImageBitmap(friendList.image);
		// Name and age are joined with a comma, e.g. name "Ann" and age 24 show as "Ann, 24".
		txtName.setText(friendList.name+", "+friendList.age);
		txtCountry.setText(friendList.country);
		
		imgAddtoFav.setOnClickListener(this);
		imgRank.setOnClickListener(this);
		imgChat.setOnClickListener(this);
		// Chat takes both listeners: a tap goes to onClick and opens BluetoothChat, a long press
		// goes to onLongClick and asks for discoverability.
		imgChat.setOnLongClickListener(this);
		
		Log.d("Mac Address","::::::::::::::::::::::::"+friendList.macAddress);
		
		txtAbout.setText(friendList.aboutMe);
	}
	public void onClick(View v) {
		
		// The user id comes from the "udid" preference and is "0" when none was stored. favuserid
		// is the displayed person's id.
		userlogin = getSharedPreferences("user", MODE_PRIVATE);
		String favuserid = friendList.userid;
		String userId = userlogin.getString("udid", "0");
		switch (v.getId()) {
		case R.id.bluetoothpeople_Back:
			finish();
		break;
		case R.id.bluetoothpeople_addtofav:
			Log.d("::::::add::::::::::","::::::fav::::::");
			// For example userId 12 and favuserid 40 produce base +
			// "addtofavoriteXML.php?userid=12&favuserid=40". The request runs on a new thread, and
			// the toast is posted back through runOnUiThread.
			String favAddress = address+"addtofavoriteXML.php?userid="+userId+"&favuserid="+favuserid;
			ratingResult = null;
			new Thread() {
				public void run() {
					MyParser PL = new MyParser(favAddress);
					try {
						ratingResult = PL.addToFavs();
					} catch (Exception e) {
						Log.d("CaughtMyEyeActivity", "Exception Occured" + e);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(BluetoothPeople.this, ratingResult != null ? ratingResult.Message : "Try again!!", Toast.LENGTH_LONG).show();
						}
					});
				}
			}.start();
		break;
		case R.id.bluetoothpeople_rank:
			
			// The rating dialog is cancelable, so Back closes it without sending anything.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.rate);
			dialog.setCancelable(true);
			ImageView ok = (ImageView) dialog.findViewById(R.id._ratebutton);
			final RatingBar rateBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
			ok.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Connectivity is checked only when OK is pressed. Offline, the dialog stays
					// open and only a toast appears.
					boolean flag = checkInternetConnection();
					if(flag){
						_progresssDialog =	ProgressDialog.show(BluetoothPeople.this, "Please Wait....", "Progressing...");
						float frate = rateBar.getRating();
						// The RatingBar value is a float, so the parameter reads like
						// "rating=3.5".
						String rateAddress = address+"ratingXml.php?userid="+userId+"&rating_user_id="+favuserid+"&rating="+frate;
						Log.d(":::::::::::",rateAddress);
						ratingResult = null;
						new Thread() {
							public void run() {
								MyParser PL = new MyParser(rateAddress);
								try {
									ratingResult = PL.updateResponse();
								} catch (Exception e) {
									Log.d("bluetooth people", "Exception Occured" + e);
								}
								runOnUiThread(new Runnable() {
									public void run() {
										// The progress dialog and the rating dialog are both
										// closed once a reply or a failure arrives, before and
										// after the toast.
										_progresssDialog.dismiss();
										Toast.makeText(BluetoothPeople.this, ratingResult != null ? ratingResult.Message : "Try again!!", Toast.LENGTH_LONG).show();
										dialog.dismiss();
									}
								});
							}
						}.start();
					}
					else{
						Toast.makeText(BluetoothPeople.this, "Internet is not working", Toast.LENGTH_LONG).show();
					}
				}
			});
			dialog.show();
			
		break;
		case R.id.bluetoothpeople_chat:
			// BluetoothChat is started without extras; the friend's macAddress is only logged in
			// onCreate.
			Intent i = new Intent(this,BluetoothChat.class);
			startActivity(i);
		break;
		}
	}
	public boolean onLongClick(View v) {
		Intent discoverableIntent =new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Asks the system to keep the device discoverable for 300 seconds, using request code 1.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		startActivityForResult(discoverableIntent, 1);
		
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The discoverable request returns the granted duration, or 0 when refused, as its result code
		if(resultCode == 300){
			Toast.makeText(this, "Your device made discoverable", Toast.LENGTH_LONG).show();
		}
		else if(resultCode == RESULT_CANCELED){
			Toast.makeText(this, "Try again!!", Toast.LENGTH_LONG).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returns true only when an active network exists and is both available and connected. With no
	 * active network (null) it returns false.
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;

		} else {

			return false;
		}
	}
	public void purchase(View v){
		SharedPreferences userlogin = getSharedPreferences("user", 0);
		// The purchase screen opens only when IsPaid is exactly "N". A missing preference reads as
		// "0" and gets the "already paid" toast.
		if(userlogin.getString("IsPaid", "0").equals("N"))
		{
			Intent i = new Intent(this,AppMainTest.class);
			startActivity(i);
		}else{
			Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
		}
	}
	public void postwall(View v){
		// Builds a Facebook object from the FACEBOOK_ID_TEST string resource, then opens the
		// Hackbook activity.
		new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));
		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
				startActivity(hackbookIntent);
	}
}
