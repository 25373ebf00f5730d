/*
 * Drives the rating screen against the in-memory backend. People are seeded with ages counted back
 * from today and the test user signs in. The test user opens Rate from Home and rates each shown
 * person with the star bar, then moves on by Next or by a swipe. The first test checks that moving
 * on unrated only toasts, that each rating is stored under the rated id, and that My rating first
 * offers a purchase. After a purchase forced through BillingHelper it checks the average others
 * gave. The second test removes the network and finds nothing can be rated.
 */
package com.normevel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.meltanix.test.BillingHelper;
import com.meltanix.test.MyRatingPayment;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rate for fun, and my rating (the offer, then the rating once bought). */
public class RateTest extends AppTestBase {
	static final String MUST_RATE = "You must rate a picture before proceeding to the next one";

	int person(String name, int age) {
		// The birth date is three days past the birthday, so Backend.age (whole years by
		// Period.between) gives exactly age: person("ann", 22) shows as "ann, 22, F".
		return backend.addUser(name, "pw", "Female", LocalDate.now().minusYears(age).minusDays(3).toString(), "Canada",
				"Toronto");
	}

	RateNew rateFromHome() {
		Home home = open(Home.class);
		tap(home, R.id.rate);
		RateNew screen = open(RateNew.class, next(home));
		// An empty name means the first person has not loaded yet. A screen with nobody left to
		// rate finishes instead, as the end of the first test expects, so either ends the wait.
		waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.ratenew_txtName).length() > 0 || screen.isFinishing());
		return screen;
	}

	void touch(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same height, 100 ms apart. With fromX equal to toX this is a tap,
		// otherwise a horizontal drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
		idle();
	}

	/** Touches the bar, sets the stars, and returns the bar. */
	RatingBar rate(RateNew screen, float stars) {
		RatingBar bar = screen.findViewById(R.id.ratenew_ratebar);
		// The bar already shows the person's overall rating (4.0 for ann), yet Next still warns
		// until the bar is touched, so the tap must come before setRating.
		touch(bar, 5, 5);
		bar.setRating(stars);
		return bar;
	}

	/** Taps My rating and waits for the dialog that its answer brings. */
	Dialog myRating(RateNew screen) {
		Dialog before = ShadowDialog.getLatestDialog();
		tap(screen, R.id.ratenew_myrating);
		// The latest dialog is compared by identity with the one recorded before the tap, so an
		// older dialog still on record does not end the wait.
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	String name(RateNew screen) {
		return text(screen.getWindow().getDecorView(), R.id.ratenew_txtName);
	}

	@Test
	public void rateForFunAndMyRating() {
		int me = person("me", 30), ann = person("ann", 22), bob = person("bob", 23), cy = person("cy", 24);
		signedIn(me, "Y");
		// bob's 4 makes ann's overall rating 4.0, the bar's start value. ann's 3 and bob's 5 make
		// the test user's own average (3 + 5) / 2 = 4.0, checked once My rating is bought.
		backend.user(bob).ratings.put(ann, 4.0);
		backend.user(ann).ratings.put(me, 3.0);
		backend.user(bob).ratings.put(me, 5.0);
		RateNew screen = rateFromHome();
		assertEquals("ann, 22, F", name(screen));
		assertEquals(4.0, ((RatingBar) screen.findViewById(R.id.ratenew_ratebar)).getRating(), 0);
		tap(screen, R.id.btn_next);
		assertEquals(MUST_RATE, ShadowToast.getTextOfLatestToast());
		rate(screen, 5);
		tap(screen, R.id.btn_next);
		// showUsersXml lists only people the caller has not rated, in the order they were added,
		// so after ann comes bob, and then cy.
		waitUntil(() -> name(screen).startsWith("bob"));
		assertEquals(5.0, backend.user(me).ratings.get(ann), 0);

		View page = screen.findViewById(R.id.ratenew_rl);
		touch(page, 10, 200); // swipe on without a rating
		assertEquals(MUST_RATE, ShadowToast.getTextOfLatestToast());
		rate(screen, 2);
		touch(page, 10, 200);
		waitUntil(() -> name(screen).equals("cy, 24, F"));
		assertEquals(2.0, backend.user(me).ratings.get(bob), 0);

		Dialog offer = myRating(screen); // not bought: the offer
		assertTrue(text(offer.getWindow().getDecorView(), R.id.dialog_message).contains("only costs $0.99"));
		offer.findViewById(R.id.dialog_btnok).performClick();
		Intent pay = next(screen);
		assertEquals(MyRatingPayment.class.getName(), pay.getComponent().getClassName());
		MyRatingPayment payment = open(MyRatingPayment.class, pay);
		// This must precede the tap: BillingHelper answers each request unpaid unless this flag is
		// set, and clears the flag after one request.
		BillingHelper.purchaseNextForTest();
		tap(payment, R.id.main_purchase_yes);
		assertEquals(Home.class.getName(), waitForNext(payment).getComponent().getClassName());
		// The backend sets ratingBought only for a payment whose isPaid is 2, so this shows the
		// purchase was stored as the rating one.
		assertTrue(backend.user(me).ratingBought);

		Dialog mine = myRating(screen); // bought: my average from two raters
		assertEquals(4.0, ((RatingBar) mine.findViewById(R.id.ratingbar)).getRating(), 0);

		rate(screen, 1);
		tap(screen, R.id.btn_next); // the last one rated: the screen closes
		waitUntil(screen::isFinishing);
		// One entry per rated id: ann 5, bob 2 and cy 1.
		assertEquals(3, backend.user(me).ratings.size());
		assertEquals(1.0, backend.user(me).ratings.get(cy), 0);
		// With every other user rated the list comes back empty, so a fresh screen finishes at
		// once and toasts.
		assertTrue(rateFromHome().isFinishing());
		assertEquals("No record", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noConnectionLeavesNobodyToRate() {
		signedIn(person("me", 30), "Y");
		// A null active network reads as no connection, so no person loads. Even a touched and set
		// bar then leaves Next warning as if nothing were rated.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Home home = open(Home.class);
		tap(home, R.id.rate);
		RateNew screen = open(RateNew.class, next(home));
		rate(screen, 3);
		tap(screen, R.id.btn_next);
		assertEquals(MUST_RATE, ShadowToast.getTextOfLatestToast());
	}
}
