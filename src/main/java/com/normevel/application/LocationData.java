package com.normevel.application;

/**
 * Plain holder for a position and a label, with no validation of the values.
 */
public class LocationData
{

	public String _address;
	public double _lat;
	public double _long;

}
