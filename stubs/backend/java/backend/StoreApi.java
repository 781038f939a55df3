// Part of the backend stand-in: the pick-up stores ("超级店") — by distance from a point or by city
// (Mall/LBSGetExtractingShopArea), delivery range (Mall/LBSExtractingShopByAddress), cities, the LBS-cloud style
// nearest store (Mall/GetNearShop), the store list, and clearing the server cart on a store change.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Places come only from the seed: a text address is matched against seed place, area or city
 * names, and distances are worked out locally from the stores' seed coordinates.
 */
final class StoreApi {
	/** Distance sent for stores listed without a point (the app shows "不在定位范围" from 1000000 on). */
	static final int NO_DISTANCE = 1000000;

	private StoreApi() {
	}

	static void register(Backend b) {
		State st = b.state;
		b.route("Mall/LBSGetExtractingShopArea", r -> {
			double[] pt = point(r.s("address"));
			List<JSONObject> found = new ArrayList<>();
			if (pt != null) {
				for (JSONObject s : st.stores()) {
					int d = distance(pt, s);
					if (d <= radius(st))
						found.add(entry(s, d));
				}
				found.sort(Comparator.comparingInt(e -> e.optInt("distance")));
			} else {
				// a text address or a city: the stores of the area it names, else of the city
				String words = r.s("address") + " " + r.s("city");
				for (JSONObject s : st.stores())
					if (contains(words, s.optString("Area")))
						found.add(entry(s, NO_DISTANCE));
				if (found.isEmpty())
					for (JSONObject s : st.stores())
						if (contains(words, s.optString("city")))
							found.add(entry(s, NO_DISTANCE));
			}
			Map<String, JSONArray> byArea = new LinkedHashMap<>();
			for (JSONObject e : found)
				byArea.computeIfAbsent(e.optString("Area"), k -> new JSONArray()).put(e);
			JSONArray list = new JSONArray();
			for (Map.Entry<String, JSONArray> e : byArea.entrySet())
				list.put(Backend.obj("Area", e.getKey(), "list", e.getValue()));
			return Backend.ok(Backend.obj("Shoplist", list));
		});
		b.route("Mall/GetCityList", r -> {
			JSONArray out = new JSONArray();
			JSONArray cs = st.seed.optJSONArray("cities");
			for (int i = 0; cs != null && i < cs.length(); i++) {
				String c = cs.getJSONObject(i).optString("CityName");
				if (r.s("cityName").isEmpty() || c.contains(r.s("cityName")))
					out.put(Backend.obj("CityName", c));
			}
			return Backend.ok(out);
		});
		b.route("Mall/LBSExtractingShopByAddress", r -> {
			String addr = r.s("address");
			int within = r.i("postdistance");
			double[] pt = point(addr);
			List<JSONObject> areaStores = new ArrayList<>();
			if (pt == null) {
				pt = placePoint(st, addr);
				if (pt == null) {
					// no known place: the centre of the stores of the area the text names
					for (JSONObject s : st.stores())
						if (contains(addr, s.optString("Area")) && (!mentionsCity(st, addr) || contains(addr, s.optString("city"))))
							areaStores.add(s);
					pt = centre(areaStores);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject s : st.stores()) {
				int d = pt == null ? Integer.MAX_VALUE : distance(pt, s);
				if (d <= within || areaStores.contains(s))
					list.put(Backend.obj("pickid", s.optInt("mch_id"), "title", s.optString("title"), "distance",
							String.valueOf(d == Integer.MAX_VALUE ? 0 : d)));
			}
			return Backend.ok(Backend.obj("list", list));
		});
		b.route("Mall/DelAllGoodsToCart", r -> {
			if (st.user(r.i("user_id")) == null)
				return Backend.fail(1001, "用户不存在");
			Shop s = Shop.of(b);
			synchronized (s) {
				s.carts.remove(r.i("user_id"));
			}
			return Backend.ok("true");
		});
		b.route("Mall/GetNearShop", r -> {
			double[] pt = { Double.parseDouble(r.s("lng").isEmpty() ? "0" : r.s("lng")),
					Double.parseDouble(r.s("lat").isEmpty() ? "0" : r.s("lat")) };
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject s : st.stores()) {
				int d = distance(pt, s);
				if (d <= radius(st) && !"2".equals(s.optString("openstatus")))
					found.add(entry(s, d));
			}
			found.sort(Comparator.comparingInt(e -> e.optInt("distance")));
			JSONArray contents = new JSONArray();
			for (JSONObject e : found) {
				double[] p = point(e.optString("location"));
				e.put("location", new JSONArray().put(p[0]).put(p[1]));
				e.put("distance", e.optInt("distance"));
				contents.put(e);
			}
			return Backend.obj("status", 0, "message", "ok", "total", contents.length(), "size", contents.length(),
					"contents", contents);
		});
		b.route("Mall/GetStoreList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject s : st.stores())
				out.put(Backend.obj("title", s.optString("title"), "mch_id", s.optInt("mch_id"), "address",
						s.optString("address"), "tel", s.optString("tel"), "openstatus", s.optString("openstatus")));
			return Backend.ok(out);
		});
	}

	static int radius(State st) {
		JSONObject c = st.seed.optJSONObject("config");
		return c == null ? 20000 : c.optInt("storeRadius", 20000);
	}

	/** One store as the app's AreaModel reads it. */
	static JSONObject entry(JSONObject s, int distance) {
		return Backend.obj("title", s.optString("title"), "address", s.optString("address"), "mch_id", s.optInt("mch_id"),
				"distance", String.valueOf(distance), "location", s.optString("location"), "tel", s.optString("tel"),
				"businesshours", s.optString("businesshours"), "openstatus", s.optString("openstatus"), "Area",
				s.optString("Area"), "district", s.optString("Area"), "city", s.optString("city"), "province",
				s.optString("province"), "note", s.optString("note"));
	}

	/** "lng,lat" → {lng, lat}; null when the text is not a point. */
	static double[] point(String s) {
		String[] p = s == null ? new String[0] : s.split(",");
		if (p.length != 2)
			return null;
		try {
			return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The point of the longest seed place name found in the text. */
	static double[] placePoint(State st, String text) {
		JSONObject best = null;
		JSONArray ps = st.seed.optJSONArray("places");
		for (int i = 0; ps != null && i < ps.length(); i++) {
			JSONObject p = ps.optJSONObject(i);
			if (text.contains(p.optString("name")) && (best == null || p.optString("name").length() > best.optString("name").length()))
				best = p;
		}
		return best == null ? null : point(best.optString("location"));
	}

	static double[] centre(List<JSONObject> stores) {
		if (stores.isEmpty())
			return null;
		double lng = 0, lat = 0;
		for (JSONObject s : stores) {
			double[] p = point(s.optString("location"));
			lng += p[0];
			lat += p[1];
		}
		return new double[] { lng / stores.size(), lat / stores.size() };
	}

	static boolean mentionsCity(State st, String text) {
		for (JSONObject s : st.stores())
			if (contains(text, s.optString("city")))
				return true;
		return false;
	}

	/** Whether the text names the place, with or without its suffix (上海市/上海, 浦东新区/浦东). */
	static boolean contains(String text, String name) {
		if (name.isEmpty())
			return false;
		if (text.contains(name))
			return true;
		String shortName = name.replaceAll("(市|新区|区|县)$", "");
		return shortName.length() >= 2 && text.contains(shortName);
	}

	/** Great-circle distance in metres between {lng, lat} and the store's location. */
	static int distance(double[] pt, JSONObject store) {
		double[] q = point(store.optString("location"));
		if (q == null)
			return Integer.MAX_VALUE;
		double la1 = Math.toRadians(pt[1]), la2 = Math.toRadians(q[1]);
		double dla = la2 - la1, dlo = Math.toRadians(q[0] - pt[0]);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
