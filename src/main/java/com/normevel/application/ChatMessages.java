/*
 * One chat message from the service: sender, recipient, text, date and id.
 */
package com.normevel.application;

public class ChatMessages {
	
	
	public String from;
	public String fromId;
	public String to;
	public String Message;
	public static String success;
	public String date;
	public String age;
	public String messageId;
	
}
