/*
 * Lets a user change their password through a web service. The Save and Cancel images share this
 * activity's onClick: Cancel clears the three fields, and Save shows a progress dialog and starts
 * changepassword on a worker thread. The worker sends the encoded fields in a request URL, stores
 * the parsed reply in response and posts _updataResult. _uicallback then shows the reply's
 * message, or a server error when response is null, and dismisses the dialog.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

public class ChangePassword extends Activity implements View.OnClickListener{
	
	public static final int _updataResult = 1;
	private ProgressDialog _progresssDialog;
	String address = "http://www.app-backend.example/ws/";
	SharedPreferences userInfo;
	TextView oldPassword, newPassword, confirmPassword;
	ImageView back, cancel, save;
	/**
	 * Holds the connectivity result from onCreate only; Save does not check it again before
	 * sending.
	 */
	boolean flag;
/**
 * Written by the worker thread and read by _uicallback on the main thread after the posted
 * message; null means the request failed.
 */
TransactionResponse response;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.changepassword);
		
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout) findViewById(R.id.mm1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		
		oldPassword = (TextView)findViewById(R.id.oldPassword);
		newPassword =(TextView)findViewById(R.id.newPassword);
		confirmPassword = (TextView)findViewById(R.id.confirmPassword);

		cancel = (ImageView)findViewById(R.id.passwordCancel);
		save = (ImageView)findViewById(R.id.passwordSave);
		save.setOnClickListener(ChangePassword.this);
		cancel.setOnClickListener(ChangePassword.this);
		back = (ImageView)findViewById(R.id.changepassword_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The dialog is dismissed in both branches; only the offline branch also shows a toast.
		flag = checkInternetConnection();
		_progresssDialog = ProgressDialog.show(this, "Please Wait....",
				"Progressing...");

		if (flag == false) {
			Toast.makeText(this, "Internet Connection not Found", Toast.LENGTH_SHORT).show();
		    _progresssDialog.dismiss();
		} else {
			_progresssDialog.dismiss();
		}
	}

	
	/**
	 * Shared by the Save and Cancel images, told apart by view id; any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.passwordCancel:
				confirmPassword.setText("");
				oldPassword.setText("");
				newPassword.setText("");
				Toast.makeText(this, "Fill all fields again!!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.passwordSave:
			
			// Shown before the worker starts because _uicallback dismisses it once the reply or
			// the failure comes back.
			_progresssDialog = ProgressDialog.show(this, "Please Wait....",
			"Progressing...");
			
			changepassword();
			
			
			break;

		}
		
	}
	
	/**
	 * Bound to the main looper because it is created during construction on the main thread, so
	 * its toasts run on the UI thread.
	 */
	Handler _uicallback = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _updataResult:
				// response stays null when the request failed
				if (response != null) {
					Toast.makeText(ChangePassword.this, response.Message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ChangePassword.this, "Server is not responding. Please try again after some time.", Toast.LENGTH_LONG).show();
				}
				_progresssDialog.dismiss();
			break;
			}
		}
		
	};
	private void changepassword() {
		// Reset so that a failed request shows the server error instead of a reply left over from
		// an earlier save.
		response = null;
		Thread wait = new Thread(new Runnable(){


			public void run() {


	userInfo = getSharedPreferences("user", MODE_PRIVATE);
	String userid = userInfo.getString("udid", "");
	// Each value is trimmed and then passed through Uri.encode so that reserved characters cannot
	// split the query, e.g. "a b&c" is sent as "a%20b%26c".
	String oldPass = Uri.encode(oldPassword.getText().toString().trim());
	String newPass = Uri.encode(newPassword.getText().toString().trim());
	String conPass = Uri.encode(confirmPassword.getText().toString().trim());
	

	String changePassAddress = address + "ChangePasswordXML.php"+ "?userid=" + userid + "&oldpass=" + oldPass + "&newpass=" + newPass +
			"&confirmpass=" + conPass ;
	// Passing the address to the parser class
	MyParser PL = new MyParser(changePassAddress);
	try {
		// Getting the Response from change password
	   response  = PL.changeMyPassword();
	   Message _msg = new Message();
	   _msg.what = _updataResult;
	   // The try and the catch both post _updataResult, so the dialog is dismissed even when
	   // changeMyPassword throws.
	   _uicallback.sendEmptyMessage(_msg.what);
	} catch (Exception e) {
		
		Message _msg = new Message();
		_msg.what = _updataResult;
		_uicallback.sendEmptyMessage(_msg.what);
		Log.d("Settings", "Exception Occured" + e);
	}

}
		});
	wait.start();
	}

	/*Check Internet Connections*/
    private boolean checkInternetConnection() 
	{
		// True only when an active network exists and is both available and connected.
		ConnectivityManager conMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

		//ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) 
		{
			return true;

		} else
		{
			return false;
		}
	}


    /**
     * Opens the purchase screen only when the stored IsPaid value is exactly "N"; any other value,
     * or the "0" default, shows the already-paid toast.
     */
    public void purchase(View v) {
    	SharedPreferences prefs = getSharedPreferences("user", 0); // this is a private mode
		String ispaid =prefs.getString("IsPaid", "0"); // extract is paid value from the pref 
		Intent i = null ;
		if(ispaid.equals("N"))
		{
			
			
		   i = new Intent(this,AppMainTest.class);
		   startActivity(i);
		}
		else
		{
			Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
		}
	}
	  
      /**
       * Starts Hackbook after building a Facebook object with the app ID held in resources.
       */
      public void postwall(View b) {
		   new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST)); /// the resource holds the APP ID
			    	Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
					startActivity(hackbookIntent);
  }
	
	
	
}
