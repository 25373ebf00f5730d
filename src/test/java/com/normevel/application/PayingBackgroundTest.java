/*
 * Drives the payment screens, the background location service and two login and share screens
 * under Robolectric, checking results in the backend object from AppTestBase. Purchases go through
 * buy(), which sets up BillingHelper only for the purchase meant to succeed. Each payment test
 * checks that an unanswered purchase records nothing and that an answered one records a payment
 * and sets the matching user flag. The location tests start RemoteService by hand or from the boot
 * broadcast, then advance the main looper 60 s at a time to watch its counter and stored position
 * change.
 */
package com.normevel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.android.Hackbook;
import com.facebook.android.MainFace;
import com.lorlavio.remoteserviceclientdemo.IRemoteService;
import com.lorlavio.remoteserviceclientdemo.RemoteService;
import com.meltanix.test.AppMainTest;
import com.meltanix.test.BillingHelper;
import com.meltanix.test.MyRatingPayment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Buying the app and my rating, the location service, the Facebook stand-in screens. */
public class PayingBackgroundTest extends AppTestBase {

	/**
	 * Depth-first search of the view tree for a Button whose text matches exactly; returns the
	 * first match or null. The Buy button is found by its label, not by an id.
	 */
	private Button button(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps Buy on the payment screen; waits for Home when the purchase came back. */
	private Intent buy(Activity payment, boolean purchased) {
		// Sets up the next purchase to succeed; without this the purchase never reports back and
		// no screen follows.
		if (purchased)
			BillingHelper.purchaseNextForTest();
		tap(payment, R.id.main_purchase_yes);
		// A successful purchase reports back later, so its next activity is awaited; otherwise
		// next() is read at once and the tests expect null.
		return purchased ? waitForNext(payment) : next(payment);
	}

	@Test
	public void buyingTheAppRecordsOnlyAPurchaseThatCameBack() {
		int anna = backend.addUser("anna", "pw", "Female", "1990-01-01", "Norway", "Oslo");
		backend.addUser("bob", "pw", "Male", "1988-05-05", "Norway", "Bergen");
		signedIn(anna, "N");
		Home home = open(Home.class);
		button(home.getWindow().getDecorView(), "Buy").performClick();
		Intent intent = next(home);
		assertEquals(AppMainTest.class.getName(), intent.getComponent().getClassName());
		AppMainTest payment = open(AppMainTest.class, intent);
		// Opening the payment screen starts the billing service by class name.
		assertEquals("com.meltanix.test.BillingService",
				shadowOf(payment).getNextStartedService().getComponent().getClassName());

		assertNull(buy(payment, false)); // the stand-in answers unpaid
		assertTrue(backend.payments.isEmpty());
		assertFalse(backend.user(anna).paid);

		Intent next = buy(payment, true);
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		assertEquals(1, backend.payments.size());
		// isPaid 1 marks an app purchase; the rating purchase below records 2.
		assertEquals(1, backend.payments.get(0).isPaid);
		assertTrue(backend.user(anna).paid);
		// Buying the app does not also unlock the rating.
		assertFalse(backend.user(anna).ratingBought);
	}

	@Test
	public void buyingMyRatingRecordsItAndShowsTheRating() {
		int anna = backend.addUser("anna", "pw", "Female", "1990-01-01", "Norway", "Oslo");
		int bob = backend.addUser("bob", "pw", "Male", "1988-05-05", "Norway", "Bergen");
		// bob rated anna 4, which her bought rating must show.
		backend.user(bob).ratings.put(anna, 4.0);
		signedIn(anna, "Y");
		RateNew rate = open(RateNew.class);
		// Kept so the wait below detects the new offer dialog, not an older one.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		tap(rate, R.id.ratenew_myrating);
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnok).performClick(); // the offer
		Intent intent = next(rate);
		assertEquals(MyRatingPayment.class.getName(), intent.getComponent().getClassName());
		MyRatingPayment payment = open(MyRatingPayment.class, intent);

		assertNull(buy(payment, false));
		assertTrue(backend.payments.isEmpty());
		assertEquals(Home.class.getName(), buy(payment, true).getComponent().getClassName());
		assertEquals(2, backend.payments.get(0).isPaid);
		assertTrue(backend.user(anna).ratingBought);
		assertFalse(backend.user(anna).paid);

		// The current latest dialog, so the wait below sees the next one.
		android.app.Dialog offer = ShadowDialog.getLatestDialog();
		tap(rate, R.id.ratenew_myrating); // bought: the rating shows
		waitUntil(() -> ShadowDialog.getLatestDialog() != offer);
		// Shows bob's 4.0, within a small float tolerance.
		assertEquals(4.0f, ((android.widget.RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingbar))
				.getRating(), 0.01f);
	}

