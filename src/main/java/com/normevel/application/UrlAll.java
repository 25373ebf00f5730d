/*
 * Base web-service address that request paths are appended to.
 */
package com.normevel.application;

public class UrlAll {
	
	public static final String ADDRESS="http://www.app-backend.example/ws/";
}
