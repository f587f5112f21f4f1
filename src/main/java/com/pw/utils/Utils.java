/*
 * Static entry point that must be initialized with an Activity before its other methods are used.
 * init hands the same context to the other helpers and starts PhoneService. The remaining methods
 * use the stored context to restart the app or install an APK, check for and open other apps, and
 * run a root shell command.
 */
package com.pw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;

/**
 * SDK的接口类.<br>
 * 调用前请确保已经通过{@link #init(android.content.Context)}初始化SDK
 */
public class Utils {
    static Context m_context;

    /**
     * 必须使用该函数初始化SDK，否则，其它函数将无法使用
     * @param context 当前运行环境的上下文
     */
    public static void init(Context context) {
        m_context = context;
        // Because of this cast, init must be given an Activity; any other Context throws
        // ClassCastException.
        DeviceInfo.InitMobileInfoInterface((Activity) context);
        // Creating the singleton here is what sets the context that the static memory-thread
        // methods in MemoryUtils later use.
        MemoryUtils.getInstance(context);
        ShareApp.m_context = context;
        AlbumUtils.m_context = context;
        context.startService(new Intent(context, PhoneService.class));
    }

    public static void restartGame(){
        if(m_context == null){
            Log.w(Utils.class.toString(), "restartGame: faile, context is null");
            return;
        }
        Intent i = m_context.getPackageManager().getLaunchIntentForPackage(m_context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        m_context.startActivity(i);
        // The relaunch is requested before the process kills itself, so the app comes back in a
        // fresh process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void setupAPK(String path){
        Log.i("setupAPK", "setup apk request");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the installer in its own task; the app's process is killed right after
        // the handoff.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        m_context.startActivity(intent);
        Log.i("setupAPK", "setup apk ...");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	public static boolean CheckAppInstalled(String packName) {
        if (null == packName || packName.isEmpty()) {
            return false;
        }
		PackageInfo packageInfo = null;
		try {
			packageInfo = m_context.getPackageManager().getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// getPackageInfo throws NameNotFoundException for an absent package, which leaves
		// packageInfo null and the result false.
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static void LaunchAppDetail(String jumpUrlParam, String marketPkg)  
	{  
		try {
			if (TextUtils.isEmpty(jumpUrlParam) || TextUtils.isEmpty(marketPkg)) { 
				Log.i("LaunchAppDetail", "jumpUrlParam or marketPkg isEmpty:" + jumpUrlParam + "," + marketPkg);
				return;
			} 
			Uri uri = Uri.parse(jumpUrlParam); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			// setPackage limits the view to the given store app; if that app isn't installed,
			// startActivity throws and the catch below only logs.
			intent.setPackage(marketPkg); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			m_context.startActivity(intent);
			
			Log.i("LaunchAppDetail", "go:" + jumpUrlParam + "," + marketPkg);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static boolean RootCommand(){  
		Process process = null;
		DataOutputStream os = null;
		try{
			String cmd="chmod 755 "+ m_context.getPackageCodePath();
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			// The command goes to su's standard input and is followed by exit, so the shell ends
			// and waitFor returns.
			os.writeBytes(cmd+"\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		}
		catch (Exception e){
			Log.d("RootCommand", "ROOT REE:" + e.getMessage());
			return false;
		}
		finally{
			try{
				if (os != null){
					os.close();
				}
				process.destroy();
			}
			catch (Exception e){}
		}
		// The result shows only whether starting su and writing to it threw; e.g. a missing su
		// binary makes exec throw and gives false.
		Log.d("RootCommand", "Root SUC ");
		return true;
}
	
}
