// Part of the backend stand-in: the user's address book (list, new, edit, delete, default address) and the
// province/city/area lists the address form offers.
package backend;

import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class AddressApi {
	private static final String[] FIELDS = { "name", "phone", "province", "city", "area", "address", "postcode", "location" };

	private AddressApi() {
	}

	static void register(Backend b) {
		State st = b.state;
		b.route("Mall/getAddressList", r -> {
			if (st.user(r.i("user_id")) == null)
				return Backend.fail(1001, "用户不存在");
			List<JSONObject> l = st.addresses(r.i("user_id"));
			l.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.optString("is_default")))
					.thenComparingInt(a -> a.optInt("id")));
			JSONArray out = new JSONArray();
			for (JSONObject a : l)
				out.put(view(a));
			return Backend.ok(out.length() == 0 ? null : out);
		});
		b.route("Mall/newAddress", r -> {
			int uid = r.i("user_id");
			if (st.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			String bad = check(r, true);
			if (bad != null)
				return Backend.fail(1001, bad);
			synchronized (st) {
				JSONObject a = Backend.obj("id", st.nextId("address"), "user_id", uid, "is_default", "0");
				for (String k : FIELDS)
					a.put(k, r.s(k));
				// the first address of a user is the default one
				boolean first = st.addresses(uid).isEmpty();
				st.addressBook.put(a.optInt("id"), a);
				if (first || "1".equals(r.s("is_default")))
					makeDefault(st, a);
				return Backend.obj("code", 1000, "msg", "添加成功", "data", view(a));
			}
		});
		b.route("Mall/editAddress", r -> {
			int uid = r.i("user_id");
			synchronized (st) {
				JSONObject a = st.address(r.i("id"));
				if (a == null || a.optInt("user_id") != uid)
					return Backend.fail(1001, "地址不存在");
				String bad = check(r, false);
				if (bad != null)
					return Backend.fail(1001, bad);
				for (String k : FIELDS)
					if (r.p.has(k) && !(k.equals("location") && r.s(k).isEmpty()))
						a.put(k, r.s(k));
				if ("1".equals(r.s("is_default")))
					makeDefault(st, a);
				return Backend.obj("code", 1000, "msg", "修改成功", "data", view(a));
			}
		});
		b.route("Mall/DelAddress", r -> {
			synchronized (st) {
				JSONObject a = st.address(r.i("key"));
				if (a == null)
					return Backend.fail(1001, "地址不存在");
				st.addressBook.remove(a.optInt("id"));
			}
			return Backend.obj("code", 1000, "msg", "删除成功", "data", null);
		});
		b.route("Mall/getDefaultAddress", r -> {
			for (JSONObject a : st.addresses(r.i("user_id")))
				if ("1".equals(a.optString("is_default")))
					return Backend.ok(view(a));
			return Backend.fail(0, "暂无默认地址");
		});
		b.route("Mall/GetAvailableProvince", r -> {
			JSONArray out = new JSONArray();
			JSONArray ps = st.seed.optJSONArray("provinces");
			for (int i = 0; ps != null && i < ps.length(); i++) {
				JSONObject p = ps.getJSONObject(i);
				out.put(Backend.obj("ProvinceID", p.optString("ProvinceID"), "ProvinceName", p.optString("ProvinceName")));
			}
			return Backend.ok(out);
		});
		b.route("Mall/GetProvinceDetail", r -> {
			JSONArray ps = st.seed.optJSONArray("provinces");
			for (int i = 0; ps != null && i < ps.length(); i++) {
				JSONObject p = ps.getJSONObject(i);
				if (p.optString("ProvinceID").equals(r.s("provinceID")))
					return Backend.ok(Backend.obj("ProvinceID", p.optString("ProvinceID"), "ProvinceName",
							p.optString("ProvinceName"), "Cities", p.optJSONArray("Cities")));
			}
			return Backend.fail(1001, "省份不存在");
		});
	}

	/** A problem with the fields sent (all required on a new address), or null. */
	private static String check(Req r, boolean all) {
		String[][] need = { { "name", "收货人不能为空" }, { "phone", "联系电话不能为空" }, { "address", "详细地址不能为空" } };
		for (String[] n : need)
			if ((all || r.p.has(n[0])) && r.s(n[0]).isEmpty())
				return n[1];
		return null;
	}

	private static void makeDefault(State st, JSONObject a) throws Exception {
		for (JSONObject o : st.addresses(a.optInt("user_id")))
			o.put("is_default", o == a ? "1" : "0");
	}

	/** The address as the app reads it (UserAddressModel / ReceiveAddress.convertJson). */
	private static JSONObject view(JSONObject a) throws Exception {
		JSONObject v = Backend.obj("id", String.valueOf(a.optInt("id")), "user_id", String.valueOf(a.optInt("user_id")),
				"is_default", a.optString("is_default", "0"));
		for (String k : FIELDS)
			v.put(k, a.optString(k));
		return v;
	}
}
