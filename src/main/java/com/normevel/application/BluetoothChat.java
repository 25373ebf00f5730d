package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;

import java.util.ArrayList;

/**
 * This is the main Activity that displays the current chat session.
 */
public class BluetoothChat extends Activity {
	/**
	 * Base URL of the web service; the favourites, block and chat-post calls append a script name
	 * and query string to it.
	 */
	String address = "http://www.chatservice.example/ws/";
	FriendsList friendsinfo = CaughtMyEye.friendList;
	public static final int _updataResult = 8;
	public static final int _updataResult1 = 9;
	public static final int _updataResult2 = 10;
	String _message = "";
	TransactionResponse response, ratingResult, response1;
	SharedPreferences userlogin;
	ListView chatList;
	TextView _txt1, _txt2, _txt3;
	private ProgressDialog _progresssDialog;
	boolean flag = false, flag1 = false, flag2 = false;
	ImageView _favs, _block;
	/**
	 * One-shot guards for _thread2 and _thread3.
	 */
	boolean check1 = true, check2 = true;
	// Debugging
	private static final String TAG = "BluetoothChat";
	private static final boolean D = true;
	private static final String FAILED = "Server is not responding. Please try again after some time.";

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	// Layout Views
	private TextView mTitle;
	private ListView mConversationView;
	private EditText mOutEditText;
	private Button mSendButton;

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Array adapter for the conversation thread
	private BluetoothChatAdapter mConversationArrayAdapter;
	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	/**
	 * Backing list for mConversationArrayAdapter, so adapter add and clear change this list too.
	 * onDestroy hands it to Home.
	 */
	ArrayList<ChatMessages> al = new ArrayList<ChatMessages>();

	BluetoothDevice device, device1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");

		WifiManager wimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wimanager.getConnectionInfo().getMacAddress();

		BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();
		if (btadapter != null) {
			btadapter.getAddress();
			Log.d("::::::::::::Bluetooth Address::::::::::", btadapter.getAddress());
		}

		// Set up the window layout
		setContentView(R.layout.bluetoothchat);

