/*
 * Holds three package-private string fields and has no behaviour.
 */
package com.normevel.application;

public class RecievedmsgData {

	String _alert;
	String _Message;
	String _Msg;
	
}
