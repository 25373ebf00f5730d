/*
 * Drives the home screen, its tab bar and the settings screens through Robolectric against the
 * backend that AppTestBase starts for each test, and checks both which screen each tap starts and
 * what the backend ends up storing. A @Before method seeds three users and two messages to ann,
 * then signs ann in as unpaid. Screens are reached the way a person reaches them: tap, take the
 * started Intent with next, then load it, which opens that activity with the same Intent and waits
 * for its progress dialog to close. Several tests stop the backend partway through to check the
 * failure toast and that the old state is kept.
 */
package com.normevel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.android.Hackbook;
import com.meltanix.test.AppMainTest;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Home, tab bar, purchase check, Settings and the screens it opens. */
public class HomeSettingsTest extends AppTestBase {
	/**
	 * TABS and TAB_SCREENS are parallel arrays: index k of one is a tab's id and index k of the
	 * other is the screen that tab must open, so their order has to match. Index 0 is Home, which
	 * tabScreens opens directly and skips in its loop.
	 */
	private static final int[] TABS = { R.id._home, R.id._messages, R.id._favs, R.id._blocked, R.id._settings };
	private static final Class<?>[] TAB_SCREENS = { Home.class, MessageList.class, Favs.class, Blocked.class,
			Settings.class };
	/**
	 * Compared exactly against the toast that the screens show when the stopped backend gives no
	 * answer.
	 */
	private static final String NO_SERVER = "Server is not responding. Please try again after some time.";
	/**
	 * Ids that backend.addUser returns, set anew for each test in users().
	 */
	private int ann, bob, cara;
	/**
	 * ISO yyyy-MM-dd date exactly 28 years before today, so the age shown stays 28 on whatever day
	 * the tests run; settingsShowsMyProfile expects "28, F" from it.
	 */
	private final String dob = LocalDate.now().minusYears(28).toString();

	@Before
	public void users() {
		ann = backend.addUser("ann", "pw1", "Female", dob, "India", "Pune");
		bob = backend.addUser("bob", "pw2", "Male", dob, "India", "Pune");
		// cara's city is lower-case "pune", yet privacyOnLeavesMeOutOfOthersSearches expects a
		// search for "Pune" to list her.
		cara = backend.addUser("cara", "pw3", "Female", dob, "India", "pune");
		// Fields set on this record are the ones the profile screens are expected to show, such as
		// "Tea and books" on Settings and the checked _imale radio that interests "Male" gives.
		Backend.User me = backend.user(ann);
		me.firstName = "Ann";
		me.lastName = "Lee";
		me.about = "Tea and books";
		me.interests = "Male";
		// These two messages to ann give MessageList a first row, which tabScreens clicks to reach
		// the message screen.
		backend.addMessage(bob, ann, "Hello Ann");
		backend.addMessage(cara, ann, "Hi there");
		// "N" is the unpaid state; with it, buy starts AppMainTest, and
		// buyOpensThePurchaseOnlyForAnUnpaidUser switches to "Y" to get the already-paid toast
		// instead.
		signedIn(ann, "N");
	}

