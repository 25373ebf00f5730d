/*
 * Profile editing screen for the signed-in user, whose id is the "udid" entry in the "user"
 * preferences. onCreate starts ProfileInfo, which fetches the profile on a worker thread. Save
 * builds updateAddress from the form and starts UpdateInfo. Each thread stores its result in a
 * shared field, myProfile or response, and then posts a what-code to _uicallback. That handler
 * runs on the UI thread, dismisses the current progress dialog, and fills the form or shows a
 * toast. Cancel and back finish the screen without sending anything.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SettingProfile extends Activity implements View.OnClickListener {
	/**
	 * What-codes for _uicallback: _updataResult after loading the profile, _saveResult after the
	 * update request.
	 */
	public static final int _updataResult = 1;
	public static final int _saveResult = 2;
	private ProgressDialog _progresssDialog;
	String address = UrlAll.ADDRESS;
	String updateAddress;
	SharedPreferences userInfo;
	String userid;
	FriendsList myProfile;
	TransactionResponse response;
	TextView username;
	EditText firstname, lastname, aboutme, city, dob;
	Spinner country;
	RadioButton male, female, imale, ifemale, iboth;
	ImageView back;
	Button save, cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingprofile);

		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout) findViewById(R.id.mm1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		username = (TextView) findViewById(R.id.settingprofile_username);
		firstname = (EditText) findViewById(R.id.settingprofile_firstname);
		lastname = (EditText) findViewById(R.id.settingprofile_lastname);
		aboutme = (EditText) findViewById(R.id.settingprofile_aboutme);
		country = (Spinner) findViewById(R.id.settingprofile_country);
		city = (EditText) findViewById(R.id.settingprofile_city);
		dob = (EditText) findViewById(R.id.settingprofile_dob);
		male = (RadioButton) findViewById(R.id.settingprofile_male);
		female = (RadioButton) findViewById(R.id.settingprofile_female);
		imale = (RadioButton) findViewById(R.id._imale);
		ifemale = (RadioButton) findViewById(R.id._ifemale);
		iboth = (RadioButton) findViewById(R.id._iboth);

		save = (Button) findViewById(R.id.settingprofileSave);
		cancel = (Button) findViewById(R.id.settingprofileCancel);
		back = (ImageView) findViewById(R.id.settingprofile_Back);
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		back.setOnClickListener(this);

		userInfo = getSharedPreferences("user", MODE_PRIVATE);
		// Empty when nothing is stored; the requests are still sent, with an empty userid.
		userid = userInfo.getString("udid", "");

		// Shown before the connection check so that both branches can dismiss it; when offline it
		// is dismissed at once and the form stays empty.
		_progresssDialog = ProgressDialog.show(this, "Please Wait....", "Progressing...");
		if (checkInternetConnection()) {
			new ProfileInfo().start();
		} else {
			Toast.makeText(this, "Internet Connection not Found", Toast.LENGTH_SHORT).show();
			_progresssDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingprofileSave:
			if (checkInternetConnection()) {
				// Each free-text value is trimmed and encoded with Uri.encode, so "New York" is
				// sent as New%20York and an ampersand cannot split the query. Gender and
				// interestedin are fixed words taken from the radio buttons; interestedin is Both
				// when neither imale nor ifemale is checked.
				updateAddress = address + "updateProfileXML.php?userid=" + userid
						+ "&firstname=" + Uri.encode(firstname.getText().toString().trim())
						+ "&lastname=" + Uri.encode(lastname.getText().toString().trim())
						+ "&gender=" + (female.isChecked() ? "Female" : "Male")
						+ "&dob=" + Uri.encode(dob.getText().toString().trim())
						+ "&country=" + Uri.encode(country.getSelectedItem().toString())
						+ "&city=" + Uri.encode(city.getText().toString().trim())
						+ "&aboutme=" + Uri.encode(aboutme.getText().toString().trim())
						+ "&interestedin=" + (imale.isChecked() ? "Male" : ifemale.isChecked() ? "Female" : "Both");
				// Replaces the earlier dialog reference; the handler dismisses whichever dialog is
				// current.
				_progresssDialog = ProgressDialog.show(this, "Please Wait....", "Progressing...");
				// Cleared so that a failed request from this save cannot show the message of an
				// earlier one.
				response = null;
				new UpdateInfo().start();
			} else {
				Toast.makeText(this, "Internet Connection not Found", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.settingprofileCancel:
		case R.id.settingprofile_Back:
			finish();
			break;
		}
	}

	// Loads the signed-in user's profile off the UI thread
	class ProfileInfo extends Thread {
		@Override
		public void run() {
			MyParser PL = new MyParser(address + "showfoundpeopleXML.php?userid=" + userid);
			try {
				// myProfile stays null when the request or the parsing throws; the handler treats
				// null as no answer and closes the screen.
				myProfile = PL.myProfileInfo();
			} catch (Exception e) {
				Log.d("SettingProfile", "Exception Occured" + e);
			}
			// Sent after an exception as well, so the progress dialog is always dismissed.
			_uicallback.sendEmptyMessage(_updataResult);
		}
	}

	// Sends the edited profile off the UI thread
	class UpdateInfo extends Thread {
		@Override
		public void run() {
			Log.d("SettingProfile", updateAddress);
			MyParser PL = new MyParser(updateAddress);
			try {
				response = PL.updateResponse();
			} catch (Exception e) {
				Log.d("SettingProfile", "Exception Occured" + e);
			}
			_uicallback.sendEmptyMessage(_saveResult);
		}
	}

	/**
	 * Created in a field initializer while the Activity is built on the UI thread, so messages are
	 * handled on the main looper.
	 */
	Handler _uicallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			_progresssDialog.dismiss();
			switch (msg.what) {
			case _updataResult:
				if (myProfile != null) {
					username.setText(myProfile.name);
					firstname.setText(myProfile.firstname);
					lastname.setText(myProfile.lastname);
					aboutme.setText(myProfile.aboutMe);
					// MyParser keeps the City attribute in State
					city.setText(myProfile.State);
					dob.setText(myProfile.dob);
					// Selects the spinner entry whose text matches the stored country, ignoring
					// case. With no match the spinner keeps its default selection, and if two
					// entries match, the last one wins.
					for (int k = 0; k < country.getCount(); k++)
						if (country.getItemAtPosition(k).toString().equalsIgnoreCase(myProfile.country))
							country.setSelection(k);
					// Any gender other than Female, null included, checks male.
					if ("Female".equalsIgnoreCase(myProfile.gender))
						female.setChecked(true);
					else
						male.setChecked(true);
					// Any interestedIn other than Male or Female, null included, falls back to
					// Both.
					if ("Male".equalsIgnoreCase(myProfile.interestedIn))
						imale.setChecked(true);
					else if ("Female".equalsIgnoreCase(myProfile.interestedIn))
						ifemale.setChecked(true);
					else
						iboth.setChecked(true);
				} else {
					Toast.makeText(SettingProfile.this, "Server is not responding. Please try again after some time.", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case _saveResult:
				// response stays null when the request failed
				if (response != null)
					Toast.makeText(SettingProfile.this, response.Message, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(SettingProfile.this, "Server is not responding. Please try again after some time.", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// for Internet connection check
	private boolean checkInternetConnection() {
		// True only with an active network that is both available and connected. The null check
		// comes first because getActiveNetworkInfo returns null when no network is active.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
