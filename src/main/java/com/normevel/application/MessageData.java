/*
 * Holds one message with its sender's profile details and a bitmap image; the nested Response
 * keeps a success value and message in static fields shared by every caller.
 */
package com.normevel.application;

import android.graphics.Bitmap;

public class MessageData
{

	public String messageId;
	public String date;
	public String message;
	public String from;
	public String photo;
	public String blocked;
	public String fromId;
	public String age;
	public String aboutme;
	public String country;
	Bitmap image;

	static class Response
	{

		public static String success;
		public static String message;

	}

}
