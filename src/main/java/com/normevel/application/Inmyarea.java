/*
 * Lets the user search for other users by distance from their current position or by country and
 * city, filtered by an age band, then opens InMyAreaFriends with the request URL it builds.
 * onCreate wires a banner ad, the seek bar that maps steps to a radius, the mode checkbox and five
 * tab buttons, and starts a location lookup through myLatLong. The checkbox picks the mode:
 * checked enables the seek bar and locks the country and city inputs, unchecked does the reverse.
 * The location callback fills _locationData asynchronously, and a distance search reads those
 * coordinates together with mRadius when it builds its query.
 */
package com.normevel.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.lorlavio.remoteserviceclientdemo.MyLocation;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Inmyarea extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Shared by the tab listeners; the search branch declares its own local Intent instead.
	 */
	Intent i;
	Button home;
	Button favs;
	Button blocked;
	Button settings;
	Button message;
	SeekBar seekbar;
	TextView value;
	Button butSearch;
	CheckBox chkbox;
	EditText txtCity;
	Spinner spnAgeGroup;
	SharedPreferences userlogin;
	Spinner txtCountry;
	private LocationManager locationManager;
	Location location;
	/**
	 * Search radius written by the seek bar listener; it stays 0 until the bar is moved.
	 */
	double mRadius;
	int seek1;
	ArrayList<FriendsList> al;
	/**
	 * Base of every search request; the endpoint name and query string are appended in onClick.
	 */
	String address = "http://www.service-host.example/ws/";
	String searchAddress;
	private MyLocation myLocation;
	/**
	 * Filled by the location callback; its coordinates stay 0.0 until a nonzero fix arrives, and a
	 * distance search sent earlier carries those zeros.
	 */
	com.lorlavio.remoteserviceclientdemo.LocationData _locationData = new com.lorlavio.remoteserviceclientdemo.LocationData();
	String agegroup;
	String fromage;
	String toage;
	String city;
	String country;
	String seek;

	/**
	 * Set by each search branch and decides whether the request is built and the results screen
	 * opened.
	 */
	boolean goForward = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inmyarea);

		// Create an ad.
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.add_mob_key));
		LinearLayout mm1 = (LinearLayout) findViewById(R.id.mm1);

		mm1.addView(adView);

		// Initiate a generic request to load it with an ad.
		AdRequest request = new AdRequest();
		adView.loadAd(request);

		Home.chat = 0;

		// The lookup's callback writes only _locationData, so it does not depend on the views
		// bound below.
		myLatLong();

		seekbar = (SeekBar) findViewById(R.id.inmyarea_seekbar);
		spnAgeGroup = (Spinner) findViewById(R.id.inmyarea_agegroup);
		txtCountry = (Spinner) findViewById(R.id.inmyarea_country);
		txtCity = (EditText) findViewById(R.id.inmyarea_city);
		butSearch = (Button) findViewById(R.id.inmyarea_search);
		chkbox = (CheckBox) findViewById(R.id.inmyarea_check);

		txtCity.setOnClickListener(this);
		seekbar.setOnClickListener(this);
		butSearch.setOnClickListener(this);
		chkbox.setOnCheckedChangeListener(this);
		// The enable and disable calls that follow set the same distance-mode state that the
		// checkbox listener applies when checked.
		chkbox.setChecked(true);

		seekbar.setFocusable(true);
		seekbar.setEnabled(true);
		seekbar.setClickable(true);
		seekbar.setFocusableInTouchMode(true);

		txtCountry.setFocusable(false);
		txtCountry.setEnabled(false);
		txtCountry.setClickable(false);
		txtCountry.setFocusableInTouchMode(false);

		txtCity.setFocusable(false);
		txtCity.setClickable(false);
		txtCity.setEnabled(false);
		txtCity.setFocusableInTouchMode(false);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar arg0)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0)
			{

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
			{
				// Steps 1 to 5 are overridden with fixed radii, while step 0 stays 0 and any step
				// above 5 keeps progress times 20; for example, step 3 gives 20, and step 6 would
				// give 120.
				mRadius = progress * 20;
				switch (progress)
				{
				case 0:
					break;
				case 1:
					mRadius = 0.5;
					break;
				case 2:
					mRadius = 5;
					break;
				case 3:
					mRadius = 20;
					break;
				case 4:
					mRadius = 50;
					break;
				case 5:
					mRadius = 100;
					break;
				}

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

		home.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				i = new Intent(Inmyarea.this, Home.class);
				startActivity(i);
			}
		});

		message.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SharedPreferences pref = Inmyarea.this.getSharedPreferences("user", 0);
				String IsPaid = pref.getString("IsPaid", "");
				String udid = pref.getString("udid", "");
				Log.d("Message Clicked", "MessageList called");
				i = new Intent(Inmyarea.this, MessageList.class);
				startActivity(i);
			}
		});

		favs.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				i = new Intent(Inmyarea.this, Favs.class);
				startActivity(i);
			}
		});
		blocked.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				i = new Intent(Inmyarea.this, Blocked.class);
				startActivity(i);
			}
		});
		settings.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				i = new Intent(Inmyarea.this, Settings.class);
				startActivity(i);
			}
		});

	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.inmyarea_search:

			int int_agegroup1 = 0;
			int int_agegroup2 = 0;
			Log.d("Search ", ":::::::::Search clicked::::::::");
			// Position 0 yields 0 and 0, which the band check below rejects; positions 1 to 6 give
			// fixed bands, and any other position keeps the values from the previous click.
			int id = spnAgeGroup.getSelectedItemPosition();
			switch (id)
			{

			case 0:
				toage = "0";
				fromage = "0";

				break;
			case 1:
				fromage = "16";
				toage = "20";

				break;
			case 2:
				fromage = "21";
				toage = "25";

				break;
			case 3:
				fromage = "26";
				toage = "30";

				break;
			case 4:
				fromage = "31";
				toage = "35";

				break;
			case 5:
				fromage = "36";
				toage = "40";

				break;
			case 6:
				fromage = "40";
				toage = "100";

				break;

			}

			try
			{
				// toage goes into int_agegroup1 and fromage into int_agegroup2; a parse failure
				// leaves int_agegroup1 at 0, so the check below also rejects the search after this
				// toast.
				int_agegroup1 = Integer.parseInt(toage);
				int_agegroup2 = Integer.parseInt(fromage);
			}
			catch (Exception e)
			{
				Toast.makeText(this, "Age parameters are empty!! or incorrect", Toast.LENGTH_SHORT).show();

			}

			// A real band must be chosen before searching.
			if (int_agegroup1 > int_agegroup2)

			{
				Log.d("::age" + fromage, "::" + toage);

				if (chkbox.isChecked())

				{
					// String.valueOf on the double yields text such as 20.0 or 0.5 for the radius
					// parameter.
					seek = String.valueOf(mRadius);
					country = "";
					city = "";
				
					goForward = true;

					Log.d("::age" + fromage, "::" + toage + ":::" + seek1);
				}

				else

				{

					country = txtCountry.getSelectedItem().toString().trim();
					// Encoding runs before the empty test, but an empty trimmed value stays empty
					// after encoding, so the test still catches it.
					country = encodeQueryValue(country);

					city = txtCity.getText().toString().trim();
					city = encodeQueryValue(city);

					Log.d("country:" + country, "city" + city);

					if (country.trim().equals("") || city.trim().equals(""))
					{
						goForward = false;
						Toast.makeText(this, "Country or city is empty!!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						goForward = true;
					}

				}
			}
			else
			{
				goForward = false;
				Toast.makeText(this, "Select age group", Toast.LENGTH_SHORT).show();

			}
			if (goForward)
			{

				userlogin = this.getSharedPreferences("user", MODE_PRIVATE);

				// The stored udid, or an empty string when none is stored, is sent as userid in
				// either query.
				String userid = userlogin.getString("udid", "");
				if (chkbox.isChecked())
				{
					// The request uses from=lower age and to=upper age, e.g. band 21-25 sends
					// from=21&to=25.
					searchAddress = address + "searchByDistanceXML.php?from=" + int_agegroup2 + "&to=" + int_agegroup1 + "&cur_lat="
							+ _locationData._lat + "&cur_long=" + _locationData._long + "&radius=" + seek + "&userid=" + userid;
				}

				else

				{
					// Location mode sends the encoded country and city in place of coordinates and
					// radius.
					searchAddress = address + "searchXML.php?from=" + int_agegroup2 + "&to=" + int_agegroup1 + "&country=" + country
							+ "&city=" + city + "&userid=" + userid;
				}

				// The complete request URL travels to the results screen in the "address" extra.
				Intent i = new Intent(Inmyarea.this, InMyAreaFriends.class);
				i.putExtra("address", searchAddress);
				startActivity(i);

			}

			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (buttonView.isChecked())
		{
			Log.d("I am in", "Checked");

			seekbar.setFocusable(true);
			seekbar.setEnabled(true);
			seekbar.setClickable(true);
			seekbar.setFocusableInTouchMode(true);

			txtCountry.setFocusable(false);
			txtCountry.setEnabled(false);
			txtCountry.setClickable(false);
			txtCountry.setFocusableInTouchMode(false);

			txtCity.setFocusable(false);
			txtCity.setClickable(false);
			txtCity.setEnabled(false);
			txtCity.setFocusableInTouchMode(false);
		}

		else
		{
			// The seek bar is disabled, but mRadius keeps its last value; location mode does not
			// read it.
			seekbar.setFocusable(false);
			seekbar.setEnabled(false);
			seekbar.setClickable(false);
			seekbar.setFocusableInTouchMode(false);

			txtCountry.setFocusable(true);
			txtCountry.setEnabled(true);
			txtCountry.setClickable(true);
			txtCountry.setFocusableInTouchMode(true);

			txtCity.setFocusable(true);
			txtCity.setClickable(true);
			txtCity.setEnabled(true);
			txtCity.setFocusableInTouchMode(true);

		}

	}

	private static String encodeQueryValue(String value)
	{
		try
		{
			// URLEncoder applies form encoding, which writes spaces as +; replacing them turns New
			// York into New%20York, and a literal + is already %2B, so the replace leaves it
			// alone.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 support is required on every Java platform, so this wrapper is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}

	public void back(View v)
	{

		finish();

	}

	public void postwall(View v)
	{

		Facebook facebook = new Facebook(getResources().getString(R.string.FACEBOOK_ID_TEST));

		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
		startActivity(hackbookIntent);

	}

	public void purchase(View v)
	{

		SharedPreferences pref = this.getSharedPreferences("user", 0);
		// A missing IsPaid defaults to 0, so only an explicit N opens the purchase screen; any
		// other value, including the default, shows the already-paid toast.
		String IsPaid = pref.getString("IsPaid", "0");
		if (IsPaid.equals("N"))
		{
			Intent i = new Intent(this, AppMainTest.class);
			startActivity(i);
		}
		else
		{
			Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
		}

	}

	public void myLatLong()
	{

		// GET Current Location
		try
		{

			// The anonymous subclass's locationResult field is set while it is constructed, so it
			// already exists when locationClick passes it to getLocation.
			myLocation = new MyLocation()
			{
				@Override
				public void locationClick()
				{
					myLocation.getLocation(Inmyarea.this, locationResult);
				}

				MyLocation.LocationResult locationResult = new LocationResult()
				{
					@Override
					public void gotLocation(Location location)
					{
						if (location != null)
						{

							Log.d("gattttttttttt", "gggggg" + location.getLatitude());
							Log.d("gattttttttttt", "gggggg" + location.getLongitude());
							// A fix with latitude or longitude exactly 0 is ignored, and the
							// previous coordinates are kept.
							if (location.getLatitude() != 0 && location.getLongitude() != 0)
							{
								_locationData._lat = location.getLatitude();
								_locationData._long = location.getLongitude();
								_locationData._address = "Cab Current location";

							}
						}
					}

				};
			};
			myLocation.locationClick();
		}
		catch (Exception e)
		{

			// have a object of LocationManager
			// and then get the system service and
			// cast it to location manager
			if (locationManager == null)
			{
				locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			}

			// Reached only if starting the lookup throws; it reports a disabled GPS provider first
			// and checks the network provider only when GPS is on.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{

				Toast.makeText(this, "noGPS", Toast.LENGTH_LONG).show();
			}

			// try to go through the NetworkProvider

			else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{

				Toast.makeText(this, "nNetworkProvider", Toast.LENGTH_LONG).show();
			}

		}

	}

}
