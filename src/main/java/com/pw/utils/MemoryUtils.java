/*
 * Watches system free memory on a background thread and warns the Unity side when it drops below a
 * threshold, and also offers static helpers for storage volume paths, free space under a path and
 * this process's own memory use. One shared instance holds the threshold, the interval and the
 * running flag. Its constructor sets the static context that StartMemoryThread and
 * StopMemoryThread use, so getInstance must first be called with a real context. StorageList
 * stores a StorageManager and a reflected method in static fields, and getVolumePaths reads them.
 */
package com.pw.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MemoryUtils {
	static MemoryUtils g_instance = null;

	static Context m_context;
	/**
	 * Warning threshold in KB, compared with getSystemFreeMemory; the default 102400 KB is 100 MB.
	 */
	int m_maxMemory = 102400;
	/**
	 * Sampling interval in milliseconds, read again before every sleep, so a setTraceSpace call
	 * applies from the next cycle.
	 */
	int m_milliseconds = 10*1000;
	int m_currentSpaceMemory = 0;
	/**
	 * These are volatile because the watcher thread reads them while other threads write them.
	 */
	volatile boolean m_trace = false;
	volatile Thread m_thread = null;

	private static StorageManager mStorageManager = null;
	private static Method mMethodGetPaths = null;

	private MemoryUtils(Context context) {
		m_context = context;
	}

	private MemoryUtils(Context context, int maxMemory) {
		m_context = context;
		m_maxMemory = maxMemory;
	}

	/**
	 * Not synchronized; the context from the first call is kept and later ones are ignored.
	 */
	public static MemoryUtils getInstance(Context context) {
		if(g_instance == null) {
			g_instance = new MemoryUtils(context);
		}
		return g_instance;
	}

	public void setMaxMemory(int maxMemory) {
		m_maxMemory = maxMemory;
	}

	public void setTraceSpace(int seconds) {
		m_milliseconds = seconds * 1000;
	}

	public void startTrace() {
		if(m_trace) {
			return;
		}

		m_trace = true;

		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The identity check lets an old thread end on its own once stopTrace and a later
				// startTrace have replaced m_thread.
				while(m_trace && m_thread == Thread.currentThread()) {
					try {
						// The thread sleeps first, so the first sample comes one full interval
						// after start.
						Thread.sleep(m_milliseconds);
						m_currentSpaceMemory = MemoryUtils.getSystemFreeMemory(m_context);
						// Checked again after the sleep so no warning goes out once tracing has
						// stopped; e.g. with threshold 102400 and 80000 KB free, "80000" is sent
						// to ClientProxy.OnReceiveMemoryWarning.
						if(m_trace && m_thread == Thread.currentThread()) {
							if(m_currentSpaceMemory < m_maxMemory) {
								UnityPlayer.UnitySendMessage("ClientProxy", "OnReceiveMemoryWarning", Integer.toString(m_currentSpaceMemory));
							}
						}
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop goes on while m_trace holds.
						e.printStackTrace();
					}
				}
			}
		});
		m_thread.start();
	}

	public void stopTrace() {
		m_trace = false;
	}

	/** setting the free memory warning threshold and check interval, then start tracing */
	public static int StartMemoryThread(int unusedMemory, int seconds) {
		MemoryUtils.getInstance(m_context).setMaxMemory(unusedMemory);
		MemoryUtils.getInstance(m_context).setTraceSpace(seconds);
		MemoryUtils.getInstance(m_context).startTrace();
		return 1;
	}

	/** stop memory thread */
	public static void StopMemoryThread() {
		MemoryUtils.getInstance(m_context).stopTrace();
	}

	public static String[] StorageList(Activity activity) {
		if (activity != null) {
			mStorageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
			try {
				// The method is looked up by reflection on each call, and it is stored with the
				// manager for getVolumePaths.
				mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
				return getVolumePaths();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Needs StorageList to have run first; returns null if the reflective call throws one of the
	 * caught exceptions.
	 */
	public static String[] getVolumePaths() {
		try {
			return (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

    public static long getAvailableMemoryByPath(String path){
        File file=new File(path);
        if (file.exists()){
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Converted to KB in long arithmetic; e.g. 4096-byte blocks with 250000 available
            // gives 1000000 KB.
            long length=blockSize*availableBlocks/1024;
            return length;
        }
        return 0;
    }

	public String getSdcardPath() {
		return android.os.Environment.getExternalStorageDirectory().getPath();
	}

	public static int getUsedMemoryBySelf(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid[] = {android.os.Process.myPid()};

		android.os.Debug.MemoryInfo[] MemInfo = am.getProcessMemoryInfo(pid); // pid 程序进程PID值的数组。

		return MemInfo[0].getTotalPss(); // 进程 Memory 使用量，单位（KB）
	}

	public static int getSystemFreeMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(info);
		// availMem is in bytes, so this returns KB, the same unit as m_maxMemory.
		return (int) (info.availMem / 1024);
	}
}
