/*
 * Handles a tap on the sale notification. It first clears every notification of the app, then
 * brings the app forward. If the app's process is alive but not in front, it starts
 * InitStartActivity in a new task. If no process exists, it uses the package's launch intent
 * instead. In both cases the "sendBro" extra from the notification is passed to the started
 * activity. If the app is already in front, nothing is launched.
 */
package com.eldero.greenfamily.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.eldero.greenfamily.InitStartActivity;

public class PanicBuyingNoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// cancelAll removes every notification this app posted, not only the sale notification
		// with id 2.
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
		mNotificationManager.cancelAll();
		if (SystemUtils.isAppAlive(context, "com.eldero.greenfamily")){
			if (isRunningForeground(context))
			{
			}else{
				 // FLAG_ACTIVITY_NEW_TASK is required here because a receiver's context is not an
				 // Activity.
				 Intent launchIntent2 = new Intent(context,InitStartActivity.class);	
				 launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 launchIntent2.putExtra("sendBro",intent.getStringExtra("sendBro"));
				 context.startActivity(launchIntent2);
			}
		}else
		{
			Log.e("TGA","---------->b进这？");
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.eldero.greenfamily"); 
			 Bundle mBundle=new Bundle();
			 mBundle.putString("sendBro",intent.getStringExtra("sendBro"));
			 // RESET_TASK_IF_NEEDED together with NEW_TASK opens the launcher entry the same way a
			 // home-screen tap would.
			 launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);	
			 launchIntent.putExtras(mBundle);
			 context.startActivity(launchIntent);
		}
	}

	/**
	 * Takes the single entry returned by getRunningTasks(1), which is the most recent task, and
	 * compares its top activity's package with this app's package.
	 */
	private boolean isRunningForeground (Context context) {
		  ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
		  ComponentName cn = am.getRunningTasks(1).get(0).topActivity;   
		  String currentPackageName = cn.getPackageName();
		  if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))    { 
			  return true; 
		  }
		  return false;
	}
	

}
