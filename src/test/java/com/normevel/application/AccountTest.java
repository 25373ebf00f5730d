/*
 * Robolectric tests of the account screens, run against the backend object whose users the tests
 * create and inspect. Each test opens an activity, types or taps, and then checks the next started
 * intent, the latest toast, the "user" preferences and the backend's user records. Results that
 * arrive after a server request are awaited with waitForNext and waitForToast. Splash's delay on
 * the main looper is advanced with idleFor.
 */
package com.normevel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.facebook.android.MainFace;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Start, welcome, sign in, forgot password, sign up. */
public class AccountTest extends AppTestBase {
	private int ann;

	@Before
	public void users() {
		// ann's password contains a space and an ampersand, so signing in only matches it if the
		// value survives the request intact.
		ann = backend.addUser("ann", "p&w 1", "Female", "1990-04-01", "India", "Pune");
		backend.user(ann).email = "ann@mail.example";
	}

	private SharedPreferences prefs() {
		return context().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Splash after its one second. */
	private Splash splash() {
		Splash s = open(Splash.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return s;
	}

	@Test
	public void splashOpensWelcomeOrSignsInWithTheSavedLogin() {
		Splash s = open(Splash.class);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// Before its delay ends, Splash registers a MyLocation on the network provider and asks
		// for a push registration id.
		assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).get(0) instanceof MyLocation);
		assertEquals("com.google.android.c2dm.intent.REGISTER",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		// Nothing opens until Splash's one second has passed.
		assertNull(next(s));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertOpens(InitialAppScreen.class, waitForNext(s));

		// saved login and a push id: the id goes to the server, then Home
		context().getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("registration_id", "APA91-push-id")
				.commit();
		// The saved udid is ann's numeric id written as text.
		prefs().edit().putString("username", "ann").putString("password", "p&w 1").putString("udid", "" + ann).commit();
		assertOpens(Home.class, waitForNext(splash()));
		assertEquals("APA91-push-id", backend.user(ann).token);
		// ann is not paid, so the stored IsPaid flag is N; the sign-in test expects Y for a paid
		// user.
		assertEquals("N", prefs().getString("IsPaid", ""));

		// refused login -> SignIn; a short push id is not sent
		context().getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("registration_id", "short")
				.commit();
		prefs().edit().putString("password", "old").commit();
		assertOpens(SignIn.class, waitForNext(splash()));
		// Still the earlier id, which shows the short id was never sent.
		assertEquals("APA91-push-id", backend.user(ann).token);
	}

	@Test
	public void withoutConnectionSplashAndSignInToastAndSendNothing() {
		prefs().edit().putString("username", "ann").putString("password", "p&w 1").commit();
		// With no active network, both Splash and SignIn show a toast instead of sending a
		// request, and ann's udid on the backend stays empty.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(next(splash()));
		assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		SignIn s = signIn("ann", "p&w 1", true);
		assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
		assertNull(next(s));
		assertEquals("", backend.user(ann).udid);
	}

	@Test
	public void welcomeOpensSignInAndNeedsBluetoothForSignUpAndFacebook() {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth off, sign up and Facebook ask for it to be enabled instead of opening;
		// sign in does not need it.
		shadowOf(bt).setEnabled(false);
		InitialAppScreen w = open(InitialAppScreen.class);
		tap(w, R.id._signin);
		assertOpens(SignIn.class, next(w));
		tap(w, R.id._signup);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next(w).getAction());
		tap(w, R.id.facebook);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next(w).getAction());
		// The two enable requests are the only intents queued; nothing else opened.
		assertNull(next(w));

