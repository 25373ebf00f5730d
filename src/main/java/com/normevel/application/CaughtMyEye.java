/*
 * Finds nearby people over Bluetooth and shows them in a grid. onCreate starts discovery and
 * registers a receiver that adds each found device to pairedDevices. A worker thread waits for
 * discovery, appends the device addresses to a query URL, fetches matching users through MyParser,
 * and signals _uicallback on the UI thread, which fills the grid or shows a toast. Tapping a cell
 * stores the chosen entry in the static friendList and InMyAreaFriends.friendInfo before opening
 * InMyAreaPeople. onStart prompts the user to enable Bluetooth whenever it is off.
 */
package com.normevel.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressLint("HandlerLeak")
public class CaughtMyEye extends Activity {
    ArrayAdapter<String> btArrayAdapter;
    BluetoothAdapter bluetoothAdapter;
    private ProgressDialog _progresssDialog;
    Button settings;
    Button blocked;
    Button home;
    Button favs;
    Button message;
    String address = "http://www.dating-app.example/ws/";
    GridView mGridMain;
    SharedPreferences userlogin;
    /**
     * For the Title Bar
     */
    TextView _titleBar;
    ImageView _back;
    
    Intent i;
    
    /**
     * For grid Images
     */
    ArrayList<FriendsList> al = new ArrayList<FriendsList>();
    /**
     * Grows into the full request URL: base + "bluetoothpeopleXML.php?blpeopleMacid=", then
     * comma-separated addresses, then "&userid=". Only the worker thread extends it after
     * onCreate.
     */
    String macAddresses;
    TextView tv;
    
