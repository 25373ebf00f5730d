/*
 * Drives the nearby-people screens under Robolectric and checks the results in the backend object
 * from AppTestBase. people() adds the signed-in user and three others with MAC addresses and
 * positions, bluetooth() prepares the shadow adapter, and caughtMyEye() or openNearMe() then reach
 * the Bluetooth scan or the position-based grid. Helpers such as annsProfile, pickBob and rate
 * build on those screens, so each test calls people() first; the expected labels, ages and ids 2
 * and 3 depend on the order it adds users. The chat tests block, feed and close a shadow RFCOMM
 * socket to move the chat between posting through the backend and sending over the link.
 */
package com.normevel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.lorlavio.remoteserviceclientdemo.RemoteService;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Caught my eye over Bluetooth, near by position, Bluetooth profile and chat, canned hellos. */
public class NearbyTest extends AppTestBase {
	/**
	 * Positions are offsets from SearchTest's base point, and nearMeByPosition expects the service
	 * to store LAT itself.
	 */
	static final double LAT = SearchTest.LAT, LON = SearchTest.LON;
	/**
	 * person(name, n, ...) gives index n of this array to its user, and the same n sets the age,
	 * so ann (0) is 20 and bob (1) is 21.
	 */
	static final String[] MACS = { "00:11:22:33:44:01", "00:11:22:33:44:02", "00:11:22:33:44:03" };
	/**
	 * Toast shown while the chat has no Bluetooth link; the tests pass it to waitForToast before
	 * checking the toast that reports the outcome.
	 */
	static final String NOT_CONNECTED = "You are not connected to a device";
	/**
	 * Text the screens toast once backend.stop() has been called and a request fails.
	 */
	static final String FAILED = "Server is not responding. Please try again after some time.";
	/**
	 * Backend id of the signed-in user, set by people(); ratings, favourites and blocks are read
	 * back from this user's record.
	 */
	int me;

	/** A user aged 20 + n, with the n-th address of MACS and a position dLat degrees north of LAT. */
	int person(String name, int n, double dLat) {
		// The birth date is 20 + n years and three days ago, so the birthday has already passed
		// and the age shown is exactly 20 + n on any day; for n = 1 that is 21.
		int id = backend.addUser(name, "pw", "Female", LocalDate.now().minusYears(20 + n).minusDays(3).toString(),
				"Canada", "Toronto");
		backend.user(id).about = "I am " + name;
		backend.user(id).mac = MACS[n];
		// Only latitude varies, and 0.01 degrees of latitude is about 1.1 km, which gives the
		// distances noted in people(): 1.1, 3.3 and 22 km.
		backend.user(id).lat = LAT + dLat;
		backend.user(id).lon = LON;
		return id;
	}

	/**
	 * me is added before the others, so the tests expect ann and bob as backend ids 2 and 3.
	 */
	void people() {
		me = backend.addUser("me", "pw", "Male", "1990-01-01", "Canada", "Toronto");
		signedIn(me, "Y");
		person("ann", 0, 0.01); // 1 km
		person("bob", 1, 0.03); // 3 km
		person("cy", 2, 0.2); // 22 km, and never found over Bluetooth
	}

	BluetoothAdapter bluetooth() {
		// Grants the Bluetooth and location permissions up front, so the screens can use the
		// shadow adapter without a grant step.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT",
				"android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// Gives this device its own address, distinct from every entry of MACS.
		shadowOf(adapter).setAddress("00:11:22:33:44:FF");
		return adapter;
	}

