/*
 * An Android activity built on Unity's player activity that adds helpers to report the device's
 * OpenGL ES version and screen size, and to restart or exit the app. Restart and exit both finish
 * the activity and then kill the whole process; restart first schedules an alarm that relaunches
 * the app. It also logs whether each activity result carries data.
 */
package com.seldevex.newbutterfly;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

import com.unity3d.player.UnityPlayerActivity;

public class UnityPlayerNativeActivity extends UnityPlayerActivity
{
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	}
	
    public int GetOpenGLVersion()
    {
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // The value packs the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x30000 means 3.0.
        return configurationInfo.reqGlEsVersion;
    }
    
    public Point GetScreenSize()
    {
        // getRealSize needs API 17 and counts system decorations; the fallback uses display
        // metrics, which can leave those out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
        	Display display = getWindowManager().getDefaultDisplay();
        	Point size = new Point();
        	display.getRealSize(size);
            return size;
        }
        else
        {
            Context context = getApplicationContext();
            Resources resources = context.getResources();
        	Point size = new Point(resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
            return size;
        }
    }
    
    public void RestartApp(final int delay)
    {
		Log.d("pw", "doRestart: " + delay);
		// Uses the package's own launch intent, so the alarm opens the app at its normal entry
		// activity.
		PendingIntent intent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), 0);
		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// The delay is in milliseconds on the wall clock; RTC does not wake a sleeping device, so
		// the relaunch may come later.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent);
		this.finish();
		// Killing the process makes the relaunch start a fresh process rather than reuse this one.
		android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public void ExitApp()
    {
    	this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());

    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // Logs 1 when data is null and 0 otherwise, both before and after the superclass handles
        // the result.
        Log.e("onActivityResult000 s%", ":" + ((data == null)?1:0));
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult111 s%", ":" + ((data != null)?0:1));
    }
}
