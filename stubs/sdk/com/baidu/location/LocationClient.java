// Stand-in for the Baidu location SDK: start() reads android.location.LocationManager's last known
// fix (gps, then network, then passive) and hands it, as a BDLocation, to each registered listener
// on the main thread; with an address lookup through android.location.Geocoder (see
// com.baidu.mapapi.PlatformGeocoder) when the option asks for one. No fix: nothing is delivered.
// With setScanSpan(>=1000) it looks again every scanSpan ms until stop(). Coordinates are the
// platform's, not converted to the coorType asked for.
// Under Robolectric a run gives the device a fix with
// shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.PlatformGeocoder;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			// The Baidu SDK reports a failed fix to the listener with an error location type; here
			// a missing fix reaches no listener at all.
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		PlatformGeocoder.setContext(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation currentLocation() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location fix = null;
		for (int i = 0; i < PROVIDERS.length && fix == null; i++) {
			try {
				fix = manager.getLastKnownLocation(PROVIDERS[i]);
			} catch (SecurityException e) {
				// no location permission: this provider gives nothing
			} catch (IllegalArgumentException e) {
				// provider not present on this device
			}
		}
		if (fix == null) {
			return null;
		}
		String addrStr = null, province = null, city = null, district = null;
		if (option.isNeedAddress) {
			List<Address> found = PlatformGeocoder.fromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (!found.isEmpty()) {
				Address address = found.get(0);
				addrStr = PlatformGeocoder.addressLine(address);
				province = address.getAdminArea();
				city = PlatformGeocoder.city(address);
				district = address.getSubLocality();
			}
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), addrStr, province, city,
				district);
	}
}
