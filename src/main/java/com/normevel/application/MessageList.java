/*
 * Shows the messages the signed-in user has received, in a list screen with an ad banner and a
 * five-button tab bar. onCreate checks connectivity, shows a progress dialog and starts a
 * background thread. The thread reads the stored user id, fetches the received-message list and
 * posts a code to a main-thread Handler, which dismisses the dialog and either installs a
 * LazyAdapter or shows a "no message" toast. Tapping a row hands the row to the next screen
 * through the static messagedata field. Tapping a row's block icon runs BlockUserTask, which calls
 * the block service and removes that row.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;

public class MessageList extends ListActivity {
	/**
	 * Codes checked in the switch of _uicallback; the fetch thread always sends _updataResult.
	 */
	public static final int _updataResult = 1;
	public static final int _updataResult1 = 2;
	
	Button home,message,favs,blocked,settings;
	TextView title;
	private ProgressDialog _progresssDialog;
	Intent i;
	SharedPreferences userlogin;
	FriendsList friendList;
	TextView _title ;
	TransactionResponse response,response1;
	TransactionResponse responsedelete;
	/**
	 * Base of every web-service URL this screen builds; page names and query strings are appended
	 * to it.
	 */
	String address = "http://www.sample-service.example/ws/";
	/**
	 * Row handed to MessageReply or ReceiveMessage1. It is set just before startActivity, and
	 * MessageReply copies it in a field initializer, so it must be assigned before the next screen
	 * is created.
	 */
	static MessageData messagedata;
	/**
	 * Replaced as a whole by the fetch thread. LazyAdapter is given this same list object, so the
	 * removal in BlockUserTask shows on screen after notifyDataSetChanged.
	 */
	ArrayList<MessageData> al = new ArrayList<MessageData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivemessage);
		
		// The banner is added into the mm1 layout and its ad is requested at once.
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		title = (TextView)findViewById(R.id.messageListTitle);
		title.setText("Message");
		
		home = (Button)findViewById(R.id._home);
		message = (Button)findViewById(R.id._messages);
		favs = (Button)findViewById(R.id._favs);
		blocked = (Button)findViewById(R.id._blocked);
		settings = (Button)findViewById(R.id._settings);
		
		// Only the Messages tab gets the active drawable, marking this screen as the current tab.
		home.setBackgroundResource(R.drawable.tabhome);
		message.setBackgroundResource(R.drawable.tabmessageactive);
		favs.setBackgroundResource(R.drawable.tabfavs);
		blocked.setBackgroundResource(R.drawable.tabblocked);
		settings.setBackgroundResource(R.drawable.tabsettings);
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i = new Intent(MessageList.this,Home.class);
				startActivity(i);
				finish();
			}
		});
		
		message.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping Messages again starts a fresh MessageList and finishes this one, which
				// fetches the list from the server again.
				i = new Intent(MessageList.this,MessageList.class);
				startActivity(i);
				finish();
			}
		});
		favs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other tabs, Favs does not finish this screen, so pressing back
				// returns here.
				i = new Intent(MessageList.this,Favs.class);  
				startActivity(i);
			}
		});
		blocked.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i = new Intent(MessageList.this,Blocked.class);
				startActivity(i);
				finish();
			}
		});
		settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i = new Intent(MessageList.this,Settings.class);
				startActivity(i);
				finish();
			}
		});
		
		
		// Without a connection nothing is fetched and no dialog is shown, so the list simply stays
		// empty.
		boolean flag = checkInternetConnection();

		if(flag){
			// The dialog has to exist before the thread starts, because the handler dismisses it
			// when the thread reports back.
			_progresssDialog = ProgressDialog.show(MessageList.this,"Please Wait....", "Progressing...");
			Log.d("Internet ","Working");
			_thread.start();
		}
		
		
	}
	/**
	 * Created once with the activity and started only from onCreate; a Java Thread can be started
	 * only once, so calling start again would throw IllegalThreadStateException.
	 */
	Thread _thread = new Thread(){
		public void run(){
			Log.d("MArayAdapter","Stated:::::Address ::::Genetrated::Stating:::::::::::::");
			
			userlogin = getSharedPreferences("user", MODE_PRIVATE);
			// If no "udid" is stored, the empty default is sent as an empty userid parameter.
			String userId = userlogin.getString("udid", "");
			Log.d("UDID","UDID IS:::"+ userId);
			
			String	messageListAddress=address+"showRecievedMsgListXML.php?userid="+userId;
			Log.d("FavUserList",messageListAddress);
			MyParser PL = new MyParser(messageListAddress);
			try {
				// If the parser throws, the list keeps its initial empty value, and the handler
				// then shows the "no message" toast.
				al = PL.getMessages();
				Log.d("ArrayListSize","::::::::::::::::::::::::::::"+al.size());
			}
			catch(Exception e){
				Log.d("CaughtMyEyeActivity","Exception Occured"+e);
			}
			Message _msg = new Message();
			_msg.what = _updataResult;
			// Only the code is sent; the list itself travels through the shared field. This
			// Handler was created on the main thread, so handleMessage runs where views may be
			// touched.
			_uicallback.sendEmptyMessage(_msg.what);

		}
	};
	Handler _uicallback = new Handler(){
		public void handleMessage(Message msg){
			// The dialog is dismissed first, whichever code arrives.
			if(_progresssDialog.isShowing())
				_progresssDialog.dismiss();
			switch (msg.what) {
			case _updataResult:
				// A null list and an empty list both lead to the same toast.
				if(al != null){
					if(al.size()>0){
						Log.d("ArrayListSize","::::::::::::ready to call adapter::::::::::::::::"+al.size());
						// The adapter is kept in _adaptor so that BlockUserTask can call
						// notifyDataSetChanged after removing a row.
						_adaptor = new LazyAdapter(MessageList.this,al);
						setListAdapter(_adaptor);
					}
					else{Toast.makeText(MessageList.this, "There is no message for you.",Toast.LENGTH_LONG).show();}
				}else{Toast.makeText(MessageList.this, "There is no message for you.",Toast.LENGTH_LONG).show();}

				break;
			case _updataResult1:
					if(response.Message != null){
						Toast.makeText(MessageList.this, response.Message, Toast.LENGTH_LONG).show();
					}else
						Toast.makeText(MessageList.this, "Try Again ",Toast.LENGTH_LONG).show();
					finish();
			default:
				break;
			}

		}
	};
	private LazyAdapter  _adaptor;
	/**
	 * Builds one row per MessageData, showing the sender name, the message text, a photo loaded
	 * through ImageLoader and a block icon.
	 */
	public class LazyAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<MessageData> _items;
		private LayoutInflater inflater=null;
		private ImageLoader imageLoader = null;
		
		public LazyAdapter(Activity a, ArrayList<MessageData> items) {
			activity = a;
			_items=items;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		public int getCount() {
			Log.d("Adapter","::::::::::::::::2:::::::::::::::::"+_items.size());
			return _items.size();
		}

		/**
		 * Returns the position itself, not the MessageData, so callers must index the list
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			ViewHolder _holder;
			// The ViewHolder is stored in the view's tag, so a recycled row skips the findViewById
			// lookups.
			if(convertView==null){
				vi = inflater.inflate(R.layout.messagelistitem, null);
				_holder = new ViewHolder();
				_holder._name = (TextView)vi.findViewById(R.id.messages_name);
				Log.d("Adapter","::::::::::::::::2:::::::::::::::::");
				_holder._image = (ImageView)vi.findViewById(R.id.messages_img);
				_holder._block = (ImageView)vi.findViewById(R.id.message_block);
				_holder._message = (TextView)vi.findViewById(R.id.messages_message);
			
				vi.setTag(_holder);
			}
			else{
				_holder = (ViewHolder)vi.getTag();
			}
			_holder._name.setText(_items.get(position).from);
			
			// Spaces in the photo URL become %20; for example, "a b.jpg" becomes "a%20b.jpg".
			String _imgurl = _items.get(position).photo.replaceAll(" ","%20");
			_holder._message.setText(_items.get(position).message);
			
			Log.d("Image URL",_imgurl);
			// Listeners are set on every getView call, so a recycled row captures its current
			// position rather than the old one.
			_holder._block.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean flag = checkInternetConnection();

					if(flag){
						_progresssDialog = ProgressDialog.show(MessageList.this,"Please Wait....", "Progressing...");
						Log.d("Internet ","Working");
						BlockUserTask task = new BlockUserTask();
						
						// The sender id and the row index are passed as strings; the task parses
						// the index back to know which row to remove.
						String messagefrom = _items.get(position).fromId;
						String positiond = position+"";
						task.execute(messagefrom,positiond);
					
					}else{
						Toast.makeText(MessageList.this, "Internet is not working", Toast.LENGTH_SHORT).show();
					}
				}
			});
		
			vi.setOnClickListener(new OnClickListener() {  
				@Override
				public void onClick(View arg0) {
				  	userlogin = getSharedPreferences("user", MODE_PRIVATE);
					// The preference is looked up under a key equal to the sender id, with "0" as
					// the default. If the stored value equals that id, MessageReply opens;
					// otherwise ReceiveMessage1 opens. For example, fromId "42" with key "42"
					// holding "42" goes to MessageReply.
					String friendId = userlogin.getString(_items.get(position).fromId, "0");
			
					if(friendId.equals(_items.get(position).fromId)){
						Intent i = new Intent(MessageList.this,MessageReply.class);
						// The static field is set before startActivity because the next screen
						// reads it as soon as it is constructed.
						messagedata = _items.get(position);
						startActivity(i);
					}
					else{
						Intent i = new Intent(MessageList.this,ReceiveMessage1.class);
						messagedata = _items.get(position);
						startActivity(i);
					}
					
				}
				
			});
			
			
			_holder._image.setTag(_imgurl);
			imageLoader.DisplayImage(_imgurl, activity, _holder._image);
			return vi;
		}
		class ViewHolder{
			public TextView _name;
			public ImageView _image;
			public ImageView _block;
			public TextView _message;
		}
	}

	/**
	 * Returns true only when an active network exists and is both available and connected. It is
	 * called on the UI thread and also inside BlockUserTask's background work.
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
			 * Opens AppMainTest only when IsPaid is "N". A missing preference defaults to "0",
			 * which shows the already-paid toast instead.
			 */
			public void purchase(View v) {
				SharedPreferences prefs		= getSharedPreferences("user", Context.MODE_PRIVATE);    
				String IsPaid = prefs.getString("IsPaid", "0");    
				if (IsPaid.equals("N")) {
					Intent i;		
					i = new Intent(MessageList.this, AppMainTest.class);		
					startActivity(i);
				}else{
					Toast.makeText(MessageList.this, 
							"You have already paid for this", 
							Toast.LENGTH_SHORT).show();
				}
			}
			/**
			 * Starts Hackbook; the Facebook object built here is not passed anywhere.
			 */
			public void postwall(View v) {		
				@SuppressWarnings("unused")
				Facebook facebook = new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));
				Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);		
				startActivity(hackbookIntent);
			}
			
			// Blocks the sender of a message and removes the row from the list.
			private class BlockUserTask extends AsyncTask<String, Void, String> {
				/**
				 * Kept as a field because onPostExecute needs the row index after doInBackground
				 * has read it.
				 */
				String Position;
				@Override
				protected String doInBackground(String... urls) {
					
					final String to_userid= urls[0];
					Position = urls[1];
					
					// userlogin is already set here, because a block icon only exists once the
					// fetch thread, which assigns userlogin, has filled the list.
					final String userId = userlogin.getString("udid", "0");
					Log.d("UDID","UDID IS:::"+ userId);
					
					// Cleared first so that the null check in onPostExecute reflects only this
					// run.
					response1 = null;
					// Connectivity is checked again in the background; if the connection is gone,
					// response1 stays null and the user sees "Try Again".
					if(checkInternetConnection()){
						String Address = address+"blockuserXML.php?userid="+userId+"&block_user_id="+to_userid+"&block=1";
						Log.d("Block Address",Address);
					
						MyParser PL = new MyParser(Address);
						try {
							response1 = PL.unblockUser();
							Log.d("ArrayListSize","::::::::::::::::::::::::::::"+response1.Success);
						}
						catch(Exception e){
							Log.d("chat","Exception Occured"+e);
						}
						
				}
				
				// The returned string is ignored; onPostExecute decides only from response1.
				return "1";
				}
				@Override
				protected void onPostExecute(String result) {
					if(_progresssDialog.isShowing())
						_progresssDialog.dismiss();
					// Null means there was no connection or the parser threw an exception.
					if(response1 == null){
						Toast.makeText(MessageList.this, "Try Again ",Toast.LENGTH_LONG).show();
						return;
					}
					// Position is the list index at click time; for example, "3" removes the
					// fourth message.
					int i = Integer.parseInt(Position.trim());
					MessageData moveOn = al.get(i);
					al.remove(i);
					_adaptor.notifyDataSetChanged();
					Toast.makeText(MessageList.this, response1.Message, Toast.LENGTH_SHORT).show();
				}
			 }
}
