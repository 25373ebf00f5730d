package com.lorlavio.remoteserviceclientdemo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the enabled providers (GPS, network) for one fix. The first fix that comes in goes to
 * gotLocation; when none comes within 20 seconds, the newest last-known fix of those providers
 * goes there instead, null when there is none. With no provider enabled nothing is asked.
 */
public abstract class MyLocation {
	private static final long TIMEOUT = 20000L;
	/**
	 * Uses the main looper, so the timeout and the listener run on one thread and never at the
	 * same time.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager lm;
	private LocationResult result;
	private boolean gpsEnabled, networkEnabled;

	public abstract void locationClick();

	public void getLocation(Context context, LocationResult locationResult) {
		result = locationResult;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled)
			return;
		if (gpsEnabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		if (networkEnabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		// After 20000 ms without a fix, the last-known fixes are used instead.
		handler.postDelayed(lastKnown, TIMEOUT);
	}

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Cancels the fallback so it cannot report a second time.
			handler.removeCallbacks(lastKnown);
			lm.removeUpdates(this);
			result.gotLocation(location);
		}
	};

	private final Runnable lastKnown = new Runnable() {
		public void run() {
			// Stops both providers, so a late fix does not follow the fallback's answer.
			lm.removeUpdates(listener);
			Location gps = gpsEnabled ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			Location net = networkEnabled ? lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
			// The network fix is used when there is no GPS fix or when it is newer. With neither,
			// gotLocation gets null.
			if (gps == null || (net != null && net.getTime() > gps.getTime()))
				result.gotLocation(net);
			else
				result.gotLocation(gps);
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
