/*
 * Checks the Favs and Blocked list screens, each opened from Home's tab against a backend seeded
 * by people() with anna signed in as paid. Each row shows "name, age", with long names cut short;
 * removing a row shows a confirmation dialog whose cancel keeps the entry and whose OK removes it
 * both on the backend and from the list. A failed removal keeps the row, and an empty list is
 * announced by a toast taken from a string resource.
 */
package com.normevel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favs and Blocked. */
public class ListsTest extends AppTestBase {
	private int anna, bob, carl, dave;
	/**
	 * Expected ages of bob, carl and dave, worked out from the same dob strings people() uses, so
	 * the two must stay in step; Period gives whole years.
	 */
	private final int b = age("1988-05-05"), c = age("1985-03-03"), d = age("1992-07-07");

	private static int age(String dob) {
		return Period.between(LocalDate.parse(dob), LocalDate.now()).getYears();
	}

	private void people() {
		anna = backend.addUser("anna", "pw", "Female", "1990-01-01", "Norway", "Oslo");
		bob = backend.addUser("bob", "pw", "Male", "1988-05-05", "Norway", "Bergen");
		carl = backend.addUser("carl", "pw", "Male", "1985-03-03", "Sweden", "Lund");
		// The long username "davidoffson" shows in list rows as "davidoff..." (eight letters and
		// an ellipsis), while the profile shows it in full.
		dave = backend.addUser("davidoffson", "pw", "Male", "1992-07-07", "Denmark", "Aarhus");
		signedIn(anna, "Y");
	}

	/** Opens the list from Home's tab and waits until it has loaded. */
	private <T extends ListActivity> T fromHome(int tab, Class<T> screen) {
		Home home = open(Home.class);
		tap(home, tab);
		// The list opens with the Intent Home started, and then the wait is for the latest dialog,
		// the list's progress dialog, to be hidden.
		T list = open(screen, waitForNext(home));
		waitUntil(() -> !((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		return list;
	}

	private List<String> names(ListActivity screen) {
		List<String> names = new ArrayList<String>();
		// Each row's favs_name holds both name and age, so one string per row; three rows give
		// three strings.
		for (View row : rows(screen))
			names.add(text(row, R.id.favs_name));
		return names;
	}

	/** Taps the row's remove icon, then the dialog's button. */
	private void remove(ListActivity screen, int row, int button) {
		// rows() is called again each time, so the indices refer to the list as it stands after
		// earlier removals.
		rows(screen).get(row).findViewById(R.id.favs_remove).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		idle();
	}

	@Test
	public void favsListRemovesAfterConfirmAndOpensTheProfile() {
		people();
		backend.user(anna).favs.add(bob);
		backend.user(anna).favs.add(carl);
		backend.user(anna).favs.add(dave);
		Favs favs = fromHome(R.id._favs, Favs.class);
		assertEquals("[bob, " + b + ", carl, " + c + ", davidoff..., " + d + "]", names(favs).toString());

		// Cancel keeps all three rows and carl in favs.
		remove(favs, 1, R.id.dialog_btncancel);
		assertEquals(3, names(favs).size());
		assertTrue(backend.user(anna).favs.contains(carl));
		remove(favs, 1, R.id.dialog_btnok);
		// An empty previous text lets any non-empty toast end the wait.
		assertEquals("Removed from favourites", waitForToast(""));
		assertEquals("[bob, " + b + ", davidoff..., " + d + "]", names(favs).toString());
		assertFalse(backend.user(anna).favs.contains(carl));

		// After carl's removal, row 1 is davidoffson, whose profile shows the full name.
		rows(favs).get(1).performClick();
		Intent intent = next(favs);
		assertEquals(InMyAreaPeople.class.getName(), intent.getComponent().getClassName());
		InMyAreaPeople profile = open(InMyAreaPeople.class, intent);
		assertEquals("davidoffson, " + d + ", Male", text(profile.findViewById(android.R.id.content), R.id.bluetoothpeople_txtName));

		backend.user(anna).favs.clear();
		// With no favs left, reopening the list shows the NO_FAV_USER text as a toast.
		fromHome(R.id._favs, Favs.class);
		assertEquals(context().getString(R.string.NO_FAV_USER), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockListUnblocksAfterConfirm() {
		people();
		backend.user(anna).blocked.add(bob);
		backend.user(anna).blocked.add(carl);
		backend.user(anna).blocked.add(dave);
		Blocked blocked = fromHome(R.id._blocked, Blocked.class);
		assertEquals("[bob, " + b + ", carl, " + c + ", davidoff..., " + d + "]", names(blocked).toString());

		remove(blocked, 0, R.id.dialog_btncancel);
		assertTrue(backend.user(anna).blocked.contains(bob));
		remove(blocked, 0, R.id.dialog_btnok);
		assertEquals("bob is unblocked", waitForToast(""));
		assertEquals("[carl, " + c + ", davidoff..., " + d + "]", names(blocked).toString());
		// After bob is removed, index 1 of the remaining carl and davidoff rows is dave.
		remove(blocked, 1, R.id.dialog_btnok);
		assertEquals("davidoffson is unblocked", waitForToast("bob is unblocked"));
		assertEquals("[carl, " + c + "]", names(blocked).toString());
		assertEquals("[" + carl + "]", backend.user(anna).blocked.toString());

		backend.user(anna).blocked.clear();
		fromHome(R.id._blocked, Blocked.class);
		assertEquals(context().getString(R.string.NO_USER_BLOCKED), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockListKeepsTheRowWhenUnblockFails() {
		people();
		backend.user(anna).blocked.add(bob);
		Blocked blocked = fromHome(R.id._blocked, Blocked.class);
		// The backend is stopped after the list has loaded, so only the unblock request fails; the
		// toast "Try Again " ends with a space.
		backend.stop();
		remove(blocked, 0, R.id.dialog_btnok);
		assertEquals("Try Again ", waitForToast(""));
		assertEquals("[bob, " + b + "]", names(blocked).toString());
	}
}
