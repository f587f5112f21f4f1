/*
 * Tests the launcher activity's own methods after a full start: its title and the service started
 * on init, the GL version and screen size read from shadows, and the alarm set on restart.
 */
package com.seldevex.newbutterfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Point;

import com.pw.utils.PhoneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private UnityPlayerNativeActivity activity;

	@Before
	public void launch() throws Exception {
		activity = (UnityPlayerNativeActivity) UnityHostExample.start();
	}

	@Test
	public void launchShowsTheAppNameAndInitStartsPhoneService() {
		// The first started service must be PhoneService, started during Utils.init.
		assertEquals("newbutterfly", activity.getTitle().toString());
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(PhoneService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void answersTheDevicesGlVersionAndScreenSize() {
		ConfigurationInfo info = new ConfigurationInfo();
		// reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16,
		// so this is OpenGL ES 3.1, which must be passed through unchanged.
		info.reqGlEsVersion = 0x00030001;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		assertEquals(0x00030001, activity.GetOpenGLVersion());

		ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		display.setRealWidth(1280);
		display.setRealHeight(720);
		// Real width and height are set, so the answer must be the display's full size.
		assertEquals(new Point(1280, 720), activity.GetScreenSize());
	}

	@Test
	public void restartSetsAnAlarmThatLaunchesTheAppAndFinishes() {
		long before = System.currentTimeMillis();
		activity.RestartApp(3000);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// RestartApp reads the clock itself, so its trigger time is bracketed by before + 3000 and
		// now + 3000.
		assertTrue(alarm.getTriggerAtMs() >= before + 3000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3000);
		// The alarm's pending intent must start an activity, and that activity is the launcher
		// itself.
		assertTrue(shadowOf(alarm.operation).isActivityIntent());
		assertEquals(activity.getComponentName(), shadowOf(alarm.operation).getSavedIntent().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitFinishes() {
		activity.ExitApp();
		assertTrue(activity.isFinishing());
	}
}
