/*
 * Result fields filled by MyParser; Success starts as "false" and Message as an empty string.
 */
package com.lorlavio.remoteserviceclientdemo;

public class TransactionResponse {
	String Success="false";
	String Message="";
	String IsPaid="";
}
