// Stand-in for the AdMob SDK's com.google.ads.AdRequest: holds the targeting the screens set.
package com.google.ads;

public class AdRequest {
	public enum Gender {
		FEMALE
	}

	private Gender mGender;

	public void setGender(Gender gender) {
		mGender = gender;
	}
}
