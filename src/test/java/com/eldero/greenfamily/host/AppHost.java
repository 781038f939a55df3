/*
 * Static helpers shared by the Robolectric tests. device() resets everything for a test: it stops
 * the last Volley queue and backend, drops late async answers, starts a new backend, clears app
 * singletons, pauses the choreographer, grants permissions and sets a GPS fix. storeChosen or
 * loggedIn then write app settings. Time moves only through run and until, which step the main
 * looper and the wall clock in 20 ms slices so background threads can answer, then run one frame.
 * launch, next and nextOf turn started intents into resumed activities, click, text, type and
 * press act on their views, and api posts to the backend directly.
 */
package com.eldero.greenfamily.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The host part of the start and of the tests: the backend stand-in, the device (permissions, a location fix),
 * the looper and clock, launching activities the way the system does, reading and pressing what they show, direct
 * calls to the backend, and screenshots.
 */
public final class AppHost {
	/** A point in Shanghai's Pudong, where the seed data has stores. */
	public static final double LAT = 31.2304, LNG = 121.4737;
	/**
	 * Made lazily by backend() and replaced by device() at the start of each test.
	 */
	private static Backend backend;
	/** Tags of the Volley requests whose answers the app has handled in this test. */
	private static final List<Object> ANSWERED = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Collects each finished request's tag. It is attached to a queue in device and detached there
	 * in the next test.
	 */
	private static final com.android.volley.RequestQueue.RequestFinishedListener<Object> TAGS = r -> ANSWERED.add(r.getTag());
	/** The last test's Volley queue: its requests are cancelled (not delivered) and its threads stopped. */
	private static com.android.volley.RequestQueue lastQueue;

	private AppHost() {
	}

