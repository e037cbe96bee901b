/*
 * Lets the tests wait for the app's work. The helpers idle Robolectric's paused main looper and
 * poll a condition every 50 ms for up to 15 seconds. They also read back which activity an
 * activity started and which tab a tab frame shows.
 */
package cn.jalmetia.chargeclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's HTTP threads, and the host's part of the tab frame. */
public final class Ui {
	private Ui() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; HTTP runs on real threads. */
	public static void waitUntil(BooleanSupplier condition) {
		// Each wait is bounded at 15 seconds; past that the test fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity that this one starts, waiting for it. */
	public static Intent waitForStart(Activity activity) {
		// An array holder is used because the lambda can capture only effectively final locals;
		// getNextStartedActivity consumes the recorded start, so it is saved when found.
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The Intent of the tab frame's current tab: the device would start that activity inside it. */
	public static Intent currentTab(TabActivity tabs) {
		return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}
}