		shadowOf(bt).setEnabled(true);
		tap(w, R.id._signup);
		assertOpens(SignUp.class, next(w));
		tap(w, R.id.facebook);
		assertOpens(MainFace.class, next(w));
	}

	private SignIn signIn(String user, String password, boolean keep) {
		SignIn s = open(SignIn.class);
		type(s, R.id.signin_username, user);
		type(s, R.id.signin_Password, password);
		((CheckBox) s.findViewById(R.id.signin_chk)).setChecked(keep);
		tap(s, R.id.butsignin1);
		return s;
	}

	@Test
	public void signInKeepsTheLoginAndOpensHomeOrToastsTheRefusal() {
		// Makes the backend report ann as paid, which sign-in stores as IsPaid Y.
		backend.user(ann).paid = true;
		SignIn s = signIn("ann", "p&w 1", true);
		assertOpens(Home.class, waitForNext(s));
		assertEquals("ann", prefs().getString("username", ""));
		assertEquals("p&w 1", prefs().getString("password", ""));
		assertEquals("" + ann, prefs().getString("udid", ""));
		assertEquals("Y", prefs().getString("IsPaid", ""));

		s = signIn("ann", "wrong", true);
		assertEquals("Invalid username or password", waitForToast(null));
		assertNull(next(s));
		// After a refused sign-in with keep checked, the saved login holds empty strings rather
		// than being removed, since the default "x" is not what comes back.
		assertEquals("", prefs().getString("username", "x"));
		assertEquals("", prefs().getString("password", "x"));

		tap(s, R.id.about_btnBack);
		assertOpens(InitialAppScreen.class, next(s));
	}

	@Test
	public void forgotPasswordToastsTheAnswerForTheStoredUser() {
		signedIn(ann, "N");
		SignIn s = open(SignIn.class);
		tap(s, R.id.signin_txtForgot);
		assertEquals("Your password has been sent to ann@mail.example", waitForToast(null));

		// With the preferences cleared there is no stored user, and the answer becomes No such
		// user.
		prefs().edit().clear().commit();
		s = open(SignIn.class);
		tap(s, R.id.signin_txtForgot);
		assertEquals("No such user", waitForToast("Your password has been sent to ann@mail.example"));
	}

	private void fill(Activity a, int[] ids, String... values) {
		// values[k] goes into ids[k], so values must be at least as long as ids.
		for (int k = 0; k < ids.length; k++)
			type(a, ids[k], values[k]);
	}

	@Test
	public void signUpChecksTheFormAndRegistersWithTheBluetoothAddress() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:AA:BB:CC");
		SignUp u = open(SignUp.class);
		int[] ids = { R.id._username, R.id._password, R.id._confirmpassword, R.id._emailid, R.id._firstname,
				R.id._lastname, R.id._dob, R.id._city, R.id._aboutme };
		// The eighth value, the city, is left empty so that the first submit fails the
		// required-fields check.
		fill(u, ids, "bob", "pw 2", "pw 2", "bob@mail.example", "Bob", "Stone", "1995-05-05", "", "Likes long walks");
		((RadioButton) u.findViewById(R.id._male)).setChecked(true);
		((RadioButton) u.findViewById(R.id._ifemale)).setChecked(true);
		((Spinner) u.findViewById(R.id._country)).setSelection(6); // Ireland
		tap(u, R.id._submit);
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		type(u, R.id._city, "Dublin");
		type(u, R.id._confirmpassword, "pw 3");
		tap(u, R.id._submit);
		assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
		type(u, R.id._confirmpassword, "pw 2");
		tap(u, R.id._submit);
		assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());
		// None of the three refused submits reached the backend: ann is still its only user.
		assertEquals(1, backend.users.size());

		tap(u, R.id.terms);
		assertOpens(Terms.class, next(u));
		((CheckBox) u.findViewById(R.id._checkbox)).setChecked(true);
		// ANN differs from ann only in case, and the backend still refuses it as taken.
		type(u, R.id._username, "ANN");
		tap(u, R.id._submit);
		assertEquals("Username already taken", waitForToast("Please accept the terms and conditions"));
		assertNull(next(u));

		type(u, R.id._username, "bob");
		tap(u, R.id._submit);
		assertOpens(SignIn.class, waitForNext(u));
		assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
		// bob is the second user, after ann from users().
		Backend.User bob = backend.user(2);
		assertEquals("bob", bob.username);
		assertEquals("pw 2", bob.password);
		assertEquals("00:11:22:AA:BB:CC", bob.mac);
		// The radio choices arrive as words: male checked gives Male as gender, and ifemale gives
		// Female as interests.
		assertEquals("Male Female Ireland Dublin Likes long walks",
				bob.gender + " " + bob.interests + " " + bob.country + " " + bob.city + " " + bob.about);
	}
}
