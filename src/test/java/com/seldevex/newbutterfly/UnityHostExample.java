/*
 * start resolves the manifest's launcher activity, runs it through setup, then takes the activity
 * that UnityPlayerActivity.onCreate stored and initialises Utils, Alipay and WeChat with it in
 * that order.
 */
package com.seldevex.newbutterfly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pw.utils.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alipay.AlipayUtil;
import wxpay.WxpayUtil;

/**
 * Plays the part of the Unity engine and the game's scripts, which are not here: under Robolectric
 * it launches the app through its launch intent, makes the calls that the scripts make first, and
 * prints the window's title. Run it with
 * mvn -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	public static Activity start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume, so onCreate has set
		// UnityPlayer.currentActivity by the next line.
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Activity activity = UnityPlayer.currentActivity;
		Utils.init(activity);
		// The cast needs the launcher to extend UnityPlayerActivity, whose onCreate is also what
		// sets currentActivity.
		AlipayUtil.getIns().initAct((UnityPlayerActivity) activity);
		WxpayUtil.getIns().initAct(activity);
		return activity;
	}

	@Test
	public void run() throws Exception {
		System.out.println(start().getTitle());
	}
}
