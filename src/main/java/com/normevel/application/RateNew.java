/*
 * Shows users to rate one at a time, with a banner ad and tab buttons to the other screens. On
 * start, _thread fetches the list, and _uicallback either shows the entry at index or closes the
 * screen with a toast. The user must touch the rating bar, which sets _rate, before Next or a
 * rightward swipe sends the rating through DownloadWebPageTask. On success that entry is removed
 * and the entry now at the same index is shown. The "my rating" button runs run(), which fetches
 * the user's own rating on a new thread and posts either a rating dialog or a payment prompt back
 * to the main thread.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.meltanix.test.MyRatingPayment;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class RateNew extends Activity implements View.OnTouchListener {
	ImageView _btnBack, _btnNext, _btnPrevious, _myImage;
	TextView _title;
	RelativeLayout _rl;
	LinearLayout _llRateNew;
	RatingBar _ratingBar;
	public static final int _updataResult = 1;
	public static final int _updataResult1 = 2;
	private ProgressDialog _progresssDialog;
	/**
	 * Becomes true when the rating bar is touched while an entry is shown, and gates sending a
	 * rating. It is cleared by changePreview and before each send, and set back to true when a
	 * send fails.
	 */
	boolean _rate = false;
	Button _myRating;
	Button home, message, favs, blocked, settings;
	/**
	 * X position of the last ACTION_DOWN on _rl, compared with the position at ACTION_UP to tell
	 * the swipe direction.
	 */
	float downXValue;
	/**
	 * Position in ratingList of the entry on screen. It is not increased after a rating, because
	 * removing the rated entry shifts the next one into this position.
	 */
	int index = 0;
	Intent i;
	ArrayList<RatingData> ratingList = new ArrayList<RatingData>();
	/**
	 * userId is filled in by _thread and by run(), then read on the main thread when a rating URL
	 * is built.
	 */
	String address = "http://www.datingapp.example/ws/", userId;
	SharedPreferences userlogin;
	TransactionResponse ratingResult;
	RatingData ratingdata;
	/**
	 * Holds the result of the own-rating fetch; its success field decides which dialog run()
	 * shows.
	 */
	MyRatingData isPaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ratenew);

		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER,
				getString(R.string.add_mob_key));

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.mm1);

		// Add the adView to it
		layout1.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

		
		_btnNext = (ImageView) findViewById(R.id.btn_next);
		_btnPrevious = (ImageView) findViewById(R.id.btn_previous);
		_btnBack = (ImageView) findViewById(R.id.ratenew_Back);
		_title = (TextView) findViewById(R.id.ratenew_txtName);
		_llRateNew = (LinearLayout) findViewById(R.id.LLratenew);
		_ratingBar = (RatingBar) findViewById(R.id.ratenew_ratebar);
		_myImage = (ImageView) findViewById(R.id.ratenew_imgView);
		_myRating = (Button) findViewById(R.id.ratenew_myrating);
		_rl = (RelativeLayout) findViewById(R.id.ratenew_rl);
		_rl.setOnTouchListener(this);

		_btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});

		_ratingBar.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false leaves the touch to the RatingBar, so it still changes its
				// rating. _rate is set only when an entry is on screen.
				_rate = ratingdata != null;
				return false;
			}
		});

		_myRating.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Calls this activity's run() method directly; the network work inside it goes to
				// its own thread.
				run();
			}
		});

		_btnPrevious.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {

			}
		});

		_btnNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {

				Log.d("index", "" + index);
				if (_rate) {
					_rate = false;
					_progresssDialog = ProgressDialog.show(RateNew.this,
							"Please Wait....", "Progressing...");
					String favuserid = ratingdata.userId;
					// The rating is the bar's float appended as text; for example, 3.5 stars gives
					// "&rating=3.5".
					String rateAddress = address
							+ "ratingXml.php?userid=" + userId
							+ "&rating_user_id=" + favuserid + "&rating="
							+ _ratingBar.getRating();

					DownloadWebPageTask task = new DownloadWebPageTask();
					task.execute(new String[] { rateAddress });
				} else {
					Toast.makeText(
							RateNew.this,
							"You must rate a picture before proceeding to the next one",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// When the device is offline, no fetch starts and no dialog or toast appears, so the
		// screen stays without an entry.
		boolean flag = checkInternetConnection();
		if (flag) {
			_progresssDialog = ProgressDialog.show(this, "Please Wait....",
					"Progressing...");
			Log.d("Internet ", "Working");
			_thread.start();
		}

		home = (Button) findViewById(R.id._home);
		message = (Button) findViewById(R.id._messages);
		favs = (Button) findViewById(R.id._favs);
		blocked = (Button) findViewById(R.id._blocked);
		settings = (Button) findViewById(R.id._settings);

		// Only the home tab gets its active background on this screen.
		home.setBackgroundResource(R.drawable.tabhomeactive);
		message.setBackgroundResource(R.drawable.tabmessage);
		favs.setBackgroundResource(R.drawable.tabfavs);
		blocked.setBackgroundResource(R.drawable.tabblocked);
		settings.setBackgroundResource(R.drawable.tabsettings);

		home.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(RateNew.this, Home.class);
				startActivity(i);
			}
		});

		message.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.d("Message Clicked", "MessageList called");
				i = new Intent(RateNew.this, MessageList.class);
				startActivity(i);

			}
		});

		favs.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(RateNew.this, Favs.class);
				startActivity(i);
			}
		});

		blocked.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(RateNew.this, Blocked.class);
				startActivity(i);
			}
		});

		settings.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				i = new Intent(RateNew.this, Settings.class);
				startActivity(i);
			}
		});

	}

	private boolean checkInternetConnection() {

		boolean res = true;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			Log.d("Internet ", "Working");
			res = true;
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Started once from onCreate. It reads the udid into userId before building the showUsers
	 * request.
	 */
	Thread _thread = new Thread() {
		@Override
		public void run() {
			Log.d("MArayAdapter",
					"Stated:::::Address ::::Genetrated::Stating:::::::::::::");

			userlogin = getSharedPreferences("user",
					android.content.Context.MODE_PRIVATE);

			userId = userlogin.getString("udid", "");
			Log.d("UDID", "UDID IS:::" + userId);

			String _address = address + "showUsersXml.php?userid=" + userId;
			Log.d("Rating Wise user list", _address);

			// The list is cleared to null first, so that a failed fetch (null) can be told apart
			// from an empty result in the handler.
			ratingList = null;
			MyParser PL = new MyParser(_address);
			try {
				// Fetch the users to rate

				ratingList = PL.rateForFun();

				Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
						+ ratingList.size());

			} catch (Exception e) {

				Log.d("Rate", "Exception Occured" + e);
			}
			Message _msg = new Message();
			_msg.what = _updataResult;
			_uicallback.sendEmptyMessage(_msg.what);

		}
	};

	Handler _uicallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _updataResult:
				if (_progresssDialog.isShowing()) {
					_progresssDialog.dismiss();
				}
				// A non-empty list shows the entry at index 0. A null list gives the error toast
				// and an empty list gives "No record"; both close the screen.
				if (ratingList != null && ratingList.size() > 0) {
					// Show the first user of the list
					Log.d("ArrayListSize",
							"::::::::::::ready to call adapter::::::::::::::::"
									+ ratingList.size());
					changePreview();

				} else {
					Toast.makeText(RateNew.this, ratingList == null ? "Try Again!! Some error occured." : "No record",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
	};

	/**
	 * Shows ratingList[index] and makes the new entry wait for a fresh touch on the rating bar.
	 * For example, name "Ann", age "25" and gender "female" produce the title "Ann, 25, f".
	 */
	public void changePreview() {
		_rate = false;
		Log.d("index", "" + index);
		Log.d("index", "" + index);
		ratingdata = ratingList.get(index);
		_title.setText(ratingdata.userName + ", " + ratingdata.age + ", "
				+ ratingdata.gender.charAt(0));
		float rating = 0;
		try {
			// For example, a totalRating of " 3.5" parses to 3.5. Text that does not parse is
			// ignored and leaves the bar at 0.
			rating = Float.parseFloat(ratingdata.totalRating.trim());
		} catch (Exception e) {

		}
		_ratingBar.setRating(rating);

		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		// Spaces in the photo path are URL-encoded; for example, "my pic.jpg" becomes
		// "my%20pic.jpg".
		String _imgurl = ratingdata.photo.replaceAll(" ", "%20");
		_myImage.setTag(_imgurl);
		imageLoader.DisplayImage(_imgurl, this, _myImage);
	}

	/** Called when the my rating button is pressed; the fetch runs on its own thread */
	public void run() {
		Log.d("MArayAdapter",
				"Stated:::::Address ::::Genetrated::Stating:::::::::::::");

		userlogin = getSharedPreferences("user",
				android.content.Context.MODE_PRIVATE);

		userId = userlogin.getString("udid", "");
		Log.d("UDID", "UDID IS:::" + userId);

		String _address = address + "myRatingXml.php?userid=" + userId;
		Log.d("Rating Wise user list", _address);

		new Thread() {
			public void run() {
				MyParser PL = new MyParser(_address);
				try {
					// Fetch the current user's own rating

					isPaid = PL.myRating();

					Log.d("ArrayListSize", "::::::::::::::::::::::::::::"
							+ isPaid.myRaing);

				} catch (Exception e) {

					Log.d("Rate", "Exception Occured" + e);
				}
				_uicallback.post(new Runnable() {
					public void run() {
						// A success value of "True" in any letter case shows the user's own
						// rating. Any other value shows the payment prompt.
						if (isPaid.success.equalsIgnoreCase("True")) {
							Log.d("11111111", "222222222222222");
							final Dialog dialog = new Dialog(RateNew.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.rate);
							Log.d("11111111", "333333333333333333");
							dialog.setCancelable(true);
							TextView view = (TextView) findViewById(R.id.dialog_peoplerated);
							ImageView ok = (ImageView) dialog.findViewById(R.id._ratebutton);
							RatingBar rateBar = (RatingBar) dialog.findViewById(R.id.ratingbar);
							// The bar only displays the fetched rating; the user cannot change it.
							rateBar.setIsIndicator(true);

							float _rating = 0;
							try {
								_rating = Float.parseFloat(isPaid.myRaing.trim());
								Log.d("11111111", "44444444444444");
							} catch (Exception e) {
							}

							rateBar.setRating(_rating);

							ok.setOnClickListener(new View.OnClickListener() {

								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							final Dialog dialog = new Dialog(RateNew.this);
							dialog.setContentView(R.layout.dialog);
							dialog.setTitle("  Find Rating !! ");
							TextView tv = (TextView) dialog.findViewById(R.id.dialog_message);
							tv.setVisibility(View.VISIBLE);
							tv.setText(" Find out how other \n users rated your picture,\n it only costs $0.99 !!");
							dialog.setCancelable(true);
							Button ok = (Button) dialog.findViewById(R.id.dialog_btnok);
							ok.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									// The payment screen is opened first and the prompt is then
									// dismissed.
									Intent i = new Intent(RateNew.this, MyRatingPayment.class);
									startActivity(i);
									dialog.dismiss();
								}
							});
							Button cancel = (Button) dialog.findViewById(R.id.dialog_btncancel);
							cancel.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * ACTION_DOWN records X, and ACTION_UP compares the new X with it. For example, a down at 50
	 * and an up at 200 counts as a rightward swipe and sends the rating, just as Next does. A
	 * leftward swipe steps back one entry only when index > 0. Equal positions do nothing.
	 * Returning true consumes the DOWN event, so _rl keeps receiving the rest of the gesture.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_DOWN:

			downXValue = arg1.getX();
			break;
		case MotionEvent.ACTION_UP:

			float currentX = arg1.getX();

			// Handling left to right screen swap.
			if (downXValue < currentX) {

				if (_rate) {
					_progresssDialog = ProgressDialog.show(this,
							"Please Wait...." + _rate, "Progressing...");
					_rate = false;
					String favuserid = ratingdata.userId;
					String rateAddress = address
							+ "ratingXml.php?userid=" + userId
							+ "&rating_user_id=" + favuserid + "&rating="
							+ _ratingBar.getRating();

					DownloadWebPageTask task = new DownloadWebPageTask();
					task.execute(new String[] { rateAddress });
				} else {
					Toast.makeText(
							RateNew.this,
							"You must rate a picture before proceeding to the next one",
							Toast.LENGTH_LONG).show();
				}
			}

			// Handling right to left screen swap.
			if (downXValue > currentX) {
				if (index > 0) {
					index--;
					Log.d("index", "" + index);
					changePreview();
				}
			}

			break;
		}

		return true;
	}

	// Opens the purchase screen unless the user has already paid
	public void purchase(View v) {

		SharedPreferences _prefPayment = getSharedPreferences("user",
				android.content.Context.MODE_PRIVATE);

		String isPaid = _prefPayment.getString("IsPaid", "0");

		if (isPaid.equals("N")) {
			Intent i = new Intent(this, AppMainTest.class);
			startActivity(i);
		} else {
			Toast.makeText(this, "You have already paid for this",
					Toast.LENGTH_SHORT).show();

		}

	}

	// Opens hackbook for posting a message
	public void postwall(View v) {

		new Facebook(getResources().getString(
				R.string.FACEBOOK_ID_TEST));
		Intent hackbookIntent = new Intent().setClass(RateNew.this,
				Hackbook.class);
		startActivity(hackbookIntent);
	}

	/**
	 * Sends the rating off the main thread. doInBackground returns the server's Success value, or
	 * "false" when no call succeeded. onPostExecute runs on the main thread and dismisses the
	 * dialog.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// ratingResult is reset so that an exception leaves it null and produces "false".
			ratingResult = null;
			for (String url : urls) {
				MyParser PL = new MyParser(url);
				try {

					ratingResult = PL.updateResponse();

				} catch (Exception e) {

					Log.d("bluetooth people", "Exception Occured" + e);
				}

			}
			return ratingResult != null ? ratingResult.Success : "false";
		}

		@Override
		protected void onPostExecute(String result) {
			_progresssDialog.dismiss();
			if (!result.equalsIgnoreCase("true")) {
				Toast.makeText(RateNew.this, "Try Again!! Some error occured.",
						Toast.LENGTH_SHORT).show();
				// Restoring _rate lets the user retry without touching the rating bar again.
				_rate = true;
				return;
			}
			// For example, rating the first of three entries leaves two, and the former second
			// entry is shown at index 0. Removing the last entry leaves index 0 not below size 0,
			// so the screen closes.
			ratingList.remove(index);
			if (index < ratingList.size()) {
				Log.d("index", "" + index);
				changePreview();
			} else
				finish();
		}
	}
}
