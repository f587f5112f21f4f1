/*
 * Tests Utils' launch and package helpers through the intents they start, read from started, plus
 * a permission change on the APK and the PhoneService counter log.
 */
package com.pw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.seldevex.newbutterfly.Logs;
import com.seldevex.newbutterfly.LaunchedGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends LaunchedGame {
	@Test
	public void restartGameStartsTheLaunchActivityOnTop() {
		Utils.restartGame();
		Intent intent = started.getNextStartedActivity();
		assertEquals(activity.getComponentName(), intent.getComponent());
		// The restart must reuse the launch activity's component and clear the activities above
		// it.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void setupApkViewsThePackageInANewTask() {
		Utils.setupAPK("/sdcard/game.apk");
		Intent intent = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The APK path must arrive as a file URI with the package-archive MIME type, started in a
		// new task.
		assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void checkAppInstalledKnowsOnlyInstalledPackages() {
		assertTrue(Utils.CheckAppInstalled(activity.getPackageName()));
		assertFalse(Utils.CheckAppInstalled("com.example.absent"));
		// Empty and null names must give false rather than throw.
		assertFalse(Utils.CheckAppInstalled(""));
		assertFalse(Utils.CheckAppInstalled(null));
	}

	@Test
	public void launchAppDetailViewsTheUrlInTheStoreOnly() {
		Utils.LaunchAppDetail("market://details?id=cn.seldevex.newbutterfly.sh", "com.example.store");
		Intent intent = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=cn.seldevex.newbutterfly.sh"), intent.getData());
		assertEquals("com.example.store", intent.getPackage());

		// An empty URL or a null store package must start nothing; the one intent above was
		// already taken, so null here means neither call started one.
		Utils.LaunchAppDetail("", "com.example.store");
		Utils.LaunchAppDetail("market://details?id=x", null);
		assertNull(started.getNextStartedActivity());
	}

	@Test
	public void rootCommandLeavesTheApkWritableByItsOwnerOnly() throws Exception {
		Path apk = Paths.get(activity.getPackageCodePath());
		// Starts from rw-r--r-- so the check can only see a change that the command itself made.
		Files.setPosixFilePermissions(apk, PosixFilePermissions.fromString("rw-r--r--"));
		assertTrue(Utils.RootCommand());
		// rwxr-xr-x is mode 755: owner read, write and execute, and read and execute for everyone
		// else.
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk)));
	}

	@Test
	public void phoneServiceCountsEverySecond() throws Exception {
		// setupService creates the service; its first "thread :1" line must come after the call
		// returns but within three seconds.
		Robolectric.setupService(PhoneService.class);
		assertFalse(Logs.has("pwn", "thread :1"));
		assertTrue(Logs.await("pwn", "thread :1", 3000));
	}
}
