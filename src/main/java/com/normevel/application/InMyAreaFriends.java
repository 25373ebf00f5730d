/*
 * Shows people returned by an area search as pages of three-column grids that the user swipes
 * through. onCreate reads the search address from the launching intent, checks connectivity, shows
 * a progress dialog and starts a background thread that parses the results into inMyAreafriends.
 * The thread then posts a message to _uicallback, which dismisses the dialog and, on the UI
 * thread, builds one grid per nine results. Tapping a photo stores that entry in the static
 * friendInfo before the profile screen starts, and that screen reads it from there. Bottom tab
 * buttons open the other main screens.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class InMyAreaFriends extends Activity {

	/**
	 * Message code that the search thread sends and _uicallback switches on; the handler ignores
	 * any other code.
	 */
	public static final int _updataResult = 1;
	RelativeLayout outerLayout;
	String searchAddress, age1, age2, country, city;
	TextView title;
	SharedPreferences userlogin;
	Intent i;
	Button refineSearch, home, message, favs, blocked, settings;
	/**
	 * ScreenNumber counts the grid pages already filled; each page built advances it by one, so
	 * the next page copies the following nine results.
	 */
	int ScreenNumber = 0, startX, startY, endX, endY;
	/**
	 * Static so the profile screen can read the tapped entry without it being passed in the
	 * intent; it is set in the photo click listener just before that screen starts.
	 */
	static FriendsList friendInfo;
	private HorizontalPagerWithPageControl mPager;
	float downXValue;
	/**
	 * Written by the search thread and read by _uicallback after the thread's message arrives; it
	 * is set to null when parsing throws, and the handler reports that as no server response.
	 */
	ArrayList<FriendsList>inMyAreafriends = new ArrayList<FriendsList>();
	ArrayList<FriendsList>inMyAreafriendstoshow = new ArrayList<FriendsList>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inmyareagrid);
		// Resets the shared chat mode flag; while it is 0 the profile screen opens the chat screen
		// rather than the send-message screen.
		Home.chat=0;
		Log.d("Home.chat","Home.chat : "+Home.chat);
		//*******addMob****
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
		layout.addView(adView); 
		adView.loadAd(new AdRequest());


		title = (TextView)findViewById(R.id.TitleBar);
		title.setText("In my area");

		mPager = (HorizontalPagerWithPageControl) findViewById(R.id.horizontal_pager);
		Bundle extras = getIntent().getExtras();
		// Without extras nothing below runs: no search starts and neither the refine button nor
		// the tab buttons get listeners.
		if (extras != null) {

			searchAddress = extras.getString("address");

			outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);

			refineSearch = (Button) findViewById(R.id.refinesearch);

			refineSearch.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Closing this screen returns to the previous screen in the back stack.
					finish();
				}
			});
			boolean flag = checkInternetConnection();
			if (flag) {
				// Assigned before the search thread starts because _uicallback dismisses it
				// without a check; with no connection no thread runs, so the handler is never
				// reached.
				_progresssDialog = ProgressDialog.show(this, "Please Wait....","Progressing...");

				getSearchedItems();	
			}else {
				Toast.makeText(this, "Internet Connection not Found", Toast.LENGTH_SHORT).show();
			}

			// ************************ On Click Listeners **********************

			home = (Button) findViewById(R.id._home);
			message = (Button) findViewById(R.id._messages);
			favs = (Button) findViewById(R.id._favs);
			blocked = (Button) findViewById(R.id._blocked);
			settings = (Button) findViewById(R.id._settings);

			home.setBackgroundResource(R.drawable.tabhome);
			message.setBackgroundResource(R.drawable.tabmessage);
			favs.setBackgroundResource(R.drawable.tabfavs);
			blocked.setBackgroundResource(R.drawable.tabblocked);
			settings.setBackgroundResource(R.drawable.tabsettings);

			home.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					i = new Intent(InMyAreaFriends.this, Home.class);
					startActivity(i);
				}
			});

			message.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("Message Clicked","MessageList called");
					i = new Intent(InMyAreaFriends.this, MessageList.class);
					startActivity(i);
				}
			});

			favs.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					i = new Intent(InMyAreaFriends.this, Favs.class);
					startActivity(i);
				}
			});

			blocked.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					i = new Intent(InMyAreaFriends.this, Blocked.class);
					startActivity(i);
				}
			});

			settings.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					i = new Intent(InMyAreaFriends.this, Settings.class);
					startActivity(i);
				}
			});

		}
	}


	// ********************************************getSearchedItems() ************************************************
	private void getSearchedItems () {

		// Network parsing runs off the UI thread, and results come back only through _uicallback,
		// because views may be changed only on the thread that owns them.
		Thread wait = new Thread(new Runnable() {

			public void run() {

				Log.d(":::::::::::", searchAddress);
				MyParser PL = new MyParser(searchAddress);
				try {
					inMyAreafriends = PL.searchInMyArea();

				} catch (Exception e) {
					// A null list, unlike an empty one, lets the handler tell a failed request
					// from a search that found no matches.
					inMyAreafriends = null;
					Log.d("in may area friend", "Exception Occured" + e);
				}		

				Message _msg = new Message();
				_msg.what = _updataResult; 
				// Only the what code is sent; the handler reads the results from the shared field
				// rather than from the message.
				_uicallback.sendEmptyMessage(_msg.what); 
				Log.d("array size", "::"+inMyAreafriends);

			}});

		wait.start(); 
	}

	/**
	 * Created on the UI thread while the activity is constructed, so it is bound to the main
	 * looper and handleMessage runs there.
	 */
	final Handler _uicallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			_progresssDialog.dismiss();

			switch (msg.what) {

			case _updataResult:

				Log.d("array size handler1", ":::::"+inMyAreafriends);
				if (inMyAreafriends != null){
					Log.d("array size handler2", ":::::"+inMyAreafriends.size() + FriendsList.Response.success);
					// Pages are built only when the list is non-empty and the parsed response flag
					// reads True in any letter case; otherwise the screen shows a toast and
					// closes.
					if (inMyAreafriends.size() > 0 && FriendsList.Response.success.equalsIgnoreCase("True")){

						Log.d("ArrayListSize","::::::::::::::::::::::::::::"+inMyAreafriends.size());
						GridView[] gridView = new GridView[inMyAreafriends.size() / 9 + 1];	

						// Index of the last page. For 20 results, (20 - 1) / 9 = 2, so pages 0, 1
						// and 2 hold 9, 9 and 2 entries; for exactly 9 results it is 0, giving one
						// full page.
						int numberOfScreens = (inMyAreafriends.size() - 1) / 9;
						LazyAdapter[] _adaptor1 = new LazyAdapter[inMyAreafriends.size()/9 + 1];


						// one grid page per nine results
						for (int i = 0; i <= numberOfScreens; i++) {	
							gridView[i]=new GridView(InMyAreaFriends.this);
							gridView[i].setNumColumns(3);
							ArrayList<FriendsList> inMyAreafriendstoshow1 = new ArrayList<FriendsList>();
							
							// Each pass copies positions ScreenNumber*9 through ScreenNumber*9+8
							// and skips any past the end; with 20 results the third pass takes
							// only positions 18 and 19.
							if (ScreenNumber <= (inMyAreafriends.size()/9)) {
								for (int j = 0; j < 9; j++) {
									int pos = (ScreenNumber * 9) + j;
									if (pos < inMyAreafriends.size()) {
										inMyAreafriendstoshow1.add(inMyAreafriends.get(pos));
									}
								}
								ScreenNumber += 1;
							}
							
							_adaptor1[i] = new LazyAdapter(InMyAreaFriends.this, inMyAreafriendstoshow1);
							gridView[i].setAdapter(_adaptor1[i]);
							mPager.addView(gridView[i]);
						}	

						// Called once, after every grid has been added to the pager.
						mPager.addPagerControl();
					}else{
						Toast.makeText(InMyAreaFriends.this, "No match found", Toast.LENGTH_LONG).show();
						finish();
					}
				}else{
					// The screen stays open in this case, unlike the no-match case above.
					Toast.makeText(InMyAreaFriends.this, "Server is not responding. Try Again.", Toast.LENGTH_LONG).show();
				}
				break;

			}
		}
	};

	/**
	 * Returns true only when an active network exists and is both available and connected.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() == null
				|| !conMgr.getActiveNetworkInfo().isAvailable()
				|| !conMgr.getActiveNetworkInfo().isConnected()) {
			return false;
		} else
			return true;
	}

	////////////////////////////////// PROGRESS DIALOG /////////////////////////////////////////////////
	private ProgressDialog _progresssDialog;

	// ************************LAZY ADAPTER********************************
	public class LazyAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater = null;
		private ImageLoader imageLoader = null;
		/**
		 * _items is this page's slice of up to nine results, and each adapter creates its own
		 * ImageLoader.
		 */
		private ArrayList<FriendsList> _items;

		public LazyAdapter(Activity context, ArrayList<FriendsList> items) {
			activity = context;
			_items = items;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		public int getCount() {

			Log.d("Adapter", "::::::::::::::::2:::::::::::::::::"+_items.size());
			return  _items.size();
		}

		/**
		 * Returns the position rather than the entry, so a caller that needs the entry must index
		 * _items.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder _holder;

			// Recycled views carry their ViewHolder in the tag, so the child lookups run only when
			// a cell is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetoothuserchatlist, null);
				_holder = new ViewHolder();

				_holder.TV_name = (TextView) convertView.findViewById(R.id.grid_item_label);
				Log.d("Adapter", "::::::::::::::::2:::::::::::::::::");
				_holder.IV_image = (ImageView) convertView.findViewById(R.id.grid_item_image);
				convertView.setTag(_holder);
			} 
			else {
				_holder = (ViewHolder) convertView.getTag();
			}

			
			_holder.TV_name.setText(_items.get(position).name+", "+_items.get(position).gender);


			// Spaces in the photo address are encoded as %20 before the image is requested.
			String _imgurl = _items.get(position).photo.replaceAll(" ", "%20");
			final int _position = position;
			// The listener is replaced on every bind, so a recycled cell always opens the entry
			// now at its position.
			_holder.IV_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(InMyAreaFriends.this, InMyAreaPeople.class);
					friendInfo = _items.get(_position);
					// Encodes the stored photo address too, since the profile screen reads it from
					// friendInfo.
					friendInfo.photo = friendInfo.photo.replaceAll(" ", "%20");
					startActivity(i);
				}
			});
			// Tags the image view with the address requested for this cell before the load starts.
			_holder.IV_image.setTag(_imgurl);			

			imageLoader.DisplayImage(_imgurl, activity, _holder.IV_image);

			return convertView;
		}

		class ViewHolder {
			public TextView TV_name;
			public ImageView IV_remove;
			public TextView _desc;

			public ImageView IV_image;
		}
	}

	// **********************************CLICK METHOD************************************
	public void purchase(View view) {

		SharedPreferences userlogin;
		userlogin = this.getSharedPreferences("user", 0);
		String isPaid = userlogin.getString("IsPaid", "0");
		// Only the exact value N opens the purchase screen; a missing key yields 0, which, like
		// any other value, shows the already-paid toast.
		if (isPaid.equals("N")) {

			Intent i = new Intent(this, AppMainTest.class);
			startActivity(i);
		} else {
			Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
		}
	}

	public void postwall(View view) {
		Facebook facebook = new Facebook(
				getResources().getString(R.string.FACEBOOK_ID_TEST));
		Intent hackbookIntent = new Intent().setClass(this,
				Hackbook.class);
		startActivity(hackbookIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests a collection; the runtime may ignore the request.
		System.gc();

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("AAAAAAAAAAAA", "AAAAAAAAAAAAAAAAAAAAaa");
		System.gc();
	}

	class ViewHolder {
		public TextView _head;
		public ImageView _image;
		public TextView _line1;
		public TextView _line2;
	}
}
