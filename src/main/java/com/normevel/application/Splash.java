/*
 * Starts the app by registering for network location updates and a push registration id. One
 * second after each start it checks connectivity and, on a background thread, sends the stored
 * push token to the server and signs in with the saved credentials. With no saved username it
 * opens InitialAppScreen. On a successful login it saves udid and IsPaid and opens Home; otherwise
 * it opens SignIn.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.util.Log;
import android.widget.Toast;

public class Splash extends Activity {
	public static LoginCheckData _array;
	String url,_LoginCheck;
	Connec con;
	TransactionResponse login = new TransactionResponse();
	String address = UrlAll.ADDRESS;
	String mDeviceID;
	TransactionResponse response;
	ProgressDialog _progresssDialog;
	boolean flag=false;
	/**
	 * Push registration id shared with the start-up thread; it is only sent when longer than 10
	 * characters.
	 */
	static String regId = "";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		
		LocationManager mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        MyLocation _MyLocation = new MyLocation();
        // Network-provider updates with zero minimum time and zero minimum distance are delivered
        // to MyLocation.
        mlocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, _MyLocation);
		
		
		regId = C2DMessaging.getRegistrationId(this);
		if(checkInternetConnection()){
			if (regId.length()<10) {
			}
			// Registers with the push service whenever online, then re-reads the stored id.
			C2DMessaging.register(this, "push-sender@mail.example");
			regId = C2DMessaging.getRegistrationId(this);
			Log.d("google token", "::::::::::"+regId);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Posts the check 1000 ms later on the main thread; the network work itself runs on a
		// separate thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
			if(checkInternetConnection()){
				_progresssDialog = 	ProgressDialog.show(Splash.this,
							"Please Wait....", "Progressing...");
				new Thread() {
					public void run() {
				 SharedPreferences userlogin1 = getSharedPreferences("user", MODE_PRIVATE);
				 String user = userlogin1.getString("username", "");
					String password = userlogin1.getString("password", "");
					String userid = userlogin1.getString("udid", "");
					 String	regId = Splash.regId;
					 // The token update is skipped for ids of 10 characters or fewer, such as the
					 // empty default.
					 if(regId.length() > 10){
					 	String updateTokenAddress = address+"/UpdateTokenXml.php?userid="+userid+"&device_token="+regId;
				Log.d("Address", updateTokenAddress);
				MyParser PL = new MyParser(updateTokenAddress);
				 try
				 {
					 response = PL.notification();
				 }
				 catch (Exception e)
				 {
					 Log.d("Settings", "Exception Occured" + e);
				 }
					}
				 
				 
				 // A blank saved username means no remembered sign-in, so the user goes to the
				 // initial screen.
				 if(user.trim().equals("")){
					 _progresssDialog.dismiss();
					 Intent i=new Intent(Splash.this, InitialAppScreen.class);
						startActivity(i);
				 }
				 else{
					 String mDeviceID = Secure.getString(getContentResolver(),
								Secure.ANDROID_ID); 
					 // The same login request SignIn sends, built from the saved credentials; this
					 // local address shadows the field.
					 String	address = Splash.this.address +  "loginUserXML.php?username=" + Uri.encode(user)
						+ "&password=" + Uri.encode(password) + "&udid="+mDeviceID;
					 
						MyParser PL = new MyParser(address);
						 try
						 {
							 Log.d("Entered in try", "Try Block");
							 login = PL.checkLogIn1();
						 }
						 catch (Exception e)
						 {
							 Log.d("SignIn Parser", "Exception:"+e);
						 }
						// If the parse threw, login keeps its default Success of false and the
						// user is sent to SignIn.
						if (login.Success.equalsIgnoreCase("True")) {
							
							
							SharedPreferences.Editor editor = userlogin1.edit();
							editor.putString("udid", login.Message);
							 editor.putString("IsPaid", login.IsPaid);
							editor.commit();
							Log.d( ":::UDID:::", login.Message);
							_progresssDialog.dismiss();
			 				Intent in=new Intent(Splash.this, Home.class);
							 startActivity(in);

						}
					 else{
						 _progresssDialog.dismiss();
						 Intent i=new Intent(Splash.this, SignIn.class);
						 startActivity(i);
					 }
				 }
					}
				}.start();
			}else {
				Toast.makeText(Splash.this,
						"Internet connection is not available", Toast.LENGTH_LONG).show();
			}
				
			}
		}, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means back from the next screen does not return here.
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

}
