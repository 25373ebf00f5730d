// Stand-in for the Facebook sign-in screen of the welcome screen: like Hackbook, says Facebook is not available here.
package com.facebook.android;

public class MainFace extends Hackbook {
}
