/*
 * Shows one received message, taken from the static MessageList.messagedata, with the sender's
 * name, age, country and photo, and lets the user accept the sender, block them, delete the
 * message or reply to it. An accepted sender is stored in the "user" SharedPreferences under a key
 * equal to their id, and the message text is shown only when that key holds the sender's id.
 * Network work runs off the UI thread: two Threads post result codes to the _uicallback Handler,
 * and DeleteMessageTask handles both delete and reply, leaving its results in fields that
 * onPostExecute reads. Each server call is a query-string URL built on address and handed to
 * MyParser.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class ReceiveMessage1 extends Activity{

	TextView txtName;
	TextView txtAge;
	TextView txtCountry;
	TextView txtMessage;
	TextView txtMessageSender;
	TextView title;
	
	 /**
	  * Base URL of the web service; each request adds a script name and a query string to it.
	  */
	 String address="http://www.service.example/ws/";
	
	 ImageView image;
	 ImageView butAccept;
	 ImageView butReject;
	 ImageView btnBack;
	 ImageView btnDelete;
	
	 /**
	  * Results written by background code and read later on the UI thread, from the Handler or
	  * from onPostExecute; null means no parsed response.
	  */
	 TransactionResponse response;
	 TransactionResponse response1;
	 TransactionResponse responsedelete;
	 TransactionResponse reply;
	 
	 Button blocked,favs,home,message,settings;
	 
	 Connec con;
	 
	 SharedPreferences userlogin;
	 Intent i;
	 
	 /* UIThread and Thread message codes */
	 public static final int _updataResult = 1;
	
	 public static final int _updataResult1 = 2;
	 public static final int _updataResult2 = 3;
	
	 /**
	  * One dialog shared by the delete, reply and block actions; it is replaced each time one of
	  * them shows a new dialog.
	  */
	 private ProgressDialog _progresssDialog;
	
	/**
	 * Read once when the activity object is built, so it is whatever MessageList held before this
	 * screen was created.
	 */
	MessageData messagedata=MessageList.messagedata;
	public static ArrayList<RecievedmsgData> _array;
	
	 EditText _reply;
	 String url;
	
	 /* Blocks the sender of this message on the server */
	 Thread _thread3 = new Thread() 
		{
		  // Builds the block request from the current user's "udid" (default "0") and the sender's
		  // fromId, then parses it with unblockUser. If parsing throws, response1 keeps its
		  // earlier value, null on first use. The result code is sent in every case, so the
		  // Handler always shows a toast.
		  public void run() 
		    {
		      String userId=userlogin.getString("udid", "0");
		      Log.d("UDID","UDID IS:::"+userId);
		      
		      String to_userid = messagedata.fromId;
		      String url=address+"blockuserXML.php?"+"userid="+userId+"&block_user_id="+to_userid+"&block=1";
		      Log.d("Block Address",url);
		    	  
			  MyParser PL=new MyParser(url);
			  try 
			  {
			    response1=PL.unblockUser();
			    Log.d("ArrayListSize","::::::::::::::::::::::::::::"+response1.Success);
			  } 
			  catch (Exception e) 
			  {
				Log.d("chat", "Exception Occured"+e);
			  }
			
			  	// Only the code in what is used; sendEmptyMessage passes that code, not this
			  	// Message object.
			  	Message _msg = new Message();
			 	_msg.what = _updataResult2;
			
			 	_uicallback.sendEmptyMessage(_msg.what);
			}			
		};

	    Thread _thread = new Thread() 
		{
		  // Does no network work; it only posts _updataResult so that the paid-status check runs
		  // on the UI thread through the Handler.
		  public void run() 
		    {
				   Message _msg = new Message();
				   _msg.what = _updataResult;
			 	   _uicallback.sendEmptyMessage(_msg.what);
			
			}			
		};
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivemessage1);
		
		// Banner ad added to the mm1 layout and loaded at once.
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
        LinearLayout layout = (LinearLayout)findViewById(R.id.mm1); 
        layout.addView(adView);   
        adView.loadAd(new AdRequest());
		
		// The "user" preferences hold the udid, the IsPaid flag and the ids of accepted senders.
		userlogin=getSharedPreferences("user",MODE_PRIVATE);
	    MessageData currentMessage=MessageList.messagedata;
		txtName =(TextView)findViewById(R.id.receivemessage1_txtName);
		txtAge = (TextView)findViewById(R.id.receivemessage1_txtGender);
		txtCountry = (TextView)findViewById(R.id.receivemessage1_txtCountry);
		txtMessageSender = (TextView)findViewById(R.id.receivemessage1_txtName1);
		txtMessage = (TextView)findViewById(R.id.receivemessage1_txtMessage);
		image=(ImageView)findViewById(R.id.receivemessage1_img1);
		butAccept=(ImageView)findViewById(R.id.receivemessage1_butAccept);
		butReject=(ImageView)findViewById(R.id.receivemessage1_butReject);
		btnBack=(ImageView)findViewById(R.id.receivemessage1_back);
		btnDelete=(ImageView)findViewById(R.id.receivemessage1_delete);
		 
		_reply=(EditText)findViewById(R.id.receivemessage1_reply);
		
		btnDelete.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// Second argument "1" selects the delete branch of the task; the first argument is
				// read but not used by that branch.
				_progresssDialog = ProgressDialog.show(ReceiveMessage1.this, "Please Wait....", "Progressing...");
					new DeleteMessageTask().execute("1","1");
			}
		});
		
	    txtName.setText(messagedata.from);
		 txtAge.setText(messagedata.age);
		
		txtCountry.setText(messagedata.country);
		txtMessageSender.setText(messagedata.from+" sent you message");
		txtMessage.setText(messagedata.message);
		
		
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		
		// Spaces become %20 before the photo URL is loaded, and the view's tag is set to that same
		// URL.
		String _imgurl=messagedata.photo.replaceAll(" ", "%20");
		image.setTag(_imgurl);
		imageLoader.DisplayImage(_imgurl,this,image);
		
		// Acceptance is stored as key fromId with value fromId, so the check passes only once this
		// sender has been accepted. Example: after accepting sender "57", getString("57","0")
		// gives "57", which equals fromId, so the text shows and the buttons hide; before that it
		// gives "0".
		String friendId=userlogin.getString(messagedata.fromId,"0");
		Toast.makeText(this, "friendId"+friendId,Toast.LENGTH_SHORT);
		if(friendId.equals(currentMessage.fromId))
		{
			txtMessage.setVisibility(View.VISIBLE);
			butAccept.setVisibility(View.GONE);
			butReject.setVisibility(View.GONE);
		}
		
		else
		{
			// Text stays hidden until the user accepts the sender.
			txtMessage.setVisibility(View.GONE);
		}
		
		butAccept.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				
				// Writes the sender id under its own key so the check in onCreate passes the next
				// time this sender's message is opened; commit writes it at once.
				SharedPreferences.Editor edit = userlogin.edit();
				edit.putString(messagedata.fromId,messagedata.fromId);
				edit.commit();
				txtMessage.setVisibility(View.VISIBLE);
				butAccept.setVisibility(View.GONE);
				butReject.setVisibility(View.GONE);
				
			}
		});
		
		butReject.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				
					// The block request is sent only when a network is up, but finish() runs
					// either way, so the screen closes before the block result toast appears.
					boolean flag=checkInternetConnection();
				 	
				  	if (flag==true) 
					{
						_progresssDialog = ProgressDialog.show(ReceiveMessage1.this, "Please Wait....", "Progressing...");
					    _thread3.start();
					}    
					finish();
			}
		});
		
		btnBack.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		txtMessage.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// Tapping the message text reveals the reply box and moves focus to it.
				_reply.setVisibility(View.VISIBLE);
				_reply.requestFocus();
			}
		});
		
		_reply.setOnKeyListener(new OnKeyListener() 
		{
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) 
			{

				// Only key-down is handled, so one press of Enter or the D-pad centre sends one
				// reply, not one for down and one for up.
				if (arg2.getAction() == KeyEvent.ACTION_DOWN) 
				{
					switch (arg1) 
					{
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
					{	
						// Uri.encode makes the trimmed text safe inside the query string, e.g. "hi
						// there" becomes "hi%20there"; empty text stays empty after encoding.
						final String mMessage = Uri.encode(_reply.getText().toString().trim());
						
						if(!mMessage.equalsIgnoreCase("") && checkInternetConnection())
						{
							_progresssDialog = ProgressDialog.show(ReceiveMessage1.this, "Please Wait....", "Progressing...");
							// Second argument "3" selects the reply branch; the encoded text is
							// the message sent.
							new DeleteMessageTask().execute(mMessage,"3");
							_reply.setVisibility(View.GONE);
						}
						else
						{
							// An empty message takes priority in the text, so with no text and no
							// network the user sees "Can not send empty messages."
							Toast.makeText(ReceiveMessage1.this, mMessage.equals("")?"Can not send empty messages.":"Internet is not working", Toast.LENGTH_SHORT).show();
						}
						
					}
					break;

					default:
						break;
					}

				}
				// Returns false in every case so the key event still reaches the EditText's own
				// handling.
				return false;
			}
		});
		
		
		// Bottom tab bar; the messages tab gets the active drawable because this screen belongs to
		// messages.
		home=(Button)findViewById(R.id._home);
		message=(Button)findViewById(R.id._messages);
		favs=(Button)findViewById(R.id._favs);
		blocked=(Button)findViewById(R.id._blocked);
		settings=(Button)findViewById(R.id._settings);
		
		home.setBackgroundResource(R.drawable.tabhome);
		message.setBackgroundResource(R.drawable.tabmessageactive);
		favs.setBackgroundResource(R.drawable.tabfavs);
		blocked.setBackgroundResource(R.drawable.tabblocked);
		settings.setBackgroundResource(R.drawable.tabsettings);
		
		home.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				// Each tab opens its screen and finishes this one.
				i = new Intent(ReceiveMessage1.this,Home.class);
				startActivity(i);
				finish();
				
			}
		});
		
		message.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				i = new Intent(ReceiveMessage1.this,MessageList.class);
				startActivity(i);
				finish();
				
			}
		});
		
		favs.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				i = new Intent(ReceiveMessage1.this,Favs.class);
				startActivity(i);
				finish();
				
			}
		});
		
		blocked.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				i = new Intent(ReceiveMessage1.this,Blocked.class);
				startActivity(i);
				finish();
				
			}
		});
		
		settings.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				i = new Intent(ReceiveMessage1.this,Settings.class);
				startActivity(i);
				finish();
				
			}
		});
		
		  // The paid check runs only when a network is up; with no network no purchase dialog is
		  // shown.
		  boolean flag=checkInternetConnection();
		
		 
		 if (flag==true) 
			{
				    _thread.start();
			}
	
	}
	
	@Override
	protected void onPause() 
	{
		// Any pause, including opening a tab or the purchase screen, ends this activity, so it
		// never resumes with stale message data.
		super.onPause();
		
		finish();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may touch views.
	 */
	Handler _uicallback = new Handler()
    {
        public void handleMessage(Message msg) 
        {
	           	switch (msg.what) 
	            {
		          
	            	case ReceiveMessage1._updataResult:
	            	{	
	            		// IsPaid defaults to "" here, so the dialog appears only for a stored "N",
	            		// in any case.
	            		userlogin = getSharedPreferences("user", 0);
	    				String isPaid = userlogin.getString("IsPaid", "");
	    				
	    				if (isPaid.equalsIgnoreCase("N")==true) 
	    				{
	    					final Dialog dialog = new Dialog(ReceiveMessage1.this);
    					
		    		    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    		    	dialog.setContentView(R.layout.reply);
		    		    	// Not cancelable, so the user must press cancel or ok.
		    		    	dialog.setCancelable(false);
		    		    	((TextView)dialog.findViewById(R.id.reply_message)).setText("Please purchase to see the messages.");
		    		    	
		    		    	ImageView cancel = (ImageView)dialog.findViewById(R.id.reply_cancel);
		    		    	cancel.setOnClickListener(new OnClickListener() 
		    		    	{
								@Override
								public void onClick(View v) 
								{
									// Cancel closes the dialog and leaves the screen without
									// showing the message.
									dialog.dismiss();
									finish();
								}
							});
		    		    	
		    		    	ImageView ok = (ImageView)dialog.findViewById(R.id.reply_ok);
		    		    	ok.setOnClickListener(new OnClickListener() 
		    		    	{
								@Override
								public void onClick(View v) 
								{
									// Opens the purchase screen; starting it pauses this activity,
									// and onPause then finishes it.
									Intent i = new Intent(ReceiveMessage1.this,AppMainTest.class);
            						startActivity(i);
									dialog.dismiss();
									
								}
							});
		    					dialog.show();
	    				}
	            			
	            	}
	            	break; 
	            	
	            	case ReceiveMessage1._updataResult2:
	            	{
	            		// Any parsed response counts as a successful block; a null response1 gives
	            		// the server-failure text.
	            		Toast.makeText(ReceiveMessage1.this,response1!=null?"You will not receive messages from this user anymore.":"Server is not responding. Please try again after some time.",Toast.LENGTH_LONG).show();
	            		
	            	}
	            	break;
	            	
	            	}
         }
     };
	
    /* Deletes the message when the second argument is "1", otherwise posts the first argument as a reply */
    private class DeleteMessageTask extends AsyncTask<String, Void, String> 
	{
        @Override
		protected String doInBackground(String... message) 
		{
			String reply = message[0];
			
			if(message[1].equals("1"))
			{
			String url;
			// The message is picked by messagedata.messageId.
			url=address+"DeleteMsgXml.php?"+"msgid="+messagedata.messageId;  
			
				Log.d("Adress",url);
			
			// Spaces are encoded after logging, so the log shows the raw URL.
			url=url.replaceAll(" ", "%20");
			MyParser PL=new MyParser(url);
				try 
				{
					Log.d("Entered in try", "Try Block"+url);
					responsedelete=PL.deletemessage();
					
				} 
				catch (Exception e) 
				{
					Log.d("SignIn Parser","Exception:"+e);
				}
				 // "1" is returned even when parsing failed; onPostExecute tells success from
				 // failure by whether responsedelete is null.
				 return "1";
			}
			
			else
			{
			      // Sender id is this user's "udid", default "0"; the receiver is the original
			      // sender.
			      String userId=userlogin.getString("udid", "0");
			      
				 // reply was encoded with Uri.encode before the task started, so it goes into the
				 // URL as is; device_type is always "2".
				 String url=address+"PostChatXml.php?"+"from_userid="+userId+"&to_userid="+messagedata.fromId+"&message="+reply+"&device_type="+"2";
				 Log.d("Address",url);
				  // Cleared first so a response from an earlier reply is not reported for this
				  // one.
				  response=null;
				  MyParser PL=new MyParser(url);
				  try 
				  {
				   response=PL.sendMessage();
				   Log.d("ArrayListSize","::::::::::::::::::::::::::::");
				  } 
				  catch (Exception e) 
				  {
					Log.d("Chat Activity", "Exception Occured"+e);
				  }
				 return "3";
			}
		}

        @Override
        protected void onPostExecute(String result) 
        {
        	// Both callers show the dialog before starting the task, so it is present here.
        	if (_progresssDialog.isShowing()) 
        	{
    			_progresssDialog.dismiss();
    		}
            
        	// A successful delete closes the screen, since the message it showed is gone.
        	if(result.equals("1") && responsedelete!=null)
        	{
	            Toast.makeText(ReceiveMessage1.this,responsedelete.Message, Toast.LENGTH_SHORT);
	            finish();
        	}
        	else if(result.equals("1"))
        	{
        		Toast.makeText(ReceiveMessage1.this,"Server is not responding. Please try again after some time.",Toast.LENGTH_SHORT).show();
        	}
        	
        	if(result.equals("3"))
        	{
        		// Shows the server's own Message text for a reply, or a fixed failure text when
        		// nothing was parsed.
        		Toast.makeText(ReceiveMessage1.this, response!=null?response.Message:"Server is not responding. Please try again after some time.",Toast.LENGTH_SHORT).show();
        		
        	}
            
        }
    }
	
	
	private boolean checkInternetConnection() 
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	  
	  	if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) 
		{
			Log.d("Internet ","Working");
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	public void purchase(View v)
	{
		SharedPreferences userlogin = getSharedPreferences("user", 0);
		String isPaid = userlogin.getString("IsPaid", "0");
		if (isPaid.equals("N")) 
		{
			Intent i = new Intent(ReceiveMessage1.this, AppMainTest.class);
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
