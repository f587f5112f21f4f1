/*
 * Polls ShadowLog every 20 ms up to a deadline. Before each look it idles the main looper, so work
 * posted to it from other threads has run.
 */
package com.seldevex.newbutterfly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

/** Waits, running the main looper, for a line logged from another thread. */
public class Logs {
	public static boolean await(String tag, String msg, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (has(tag, msg)) {
				return true;
			}
		}
		return false;
	}

	public static boolean has(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only exact, whole-message matches count, among all entries logged since the last
			// ShadowLog.clear.
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}
}
