/*
 * Signs the user in against the web service or requests a forgotten password. Both go through one
 * DownloadWebPageTask whose single argument picks the job: 1 for login, 2 for forgot password. The
 * sign-in button reads trimmed credentials, optionally saves them to the user preferences, and
 * starts the task behind a progress dialog. onPostExecute dismisses the dialog and, on success,
 * stores the returned udid and IsPaid and opens Home. The login and response fields are filled on
 * the background thread and read afterwards on the UI thread.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SignIn extends Activity implements View.OnClickListener {
	String address = UrlAll.ADDRESS;
	String username;
	String password;
	/**
	 * Reply to the forgot-password request; null when that request failed.
	 */
	TransactionResponse response = new TransactionResponse();
	/**
	 * Reply to the login request; a fresh instance keeps Success at false until a parse fills it.
	 */
	TransactionResponse login = new TransactionResponse();
	private ProgressDialog _progresssDialog;
	public static final int _updataResult = 1;
	public static final int _updataResult1 = 2;
	boolean flag;
	String user;
	EditText txtUsername, txtPassword;
	TextView txtForgotPassword;
	SharedPreferences userlogin;
	CheckBox chkKeepSignedIn;
	private Button btnSignIn;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 userlogin = getSharedPreferences("user", MODE_PRIVATE);
		setContentView(R.layout.signin);
		
		AdView adView = new AdView(this, AdSize.BANNER,getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
		layout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		
		
		ImageView about_btnBack = (ImageView) findViewById(R.id.about_btnBack);

		about_btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(SignIn.this, InitialAppScreen.class);
				startActivity(i);

			}
		});
		
		txtUsername = (EditText) findViewById(R.id.signin_username);
		txtPassword = (EditText) findViewById(R.id.signin_Password);
		txtForgotPassword = (TextView) findViewById(R.id.signin_txtForgot);

		
		txtForgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offline taps do nothing here; no dialog or task starts.
				if (checkInternetConnection()) {
					_progresssDialog = ProgressDialog.show(SignIn.this,
							"Please Wait....", "Progressing...");
					DownloadWebPageTask task = new DownloadWebPageTask();
					task.execute(new String[] {  "2" });
				}
				
				
			}
		});
		
		btnSignIn = (Button) findViewById(R.id.butsignin1);
		btnSignIn.setOnClickListener(this);
		

		chkKeepSignedIn=(CheckBox)findViewById(R.id.signin_chk);
		
		flag = checkInternetConnection();
	}

	// Click Listener for button SignIn
	@Override
	public void onClick(View v) {
		// Requires both the sign-in button and a connection. Any view tapped while offline gets
		// the no-connection toast, while other views tapped when online are ignored.
		if (v.getId() == R.id.butsignin1 && checkInternetConnection()) {
			_progresssDialog = ProgressDialog.show(SignIn.this,
					"Please Wait....", "Progressing...");
			username = txtUsername.getText().toString().trim();
			password = txtPassword.getText().toString().trim();
			// The saved credentials are what Splash reads later to sign in automatically; a
			// refused login blanks them again.
			if(chkKeepSignedIn.isChecked()){
				 SharedPreferences.Editor editor = userlogin.edit();
				 editor.putString("username", username);
				 editor.putString("password", password);
				 editor.commit();
				Log.d("Checked", "11111111111111111");
			}
			DownloadWebPageTask task = new DownloadWebPageTask();
			task.execute(new String[] { "1" });
		} else if (checkInternetConnection() == false) {
			Toast.makeText(SignIn.this,
					"Internet connection is not available", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Finishes whenever the activity stops, so returning to sign-in means starting it anew.
		finish();
	}
	// Internet Connection Check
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
	

	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String result;
			// The argument selects the job by substring: 1 logs in, and anything else requests a
			// forgotten password. The returned string tells onPostExecute which reply to read.
			if (urls[0].contains("1")) {

				String mDeviceID = Secure.getString(SignIn.this.getContentResolver(),
						Secure.ANDROID_ID); 
				// Username and password are URI-encoded, and the device's ANDROID_ID is sent as
				// udid.
				String url = address + "loginUserXML.php?username=" + Uri.encode(username)
						+ "&password=" + Uri.encode(password) + "&udid="+mDeviceID;
				url = url.replaceAll(" ", "%20");
				// Reset before parsing so that a thrown exception leaves Success false and Message
				// empty.
				login = new TransactionResponse();
				MyParser PL = new MyParser(url);
				try {
					Log.d("Entered in try", "Try Block");
					login = PL.checkLogIn1();
				} catch (Exception e) {
					Log.d("SignIn Parser", "Exception:"+e);
				}
				result = "1";

			} else {
				
				// Uses the udid saved by an earlier successful login, or 0 if none was stored.
				String userId = userlogin.getString("udid", "0");
				
				String url = address + "forgotXml.php?userid="+userId;
				Log.d("Adress", url);
				url = url.replaceAll(" ", "%20");
				// A null reply after a failure makes onPostExecute show the generic server
				// message.
				response = null;
				MyParser PL = new MyParser(url);
				try {
					Log.d("Entered in try", "Try Block" + url);
					
					 response = PL.forgotPassword();
				} catch (Exception e) {
					Log.d("SignIn Parser", "Exception:"+e);
				}
				result = "2";

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground; the dialog is dismissed only if it is
			// still showing.
			if (_progresssDialog.isShowing()) {
				_progresssDialog.dismiss();
			}

			if (result.contains("1")) {
				if (login.Success.equalsIgnoreCase("True")) {
					

						 SharedPreferences.Editor editor = userlogin.edit();
						 // On login success the server's Message holds the user id, which is saved
						 // as udid for later requests.
						 editor.putString("udid", login.Message);
						 editor.putString("IsPaid", login.IsPaid);
						 Log.d("UserID="+login.Message, "IsPaid"+login.IsPaid);
		
						 editor.commit();
						 Intent i = new Intent(SignIn.this, Home.class);
						 startActivity(i);

				}

				else {
					// A non-empty Message is the server's reason for refusing, and the saved
					// credentials are blanked so Splash treats the user as signed out. An empty
					// Message means no reply was parsed.
					if (login.Message.length() > 0) {
						Toast.makeText(SignIn.this, login.Message + "", Toast.LENGTH_LONG)
						.show();
						 SharedPreferences.Editor editor = userlogin.edit();
						 editor.putString("username", "");
						 editor.putString("password", "");
						 editor.commit();
					} else {
						Toast.makeText(SignIn.this,
								"Server is not responding.\nTry again after few secoends.", Toast.LENGTH_LONG)
								.show();
					}

				}

			} else {
				Toast.makeText(SignIn.this, response != null ? response.Message
						: "Server is not responding.\nTry again after few secoends.", Toast.LENGTH_LONG)
				.show();
			}

		}
	}
}
