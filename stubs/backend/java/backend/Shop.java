// Part of the backend stand-in: the shop side's state (catalogue, comments, likes, orders, coupons, VIP cards,
// group sales, point exchanges, try-eat applications), one per Backend, loaded from the seed's goods sections,
// plus the helpers the goods/order/group/points/try-eat modules share.
package backend;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Shop {
	/** Shop by State; weak both ways, so a stopped Backend's shop goes with it (its routes hold the shop). */
	private static final Map<State, WeakReference<Shop>> ALL = new WeakHashMap<>();
	static final long MIN = 60_000L, DAY = 24 * 60 * MIN;

	final State st;
	/** Backend start: flash-sale and seeded group times are counted from here. */
	final long t0 = System.currentTimeMillis();
	final List<JSONObject> categories = new ArrayList<>();
	/** Every product by id: kind goods (category goods), group, point, try, free. */
	final Map<Integer, JSONObject> goods = new LinkedHashMap<>();
	final Map<Integer, List<JSONObject>> comments = new HashMap<>();
	final Set<String> likes = new HashSet<>();
	final Map<Integer, Map<Integer, Integer>> carts = new HashMap<>();
	final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
	final Map<Integer, List<JSONObject>> coupons = new HashMap<>();
	final Map<Integer, List<JSONObject>> cards = new HashMap<>();
	final Map<String, JSONObject> groups = new LinkedHashMap<>();
	final List<JSONObject> exchanges = new ArrayList<>();
	final List<JSONObject> applies = new ArrayList<>();

	private Shop(State st) {
		this.st = st;
		for (JSONObject c : list(st.seed, "categories"))
			categories.add(c);
		for (String[] k : new String[][] { { "goods", "goods" }, { "groupgoods", "group" }, { "pointgoods", "point" },
				{ "tryeat", "try" } })
			for (JSONObject g : list(st.seed, k[0])) {
				JSONObject c = copy(g);
				put(c, "kind", c.optString("kind", k[1]));
				goods.put(c.optInt("id"), c);
				List<JSONObject> cs = new ArrayList<>();
				for (JSONObject x : arrays(c.optJSONArray("comments")))
					cs.add(x);
				comments.put(c.optInt("id"), cs);
			}
		for (JSONObject g : goods.values())
			for (JSONObject run : list(g, "groups")) {
				JSONObject gr = newGroup(g, run.optString("by"), 0, "", t0 + run.optLong("left") * MIN);
				JSONArray who = run.optJSONArray("joined");
				for (int i = 0; who != null && i < who.length(); i++)
					addMember(gr, -(i + 1), who.optString(i), "", "送货上门", 0, null, true);
			}
		for (Integer uid : new ArrayList<>(st.users.keySet()))
			for (JSONObject o : list(st.seed, "orders"))
				history(uid, o);
	}

	static Shop of(Backend b) {
		synchronized (ALL) {
			WeakReference<Shop> w = ALL.get(b.state);
			Shop s = w == null ? null : w.get();
			if (s == null) {
				s = new Shop(b.state);
				ALL.put(b.state, new WeakReference<>(s));
			}
			return s;
		}
	}

	/** Registers a handler that runs while holding this shop's lock. */
	void on(Backend b, String path, Backend.Handler h) {
		b.route(path, r -> {
			synchronized (this) {
				return h.handle(r);
			}
		});
	}

	// ---- JSON and time helpers

	static List<JSONObject> list(JSONObject o, String key) {
		return o == null ? new ArrayList<>() : arrays(o.optJSONArray(key));
	}

	static List<JSONObject> arrays(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			Object v = a.opt(i);
			if (v instanceof JSONObject)
				l.add((JSONObject) v);
			else if (v instanceof JSONArray) {
				// compact comment form [user, content, score, daysAgo]
				JSONArray x = (JSONArray) v;
				l.add(Backend.obj("user", x.optString(0), "content", x.optString(1), "score", x.optInt(2),
						"time", System.currentTimeMillis() + x.optLong(3) * DAY));
			}
		}
		return l;
	}

	static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v == null ? JSONObject.NULL : v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONArray arr(List<?> l) {
		JSONArray a = new JSONArray();
		for (Object o : l)
			a.put(o);
		return a;
	}

	static String fmt(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String now() {
		return fmt(System.currentTimeMillis());
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** An image name from the seed → its URL on this server ("" stays ""; full URLs stay as they are). */
	static String img(Req r, String name) {
		name = name == null ? "" : name.trim();
		if (name.isEmpty() || name.startsWith("http"))
			return name;
		return r.base() + "/img/" + name + ".png";
	}

	/** "a,b" (names) → "<url a>,<url b>". */
	static String imgs(Req r, String names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names.split(","))
			if (!n.trim().isEmpty())
				sb.append(sb.length() > 0 ? "," : "").append(img(r, n));
		return sb.toString();
	}

	static String firstImg(Req r, JSONObject g) {
		return img(r, g.optString("img").split(",")[0]);
	}

	/** A page-slice of l by the request's start/limit (limit 0 → all). */
	static <T> List<T> page(Req r, List<T> l) {
		int start = Math.max(0, r.i("start")), limit = r.i("limit");
		int end = limit <= 0 ? l.size() : Math.min(l.size(), start + limit);
		return start >= end ? new ArrayList<>() : new ArrayList<>(l.subList(start, end));
	}

	/** The user id a request names (user_id, also user_Id / userId). */
	static int uid(Req r) {
		int u = r.i("user_id");
		return u != 0 ? u : r.i("user_Id") != 0 ? r.i("user_Id") : r.i("userId");
	}

	String userName(int uid) {
		JSONObject u = st.user(uid);
		if (u == null)
			return "用户" + uid;
		if (!u.optString("nickname").isEmpty())
			return u.optString("nickname");
		String p = u.optString("phone");
		return p.length() >= 11 ? p.substring(0, 3) + "****" + p.substring(7) : p;
	}

	// ---- catalogue

	JSONObject good(int id) {
		return goods.get(id);
	}

	List<JSONObject> kind(String kind) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject g : goods.values())
			if (kind.equals(g.optString("kind")))
				l.add(g);
		return l;
	}

	boolean isFlash(JSONObject g) {
		return g.optJSONArray("flash") != null;
	}

	long saleStart(JSONObject g) {
		JSONArray f = g.optJSONArray("flash");
		return f == null ? t0 - DAY : t0 + (long) (f.optDouble(0) * MIN);
	}

	long saleEnd(JSONObject g) {
		JSONArray f = g.optJSONArray("flash");
		return f == null ? t0 + 365 * DAY : t0 + (long) (f.optDouble(1) * MIN);
	}

	JSONObject category(String id) {
		for (JSONObject c : categories)
			if (c.optString("Id").equals(id))
				return c;
		return null;
	}

	/** Vip/original price pair: the struck-through original shows only when it is above the price. */
	static String original(JSONObject g) {
		String o = g.optString("originalprice", g.optString("price"));
		return o.isEmpty() ? g.optString("price") : o;
	}

	/** The flat shape every goods list answers with (fields of Goods, GoodsListByCategoryModel, ForetasteModel). */
	JSONObject item(Req r, JSONObject g) {
		JSONObject c = category(g.optString("CategoryId"));
		String image = firstImg(r, g);
		String orig = original(g);
		List<JSONObject> cs = comments.getOrDefault(g.optInt("id"), new ArrayList<>());
		return Backend.obj("id", g.optInt("id"), "goods_id", g.optInt("id"), "name", g.optString("name"),
				"img", image, "imgPath", image, "img2", image, "price", g.optString("price"), "originalprice", orig,
				"vip_price1", num(orig) > num(g.optString("price")) ? orig : "", "integral",
				g.optString("integral"), "ShortDescription", g.optString("ShortDescription"), "introduction",
				g.optString("ShortDescription"), "CategoryId", g.optString("CategoryId"), "CategoryID",
				g.optString("CategoryId"), "goodstype", c == null ? g.optString("name") : c.optString("Name"),
				"IsSingleSale", c == null ? "0" : c.optString("IsSingleSale", "0"), "PromotionType",
				g.optString("PromotionType"), "MaximumOrder", String.valueOf(g.optInt("MaximumOrder", 99)),
				"OrderMinimumQuantity", "1", "OrderMaximumQuantity", String.valueOf(g.optInt("MaximumOrder", 99)),
				"StockQuantity", String.valueOf(g.optInt("StockQuantity")), "SalesCount",
				String.valueOf(g.optInt("SalesCount")), "comment_num", String.valueOf(cs.size()), "avg_score",
				avg(cs), "like_num", String.valueOf(likeCount(g.optInt("id"))), "AvailableStartDateTimeUtc",
				fmt(saleStart(g)), "AvailableEndDateTimeUtc", fmt(saleEnd(g)), "serverTime", now(), "MemberNum",
				g.optString("MemberNum"), "GroupPrice", g.optString("GroupPrice"), "ExchangePoint",
				g.optString("ExchangePoint"), "totalnum", String.valueOf(applied(g.optInt("id"))), "enddatetime",
				fmt(tryEnd(g)), "created_time", fmt(t0 - 30 * DAY));
	}

	static String avg(List<JSONObject> cs) {
		if (cs.isEmpty())
			return "5";
		double s = 0;
		for (JSONObject c : cs)
			s += c.optInt("score");
		return String.format("%.1f", s / cs.size());
	}

	int likeCount(int gid) {
		int n = good(gid) == null ? 0 : good(gid).optInt("likes");
		for (String k : likes)
			if (k.endsWith(":" + gid))
				n++;
		return n;
	}

	long tryEnd(JSONObject g) {
		return t0 + g.optLong("enddays", 30) * DAY;
	}

	int applied(int gid) {
		int n = good(gid) == null ? 0 : good(gid).optInt("applied");
		for (JSONObject a : applies)
			if (a.optInt("goods_id") == gid)
				n++;
		return n;
	}

	JSONObject comment(JSONObject c) {
		return Backend.obj("user", c.optString("user"), "content", c.optString("content"), "score",
				String.valueOf(c.optInt("score")), "created_time", fmt(c.optLong("time")));
	}

	// ---- coupons and cards (per user, made from the seed on first use)

	List<JSONObject> coupons(int uid) {
		return coupons.computeIfAbsent(uid, u -> {
			List<JSONObject> l = new ArrayList<>();
			long now = System.currentTimeMillis();
			for (JSONObject t : list(st.seed, "coupons")) {
				String state = t.optString("state", "a");
				long end = "e".equals(state) ? now - DAY : now + t.optLong("days", 30) * DAY;
				l.add(Backend.obj("CouponID", String.valueOf(st.nextId("coupon")), "CouponName", t.optString("name"),
						"Amount", t.optDouble("Amount"), "MinOrderAmount", t.optDouble("MinOrderAmount"), "Note",
						t.optString("Note"), "TradeType", t.optString("tradetype"), "StartDate",
						fmt(Math.min(now, end) - 7 * DAY), "EndDate", fmt(end), "used", "u".equals(state)));
			}
			return l;
		});
	}

	JSONObject coupon(int uid, String id) {
		for (JSONObject c : coupons(uid))
			if (c.optString("CouponID").equals(id))
				return c;
		return null;
	}

	boolean expired(JSONObject coupon) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(coupon.optString("EndDate"))
					.getTime() < System.currentTimeMillis();
		} catch (Exception e) {
			return false;
		}
	}

	List<JSONObject> cards(int uid) {
		return cards.computeIfAbsent(uid, u -> {
			List<JSONObject> l = new ArrayList<>();
			long now = System.currentTimeMillis();
			for (JSONObject t : list(st.seed, "vipcards")) {
				int id = st.nextId("vipcard");
				l.add(Backend.obj("ID", id, "CardID", t.optInt("CardID"), "CardName", t.optString("CardName"),
						"UseTimes", t.optInt("UseTimes"), "DiscountRate", t.optDouble("DiscountRate", 1),
						"IsAvailable", true, "AvailableType", "1", "AvailableTerm",
						fmt(now + 365 * DAY).replace(' ', 'T'), "StartUseTime", fmt(now - 30 * DAY).replace(' ', 'T'),
						"EndUseTime", fmt(now + 365 * DAY).replace(' ', 'T'), "CardImg", t.optString("img"),
						"CardNo", String.format("8800%08d", id), "CardFlag", t.optInt("CardFlag"), "CustomerFrom",
						t.optString("from"), "CustomerTo", t.optString("presentedTo"), "UseRateType", "1",
						"CreateTime", fmt(now - t.optLong("daysAgo", 30) * DAY).replace(' ', 'T'), "IsDelete", false,
						"ChangeReason", "", "BackGroundImg", t.optString("img"), "MarkImg", t.optString("mark"),
						"MarkPosition", t.optString("markAt", "0")));
			}
			return l;
		});
	}

	/** A card as the app reads it: image names become URLs. */
	static JSONObject cardOut(Req r, JSONObject c) {
		JSONObject o = copy(c);
		put(o, "CardImg", img(r, c.optString("CardImg")));
		put(o, "BackGroundImg", img(r, c.optString("BackGroundImg")));
		put(o, "MarkImg", img(r, c.optString("MarkImg")));
		return o;
	}

	// ---- orders

	static final String[] STATE_NAMES = { "已取消", "待付款", "待发货", "待收货", "已完成" };

	static String stateName(int state) {
		return state >= 10 && state <= 40 ? STATE_NAMES[state / 10] : STATE_NAMES[0];
	}

	/** A new order (state 10) from goods ids and counts; items [{id, num, price}]. */
	JSONObject newOrder(int uid, List<int[]> lines, String postType, int shop, int addressId, String delivery) {
		int id = st.nextId("order");
		JSONArray items = new JSONArray();
		double sum = 0;
		for (int[] l : lines) {
			JSONObject g = good(l[0]);
			String price = g.optString("price");
			items.put(Backend.obj("id", l[0], "num", l[1], "price", price));
			sum += num(price) * l[1];
		}
		JSONObject o = Backend.obj("id", id, "code", "GF" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
				"user_id", uid, "state", 10, "items", items, "goodsSum", sum, "fee", 0.0, "discount", 0.0, "total",
				sum, "post_type", postType.isEmpty() ? "门店自提" : postType, "DeliveryTime",
				delivery.isEmpty() ? "下单次日营业时间内" : delivery, "pay_type", "0", "shop", shop, "addressId",
				addressId, "created", System.currentTimeMillis(), "IsCommented", "False");
		orders.put(id, o);
		return o;
	}

	/** A past order for a seeded user (seed "orders": {state, daysAgo, goods [[id, num]], post_type}). */
	private void history(int uid, JSONObject t) {
		List<int[]> lines = new ArrayList<>();
		JSONArray gl = t.optJSONArray("goods");
		for (int i = 0; gl != null && i < gl.length(); i++) {
			JSONArray x = gl.optJSONArray(i);
			if (x != null && good(x.optInt(0)) != null)
				lines.add(new int[] { x.optInt(0), x.optInt(1, 1) });
		}
		if (lines.isEmpty())
			return;
		List<JSONObject> stores = st.stores();
		int shop = stores.isEmpty() ? 0 : stores.get(0).optInt("mch_id");
		JSONObject o = newOrder(uid, lines, t.optString("post_type", "门店自提"), shop, 0, "");
		put(o, "state", t.optInt("state", 40));
		put(o, "pay_type", "微信");
		put(o, "created", System.currentTimeMillis() - t.optLong("daysAgo", 1) * DAY);
	}

	/** An order by numeric id or by order code. */
	JSONObject order(String key) {
		key = key == null ? "" : key.trim();
		for (JSONObject o : orders.values())
			if (o.optString("code").equals(key) || String.valueOf(o.optInt("id")).equals(key))
				return o;
		return null;
	}

	String addressText(int addressId) {
		JSONObject a = addressId > 0 ? st.address(addressId) : null;
		if (a == null)
			return "";
		String city = a.optString("city").equals(a.optString("province")) ? "" : a.optString("city");
		String t = (a.optString("province") + city + " " + a.optString("area") + " " + a.optString("address")).trim();
		return t.replaceAll("\\s+", " ");
	}

	JSONObject orderOut(Req r, JSONObject o) {
		JSONArray gl = new JSONArray();
		int qty = 0;
		for (JSONObject it : arrays(o.optJSONArray("items"))) {
			JSONObject g = good(it.optInt("id"));
			qty += it.optInt("num");
			gl.put(Backend.obj("id", it.optInt("id"), "goods_id", it.optInt("id"), "name",
					g == null ? "" : g.optString("name"), "price", it.optString("price"), "num",
					String.valueOf(it.optInt("num")), "img", g == null ? "" : firstImg(r, g), "imgPath",
					g == null ? "" : firstImg(r, g), "integral", g == null ? "" : g.optString("integral")));
		}
		JSONObject shop = st.store(o.optInt("shop"));
		int state = o.optInt("state");
		String status = stateName(state);
		return Backend.obj("order_id", String.valueOf(o.optInt("id")), "order_code", o.optString("code"),
				"orderstatus", status, "Orderstatus", status, "order_status", String.valueOf(state), "createDate",
				fmt(o.optLong("created")), "price", money(o.optDouble("total")), "goods_price",
				money(o.optDouble("goodsSum")), "discount", money(o.optDouble("discount")), "postDeliverFee",
				money(o.optDouble("fee")), "qty", String.valueOf(qty), "Qty", String.valueOf(qty), "IsCommented",
				o.optString("IsCommented"), "isCommented", o.optString("IsCommented"), "pay_status",
				state >= 20 ? "已付款" : "未付款", "pay_type", o.optString("pay_type"), "post_type",
				o.optString("post_type"), "DeliveryTime", o.optString("DeliveryTime"), "Address",
				addressText(o.optInt("addressId")), "ExtractingShopName", shop == null ? "" : shop.optString("title"),
				"ExtractingShopAddress", shop == null ? "" : shop.optString("address"), "goods_list", gl);
	}

	/** Gives back stock and coupon of an order that will not be paid. */
	void release(JSONObject o) {
		for (JSONObject it : arrays(o.optJSONArray("items"))) {
			JSONObject g = good(it.optInt("id"));
			if (g != null)
				put(g, "StockQuantity", g.optInt("StockQuantity") + it.optInt("num"));
		}
		JSONObject c = coupon(o.optInt("user_id"), o.optString("couponId"));
		if (c != null)
			put(c, "used", false);
	}

	// ---- group sales

	JSONObject newGroup(JSONObject g, String leader, int leaderId, String head, long end) {
		String no = "T" + new SimpleDateFormat("yyMMdd").format(new Date()) + st.nextId("group");
		JSONObject gr = Backend.obj("GroupNo", no, "ProductID", g.optInt("id"), "TotalNum",
				Math.max(1, g.optInt("MemberNum", 2)), "EndTime", end, "leader", leader, "leaderId", leaderId,
				"HeadImgUrl", head, "members", new JSONArray(), "created", System.currentTimeMillis());
		groups.put(no, gr);
		return gr;
	}

	/** Adds a member order (state 10, or 20 when paid) and returns it. */
	JSONObject addMember(JSONObject gr, int uid, String name, String head, String shipping, int addressId,
			JSONObject coupon, boolean paid) {
		JSONObject g = good(gr.optInt("ProductID"));
		double total = num(g.optString("GroupPrice"));
		if (coupon != null) {
			total = Math.max(0, total - coupon.optDouble("Amount"));
			put(coupon, "used", true);
		}
		JSONObject m = Backend.obj("GroupOrderNo", "TG" + st.nextId("grouporder"), "GroupNo",
				gr.optString("GroupNo"), "User_Id", uid, "UserName", name, "HeadImgUrl", head, "ShippingMethod",
				shipping.isEmpty() ? "送货上门" : shipping, "AddressID", addressId, "OrderTotal", total,
				"OrderStatusID", paid ? 20 : 10, "PaidDate", paid ? now() : "", "CreateTime", now(), "couponId",
				coupon == null ? "" : coupon.optString("CouponID"));
		gr.optJSONArray("members").put(m);
		return m;
	}

	/** Sale status of a group: 0 running, 1 full, 2 failed (ended before it filled; its paid orders are refunded). */
	int saleStatus(JSONObject gr) {
		int act = gr.optJSONArray("members").length();
		if (act >= gr.optInt("TotalNum"))
			return 1;
		if (gr.optLong("EndTime") > System.currentTimeMillis())
			return 0;
		for (JSONObject m : arrays(gr.optJSONArray("members"))) {
			int s = m.optInt("OrderStatusID");
			if (s == 10 || s == 20)
				put(m, "OrderStatusID", s == 20 ? 50 : 40);
		}
		return 2;
	}

	JSONObject groupMember(String groupOrderNo) {
		for (JSONObject gr : groups.values())
			for (JSONObject m : arrays(gr.optJSONArray("members")))
				if (m.optString("GroupOrderNo").equals(groupOrderNo))
					return m;
		return null;
	}

	/** The product inside group answers (Goods.convertJson fields). */
	JSONObject groupProduct(Req r, JSONObject gr) {
		JSONObject p = item(r, good(gr.optInt("ProductID")));
		put(p, "sum", 1);
		return p;
	}

	JSONObject memberOut(Req r, JSONObject gr, JSONObject m) {
		String head = m.optString("HeadImgUrl");
		JSONObject u = st.user(m.optInt("User_Id"));
		return Backend.obj("GroupOrderNo", m.optString("GroupOrderNo"), "GroupNo", gr.optString("GroupNo"),
				"User_Id", m.optInt("User_Id"), "UserName", m.optString("UserName"), "UserPhone",
				u == null ? "" : u.optString("phone"), "OrderTotal", m.optDouble("OrderTotal"), "CreateTime",
				m.optString("CreateTime"), "ShippingMethod", m.optString("ShippingMethod"), "AddressID",
				m.optInt("AddressID"), "Address", addressText(m.optInt("AddressID")), "SaleStatus",
				String.valueOf(saleStatus(gr)), "ChannelUserName", m.optString("UserName"), "HeadImgUrl",
				head.isEmpty() ? img(r, "head_" + Math.abs(m.optInt("User_Id")) % 4) : head);
	}
}
