/*
 * Shows the profile of the user held in the static InMyAreaFriends.friendInfo and sends that user
 * one of three preset messages. Tapping a preset stores its URL-ready text in _message and
 * highlights it. The send button then posts the text to PostChatXml.php on a background thread and
 * shows the server's reply on the UI thread. Connectivity is checked once in onCreate, and the
 * screen closes at once if friendInfo is null.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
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

public class SendMessage1 extends Activity{
	
      ImageView imgPhoto;
      ProgressDialog _progresssDialog;
      
      /**
       * Stays null until a preset is tapped; the send button will not send while it is null.
       */
      String _message;
      
      TextView txtName;
      TextView txtAge;
      TextView txtCountry;
      TextView txtandName;
      TextView _txt1,_txt2,_txt3;
      
      ImageView back;
      
      Button butSendMessage;
      
      /**
       * Source of every profile field on this screen; taken from the static friendInfo in
       * onCreate.
       */
      FriendsList friendList;
      TransactionResponse response;
      
  	 String address="http://www.service.example/ws/";
  	 String macAddress;

  	 /**
  	  * Assigned only when the send button is pressed.
  	  */
  	 SharedPreferences userlogin;
  	 
  	 String TAG="SEND MESSAGES";
  	 
  	 static final String[] MESSAGES = new String[] { "Hey!","Just noticed you, thought I'd say Hello!","Don't waste all that good eye contact! Come say hello :)"};
  	 
      @Override
      protected void onCreate(Bundle savedInstanceState) 
      {
             // Ad banner, layout and preset handlers are all set up before any message can be
             // chosen.
             super.onCreate(savedInstanceState);
             setContentView(R.layout.sendmessage1);
             
             AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
             LinearLayout layout = (LinearLayout)findViewById(R.id.mm1); 
             layout.addView(adView);   
             adView.loadAd(new AdRequest());
             		
            friendList=InMyAreaFriends.friendInfo;
            if (friendList == null) // the process was killed while this screen was in the background
            {
            	finish();
            	return;
            }
            Log.d("TextBox",":::::::::::::::::::::::"+txtAge+":::::::::::::::::");
            
            Log.d("friendInfo",":"+friendList.age+":"+friendList.name+":"+friendList.country);
            
             txtName=(TextView)findViewById(R.id.sendmessage1_txtName);
             txtCountry=(TextView)findViewById(R.id.sendmessage1_txtCountry);
             txtAge=(TextView)findViewById(R.id.sendmessage1_txtGender);
             imgPhoto = (ImageView)findViewById(R.id.sendmessage1_img1);
             txtandName=(TextView)findViewById(R.id.sendmessage1_txtName1);
             butSendMessage=(Button)findViewById(R.id.sendmessage1_btnSend);
             
     	     back=(ImageView)findViewById(R.id.sendmessage1_Back);
    	     // Back only closes this screen.
    	     back.setOnClickListener(new OnClickListener() 
    	     {
    			public void onClick(View v) 
    			{
    				finish();
    			}
    		});
             
             
             Log.d("TextBox",":::::::::::::::::::::::"+txtAge+":::::::::::::::::");
             
             String name=friendList.name;
             String age=friendList.age;
             String country=friendList.country;
             String gender=friendList.gender;
             
             // The three preset messages; their text comes from the layout.
             _txt1 = (TextView)findViewById(R.id.sendmessage1_txt1);
             _txt2 = (TextView)findViewById(R.id.sendmessage1_txt2);
             _txt3 = (TextView)findViewById(R.id.sendmessage1_txt3);
             
             _txt1.setOnClickListener(new OnClickListener() 
             {
            	 @Override
	            	public void onClick(View arg0) 
            	    {		
            		// Trims the text and turns spaces into %20 so it can go into the query string;
            		// e.g. "Come say hello" becomes "Come%20say%20hello". Other characters are
            		// left as they are.
            		_message=_txt1.getText().toString().trim().replaceAll(" ", "%20");
     				Log.d("_message",":::::::::::::::::::::::"+_message+":::::::::::::::::");
     				
     				// The tapped preset gets the selected drawable and the other two the plain
     				// one, so only one looks selected.
     				_txt1.setBackgroundResource(R.drawable.roundbutton);
           		    _txt2.setBackgroundResource(R.drawable.roundbuttonbackground);
           	    	_txt3.setBackgroundResource(R.drawable.roundbuttonbackground);
            		
            		
	            	}
             });
             
             _txt2.setOnClickListener(new OnClickListener() 
             {
            	 @Override
            	 public void onClick(View arg0) 
            	 {		
            		_message=_txt2.getText().toString().trim().replaceAll(" ", "%20");
     				Log.d("_message",":::::::::::::::::::::::"+_message+":::::::::::::::::");
     				
            		 _txt2.setBackgroundResource(R.drawable.roundbutton);
            		 _txt1.setBackgroundResource(R.drawable.roundbuttonbackground);
            		 _txt3.setBackgroundResource(R.drawable.roundbuttonbackground);
            		 	
            		
            		}
            	});
             
             _txt3.setOnClickListener(new OnClickListener() 
             {
            	 @Override
            	 public void onClick(View arg0) 
            	 {		
            		_message=_txt3.getText().toString().trim().replaceAll(" ", "%20");
     	    	    Log.d("_message",":::::::::::::::::::::::"+_message+":::::::::::::::::");
            		_txt3.setBackgroundResource(R.drawable.roundbutton);
           		    _txt1.setBackgroundResource(R.drawable.roundbuttonbackground);
           	    	_txt2.setBackgroundResource(R.drawable.roundbuttonbackground);		
            		}
             });

ImageLoader imageLoader = new ImageLoader(getApplicationContext()); 
	
	// Reads the static object directly; it is the same object as friendList.
	String _imgurl=InMyAreaFriends.friendInfo.photo.replaceAll(" ", "%20");
	
    imageLoader.DisplayImage(_imgurl,this,imgPhoto);
    
    imgPhoto.setTag(_imgurl);
             
             txtName.setText(name);
             
 			// Age and gender share one view, e.g. "25" and "F" give "25, F".
 			txtAge.setText(age+", "+gender);
             
             txtCountry.setText(country);
             
             txtandName.setText("Say hi! to "+friendList.name);
       	  
             // Checked once here and captured by the send listener, so a network change after
             // onCreate does not change what the button does.
             boolean flag=checkInternetConnection();
				
			 Log.d("Bundle",":::::::::::::::::::::::"+country+":::::::::::::::::");
             
             butSendMessage.setOnClickListener(new OnClickListener() 
             {
            		@Override
        			public void onClick(View v) 
        			{			
        				
                 		// Three outcomes: no preset chosen, send, or no network.
                 		if (_message == null) 
                 			Toast.makeText(SendMessage1.this, "Select one message", Toast.LENGTH_SHORT).show();
                 		else if (flag == true) 
        				{
                 		
        				// A local dialog that the background thread's UI runnable dismisses when
        				// the request ends.
        				final ProgressDialog _progresssDialog = ProgressDialog.show(SendMessage1.this, "Please Wait....", "Progressing...");
        				
        				userlogin =getSharedPreferences("user",MODE_PRIVATE);
        				
        				String favuserid=friendList.userid;
        				
        				// Sender is this user's "udid", default "0"; the receiver is
        				// friendList.userid.
        				String userId=userlogin.getString("udid", "0");
        				final String url=address+"PostChatXml.php?"+"from_userid="+userId+"&to_userid="+favuserid+"&message="+_message+"&device_type="+"2";
        				url.replaceAll(" ", "%20");
        				Log.d(TAG,url);
        				// Cleared first so a response from an earlier send is not shown for this
        				// one.
        				response=null;
        				new Thread() 
        				{
        				 public void run() 
        				 {
        				// The request and parsing run on this new thread; an exception leaves
        				// response null.
        				MyParser PL=new MyParser(url);
        				  try 
        				  {
        				   response=PL.sendMessage();
        				   
        				  } 
        				  catch (Exception e) 
        				  {
        					Log.d(TAG, "Exception Occured"+e);
        				  }
        				  // Dismissing the dialog and showing the toast are view work, so they go
        				  // to the UI thread.
        				  runOnUiThread(new Runnable() 
        				  {
        				   public void run() 
        				   {
        				  _progresssDialog.dismiss();
                 	// Shows the server's Message text, or a fixed failure text when nothing was
                 	// parsed.
                 	Toast.makeText(SendMessage1.this,response!=null?response.Message:"Server is not responding. Please try again after some time.",Toast.LENGTH_LONG).show();
        				   }
        				  });
        				 }
        				}.start();
        				}
                 		else
                 			Toast.makeText(SendMessage1.this, "Internet is not working", Toast.LENGTH_SHORT).show();

        		}

             });

      }
           
      private boolean checkInternetConnection() 
      {
    		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	  
    	  	if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) 
    		{
    			return true;
    		} 
    		else 
    		{
    			return false;
    		}
    	}

  	public void purchase(View v)
	{
		String isPaid = getSharedPreferences("user", 0).getString("IsPaid", "0");
		if (isPaid.equals("N")) 
		{
			Intent i = new Intent(SendMessage1.this, AppMainTest.class);
			startActivity(i);
		}
		else
			Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
	}
public void postwall(View v) 
	{
		new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));
		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);

		startActivity(hackbookIntent);
	}
}
