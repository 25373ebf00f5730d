/*
 * Shows the signed-in user's settings screen. It has a banner ad, rows that open settings
 * sub-screens, a tab bar to the app's other screens, and a profile summary loaded from the web
 * service. On create, a progress dialog appears; if a network is connected, a SearchInfo thread
 * fetches the profile for the stored udid, keeps it in the static myProfile and signals the
 * _uicallback handler. The handler dismisses the dialog and either fills the views or shows an
 * error and closes the screen. The notifications, privacy, change-password and feedback rows share
 * the activity's onClick, while the other rows and tabs use their own listeners.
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

public class Settings extends Activity implements View.OnClickListener {
	Button home;
	Button message;
	Button favs;
	Button blocked;
	Button settings;
	ImageView profile;
	ImageView myImage;
	LinearLayout about;
	LinearLayout changePassword;
	LinearLayout changepass;
	LinearLayout notifications;
	LinearLayout privacy;
	LinearLayout feedback;
	LinearLayout help;
	TextView myName;
	TextView myCountry;
	TextView myAge;
	TextView aboutMe;
	/**
	 * Written by the SearchInfo thread and read by _uicallback on the UI thread; it is null after
	 * a failed fetch.
	 */
	static FriendsList myProfile;
	SharedPreferences userInfo;
	Intent i;
	private ProgressDialog _progresssDialog;
	/**
	 * Message code that SearchInfo sends to _uicallback when the fetch ends, whether or not it
	 * succeeded.
	 */
	public static final int _updataResult = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		AdView adView = new AdView(this, AdSize.BANNER,getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
		layout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		
		
		profile=(ImageView)findViewById(R.id.settingProfile);
		profile.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i=new Intent(Settings.this, SettingProfile.class);
				startActivity(i);
				
			}
		});
				changepass=(LinearLayout)findViewById(R.id.settingChangepassword);
		notifications=(LinearLayout)findViewById(R.id.settingNotification);
		privacy=(LinearLayout)findViewById(R.id.settingPrivacy);
		feedback=(LinearLayout)findViewById(R.id.settingFeedback);
		about=(LinearLayout)findViewById(R.id.settingAbout);
		help=(LinearLayout)findViewById(R.id.settingHelp);	
		
		feedback.setOnClickListener(this);
		changepass.setOnClickListener(this);
		notifications.setOnClickListener(this);
		// About and help both open Purchase with the same guide page; only the title extra
		// differs.
		about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				i = new Intent(Settings.this, Purchase.class);
				i.putExtra("URL", "http://www.app-backend.example/ws/guide/");
				i.putExtra("title", "How it works");
				startActivity(i);
				
			}
		});
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Settings.this, Purchase.class);
				i.putExtra("URL", "http://www.app-backend.example/ws/guide/");
				i.putExtra("title", "Help");
				startActivity(i);
				
			}
		});
		privacy.setOnClickListener(this);
		
		myImage=(ImageView)findViewById(R.id.settingImage);
		myName=(TextView)findViewById(R.id.settingName);
		myCountry=(TextView)findViewById(R.id.settingCountry);
		myAge=(TextView)findViewById(R.id.settingAge);
		aboutMe=(TextView)findViewById(R.id.settingAboutme);
		
		
		boolean flag = checkInternetConnection();
		// Shown before the connectivity branch so that both outcomes dismiss it: the handler does
		// so on the online path, and the else branch does so right away.
		_progresssDialog = ProgressDialog.show(Settings.this,
				"Please Wait....", "Progressing...");
		if (flag) {
			SearchInfo s = new SearchInfo();
			s.start();
			
		}

		else {
			Toast.makeText(Settings.this, "Internet Connection not Found",
					Toast.LENGTH_SHORT).show();
			_progresssDialog.dismiss();
		}		
		 
		
		home=(Button)findViewById(R.id._home);
		message=(Button)findViewById(R.id._messages);
		favs=(Button)findViewById(R.id._favs);
		blocked=(Button)findViewById(R.id._blocked);
		settings=(Button)findViewById(R.id._settings);
		home.setBackgroundResource(R.drawable.tabhome);
		message.setBackgroundResource(R.drawable.tabmessage);
		favs.setBackgroundResource(R.drawable.tabfavs);
		blocked.setBackgroundResource(R.drawable.tabblocked);
		// Only the settings tab gets the active drawable, marking this screen as current; its
		// listener below does nothing.
		settings.setBackgroundResource(R.drawable.tabsettingsactive);
		
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i=new Intent(Settings.this, Home.class);
				startActivity(i);
				
			}
		});
		
		message.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i=new Intent(Settings.this, MessageList.class);
				startActivity(i);
				
			}
		});
		favs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i=new Intent(Settings.this, Favs.class);
				startActivity(i);
				
			}
		});
		blocked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i=new Intent(Settings.this, Blocked.class);
				startActivity(i);
				
			}
		});settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	
	/**
	 * Routes the four rows registered with this listener by view id to their screens; any other id
	 * is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingNotification:
			i=new Intent(Settings.this, Notifications.class);
			startActivity(i);
			break;
		case R.id.settingPrivacy:
			i=new Intent(Settings.this, SettingPrivacy.class);
			startActivity(i);
			break;
		case R.id.settingChangepassword:
			i=new Intent(Settings.this, ChangePassword.class);
			startActivity(i);
			break;
		case R.id.settingFeedback:
			i=new Intent(Settings.this, Feedback.class);
			startActivity(i);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Starts AppMainTest only when the stored IsPaid is exactly N. Any other value, including the
	 * default 0 when nothing is stored, shows the already-paid toast.
	 */
	public void purchase(View v){
		
		SharedPreferences userPaid = getSharedPreferences("user", 0);
		if(userPaid.getString("IsPaid", "0").equals("N")){
			Intent i= new Intent(Settings.this,AppMainTest.class);
			startActivity(i);
		}
		else {
			Toast.makeText(Settings.this, "You have already paid for this", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	// Loads the signed-in user's profile off the UI thread
	class SearchInfo extends Thread
	{
		@Override
		public void run() {
			super.run();
			
			userInfo = getSharedPreferences("user", MODE_PRIVATE);
			String userid = userInfo.getString("udid", "");
			String address = "http://www.app-backend.example/ws/showfoundpeopleXML.php?userid="+userid;
			Log.d(":::::::::::", address);
			// Cleared first so that a parse that throws leaves null, which the handler treats as
			// no server response.
			myProfile = null;
			MyParser PL = new MyParser(address);
			try
			{
				myProfile = PL.myProfileInfo();
			}
			catch (Exception e)
			{
				Log.d("Settings", "Exception Occured" + e);
			}
			 Message _msg = new Message();
			    _msg.what = _updataResult;
			    // Only the code is sent; the Message object built above carries nothing else to
			    // the handler.
			    _uicallback.sendEmptyMessage(_msg.what);
		}
	}
	
	 /**
	  * Created as a field while the activity is built on the main thread, so handleMessage runs
	  * there and may touch views.
	  */
	 Handler _uicallback = new Handler()
	    {
			@Override
			public void handleMessage(Message msg) {
				
				_progresssDialog.dismiss();
				switch (msg.what)
				{
					
					case _updataResult:
						if(myProfile!=null)
						{
							ImageLoader imageloader=new ImageLoader(getApplicationContext()); 
							String _imgurl = myProfile.photo;
							// Spaces in the photo path become %20, so a path ending in my pic.jpg
							// becomes my%20pic.jpg. The same escaped URL is set as the image
							// view's tag and passed to ImageLoader.
							_imgurl = _imgurl.replaceAll(" ", "%20");
							myImage.setTag(_imgurl);
							imageloader.DisplayImage(_imgurl, Settings.this, myImage);
						
							myCountry.setText(myProfile.State);
							myName.setText(myProfile.name);
							aboutMe.setText(myProfile.aboutMe);
							// Shows the age and the first letter of the gender; for example, age
							// 25 and gender Female give 25, F.
							myAge.setText(myProfile.age+", "+myProfile.gender.charAt(0));
						}
						else {
							Toast.makeText(Settings.this, "Server is not responding. Please try again after some time.", Toast.LENGTH_SHORT).show();
							// Closes the screen when no profile was parsed.
							finish();
						}
						break;
						
					default:
						break;
				}
			}
		};
	
	
	// for Internet connection check
		private boolean checkInternetConnection() {
			// True only if an active network exists and reports itself both available and
			// connected; otherwise false.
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
		 * Opens the Hackbook activity from this screen.
		 */
		public void postwall(View v){
			Facebook FBObj=new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST)) ;

			Intent hackbookIntent = new Intent()
					.setClass(Settings.this, Hackbook.class);
			startActivity(hackbookIntent);
			
		}
		
}