	/**
	 * The Intent's component holds the class name, not the Class, so the names are compared.
	 */
	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Opens the started screen and waits until its progress dialog is gone. */
	@SuppressWarnings("unchecked")
	private Activity load(Intent intent) {
		// Builds the activity named in the Intent's component and passes it that same Intent, so
		// any extras reach the screen; a name that does not resolve turns into a test failure.
		try {
			Activity a = open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			// getShownDialogs also returns dialogs shown earlier, so only a ProgressDialog that is
			// still showing holds the wait; a screen with no progress dialog passes at once.
			waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Settings from Home's tab, its profile loaded. */
	private Activity settings() {
		// Home's settings tab starts Settings, and load waits until its profile request has
		// finished.
		return load(tapNext(open(Home.class), R.id._settings));
	}

	/**
	 * getNextStartedActivity takes the Intent off the queue, so this returns only what this tap
	 * started, or null when the tap started nothing.
	 */
	private Intent tapNext(Activity a, int id) {
		tap(a, id);
		return next(a);
	}

	/** Inmyarea by country and city -> InMyAreaFriends; returns it with the names it shows. */
	private Activity searchPune(Inmyarea area, List<String> names) {
		((Spinner) area.findViewById(R.id.inmyarea_agegroup)).setSelection(3); // 26-30
		((CheckBox) area.findViewById(R.id.inmyarea_check)).setChecked(false);
		// India is found by scanning the spinner's items rather than by a fixed index; if it is
		// missing, the selection is left as it was.
		Spinner country = (Spinner) area.findViewById(R.id.inmyarea_country);
		for (int k = 0; k < country.getCount(); k++)
			if (country.getItemAtPosition(k).equals("India"))
				country.setSelection(k);
		type(area, R.id.inmyarea_city, "Pune");
		// The search button starts InMyAreaFriends, and load waits until its results have loaded.
		Activity found = load(tapNext(area, R.id.inmyarea_search));
		// Only GridView children of the pager carry result tiles; each label is built through the
		// adapter's getView, so tiles that are not laid out are read as well.
		ViewGroup pager = found.findViewById(R.id.horizontal_pager);
		for (int p = 0; p < pager.getChildCount(); p++)
			if (pager.getChildAt(p) instanceof GridView) {
				GridView grid = (GridView) pager.getChildAt(p);
				for (int k = 0; k < grid.getAdapter().getCount(); k++)
					names.add(text(grid.getAdapter().getView(k, null, grid), R.id.grid_item_label));
			}
		return found;
	}

	/** The screens with a tab bar, each reached the way the app reaches it (CaughtMyEye left out: 14 s scan). */
	private List<Activity> tabScreens() {
		// The order is fixed and other tests index into it: 0 to 4 are Home and the four tab
		// screens, 5 is the screen from MessageList's first row, 6 Inmyarea, 7 InMyAreaFriends, 8
		// RateNew and 9 CaughtMyEyeNew, for 10 in all.
		List<Activity> screens = new ArrayList<Activity>();
		Home home = open(Home.class);
		screens.add(home);
		for (int k = 1; k < TABS.length; k++)
			screens.add(load(tapNext(home, TABS[k])));
		ListActivity messages = (ListActivity) screens.get(1);
		// The click goes to a fresh row view built by the adapter, so this relies on the adapter
		// putting the click handler on the row itself.
		messages.getListAdapter().getView(0, null, messages.getListView()).performClick();
		screens.add(load(next(messages)));
		Inmyarea area = (Inmyarea) load(tapNext(home, R.id.local));
		screens.add(area);
		screens.add(searchPune(area, new ArrayList<String>()));
		screens.add(load(tapNext(home, R.id.rate)));
		// CaughtMyEyeNew is opened directly, because Home's bluetooth button leads to CaughtMyEye
		// instead.
		screens.add(load(new Intent(context(), CaughtMyEyeNew.class)));
		return screens;
	}

	@Test
	public void homeOpensItsScreens() {
		Home h = open(Home.class);
		// The bluetooth button asks Android for 300 seconds of discoverability; a cancelled result
		// starts nothing, while a result code of 300, the duration Android returns when the user
		// accepts, starts CaughtMyEye.
		Intent discoverable = tapNext(h, R.id.bluetooth);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		shadowOf(h).receiveResult(discoverable, Activity.RESULT_CANCELED, null);
		assertNull(next(h));
		shadowOf(h).receiveResult(discoverable, 300, null);
		assertOpens(CaughtMyEye.class, next(h));
		assertOpens(Inmyarea.class, tapNext(h, R.id.local));
		assertOpens(RateNew.class, tapNext(h, R.id.rate));
		assertOpens(Hackbook.class, tapNext(h, R.id.home1_imgInvite));
		// ann is unpaid, so Buy starts AppMainTest.
		buy(h);
		assertOpens(AppMainTest.class, next(h));
	}

	@Test
	public void tabBarOnEveryScreenOpensItsScreens() {
		List<Activity> screens = tabScreens();
		assertEquals(10, screens.size());
		for (Activity a : screens)
			for (int k = 0; k < TABS.length; k++) {
				// A null result means the tap started nothing, which passes only when the screen
				// is already that tab's screen, for example the Settings tab tapped on Settings.
				Intent n = tapNext(a, TABS[k]);
				String where = a.getClass().getSimpleName() + " tab " + k;
				if (n == null)
					assertEquals(where, TAB_SCREENS[k], a.getClass());
				else
					assertEquals(where, TAB_SCREENS[k].getName(), n.getComponent().getClassName());
			}
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the given text; returns
	 * null when there is none, and buy would then throw a NullPointerException.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View found = byText(((ViewGroup) v).getChildAt(k), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private void buy(Activity a) {
		// The "Buy" control is found by its text, so one helper serves every screen whatever its
		// id.
		byText(a.getWindow().getDecorView(), "Buy").performClick();
		// Runs the work the click posted, so next and the toast count can be read right after.
		idle();
	}

	@Test
	public void buyOpensThePurchaseOnlyForAnUnpaidUser() {
		List<Activity> screens = tabScreens();
		Activity settings = screens.get(4);
		// The screens Settings opens are added after the ten tab screens, from index 10 on.
		for (int id : new int[] { R.id.settingNotification, R.id.settingPrivacy, R.id.settingChangepassword,
				R.id.settingFeedback, R.id.settingAbout })
			screens.add(load(tapNext(settings, id)));
		screens.add(open(About.class));
		screens.add(open(Help.class));
		// Index 7 is InMyAreaFriends; clicking the image of its first tile starts InMyAreaPeople.
		GridView grid = (GridView) ((ViewGroup) screens.get(7).findViewById(R.id.horizontal_pager)).getChildAt(0);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_image).performClick();
		screens.add(load(next(screens.get(7)))); // InMyAreaPeople
		// Accepting on the message screen at index 5 marks that sender as accepted, so clicking
		// the same MessageList row next starts MessageReply instead of ReceiveMessage1.
		tap(screens.get(5), R.id.receivemessage1_butAccept);
		ListActivity messages = (ListActivity) screens.get(1);
		messages.getListAdapter().getView(0, null, messages.getListView()).performClick();
		screens.add(load(next(messages))); // MessageReply
		// Confirms that the last two screens added are the expected ones before the loop depends
		// on them.
		assertEquals(InMyAreaPeople.class, screens.get(screens.size() - 2).getClass());
		assertEquals(MessageReply.class, screens.get(screens.size() - 1).getClass());
		for (Activity a : screens) {
			String where = a.getClass().getSimpleName();
			// The paid flag is set again before each Buy, so each screen is expected to read it at
			// the moment of the tap.
			signedIn(ann, "N");
			buy(a);
			Intent n = next(a);
			assertEquals(where, AppMainTest.class.getName(), n == null ? null : n.getComponent().getClassName());
			signedIn(ann, "Y");
			// With "Y" the tap must start no screen and show exactly one new toast, which is why
			// the count is taken first.
			int toasts = ShadowToast.shownToastCount();
			buy(a);
			assertNull(where, next(a));
			assertEquals(where, toasts + 1, ShadowToast.shownToastCount());
			assertEquals(where, "You have already paid for this", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void settingsShowsMyProfileAndOpensItsScreens() {
		Activity s = settings();
		assertEquals("ann", text(s.getWindow().getDecorView(), R.id.settingName));
		assertEquals("Tea and books", text(s.getWindow().getDecorView(), R.id.settingAboutme));
		assertEquals("28, F", text(s.getWindow().getDecorView(), R.id.settingAge));
		// The photo arrives on a worker thread, so this waits for the drawable instead of checking
		// it at once.
		waitUntil(() -> ((ImageView) s.findViewById(R.id.settingImage)).getDrawable() != null);
		assertOpens(SettingProfile.class, tapNext(s, R.id.settingProfile));
		assertOpens(Notifications.class, tapNext(s, R.id.settingNotification));
		assertOpens(SettingPrivacy.class, tapNext(s, R.id.settingPrivacy));
		assertOpens(ChangePassword.class, tapNext(s, R.id.settingChangepassword));
		assertOpens(Feedback.class, tapNext(s, R.id.settingFeedback));
		// About and Help from Settings open screens with a webview_title, titled "How it works"
		// and "Help".
		Activity about = load(tapNext(s, R.id.settingAbout));
		assertEquals("How it works", text(about.getWindow().getDecorView(), R.id.webview_title));
		Activity help = load(tapNext(s, R.id.settingHelp));
		assertEquals("Help", text(help.getWindow().getDecorView(), R.id.webview_title));
	}

	@Test
	public void editProfileShowsAndSavesMyFields() {
		SettingProfile p = open(SettingProfile.class);
		View v = p.getWindow().getDecorView();
		// The fields fill only once the profile arrives, so this waits for the username before
		// reading the others.
		waitUntil(() -> text(v, R.id.settingprofile_username).equals("ann"));
		assertEquals("Ann Lee Pune " + dob + " Tea and books", text(v, R.id.settingprofile_firstname) + " "
				+ text(v, R.id.settingprofile_lastname) + " " + text(v, R.id.settingprofile_city) + " "
				+ text(v, R.id.settingprofile_dob) + " " + text(v, R.id.settingprofile_aboutme));
		assertEquals("India", ((Spinner) p.findViewById(R.id.settingprofile_country)).getSelectedItem());
		assertTrue(((RadioButton) p.findViewById(R.id.settingprofile_female)).isChecked());
		assertTrue(((RadioButton) p.findViewById(R.id._imale)).isChecked());

		// A date in another format is refused with a toast, and the backend keeps the old dob.
		type(p, R.id.settingprofile_dob, "01/02/1990");
		tap(p, R.id.settingprofileSave);
		// A null argument lets the first toast of any text end the wait, because equals(null) is
		// false.
		assertEquals("Date of birth must be yyyy-MM-dd", waitForToast(null));
		assertEquals(dob, backend.user(ann).dob);

		type(p, R.id.settingprofile_dob, "1990-02-01");
		type(p, R.id.settingprofile_city, "New Delhi");
		type(p, R.id.settingprofile_aboutme, "Tea, books & walks");
		((RadioButton) p.findViewById(R.id._iboth)).setChecked(true);
		tap(p, R.id.settingprofileSave);
		// The earlier toast text is passed, so the wait ends only when a different toast appears.
		assertEquals("Profile updated", waitForToast("Date of birth must be yyyy-MM-dd"));
		Backend.User me = backend.user(ann);
		// Choosing _iboth stores "Both" as interests, while gender stays "Female".
		assertEquals("1990-02-01 New Delhi Tea, books & walks Both Female",
				me.dob + " " + me.city + " " + me.about + " " + me.interests + " " + me.gender);
		// Save leaves the screen open; Cancel and Back each finish it.
		assertFalse(p.isFinishing());
		tap(p, R.id.settingprofileCancel);
		assertTrue(p.isFinishing());
		SettingProfile again = open(SettingProfile.class);
		tap(again, R.id.settingprofile_Back);
		assertTrue(again.isFinishing());
	}

	/** Turns the radio on or off on the screen and waits until it closes with the server's answer. */
	private String choose(Activity a, int radio) {
		// The screen finishes once the server has answered, so the latest toast after that is the
		// answer.
		tap(a, radio);
		waitUntil(a::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void privacyOnLeavesMeOutOfOthersSearches() {
		// Privacy starts off; after it is turned on, bob's search for Pune lists only cara, and
		// after it is turned off ann appears again.
		SettingPrivacy sp = (SettingPrivacy) load(tapNext(settings(), R.id.settingPrivacy));
		assertTrue(((RadioButton) sp.findViewById(R.id.notification_radioOff)).isChecked());
		assertEquals("Privacy turned on", choose(sp, R.id.notification_radioOn));
		assertTrue(backend.user(ann).privacy);

		signedIn(bob, "N");
		List<String> names = new ArrayList<String>();
		searchPune(open(Inmyarea.class), names);
		assertEquals("[cara, Female]", names.toString());

		signedIn(ann, "N");
		sp = open(SettingPrivacy.class);
		assertTrue(((RadioButton) sp.findViewById(R.id.notification_radioOn)).isChecked());
		assertEquals("Privacy turned off", choose(sp, R.id.notification_radioOff));
		assertFalse(backend.user(ann).privacy);
		signedIn(bob, "N");
		names.clear();
		searchPune(open(Inmyarea.class), names);
		assertEquals("[ann, Female, cara, Female]", names.toString());
	}

	@Test
	public void notificationsOnAndOff() {
		// The suffix starts with a newline and a space and is compared exactly.
		String restart = "\n Restart your app to get started with notifications.";
		Notifications n = (Notifications) load(tapNext(settings(), R.id.settingNotification));
		assertTrue(((RadioButton) n.findViewById(R.id.notification_radioOn)).isChecked());
		assertEquals("Notifications turned off" + restart, choose(n, R.id.notification_radioOff));
		assertFalse(backend.user(ann).notification);
		n = open(Notifications.class);
		assertTrue(((RadioButton) n.findViewById(R.id.notification_radioOff)).isChecked());
		assertEquals("Notifications turned on" + restart, choose(n, R.id.notification_radioOn));
		assertTrue(backend.user(ann).notification);

		// the server does not answer: a failure toast, and the setting stays on
		n = open(Notifications.class);
		// Stopping the backend before the tap makes the request fail.
		backend.stop();
		assertEquals(NO_SERVER, choose(n, R.id.notification_radioOff));
		assertTrue(((RadioButton) open(Notifications.class).findViewById(R.id.notification_radioOn)).isChecked());
	}

	/**
	 * type sets the text without idling the looper, so all three fields are filled before the save
	 * tap runs anything.
	 */
	private void passwords(Activity a, String old, String fresh, String confirm) {
		type(a, R.id.oldPassword, old);
		type(a, R.id.newPassword, fresh);
		type(a, R.id.confirmPassword, confirm);
	}

	@Test
	public void changePasswordShowsTheServersAnswer() {
		ChangePassword c = (ChangePassword) load(tapNext(settings(), R.id.settingChangepassword));
		// Each save shows a toast, and each wait is given the previous toast text, so it does not
		// end on the old one.
		passwords(c, "wrong", "new pass", "new pass");
		tap(c, R.id.passwordSave);
		assertEquals("Old password is wrong", waitForToast(null));
		passwords(c, "pw1", "new pass", "other");
		tap(c, R.id.passwordSave);
		assertEquals("New password is empty or does not match its confirmation", waitForToast("Old password is wrong"));
		passwords(c, "pw1", "new pass", "new pass");
		tap(c, R.id.passwordSave);
		assertEquals("Password changed", waitForToast("New password is empty or does not match its confirmation"));
		assertEquals("new pass", backend.user(ann).password);
		// The same fields that just succeeded now fail only because the backend is stopped.
		backend.stop();
		tap(c, R.id.passwordSave);
		assertEquals(NO_SERVER, waitForToast("Password changed"));

		// Cancel clears the fields and shows its toast right away, so the toast is read without
		// waiting.
		tap(c, R.id.passwordCancel);
		assertEquals("Fill all fields again!!", ShadowToast.getTextOfLatestToast());
		View v = c.getWindow().getDecorView();
		// The concatenation is empty only when all three fields are empty.
		assertEquals("", text(v, R.id.oldPassword) + text(v, R.id.newPassword) + text(v, R.id.confirmPassword));
		tap(c, R.id.changepassword_back);
		assertTrue(c.isFinishing());
	}

	@Test
	public void feedbackIsSentAndThanked() {
		Feedback f = (Feedback) load(tapNext(settings(), R.id.settingFeedback));
		// An empty message is refused before anything reaches the backend, so no feedback is
		// stored.
		tap(f, R.id.feedback_send);
		assertEquals("Please write your feedback", waitForToast(null));
		assertTrue(backend.feedback.isEmpty());

		f = open(Feedback.class);
		// The symbols check that the text is stored exactly as typed once the screen has finished.
		type(f, R.id.feedback_message, "Nice app & easy: 5/5?");
		tap(f, R.id.feedback_send);
		assertEquals("Thank you for your feedback", waitForToast("Please write your feedback"));
		assertTrue(f.isFinishing());
		assertEquals(1, backend.feedback.size());
		assertEquals("Nice app & easy: 5/5?", backend.feedback.get(0).text);

		f = open(Feedback.class);
		type(f, R.id.feedback_message, "Again");
		backend.stop();
		tap(f, R.id.feedback_send);
		assertEquals(NO_SERVER, waitForToast("Thank you for your feedback"));
	}

	@Test
	public void aboutHelpTermsAndWebScreenCloseWithBack() {
		// Help from Settings opens the webview screen, which closes with about_btnBack; About,
		// Help and Terms opened directly each have their own back button id.
		Activity web = load(tapNext(settings(), R.id.settingHelp));
		assertEquals("Help", text(web.getWindow().getDecorView(), R.id.webview_title));
		tap(web, R.id.about_btnBack);
		assertTrue(web.isFinishing());
		About about = open(About.class);
		tap(about, R.id.about_btnBack);
		assertTrue(about.isFinishing());
		Help help = open(Help.class);
		tap(help, R.id.help_btnBack);
		assertTrue(help.isFinishing());
		Terms terms = open(Terms.class);
		// Terms is expected to show a long text, over 1000 characters.
		assertTrue(text(terms.getWindow().getDecorView(), R.id.t1).length() > 1000);
		tap(terms, R.id.btnBack);
		assertTrue(terms.isFinishing());
	}
}
