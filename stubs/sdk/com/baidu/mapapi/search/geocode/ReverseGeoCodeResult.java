// Stand-in for the Baidu map SDK: the address found for a point, its parts and nearby places
// (error != NO_ERROR: none found; then the address is null and the parts are empty, not null).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}

	private final String address;
	private final AddressComponent addressDetail;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent addressDetail,
			List<PoiInfo> poiList) {
		super(error);
		this.address = address;
		this.addressDetail = addressDetail;
		this.poiList = poiList;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
