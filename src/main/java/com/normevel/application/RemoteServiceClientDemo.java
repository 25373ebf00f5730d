/*
 * An Activity subclass that adds nothing to Activity.
 */
package com.normevel.application;

import android.app.Activity;

public class RemoteServiceClientDemo extends Activity{

}