		_favs = (ImageView) findViewById(R.id.bluetoothchat_addtofav);
		_favs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check1) {
					check1 = false;
					_progresssDialog = ProgressDialog.show(BluetoothChat.this,
							"Please Wait....", "Progressing...");
					_thread2.start();

				} else {
					Toast.makeText(BluetoothChat.this,
							"Already added to favs", Toast.LENGTH_SHORT)
							.show();

				}
			}
		});

		_block = (ImageView) findViewById(R.id.bluetoothchat_block);
		_block.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check2) {
					check2 = false;
					_progresssDialog = ProgressDialog.show(BluetoothChat.this,
							"Please Wait....", "Progressing...");
					_thread3.start();
				} else {
					Toast.makeText(BluetoothChat.this, "Already blocked",
							Toast.LENGTH_SHORT).show();

				}
			}
		});

		// Set up the custom title
		mTitle = (TextView) findViewById(R.id.bluetooth_title);
		mTitle.setText(R.string.app_name);

		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		// If BT is not on, request that it be enabled.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			if (mChatService == null)
				setupChat();
		}
		Log.d("MAC ADDRESS:", friendsinfo.macAddress);
		Log.d("MAC ADDRESS:", friendsinfo.macAddress);
		Log.d("MAC ADDRESS:", friendsinfo.macAddress);
		// getRemoteDevice throws IllegalArgumentException unless the address is exactly in
		// "00:11:22:AA:BB:CC" form, so surrounding whitespace must be trimmed off.
		device1 = mBluetoothAdapter.getRemoteDevice(friendsinfo.macAddress.trim());
		Log.d("Device:::", "::::::" + device1.getAddress());
		Log.d("Device:::", "::::::" + device1.getAddress());
		Log.d("Device:::", "::::::" + device1.getAddress());
		// With Bluetooth off there is no session yet: onActivityResult connects once it is on.
		if (mChatService != null)
			mChatService.connect(device1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
			setupChat();
			mChatService.connect(device1);
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mChatService != null) {
			// Only if the state is STATE_NONE, do we know that we haven't
			// started already
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	private void setupChat() {
		Log.d(TAG, "setupChat()");

		// Initialize the array adapter for the conversation thread
		mConversationArrayAdapter = new BluetoothChatAdapter(this, al);

		mConversationView = (ListView) findViewById(R.id.bluetooth_chatlist);
		mConversationView.setAdapter(mConversationArrayAdapter);

		// Initialize the send button with a listener that for click events
		mSendButton = (Button) findViewById(R.id.bluetooth_sendbutton);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send the selected message
				if (!_message.trim().equals("")) {
					String message = _message;
					sendMessage(message);
				} else
					Toast.makeText(BluetoothChat.this, "Select one message",
							Toast.LENGTH_SHORT).show();

			}
		});
		_txt1 = (TextView) findViewById(R.id.sendmessage1_txt1);
		_txt2 = (TextView) findViewById(R.id.sendmessage1_txt2);
		_txt3 = (TextView) findViewById(R.id.sendmessage1_txt3);
		// Each canned text acts as a radio choice. The tapped one is highlighted, the other two
		// are reset, and its text becomes the message that Send uses.
		_txt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_message = _txt1.getText().toString();
				_txt1.setBackgroundResource(R.drawable.roundbutton);
				_txt2.setBackgroundResource(R.drawable.roundbuttonbackground);
				_txt3.setBackgroundResource(R.drawable.roundbuttonbackground);
				Toast.makeText(BluetoothChat.this,
						"Message selected \n" + _message, Toast.LENGTH_SHORT)
						.show();
			}

		});
		_txt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_message = _txt2.getText().toString();
				_txt2.setBackgroundResource(R.drawable.roundbutton);
				_txt1.setBackgroundResource(R.drawable.roundbuttonbackground);
				_txt3.setBackgroundResource(R.drawable.roundbuttonbackground);
				Toast.makeText(BluetoothChat.this,
						"Message selected \n" + _message, Toast.LENGTH_SHORT)
						.show();
			}

		});
		_txt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_message = _txt3.getText().toString();
				_txt3.setBackgroundResource(R.drawable.roundbutton);
				_txt1.setBackgroundResource(R.drawable.roundbuttonbackground);
				_txt2.setBackgroundResource(R.drawable.roundbuttonbackground);
				Toast.makeText(BluetoothChat.this,
						"Message selected \n" + _message, Toast.LENGTH_SHORT)
						.show();
			}

		});

		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(this, mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");

		if (mChatService != null)
			mChatService.stop();
		Home.al = al;
	}

	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		// The system dialog is shown only when the adapter is not already connectable and
		// discoverable.
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Discoverable for 300 seconds.
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Sends a message.
	 * 
	 * @param message
	 *            A string of text to send.
	 */
	private void sendMessage(String message) {
		// check bluetooth connection state
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			// Without a Bluetooth link, the selected message goes to the web service through
			// sendNotification instead.
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			sendNotification();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothChatService to write
			byte[] send = message.getBytes();
			mChatService.write(send);

			// Reset out string buffer to zero
			mOutStringBuffer.setLength(0);
		}

	}

	// The action listener for the EditText widget, to listen for the return key
	private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView view, int actionId,
				KeyEvent event) {
			// If the action is a key-up event on the return key, send the
			// message
			if (actionId == EditorInfo.IME_NULL
					&& event.getAction() == KeyEvent.ACTION_UP) {
				String message = view.getText().toString();
				sendMessage(message);
			}
			if (D)
				Log.i(TAG, "END onEditorAction");
			return true;
		}
	};

	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					if (D)
						Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
					switch (msg.arg1) {
						case BluetoothChatService.STATE_CONNECTED:
							mTitle.setText(R.string.title_connected_to);
							mTitle.append(friendsinfo.name);
							mConversationArrayAdapter.clear();
							break;
						case BluetoothChatService.STATE_CONNECTING:
							mTitle.setText(R.string.title_connecting);
							break;
						case BluetoothChatService.STATE_LISTEN:
						case BluetoothChatService.STATE_NONE:
							mTitle.setText(R.string.title_not_connected);
							break;
					}
					break;
				case MESSAGE_WRITE:
					// Holds the bytes just written, shown as a "Me" entry.
					byte[] writeBuf = (byte[]) msg.obj;
					// construct a string from the buffer
					String writeMessage = new String(writeBuf);
					ChatMessages _chatMessages = new ChatMessages();
					_chatMessages.from = "Me";
					_chatMessages.Message = writeMessage;
					mConversationArrayAdapter.add(_chatMessages);
					break;
				case MESSAGE_READ:
					byte[] readBuf = (byte[]) msg.obj;
					// construct a string from the valid bytes in the buffer
					String readMessage = new String(readBuf, 0, msg.arg1);
					ChatMessages _chatMessages1 = new ChatMessages();
					_chatMessages1.from = friendsinfo.name;
					_chatMessages1.Message = readMessage;
					mConversationArrayAdapter.add(_chatMessages1);
					break;
				case MESSAGE_DEVICE_NAME:
					// save the connected device's name
					mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
					Toast.makeText(getApplicationContext(),
							"Connected to " + friendsinfo.name,
							Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(),
							msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
							.show();
					break;
				// Posted by _thread2 when it finishes, and it dismisses the dialog shown by the
				// favourites tap.
				case _updataResult1:
					flag1 = true;
					Toast.makeText(BluetoothChat.this, ratingResult != null ? ratingResult.Message : FAILED,
							Toast.LENGTH_SHORT).show();
					_progresssDialog.dismiss();
					break;
				// Posted by _thread3 when it finishes, and it dismisses the dialog shown by the
				// block tap.
				case _updataResult2:
					flag2 = true;
					Toast.makeText(BluetoothChat.this, response1 != null ? response1.Message : FAILED,
							Toast.LENGTH_SHORT).show();
					_progresssDialog.dismiss();
					break;
				// Posted by sendNotification's thread when the post is answered or has failed.
				case _updataResult:
					_progresssDialog.dismiss();
					Toast.makeText(BluetoothChat.this, response != null ? response.Message : FAILED,
							Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	Thread _thread2 = new Thread() {
		public void run() {

			userlogin = getSharedPreferences("user", MODE_PRIVATE);
			String keyudidvalue = userlogin.getString("udid", "0");
			Log.d("UDID", "UDID IS:::" + keyudidvalue);
			String userID = keyudidvalue;
			String favuserid = friendsinfo.userid;
			Log.d("::::::add::::::::::", "::::::fav::::::");

			flag1 = checkInternetConnection();
			if (flag1) {
				String favAddress = address
						+ "addtofavoriteXML.php?userid=" + userID + "&favuserid"
						+ "=" + favuserid;
				Log.d("favAddress", favAddress);
				MyParser PL = new MyParser(favAddress);
				try {
					ratingResult = PL.addToFavs();

				} catch (Exception e) {
					Log.d("InMyAreaPeople", "Exception Occured" + e);
				}

			}
			Message _msg = new Message();
			_msg.what = _updataResult1;
			mHandler.sendEmptyMessage(_msg.what);
		}
	};
	Thread _thread3 = new Thread() {
		public void run() {
			userlogin = getSharedPreferences("user", MODE_PRIVATE);
			String keyudidvalue = userlogin.getString("udid", "0");
			Log.d("UDID", "UDID IS:::" + keyudidvalue);
			String userid = keyudidvalue;
			String favuserid = friendsinfo.userid;
			flag2 = checkInternetConnection();
			if (flag2) {
				int block = 1;

				String blockAddress = address + "blockuserXML.php?userid="
						+ userid + "&" + "block_user_id" + "=" + favuserid
						+ "&" + "block" + "=" + block;

				Log.d("Block Address", blockAddress);
				MyParser PL = new MyParser(blockAddress);
				try {

					response1 = PL.unblockUser();
					Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
							+ al.size());

				} catch (Exception e) {
					Log.d("chat", "Exception Occured" + e);
				}

			}
			Message _msg = new Message();
			_msg.what = _updataResult2;
			mHandler.sendEmptyMessage(_msg.what);
		}
	};

	public void sendNotification() {

		if (checkInternetConnection()) {

			// The handler dismisses it when the post is answered.
			_progresssDialog = ProgressDialog.show(BluetoothChat.this,
					"Please Wait....", "Progressing...");
			userlogin = getSharedPreferences("user", MODE_PRIVATE);
			String favuserid = friendsinfo.userid;

			String userDeviceId = userlogin.getString("udid", "0");

			// Uri.encode escapes the message so that spaces, '&' and '=' cannot break the query
			// string.
			String msg = Uri.encode(_message);
			String link = address + "PostChatXml.php?from_userid="
					+ userDeviceId + "&to_userid=" + favuserid + "&message="
					+ msg;

			Log.d("BluetoothChat", link);
			Log.d("BluetoothChat", link);

			response = null;
			new Thread() {
				public void run() {
					MyParser PL = new MyParser(link);
					try {
						response = PL.sendMessage();
					} catch (Exception e) {
						Log.d("BluetoothChat", "Exception Occured" + e);
					}
					mHandler.sendEmptyMessage(_updataResult);
				}
			}.start();
		} else {
			Toast.makeText(this, "You are not connected", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * True only when the last character is '\r', for example "hi\r".
	 */
	private boolean IsCompleteMessage(String lpstrData) {

		try {
			int lq = lpstrData.length();
			if (lq > 0) {

				if (Character.toString('\r').compareTo(
						Character.toString(lpstrData.charAt(lq - 1))) == 0) {

					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;

	}

	public void purchase(View v) {

		SharedPreferences user = getSharedPreferences("user", 0);
		String paid = user.getString("IsPaid", "0");

		// Only the exact value "N" opens the purchase screen. A missing key defaults to "0" and is
		// treated like any other value, so it shows the "already paid" toast.
		if (paid.equals("N")) {
			Intent i = new Intent(BluetoothChat.this, AppMainTest.class);
			startActivity(i);

		} else {
			Toast.makeText(this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * True only when an active network exists and is both available and connected.
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (connec.getActiveNetworkInfo() != null
				&& connec.getActiveNetworkInfo().isAvailable()
				&& connec.getActiveNetworkInfo().isConnected()) {
			// Internet Connection is Present
			return true;
		} else {
			return false;
		}
	}

	public void postwall(View v) {
		
		new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));
		
        Intent mIntent = new Intent().setClass(this, Hackbook.class);
        startActivity(mIntent);
		
		
	}

}
