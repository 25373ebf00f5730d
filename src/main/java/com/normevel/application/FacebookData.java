/*
 * Profile fields filled by Connec.getFaceBookData; _Dob starts empty, the rest null.
 */
package com.normevel.application;

public class FacebookData {

	String _Id;
	String _Gender;
	String _Email;
	String _Dob = "";
	String _Name;
	String _Firstname;
	String _Lastname;
	String _City;
	String _Country;
	String _List;
}