	/** The backend stand-in of this run (started by device()); the app's server setting points at it. */
	public static synchronized Backend backend() {
		// The property is set on every call, so it always carries the url of the backend now
		// running.
		if (backend == null) {
			backend = Backend.start(0);
		}
		System.setProperty("greenfamily.server", backend.url());
		return backend;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A fresh backend stand-in from its seed data (each test is a run of its own), the permissions a user grants
	 * at install, and a location fix. Frames come as the clock advances (run/until), so a looper idle ends even
	 * while an endless animation (e.g. the Account tab's card badge pulse) runs.
	 */
	public static void device() {
		// The last test's queue is detached, cancelled and stopped first, so none of its answers
		// reach this test.
		if (lastQueue != null) {
			lastQueue.removeRequestFinishedListener(TAGS);
			lastQueue.cancelAll(r -> true);
			lastQueue.stop();
		}
		synchronized (AppHost.class) {
			// Guarded by the class lock, the same lock backend() holds.
			if (backend != null) {
				backend.stop();
				backend = null;
			}
		}
		// Comes after the old backend is stopped, so the managers' threads it waits for end soon,
		// and before resetProcess clears those managers.
		dropAsyncAnswers();
		backend();
		resetProcess();
		// With the choreographer paused, frames come only when the looper clock is advanced.
		ShadowChoreographer.setPaused(true);
		ANSWERED.clear();
		// Kept so the next device() call can cancel and stop it.
		lastQueue = com.eldero.greenfamily.GreenFamilyApplication.getRequestQueue();
		lastQueue.addRequestFinishedListener(TAGS);
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS);
		LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		// Stamped with the current time so the fix is fresh.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * Each test is a new process for the app: clears the singletons that outlive Robolectric's fresh Application
	 * (the settings, and the managers holding the last test's loading dialog, which a late answer would dismiss).
	 */
	private static void resetProcess() {
		try {
			for (String c : new String[] { "util.SharePre", "logic.AccountManager", "logic.AddressManager",
					"logic.GroupInfoManager", "logic.GroupManager", "logic.Html5Manager", "logic.LoginManager",
					"logic.OrderManager", "logic.ShopCarManager", "logic.ShopManager", "logic.TopLifeManager" }) {
				// Sets each class's static instance to null, so the next getInstance builds one
				// for the new Application. A missing class or field fails the test.
				field(Class.forName("com.eldero.greenfamily." + c), "instance").set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Drops what the last test sent through the managers' AsyncHttpClients: once their threads are done (its backend
	 * is stopped, so they end soon), their answers still queued on the main looper are removed.
	 */
	private static void dropAsyncAnswers() {
		try {
			for (String c : new String[] { "Account", "Address", "DownLoad", "Group", "GroupInfo", "Html5", "Login",
					"Order", "Shop", "ShopCar", "TopLife", "UpLoad" }) {
				// A manager's static client, null when it was never built.
				Object client = field(Class.forName("com.eldero.greenfamily.logic." + c + "Manager"), "client").get(null);
				ThreadPoolExecutor pool = client == null ? null : (ThreadPoolExecutor) field(client.getClass(), "threadPool").get(client);
				// Waits at most ten seconds per manager, in 20 ms sleeps, until its pool has no
				// active threads.
				for (long end = System.currentTimeMillis() + 10000; pool != null && pool.getActiveCount() > 0
						&& System.currentTimeMillis() < end;) {
					sleep();
				}
			}
			MessageQueue queue = Looper.getMainLooper().getQueue();
			List<Message> late = new ArrayList<>();
			// Walks the queue's linked list under the queue's lock, the lock MessageQueue itself
			// uses for mMessages.
			synchronized (queue) {
				for (Message m = (Message) field(MessageQueue.class, "mMessages").get(queue); m != null; m = (Message) field(
						Message.class, "next").get(m)) {
					// Takes only callbacks whose class name starts with AsyncHttpResponseHandler,
					// nested classes included. They are removed after the walk so the list is not
					// changed while read.
					if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(
							"com.eldero.greenfamily.util.http.model.AsyncHttpResponseHandler")) {
						late.add(m);
					}
				}
			}
			for (Message m : late) {
				m.getTarget().removeCallbacks(m.getCallback());
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A declared field of the class, made accessible (the app's singletons and clients, the looper's queue). */
	private static java.lang.reflect.Field field(Class<?> c, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A returning user: the guide seen and a store chosen (the seed's store 16 in Shanghai). */
	public static void storeChosen() {
		// isFirstOpen false skips the guide.
		com.eldero.greenfamily.util.SharePre.getInstance(app()).setBoolean("isFirstOpen", false);
		app().getSharedPreferences("locationInfo", android.content.Context.MODE_PRIVATE).edit().putInt("shopId", 16)
				.putString("shopTitle", "静安寺超级店").putString("shopAddress", "上海市静安区南京西路1699号")
				.putBoolean("IsAccoring", true).commit();
	}

	/** The seed's demo user as the app keeps a logged-in user (phone 13800138000, password 123456). */
	public static void loggedIn() {
		com.eldero.greenfamily.logic.model.LoginInfo user = com.eldero.greenfamily.GreenFamilyApplication.getInstance().userInfo;
		user.setUserId(1, app());
		user.setUserName("13800138000", app());
		user.setHeadImg(backend().url() + "/img/avatar_default.png", app());
	}

	/**
	 * Runs the main looper and the clock for the given time, letting background requests answer meanwhile, then lays
	 * out what they changed (a frame).
	 */
	public static void run(long millis) {
		// Steps of 20 ms. For example, run(300) gives 15 steps of a 20 ms sleep and 20 ms of
		// looper time, then a frame. run(10) still takes one step, and run(0) takes none.
		for (long t = 0; t < millis; t += 20) {
			sleep();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		frame();
	}

	/** Whether the app has handled the answer to a Volley request of this tag (e.g. "getSignInfo"). */
	public static boolean answered(Object tag) {
		return ANSWERED.contains(tag);
	}

	/** Runs the looper and clock until the condition holds, then a frame; fails after ten seconds. */
	public static void until(String what, BooleanSupplier condition) {
		// The condition is checked before any step, so one already true costs only the frame.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		frame();
	}

	/** Runs the looper through the next frame (layout, drawing, an animation step). */
	private static void frame() {
		// Advances by the frame delay so one frame callback runs while the choreographer is
		// paused.
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}

	/** Launches the activity an intent names, as the system would, and runs it to resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// The class comes from the intent's component, so the intent must name its target
			// explicitly.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			frame();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(app(), cls));
	}

	/** The activity the app started last (from any activity or the application), launched; null when none. */
	public static <T extends Activity> T next() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : AppHost.<T>launch(intent);
	}

	/** Runs the looper and clock until the app starts an activity of the given class, and launches it. */
	public static <T extends Activity> T nextOf(Class<T> cls) {
		final Intent[] found = new Intent[1];
		until(cls.getSimpleName() + " started", () -> {
			Intent intent;
			// Drains started intents until one matches, dropping the others. A match kept in found
			// ends the later polls at once.
			while (found[0] == null && (intent = shadowOf(app()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return launch(found[0]);
	}

	/** The simple name of the next activity the app started (taken as next() takes it); null when none. */
	public static String started() {
		Intent it = shadowOf(app()).getNextStartedActivity();
		// The short class name may be relative, so the regex keeps only what follows the last dot.
		return it == null ? null : it.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** Clicks a view of the activity by id, then runs the looper through the next frame. */
	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// Fails with the id's resource name rather than a NullPointerException.
		if (v == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		v.performClick();
		frame();
	}

	/** The text of an activity's TextView, by id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a TextView within a view (a list row, a header), by id. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A pull-to-refresh gesture's outcome: the layout's refresh listener. */
	public static void refresh(SwipeRefreshLayout layout) {
		// SwipeRefreshLayout keeps its listener in the private mListener. Calling onRefresh on it
		// runs the app's refresh without a gesture.
		try {
			((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Types the text into an activity's text field, by id. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the button with this text in the latest dialog, then runs the looper and clock a moment. */
	public static void press(String label) {
		// Searches the latest dialog's whole decor view, so buttons in custom layouts are found
		// too. A dialog must have been shown.
		Button b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		if (b == null) {
			throw new AssertionError("no button " + label);
		}
		b.performClick();
		run(50);
	}

	/** The button with this text in a view's tree; null when none. */
	private static Button find(View v, String label) {
		// contentEquals compares with the button's CharSequence text, whatever its type.
		if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		// Depth first in child order, and the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = find(((ViewGroup) v).getChildAt(i), label);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** A form post (key, value...; nulls left out) to the backend stand-in's /api/path: a test's setup, or a read. */
	public static JSONObject api(String path, Object... kv) {
		StringBuilder body = new StringBuilder();
		// Reads pairs two at a time, and a null value drops its pair, so ("a", 1, "b", null) gives
		// a=1.
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				body.append(body.length() == 0 ? "" : "&").append(kv[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8));
			}
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(backend().url() + "/api/" + path).openConnection();
			c.setDoOutput(true);
			// Writing to the output stream makes the request a POST.
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// Any failure, an error status or a body that is not a JSON object among them, fails
			// the test.
			throw new AssertionError(e);
		}
	}

	/** Writes a PNG of the activity's window under target/screens/ (needs GraphicsMode NATIVE). */
	public static File screenshot(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		// Falls back to 320 by 470 when the window has not been laid out.
		int w = root.getWidth() > 0 ? root.getWidth() : 320, h = root.getHeight() > 0 ? root.getHeight() : 470;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/" + name + ".png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return out;
	}
}
