// Part of the backend stand-in: stands in for Baidu's place web API
// (GET /telematics/v3/point?keyWord=..&cityName=..&number=..&output=json), answering from the seed's places.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class PoiApi {
	private PoiApi() {
	}

	static void register(Backend b) {
		b.routePrefix("/telematics/v3/point", r -> {
			String kw = r.s("keyWord"), city = r.s("cityName");
			int number = r.i("number") > 0 ? r.i("number") : 10;
			JSONArray out = new JSONArray();
			JSONArray ps = b.state.seed.optJSONArray("places");
			for (int i = 0; ps != null && i < ps.length() && out.length() < number; i++) {
				JSONObject p = ps.getJSONObject(i);
				if (kw.isEmpty() || !(p.optString("name").contains(kw) || p.optString("address").contains(kw)))
					continue;
				if (!city.isEmpty() && !StoreApi.contains(city, p.optString("cityName")))
					continue;
				double[] pt = StoreApi.point(p.optString("location"));
				out.put(Backend.obj("name", p.optString("name"), "address", p.optString("address"), "cityName",
						p.optString("cityName"), "district", p.optString("district"), "type", p.optString("type"),
						"location", pt == null ? null : Backend.obj("lng", pt[0], "lat", pt[1])));
			}
			return Backend.obj("status", "Success", "total", out.length(), "pointList", out);
		});
	}
}
