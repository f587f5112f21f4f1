/*
 * Stores a single activity in a static field; each init call replaces the earlier one.
 */
package com.pw.utils;

import android.app.Activity;

/**
 * Keeps the game's activity, handed in by Utils.init.
 */
public class DeviceInfo {
	static Activity m_activity;

	public static void InitMobileInfoInterface(Activity activity) {
		m_activity = activity;
	}
}
