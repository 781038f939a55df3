/*
 * Tests the flash-sale reminder from the sale screen's switch, through PanicBuyingService, its
 * alarm and its notification, to reopening the sale from that notification. Each test first strips
 * the flash field from goods 111, 115 and 116 in the backend catalogue. openSale then gives good
 * 113 a sale window starting four seconds out, so the sale screen lists exactly one row. The
 * backend's Shop is reached by reflection: good returns the catalogue entry whose edits the next
 * screen load sees, and t0 is the base that flash times count from in minutes.
 */
package com.eldero.greenfamily.flashsale;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;

import com.eldero.greenfamily.InitStartActivity;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.PanicBuyingActivity;
import com.eldero.greenfamily.service.PanicBuyingService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import backend.Backend;

/**
 * The flash-sale reminder. The backend's flash sales are moved so that one sale, the only one, starts in four
 * seconds (the seed's starts three minutes after the backend).
 */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleReminderTest {
	@Before
	public void setUp() throws Exception {
		device();
		storeChosen();
		good(111).remove("flash");
		good(115).remove("flash");
		good(116).remove("flash"); // the seed's ended sale
	}

	@Test
	public void reminderNotifiesAtTheStartAndOpensTheSale() throws Exception {
		PanicBuyingActivity sale = openSale();
		click(sale, R.id.qianggou_is_switch);
		// Switching on starts the service with the sale's start time in panicbuy_endtime, exactly
		// as the screen shows it.
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(good113Start(sale), start.getStringExtra("panicbuy_endtime"));
		// Robolectric only records the start, so the recorded intent is handed to a service built
		// here.
		Robolectric.buildService(PanicBuyingService.class, start).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// The service schedules its alarm asynchronously.
		until("the alarm", () -> shadowOf(am).peekNextScheduledAlarm() != null);
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
		// By the time it is read the four seconds have passed, so the trigger time is not in the
		// future.
		assertTrue(alarm.triggerAtTime <= SystemClock.elapsedRealtime());
		// Firing the alarm by hand runs what the service registered; the notification then appears
		// under id 2.
		alarm.operation.send();
		run(100);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(2);
		assertEquals("抢购开始了,赶紧去抢水果吧~", shown.extras.getString(Notification.EXTRA_TITLE));

		// Tapped while the app is in the background (another app on top): the splash gets the extra.
		ActivityManager activities = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		// A foreign task on top makes the app look backgrounded.
		shadowOf(activities).setTasks(Collections.singletonList(other));
		shown.contentIntent.send();
		run(100);
		Intent warm = shadowOf(app()).getNextStartedActivity();
		assertEquals(InitStartActivity.class.getName(), warm.getComponent().getClassName());
		assertEquals("yes", warm.getStringExtra("sendBro"));
		// The tap also clears the notification.
		assertNull(shadowOf(nm).getNotification(2));

		// Tapped after the app's process is gone: the launcher intent carries it, and the app opens the sale.
		ActivityManager.RunningAppProcessInfo launcher = new ActivityManager.RunningAppProcessInfo();
		launcher.processName = "com.android.launcher";
		// A process list without the app's own process makes the tap take the path for a process
		// that is gone.
		shadowOf(activities).setProcesses(Collections.singletonList(launcher));
		shown.contentIntent.send();
		run(100);
		InitStartActivity splash = nextOf(InitStartActivity.class);
		assertEquals("yes", splash.getIntent().getStringExtra("sendBro"));
		// The splash passes through HomeActivity to the sale screen.
		nextOf(HomeActivity.class);
		PanicBuyingActivity opened = nextOf(PanicBuyingActivity.class);
		until("sale rows", () -> ((ListView) opened.findViewById(R.id.mylistview)).getChildCount() == 1);
		// After the sale opens, the startService flag reads false.
		assertFalse(app().getSharedPreferences("PanicBuyActivity", 0).getBoolean("startService", true));
	}

	@Test
	public void switchingTheReminderOffStopsIt() throws Exception {
		PanicBuyingActivity sale = openSale();
		click(sale, R.id.qianggou_is_switch);
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(good113Start(sale), start.getStringExtra("panicbuy_endtime"));
		ServiceController<PanicBuyingService> service = Robolectric.buildService(PanicBuyingService.class, start)
				.create().startCommand(0, 1);
		click(sale, R.id.qianggou_is_switch);
		assertEquals(PanicBuyingService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// The stopped service is destroyed by hand, as the system would do after stopService.
		service.destroy();
		// Waiting past the four-second start shows that no alarm was left behind.
		run(5000);
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(am).peekNextScheduledAlarm());
	}

	/** Opens the sale screen once the sale starts in four seconds (a run's first screen is slow to build). */
	private static PanicBuyingActivity openSale() throws Exception {
		launch(new Intent(app(), PanicBuyingActivity.class).putExtra("flag", 0));
		// Minutes since the backend's t0 for a moment four seconds from now, e.g. 180 s after t0
		// gives (180000 + 4000) / 60000 ≈ 3.067; the window lasts sixty minutes.
		double start = (System.currentTimeMillis() + 4000 - t0()) / 60000.0;
		good(113).put("flash", new JSONArray().put(start).put(start + 60));
		// Only this second launch is used; the first just absorbs the slow first build so the four
		// seconds are not spent there.
		PanicBuyingActivity sale = launch(new Intent(app(), PanicBuyingActivity.class).putExtra("flag", 0));
		until("sale rows", () -> ((ListView) sale.findViewById(R.id.mylistview)).getChildCount() == 1);
		return sale;
	}

	/** The start time the sale screen shows for the one sale (as the server sent it). */
	@SuppressWarnings("unchecked")
	private static String good113Start(PanicBuyingActivity sale) {
		Object row = ((ListView) sale.findViewById(R.id.mylistview)).getAdapter().getItem(0);
		// Adapter rows are string maps; AvailableStartDateTimeUtc holds the start.
		return ((Map<String, String>) row).get("AvailableStartDateTimeUtc");
	}

	/** The backend's catalogue entry (its Shop module is package-private). */
	private static JSONObject good(int id) throws Exception {
		Method good = Class.forName("backend.Shop").getDeclaredMethod("good", int.class);
		good.setAccessible(true);
		return (JSONObject) good.invoke(shop(), id);
	}

	private static long t0() throws Exception {
		Field t0 = Class.forName("backend.Shop").getDeclaredField("t0");
		t0.setAccessible(true);
		// t0 is read as a long from the Shop of the current backend.
		return t0.getLong(shop());
	}

	private static Object shop() throws Exception {
		Method of = Class.forName("backend.Shop").getDeclaredMethod("of", Backend.class);
		of.setAccessible(true);
		// of is static, hence the null receiver; it returns the Shop tied to Backend.current().
		return of.invoke(null, Backend.current());
	}
}
