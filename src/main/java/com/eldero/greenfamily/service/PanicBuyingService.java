/*
 * Schedules the sale reminder. Each start that carries "panicbuy_starttime" turns the start and
 * end times into a second count through TimeUtil and launches a thread. While that count is
 * negative, the thread adds one per second. It then sets an immediate alarm that broadcasts to
 * PanicBuyingReceiver. The stopped flag, set in onDestroy, and the generation counter are shared
 * with these threads, so only the newest countdown of a live service fires.
 */
package com.eldero.greenfamily.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.eldero.greenfamily.util.TimeUtil;

public class PanicBuyingService extends Service {
	private long second;
	private String panicbuy_endtime;
	private String panicbuy_starttime;
	private volatile boolean stopped; // 提醒已关闭，倒计时线程不再定闹钟
	private volatile int generation; // 只有最新一次启动的倒计时线程有效
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("TGA","----->onBind");
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null&&intent.hasExtra("panicbuy_starttime")){
			try {
				 panicbuy_starttime=intent.getStringExtra("panicbuy_starttime");
				 panicbuy_endtime=intent.getStringExtra("panicbuy_endtime");
				 // Integer division truncates toward zero, so for example -2500 becomes -2.
				 second = (TimeUtil.countTime(panicbuy_starttime, panicbuy_endtime)) / 1000L;
				 final long countdown = second;
				 // The counter is incremented before the thread starts. Every older thread then
				 // sees gen != generation on its next check and quits, so a restart with new times
				 // cancels the previous countdown.
				 final int gen = ++generation;
				 new Thread(new Runnable() {
						@Override
						public void run() {
							//倒计时开始
							long left = countdown;
							// Example: a countdown of -3 sleeps three times (-3, -2, -1) and then
							// schedules the alarm. A count of 0 or more schedules it at once.
							while(left<0 && !stopped && gen == generation){
								try {
									left++;
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// This check repeats the loop condition because the loop also ends
							// when the service is destroyed or superseded, and in those cases no
							// alarm may be set.
							if (stopped || gen != generation) {
								return;
							}
							 AlarmManager am;
					         am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					         Intent intent = new Intent(PanicBuyingService.this,PanicBuyingReceiver.class);
					         intent.putExtra("sendBro", "yes");
					         intent.putExtra("sendStarttime", panicbuy_starttime);
					         PendingIntent pi = PendingIntent.getBroadcast(PanicBuyingService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					         // ELAPSED_REALTIME set to the current elapsed time makes the alarm
					         // due immediately. This alarm type does not wake a sleeping device.
					         am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pi);
							} 
						}).start();}catch (Exception e) {
							e.printStackTrace();
						}
			}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopped = true;
		Log.e("TGA","----->onStartCommand");
	}
}
