/*
 * Holds one user's fields from the rating feeds as strings; the rating counts default to "0" until
 * they are filled in.
 */
package com.normevel.application;

import android.graphics.Bitmap;

public class RatingData {
public String userId;
public String userName;
public String age;
public String photo;
public String gender;
public String date;
public String message;
Bitmap image;
public String totalRating="0";
public String peopleRated="0";
public String dob;
public String success;
public String myRating = "0";
	
}
