/*
 * Tests MemoryUtils' memory and storage queries against Robolectric's shadows, feeding each figure
 * in through a shadow and checking the kilobyte value that comes back. The warning thread is
 * started per test, and @After stops it so no thread keeps logging into the next test.
 */
package com.pw.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.seldevex.newbutterfly.Logs;
import com.seldevex.newbutterfly.UnityHostExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MemoryUtilsTest {
	/** Gives this process's memory, for which Robolectric answers null. */
	@Implements(ActivityManager.class)
	public static class ProcessMemoryAnswer extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			info.dalvikPss = 20000;
			info.nativePss = 3000;
			info.otherPss = 400;
			return new Debug.MemoryInfo[] {info};
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;

	@Before
	public void launch() throws Exception {
		// Clears the singleton so getInstance binds to the activity launched for this test, not to
		// one from a previous test.
		MemoryUtils.g_instance = null;
		activity = UnityHostExample.start();
	}

	@After
	public void stop() {
		MemoryUtils.StopMemoryThread();
	}

	private void setFreeMemoryKb(long kb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// availMem is in bytes: 50000 kb becomes 51,200,000 bytes, which MemoryUtils must divide
		// back to 50000.
		info.availMem = kb * 1024;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	@Test
	public void warnsUnityWhileFreeMemoryIsLow() throws Exception {
		setFreeMemoryKb(50000);
		// 50000 kb is below the 102400 threshold, so a warning carrying the free figure is
		// expected.
		MemoryUtils.StartMemoryThread(102400, 1);
		// The first warning must not be sent synchronously by the start call itself.
		assertFalse(Logs.has("Unity", "ClientProxy.OnReceiveMemoryWarning(50000)"));
		assertTrue(Logs.await("Unity", "ClientProxy.OnReceiveMemoryWarning(50000)", 3000));

		MemoryUtils.StopMemoryThread();
		// Waits out a pass that may be under way, then clears the log, so the 1.5 s that follow
		// can show the loop has ended.
		Thread.sleep(1200);
		ShadowLog.clear();
		Thread.sleep(1500);
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}

	@Test
	public void staysQuietWithEnoughFreeMemory() throws Exception {
		// 200000 kb is above the 102400 threshold.
		setFreeMemoryKb(200000);
		MemoryUtils.StartMemoryThread(102400, 1);
		Thread.sleep(2500);
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}

	@Test
	public void answersFreeMemoryInKb() {
		setFreeMemoryKb(3145728);
		// 3145728 kb is 3,221,225,472 bytes, more than Integer.MAX_VALUE, so a result passing
		// through int would come out wrong.
		assertEquals(3145728, MemoryUtils.getSystemFreeMemory(activity));
	}

	@Test
	@Config(shadows = ProcessMemoryAnswer.class)
	public void answersThisProcesssPssInKb() {
		assertEquals(23400, MemoryUtils.getUsedMemoryBySelf(activity));
	}

	@Test
	public void listsTheDevicesVolumes() throws Exception {
		File card = folder.newFolder("card");
		shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("card", card, "SD card", UserHandle.getUserHandleForUid(0), "mounted").build());
		// Only the added volume's path comes back; with a null context the answer must be null
		// rather than an empty array.
		assertArrayEquals(new String[] {card.getPath()}, MemoryUtils.StorageList(activity));
		assertNull(MemoryUtils.StorageList(null));
	}

	@Test
	public void answersTheFreeKbOfAPath() throws Exception {
		File dir = folder.getRoot();
		// 100 blocks in all, 50 free and 25 available. With the shadow's 4096-byte block, the
		// answer must be 25 × 4096 / 1024 = 100 kb, counting available blocks, not free ones.
		ShadowStatFs.registerStats(dir, 100, 50, 25);
		assertEquals(25 * 4096 / 1024, MemoryUtils.getAvailableMemoryByPath(dir.getPath()));
		// A path with no registered stats must give 0.
		assertEquals(0, MemoryUtils.getAvailableMemoryByPath(new File(dir, "missing").getPath()));
	}

	@Test
	public void answersThePrimaryExternalStoragePath() {
		assertEquals(Environment.getExternalStorageDirectory().getPath(), MemoryUtils.getInstance(activity).getSdcardPath());
	}
}
