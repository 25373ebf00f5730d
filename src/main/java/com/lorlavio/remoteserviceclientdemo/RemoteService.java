/*
 * Background service that, once started, runs a repeating task on a Handler made in onCreate. Each
 * minute the task increments a counter, reads a stored user id and requests a location fix; a fix
 * with both coordinates non-zero is written into the public static LocationData. Bound clients
 * read the counter through the IRemoteService stub. onDestroy removes pending ticks, so the loop
 * stops with the service.
 */
package com.lorlavio.remoteserviceclientdemo;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class RemoteService extends Service {
 private int counter;
 private Handler serviceHandler;
 private LocationManager locationManager;
 private MyLocation myLocation;
 /**
  * Being static, the latest fix outlives service instances and can be read without binding; lat
  * and long stay 0.0 until the first accepted fix.
  */
 public static LocationData _locationData=new LocationData();
 TransactionResponse response;
 String userId;
 SharedPreferences userlogin;
 String address="http://api.example/ws/";
 private Task myTask = new Task();
 BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

 @Override
 public IBinder onBind(final Intent intent) {
  Log.d(getClass().getSimpleName(), "onBind()");
  return remoteServiceStub;
 }

 @Override
 public void onCreate() {
  super.onCreate();
  serviceHandler = new Handler();
  locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
  Log.d(getClass().getSimpleName(), "onCreate()");
 }

 @Override
 public void onDestroy() {
  super.onDestroy();
  serviceHandler.removeCallbacks(myTask);
  serviceHandler = null;
  Log.d(getClass().getSimpleName(), "onDestroy()");
 }

 @Override
 public void onStart(final Intent intent, final int startId) {
  super.onStart(intent, startId);
  // A repeated start drops the pending tick, so one loop runs.
  serviceHandler.removeCallbacks(myTask);
  // postAtFrontOfQueue runs the first tick at once, ahead of messages already queued, rather than
  // after a delay.
  serviceHandler.postAtFrontOfQueue(myTask);
  Log.d(getClass().getSimpleName(), "onStart()");
 }

 private IRemoteService.Stub remoteServiceStub = new IRemoteService.Stub() {
     @Override
     public int getCounter() throws RemoteException {
      return counter;
     }
    };

// Runs every minute: bumps the counter and refreshes the shared location data.
class Task implements Runnable {
	

  @Override
  public void run() {
   counter++;
   PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	// Reads "udid" from the private "user" preferences file on every tick, defaulting to "0", so a
	// changed id is picked up on the next run.
	userlogin=getSharedPreferences("user", Context.MODE_PRIVATE);
	userId=userlogin.getString("udid","0");
   // Rescheduling happens before the location request, so an exception thrown below cannot end the
   // loop; ticks follow every 60000 ms.
   serviceHandler.postDelayed(this, 60000L);
   Log.i(getClass().getSimpleName(), "Incrementing counter in the run method");
   try
   {
	    myLocation = new MyLocation()
	    	{
	   	 MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
	   	    	{
	   	    	    @Override
	   	    		public void gotLocation(Location location)
	   	    		{
	   	    	    	if(location != null)
	   	    	    	{
	   	    	    		Log.d("gattttttttttt","gggggg"+location.getLatitude());
	   	    	    		Log.d("gattttttttttt","gggggg"+location.getLongitude());
	   	    	    		
	   	    	    		// A fix with either coordinate exactly 0 is ignored and the previous
	   	    	    		// values are kept; for example, lat 0.0 with long 12.5 leaves
	   	    	    		// _locationData unchanged.
	   	    	    		if(location.getLatitude()!=0 && location.getLongitude()!=0)
	   	    	    		{
	   	    	    			_locationData._lat = location.getLatitude();
	   	    	    			_locationData._long = location.getLongitude();
	   	    	    			_locationData._address="Cab Current location";
	   	    	    		}
	   	    	    	}
	   	    		}
	   	    	};		
	   	    	@Override
	   			public void locationClick() 
	   	    	{
	   	    		myLocation.getLocation(RemoteService.this, locationResult);
	   	    	}
	    	};
	    	myLocation.locationClick();
	   		}
   
	catch(Exception e)
	{
		// When GPS is off, only the GPS message shows; the network message appears only when GPS
		// is on but the network provider is off.
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Toast.makeText(RemoteService.this, "noGPS", Toast.LENGTH_LONG).show();
		}
		else if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			Toast.makeText(RemoteService.this, "nNetworkProvider", Toast.LENGTH_LONG).show();
		}
	}
		  }
 }
}
