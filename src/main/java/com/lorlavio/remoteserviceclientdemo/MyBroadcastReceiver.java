/*
 * Starts RemoteService whenever a broadcast reaches this receiver, then logs a verbose line; the
 * intent's action is not checked.
 */
package com.lorlavio.remoteserviceclientdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBroadcastReceiver extends BroadcastReceiver {

 @Override
 public final void onReceive(final Context context, final Intent intent) {
  final Intent localService = new Intent(context, RemoteService.class);
  // Starting a service that is already running creates no second instance; Android delivers
  // another start, and RemoteService handles it by restarting its loop.
  context.startService(localService);
  Log.v("TEST", "Service loaded at start");
 }
}
