/*
 * Opens the given URL when built and reads the XML response through one XmlPullParser kept in
 * _parser1. Each get method walks that parser from its current event to the end of the document. A
 * second call on the same instance therefore starts at the end, and the list readers then return
 * null. The list readers create one object for each matching start tag from its attributes and add
 * it at the matching end tag. getFaceBookData instead fills one FacebookData from the text of
 * named elements.
 */
package com.normevel.application;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Connec {

	String name = null;
	int eventType;
	String gggg;
	LoginCheckData _checkData;
	FacebookData _fbdata;
	CountryData _countryData;
	RecievedmsgData _receivedata ;
	private URL _url;
	private InputStream is;
	private XmlPullParser _parser1;
	/**
	 * The network request happens here; connection and parser setup errors propagate to the
	 * caller, and a null encoding lets the parser detect it.
	 */
	public Connec(String _urlString) throws IOException, XmlPullParserException {
		_url = new URL(_urlString);
		is = _url.openConnection().getInputStream();
		_parser1 = Xml.newPullParser();
		_parser1.setInput(is, null);
	}

	public ArrayList<CountryData> getcountrydata() throws XmlPullParserException,
			IOException {
		// Stays null unless the START_DOCUMENT event is seen, which happens only on a fresh
		// parser.
		ArrayList<CountryData> messages = null;
		int eventType = _parser1.getEventType();

		_countryData = null;

		boolean done = false;
		while (eventType != XmlPullParser.END_DOCUMENT && !done) {
			String name = null;
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				messages = new ArrayList<CountryData>();
				break;
			case XmlPullParser.START_TAG:

				name = _parser1.getName();

				// Each EventVenue element becomes one CountryData, with its id and name taken from
				// the CountryID and CountryName attributes.
				if (name.equalsIgnoreCase("EventVenue")) {

					_countryData = new CountryData();
					_countryData._id = _parser1.getAttributeValue(null, "CountryID");
					_countryData._title = _parser1.getAttributeValue(null, "CountryName");

				}

				break;
			case XmlPullParser.END_TAG:
				name = _parser1.getName();
				// Added at the end tag; the null check skips an end tag that had no matching
				// start.
				if (name.equalsIgnoreCase("EventVenue") && _countryData != null) {
					messages.add(_countryData);
				}

				break;

			}
			eventType = _parser1.next();
		}
		return messages;
	}

	/**
	 * Same walk as getcountrydata, but over "Art" elements, reading their Success and Message
	 * attributes.
	 */
	public ArrayList<LoginCheckData> getlogincheckdata() throws XmlPullParserException,
	 IOException 
	{
	 ArrayList<LoginCheckData> messages = null;
	 int eventType = _parser1.getEventType();
	
	 _checkData = null;
	
	 boolean done = false;
	 while (eventType != XmlPullParser.END_DOCUMENT && !done) {
	 String name = null;
	 switch (eventType) {
	
	 case XmlPullParser.START_DOCUMENT:
		 messages = new ArrayList<LoginCheckData>();
	 break;
	 case XmlPullParser.START_TAG:
	
	 name = _parser1.getName();
	 if (name.equalsIgnoreCase("Art")) {
	
	 _checkData = new LoginCheckData();
	 _checkData._success = _parser1.getAttributeValue(null, "Success");
	 Log.d("tttttttttttttttt","ttttttttttttttt"+_checkData._success);
	 _checkData._message = _parser1.getAttributeValue(null, "Message");
	 Log.d("sssssssss","ssssssssssssssss"+_checkData._message); 
	
	 }
	
	 break;
	 case XmlPullParser.END_TAG:
	 name = _parser1.getName();
	 if (name.equalsIgnoreCase("Art") && _checkData != null) {
	 messages.add(_checkData);
	 }
	
	 break;
	
	 }
	 eventType = _parser1.next();
	 }
	 return messages;
	 }

	/**
	 * Returns the object created at START_DOCUMENT, so it is null if the parser has already moved
	 * past that event.
	 */
	public FacebookData getFaceBookData()
			throws XmlPullParserException, IOException {
		int eventType = _parser1.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = null;
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				_fbdata = new FacebookData();
				break;

			case XmlPullParser.START_TAG:
				name = _parser1.getName();

				// next() moves to the element's content here. getText() below reads that event: it
				// returns the text for a text-only element and null when a child tag follows.
				if (_parser1.next() == XmlPullParser.TEXT) {
					if (name.equalsIgnoreCase("sex")) {

						_fbdata._Gender = _parser1.getText();

					}
				}

				if (name.equalsIgnoreCase("email")) {
					_fbdata._Email = _parser1.getText();
				}

				if (name.equalsIgnoreCase("name")) {

					_fbdata._Name = _parser1.getText();
				}
				if (name.equalsIgnoreCase("birthday")) {

					_fbdata._Dob = _parser1.getText();
				}
				if (name.equalsIgnoreCase("first_name")) {
					_fbdata._Firstname = _parser1.getText();
				}
				if (name.equalsIgnoreCase("last_name")) {
					_fbdata._Lastname = _parser1.getText();
				}
				if (name.equalsIgnoreCase("city")) {
					_fbdata._City = _parser1.getText();
				}
				if (name.equalsIgnoreCase("country")) {
					_fbdata._Country = _parser1.getText();
				}

				if (name.equalsIgnoreCase("id")) {
					_fbdata._Id = _parser1.getText();
				}

				// next() above moved on already: the event it reached (a child's start tag too) is handled first.
				eventType = _parser1.getEventType();
				continue;

			}
			eventType = _parser1.next();
		}
		return _fbdata;
	}
	/**
	 * An "Art" element fills _Message and _alert from its Success and Message attributes. Each
	 * "Element" fills both _Msg and _Message from its Message attribute. Every object is added at
	 * its end tag.
	 */
	public ArrayList<RecievedmsgData> getRecieveMsg() throws XmlPullParserException,
	 IOException {
	 ArrayList<RecievedmsgData> messages = null;
	 int eventType = _parser1.getEventType();
	
	 _receivedata = null;
	
	 boolean done = false;
	 while (eventType != XmlPullParser.END_DOCUMENT && !done) {
	 String name = null;
	 switch (eventType) {
	
	 case XmlPullParser.START_DOCUMENT:
	 messages = new ArrayList<RecievedmsgData>();
	 break;
	 case XmlPullParser.START_TAG:
	
	 name = _parser1.getName();
	 if (name.equalsIgnoreCase("Art")) {
	
	 _receivedata = new RecievedmsgData();
	 _receivedata._Message = _parser1.getAttributeValue(null, "Success");
	 
	 
	 _receivedata._alert = _parser1.getAttributeValue(null, "Message");
	 Log.d("sssssssss","ssssssssssssssss"+_receivedata._Message); 
	
	 }
	 if (name.equalsIgnoreCase("Element")) {
			
		  _receivedata = new RecievedmsgData();
		 _receivedata._Msg = _parser1.getAttributeValue(null, "Message");
	 Log.d("tttttttttttttttt","ttttttttttttttt"+_receivedata._Msg);
	 _receivedata._Message = _parser1.getAttributeValue(null, "Message");

		 }
	 break;
	 case XmlPullParser.END_TAG:
	 name = _parser1.getName();
	 if (name.equalsIgnoreCase("Element") && _receivedata != null) {
	 messages.add(_receivedata);
	 }
	 if (name.equalsIgnoreCase("Art") && _receivedata != null) {
		 messages.add(_receivedata);
	 }
	 break;
	
	 }
	 eventType = _parser1.next();
	 }
	 return messages;
	 }
	
}
