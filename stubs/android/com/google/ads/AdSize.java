// Stand-in for the AdMob SDK's com.google.ads.AdSize: only the banner size the screens ask for.
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
