/*
 * Holds a server reply as strings; left unfilled, it reads as failed with no message.
 */
package com.normevel.application;

public class TransactionResponse
{
	public String Success = "false";
	public String Message = "";
	public String IsPaid ="";
	
	public TransactionResponse(){}
}
