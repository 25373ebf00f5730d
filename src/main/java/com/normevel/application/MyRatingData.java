/*
 * Plain data holder: four public String fields, no methods, filled and read directly by callers.
 */
package com.normevel.application;

public class MyRatingData {
public String myRaing;
public String peopleRated;
public String message;
public String success;

}
