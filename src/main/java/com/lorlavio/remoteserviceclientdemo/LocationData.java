/*
 * Mutable holder for a latitude, a longitude and an address label, all as public fields.
 */
package com.lorlavio.remoteserviceclientdemo;

public class LocationData {
public	double _lat;
public	double _long;
public	String _address;
}
