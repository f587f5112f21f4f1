/*
 * Started-only service that, once created, runs an endless thread that counts seconds and logs the
 * count each second.
 */
package com.pw.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PhoneService extends Service { 
	private int count;
     
    @Override
    public void onCreate() {
        Log.e("pwn", "PhoneService onCreate!");
        
        Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// The count goes up before the sleep, so the first log line shows 1 after
						// one second.
						count++;
						Thread.sleep(1000);
						Log.i("pwn","thread :" + count);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

        thread.start();
    }
     
    @Override
    public void onDestroy() {
        Log.e("pwn", "PhoneService onDestroy!");
        super.onDestroy();
    }
     
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
}
