/*
 * Tests ShareApp's chooser intents. Share must keep only apps that both resolve ACTION_SEND for
 * text and appear in its package and class list. ShareImage must send a media-store URI for the
 * image. Apps are offered through Robolectric's package manager, and started reads the chooser
 * that comes out.
 */
package com.pw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.seldevex.newbutterfly.LaunchedGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest extends LaunchedGame {
	/** Gives the media store's answer for an image file that Robolectric cannot decode. */
	@Implements(MediaStore.Images.Media.class)
	public static class MediaStoreAnswer {
		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
			// The URI ends in the file's name, so the test can predict it without a real insert.
			return "content://media/external/images/media/" + new File(imagePath).getName();
		}
	}

	private void offerTextApp(String pkg, String cls) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = cls;
		// Registers the app as an answer to an ACTION_SEND intent of type text/plain.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void shareOffersOnlyTheListedApps() {
		offerTextApp("com.a", "com.a.Share");
		offerTextApp("com.b", "com.b.Share");
		offerTextApp("com.c", "com.c.Share");
		// The list holds package and class pairs; com.b is listed with com.b.Other, which matches
		// no offered class, so it must be left out.
		ShareApp.Share(new String[] {"com.c", "com.c.Share", "com.b", "com.b.Other", "com.a", "com.a.Share"}, "Share", "Play with me");

		Intent chooser = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The first match travels as EXTRA_INTENT and the others as initial intents; com.a comes
		// first although it is listed last, so the order follows the resolved apps, not the list.
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.a/com.a.Share", first.getComponent().flattenToString());
		assertEquals("Play with me", first.getStringExtra(Intent.EXTRA_TEXT));
		Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, rest.length);
		assertEquals("com.c/com.c.Share", ((Intent) rest[0]).getComponent().flattenToString());
		assertEquals("Play with me", ((Intent) rest[0]).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareStartsNothingWithoutAMatchingApp() {
		// Called once with no app offered and once with only an unlisted one; neither call may
		// start a chooser.
		ShareApp.Share(new String[] {"com.a", "com.a.Share"}, "Share", "Play with me");
		offerTextApp("com.b", "com.b.Share");
		ShareApp.Share(new String[] {"com.a", "com.a.Share"}, "Share", "Play with me");
		assertNull(started.getNextStartedActivity());
	}

	@Test
	@Config(shadows = MediaStoreAnswer.class)
	public void shareImageSendsTheMediaStoreUri() {
		// Goes through MediaStoreAnswer, so no file has to exist at this path.
		ShareApp.ShareImage("/sdcard/shot.png", "My score");
		Intent send = started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("content://media/external/images/media/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareImageOfAMissingFileSharesNothing() {
		// Without that shadow the insert gets a path with no file behind it, and no chooser may
		// start.
		ShareApp.ShareImage("/sdcard/missing.png", "My score");
		assertNull(started.getNextStartedActivity());
	}
}
