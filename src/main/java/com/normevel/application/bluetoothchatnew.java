/*
 * Shows three preset messages for the friend held in InMyAreaFriends.friendInfo and lets the user
 * pick one and send it, add that friend to favourites, or block them, each through an HTTP request
 * built on the address field. Taps store the chosen text in _message or start work. Each network
 * request runs on a background thread that stores its parsed TransactionResponse in a field and
 * then posts a what-code to mHandler. The handler runs on the main thread, reads that field, shows
 * its Message or the FAILED text, and dismisses the shared _progresssDialog, so a dialog must be
 * showing before any code is posted.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class bluetoothchatnew extends Activity {
	TransactionResponse response;
	TransactionResponse response1;
	TransactionResponse ratingResult;
	private Button mSendButton;
	private ProgressDialog _progresssDialog;
	boolean check1 = true;
	boolean check2 = true;
	TextView _txt1, _txt2, _txt3;
	ImageView _favs, _block;
	String _message = "";
	SharedPreferences userlogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetoothchat);
		
		// The banner is added into the mm1 layout before the ad request is made.
		AdView adView = new AdView(this, AdSize.BANNER,
				getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout) findViewById(R.id.mm1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		mSendButton = (Button) findViewById(R.id.bluetooth_sendbutton);
		mSendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// _message starts as "", so a blank or whitespace-only value means no preset text
				// has been tapped yet.
				if (!_message.trim().equals("")) {
					Toast.makeText(bluetoothchatnew.this,
							"Sending Message. Please wait!!", Toast.LENGTH_SHORT)
							.show();
					sendNotification();
				} else {
					Toast.makeText(bluetoothchatnew.this,
							"Select one message", Toast.LENGTH_SHORT).show();
				}
			}
		});

		_txt1 = (TextView) findViewById(R.id.sendmessage1_txt1);
		_txt2 = (TextView) findViewById(R.id.sendmessage1_txt2);
		_txt3 = (TextView) findViewById(R.id.sendmessage1_txt3);

		// Each of the three text views works the same way: it copies its text into _message,
		// highlights itself with roundbutton and resets the other two to roundbuttonbackground.
		_txt1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				_message = _txt1.getText().toString();
				_message.replaceAll(" ", "%20");
				_txt1.setBackgroundResource(R.drawable.roundbutton);
				_txt2.setBackgroundResource(R.drawable.roundbuttonbackground);
				_txt3.setBackgroundResource(R.drawable.roundbuttonbackground);
				Toast.makeText(bluetoothchatnew.this,
						"Message selected \n" + _message, Toast.LENGTH_SHORT)
						.show();

			}
		});

		_txt2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				_message = _txt2.getText().toString();
				_message.replaceAll(" ", "%20");
				_txt2.setBackgroundResource(R.drawable.roundbutton);
				_txt1.setBackgroundResource(R.drawable.roundbuttonbackground);
				_txt3.setBackgroundResource(R.drawable.roundbuttonbackground);
				Toast.makeText(bluetoothchatnew.this,
						"Message selected \n" + _message, Toast.LENGTH_SHORT)
						.show();

			}
		});

		_txt3.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				_message = _txt3.getText().toString();
				_message.replaceAll(" ", "%20");
				_txt3.setBackgroundResource(R.drawable.roundbutton);
				_txt1.setBackgroundResource(R.drawable.roundbuttonbackground);
				_txt2.setBackgroundResource(R.drawable.roundbuttonbackground);
				Toast.makeText(bluetoothchatnew.this,
						"Message selected \n" + _message, Toast.LENGTH_SHORT)
						.show();

			}
		});

		_favs = (ImageView) findViewById(R.id.bluetoothchat_addtofav);
		_favs.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// check1 starts true and is cleared before the start, so a second tap only shows a
				// toast; this matters because a Thread object can be started only once.
				if (check1) {
					check1 = false;
					_progresssDialog = ProgressDialog.show(
							bluetoothchatnew.this, "Please Wait....",
							"Progressing...");
					_thread2.start();
				} else {
					Toast.makeText(bluetoothchatnew.this,
							"Already added to favs", Toast.LENGTH_SHORT).show();
				}
			}
		});

		_block = (ImageView) findViewById(R.id.bluetoothchat_block);
		_block.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (check2) {
					check2 = false;
					_progresssDialog = ProgressDialog.show(
							bluetoothchatnew.this, "Please Wait....",
							"Progressing...");
					_thread3.start();
				} else {
					Toast.makeText(bluetoothchatnew.this, "Already blocked",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Only the stored value "N" opens AppMainTest; the default "0" used when nothing is stored, or
	 * any other value, shows the already-paid toast.
	 */
	public void purchase(View v) {
		SharedPreferences appInfo = getSharedPreferences("user", 0);
		String IsPaid = appInfo.getString("IsPaid", "0");

		if (IsPaid.equals("N")) {
			Intent i;
			i = new Intent(bluetoothchatnew.this, AppMainTest.class);
			startActivity(i);
		} else {
			Toast.makeText(this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();
		}
	}

	String address = "http://www.chat-service.example/ws/";
	/**
	 * The static reference is read once, when this activity object is built, so a later
	 * reassignment of InMyAreaFriends.friendInfo does not reach this field.
	 */
	FriendsList friendsinfo = InMyAreaFriends.friendInfo;
	boolean flag = false;
	boolean flag1 = false;
	boolean flag2 = false;

	/**
	 * Returns true only when active network info exists and reports both available and connected;
	 * with no active network the first test already gives false.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {

			return false;
		}

	}

	/**
	 * The codes 8, 9 and 10 pair with sendNotification, _thread2 and _thread3 respectively, and
	 * select the branch in mHandler.
	 */
	final static public int _updataResult = 8;
	final static public int _updataResult1 = 9;
	final static public int _updataResult2 = 10;

	private static final String FAILED = "Server is not responding. Please try again after some time.";

	/**
	 * Built during field initialisation on the main thread, so it binds to the main looper and
	 * handleMessage can safely show toasts and dismiss the dialog.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case _updataResult1:
				// flag1 is set true here whatever the outcome of the request.
				flag1 = true;
				if (ratingResult != null) {
					Toast.makeText(bluetoothchatnew.this, ratingResult.Message,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(bluetoothchatnew.this, FAILED, Toast.LENGTH_SHORT).show();
				}
				_progresssDialog.dismiss();
				break;

			case _updataResult2:
				flag2 = true;
				if (response1 != null) {
					Toast.makeText(bluetoothchatnew.this, response1.Message,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(bluetoothchatnew.this, FAILED, Toast.LENGTH_SHORT).show();
				}
				_progresssDialog.dismiss();
				break;

			case _updataResult:
				_progresssDialog.dismiss();
				if (response != null) {
					Toast.makeText(bluetoothchatnew.this, response.Message,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(bluetoothchatnew.this, FAILED, Toast.LENGTH_LONG).show();
				}
				break;

			}
		}
	};

	// Adds the current friend to the user's favourites in the background
	Thread _thread2 = new Thread() {

		@Override
		public void run() {

			// The sender id comes from the "udid" preference and falls back to "0" when it is
			// missing.
			userlogin = getSharedPreferences("user", MODE_PRIVATE);
			String userid = userlogin.getString("udid", "0");

			Log.d("UDID", "UDID IS:::" + userid);
			String favuserid = friendsinfo.userid;
			Log.d("::::::add::::::::::", "::::::fav::::::");

			// Without a connection no request is made and ratingResult stays null, so the handler
			// shows the FAILED text.
			flag1 = checkInternetConnection();
			if (flag1) {
				String favAddress = address + "addtofavoriteXML.php?userid="
						+ userid + "&favuserid=" + favuserid;
				Log.d("favAddress", favAddress);
				MyParser PL = new MyParser(favAddress);

				try {

					ratingResult = PL.addToFavs();
				} catch (Exception e) {
					Log.d("InMyAreaPeople", "Exception Occured" + e);
				}
			}
			// The code is posted whether the request succeeded, threw or was skipped, so the
			// progress dialog is always dismissed.
			Message _msg = new Message();
			_msg.what = _updataResult1;

			mHandler.sendEmptyMessage(_msg.what);
		}

	};

	// Blocks the current friend in the background
	Thread _thread3 = new Thread() {

		@Override
		public void run() {

			userlogin = getSharedPreferences("user", MODE_PRIVATE);
			String userid = userlogin.getString("udid", "0");
			Log.d("UDID", "UDID IS:::" + userid);
			String favuserid = friendsinfo.userid;

			flag2 = checkInternetConnection();
			if (flag2) {
				// For example, a userid of "12" and a friend id of "34" give address +
				// "blockuserXML.php?userid=12&block_user_id=34&block=1".
				String blockAddress = address + "blockuserXML.php?userid="
						+ userid + "&block_user_id=" + favuserid + "&block=1";
				Log.d("Block Address", blockAddress);

				MyParser PL = new MyParser(blockAddress);

				try {
					response1 = PL.unblockUser();
					Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
							+ response1.Message);
				} catch (Exception e) {
					Log.d("chat", "Exception Occured" + e);
				}
			}
			Message _msg = new Message();
			_msg.what = _updataResult2;

			mHandler.sendEmptyMessage(_msg.what);
		}

	};

	/**
	 * Opens the Hackbook activity for posting to the wall.
	 */
	public void postwall(View v) {
		new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));
		Intent hackbookIntent = new Intent().setClass(bluetoothchatnew.this,
				Hackbook.class);
		startActivity(hackbookIntent);
	}

	public void sendNotification() {
		// When offline nothing further happens: no dialog is shown and no request is sent.
		if (checkInternetConnection()) {
			_progresssDialog = ProgressDialog.show(this, "Please Wait....",
					"Progressing...");
			
			userlogin = getSharedPreferences("user", MODE_PRIVATE);
			String to_userid = friendsinfo.userid;
			String userid = userlogin.getString("udid", "0");
			// Only spaces are encoded, so "See you soon" becomes "See%20you%20soon" in the query
			// string.
			String _message1 = this._message.replaceAll(" ", "%20");
			Log.d("Message", "" + _message1);
			String sendMessageUri = address + "PostChatXml.php?from_userid="
					+ userid + "&to_userid=" + to_userid + "&message="
					+ _message1;
			Log.d("TAG", sendMessageUri);

			Log.d("TAG", sendMessageUri);

			// Cleared first so that if this request throws, the handler reports FAILED instead of
			// an earlier reply.
			response = null;
			// A new thread is made for each send, unlike the favourite and block threads held in
			// fields, so messages can be sent repeatedly.
			new Thread() {
				public void run() {
					MyParser PL = new MyParser(sendMessageUri);
					try {
						response = PL.sendMessage();
					} catch (Exception e) {
						Log.d("TAG", "Exception Occured" + e);
					}
					mHandler.sendEmptyMessage(_updataResult);
				}
			}.start();

		}
	}
}
