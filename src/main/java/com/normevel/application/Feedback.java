/*
 * Sends a free-text feedback message to the web service. The send button checks connectivity,
 * shows a progress dialog, URL-encodes the trimmed text into the request address and runs the
 * request on a new thread. That thread parses the reply into response and posts _updataResult to
 * _uicallback. The handler then dismisses the dialog and shows the server's message or a retry
 * notice. The activity finishes after every send click.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Feedback extends Activity {

	EditText _message;
	Button _sendMessage;
	SharedPreferences userInfo;
	TransactionResponse response;
	String address = "http://www.dating-app.example/ws/";
	public static final int _updataResult = 1;
	private ProgressDialog _progresssDialog;
	ImageView _back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		AdView adView = new AdView(this, AdSize.BANNER,getString(R.string.add_mob_key));

		LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);

		layout.addView(adView);

		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
		
		
		_message = (EditText) findViewById(R.id.feedback_message);
		_sendMessage = (Button) findViewById(R.id.feedback_send);
		_back = (ImageView) findViewById(R.id.feedback_btnBack);
		_back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
		_sendMessage.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				boolean _isDataConnection = Feedback.this.checkInternetConnection();
				_progresssDialog = ProgressDialog.show(Feedback.this, "Please Wait....","Progressing...");
				if(_isDataConnection){
					String message = _message.getText().toString().trim();
					userInfo = getSharedPreferences("user", MODE_PRIVATE);
					// Uses an empty user id when none is stored.
					String userid = userInfo.getString("udid", "");
					
					// Encode the message so it is safe as a query parameter
					String encodedMessage = message;
					try {
						// URLEncoder turns spaces into '+' and reserved characters into percent
						// escapes, so "hi & bye" becomes "hi+%26+bye"; if encoding throws, the raw
						// text is sent.
						encodedMessage = URLEncoder.encode(message, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.d("Settings","Exception Occured" + e);
					}
					String feedbackAddress = address + "GivefeedbackXML.php?userid="+userid+
							"&feedbackmsg="+	encodedMessage ;
					Log.d(":::::::::::",feedbackAddress);
					// Cleared before each send, so a reply from an earlier send is never shown for
					// this one.
					response = null;
					// The network call runs off the main thread; only the what code is passed
					// back, and the reply travels through the response field.
					new Thread() {
						public void run() {
							MyParser PL = new MyParser(feedbackAddress);
							try {

								response = PL.feedback();
							} catch (Exception e) {

								Log.d("Settings","Exception Occured" + e);

							}

							Message _msg = new Message();

							_msg.what = _updataResult;

							_uicallback.sendEmptyMessage(_msg.what);
						}
					}.start();
				}
			
				else{
					
					
					Toast.makeText(Feedback.this,"Internet Connection not Found",Toast.LENGTH_SHORT).show();
					_progresssDialog.dismiss();
					
					
				}
				// Runs on both paths, so the screen closes as soon as the request is started or
				// refused.
				finish();
			}
		});
		
	}
	private boolean  checkInternetConnection() {

		// Returns true only for an active network that is both available and connected.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        
        // ARE WE CONNECTED TO THE NET
        if (conMgr.getActiveNetworkInfo() != null
        		&& conMgr.getActiveNetworkInfo().isAvailable()
        		&& conMgr.getActiveNetworkInfo().isConnected()) {
        	
        	return true;
        } else {
        	return false;
        }

	}
	/**
	 * Created on the main thread along with the activity, so its messages are handled there.
	 */
	Handler _uicallback = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case _updataResult:


				// Dismissed here because the send click leaves the dialog open until the request
				// finishes.
				_progresssDialog.dismiss();
				// response stays null when the request failed
				if (response != null)
					Toast.makeText(Feedback.this, response.Message, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(Feedback.this, "Server is not responding. Please try again after some time.", Toast.LENGTH_LONG).show();
				
				break;

			}

		}

	};

	/** In app purchase **/
	public void purchase(View v) {
		SharedPreferences mPrefs = getSharedPreferences("user", 0);
		String str = mPrefs.getString("IsPaid", "0");
		// Only "N" opens the purchase screen; a missing IsPaid reads as "0" and shows the
		// already-paid toast.
		if (str.equals("N")) {
			Intent i = new Intent(Feedback.this, AppMainTest.class);
			startActivity(i);
		} else {
			Toast.makeText(Feedback.this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** App share with facebook **/
	public void postwall(View v) {
		Facebook mFacebook = new Facebook(getResources().getString(
				R.string.FACEBOOK_ID_TEST));

		// Opens the Hackbook screen.
		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
		startActivity(hackbookIntent);
	}
}
