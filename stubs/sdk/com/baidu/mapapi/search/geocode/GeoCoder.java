// Stand-in for the Baidu map SDK: geocoding handed on to android.location.Geocoder (see
// com.baidu.mapapi.PlatformGeocoder). Each request is answered later on the main thread, to the
// listener set at that time; nothing found gives a result whose error is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.PlatformGeocoder;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String city = option.city != null ? option.city : "";
				String address = option.address != null ? option.address : "";
				List<Address> found = PlatformGeocoder.fromName(
						address.startsWith(city) ? address : city + address, 1);
				GeoCodeResult result;
				if (found.isEmpty() || !found.get(0).hasLatitude()) {
					result = new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null);
				} else {
					result = new GeoCodeResult(ERRORNO.NO_ERROR, new LatLng(found.get(0)
							.getLatitude(), found.get(0).getLongitude()));
				}
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<Address> found = option.location == null ? new ArrayList<Address>()
						: PlatformGeocoder.fromLocation(option.location.latitude,
								option.location.longitude, 10);
				ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
				List<PoiInfo> pois = new ArrayList<PoiInfo>();
				ReverseGeoCodeResult result;
				if (found.isEmpty()) {
					result = new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, detail, pois);
				} else {
					Address first = found.get(0);
					detail.province = first.getAdminArea();
					detail.city = PlatformGeocoder.city(first);
					detail.district = first.getSubLocality();
					// Each address the platform found becomes a PoiInfo, so the list holds up to
					// 10 addresses of the point itself rather than the nearby places the Baidu
					// service returns.
					for (Address a : found) {
						PoiInfo poi = new PoiInfo();
						poi.name = a.getFeatureName();
						poi.address = PlatformGeocoder.addressLine(a);
						poi.city = PlatformGeocoder.city(a);
						poi.location = a.hasLatitude() ? new LatLng(a.getLatitude(),
								a.getLongitude()) : option.location;
						pois.add(poi);
					}
					result = new ReverseGeoCodeResult(ERRORNO.NO_ERROR,
							PlatformGeocoder.addressLine(first), detail, pois);
				}
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
