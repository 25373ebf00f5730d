/*
 * Registration form. onClick checks the input in order (required fields, matching passwords,
 * accepted terms, network) and shows a toast for the first problem it finds. Only when every check
 * passes does it build the signupXML.php request in url and run RegisterTask. The task fetches the
 * server's answer in the background. Back on the UI thread it dismisses the dialog, shows the
 * answer as a toast, and opens SignIn when registration succeeded.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SignUp extends Activity implements View.OnClickListener {
	String address = UrlAll.ADDRESS;
	String url;
	String result;
	private ProgressDialog _progresssDialog;
	EditText txtUsername, txtPassword, txtConfirm, txtEmail, txtFirstName, txtLastName, txtAboutMe, txtDob, txtCity;
	RadioButton male, imale, ifemale;
	Spinner spnCountry;
	CheckBox chkTerms;
	TextView txtTerms;
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);

		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout layout = (LinearLayout) findViewById(R.id.mm1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		txtUsername = (EditText) findViewById(R.id._username);
		txtPassword = (EditText) findViewById(R.id._password);
		txtConfirm = (EditText) findViewById(R.id._confirmpassword);
		txtEmail = (EditText) findViewById(R.id._emailid);
		txtFirstName = (EditText) findViewById(R.id._firstname);
		txtLastName = (EditText) findViewById(R.id._lastname);
		txtAboutMe = (EditText) findViewById(R.id._aboutme);
		txtDob = (EditText) findViewById(R.id._dob);
		txtCity = (EditText) findViewById(R.id._city);
		male = (RadioButton) findViewById(R.id._male);
		imale = (RadioButton) findViewById(R.id._imale);
		ifemale = (RadioButton) findViewById(R.id._ifemale);
		spnCountry = (Spinner) findViewById(R.id._country);
		chkTerms = (CheckBox) findViewById(R.id._checkbox);

		txtTerms = (TextView) findViewById(R.id.terms);
		// Opens Terms over the form without finishing this screen.
		txtTerms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SignUp.this, Terms.class);
				startActivity(i);
			}
		});

		btnSubmit = (Button) findViewById(R.id._submit);
		btnSubmit.setOnClickListener(this);
	}

	// Click Listener for button Submit
	@Override
	public void onClick(View v) {
		String username = txtUsername.getText().toString().trim();
		String password = txtPassword.getText().toString().trim();
		String email = txtEmail.getText().toString().trim();
		String firstname = txtFirstName.getText().toString().trim();
		String lastname = txtLastName.getText().toString().trim();
		String dob = txtDob.getText().toString().trim();
		String city = txtCity.getText().toString().trim();

		// Each value is trimmed first, so whitespace alone counts as empty. About me is not
		// required, and the confirmation is only compared with the password.
		if (username.equals("") || password.equals("") || email.equals("") || firstname.equals("")
				|| lastname.equals("") || dob.equals("") || city.equals("")) {
			Toast.makeText(this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(txtConfirm.getText().toString().trim())) {
			Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show();
		} else if (!chkTerms.isChecked()) {
			Toast.makeText(this, "Please accept the terms and conditions", Toast.LENGTH_SHORT).show();
		} else if (!checkInternetConnection()) {
			Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_SHORT).show();
		} else {
			// Both when neither imale nor ifemale is checked.
			String interestedIn = imale.isChecked() ? "Male" : ifemale.isChecked() ? "Female" : "Both";
			// Gender is Female whenever male is not checked. The default Bluetooth adapter's
			// address goes along as macaddress, unencoded.
			url = address + "signupXML.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password)
					+ "&email=" + Uri.encode(email) + "&firstname=" + Uri.encode(firstname)
					+ "&lastname=" + Uri.encode(lastname) + "&gender=" + (male.isChecked() ? "Male" : "Female")
					+ "&dob=" + Uri.encode(dob) + "&country=" + Uri.encode(spnCountry.getSelectedItem().toString())
					+ "&city=" + Uri.encode(city) + "&aboutme=" + Uri.encode(txtAboutMe.getText().toString().trim())
					+ "&interestedin=" + interestedIn
					+ "&macaddress=" + BluetoothAdapter.getDefaultAdapter().getAddress();
			_progresssDialog = ProgressDialog.show(SignUp.this, "Please Wait....", "Progressing...");
			new RegisterTask().execute();
		}
	}

	// Internet Connection Check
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

	private class RegisterTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Log.d("SignUp", url);
			// Reset so that an exception leaves null, which onPostExecute shows as no response
			// instead of an earlier answer.
			result = null;
			MyParser PL = new MyParser(url);
			try {
				// "Success Message", e.g. "True Registration successful"
				result = PL.checkRegistration();
			} catch (Exception e) {
				Log.d("SignUp Parser", "Exception:" + e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (_progresssDialog.isShowing()) {
				_progresssDialog.dismiss();
			}
			if (result == null) {
				Toast.makeText(SignUp.this, "Server is not responding.\nTry again after few secoends.",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The first word of the answer is a status and the rest is the text, so "True
			// Registration successful" shows "Registration successful". An answer with no space is
			// shown whole, because indexOf returns -1 and substring starts at 0.
			Toast.makeText(SignUp.this, result.substring(result.indexOf(' ') + 1), Toast.LENGTH_LONG).show();
			// Only an answer starting with "True " opens SignIn and closes the form; any other
			// answer, such as a taken username, leaves the form filled in.
			if (result.startsWith("True ")) {
				Intent i = new Intent(SignUp.this, SignIn.class);
				startActivity(i);
				finish();
			}
		}
	}
}
