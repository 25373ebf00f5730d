/*
 * Shows the conversation with the sender chosen in MessageList and lets the user delete a message
 * or reply inline under any message. The sender is copied from MessageList.messagedata when the
 * activity is constructed. onCreate loads the messages through DeleteMessageTask in mode "1". The
 * same task class deletes a message in mode "2" and sends a reply in any other mode, and its
 * onPostExecute dispatches on the returned string. replyPosition remembers which row's reply box
 * is open, so rebuilt rows keep it open.
 */
package com.normevel.application;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MessageReply extends ListActivity {
	/**
	 * Holds the URL-encoded reply copied out of the adapter, because the send branch of the task
	 * builds its URL from this field.
	 */
	String mMessage1;
	SharedPreferences userlogin;
	String address = "http://www.sample-service.example/ws/";
	/**
	 * A value of -1 means no reply box is open; otherwise it is the index of the row whose box
	 * stays visible.
	 */
	int replyPosition = -1;
	/**
	 * Read once, when this activity instance is constructed; the null check in onCreate relies on
	 * this copy.
	 */
	MessageData messagedata = MessageList.messagedata;
	
	TransactionResponse response;
	TransactionResponse responsedelete;
	ArrayList<MessageData> al = new ArrayList<MessageData>();
	private ProgressDialog _progresssDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (messagedata == null) { // the process was killed while this screen was in the background
			finish();
			return;
		}
		setContentView(R.layout.messagereply);
			AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
			LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
			
			boolean flag = checkInternetConnection();

			if(flag){
				_progresssDialog = ProgressDialog.show(MessageReply.this,"Please Wait....", "Progressing...");
				Log.d("Internet ","Working");
				DeleteMessageTask task = new DeleteMessageTask();
				
				// userlogin is set only in this connected branch. The send branch reads it, but
				// replying needs a row, and rows only exist after this load has run.
				userlogin = getSharedPreferences("user", MODE_PRIVATE);
				String userId = userlogin.getString("udid", "0");
				
				// The conversation is selected by the user's own id and the sender's fromId.
				String webservice= address+"msgListXml.php?userid="+userId+"&from_userid="+messagedata.fromId;
				// Arguments are the full URL, an unused position, and mode "1" for loading.
				task.execute(webservice,"3","1");

			}else{
				Toast.makeText(MessageReply.this, "Internet not working.", Toast.LENGTH_SHORT).show();
			}
			
			_back = (ImageView)findViewById(R.id.about_btnBack);
			_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	ChatAdapter _adapter;
	ImageView _back;
	public class ChatAdapter extends ArrayAdapter<MessageData>{
		String mMessage;
		ArrayList<MessageData> _items = new ArrayList<MessageData>();
		Context context;
		public ChatAdapter(Context context, ArrayList<MessageData> al){
			super(context, R.layout.messagereply,al);
			// The same list object as the activity's list, so removing a row in onPostExecute
			// shows after notifyDataSetChanged.
			_items = al;
			this.context = context;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MessageData chatMessage = _items.get(position);
			final DeleteMessageTask task =  new DeleteMessageTask();
			View v;
			// convertView is ignored; every call inflates a new row and a new holder.
			final ViewHolder _holder = new ViewHolder();
			LayoutInflater  layinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			String date = chatMessage.date;
			Calendar currentDate = Calendar.getInstance();
			SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd");
	           String dateNow = formatter.format(currentDate.getTime());
	           
	           // The date needs at least 16 characters. If its first ten characters match today's
	           // "yyyy-MM-dd" text, the row shows "Today" followed by characters 10 to 16, such as
	           // " 14:05"; otherwise it shows the first 16 characters.
	           String	messageDate =date.substring(0,10);
           
           String showDate;
           if(dateNow.equalsIgnoreCase(messageDate)){
	          showDate = "Today"+date.substring(10, 16);
	           System.out.println("Now the date is :=>  "+"Today"+date.substring(10, 16));
			}
			else{
				showDate = date.substring(0, 16);
			}
           final int _position = position;
			
			v = layinflater.inflate(R.layout.messagereplyitem, parent, false);
			_holder._name = (TextView)v.findViewById(R.id.messagereply_friendname);
			_holder._message = (TextView)v.findViewById(R.id.messagereply_txtmessage);
			_holder._delete = (ImageView)v.findViewById(R.id.messagereply_delete);
			_holder._reply = (TextView)v.findViewById(R.id.messagereply_replytxt);
			
			
			// Rows rebuilt by the list reopen the reply box only for replyPosition.
			if(replyPosition != _position){
				_holder._reply.setVisibility(View.GONE);
			}
			else{
				_holder._reply.setVisibility(View.VISIBLE);
				_holder._reply.requestFocus();
			}
			
			_holder._delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean flag = checkInternetConnection();

					if(flag){
						_progresssDialog = ProgressDialog.show(MessageReply.this,"Please Wait....", "Progressing...");
						Log.d("Internet ","Working");
						DeleteMessageTask task = new DeleteMessageTask();
						
						// The message id, the row index and mode "2" are passed for a delete.
						String messageid = _items.get(_position).messageId;
						String positiond = _position+"";
						task.execute(messageid,positiond,"2");
		
					}else{
						Toast.makeText(MessageReply.this, "Internet is not working", Toast.LENGTH_SHORT).show();
					}
							
				}
			});
			
			_holder._message.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					_holder._reply.setVisibility(View.VISIBLE);
					_holder._reply.requestFocus();
					// Recording the row here lets a rebuilt row reopen its box.
					replyPosition = _position;
				}
			});
			
			_holder._reply.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// If the event is a key-down event on the "enter" or D-pad centre button
					if ((event.getAction() == KeyEvent.ACTION_DOWN)){
						switch (keyCode){
						
						case KeyEvent.KEYCODE_ENTER:
						case KeyEvent.KEYCODE_DPAD_CENTER:
							
							// The text is trimmed and then URL-encoded as UTF-8, so "hi there"
							// becomes "hi+there". If that fails, only spaces are replaced with
							// %20.
							mMessage = _holder._reply.getText().toString().trim();
							try {
								mMessage = URLEncoder.encode(mMessage, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								mMessage = mMessage.replaceAll(" ", "%20");
							}
							// Copied to the activity field because the task reads mMessage1, not
							// the adapter's own mMessage.
							mMessage1 = mMessage;
							
							// Text that is empty after trimming stays empty when encoded, so the
							// empty-message toast is chosen before connectivity is considered.
							if(!mMessage.equalsIgnoreCase("") && checkInternetConnection())
							
							{
									
								_progresssDialog = ProgressDialog.show(MessageReply.this,"Please Wait....", "Progressing...");
									
								DeleteMessageTask task = new DeleteMessageTask();
								// The position argument is empty because the send branch never
								// reads it.
								task.execute(mMessage,"","3");
									
								_holder._reply.setVisibility(View.GONE);
								// Reset so that rows rebuilt later do not reopen the box.
								replyPosition = -1;
							}
							else{Toast.makeText(MessageReply.this, mMessage.equals("") ? "Can not send empty messages." : "Internet is not working", 
									Toast.LENGTH_SHORT).show();
								_holder._reply.setText("");
							}
							break;
						}
					}
					// Returning false lets the key event continue to the text view's default
					// handling.
					return false;
				}
				
				
			});
			// The _name field displays the formatted date, not a name.
			_holder._name.setText(showDate);
			_holder._message.setText(chatMessage.message);
			
			
			return v;
		}
	}
	
	class ViewHolder{
		public TextView _name;
		public TextView _message;
		public ImageView _delete;
		public TextView _reply;
	}
	
	
	/**
	 * Same check as in MessageList: an active network that is both available and connected.
	 */
	private boolean checkInternetConnection(){
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			Log.d("Internet ", "Working");
			flag = true;
		}
		return flag;
	}
	
			/**
			 * Opens AppMainTest only when IsPaid is "N"; the default "0" leads to the already-paid
			 * toast.
			 */
			public void purchase(View v) {
		SharedPreferences prefs		= getSharedPreferences("user", Context.MODE_PRIVATE);    
		String IsPaid = prefs.getString("IsPaid", "0");    
		if (IsPaid.equals("N")) {
			Intent i;		
			i = new Intent(MessageReply.this, AppMainTest.class);		
			startActivity(i);
		}else{
			Toast.makeText(MessageReply.this, 
					"You have already paid for this", 
					Toast.LENGTH_SHORT).show();
		}
	}
	public void postwall(View v) {		
		@SuppressWarnings("unused")
		Facebook facebook = new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));
		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);		
		startActivity(hackbookIntent);
	}
	// urls: [0] request data, [1] row position, [2] "1" load, "2" delete, otherwise send reply
	private class DeleteMessageTask extends AsyncTask<String, Void, String> {
		/**
		 * position is kept for onPostExecute; webService is used only inside doInBackground.
		 */
		String position,webService;
		@Override
		protected String doInBackground(String... urls) {
			
			String url = urls[0];
			position = urls[1];
			webService= urls[2];
		
			// In mode "1", urls[0] is already a full URL; only its spaces are replaced.
			if(webService.equals("1")){
				Log.d("Adress",url);
				url = url.replaceAll(" ", "%20");
				MyParser PL = new MyParser(url);
				try {
					Log.d("Entered in try","Try Block" + url);
					// If the parser throws, the list keeps its previous value and "1" is still
					// returned, so an adapter is installed on that list.
					al = PL.getUserWiseMessages();
				}
				catch(Exception e){
					Log.d("SignIn Parser","Exception:"+e);
				}
				
				return "1";
			}else if(webService.equals("2")){
				// In mode "2", urls[0] is only a message id, which is appended to the delete page
				// URL.
				url = address+"DeleteMsgXml.php?msgid="+url;
				Log.d("Adress",url);
				url = url.replaceAll(" ", "%20");
				responsedelete = null;
				MyParser PL = new MyParser(url);
				try {
					Log.d("Entered in try","Try Block" + url);
					responsedelete = PL.deletemessage();
				}
				catch(Exception e){
					Log.d("SignIn Parser","Exception:"+e);
				}
				
				// Returns "2" only when a response was parsed; otherwise the returned sentence is
				// shown as a toast.
				return responsedelete != null ? "2" : "Server is not responding. Please try again after some time.";
			}
			else{
				final String userId = userlogin.getString("udid", "0");
				
				// The sender of the open conversation receives the reply, using the
				// already-encoded mMessage1 and a fixed device_type of 2.
				String ping = address+"PostChatXml.php?from_userid="+userId+"&to_userid="+messagedata.fromId+"&message="+mMessage1+"&device_type=2";
				response = null;
				MyParser  PL= new MyParser(ping);
				try {
					 response = PL.sendMessage();
					Log.d("ArrayListSize","::::::::::::::::::::::::::::");
				}
				catch(Exception e){
					Log.d("Chat Activity","Exception Occured"+e);
				}
				// The server's Message text becomes the result and is shown as a toast by
				// onPostExecute.
				return response != null ? response.Message : "Server is not responding. Please try again after some time.";
			}
		}
		@Override
		protected void onPostExecute(String result) {
			if(_progresssDialog.isShowing())
				_progresssDialog.dismiss();
			// "1" installs a fresh ChatAdapter on the loaded list, "2" removes the deleted row,
			// and any other string is shown to the user.
			if(result.equals("1")){
				_adapter = new ChatAdapter(MessageReply.this, al);
				setListAdapter(_adapter);
			}else if(result.equals("2")){
				int i = Integer.parseInt(position.trim());
				MessageData moveOn = al.get(i);
				al.remove(i);
				_adapter.notifyDataSetChanged();
				Toast.makeText(MessageReply.this, responsedelete.Message, Toast.LENGTH_SHORT).show();
				// When the last message is deleted, MessageList is started so it refetches; this
				// screen is not finished here.
				if(al.size()==0)
				{
					Intent intent = new Intent(MessageReply.this,MessageList.class);
					startActivity(intent);
				}
			}else{
				Toast.makeText(MessageReply.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	 }
	
	
}
