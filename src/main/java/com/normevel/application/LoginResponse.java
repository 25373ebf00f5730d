/*
 * Carries a login result's success value and message, each kept as text.
 */
package com.normevel.application;

public class LoginResponse
{

	String Success;
	String Message;
}
