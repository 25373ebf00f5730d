package com.normevel.application;

import android.bluetooth.BluetoothDevice;

/**
 * Pairs a device with a MAC address string.
 */
public class BluetoothDeviceList {

	BluetoothDevice device;
	String macAddress;

}
