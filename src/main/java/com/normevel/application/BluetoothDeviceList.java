package com.normevel.application;

import android.bluetooth.BluetoothDevice;

/**
 * Pairs a device with a MAC address string. Nothing here keeps the two consistent.
 */
public class BluetoothDeviceList {

	BluetoothDevice device;
	String macAddress;

}
