package com.normevel.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Starts the backend stand-in for each test and drives screens the way a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a signed-in user the way SignIn does. */
	protected void signedIn(int userId, String isPaid) {
		context().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("udid", "" + userId)
				.putString("IsPaid", isPaid).commit();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(context(), screen));
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what the main looper has, and keeps running it until the condition holds (work on threads). */
	protected void waitUntil(BooleanSupplier condition) {
		// The 10-second deadline turns a stuck condition into a failed test instead of a hung run.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				// The pause gives the app's background threads time to finish; each idle()
				// afterwards runs whatever they posted back to the main looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the activity opened last, or null. */
	protected Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected Intent waitForNext(Activity activity) {
		Intent[] found = new Intent[1];
		// A one-element array lets the lambda hand back the intent. getNextStartedActivity removes
		// what it returns, so the intent must be kept from the call that found it.
		waitUntil(() -> (found[0] = next(activity)) != null);
		return found[0];
	}

	protected String waitForToast(String before) {
		// A toast counts only if its text differs from before. With null, any toast counts,
		// including one shown earlier, so a repeated text needs toastAfterDoing.
		waitUntil(() -> ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the action and returns the toast that it brings once the work on threads is back, even one that says the same again. */
	protected String toastAfterDoing(Runnable action) {
		// The count is taken before the action, so a new toast with the same text as the last one
		// is still seen.
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	protected String toastAfter(View view) {
		return toastAfterDoing(view::performClick);
	}

	protected void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The rows that a list screen shows. */
	protected List<View> rows(ListActivity screen) {
		ListView list = screen.getListView();
		// populateItems creates the row views; without it getChildCount would not count the rows.
		shadowOf(list).populateItems();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	protected String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
