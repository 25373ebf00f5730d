/*
 * Exercises the In my area search against the in-memory backend. People are seeded with ages and,
 * for distance searches, latitudes north of a fixed point, which a simulated network fix reports
 * as the phone's position. Each search is set up on Inmyarea: the age band spinner, then either
 * the radius seek bar or, with the check box cleared, a country and a city. The Intent it starts
 * is opened as the results screen. Results are checked in three places: the pager's grids (nine
 * per page, only the current page visible), the nine-slot screen paged by swipes, and one person's
 * profile, whose calls are also tried with the backend stopped.
 */
package com.normevel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In my area search, its results (paged and nine-slot) and a person's profile. */
public class SearchTest extends AppTestBase {
	/**
	 * The position the simulated fix reports, and the base that person offsets from.
	 */
	static final double LAT = 43.65, LON = -79.38;

	/** A user of the given age, in Canada; lat offset in degrees from LAT (null: no position). */
	int person(String name, int age, String city, Double dLat) {
		int id = backend.addUser(name, "pw", "Female",
				LocalDate.now().minusYears(age).minusDays(3).toString(), "Canada", city);
		backend.user(id).about = "I am " + name;
		if (dLat != null) {
			// Only latitude moves, so the backend's haversine on a 6371 km radius gives about
			// 111.2 km per degree: 0.018 gives 2.0 km and 0.5 gives 55.6 km.
			backend.user(id).lat = LAT + dLat;
			backend.user(id).lon = LON;
		}
		return id;
	}

	/** Home -> In my area, with the network provider giving LAT/LON. */
	Inmyarea inMyArea() {
		// Permissions and the enabled provider are set before the screen opens, so it can ask for
		// location; the fix itself is simulated only after it has opened.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION");
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Home home = open(Home.class);
		tap(home, R.id.local);
		Inmyarea screen = open(Inmyarea.class, next(home));
		shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
		idle();
		return screen;
	}

	static Location fix(String provider) {
		Location fix = new Location(provider);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		// A current time keeps the fix from looking stale.
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** Country/city search in Canada for the age band at spinner position band; the Intent it starts. */
	Intent searchCity(int band, String city) {
		Inmyarea screen = inMyArea();
		((Spinner) screen.findViewById(R.id.inmyarea_agegroup)).setSelection(band);
		// The check box starts checked (distance mode), so one tap switches to country and city
		// mode.
		tap(screen, R.id.inmyarea_check);
		((Spinner) screen.findViewById(R.id.inmyarea_country)).setSelection(2);
		type(screen, R.id.inmyarea_city, city);
		tap(screen, R.id.inmyarea_search);
		return next(screen);
	}

	InMyAreaFriends results(Intent search) {
		InMyAreaFriends screen = open(InMyAreaFriends.class, search);
		HorizontalPagerWithPageControl pager = screen.findViewById(R.id.horizontal_pager);
		// A search with no match finishes the screen instead of filling the pager, so either ends
		// the wait.
		waitUntil(() -> pager.getChildCount() > 0 || screen.isFinishing());
		return screen;
	}

	/** The "name, gender" labels of the pager's grid on page p. */
	List<String> page(InMyAreaFriends screen, int p) {
		GridView grid = (GridView) ((ViewGroup) screen.findViewById(R.id.horizontal_pager)).getChildAt(p);
		List<String> names = new ArrayList<String>();
		// Each label is read from a fresh adapter view, so every entry counts, whether or not it
		// is drawn.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.grid_item_label));
		return names;
	}

	void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		// A move at the midpoint between down and up makes it a drag rather than a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
		idle();
	}

