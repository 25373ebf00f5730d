package com.normevel.application;

import android.location.Location;
import android.location.LocationListener;
import android.util.Log;

/**
 * Listener that Splash hands to the network provider; each fix is only logged.
 */
public class MyLocation implements LocationListener {

	@Override
	public void onLocationChanged(Location loc) {
		// Only logs the fix; it is neither kept nor passed on.
		Log.d("MyLocation", "Latitude = " + loc.getLatitude() + " Longitude = " + loc.getLongitude());
	}
}
