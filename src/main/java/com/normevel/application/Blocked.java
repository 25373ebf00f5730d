/*
 * Lists the users that the current user has blocked and lets them unblock entries. onCreate adds a
 * banner ad, marks the blocked tab active and wires the tab buttons. When a network is connected
 * it starts a worker thread, which uses MyParser and the udid stored in the "user" preferences to
 * fetch the list from the web service. The worker threads shown never touch views: they put
 * results in the shared fields al and response and post a message code to _uicallback, which
 * updates the list on the main thread. To unblock, the user taps a row's remove image and confirms
 * in a dialog; that sets friendList and _position, shows the progress dialog and starts a
 * RemoveFromBlockList thread.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class Blocked extends ListActivity {

	/**
	 * This is the base address of the web service; each request appends a script name and query
	 * string to it.
	 */
	String address = "http://www.appservice.example/ws/";

	/**
	 * Message codes for _uicallback: 1 means the list fetch finished and 2 means an unblock
	 * request finished.
	 */
	public static final int _updataResult = 1;
	public static final int _updataResult1 = 2;

	/**
	 * The entry chosen for unblocking. The confirm button sets it before starting the thread, and
	 * the thread reads its userid to build the request.
	 */
	FriendsList friendList;

	Intent i;
	Button home, message, settings, favs, blocked;

	/**
	 * The adapter row index of the entry being unblocked; the handler removes that index from al
	 * after a successful response.
	 */
	Integer _position;
	private ProgressDialog _progresssDialog;
	/**
	 * The result of the latest unblock request. The threads reset it to null before calling the
	 * parser, so a failed call leaves null and the handler shows "Try Again".
	 */
	TransactionResponse response = new TransactionResponse();

	private LazyAdapter _adaptor;
	/**
	 * The list is shared by the fetch thread, the handler and LazyAdapter, which keeps this same
	 * reference. A null value means the fetch failed, and removing from al removes the displayed
	 * row.
	 */
	ArrayList<FriendsList> al = new ArrayList<FriendsList>();

	SharedPreferences userlogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		

		// The favs layout is reused here, and the title is overwritten to read "Block list".
		setContentView(R.layout.favs);
		// Create the adView
	    	AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
	    	LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
	    	// Add the adView to it
	      
	    	layout.addView(adView);
	     	// Initiate a generic request to load it with an ad
	    	 adView.loadAd(new AdRequest());
		userlogin = getSharedPreferences("user", MODE_PRIVATE);
		TextView txt = (TextView) findViewById(R.id.favsTitle);
		txt.setText("Block list");

		// The progress dialog is shown in both branches. When offline it is dismissed at once;
		// otherwise _uicallback dismisses it when code 1 arrives.
		boolean flag = checkInternetConnection();
		_progresssDialog = ProgressDialog.show(Blocked.this, "Please Wait....",
				"Progressing...");
		if (flag) {

			// A Thread can be started only once, and _thread is a field, so it is started once per
			// activity instance.
			_thread.start();

		} else {
			Toast.makeText(this, "Internet Connection not Found",
					Toast.LENGTH_SHORT).show();
			_progresssDialog.dismiss();

		}

		// Each tab except blocked starts its screen and finishes this one, so the tab screens do
		// not pile up on the back stack.
		home = (Button) findViewById(R.id._home);
		message = (Button) findViewById(R.id._messages);
		favs = (Button) findViewById(R.id._favs);
		blocked = (Button) findViewById(R.id._blocked);
		settings = (Button) findViewById(R.id._settings);

		home.setBackgroundResource(R.drawable.tabhome);
		message.setBackgroundResource(R.drawable.tabmessage);
		favs.setBackgroundResource(R.drawable.tabfavs);
		blocked.setBackgroundResource(R.drawable.tabblockedactive);
		settings.setBackgroundResource(R.drawable.tabsettings);

		home.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				i = new Intent(Blocked.this, Home.class);
				startActivity(i);

				finish();
			}
		});

		message.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				i = new Intent(Blocked.this, MessageList.class);
				startActivity(i);
				finish();
			}
		});
		favs.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				i = new Intent(Blocked.this, Favs.class);
				startActivity(i);

				finish();
			}
		});

		blocked.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				// already on the block list screen
			}
		});

		settings.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				i = new Intent(Blocked.this, Settings.class);
				startActivity(i);

				finish();
			}
		});

	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected. A null network info yields false, because the && checks stop at the first one
	 * that fails.
	 */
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

	/**
	 * Builds the list request from the stored udid, which defaults to "0" when missing. For
	 * example, udid 42 gives base address + "blockeduserlistXML.php?userid=42". Any exception from
	 * the parser sets al to null, and code 1 is posted in every case.
	 */
	Thread _thread = new Thread() {
		public void run() {
			Log.d("MArayAdapter", "Stated:::::Address ::::Genetrated::Stating:::::::::::::");
			String userId = userlogin.getString("udid", "0");

			Log.d("UDID", "UDID IS:::" + userId);
			 String blockedListAddress = address + "blockeduserlistXML.php?userid="
					+ userId;

			// Create a new parser object
			MyParser PL = new MyParser(blockedListAddress);

			try {
				al = PL.getBlockedList();

				Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
						+ al.size());
			}

			catch (Exception e) {
				Log.d("CaughtMyEyeActivity", "Exception Occured" + e);
				al = null;
			}

			Message _msg = new Message();
			_msg.what = _updataResult;
			// Only the what code is sent. The Message object just holds the number, and
			// sendEmptyMessage queues the code for the handler's thread.
			_uicallback.sendEmptyMessage(_msg.what);

		}
	};
	
	
	/**
	 * Sends the same unblock request for friendList as RemoveFromBlockList, with block=0 in the
	 * query, and then posts code 2.
	 */
	Thread _thread1 = new Thread() {
		public void run() {

			String userId = userlogin.getString("udid", "0");

			Log.d("UDID", "UDID IS:::" + userId);

			String removeBlock_Friend = friendList.userid;

			String blockAddress = address + "blockuserXML.php?userid="
					+ userId + "&block_user_id=" + removeBlock_Friend
					+ "&block=0";

			Log.d("un Block Address", blockAddress);

			response = null;
			// Create a new parser object
			MyParser PL = new MyParser(blockAddress);

			try {
				response = PL.unblockUser();

				Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
						+ al.size());
			}

			catch (Exception e) {
				Log.d("CaughtMyEyeActivity", "Exception Occured" + e);

			}

			Message _msg = new Message();
			_msg.what = _updataResult1;
			_uicallback.sendEmptyMessage(_msg.what);

		}
	};

	/**
	 * A Handler created with no arguments binds to the looper of the thread that creates it. Here
	 * that is the thread building the activity, so handleMessage can update views.
	 */
	Handler _uicallback = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// There are three outcomes: a non-empty list installs a new adapter, an empty list
			// shows the no-user-blocked toast, and null shows "Try Again". The progress dialog is
			// dismissed in each case.
			case _updataResult:
				

				if (al != null) {
					if (al.size() > 0) {

						Log.d("ArrayListSize",
								"::::::::::::ready to call adapter::::::::::::::::"
										+ al.size());
						_adaptor = new LazyAdapter(Blocked.this, al);
						setListAdapter(_adaptor);

						if (_progresssDialog.isShowing() == true)

							_progresssDialog.dismiss();

					}

					else {

						if (_progresssDialog.isShowing() == true)

							_progresssDialog.dismiss();
						// The literal 1 equals Toast.LENGTH_LONG.
						Toast.makeText(Blocked.this, R.string.NO_USER_BLOCKED,
								1).show();

					}
				} else {
					if (_progresssDialog.isShowing() == true)

						_progresssDialog.dismiss();
					Toast.makeText(Blocked.this, "Try Again ", Toast.LENGTH_LONG)
							.show();
				}

				break;

			
				// A non-null response counts as success. The row is removed from al, the adapter
				// is notified because it shares that list, and the toast shows the server's
				// message.
				case _updataResult1:
				
				if (_progresssDialog.isShowing() == true)

					_progresssDialog.dismiss();
				if (response != null) {

					// Unboxing _position into an int makes al.remove pick the remove-by-index
					// overload; passing the Integer itself would call remove(Object).
					int x = _position;

					al.remove(x);

					_adaptor.notifyDataSetChanged();
					Toast.makeText(Blocked.this,
							response.Message , Toast.LENGTH_LONG).show();

				} else
				{
					Toast.makeText(Blocked.this, "Try Again ", Toast.LENGTH_LONG).show();

				}
				break;
			}
		}

	};

	/**
	 * Shows the given list without copying it. getItem and getItemId both return the position
	 * rather than the element.
	 */
	public class LazyAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList<FriendsList> _items;
		private LayoutInflater inflater = null;
		private ImageLoader imageLoader = null;

		public LazyAdapter(Activity a, ArrayList<FriendsList> items) {
			activity = a;

			_items = items;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		
		public int getCount() {

			Log.d("Adapter", "::::::::::::::::2:::::::::::::::::"
					+ _items.size());
			return _items.size();
		}

		
		public Object getItem(int position) {
			return position;
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Rows are inflated once and then recycled. The ViewHolder stored in the view's tag saves
		 * repeating the findViewById lookups.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder _holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.favlistitem, null);

				_holder = new ViewHolder();

				_holder.TV_name = (TextView) convertView
						.findViewById(R.id.favs_name);
				Log.d("Adapter", "::::::::::::::::2:::::::::::::::::");
				_holder.IV_image = (ImageView) convertView
						.findViewById(R.id.favs_img);
				_holder.IV_remove = (ImageView) convertView
						.findViewById(R.id.favs_remove);
				convertView.setTag(_holder);
			} else {

				_holder = (ViewHolder) convertView.getTag();

			}
			
			 // Names longer than 8 characters are cut to 8 and followed by "...". For example,
			 // "Alexandra" aged 25 shows as "Alexandr..., 25", while "Ann" aged 30 shows as "Ann,
			 // 30".
			 String name = "";
			   if(_items.get(position).name.length()>8)
				{
					name = _items.get(position).name.substring(0,8)+"..."+", "+_items.get(position).age;
				}
				else{
					name =_items.get(position).name+", "+_items.get(position).age;
				}
			   _holder.TV_name.setText(name);

			// Only spaces in the photo URL are encoded, each becoming %20.
			final String _imgurl = _items.get(position).photo.replaceAll(" ", "%20");

			_holder.IV_remove.setImageResource(R.drawable.right);
			// The listener is set again on every getView call, so a recycled row captures its
			// current position and not the one from its earlier use.
			_holder.IV_remove.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View v) {

					final Dialog dialog = new Dialog(Blocked.this);

					dialog.setContentView(R.layout.dialog);

					dialog.setTitle("Remove from block list");

					dialog.setCancelable(true);

					Button ok = (Button) dialog.findViewById(R.id.dialog_btnok);

					ok.setOnClickListener(new View.OnClickListener() {

						
						public void onClick(View v) {

							// friendList and _position must be set before the thread starts, since
							// the thread reads friendList and the handler later reads _position. A
							// new thread object is created for each confirm because a started
							// Thread cannot be restarted.
							friendList = _items.get(position);

							RemoveFromBlockList removeFroMBlocklist = new RemoveFromBlockList();

							_progresssDialog = ProgressDialog.show(
									Blocked.this, "Please Wait....",
									"Progressing...");

							_position = position;
							removeFroMBlocklist.start();
							
							dialog.dismiss();
						}
					});

					Button cancel = (Button) dialog
							.findViewById(R.id.dialog_btncancel);

					cancel.setOnClickListener(new View.OnClickListener() {

						
						public void onClick(View v) {

							dialog.dismiss();

						}
					});

					dialog.show();

				}
			});

			_holder.IV_image.setTag(_imgurl);

			imageLoader.DisplayImage(_imgurl, activity, _holder.IV_image);

			return convertView;
		}

		class ViewHolder {

			public ImageView IV_image;
			public TextView TV_name;
			public TextView _desc;

			public ImageView IV_remove;
		}

	}

	class ViewHolder {

		public ImageView _image;
		public TextView _head, _line1, _line2;
	}

	/**
	 * Sends the same unblock request as RemoveFromBlockList and posts code 2.
	 */
	class RemoveFriend extends Thread {
		public void run() {
			super.run();

			String userId = userlogin.getString("udid", "0");

			Log.d("UDID", "UDID IS:::" + userId);

			String removeBlock_Friend = friendList.userid;

			String blockAddress = address + "blockuserXML.php?userid="
					+ userId + "&block_user_id=" + removeBlock_Friend
					+ "&block=0";

			Log.d("un Block Address", blockAddress);

			response = null;
			// Create a new parser object
			MyParser PL = new MyParser(blockAddress);

			try {
				response = PL.unblockUser();

				Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
						+ al.size());
			}

			catch (Exception e) {
				Log.d("CaughtMyEyeActivity", "Exception Occured" + e);

			}

			Message _msg = new Message();
			_msg.what = _updataResult1;
			_uicallback.sendEmptyMessage(_msg.what);

		}

	}

	/**
	 * Builds the unblock query from the udid and friendList.userid. For example, udid 42 and
	 * userid 7 give "blockuserXML.php?userid=42&block_user_id=7&block=0". Code 2 is posted whether
	 * the parser succeeds or throws.
	 */
	class RemoveFromBlockList extends Thread {
		public void run() {
			super.run();

			String userId = userlogin.getString("udid", "0");

			Log.d("UDID", "UDID IS:::" + userId);

			String removeBlock_Friend = friendList.userid;

			String blockAddress = address + "blockuserXML.php?userid="
					+ userId + "&block_user_id=" + removeBlock_Friend
					+ "&block=0";

			Log.d("un Block Address", blockAddress);

			response = null;
			// Create a new parser object
			MyParser PL = new MyParser(blockAddress);

			try {
				response = PL.unblockUser();

				Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
						+ al.size());
			}

			catch (Exception e) {
				Log.d("CaughtMyEyeActivity", "Exception Occured" + e);

			}

			Message _msg = new Message();
			_msg.what = _updataResult1;
			_uicallback.sendEmptyMessage(_msg.what);

		}

	}

 	/**
 	 * Builds a Facebook object from the test app id string resource, then starts the Hackbook
 	 * activity.
 	 */
 	public  void postwall(View v) 
	{	
		String app_id = getResources().getString(R.string.FACEBOOK_ID_TEST);
		Facebook mFacebook = new Facebook(app_id);
		Intent hackbookIntent =new Intent().setClass(this,Hackbook.class);
		startActivity(hackbookIntent);
	}

	/**
	 * Only an IsPaid value of exactly "N" in the "user" preferences opens AppMainTest; any other
	 * value, including the default "0", shows the already-paid toast.
	 */
	public  void purchase(View v) 
	{
		SharedPreferences userlogin=getSharedPreferences("user",MODE_PRIVATE);

		String ispaid=userlogin.getString("IsPaid", "0");
		if(ispaid.equals("N"))
		{
			
			Intent i =new Intent(this,AppMainTest.class);
			startActivity(i);
		}
		else 
		{
			Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
		}
		
	}
	 
}