	/** Holds a finger on the view past the long-press time, then lifts it. */
	void longPress(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// One second of main-looper time passes the long-press timeout while the finger is still
		// down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	@Test
	public void searchByDistanceAndByCountryAndCity() {
		signedIn(person("me", 30, "Toronto", 0.0), "Y");
		person("ann", 22, "Toronto", 0.018); // 2 km
		person("bea", 25, "Ottawa", 0.09); // 10 km
		// In the band but beyond the radius, so the second search with a wider radius is what
		// brings cat in.
		person("cat", 23, "Toronto", 0.5); // 55 km: out of a 20 km radius
		person("dot", 33, "Toronto", 0.01); // out of the band
		// No position: the distance search skips users with a null latitude, so eve and fay appear
		// only in the city search.
		person("eve", 21, "Thunder Bay", null);
		person("fay", 24, "thunder bay", null);
		Inmyarea screen = inMyArea();
		// Distance mode is the default.
		assertTrue(((android.widget.CheckBox) screen.findViewById(R.id.inmyarea_check)).isChecked());
		tap(screen, R.id.inmyarea_search);
		assertEquals("Select age group", ShadowToast.getTextOfLatestToast());
		// Without an age band the search only toasts and starts nothing.
		assertNull(next(screen));

		((Spinner) screen.findViewById(R.id.inmyarea_agegroup)).setSelection(2); // 21-25
		((SeekBar) screen.findViewById(R.id.inmyarea_seekbar)).setProgress(3); // 20 km
		tap(screen, R.id.inmyarea_search);
		Intent near = next(screen);
		// The band and the fix's latitude reach the backend as query values; the backend filters
		// ages 21 to 25 inclusive, so me (30) and dot (33) drop out.
		assertTrue(near.getStringExtra("address").contains("searchByDistanceXML.php?from=21&to=25&cur_lat=43.65"));
		assertEquals(Arrays.asList("ann, Female", "bea, Female"), page(results(near), 0));
		((SeekBar) screen.findViewById(R.id.inmyarea_seekbar)).setProgress(6); // past the fixed steps: 6 * 20 km
		tap(screen, R.id.inmyarea_search);
		// A 120 km radius now also takes cat at 55.6 km.
		assertEquals(Arrays.asList("ann, Female", "bea, Female", "cat, Female"), page(results(next(screen)), 0));

		tap(screen, R.id.inmyarea_check); // country and city mode
		tap(screen, R.id.inmyarea_search);
		assertEquals("Country or city is empty!!", ShadowToast.getTextOfLatestToast());
		assertNull(next(screen));
		// The backend compares country and city ignoring case and surrounding spaces, so "thunder
		// bay" (fay) matches "Thunder Bay".
		assertEquals(Arrays.asList("eve, Female", "fay, Female"), page(results(searchCity(2, "Thunder Bay")), 0));
	}

	@Test
	public void resultsInPagesOfNineSwipedThenProfile() {
		signedIn(person("me", 30, "Toronto", null), "Y");
		for (int i = 1; i <= 11; i++)
			person("p" + i, 27, "Halifax", null);
		InMyAreaFriends screen = results(searchCity(3, "Halifax"));
		HorizontalPagerWithPageControl pager = screen.findViewById(R.id.horizontal_pager);
		// Eleven results in pages of nine give 9 + 2, and the two left over keep their added
		// order.
		assertEquals(9, page(screen, 0).size());
		assertEquals(Arrays.asList("p10, Female", "p11, Female"), page(screen, 1));
		assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());
		assertEquals(View.GONE, pager.getChildAt(1).getVisibility());
		// The finger moves from right to left, which shows the next page and hides the first.
		swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
		assertEquals(View.GONE, pager.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
		swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
		assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());

		GridView grid = (GridView) pager.getChildAt(1);
		// Item 1 of the second page is the eleventh result (9 + 1 + 1), p11, which the static
		// friendInfo then holds.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_image).performClick();
		assertEquals(InMyAreaPeople.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("p11", InMyAreaFriends.friendInfo.name);
		tap(screen, R.id.refinesearch);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exactlyNinePeopleMakeOnePageAndNoneClosesTheScreen() {
		signedIn(person("me", 30, "Toronto", null), "Y");
		for (int i = 1; i <= 9; i++)
			person("p" + i, 37, "Regina", null);
		InMyAreaFriends screen = results(searchCity(5, "Regina"));
		// The pager holds one child besides the single grid, so nine results fill exactly one page
		// with none spilling over.
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.horizontal_pager)).getChildCount() - 1);
		assertEquals(9, page(screen, 0).size());

