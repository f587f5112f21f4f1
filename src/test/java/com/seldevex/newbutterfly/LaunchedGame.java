/*
 * JUnit runs this @Before before any @Before in a subclass, so a subclass's own setup can already
 * use activity and started.
 */
package com.seldevex.newbutterfly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

/** Before each test, launches the game as UnityHostExample does; started reads what it starts. */
public abstract class LaunchedGame {
	protected Activity activity;
	/**
	 * Each getNextStartedActivity call on it removes the intent it returns.
	 */
	protected ShadowActivity started;

	@Before
	public void launch() throws Exception {
		activity = UnityHostExample.start();
		started = shadowOf(activity);
	}
}
