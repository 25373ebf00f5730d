/*
 * Declares the permission name for C2D messages as a string constant.
 */
package com.normevel.application;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.normevel.application.permission.C2D_MESSAGE";
	}
}
