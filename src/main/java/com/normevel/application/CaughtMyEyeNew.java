/*
 * Shows a grid of nearby users fetched from a web service, with a bottom row of tab buttons that
 * open the app's other screens. onCreate wires the views, starts Bluetooth discovery when the
 * device has an adapter and, if online, starts getSearchedItems and shows a progress dialog. The
 * worker thread fills the shared list al and posts _updataResult to _uicallback. On the main
 * thread the handler dismisses the dialog and then either binds a LazyAdapter over al or shows a
 * toast. Tapping a user's image stores that user in a static field and opens the detail screen.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.lorlavio.remoteserviceclientdemo.LocationData;
import com.lorlavio.remoteserviceclientdemo.RemoteService;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CaughtMyEyeNew extends Activity{

	/**
	 * Message code the worker thread sends to _uicallback; handleMessage acts only on this value
	 * and ignores any other.
	 */
	public static final int _updataResult = 1;
	SharedPreferences userlogin;
	private ProgressDialog _progresssDialog;
	String address = "http://www.app-backend.example/ws/";
	static FriendsList friendList;
	/**
	 * Written by the worker thread in getSearchedItems and read by _uicallback on the main thread
	 * only after the worker has posted its message. Null means the request or parse failed, and an
	 * empty list means the server returned no users.
	 */
	ArrayList <FriendsList> al = new ArrayList<FriendsList>();
	GridView mGridMain;

	TextView _titleBar;
	Intent i;
	ImageView _back;
	Button home, message, favs, blocked, settings;
	TextView tv;
	public Set<BluetoothDevice> pairedDevices = new HashSet<BluetoothDevice>();
	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> btArrayAdapter;
	Integer _position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.grid);
		Home.chat = 1;
		Log.d("Home.chat","Home.chat : " + Home.chat);
		mGridMain = (GridView) findViewById(R.id.gridView1);

		_titleBar = (TextView) findViewById(R.id._titleBar);
		_titleBar.setText("Caught My Eye");
		userlogin = getSharedPreferences("user", MODE_PRIVATE);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Log.d("MArayAdapter", "Stated:::::::::::::::Stating:::::::::::::");
		// BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, so
		// discovery starts only when an adapter exists.
		if (bluetoothAdapter != null)
			bluetoothAdapter.startDiscovery();
		checkInternetConnection();
		_back = (ImageView) findViewById(R.id.about_btnBack);
		_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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

		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				i = new Intent(CaughtMyEyeNew.this, Home.class);
				startActivity(i);
			}
		});
		message.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				i = new Intent(CaughtMyEyeNew.this, MessageList.class);
				startActivity(i);

			}
		});

		favs.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				i = new Intent(CaughtMyEyeNew.this, Favs.class);
				startActivity(i);
			}
		});

		blocked.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				i = new Intent(CaughtMyEyeNew.this, Blocked.class);
				startActivity(i);
			}
		});

		settings.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				i = new Intent(CaughtMyEyeNew.this, Settings.class);
				startActivity(i);
			}
		});

		// The thread starts before the dialog is created, yet the handler still finds it set:
		// _uicallback runs on this main thread, so it cannot handle the message until onCreate has
		// returned and assigned _progresssDialog. When offline, neither the fetch nor the dialog
		// is started.
		if (checkInternetConnection() == true) {
			getSearchedItems();
			_progresssDialog = ProgressDialog.show(this, "Please Wait....",
					"Progressing...");
		} else {
			Toast.makeText(this, "Internet Connection not Found",
					Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (((LinearLayout) findViewById(R.id.mm1)).getChildCount() > 0)
			return; // the banner from the first start is still there
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout) findViewById(R.id.mm1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected; with no active network it returns false rather than dereferencing null.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Runs the network request and parse off the main thread, then always posts _updataResult so
	 * the dialog gets dismissed, whether parsing succeeded or threw.
	 */
	private void getSearchedItems() {

		Thread wait = new Thread(new Runnable() {

			public void run() {

				// Falls back to "0" when no udid has been saved under the "user" preferences.
				String userId = userlogin.getString("udid", "0");
				LocationData _locationData = RemoteService._locationData;
				Log.d("UDID", "UDID IS:::" + userId);
				String nearUsersAddress = address + "getNearUsersXml.php"+"?userid="+userId+"&latitude="+_locationData._lat+"&longitude="+_locationData._long;
				Log.d("Address",nearUsersAddress);
				// Every space is stripped from the assembled URL, so a value such as "12. 5" goes
				// out as "12.5".
				String url = nearUsersAddress.trim().replaceAll(" ", "");
				Log.d("url", url);
				// Cleared before parsing so a thrown exception leaves al null, which the handler
				// reports as the server not responding.
				al = null;
				MyParser PL = new MyParser(url);
				try {
					al = PL.getData();
					Log.d("ArrayListSize", ":::::::::::::::"
							+ al.size() + "::::::::::::");
				} catch (Exception e) {

					Log.d("CaughtMyEyeActivity parser",
							"Exception Occured" + e);
				}
				// Only the what code is delivered; sendEmptyMessage builds its own Message, so
				// _msg carries nothing else.
				Message _msg = new Message();
				_msg.what = _updataResult;
				_uicallback.sendEmptyMessage(_msg.what);

			}
		});
		wait.start();
	}

	/**
	 * Created as a field while the Activity is constructed on the main thread, so it is bound to
	 * the main looper and may touch views and show toasts.
	 */
	Handler _uicallback = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before branching so the dialog closes on every outcome: list shown, "No
			// record", or server error.
			_progresssDialog.dismiss();
			switch (msg.what) {
			case _updataResult:

				if (al != null) {
					if (al.size() > 0) {
						Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
								+ al.size());
						mGridMain.setAdapter(new LazyAdapter(
								CaughtMyEyeNew.this, al));

					}

					else {
						Toast.makeText(CaughtMyEyeNew.this, "No record",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(CaughtMyEyeNew.this, "Server is not responding. Please try again after some time.",
							Toast.LENGTH_LONG).show();
				}

				break; 

			default:

				break;
			}
		}
	};

	/**
	 * Grid adapter over a fixed list of FriendsList entries; each cell shows "name, gender" and
	 * the user's photo, loaded through ImageLoader.
	 */
	public class LazyAdapter extends BaseAdapter {

		private Activity activity;
		private LayoutInflater inflater = null;
		private ImageLoader imageLoader = null;
		private ArrayList<FriendsList> _items;

		public LazyAdapter(Activity context, ArrayList<FriendsList> _items) {
			this.activity = context;
			this._items = _items;

			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		public int getCount() {
			Log.d("Adapter","::::::::::::::::2:::::::::::::::::" + _items.size());
			return _items.size();
		}

		/**
		 * Returns the position itself rather than the FriendsList entry, so callers of getItem get
		 * an Integer.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a cell and caches its views in a ViewHolder only when the grid offers no
		 * recycled view; a recycled view reuses the holder stored in its tag, so findViewById runs
		 * once per inflated cell.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder _holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetoothuserchatlist,
						null);
				_holder = new ViewHolder();
				_holder.TV_name = (TextView) convertView
						.findViewById(R.id.grid_item_label);
				Log.d("Adapter","::::::::::::::::2:::::::::::::::::");
				_holder.IV_image = (ImageView) convertView
						.findViewById(R.id.grid_item_image);
				convertView.setTag(_holder);
			} else {
				_holder = (ViewHolder) convertView.getTag();
			}

			_holder.TV_name.setText(_items.get(position).name + ", "+ _items.get(position).gender );
			// Spaces in the photo URL are percent-encoded, so "my photo.jpg" becomes
			// "my%20photo.jpg".
			String _imgurl = _items.get(position).photo.replaceAll(
					" ", "%20");

			final int _position = position;
			_holder.IV_image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(CaughtMyEyeNew.this,
							InMyAreaPeople.class);

					// The selected user is handed to the detail screen through the static
					// InMyAreaFriends.friendInfo rather than an Intent extra, so it must be set
					// before startActivity.
					InMyAreaFriends.friendInfo = _items.get(_position);
					startActivity(i);

				}
			});

			// The tag holds the URL this cell now displays and is set before the load is requested
			// on the same ImageView.
			_holder.IV_image.setTag(_imgurl);
			imageLoader.DisplayImage(_imgurl, activity, _holder.IV_image);
			return convertView;

		}
		/**
		 * Holds the views looked up for one grid cell so that recycled cells skip the lookups.
		 */
		class ViewHolder {
			public TextView TV_name;
			public TextView _desc;
			public ImageView IV_image;
			public ImageView IV_remove;

		}
	}
	/**
	 * Has the public void (View) signature that an android:onClick attribute in a layout requires.
	 */
	public void purchase(View v) {
		SharedPreferences prefs = getSharedPreferences("user", 0); // this is
																	// a
																	// private
																	// mode
		String ispaid = prefs.getString("IsPaid", "0"); // extract is paid
														// value from the pref
		Intent i = null;
		// Only the exact stored value "N" opens the purchase screen; "Y", any other value, or the
		// "0" default when no value is stored all show the already-paid toast.
		if (ispaid.equals("N")) {

			i = new Intent(this, AppMainTest.class);
			startActivity(i);
		} else {
			Toast.makeText(this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts the Hackbook activity after building a Facebook object with the app ID read from
	 * resources.
	 */
	public void postwall(View b) {
		new Facebook(getResources().getString(
				R.string.FACEBOOK_ID_TEST)); /// the resource holds the APP ID
		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
		startActivity(hackbookIntent);
	}

	class ViewHolder {
		public TextView _head;
		public ImageView _image;
		public TextView _line1;
		public TextView _line2;
	}
}
