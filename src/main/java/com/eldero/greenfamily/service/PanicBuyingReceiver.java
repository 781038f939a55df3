/*
 * Runs when the alarm set by PanicBuyingService fires and posts notification id 2 announcing that
 * the sale has started. Tapping the notification broadcasts to PanicBuyingNoReceiver with the
 * "sendBro" extra copied from the alarm intent.
 */
package com.eldero.greenfamily.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.eldero.greenfamily.R;

public class PanicBuyingReceiver extends BroadcastReceiver {

	private String starttime;
	@Override
	public void onReceive(final Context context, final Intent receivedIntent) {
		starttime = receivedIntent.getStringExtra("sendStarttime");
		 Intent intent = new Intent(context,PanicBuyingNoReceiver.class);
		 intent.putExtra("sendBro", receivedIntent.getStringExtra("sendBro"));
         // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent, so a later alarm
         // replaces the extras of an earlier one.
         PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,  
                 intent, PendingIntent.FLAG_UPDATE_CURRENT);  
         NotificationCompat.Builder builder = new NotificationCompat.Builder(context);  
         builder.setContentTitle("抢购开始了,赶紧去抢水果吧~")
             .setTicker("抢购开始了,赶紧去抢水果吧~")
             .setContentIntent(pendingIntent)
             .setSmallIcon(R.drawable.icon2);
         Notification notification = builder.build();  
         NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
         // Because the id is fixed at 2, a second alarm replaces the shown notification instead of
         // adding another.
         manager.notify(2, notification);
	}
	
}
