/*
 * Holds the success flag and message text of a login check, both as strings.
 */
package com.normevel.application;

public class LoginCheckData
{
	String _success;
	String _message;

}
