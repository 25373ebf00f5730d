/*
 * Shows the profile of the entry stored in InMyAreaFriends.friendInfo and offers actions on it:
 * add to favourites, rate and chat. Favourite and rating requests are built by appending query
 * paths to the base address field and sent from a background thread through MyParser. Their
 * outcome goes back to the UI thread with runOnUiThread through the shared ratingResult field. A
 * long press on the chat icon asks the system to make the device discoverable over Bluetooth, and
 * onActivityResult reports the answer. friendInfo must be set before this screen starts, since
 * onCreate reads it directly.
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
import android.view.ViewGroup;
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

//**********************InMyAreaPeople()****************************************
public class InMyAreaPeople extends Activity implements View.OnClickListener, View.OnLongClickListener{
	TextView txtName, txtCountry, txtAbout, txtAge;
	ImageView imageView, imgAddtoFav, imgRank, imgChat, back;
	Dialog rankDialog;
	/**
	 * Shared by the favourite and rating threads; each clears it first so that a failed request
	 * shows Try again rather than an earlier message.
	 */
	TransactionResponse ratingResult;
	SharedPreferences userlogin;
	/**
	 * Base address that the favourite and rating request paths are appended to.
	 */
	String address = "http://www.datingservice.example/ws/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inmyareafriendprofile);

		//*************addmob******************
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
		layout.addView(adView); // Add the adView to the xml layout

		adView.loadAd(new AdRequest()); 

		imageView = (ImageView) findViewById(R.id.bluetoothpeople_imgView);
		txtName = (TextView) findViewById(R.id.bluetoothpeople_txtName);
		txtCountry = (TextView) findViewById(R.id.bluetoothpeople_txtCountry);
		txtAbout = (TextView) findViewById(R.id.bluetoothpeople_txtAbout);
		imgAddtoFav = (ImageView) findViewById(R.id.bluetoothpeople_addtofav);
		imgRank =(ImageView) findViewById(R.id.bluetoothpeople_rank);
		imgChat = (ImageView) findViewById(R.id.bluetoothpeople_chat);
		back = (ImageView) findViewById(R.id.bluetoothpeople_Back);
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		// Reads the entry chosen on the grid screen, which must be non-null when this screen is
		// created.
		String _imgurl = InMyAreaFriends.friendInfo.photo.replaceAll(" ", "%20");
		imageLoader.DisplayImage(_imgurl, InMyAreaPeople.this, imageView);
		imageView.setTag(_imgurl);
		txtName.setText(InMyAreaFriends.friendInfo.name+", "+InMyAreaFriends.friendInfo.age+", "+InMyAreaFriends.friendInfo.gender);

		txtCountry.setText(InMyAreaFriends.friendInfo.country);
		imgAddtoFav.setOnClickListener(this);
		imgRank.setOnClickListener(this);
		imgChat.setOnClickListener(this);
		// The chat icon has two actions: a click opens chat and a long press requests Bluetooth
		// discoverability.
		imgChat.setOnLongClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("Im My Area People","Back clicked");
				finish();
				// Cleared after finish so that the grid screen sets a fresh entry on the next tap.
				InMyAreaFriends.friendInfo = null;
			}
		});

		txtAbout.setText(InMyAreaFriends.friendInfo.aboutMe);

	}
	//***************************CLICK METHOD********************************************
	public void onClick(View v){
		// Preferences stored under user supply the caller's id and paid flag; missing keys fall
		// back to 0.
		userlogin = this.getSharedPreferences("user", 0);
		// Read before the switch, so every case, including the rating callback, uses the same
		// target id.
		String favuserid = InMyAreaFriends.friendInfo.userid;
		String userId =userlogin.getString("udid", "0");
		String isPaid =userlogin.getString("IsPaid", "0");
		switch (v.getId()) {
		case R.id.bluetoothpeople_Back:
			finish();
			break;

		case R.id.bluetoothpeople_addtofav:
			Log.d("::::::add::::::::::", "::::::fav::::::");				
			//***************************CONNECTION  TO THE INTERNET**********************************************

			boolean flag = checkInternetConnection();
			if (flag){
				// Carries the caller's id and the viewed profile's id as query parameters.
				String favAddress = address + "addtofavoriteXML.php?userid=" + userId + "&favuserid="
						+ favuserid;
				Log.d("favAddress",favAddress);
				new Thread() {
					public void run() {
						ratingResult = null;
						MyParser PL = new MyParser(favAddress);
						try {
							ratingResult = PL.addToFavs();
						} catch (Exception e) {
							Log.d("InMyAreaPeople", "Exception Occured" + e);

						}
						// Toasts must be shown on the UI thread, so the result is handed back
						// through runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								if (ratingResult != null) {
									Toast.makeText(InMyAreaPeople.this, ratingResult.Message, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(InMyAreaPeople.this, "Try again!!", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}.start();

			}else {
				Toast.makeText(this, "Internet Connection not Found", Toast.LENGTH_SHORT).show();

				if (_progresssDialog != null) {
					_progresssDialog.dismiss();
				}

			}

			break;
		case R.id.bluetoothpeople_rank:
			//here shows rank dialog
			final Dialog dialog = new Dialog(InMyAreaPeople.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.rate);
			dialog.setCancelable(true);

			TextView txtLine = (TextView) dialog.findViewById(R.id.dialog_peoplerated);
			txtLine.setVisibility(View.GONE);
			ImageView ok = (ImageView) dialog.findViewById(R.id._ratebutton);
			// Final so that the OK listener can read the chosen rating when it is pressed.
			final RatingBar rateBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					boolean flag = checkInternetConnection();
					if (flag) {
						// The float rating uses Java's default string form, so three stars becomes
						// rating=3.0 in the query.
						float frate = rateBar.getRating();
						String rateAddress = address + "ratingXml.php?userid=" + userId + "&rating_user_id="
								+ favuserid + "&rating=" + frate;
						Log.d(":::::::::::", rateAddress);
						// *********************************************************** RATING
						new Thread() {
							public void run() {
								ratingResult = null;
								MyParser PL = new MyParser(rateAddress);
								try {
									ratingResult = PL.updateResponse();
								} catch (Exception e) {
									Log.d("bluetooth people", "Exception Occured" + e);
								}
								runOnUiThread(new Runnable() {
									public void run() {
										if (ratingResult != null) {
											// The dialog closes only after a parsed response; on
											// failure it stays open so the user can press OK
											// again.
											Toast.makeText(InMyAreaPeople.this, ratingResult.Message, Toast.LENGTH_LONG).show();
											//*************************DISMISS DIALOG*******************************
											dialog.dismiss();
										} else {
											Toast.makeText(InMyAreaPeople.this, "Try again!!", Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						}.start();

					}else {
						Toast.makeText(InMyAreaPeople.this, "Internet is not working", Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.show();
			break;
		case R.id.bluetoothpeople_chat:

			// The chosen profile reaches the messaging screens through the static
			// MessageList.messagedata.
			MessageData md = new MessageData();
			md.age = InMyAreaFriends.friendInfo.age;
			md.from = InMyAreaFriends.friendInfo.name;
			md.fromId = InMyAreaFriends.friendInfo.userid;
			MessageList.messagedata = md;
			//For Paid Chat
			if(isPaid.equalsIgnoreCase("Y")) {
				if(Home.chat==0){
					Intent i2 = new Intent(this, Chat.class);
					startActivity(i2);
				}else{
					Intent i2 = new Intent(this, SendMessage1.class);
					startActivity(i2);				
				}
			}			
			//For Free Chat
			else{
				if(Home.chat==0){
					Intent i2 = new Intent(this, Chat.class);
					startActivity(i2);
				}else{
					Intent i2 = new Intent(this, SendMessage1.class);
					startActivity(i2);				
				}					
			}
			
			
			break;
		default:
			break;
		}

		
	}
	//***********************************************************************************
	public boolean onLongClick(View v) {
		
		Intent discoverableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);

		// Requests 300 seconds of discoverability.
		discoverableIntent.putExtra(
				BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);

		startActivityForResult(discoverableIntent, 1);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The discoverable request returns the granted duration as its result code
		if(resultCode==300)
		{
			Toast.makeText(InMyAreaPeople.this, "Your device made discoverable", Toast.LENGTH_LONG).show();
		}
		else if (resultCode==RESULT_CANCELED) {

			Toast.makeText(InMyAreaPeople.this, "Try again!!", Toast.LENGTH_LONG).show();

		}
		

		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	protected void onStop() {

		super.onStop();
		// Detaches drawable callbacks under the profile image view before the collection request.
		unbindDrawables(findViewById(R.id.bluetoothpeople_imgView));
		System.gc();
	}
	/**
	 * Walks the view tree depth first, clearing each background's callback and recursing into
	 * children before removing them from their group.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	//*************************INTERNET CONNECTION TO THE INTERNET*********************
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET
		if (connec.getActiveNetworkInfo()==null|| !connec.getActiveNetworkInfo().isAvailable()|| !connec.getActiveNetworkInfo().isConnected()) {

			return false;
		} else
			return true;
	}

	////////////////////////////////////////// PROGRESS DIALOG///////////////////////////////////////////// //
	private ProgressDialog _progresssDialog;

	
	// **** PUBLIC METHOD FOR PURCHASING ****
			public void purchase(View view) {

				SharedPreferences userlogin;
				userlogin = this.getSharedPreferences("user", 0);
				String isPaid = userlogin.getString("IsPaid", "0");
				// Only the exact value N opens the purchase screen; a missing key yields 0, and
				// that or any other value shows the already-paid toast.
				if (isPaid.equals("N")) {

					Intent i = new Intent(this, AppMainTest.class);
					startActivity(i);
				} else {
					Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
				}
			}
			// **** PUBLIC METHOD FOR POSTING TO WALL ****

			public void postwall(View view) {
				Facebook facebook = new Facebook(
						getResources().getString(R.string.FACEBOOK_ID_TEST));
				Intent hackbookIntent = new Intent().setClass(this,
						Hackbook.class);
				startActivity(hackbookIntent);
			}

}
