/*
 * Activity with no behaviour of its own; it relies entirely on inherited Activity defaults.
 */
package com.lorlavio.remoteserviceclientdemo;

import android.app.Activity;

public class RemoteServiceClientDemo extends Activity {
}
