/*
 * Tests the chat, message list, received message and reply screens against a backend seeded by
 * people(). Screens opened with start() keep their controllers so a test can drive their
 * lifecycle, and all of them are torn down after each test because Chat keeps polling while it
 * runs. Stored messages are checked in backend.messages while the test holds the backend's
 * monitor, because the screens' worker threads reach the backend while the test reads. Rows from
 * MessageList come newest sender first, and each test indexes into them in that order.
 */
package com.normevel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltanix.test.AppMainTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Chat, MessageList, ReceiveMessage1 and MessageReply. */
public class MessagesTest extends AppTestBase {
	/**
	 * Controllers from start(), in the order opened; chatPollsAgainAfterHome drives the last one.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	private int anna, bob, carl, dave;

	@After
	public void stopScreens() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy(); // Chat polls until it is stopped
	}

	private void people(String isPaid) {
		anna = backend.addUser("anna", "pw", "Female", "1990-01-01", "Norway", "Oslo");
		bob = backend.addUser("bob", "pw", "Male", "1988-05-05", "Norway", "Bergen");
		carl = backend.addUser("carl", "pw", "Male", "1985-03-03", "Sweden", "Lund");
		dave = backend.addUser("dave", "pw", "Male", "1992-07-07", "Denmark", "Aarhus");
		signedIn(anna, isPaid);
		// signedIn does not set "username", so it is stored here separately.
		context().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("username", "anna").commit();
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		started.add(c);
		idle();
		return c.get();
	}

	/**
	 * The screens send on the Enter key, so the text is set and then an Enter key-down is
	 * dispatched.
	 */
	private void enter(View field, String text) {
		((TextView) field).setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	/**
	 * True only when a stored message matches sender, recipient and text exactly.
	 */
	private boolean has(int from, int to, String text) {
		synchronized (backend) {
			for (Backend.Msg m : backend.messages)
				if (m.from == from && m.to == to && m.text.equals(text))
					return true;
			return false;
		}
	}

	private boolean kept(int id) {
		synchronized (backend) {
			return backend.messages.stream().anyMatch(m -> m.id == id);
		}
	}

	private MessageList messageList() {
		Home home = open(Home.class);
		tap(home, R.id._messages);
		MessageList list = open(MessageList.class, waitForNext(home));
		waitUntil(() -> !((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		return list;
	}

	private Chat chatWithBob() {
		// The profile screen takes its person from the static InMyAreaFriends.friendInfo, so it is
		// set before the screen opens; the chat title "bob, 36" comes from the age "36" given
		// here, not from bob's dob.
		FriendsList friend = new FriendsList();
		friend.name = "bob";
		friend.age = "36";
		friend.userid = "" + bob;
		friend.photo = "http://www.datingservice.example/ws/photo.php?userid=" + bob;
		InMyAreaFriends.friendInfo = friend;
		Home.chat = 0;
		InMyAreaPeople profile = open(InMyAreaPeople.class);
		tap(profile, R.id.bluetoothpeople_chat);
		// The chat is opened with start so its polling is stopped in stopScreens.
		return start(Chat.class, waitForNext(profile));
	}

	@Test
	public void chatShowsPollsSendsDeletesFavsAndBlocksOnce() {
		people("Y");
		int hello = backend.addMessage(bob, anna, "hello anna");
		backend.addMessage(anna, bob, "hi bob");
		// carl's message is not between anna and bob, so the chat shows 2 rows: bob's in the
		// friend layout and anna's in the "me" layout.
		backend.addMessage(carl, anna, "not in this chat");
		Chat chat = chatWithBob();
		assertEquals("bob, 36", text(chat.getWindow().getDecorView(), R.id.chat_title));
		// The adapter is filled from a worker thread, so the test waits until it exists and holds
		// 2 rows.
		waitUntil(() -> chat.getListAdapter() != null && chat.getListAdapter().getCount() == 2);
		List<View> rows = rows(chat);
		assertEquals("hello anna", text(rows.get(0), R.id.bltchatfriend_txtmessage));
		assertEquals("hi bob", text(rows.get(1), R.id.bltchatfriend_metxtmessage));

		backend.addMessage(bob, anna, "still there?"); // the poll picks it up while the screen is open
		waitUntil(() -> chat.getListAdapter().getCount() == 3);

		enter(chat.findViewById(R.id.chat_message), "Yes & dinner at 8?");
		assertEquals("Message sent", waitForToast(""));
		waitUntil(() -> has(anna, bob, "Yes & dinner at 8?"));

		// A message of only whitespace is refused at once, with no request sent.
		enter(chat.findViewById(R.id.chat_message), " ");
		assertEquals("Can not send empty messages.", ShadowToast.getTextOfLatestToast());
		tap(chat, R.id.chat_addtofav);
		assertEquals("Added to favourites", waitForToast("Can not send empty messages."));
		// The second taps are answered at once with "Already ..." toasts, without a request.
		tap(chat, R.id.chat_addtofav);
		assertEquals("Already added to favs", ShadowToast.getTextOfLatestToast());
		tap(chat, R.id.chat_block);
		assertEquals("bob is blocked", waitForToast("Already added to favs"));
		tap(chat, R.id.chat_block);
		assertEquals("Already blocked", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.user(anna).favs.contains(bob) && backend.user(anna).blocked.contains(bob));

		// Deleting a message removes it on the backend and finishes the chat, which then starts
		// itself again.
		rows(chat).get(0).findViewById(R.id.bltchatfriend_delete).performClick();
		assertEquals("Message deleted", waitForToast("Already blocked"));
		assertFalse(kept(hello));
		assertTrue(chat.isFinishing());
		Chat again = start(Chat.class, next(chat)); // the screen opens anew without the deleted message
		// Three remain: "hi bob", "still there?" and the sent reply, so "hi bob" is now first.
		waitUntil(() -> again.getListAdapter() != null && again.getListAdapter().getCount() == 3);
		assertEquals("hi bob", text(rows(again).get(0), R.id.bltchatfriend_metxtmessage));
	}

	@Test
	public void chatPollsAgainAfterHomeAndSaysTryAgainWhenTheServerFails() {
		people("Y");
		backend.addMessage(bob, anna, "hello anna");
		Chat chat = chatWithBob();
		waitUntil(() -> chat.getListAdapter() != null && chat.getListAdapter().getCount() == 1);
		// Pause, stop, restart and resume stand for leaving to Home and coming back; the new
		// message arriving shows that polling starts again.
		started.get(started.size() - 1).pause().stop().restart().resume(); // Home, and back later
		backend.addMessage(bob, anna, "back again?");
		waitUntil(() -> chat.getListAdapter().getCount() == 2);

		backend.stop();
		// All four failures show the same text, so toastAfterDoing counts toasts instead of
		// comparing them to the previous text.
		assertEquals("Try again", toastAfterDoing(() -> enter(chat.findViewById(R.id.chat_message), "anyone?")));
		assertEquals("Try again", toastAfterDoing(() -> tap(chat, R.id.chat_addtofav)));
		assertEquals("Try again", toastAfterDoing(() -> tap(chat, R.id.chat_block)));
		assertEquals("Try again", toastAfterDoing(() -> rows(chat).get(0).findViewById(R.id.bltchatfriend_delete).performClick()));
		// A failed delete leaves the chat open, while a successful one finishes it.
		assertFalse(chat.isFinishing());
	}

	@Test
	public void messageListHasOneRowPerSenderBlocksAndOpensTheRightScreen() {
		people("Y");
		backend.addMessage(bob, anna, "first from bob");
		backend.addMessage(carl, anna, "hey from carl");
		backend.addMessage(bob, anna, "newest from bob");
		backend.addMessage(dave, anna, "yo from dave");
		MessageList list = messageList();
		List<View> rows = rows(list);
		// Four messages from three senders give one row each, with the newest sender first: dave,
		// then bob showing his newest message, then carl.
		assertEquals(3, rows.size());
		assertEquals("dave", text(rows.get(0), R.id.messages_name));
		assertEquals("newest from bob", text(rows.get(1), R.id.messages_message));
		assertEquals("carl", text(rows.get(2), R.id.messages_name));

		// Blocking dave removes his row, leaving 2.
		rows.get(0).findViewById(R.id.message_block).performClick();
		assertEquals("dave is blocked", waitForToast(""));
		assertTrue(backend.user(anna).blocked.contains(dave));
		rows = rows(list);
		assertEquals(2, rows.size());

		rows.get(0).performClick(); // bob, not accepted yet
		Intent intent = next(list);
		assertEquals(ReceiveMessage1.class.getName(), intent.getComponent().getClassName());
		ReceiveMessage1 received = start(ReceiveMessage1.class, intent);
		// Accepting marks bob as accepted, so his row now opens MessageReply while carl's still
		// opens ReceiveMessage1.
		tap(received, R.id.receivemessage1_butAccept);
		rows(list).get(0).performClick(); // bob, now accepted
		assertEquals(MessageReply.class.getName(), next(list).getComponent().getClassName());
		rows(list).get(1).performClick(); // carl, still not
		assertEquals(ReceiveMessage1.class.getName(), next(list).getComponent().getClassName());

		// With no messages, the list shows a toast and sets no adapter.
		backend.user(anna).blocked.clear(); // with no message left the list says so
		backend.messages.clear();
		MessageList empty = messageList();
		assertEquals("There is no message for you.", ShadowToast.getTextOfLatestToast());
		assertNull(empty.getListAdapter());
	}

	/**
	 * Clicks the row and starts, through the test's controller list, the screen that the click
	 * opened.
	 */
	private ReceiveMessage1 received(MessageList list, int row) {
		rows(list).get(row).performClick();
		return start(ReceiveMessage1.class, next(list));
	}

	@Test
	public void receivedMessageAcceptsRepliesRejectsAndDeletes() {
		people("Y");
		int first = backend.addMessage(bob, anna, "first from bob");
		backend.addMessage(carl, anna, "hey from carl");
		int dinner = backend.addMessage(dave, anna, "dinner?");
		// Rows come newest sender first: 0 dave, 1 carl, 2 bob.
		MessageList list = messageList();

		ReceiveMessage1 fromDave = received(list, 0);
		assertEquals("dave sent you message", text(fromDave.findViewById(android.R.id.content),
				R.id.receivemessage1_txtName1));
		assertEquals(View.GONE, fromDave.findViewById(R.id.receivemessage1_txtMessage).getVisibility());
		// A paid user gets no purchase dialog, so the latest dialog has no reply_message view.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.reply_message)); // paid: no purchase dialog
		tap(fromDave, R.id.receivemessage1_butAccept);
		assertEquals(View.VISIBLE, fromDave.findViewById(R.id.receivemessage1_txtMessage).getVisibility());
		assertEquals("dinner?", text(fromDave.findViewById(android.R.id.content), R.id.receivemessage1_txtMessage));
		// Accept stores the sender's id under a preference key equal to that id, the same entry
		// that later tests write by hand.
		assertEquals("" + dave, context().getSharedPreferences("user", Context.MODE_PRIVATE).getString("" + dave, ""));
		// Tapping the shown message reveals the reply field.
		tap(fromDave, R.id.receivemessage1_txtMessage);
		enter(fromDave.findViewById(R.id.receivemessage1_reply), "Yes & at 8?");
		assertEquals("Message sent", waitForToast(""));
		assertTrue(has(anna, dave, "Yes & at 8?"));
		enter(fromDave.findViewById(R.id.receivemessage1_reply), "  ");
		assertEquals("Can not send empty messages.", ShadowToast.getTextOfLatestToast());
		tap(fromDave, R.id._messages);
		assertEquals(MessageList.class.getName(), next(fromDave).getComponent().getClassName());

		ReceiveMessage1 fromCarl = received(list, 1);
		// Reject finishes the screen and blocks carl on the backend.
		tap(fromCarl, R.id.receivemessage1_butReject);
		assertTrue(fromCarl.isFinishing());
		assertEquals("You will not receive messages from this user anymore.", waitForToast("Can not send empty messages."));
		assertTrue(backend.user(anna).blocked.contains(carl));

		ReceiveMessage1 fromBob = received(list, 2);
		tap(fromBob, R.id.receivemessage1_delete);
		// Deleting bob's message removes only that one; dave's stays.
		waitUntil(fromBob::isFinishing);
		assertFalse(kept(first));
		assertTrue(kept(dinner));
	}

	@Test
	public void unpaidUserIsAskedToPurchaseBeforeReading() {
		people("N");
		backend.addMessage(bob, anna, "hello");
		backend.addMessage(carl, anna, "hey");
		MessageList list = messageList();
		// carl sent last, so row 0 is carl; OK in the purchase dialog starts AppMainTest, and
		// Cancel finishes the screen without starting one.
		ReceiveMessage1 fromCarl = received(list, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Please purchase to see the messages.", text(dialog.getWindow().getDecorView(), R.id.reply_message));
		dialog.findViewById(R.id.reply_ok).performClick();
		assertEquals(AppMainTest.class.getName(), next(fromCarl).getComponent().getClassName());

		ReceiveMessage1 fromBob = received(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.reply_cancel).performClick();
		assertTrue(fromBob.isFinishing());
		assertNull(next(fromBob));
	}

	@Test
	public void conversationWithOneSenderRepliesAndDeletesToTheLast() {
		people("Y");
		int hello = backend.addMessage(bob, anna, "hello anna");
		int again = backend.addMessage(bob, anna, "are you there?");
		backend.addMessage(carl, anna, "other sender");
		// Accepted means this preference entry exists, so bob's row, row 1 after carl's newer one,
		// opens MessageReply.
		context().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("" + bob, "" + bob).commit(); // accepted
		MessageList list = messageList();
		rows(list).get(1).performClick();
		MessageReply reply = start(MessageReply.class, next(list));
		waitUntil(() -> reply.getListAdapter() != null);
		List<View> rows = rows(reply);
		assertEquals(2, rows.size());
		// Both of bob's messages are shown, the later one in row 1.
		assertEquals("are you there?", text(rows.get(1), R.id.messagereply_txtmessage));

		rows.get(1).findViewById(R.id.messagereply_txtmessage).performClick();
		View field = rows.get(1).findViewById(R.id.messagereply_replytxt);
		assertEquals(View.VISIBLE, field.getVisibility());
		enter(field, "Yes & you?");
		assertEquals("Message sent", waitForToast(""));
		assertTrue(has(anna, bob, "Yes & you?"));
		// The rows are read again after sending, because the list may have been rebuilt.
		View row = rows(reply).get(1);
		row.findViewById(R.id.messagereply_txtmessage).performClick();
		enter(row.findViewById(R.id.messagereply_replytxt), " ");
		assertEquals("Can not send empty messages.", ShadowToast.getTextOfLatestToast());
		assertEquals("are you there?", text(row, R.id.messagereply_txtmessage)); // the message stays

		// Deleting one of two messages keeps the screen; deleting the last one sends the user back
		// to MessageList.
		rows(reply).get(0).findViewById(R.id.messagereply_delete).performClick();
		assertEquals("Message deleted", waitForToast("Can not send empty messages."));
		assertEquals(1, rows(reply).size());
		assertFalse(kept(hello));
		assertNull(next(reply));
		rows(reply).get(0).findViewById(R.id.messagereply_delete).performClick();
		waitUntil(() -> !kept(again));
		assertEquals(MessageList.class.getName(), waitForNext(reply).getComponent().getClassName());
	}

	@Test
	public void messageScreensSayWhenTheServerFailsAndKeepTheMessages() {
		people("Y");
		backend.addMessage(bob, anna, "hello anna");
		backend.addMessage(carl, anna, "hey from carl");
		context().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("" + bob, "" + bob).commit(); // accepted
		MessageList list = messageList();
		ReceiveMessage1 fromCarl = received(list, 0);
		// carl's message is accepted and its reply field opened before the stop, so only the
		// requests fail.
		tap(fromCarl, R.id.receivemessage1_butAccept);
		tap(fromCarl, R.id.receivemessage1_txtMessage);
		rows(list).get(1).performClick();
		MessageReply reply = start(MessageReply.class, next(list));
		waitUntil(() -> reply.getListAdapter() != null);

		backend.stop();
		// MessageList's failure toast is "Try Again " with a trailing space, and both rows stay.
		assertEquals("Try Again ", toastAfterDoing(() -> rows(list).get(0).findViewById(R.id.message_block).performClick()));
		assertEquals(2, rows(list).size());
		String failed = "Server is not responding. Please try again after some time.";
		assertEquals(failed, toastAfterDoing(() -> enter(fromCarl.findViewById(R.id.receivemessage1_reply), "hi carl")));
		assertEquals(failed, toastAfterDoing(() -> tap(fromCarl, R.id.receivemessage1_delete)));
		assertFalse(fromCarl.isFinishing());
		View row = rows(reply).get(0);
		row.findViewById(R.id.messagereply_txtmessage).performClick();
		assertEquals(failed, toastAfterDoing(() -> enter(row.findViewById(R.id.messagereply_replytxt), "hi bob")));
		assertEquals(failed, toastAfterDoing(() -> rows(reply).get(0).findViewById(R.id.messagereply_delete).performClick()));
		// The failed delete keeps bob's only message in the list.
		assertEquals(1, rows(reply).size());
	}
}
