/*
 * Fetches an XML document from a URL and scans it with a pull parser for an Art element, copying
 * its Success and Message attributes into a TransactionResponse. The constructor opens the stream
 * and binds the parser, and upload reads to the end and then closes that stream. Each instance can
 * therefore be read only once.
 */
package com.lorlavio.remoteserviceclientdemo;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyParser {
	String result;
	URL url;
	InputStream ins;
	XmlPullParser parser;
	public MyParser(String s_url)
	{
		try
		{
			url=new URL(s_url);
			ins=url.openConnection().getInputStream();
			parser=Xml.newPullParser();
			parser.setInput(ins,null);
		}
		catch(Exception e)
		{
			Log.d("PullParser ", "Exceptoion Occured:::::::::::" + e);
		}
	}
	public TransactionResponse upload()throws XmlPullParserException, IOException
	{
		// Defaults stay ("false", "") when no Art tag appears.
		TransactionResponse result=new TransactionResponse();
		int eventType=parser.getEventType();
		
		while(eventType!=XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
		    {
		    	case XmlPullParser.START_TAG:
		    	{
		    		// A later Art tag overwrites values from an earlier one, so the last one wins;
		    		// an absent attribute yields null.
		    		if(parser.getName().equalsIgnoreCase("Art"))
		    		{
		    			result.Success=parser.getAttributeValue(null, "Success");
		    			result.Message=parser.getAttributeValue(null, "Message");
		    			Log.d("::"+result.Success,"::::::::::::::"+result.Message);
		    		}
		    	}
		    	break;
		    	 default:
		    		 break;
		    }
			eventType=parser.next();
		}
		ins.close();
		return result;
	}

}
