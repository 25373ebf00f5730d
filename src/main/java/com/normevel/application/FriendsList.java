/*
 * Plain data holder for one user profile as parsed from the web service, with a cached Bitmap and
 * a static success and message pair.
 */
package com.normevel.application;

import android.graphics.Bitmap;

public class FriendsList {

	public String name;
	public String photo;
	public String age;
	public String userid;
	public String firstname;
	public String lastname;
	public String aboutMe;
	public String interestedIn;
	public String emailId;
	public String dob;
	public String city;
	public String State;
	public String country;
	public String gender;
	public String macAddress;
	public Bitmap image;
	/**
	 * The fields are static, so a single success and message pair is shared by the whole process
	 * rather than stored per object.
	 */
	static class Response {
		
			public static String success;
			public static String message;
	}
	
}
