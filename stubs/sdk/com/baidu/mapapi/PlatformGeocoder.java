// Part of the Baidu SDK stand-ins (no SDK counterpart): the one android.location.Geocoder that
// LocationClient (addresses of fixes) and search.geocode.GeoCoder use. Its context comes from
// SDKInitializer.initialize or a new LocationClient. Lookups that fail or find nothing give an
// empty list. Under Robolectric a run gives it answers with
// shadowOf(PlatformGeocoder.get(context)).setFromLocation(addresses) (used for both directions).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PlatformGeocoder {
	private static Context appContext;
	private static Geocoder geocoder;

	private PlatformGeocoder() {
	}

	public static synchronized void setContext(Context context) {
		Context app = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		if (geocoder == null || app != appContext) {
			appContext = app;
			geocoder = new Geocoder(app);
		}
	}

	/** The shared Geocoder, bound to the context's application. */
	public static synchronized Geocoder get(Context context) {
		setContext(context);
		return geocoder;
	}

	private static synchronized Geocoder current() {
		return geocoder;
	}

	public static List<Address> fromLocation(double latitude, double longitude, int max) {
		Geocoder coder = current();
		if (coder == null) {
			return Collections.emptyList();
		}
		try {
			if (Build.VERSION.SDK_INT >= 33) {
				Answer answer = new Answer();
				coder.getFromLocation(latitude, longitude, max, answer);
				return answer.await();
			}
			return orEmpty(coder.getFromLocation(latitude, longitude, max));
		} catch (IOException e) {
			return Collections.emptyList();
		} catch (IllegalArgumentException e) {
			return Collections.emptyList();
		}
	}

	public static List<Address> fromName(String name, int max) {
		Geocoder coder = current();
		if (coder == null || name == null || name.trim().length() == 0) {
			return Collections.emptyList();
		}
		try {
			if (Build.VERSION.SDK_INT >= 33) {
				Answer answer = new Answer();
				coder.getFromLocationName(name, max, answer);
				return answer.await();
			}
			return orEmpty(coder.getFromLocationName(name, max));
		} catch (IOException e) {
			return Collections.emptyList();
		} catch (IllegalArgumentException e) {
			return Collections.emptyList();
		}
	}

	/** First address line, or null. */
	public static String addressLine(Address address) {
		return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
	}

	/** The city: the locality, else the sub-admin area. */
	public static String city(Address address) {
		return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
	}

	private static List<Address> orEmpty(List<Address> list) {
		return list != null ? list : Collections.<Address> emptyList();
	}

	/** Waits for the listener form of the lookup (the platform's own way since API 33). */
	private static class Answer implements Geocoder.GeocodeListener {
		private final CountDownLatch done = new CountDownLatch(1);
		private volatile List<Address> result = Collections.emptyList();

		@Override
		public void onGeocode(List<Address> addresses) {
			result = addresses != null ? new ArrayList<Address>(addresses) : Collections
					.<Address> emptyList();
			done.countDown();
		}

		@Override
		public void onError(String errorMessage) {
			done.countDown();
		}

		List<Address> await() {
			try {
				done.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return result;
		}
	}
}
