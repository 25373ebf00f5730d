package com.normevel.application;

/**
 * Plain holder for a position and a label.
 */
public class LocationData
{

	public String _address;
	public double _lat;
	public double _long;

}