	/** Discovery takes the code's own 12 s: waits longer than waitUntil does. */
	void waitLong(BooleanSupplier condition) {
		// A 20 s limit against the 12 s discovery; each pass sleeps 50 ms, then calls idle() so
		// work posted in the meantime can run before the condition is checked again.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Fails the test once 20 s have passed instead of looping forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// waitLong declares no checked exceptions, so an interrupt is wrapped and fails
				// the test.
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** Home -> Bluetooth, discoverable granted -> Caught my eye, which finds ann, bob and a stranger. */
	CaughtMyEye caughtMyEye() {
		BluetoothAdapter adapter = bluetooth();
		Home home = open(Home.class);
		tap(home, R.id.bluetooth);
		Intent ask = next(home);
		// The Bluetooth tap first asks for discoverability; for this request the result code is
		// the granted duration in seconds, so answering 300 lets Home go on to CaughtMyEye.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
		shadowOf(home).receiveResult(ask, 300, null);
		CaughtMyEye screen = open(CaughtMyEye.class, next(home));
		// Two known addresses and one that matches no user; the tests expect only ann and bob in
		// the grid, so the unknown device is dropped.
		for (String mac : new String[] { MACS[0], MACS[1], "00:11:22:33:44:0A" })
			context().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
					adapter.getRemoteDevice(mac)));
		GridView grid = screen.findViewById(R.id.gridView1);
		// The grid gets its adapter only after discovery ends, about 12 s, which is too long for
		// waitUntil.
		waitLong(() -> grid.getAdapter() != null);
		return screen;
	}

	List<String> labels(GridView grid) {
		List<String> names = new ArrayList<String>();
		// Each cell is built through the adapter instead of being read from laid-out children, so
		// this works without a layout pass and returns labels in adapter order.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.grid_item_label));
		return names;
	}

	/** RemoteService takes a fix; Near me lists who is within 5 km of it; a tap opens bob's profile. */
	ActivityController<CaughtMyEyeNew> openNearMe() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION");
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Starts RemoteService before the position arrives, so the service is already listening
		// for GPS updates; each idle() lets its pending work run.
		Robolectric.buildService(RemoteService.class).create().startCommand(0, 1);
		idle();
		shadowOf(lm).simulateLocation(SearchTest.fix(LocationManager.GPS_PROVIDER));
		idle();
		// Lists users within 5 km of the stored position: ann at about 1.1 km and bob at 3.3 km
		// are in, cy at 22 km is out.
		ActivityController<CaughtMyEyeNew> screen = Robolectric.buildActivity(CaughtMyEyeNew.class).setup();
		GridView grid = screen.get().findViewById(R.id.gridView1);
		// No Bluetooth discovery is involved here, so the shorter waitUntil is used.
		waitUntil(() -> grid.getAdapter() != null);
		return screen;
	}

	CaughtMyEyeNew nearMe() {
		return openNearMe().get();
	}

	InMyAreaPeople pickBob(CaughtMyEyeNew near) {
		GridView grid = near.findViewById(R.id.gridView1);
		// Index 1 is bob, given the ann-then-bob order that labels() shows; the click goes to the
		// cell's image, not the grid item.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_image).performClick();
		return open(InMyAreaPeople.class, next(near));
	}

	String toastAfter(Activity screen, int id) {
		return toastAfter(screen.findViewById(id));
	}

	/** Caught my eye finds ann; the pick's Bluetooth profile. */
	BluetoothPeople annsProfile() {
		people();
		GridView grid = caughtMyEye().findViewById(R.id.gridView1);
		// Position 0 is ann, the first device broadcast in caughtMyEye.
		grid.performItemClick(grid, 0, 0);
		return open(BluetoothPeople.class);
	}

	/** Rates the profile's person with the given stars; the toast that answers. */
	String rate(BluetoothPeople people, int stars) {
		tap(people, R.id.bluetoothpeople_rank);
		// The latest dialog is the rating dialog that the rank tap just opened.
		Dialog rate = ShadowDialog.getLatestDialog();
		((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(stars);
		return toastAfter(rate.findViewById(R.id._ratebutton));
	}

	String lastMessage() {
		// The last stored entry is the message just sent.
		return backend.messages.get(backend.messages.size() - 1).text;
	}

	@Test
	public void caughtMyEyeFindsPeopleOverBluetooth() {
		people();
		CaughtMyEye screen = caughtMyEye();
		GridView grid = screen.findViewById(R.id.gridView1);
		// Labels carry age and gender: ann 20, bob 21. The unknown address and cy, who is never
		// broadcast, are absent.
		assertEquals(Arrays.asList("ann, 20, Female", "bob, 21, Female"), labels(grid));
		grid.performItemClick(grid, 1, 0);
		assertEquals(InMyAreaPeople.class.getName(), next(screen).getComponent().getClassName());
		// The click leaves bob in static fields, which is why the profile below opens from a bare
		// intent and still shows him.
		assertEquals("bob", InMyAreaFriends.friendInfo.name);
		assertSame(InMyAreaFriends.friendInfo, CaughtMyEye.friendList);
		InMyAreaPeople profile = open(InMyAreaPeople.class, new Intent(context(), InMyAreaPeople.class));
		assertEquals("bob, 21, Female", text(profile.getWindow().getDecorView(), R.id.bluetoothpeople_txtName));
		tap(profile, R.id.bluetoothpeople_chat);
		assertEquals(SendMessage1.class.getName(), next(profile).getComponent().getClassName());
	}

	@Test
	public void leavingDuringTheScanClosesItsWaitDialog() {
		people();
		BluetoothAdapter adapter = bluetooth();
		ActivityController<CaughtMyEye> scan = Robolectric.buildActivity(CaughtMyEye.class).setup();
		// The scan's wait dialog, shown as soon as setup runs.
		Dialog wait = ShadowDialog.getLatestDialog();
		context().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				adapter.getRemoteDevice(MACS[0])));
		tap(scan.get(), R.id.about_btnBack);
		// Full teardown after the back tap; the dialog must be closed by now even though discovery
		// is still running.
		scan.pause().stop().destroy();
		assertFalse(wait.isShowing());
		GridView grid = scan.get().findViewById(R.id.gridView1);
		waitLong(() -> grid.getAdapter() != null); // the scan's answer still comes, to a closed screen
	}

	@Test
	public void nearMeByPosition() {
		people();
		CaughtMyEyeNew screen = nearMe();
		// RemoteService stored the simulated position, whose latitude is LAT.
		assertEquals(LAT, RemoteService._locationData._lat, 1e-9);
		assertEquals(Arrays.asList("ann, Female", "bob, Female"), labels(screen.findViewById(R.id.gridView1)));
		InMyAreaPeople profile = pickBob(screen);
		assertEquals("bob, 21, Female", text(profile.getWindow().getDecorView(), R.id.bluetoothpeople_txtName));
		// Opening Near me also writes the current position to the signed-in user's record.
		assertEquals(LAT, backend.user(me).lat, 1e-9);
	}

	@Test
	public void nearMeWithoutBluetoothKeepsOneBannerWhenShownAgain() {
		people();
		// Without Bluetooth support the screen shows a banner in mm1; the tab round trip below
		// must not add a second one.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityController<CaughtMyEyeNew> near = openNearMe();
		assertEquals(Arrays.asList("ann, Female", "bob, Female"), labels(near.get().findViewById(R.id.gridView1)));
		near.pause().stop().restart().start().resume(); // another tab, then back
		// Exactly one child after resume, so the banner is not added again on each return.
		assertEquals(1, ((ViewGroup) near.get().findViewById(R.id.mm1)).getChildCount());
	}

	@Test
	public void bluetoothProfileAndChatOverTheLinkOrByThePost() throws Exception {
		BluetoothPeople people = annsProfile();
		View root = people.getWindow().getDecorView();
		// The Bluetooth profile shows name and age without gender, unlike InMyAreaPeople.
		assertEquals("ann, 20", text(root, R.id.bluetoothpeople_txtName));
		assertEquals("I am ann", text(root, R.id.bluetoothpeople_txtAbout));
		assertEquals("Added to favourites", toastAfter(people, R.id.bluetoothpeople_addtofav));
		assertEquals("Rating saved", rate(people, 3));
		// The rating is stored on the rater under the rated user's id, ann's 2.
		assertEquals(3.0, backend.user(me).ratings.get(2), 0);
		tap(people, R.id.bluetoothpeople_chat);
		Intent chatIntent = next(people);
		assertEquals(BluetoothChat.class.getName(), chatIntent.getComponent().getClassName());

		// The test relies on this being the socket the chat uses for ann's address, whatever UUID
		// is passed here.
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MACS[0])
				.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// Holds connect() so the chat stays in its connecting state while the first message is
		// sent.
		shadowOf(socket).blockConnect();
		BluetoothChat chat = open(BluetoothChat.class, chatIntent);
		View title = chat.findViewById(R.id.bluetooth_title);
		assertEquals("Connecting…", text(chat.getWindow().getDecorView(), R.id.bluetooth_title));
		// Send with no message picked only toasts a reminder.
		tap(chat, R.id.bluetooth_sendbutton);
		assertEquals("Select one message", ShadowToast.getTextOfLatestToast());
		// The second canned hello; with the link still blocked it is posted through the backend.
		tap(chat, R.id.sendmessage1_txt2);
		tap(chat, R.id.bluetooth_sendbutton); // no link yet: by the post
		assertEquals("Message sent", waitForToast(NOT_CONNECTED));
		assertEquals("Just noticed you, thought I'd say Hello!", lastMessage());
		// The first stored message is addressed to ann's id 2.
		assertEquals(2, backend.messages.get(0).to);

		shadowOf(socket).unblockConnect();
		// The title changes once connect() returns; the cast is needed because title was kept as a
		// plain View.
		waitUntil(() -> ((android.widget.TextView) title).getText().toString().equals("Connected to: ann"));
		tap(chat, R.id.sendmessage1_txt1);
		tap(chat, R.id.bluetooth_sendbutton); // over the link
		byte[] sent = new byte[4];
		// "Hey!" is four UTF-8 bytes, so a 4-byte read gets the whole canned message sent over the
		// link.
		assertEquals(4, shadowOf(socket).getOutputStreamSink().read(sent));
		assertEquals("Hey!", new String(sent, StandardCharsets.UTF_8));
		// Bytes written to the feeder reach the chat as ann's reply.
		shadowOf(socket).getInputStreamFeeder().write("Hi there".getBytes(StandardCharsets.UTF_8));
		Adapter rows = ((ListView) chat.findViewById(R.id.bluetooth_chatlist)).getAdapter();
		waitUntil(() -> rows.getCount() == 2);
		assertEquals("Me", ((ChatMessages) rows.getItem(0)).from);
		assertEquals("Hey!", ((ChatMessages) rows.getItem(0)).Message);
		assertEquals("ann", ((ChatMessages) rows.getItem(1)).from);
		assertEquals("Hi there", ((ChatMessages) rows.getItem(1)).Message);
		// Still one stored message: the message sent over the link did not go through the backend.
		assertEquals(1, backend.messages.size());
		shadowOf(socket).getInputStreamFeeder().close(); // the link is lost: listens again, and posts
		waitUntil(() -> ((android.widget.TextView) title).getText().toString().equals("Not connected"));
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		tap(chat, R.id.bluetooth_sendbutton);
		assertEquals("Message sent", waitForToast(NOT_CONNECTED));
		// txt1 is still picked, so the same hello is sent again; with the link gone it is posted
		// and becomes the last stored message.
		assertEquals("Hey!", lastMessage());

		// The profile tap earlier already made ann a favourite, so the first tap says so and the
		// second gives the repeat message.
		assertEquals("ann is already in your favourites", toastAfter(chat, R.id.bluetoothchat_addtofav));
		assertEquals("Already added to favs", toastAfter(chat, R.id.bluetoothchat_addtofav));
		assertEquals("ann is blocked", toastAfter(chat, R.id.bluetoothchat_block));
		assertEquals("Already blocked", toastAfter(chat, R.id.bluetoothchat_block));
		// The block is recorded on me under ann's id.
		assertTrue(backend.user(me).blocked.contains(2));
	}

	/** Bluetooth off: the chat asks for it, then connects; leaving closes the link. Failed requests say so. */
	@Test
	public void bluetoothSwitchedOnByTheChatAndFailedRequests() throws Exception {
		BluetoothPeople people = annsProfile();
		tap(people, R.id.bluetoothpeople_chat);
		Intent chatIntent = next(people);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is off before the chat is built, so setup asks to enable it instead of
		// connecting.
		shadowOf(adapter).setEnabled(false);
		ActivityController<BluetoothChat> off = Robolectric.buildActivity(BluetoothChat.class, chatIntent).setup();
		Intent enable = next(off.get());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// The adapter is switched on before the OK result arrives, so the connection that follows
		// finds it on.
		shadowOf(adapter).setEnabled(true);
		shadowOf(off.get()).receiveResult(enable, Activity.RESULT_OK, null);
		waitUntil(() -> text(off.get().getWindow().getDecorView(), R.id.bluetooth_title).equals("Connected to: ann"));
		// The socket the chat connected with; after destroy it must no longer be connected.
		BluetoothSocket socket = adapter.getRemoteDevice(MACS[0]).createRfcommSocketToServiceRecord(UUID.randomUUID());
		off.pause().stop().destroy();
		assertFalse(socket.isConnected());

		// From here every backend request fails, so each action answers with a failure toast.
		backend.stop();
		assertEquals("Try again!!", toastAfter(people, R.id.bluetoothpeople_addtofav));
		assertEquals("Try again!!", rate(people, 4));
		BluetoothChat chat = open(BluetoothChat.class, chatIntent); // the link is closed: it listens again
		waitUntil(() -> text(chat.getWindow().getDecorView(), R.id.bluetooth_title).equals("Not connected"));
		tap(chat, R.id.sendmessage1_txt1);
		tap(chat, R.id.bluetooth_sendbutton);
		// With no link the send falls back to posting, which now fails with FAILED.
		assertEquals(FAILED, waitForToast(NOT_CONNECTED));
		assertEquals(FAILED, toastAfter(chat, R.id.bluetoothchat_addtofav));
		assertEquals(FAILED, toastAfter(chat, R.id.bluetoothchat_block));
	}

	@Test
	public void cannedHelloFromSendMessage1AndBluetoothchatnew() {
		people();
		// bob is reached through Near me, and his profile's chat opens SendMessage1, not
		// BluetoothChat.
		InMyAreaPeople profile = pickBob(nearMe());
		tap(profile, R.id.bluetoothpeople_chat);
		SendMessage1 hello = open(SendMessage1.class, next(profile));
		View root = hello.getWindow().getDecorView();
		assertEquals("bob", text(root, R.id.sendmessage1_txtName));
		assertEquals("21, Female", text(root, R.id.sendmessage1_txtGender));
		assertEquals("Say hi! to bob", text(root, R.id.sendmessage1_txtName1));
		tap(hello, R.id.sendmessage1_btnSend);
		assertEquals("Select one message", ShadowToast.getTextOfLatestToast());
		// Nothing is stored when no message was picked.
		assertTrue(backend.messages.isEmpty());
		tap(hello, R.id.sendmessage1_txt3);
		assertEquals("Message sent", toastAfter(hello, R.id.sendmessage1_btnSend));
		assertEquals("Don't waste all that good eye contact! Come say hello :)", lastMessage());

		// Opened without an intent, yet its message goes to bob (id 3), the person the profile
		// above showed.
		bluetoothchatnew other = open(bluetoothchatnew.class);
		tap(other, R.id.bluetooth_sendbutton);
		assertEquals("Select one message", ShadowToast.getTextOfLatestToast());
		tap(other, R.id.sendmessage1_txt2);
		tap(other, R.id.bluetooth_sendbutton);
		assertEquals("Message sent", waitForToast("Sending Message. Please wait!!"));
		assertEquals("Just noticed you, thought I'd say Hello!", lastMessage());
		assertEquals(3, backend.messages.get(1).to);
		assertEquals("Added to favourites", toastAfter(other, R.id.bluetoothchat_addtofav));
		assertEquals("Already added to favs", toastAfter(other, R.id.bluetoothchat_addtofav));
		assertEquals("bob is blocked", toastAfter(other, R.id.bluetoothchat_block));
		assertEquals("Already blocked", toastAfter(other, R.id.bluetoothchat_block));
		assertTrue(backend.user(me).favs.contains(3) && backend.user(me).blocked.contains(3));

		backend.stop(); // the request fails, then there is no connection at all
		assertEquals("Server is not responding. Please try again after some time.",
				toastAfter(hello, R.id.sendmessage1_btnSend));
		// With no active network the next send reports that the internet is down.
		shadowOf((android.net.ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		tap(profile, R.id.bluetoothpeople_chat);
		SendMessage1 offline = open(SendMessage1.class, next(profile));
		tap(offline, R.id.sendmessage1_txt1);
		tap(offline, R.id.sendmessage1_btnSend);
		assertEquals("Internet is not working", ShadowToast.getTextOfLatestToast());
	}
}
