/*
 * Country entry with id and title from Connec.getcountrydata, plus _record.
 */
package com.normevel.application;

public class CountryData {
	public String _id;
	public String _title;
	public String _record;

}