		// Band 1 leaves out age 37; with no match the screen finishes and toasts.
		InMyAreaFriends none = results(searchCity(1, "Regina"));
		assertTrue(none.isFinishing());
		assertEquals("No match found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nineSlotsPagedBySwipe() {
		signedIn(person("me", 30, "Toronto", null), "Y");
		for (int i = 1; i <= 12; i++)
			person("p" + i, 42, "Moncton", null);
		// The same search Intent is sent to the nine-slot screen by changing only its target
		// class.
		InMyAreaFriendProfile screen = open(InMyAreaFriendProfile.class, searchCity(6, "Moncton")
				.setClass(context(), InMyAreaFriendProfile.class));
		waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.text1).length() > 0);
		assertEquals("p1, 42", text(screen.getWindow().getDecorView(), R.id.text1));
		assertEquals("p9, 42", text(screen.getWindow().getDecorView(), R.id.text9));
		View button = screen.findViewById(R.id.button);
		swipe(button, 10, 60); // finger moves right: the next nine
		assertEquals("p10, 42", text(screen.getWindow().getDecorView(), R.id.text1));
		// The second nine hold only p10 to p12, in slots one to three.
		assertEquals("p12, 42", text(screen.getWindow().getDecorView(), R.id.text3));
		swipe(button, 60, 10); // back to the first page
		assertEquals("p1, 42", text(screen.getWindow().getDecorView(), R.id.text1));
		assertEquals("p4, 42", text(screen.getWindow().getDecorView(), R.id.text4));

		// A search with no match here also toasts "No match found".
		open(InMyAreaFriendProfile.class, searchCity(1, "Moncton").setClass(context(), InMyAreaFriendProfile.class));
		waitUntil(() -> "No match found".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileFavsRateChatAndDiscoverable() {
		int me = person("me", 30, "Toronto", null);
		signedIn(me, "N");
		person("ann", 28, "Halifax", null);
		int bea = person("bea", 29, "Halifax", null);
		InMyAreaFriends list = results(searchCity(3, "Halifax"));
		GridView grid = (GridView) ((ViewGroup) list.findViewById(R.id.horizontal_pager)).getChildAt(0);
		// ann and bea come back in the order they were added, so item 1 is bea.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_image).performClick();
		InMyAreaPeople profile = open(InMyAreaPeople.class, next(list));
		View root = profile.getWindow().getDecorView();
		assertEquals("bea, 29, Female", text(root, R.id.bluetoothpeople_txtName));
		assertEquals("Canada", text(root, R.id.bluetoothpeople_txtCountry));
		assertEquals("I am bea", text(root, R.id.bluetoothpeople_txtAbout));
		// The photo is fetched separately from the backend's photo.php, so the wait is for the
		// image to arrive.
		waitUntil(() -> ((ImageView) root.findViewById(R.id.bluetoothpeople_imgView)).getDrawable() != null);

		View fav = profile.findViewById(R.id.bluetoothpeople_addtofav);
		assertEquals("Added to favourites", toastAfter(fav));
		// The backend keeps favourites as a set, so the second add returns false and names the
		// person.
		assertEquals("bea is already in your favourites", toastAfter(fav));
		assertTrue(backend.user(me).favs.contains(bea));

		tap(profile, R.id.bluetoothpeople_rank);
		Dialog rate = ShadowDialog.getLatestDialog();
		((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(4);
		assertEquals("Rating saved", toastAfter(rate.findViewById(R.id._ratebutton)));
		// A saved rating closes the dialog; a failed one keeps it open, as the end of this test
		// checks.
		assertFalse(rate.isShowing());
		assertEquals(4.0, backend.user(me).ratings.get(bea), 0);

		tap(profile, R.id.bluetoothpeople_chat);
		assertEquals(Chat.class.getName(), next(profile).getComponent().getClassName());
		// Opening chat leaves the other person's id, as a string, in the static
		// MessageList.messagedata.
		assertEquals(String.valueOf(bea), MessageList.messagedata.fromId);
		longPress(profile.findViewById(R.id.bluetoothpeople_chat)); // asks for discoverable, opens no chat
		Intent ask = next(profile);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
		// The discoverable request asks for 300 seconds.
		assertEquals(300, ask.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		assertNull(next(profile));

		backend.stop(); // no answer: both say so, and the rating stays open to try again
		// stop closes the server and clears the proxy properties, so later calls get no answer
		// from the backend.
		assertEquals("Try again!!", toastAfter(fav));
		tap(profile, R.id.bluetoothpeople_rank);
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("Try again!!", toastAfter(again.findViewById(R.id._ratebutton)));
		assertTrue(again.isShowing());
	}
}