    /**
     * Static, so other activities can read the last tapped person.
     */
    static FriendsList friendList;
    public static final int _updataResult = 1;
    /**
     * A copy-on-write set lets the receiver add devices on the main thread while the worker
     * iterates. Equal devices reported twice are kept once.
     */
    public Set<BluetoothDevice> pairedDevices = new CopyOnWriteArraySet<BluetoothDevice>();
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		// position indexes al, the same list handed to ImageAdapter, so each cell maps to its own
		// entry.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(CaughtMyEye.this,InMyAreaPeople.class);
				InMyAreaFriends.friendInfo = friendList = al.get(position);
				startActivity(i);
		}
	};
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid);
        Home.chat = 1;
        Log.d("Home.chat", "Home.chat : " + Home.chat);
        
        mGridMain = (GridView) findViewById(R.id.gridView1);
        _titleBar = (TextView) findViewById(R.id._titleBar);
		_titleBar.setText("Caught My Eye");
		userlogin = getSharedPreferences("user", MODE_PRIVATE);
        macAddresses = address+"bluetoothpeopleXML.php?blpeopleMacid=";
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d("MArayAdapter", "Stated:::::::::::::::Stating:::::::::::::");
		mGridMain.setOnItemClickListener(mItemClickListener);
		// Discovery starts at once so devices collect during the worker's 12-second wait.
		bluetoothAdapter.startDiscovery();
		boolean flag= checkInternetConnection();
		BluetoothAdapter.getDefaultAdapter();
		_back = (ImageView) findViewById(R.id.about_btnBack);
		_back.setOnClickListener(new View.OnClickListener() {	
		public void onClick(View arg0) {
		finish();
		}
		});
        // The search runs only when online. Offline, no worker starts, no progress dialog appears,
        // and the grid and ad banner are never filled.
        if(flag){
        	getSearchedItems();
            _progresssDialog =	ProgressDialog.show(this, "Please Wait....", "Progressing...");
        }else{
        	Toast.makeText(this, "Internet Connection not Found", Toast.LENGTH_SHORT).show();
        }
        // Listens for ACTION_FOUND broadcasts. The receiver is unregistered in onDestroy, pairing
        // the two calls.
        registerReceiver(ActionFoundReceiver,new IntentFilter(BluetoothDevice.ACTION_FOUND));
        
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
		
	
		// Each tab starts a new screen without finishing this one, so Back returns here.
		home.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(CaughtMyEye.this,Home.class);
		    	startActivity(i);
			}
		});
		message.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(CaughtMyEye.this,MessageList.class);
		    	startActivity(i);
			}
		});
		favs.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(CaughtMyEye.this,Favs.class);
		    	startActivity(i);
			}
		});
		blocked.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(CaughtMyEye.this,Blocked.class);
		    	startActivity(i);
			}
		});
		settings.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(CaughtMyEye.this,Settings.class);
		    	startActivity(i);
			}
		});
    }
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start. If Bluetooth is off, the system enable prompt opens, and its result
		// re-enters CheckBlueToothState through onActivityResult, so a refusal brings the prompt
		// back.
		CheckBlueToothState();
		
	}
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;

		} else {

			return false;
		}
	}
    /**
     * Request code shared by startActivityForResult and the check in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == REQUEST_ENABLE_BT){
    		CheckBlueToothState();
    	}
    }
    /**
     * Only the disabled-adapter branch acts. A null adapter or an enabled one, discovering or not,
     * does nothing here.
     */
    private void CheckBlueToothState(){
    	if (bluetoothAdapter == null){
    		
    	}
    	else{
    		  if (bluetoothAdapter.isEnabled()){
    			  if (bluetoothAdapter.isDiscovering()){

              } 
              else{

                  
              }
    		  }
    		  else{
    			  Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    	          startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    	        }
    	}
    }
	@Override
    protected void onDestroy() {
    	// Closing the progress dialog first keeps it from outliving the activity if it is
    	// destroyed mid-search.
    	if (_progresssDialog != null)
    		_progresssDialog.dismiss();
    	super.onDestroy();
    	unregisterReceiver(ActionFoundReceiver);
    }
	private void getSearchedItems(){
		Thread wait = new Thread(new Runnable() {			
			@SuppressLint("NewApi")
			public void run() {
				try {
					// Gives discovery 12 seconds to collect devices. Discovery is then cancelled,
					// since the address list is read from that point.
					Thread.sleep(12000);
					if(bluetoothAdapter.isDiscovering()) {
						bluetoothAdapter.cancelDiscovery();
						Log.d("bbbbbbbbbbbb", "bbbbbbbbbbbbbbb");
					}
					// If nothing was found, a second discovery runs for only 2 seconds. If that
					// also finds nothing, the URL carries no addresses.
					if(pairedDevices.size()>0) {
						for(BluetoothDevice device : pairedDevices){
							// Two devices A and B yield "...blpeopleMacid=A,B,"; the trailing
							// comma is removed below.
							macAddresses = macAddresses+device.getAddress()+",";
							Log.d("cccccccccc", "cccccccccc");
						}
					}
					else{
						Log.d("dddddddddddd", "ddddddddddddd");
						bluetoothAdapter.startDiscovery();
						Thread.sleep(2000);
						if(bluetoothAdapter.isDiscovering()) {
							bluetoothAdapter.cancelDiscovery();
							Log.d("eeeeeeeeeeeeeeeeeeee", "eeeeeeeeeeeeeeeeeee");
						}
						if(pairedDevices.size()>0) {
							for(BluetoothDevice device : pairedDevices){
								macAddresses = macAddresses+device.getAddress()+",";
								Log.d("fffffffff", "ffffffffffffffff");
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.d("Caught Exception", ""+e);
				}
				
				Log.d("MArayAdapter", "Stated:::::Address ::::Genetrated::Stating:::::::::::::");
				String userId = userlogin.getString("udid", "0");
				Log.d("UDID", "UDID IS:::"+userId);
				// drop the trailing comma after the last address
				if(macAddresses.endsWith(",")) {
					macAddresses = macAddresses.substring(0, macAddresses.length()-1);
				}
				// Example result: "...blpeopleMacid=A,B&userid=12". The userid is "0" when no udid
				// was saved.
				macAddresses = macAddresses+"&userid="+userId;
				Log.d("Address", macAddresses);
				// Spaces are removed from the whole URL before it is requested.
				String url = macAddresses.trim().replaceAll(" ", "");
				Log.d("url",url);
				// al is cleared first, so a parser exception leaves null and the handler reports
				// that the server is not responding. An empty list instead shows "No record".
				al = null;
				MyParser PL = new MyParser(url);
				try {
					al = PL.getData();
					Log.d("ArrayListSize", ":::::::::::::::"+al.size()+"::::::::::::");
				} catch (Exception e) {
					Log.d("CaughtMyEyeActivity parser", "Exception Occured" + e);
				}
				// The Message object only carries the code; sendEmptyMessage passes _updataResult
				// on its own.
				Message _msg = new Message();
				_msg.what = _updataResult;
				// _uicallback is created with the activity on the main thread, so handleMessage
				// runs on the UI thread where the grid can be changed.
				_uicallback.sendEmptyMessage(_msg.what);	
			}
		});
		wait.start();
	}
	/**
	 * Adds every device announced by an ACTION_FOUND broadcast to pairedDevices. The worker thread
	 * reads that set after its wait.
	 */
	private final BroadcastReceiver ActionFoundReceiver = new  BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if(BluetoothDevice.ACTION_FOUND .equals(action)) {

				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				try{
					pairedDevices.add(device);

				}
				catch(Exception e){
					Log.d("", ""+e);
				}
				Log.d("Device Scanning", device.getAddress()+":::"+device.getName());
			}
		}
	};
	Handler _uicallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog shown with the search is closed first, whatever the outcome.
			if (_progresssDialog.isShowing()) 
				_progresssDialog.dismiss();
			switch (msg.what) {
			case _updataResult:
				
				if(al!=null){
					if(al.size()>0){

						Log.d("ArrayListSize", "::::::::::::::::::::::::::::"+al.size());
					// The grid's adapter gets the same al that the click listener indexes.
					mGridMain.setAdapter(new ImageAdapter(CaughtMyEye.this, al));
					}
					else {
						Toast.makeText(CaughtMyEye.this, "No record", Toast.LENGTH_LONG).show();
					}
				}	
				else{
					Toast.makeText(CaughtMyEye.this, "Server is not responding. Please try again after some time.", Toast.LENGTH_LONG).show();
				}
				// The ad banner is added only after a search finishes, whether or not results came
				// back.
				AdView adView = new AdView(CaughtMyEye.this, AdSize.BANNER, getString(R.string.add_mob_key));
				LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);
				layout.addView(adView);
				adView.loadAd(new AdRequest());
				break;
			}
		}
	};
	public void purchase(View v){
		SharedPreferences userlogin = getSharedPreferences("user", 0);
		// Same purchase rule as BluetoothPeople: the screen opens only for IsPaid "N", and a
		// missing value shows the "already paid" toast.
		if(userlogin.getString("IsPaid", "0").equals("N"))
		{
			Intent i = new Intent(this,AppMainTest.class);
			startActivity(i);
		}else{
			Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
		}
	}
	public void postwall(View v){
		new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));
		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
				startActivity(hackbookIntent);
	}

}
