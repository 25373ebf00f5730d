/*
 * Shows a conversation with one other user, taken from MessageList.messagedata, and lets the user
 * send, delete, favourite and block. A background thread repeatedly fetches the message list from
 * the web service into al and posts _updataResult to _uicallback, which rebuilds the list adapter
 * only when the list has grown. Favourite and block each run a one-shot thread that posts its own
 * code to the same handler, which shows the server's message and dismisses the shared progress
 * dialog. Sending and deleting both go through DeleteMessageTask, chosen by a mode string. onStop
 * clears check to end polling, and onRestart starts it again.
 */
package com.normevel.application;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Chat extends ListActivity {

	/**
	 * Message codes for _uicallback: 1 means a fresh poll result in al, 2 the favourite result and
	 * 3 the block result.
	 */
	public static final int _updataResult = 1;
	public static final int _updataResult1 = 2;
	public static final int _updataResult2 = 3;
	/**
	 * Each holds the connectivity check of the poll, favourite and block threads in turn; the
	 * handler sets flag1 and flag2 to true after reporting.
	 */
	boolean flag = false;
	boolean flag1 = false;
	boolean flag2 = false;
	ImageView addToFav;
	ImageView addToBlock;
	TextView _title;
	private ProgressDialog _progresssDialog;
	EditText _message;
	String mMessage;
	TransactionResponse response;
	TransactionResponse response1;
	TransactionResponse responsedelete;
	/**
	 * The latest conversation; the polling thread replaces it with each parse, and the handler
	 * reads it on the main thread.
	 */
	ArrayList<ChatMessages> al = new ArrayList<ChatMessages>();
	/**
	 * Each lets its action start once per activity instance, since a Thread object may only be
	 * started once.
	 */
	boolean check1 = true;
	boolean check2 = true;
	ChatAdapter _adapter;
	ImageView _back;
	public String userName;
	/**
	 * Size of al when the adapter was last rebuilt; the handler compares against it so an
	 * unchanged or shorter poll result leaves the screen alone.
	 */
	int arrayListSize = 0;
	SharedPreferences userlogin;
	TransactionResponse ratingResult;
	String address = "http://chat-service.example/ws/";
	/**
	 * Read when the activity object is built; null means there is no conversation, and onCreate
	 * then finishes.
	 */
	MessageData messagedata = MessageList.messagedata;
	/**
	 * Loop condition for _thread1.
	 */
	boolean check = true;
	// Keeps polling the conversation until the activity is stopped; onRestart starts it again
	Thread _thread1 = new Thread() {
		// The user id ("udid", default "0") and partner id are read once, and connectivity is
		// checked only before the loop, so a device that is offline at start does no polling until
		// a restart. If parsing throws, al keeps its previous list, but the handler is still
		// notified.
		public void run() {

			String userId = userlogin.getString("udid", "0");
			Log.d("UDID", "UDID IS:::" + userId);
			String to_userid = messagedata.fromId;

			flag = checkInternetConnection();

			while (check && flag) {

				String chatAddress = address + "ShowChatXml.php?userid="
						+ userId + "&to_userid=" + to_userid;
				Log.d("ShowChatXml Called", chatAddress);
				MyParser PL = new MyParser(chatAddress);
				try {
					al = PL.messages();
					Log.d("ArrayListSize", "::::::::::" + al.size());
				} catch (Exception e) {
					Log.d("CaughtMyEyeActivity", "Exception Occured" + e);
				}
				// sendEmptyMessage carries only the code, so _msg itself is never queued.
				Message _msg = new Message();
				_msg.what = _updataResult;
				_uicallback.sendEmptyMessage(_msg.what);
			}
		}
	};
	/**
	 * One-shot favourite request started by the addToFav click. It posts _updataResult1 even when
	 * offline or on failure, so the handler can still dismiss the dialog; ratingResult then stays
	 * null and "Try again" is shown.
	 */
	Thread _thread2 = new Thread() {
		@Override
		public void run() {

			String userId = userlogin.getString("udid", "0");
			Log.d("UDID", "UDID IS:::" + userId);
			String to_userid = messagedata.fromId;

			Log.d("::::::add::::::::::", "::::::fav::::::");

			flag1 = checkInternetConnection();
			if (flag1) {

				String favAddress = address + "addtofavoriteXML.php?userid="
						+ userId + "&favuserid=" + to_userid;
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
			_uicallback.sendEmptyMessage(_msg.what);

		}
	};

	/**
	 * One-shot block request sent with block=1; it reports like the favourite thread, and
	 * response1 stays null when offline or on failure.
	 */
	Thread _thread3 = new Thread() {
		@Override
		public void run() {

			String userId = userlogin.getString("udid", "0");
			Log.d("UDID", "UDID IS:::" + userId);
			String to_userid = messagedata.fromId;

			flag2 = checkInternetConnection();
			if (flag2) {

				String blockAddress = address + "blockuserXML.php?userid="
						+ userId + "&block_user_id=" + to_userid + "&block=1";
				Log.d("Block Address", blockAddress);

				MyParser PL = new MyParser(blockAddress);

				try {
					response1 = PL.unblockUser();

					Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
							+ response1.Success);

				} catch (Exception e) {

					Log.d("chat", "Exception Occured" + e);
				}
			}
			Message _msg = new Message();
			_msg.what = _updataResult2;
			_uicallback.sendEmptyMessage(_msg.what);

		}
	};
	/**
	 * Created with the activity on the main thread, so handleMessage may touch views.
	 */
	Handler _uicallback = new Handler() {

		@Override

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _updataResult:

				// Example: if the last rebuild showed 5 messages and a poll returns 7,
				// arrayListSize becomes 7 and a new adapter over the same list is set; a poll that
				// returns 5 or 3 changes nothing.
				if (al != null && al.size() > arrayListSize) {

					Log.d("ArrayListSize",
							"::::::::::::ready to call adapter::::::::::::::::"
									+ al.size());
					arrayListSize = al.size();
					_adapter = new ChatAdapter(Chat.this, al);
					setListAdapter(_adapter);
					_adapter.notifyDataSetChanged();
				}

				break;

			case _updataResult1:

				flag1 = true;
				// A null result means the device was offline or the request failed.
				Toast.makeText(Chat.this, ratingResult != null ? ratingResult.Message : "Try again",
						Toast.LENGTH_SHORT).show();
				_progresssDialog.dismiss();

				break;
			case _updataResult2:

				flag2 = true;
				Toast.makeText(Chat.this, response1 != null ? response1.Message : "Try again", Toast.LENGTH_SHORT)
						.show();
				_progresssDialog.dismiss();

				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (messagedata == null) { // the process was killed while this screen was in the background
			finish();
			return;
		}
		// The layout must be set before any of the findViewById calls below.
		setContentView(R.layout.chat);

		AdView adView = new AdView(this, AdSize.BANNER,
				getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout) findViewById(R.id.mm1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		// Login data lives in the private "user" preferences; userName is compared with each
		// message's sender in ChatAdapter to pick the row layout.
		userlogin = getSharedPreferences("user", Context.MODE_PRIVATE);
		userName = userlogin.getString("username", "0");
		_back = (ImageView) findViewById(R.id.about_btnBack);
		_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		addToFav = (ImageView) findViewById(R.id.chat_addtofav);

		addToFav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// check1 is cleared after the start, so a second tap shows a toast instead of
				// starting the thread again.
				if (check1) {
					_progresssDialog = ProgressDialog.show(Chat.this,
							"Please Wait....", "Progressing...");

					_thread2.start();
					check1 = false;
				} else {
					Toast.makeText(Chat.this, "Already added to favs",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
		addToBlock = (ImageView) findViewById(R.id.chat_block);
		addToBlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same guard as the favourite button, using check2 for the block thread.
				if (check2) {
					_progresssDialog = ProgressDialog.show(Chat.this,
							"Please Wait....", "Progressing...");

					_thread3.start();
					check2 = false;
				} else {
					Toast.makeText(Chat.this, "Already blocked",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		addToBlock = (ImageView) findViewById(R.id.chat_block);

		_title = (TextView) findViewById(R.id.chat_title);

		_title.setText(messagedata.from + ", " + messagedata.age);
		_message = (EditText) findViewById(R.id.chat_message);

		// Only a key-down of Enter or D-pad centre sends; other keys return false so normal typing
		// goes through.
		_message.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						try {
							// The trimmed text goes straight into the send URL's query string, so
							// it is URL-encoded and "+" is turned into "%20"; for example "hi
							// there" becomes "hi%20there". If UTF-8 is reported unsupported, only
							// spaces are escaped.
							mMessage = URLEncoder.encode(
									_message.getText().toString().trim(),
									"UTF-8").replace("+", "%20");
						} catch (UnsupportedEncodingException e) {
							mMessage = _message.getText().toString().trim()
									.replaceAll(" ", "%20");
						}
						// An empty or all-space message encodes to "" and is refused with a toast.
						if (!mMessage.equalsIgnoreCase("")) {

							_progresssDialog = ProgressDialog.show(Chat.this,
									"Please Wait....", "Progressing...");
							// Mode "1" posts mMessage; in that mode the first two arguments are
							// not used.
							DeleteMessageTask task = new DeleteMessageTask();
							task.execute(new String[] { " ", "", "1" });
						} else {
							Toast.makeText(Chat.this,
									"Can not send empty messages.",
									Toast.LENGTH_SHORT).show();

						}
						// The field is cleared in both branches, and returning true consumes the
						// key.
						_message.setText("");
						return true;
					}
				}
				return false;
			}

			private void sendMessage() {

				String userId = userlogin.getString("udid", "0");
				Log.d("UDID", "UDID IS:::" + userId);
				String to_userid = messagedata.fromId;

				Toast.makeText(Chat.this, "Sending", Toast.LENGTH_SHORT).show();

				String chatAddress = address + "PostChatXml.php?from_userid="
						+ userId + "&to_userid=" + to_userid + "&message="
						+ mMessage + "&device_type=2";

				Log.d("un Block Address", chatAddress);

				MyParser PL = new MyParser(chatAddress);

				try {
					response = PL.sendMessage();
					Log.d("ArrayListSize", "::::::::::::::::::::::::::::");
				} catch (Exception e) {
					Log.d("Chat Activity", "Exception Occured" + e);
				}
				Toast.makeText(Chat.this, response.Message, Toast.LENGTH_SHORT)
						.show();

			}

		});
		// Polling starts only after every view and listener is set up.
		_thread1.start();
	}

	/**
	 * True only when there is an active network that reports itself both available and connected.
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
	 * Clearing check ends the poll loop once its current request finishes, not at once.
	 */
	protected void onStop() {
		super.onStop();

		check = false;
	}

	/**
	 * If the poll thread has ended, a new Thread wraps the old one as its Runnable and so runs the
	 * same run body. If it is still alive, setting check to true lets the running loop carry on.
	 */
	protected void onRestart() {
		super.onRestart();

		check = true;
		if (!_thread1.isAlive()) {
			_thread1 = new Thread(_thread1);
			_thread1.start();
		}
	}

	/**
	 * Opens the purchase screen only when the stored "IsPaid" value is exactly "N"; any other
	 * value, including the default "0", shows the already-paid toast.
	 */
	public void purchase(View v) {

		final SharedPreferences userlogin = getSharedPreferences("user",
				Context.MODE_PRIVATE);

		String ispaid = userlogin.getString("IsPaid", "0");

		if (ispaid.equals("N")) {
			final Intent i = new Intent(this, AppMainTest.class);
			startActivity(i);
		} else
			Toast.makeText(this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();

	}

	/**
	 * Builds a Facebook instance from the FACEBOOK_ID_TEST string, then starts Hackbook.
	 */
	public void postwall(View v) {

		new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));

		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);

		this.startActivity(hackbookIntent);

	}

	/**
	 * View references for one row; getView makes a new one for each call.
	 */
	class ViewHolder {

		public TextView _name;
		public TextView _reply;
		public TextView _message;
		public ImageView _delete;

	}

	/**
	 * Adapter over the shared message list that picks one of two row layouts for each message.
	 */
	public class ChatAdapter extends ArrayAdapter<ChatMessages> {

		ArrayList<ChatMessages> al = new ArrayList<ChatMessages>();
		Context context;

		public ChatAdapter(Context context, ArrayList<ChatMessages> al) {
			// The layout given to super only affects ArrayAdapter's default getView, which is
			// overridden here.
			super(context, R.layout.bluetoothchat, al);
			this.al = al;
			this.context = context;

		}

		/**
		 * Inflates a new row on every call. The stored date must hold at least 16 characters and
		 * begin with the yyyy-MM-dd form, or substring throws.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMessages chatMessage = al.get(position);

			final int _position = position;
			final ViewHolder _holder = new ViewHolder();
			LayoutInflater layinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			String date = chatMessage.date;

			Calendar currentDate = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateNow = formatter.format(currentDate.getTime());

			// If the first ten characters equal today's date, the label is "Today" plus characters
			// 10 to 15, the part after the date; otherwise it is the first 16 characters.
			String datenow = date.substring(0, 10);

			String showDate = null;

			if (dateNow.equalsIgnoreCase(datenow)) {

				showDate = "Today" + date.substring(10, 16);
				System.out.println("Now the date is :=>  "
						+ "Today" + date.substring(10, 16));
			} else {
				showDate = date.substring(0, 16);
			}

			View rowView = null;

			// Messages whose sender differs from the logged-in username use the friend layout, and
			// own messages use the "me" layout.
			if (!(chatMessage.from.equals(userName))) {
				rowView = layinflater.inflate(R.layout.bluetoothchatfriend,
						parent, false);

				_holder._name = (TextView) rowView
						.findViewById(R.id.bltchatfriend_friendname);
				_holder._message = (TextView) rowView
						.findViewById(R.id.bltchatfriend_txtmessage);
				_holder._delete = (ImageView) rowView
						.findViewById(R.id.bltchatfriend_delete);

				_holder._name.setText(chatMessage.from + ", " + showDate);
				// The replacements run in order on the text, each swapping a text smiley for one
				// private-use character.
				_holder._message.setText(chatMessage.Message
						.replace(":)", "\ue415")
						.replace(":(", "\ue403")
						.replace(";)", "\ue405")
						.replace(":x", "\ue418")
						.replace(":)", "\ue406"));

				// Captured as final so the click listener can send this row's id.
				final String messageid = chatMessage.messageId;

				_holder._delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Delete runs in mode "2" with the message id and row position; on success
						// the activity restarts itself.
						if (checkInternetConnection()) {
							_progresssDialog = ProgressDialog.show(Chat.this,
									"Please Wait....", "Progressing...");
							Log.d("Internet ", "Working");
							DeleteMessageTask task = new DeleteMessageTask();
							String positiond = _position + "";

							task.execute(new String[] { messageid, positiond,
									"2" });
						} else {
							Toast.makeText(Chat.this, "Internet is not working",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

			} else {
				rowView = layinflater.inflate(R.layout.bluetoothchatme, parent,
						false);

				_holder._name = (TextView) rowView
						.findViewById(R.id.bltchatfriend_mename);
				_holder._message = (TextView) rowView
						.findViewById(R.id.bltchatfriend_metxtmessage);
				_holder._delete = (ImageView) rowView
						.findViewById(R.id.bltchatme_delete);

				// The same element as chatMessage, fetched again.
				ChatMessages response_data1 = al.get(position);

				_holder._name.setText(response_data1.from + ", " + showDate);
				_holder._message.setText(response_data1.Message
						.replace(":)", "\ue415")
						.replace(":(", "\ue403")
						.replace(";)", "\ue405")
						.replace(":x", "\ue418")
						.replace(":)", "\ue406"));
				final String messageid = response_data1.messageId;

				_holder._delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (checkInternetConnection()) {
							_progresssDialog = ProgressDialog.show(Chat.this,
									"Please Wait....", "Progressing...");
							Log.d("Internet ", "Working");
							DeleteMessageTask task = new DeleteMessageTask();
							String positiond = _position + "";

							task.execute(new String[] { messageid, positiond,
									"2" });
						} else {
							Toast.makeText(Chat.this, "Internet is not working",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

			}

			return rowView;
		}

	}

	/**
	 * Handles both sending (mode "1") and deleting (mode "2"), chosen by the third argument. The
	 * string it returns names the mode for onPostExecute, and "3" stands for any other value.
	 */
	private class DeleteMessageTask extends AsyncTask<String, Void, String> {

		String position;

		@Override
		protected String doInBackground(String... urls) {
			String s;
			String messageId = urls[0];
			if (urls[2].equals("1")) {
				String userId = userlogin.getString("udid", "0");
				Log.d("UDID", "UDID IS:::" + userId);
				String to_userid = messagedata.fromId;

				String chatAddress = address + "PostChatXml.php?from_userid="
						+ userId + "&to_userid=" + to_userid + "&message="
						+ mMessage + "&device_type=2";

				Log.d("un Block Address", chatAddress);

				// Reset so that a failed send is not mistaken for an earlier success in
				// onPostExecute.
				response = null;
				MyParser PL = new MyParser(chatAddress);

				try {
					response = PL.sendMessage();
					Log.d("ArrayListSize", "::::::::::::::::::::::::::::");
				} catch (Exception e) {
					Log.d("Chat Activity", "Exception Occured" + e);
				}

				s = "1";
			} else if (urls[2].equals("2")) {

				position = urls[1];
				String url = address + "DeleteMsgXml.php?msgid=" + messageId;
				Log.d("Adress", url);
				// Spaces in the message id are escaped before the request.
				url = url.replaceAll(" ", "%20");
				MyParser PL = new MyParser(url);

				try {
					Log.d("Entered in try", "Try Block" + url);
					responsedelete = PL.deletemessage();

				} catch (Exception e) {

					Log.d("SignIn Parser", "Exception:" + e);
				}
				s = "2";
			} else {
				s = "3";
			}
			return s;

		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {

			// The dialog is shared with the handler and shown by whichever action started this
			// task.
			if (_progresssDialog.isShowing()) {
				_progresssDialog.dismiss();
			}

			if (result.equals("1") && response != null) {
				Toast.makeText(Chat.this, response.Message, Toast.LENGTH_LONG)
						.show();
			} else if (result.equals("2") && responsedelete != null) {
				Toast.makeText(Chat.this, responsedelete.Message,
						Toast.LENGTH_SHORT).show();
				// After a delete, a fresh Chat replaces this one, which reloads
				// MessageList.messagedata and refetches the conversation.
				Intent j = new Intent(Chat.this, Chat.class);
				startActivity(j);

				finish();
			} else {
				// Covers failed requests in either mode as well as mode "3".
				Toast.makeText(Chat.this, "Try again", Toast.LENGTH_SHORT)
						.show();

			}

		}
	}
}