	private Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void bootStartsTheLocationServiceWhichCountsAndLocatesEachMinute() throws Exception {
		ShadowLocationManager locations = shadowOf(
				(LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Robolectric records started services without running them, so the test builds
		// RemoteService from the intent the boot receiver sent.
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RemoteService.class.getName(), started.getComponent().getClassName());
		ServiceController<RemoteService> service = Robolectric.buildService(RemoteService.class, started).create()
				.startCommand(0, 1);
		idle();
		IRemoteService remote = IRemoteService.Stub.asInterface(service.get().onBind(started));
		// One start command so far gives counter 1.
		assertEquals(1, remote.getCounter());
		locations.simulateLocation(fix(59.91, 10.75));
		idle();
		assertEquals(59.91, RemoteService._locationData._lat, 1e-9);
		assertEquals(10.75, RemoteService._locationData._long, 1e-9);

		// Advancing the main looper 60 s runs one more pass of the minute loop: counter 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(2, remote.getCounter());
		locations.simulateLocation(fix(0, 5)); // a fix on the zero line is left out
		idle();
		// Still 59.91, because the position at latitude 0 was not stored.
		assertEquals(59.91, RemoteService._locationData._lat, 1e-9);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(3, remote.getCounter());
		locations.simulateLocation(fix(60.39, 5.32));
		idle();
		assertEquals(60.39, RemoteService._locationData._lat, 1e-9);
		assertEquals(5.32, RemoteService._locationData._long, 1e-9);
		service.destroy();
	}

	@Test
	public void theLocationServiceKeepsOneMinuteLoopWhenStartedAgainAndStopsWhenOnlyBound() throws Exception {
		// Bound without a start command, the counter stays 0.
		ServiceController<RemoteService> bound = Robolectric.buildService(RemoteService.class).create().bind();
		assertEquals(0, IRemoteService.Stub.asInterface(bound.get().onBind(new Intent())).getCounter());
		bound.unbind().destroy(); // a client that only bound, then left

		ServiceController<RemoteService> service = Robolectric.buildService(RemoteService.class).create()
				.startCommand(0, 1);
		idle();
		service.startCommand(0, 2); // the boot broadcast came again
		idle();
		IRemoteService remote = IRemoteService.Stub.asInterface(service.get().onBind(new Intent()));
		// Two start commands give 2; the second must not start another loop, so after 60 s the
		// counter is 3, not 4.
		assertEquals(2, remote.getCounter());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(3, remote.getCounter());
		service.destroy();
	}

	@Test
	public void facebookStandInScreensOpenAndClose() {
		int anna = backend.addUser("anna", "pw", "Female", "1990-01-01", "Norway", "Oslo");
		signedIn(anna, "Y");
		Home home = open(Home.class);
		// The invite image opens the Hackbook share screen, and back finishes it.
		tap(home, R.id.home1_imgInvite);
		Intent share = next(home);
		assertEquals(Hackbook.class.getName(), share.getComponent().getClassName());
		Hackbook hackbook = open(Hackbook.class, share);
		hackbook.onBackPressed();
		assertTrue(hackbook.isFinishing());

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		InitialAppScreen welcome = open(InitialAppScreen.class);
		// The welcome screen's login button opens MainFace, which back also finishes.
		tap(welcome, R.id.facebook);
		Intent login = next(welcome);
		assertEquals(MainFace.class.getName(), login.getComponent().getClassName());
		MainFace face = open(MainFace.class, login);
		face.onBackPressed();
		assertTrue(face.isFinishing());
	}
}
