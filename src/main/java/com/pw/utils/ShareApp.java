/*
 * Opens Android share choosers. ShareImage sends text plus an image that is first copied into the
 * system image store, while Share sends plain text only to the apps whose package and activity
 * names the caller lists. Both use the static context that Utils.init sets; Share falls back to
 * the current Unity activity if it is still null, and ShareImage does not.
 */
package com.pw.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ShareApp {
	static Context m_context;

    public static void ShareImage(String imagePath, String sContent) {
    	Log.i("ShareApp", "share image:" + imagePath + "=>" + sContent);
		// The returned media URI string becomes EXTRA_STREAM; when the file is not found it is ""
		// and nothing is shared.
		String imageUri = insertImageToSystem(m_context, imagePath, sContent);
		if (TextUtils.isEmpty(imageUri)) {
			Log.i("ShareApp", "------error--------image");
			return;
		}
		Intent intent = new Intent();
		// 设置分享行为
		intent.setAction(Intent.ACTION_SEND);
		// 设置分享内容
		intent.putExtra(Intent.EXTRA_TEXT, sContent);
		// The image goes as the media-store URI rather than the file path, and the chooser title
		// reuses the text.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
		intent.setType("image/*");
		// 设置分享列表的标题，并且每次都显示分享列表
		m_context.startActivity(Intent.createChooser(intent, sContent));  
    }
    
    /**
     * Do insert image to system.
     */
    public static String insertImageToSystem(Context context, String imagePath, String imageDes) {
        String path;
        try {
            ContentResolver cr = context.getContentResolver();
            // Copies the file into the media store under the title game_share_pic and returns its
            // URI string; insertImage can also return null, which ShareImage's isEmpty check
            // catches too.
            path = MediaStore.Images.Media.insertImage(cr, imagePath, "game_share_pic", imageDes);
        } catch (FileNotFoundException FE) {
            FE.printStackTrace();
            path = "";
        }
        return path;
    }
    
    /**
     * packs holds flat pairs of package name and activity class name, e.g. {"p.a", "p.a.Send",
     * "p.b", "p.b.Share"}.
     */
    public static void Share(String[] packs, String sTitle, String sContent) {
		if(m_context == null)
		{
			m_context = UnityPlayer.currentActivity;
		}

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("text/plain");//设置分享内容的类型

        PackageManager packageManager = m_context.getPackageManager();
        // Lists the activities that handle a text/plain ACTION_SEND; only those also named in
        // packs get an explicit intent below.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(share_intent, 0);

        if (resolveInfos.isEmpty()) {
        	Log.i("ShareApp", "------error--------1");
            return;
        }

        List<Intent> targetShareIntents=new ArrayList<Intent>();
        for (ResolveInfo resInfo:resolveInfos) {
            ActivityInfo info = resInfo.activityInfo;
            if(isValidPack(packs, info.packageName, info.name)){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);//设置分享行为
                intent.setType("text/plain");//设置分享内容的类型
                intent.putExtra(Intent.EXTRA_TEXT, sContent);
                intent.setPackage(info.packageName);
                intent.setClassName(info.packageName, info.name);
                targetShareIntents.add(intent);
            }
        }

        if(targetShareIntents.size() == 0)
        {
        	Log.i("ShareApp", "---error---------2");
        	return;
        }
        
        // The first kept intent becomes the chooser's main target and is removed from the list, so
        // the rest, passed as initial intents, don't show it twice; with both example pairs
        // installed the chooser offers those two apps.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), sTitle);
        if (chooserIntent == null) {
        	Log.i("ShareApp", "-------error-------3");
            return;
        }

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));

		// A failed launch is logged and not passed on to the caller.
		try {
			m_context.startActivity(chooserIntent);
		}
		catch(Exception e){
			Log.i("ShareApp", "-----error---------4");
		}
	}
	
	private static boolean isValidPack(String[] packs, String packName, String className){
		if(packs == null)
			return false;
		
		// Steps two at a time over the pairs, so packs is expected to have an even length; a match
		// needs both names to be equal.
		for(int i=0;i<packs.length;i+=2)
		{
			if(packs[i].equals(packName) && packs[i+1].equals(className))
				return true;
		}
		
		return false;
	}
}
