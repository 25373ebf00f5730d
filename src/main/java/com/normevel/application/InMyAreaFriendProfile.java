/*
 * Shows people near a given address in a fixed grid of nine name-and-picture slots, with a banner
 * ad above them. onCreate binds the slots and, when the launching intent carries an address and a
 * network is up, shows a progress dialog and calls getSearchedItems. Its worker thread fills
 * inMyAreafriends and then posts _updataResult to _uicallback. On the UI thread, the handler
 * dismisses the dialog and either fills the first nine slots or shows the server message. After
 * that, horizontal swipes on the refine-search button page through the list in onTouch, with x and
 * y as shared page cursors.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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

import java.util.ArrayList;

public class InMyAreaFriendProfile extends Activity implements View.OnTouchListener{
	TextView title;
	Button refineSearch;
	GridView mGridMain;
	Button b1;
	String country;
	String city;
	String age1;
	String age2;
	String searchAddress;
	/**
	 * X coordinate recorded at ACTION_DOWN and compared with the ACTION_UP position to decide the
	 * swipe direction.
	 */
	float downXValue;
	TextView tv[];
	LinearLayout ll[];
	ImageView vi[];
	SharedPreferences userlogin;
	/**
	 * After each page is shown, x and y both hold the index just past the last entry shown; z is
	 * only incremented and logged.
	 */
	int x=0,y=0,z=0;
	 /**
	  * The only message code _uicallback acts on; the worker thread sends it on success and on
	  * failure alike.
	  */
	 public static final int _updataResult=1;
	 private ProgressDialog _progresssDialog;
	ArrayList<FriendsList> inMyAreafriends=new ArrayList<FriendsList>();
	FriendsList friendinfo;
	
	
	 /**
	  * Created during activity construction on the UI thread, so handleMessage runs there and may
	  * touch the views and the dialog.
	  */
	 Handler _uicallback=new Handler()
	    {
	    	public void handleMessage(Message msg)
	    	{
	    		switch(msg.what)
	    		{
	    		case _updataResult:
	    			
	    			Log.d("array size handler", ":::::"+inMyAreafriends.size());
	    			if(inMyAreafriends!=null){
	    			Log.d("array size handler", ":::::"+inMyAreafriends.size());
	    				// A non-empty list is not enough: the shared FriendsList.Response.success
	    				// must also read True, ignoring case; otherwise Response.message is shown
	    				// as a toast.
	    				if(inMyAreafriends.size()>0 && FriendsList.Response.success.equalsIgnoreCase("True"))
	    				{
		    				if (_progresssDialog.isShowing()) {
		    					_progresssDialog.dismiss(); 
		    				}
	    					Log.d("ArrayListSize", "::::::::::::::::::::::::::::"+inMyAreafriends.size());
	    					// At most nine slots exist, so only the first page is shown.
	    					for(int i=0;i<9&&i<inMyAreafriends.size();i++){
	    						FriendsList _fl=inMyAreafriends.get(i);
	    						tv[i].setText(_fl.name+", "+_fl.age);
	    						vi[i].setImageBitmap(_fl.image);
	    					}
	    					// Sets both cursors to 9 so the next right swipe starts at the tenth
	    					// entry.
	    					x=9;y=9;z=9;
	    				}
	    				else{
	    					if (_progresssDialog.isShowing()) {
		    					_progresssDialog.dismiss(); 
		    				}
	    			Toast.makeText(InMyAreaFriendProfile.this, FriendsList.Response.message, Toast.LENGTH_LONG).show();
	    			}
	    			}
	    			else
	    			{
	    				if (_progresssDialog.isShowing()) {
	    					_progresssDialog.dismiss(); 
	    				}
	    				// Reached only when the parser returned null instead of a list.
	    				Toast.makeText(InMyAreaFriendProfile.this, "No record found", Toast.LENGTH_LONG).show();

	    			}
	    			break;
	    		default:
	    			break;
	    		}
	    	}
	    };
	    
	    
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			 setContentView(R.layout.newfriendlist);
			 AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
			 LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
			 layout.addView(adView);
			 adView.loadAd(new AdRequest());
	    	 title=(TextView)findViewById(R.id.TitleBar);
	    	 title.setText("In my area");
	    	 refineSearch=(Button)findViewById(R.id.button);
	    	 ll=new LinearLayout[9];
	    	 tv=new TextView[9];
	    	 vi=new ImageView[9];
	    	 for (int i = 0; i < 9; i++) {
	    		 ll[i]=new LinearLayout(this);
	    		 tv[i]=new TextView(this);
	    		 vi[i]=new ImageView(this);
			}
	    	 refineSearch.setOnTouchListener(this);
	    	 ll[0]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[1]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[2]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[3]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[4]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[5]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[6]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[7]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[8]=(LinearLayout)findViewById(R.id.linear1);
	    	 ll[0].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
	    	 ll[1].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	    	 ll[2].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	    	
	    	 ll[3].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	    	 ll[4].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	    	 
	    	 ll[5].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	    	 ll[6].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	    	 ll[7].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	    	 ll[8].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
	    	 tv[0]=(TextView)findViewById(R.id.text1);
	    	 tv[1]=(TextView)findViewById(R.id.text2);
	    	 tv[2]=(TextView)findViewById(R.id.text3);
	    	 tv[3]=(TextView)findViewById(R.id.text4);
	    	 tv[4]=(TextView)findViewById(R.id.text5);
	    	 tv[5]=(TextView)findViewById(R.id.text6);
	    	 tv[6]=(TextView)findViewById(R.id.text7);
	    	 tv[7]=(TextView)findViewById(R.id.text8);
	    	 tv[8]=(TextView)findViewById(R.id.text9);
	    	 
	    	 
	    	 
	    	 vi[0]=(ImageView)findViewById(R.id.image1);
	    	 vi[1]=(ImageView)findViewById(R.id.image2);
	    	 vi[2]=(ImageView)findViewById(R.id.image3);
	    	 vi[3]=(ImageView)findViewById(R.id.image4);
	    	 vi[4]=(ImageView)findViewById(R.id.image5);
	    	 vi[5]=(ImageView)findViewById(R.id.image6);
	    	 vi[6]=(ImageView)findViewById(R.id.image7);
	    	 vi[7]=(ImageView)findViewById(R.id.image8);
	    	 vi[8]=(ImageView)findViewById(R.id.image9);
	    	 // With no extras nothing is fetched and the dialog is never created.
	    	 Bundle extras = getIntent().getExtras();
	         if (extras != null) {
	        	searchAddress=extras.getString("address");
	        	boolean flag=checkInternetConnection();
	        	
	          	 // The dialog is shown before the worker thread starts, so the handler finds it
	          	 // there to dismiss; with no network it is closed straight away.
	          	 _progresssDialog = ProgressDialog.show(InMyAreaFriendProfile.this,"Please Wait....", "Progressing...");
	          	
	        	if (flag) {
	        		getSearchedItems();
				}
	        	else {
					Toast.makeText(this, "Internet Connection not Found", Toast.LENGTH_SHORT).show();
					_progresssDialog.dismiss();
				}
	         }
	 }
	// A horizontal swipe pages through the results, nine at a time
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downXValue=arg1.getX();
			Log.d("value of x", String.valueOf(downXValue));
			break;
		case MotionEvent.ACTION_UP:
			float currentX =arg1.getX();
			Log.d("value of x", String.valueOf(currentX));
			// Finger moved right: show the next nine from y onward.
			if (downXValue<currentX) {
				for (int i = 0; i < 9; i++) {
					if (y<inMyAreafriends.size()) {
					Log.d("x="+x,"::y = "+y+" ::z = "+z);
					
		    		 z++;
		    		FriendsList _fl=inMyAreafriends.get(y);
					tv[i].setText(_fl.name+", "+_fl.age);
					vi[i].setImageBitmap(_fl.image);
					
					y++;
					}
				}
				x=y;
			break;
			}
			if (downXValue>currentX) {
				// Left swipe steps x back to the start of the previous page. From x=20, 20%9=2, so
				// x=(20-2)-9=9 and entries 9 to 17 show. From x=18, a multiple of 9 above 9,
				// x=18-18=0 and entries 0 to 8 show. At x=9 the else branch gives 0, and any
				// negative result is clamped to 0.
				if(x%9==0 && x>9)
				x=x-18;
				else
				{x=(x-x%9)-9;}
				if (x<0)
				x=0;
				y=x;
				for (int i = 0; i < 9; i++) {
					if (y<inMyAreafriends.size()) {
					Log.d("x="+x,"::y = "+y+" ::z = "+z);
					
		    		 z++;
		    		FriendsList _fl=inMyAreafriends.get(y);
					tv[i].setText(_fl.name+", "+_fl.age);
					vi[i].setImageBitmap(_fl.image);
					
					y++;
					}
				}
				x=y;
			}
			break;
		default:
			break;
		}
		
		// Returning true consumes every event, so the button's own touch handling never sees them.
		return true;
	}


	/**
	 * Parsing and network work runs off the UI thread.
	 */
	private void getSearchedItems() {
		// The worker replaces the inMyAreafriends reference with the parser's list and then
		// signals the handler. On any exception the list keeps its earlier value, and the handler
		// still runs so the dialog closes.
		Thread wait=new Thread(new Runnable() {	
			@Override
			public void run() {
	    		Log.d(":::::::::::", searchAddress);
				MyParser PL=new MyParser(searchAddress);
				try {
	 		 		inMyAreafriends=PL.searchInMyArea();
	 		 		// Only the what code is sent; the Message object built here is not itself
	 		 		// delivered.
	 		 		Message _msg=new Message();
	 		        _msg.what=_updataResult;
	 		        _uicallback.sendEmptyMessage(_msg.what);
				} catch (Exception e) {
					Message _msg=new Message();
	 		        _msg.what=_updataResult;
	 		        _uicallback.sendEmptyMessage(_msg.what);
	 		       Log.d("in may area friend", "Exception Occured"+e);

				}
	 		  Log.d("array size", "::"+inMyAreafriends.size());
				
			}
		});
		wait.start();
	}
	 private boolean checkInternetConnection() {
			// Reports a connection only when an active network exists and is both available and
			// connected.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isAvailable()
					&& conMgr.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		}
	 public void  purchase(View v)
		{
		 SharedPreferences userdetails = this   
				   .getSharedPreferences("user", MODE_PRIVATE);
			// Only the exact stored value N opens the purchase screen; any other value, including
			// the default 0 when nothing is saved, gets the already-paid message.
			String ispaid=userdetails.getString("IsPaid", "0");
			 if (ispaid.equals("N")) {
				 Intent i=new Intent(InMyAreaFriendProfile.this,AppMainTest.class);
				 startActivity(i);
			}
			 else{
				 Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
			 }
		 }
	 public void  postwall(View v)
		{
	        // A Facebook object is built from the test app id string, then the Hackbook screen is
	        // started with a plain intent carrying no extras.
	        Facebook fbo = new Facebook(
	                        getResources().getString(R.string.FACEBOOK_ID_TEST));

	        final Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);

	        startActivity(hackbookIntent);
		}}
