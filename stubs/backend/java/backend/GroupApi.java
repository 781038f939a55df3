// Part of the backend stand-in: group buying: the group goods list, running groups of a product, starting and
// joining a group (each member gets a group order, paid through Mall/OrderPayIng), a group's detail, the user's
// group orders and confirming receipt.
package backend;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class GroupApi {
	private GroupApi() {
	}

	static void register(Backend b) {
		Shop s = Shop.of(b);
		s.on(b, "Mall/GetGroupSaleGoodsList", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : s.kind("group"))
				l.add(s.item(r, g));
			return GoodsApi.list(r, l);
		});
		s.on(b, "Mall/GetGroupSaleInProgress", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject gr : s.groups.values())
				if (gr.optInt("ProductID") == r.i("productid") && s.saleStatus(gr) == 0)
					l.add(gr);
			l.sort((x, y) -> Long.compare(x.optLong("EndTime"), y.optLong("EndTime")));
			JSONArray out = new JSONArray();
			for (JSONObject gr : l) {
				int act = gr.optJSONArray("members").length();
				out.put(Backend.obj("GroupNo", gr.optString("GroupNo"), "GroupOrderNo", first(gr), "ActNum", act,
						"LastNum", gr.optInt("TotalNum") - act, "TotalNum", gr.optInt("TotalNum"), "EndTime",
						Shop.fmt(gr.optLong("EndTime")), "ExtShopID", gr.optInt("ExtShopID"), "ProductID",
						gr.optInt("ProductID"), "SalePrice", Shop.num(s.good(gr.optInt("ProductID")).optString("GroupPrice")),
						"SaleStatus", 0));
			}
			return Backend.ok(out);
		});
		s.on(b, "Mall/CreateGroupSale", r -> {
			int uid = Shop.uid(r);
			if (b.state.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			JSONObject g = s.good(r.i("ProductID"));
			if (g == null || !"group".equals(g.optString("kind")))
				return Backend.fail(1001, "该商品不参与拼团");
			Object coupon = coupon(s, r, uid, Shop.num(g.optString("GroupPrice")));
			if (coupon instanceof String)
				return Backend.fail(1001, (String) coupon);
			JSONObject gr = s.newGroup(g, name(s, r, uid), uid, r.s("HeadImgUrl"),
					System.currentTimeMillis() + g.optLong("hours", 24) * 60 * Shop.MIN);
			gr.put("ExtShopID", r.i("extShop_id"));
			JSONObject m = s.addMember(gr, uid, name(s, r, uid), r.s("HeadImgUrl"), r.s("ShippingMethod"),
					r.i("AddressID"), (JSONObject) coupon, false);
			return Backend.ok(created(s, gr, m));
		});
		s.on(b, "Mall/JoinGroupSale", r -> {
			int uid = Shop.uid(r);
			if (b.state.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			JSONObject gr = s.groups.get(r.s("GroupNo"));
			if (gr == null)
				return Backend.fail(1001, "该团不存在");
			int status = s.saleStatus(gr);
			if (status != 0)
				return Backend.fail(1001, status == 1 ? "该团已满员，请参加其他团" : "该团已结束");
			for (JSONObject m : Shop.arrays(gr.optJSONArray("members")))
				if (m.optInt("User_Id") == uid)
					return Backend.fail(1001, "您已参加过该团");
			Object coupon = coupon(s, r, uid, Shop.num(s.good(gr.optInt("ProductID")).optString("GroupPrice")));
			if (coupon instanceof String)
				return Backend.fail(1001, (String) coupon);
			JSONObject m = s.addMember(gr, uid, name(s, r, uid), r.s("HeadImgUrl"), r.s("ShippingMethod"),
					r.i("AddressID"), (JSONObject) coupon, false);
			return Backend.ok(created(s, gr, m));
		});
		s.on(b, "Mall/GetGroupSaleByNo", r -> {
			JSONObject gr = s.groups.get(r.s("GroupNo"));
			if (gr == null)
				return Backend.fail(1001, "该团不存在");
			int status = s.saleStatus(gr);
			JSONArray orders = new JSONArray();
			for (JSONObject m : Shop.arrays(gr.optJSONArray("members")))
				orders.put(s.memberOut(r, gr, m));
			return Backend.ok(Backend.obj("GroupNo", gr.optString("GroupNo"), "GroupOrderNo", first(gr), "TotalNum",
					String.valueOf(gr.optInt("TotalNum")), "ExtShopID", String.valueOf(gr.optInt("ExtShopID")),
					"ProductID", String.valueOf(gr.optInt("ProductID")), "Product", s.groupProduct(r, gr), "EndTime",
					Shop.fmt(gr.optLong("EndTime")), "SalePrice", s.good(gr.optInt("ProductID")).optString("GroupPrice"),
					"ActNum", String.valueOf(orders.length()), "SaleStatus", String.valueOf(status), "Orders", orders));
		});
		s.on(b, "Mall/GetUserGroupOrderList", r -> {
			int uid = Shop.uid(r);
			int want = "I".equals(r.s("type")) ? 0 : "S".equals(r.s("type")) ? 1 : "F".equals(r.s("type")) ? 2 : -1;
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject gr : s.groups.values()) {
				int status = s.saleStatus(gr);
				if (want != -1 && status != want)
					continue;
				for (JSONObject m : Shop.arrays(gr.optJSONArray("members")))
					if (m.optInt("User_Id") == uid) {
						JSONObject o = s.memberOut(r, gr, m);
						JSONObject shop = b.state.store(gr.optInt("ExtShopID"));
						o.put("User_Id", String.valueOf(uid));
						o.put("OrderTotal", Shop.money(m.optDouble("OrderTotal")));
						o.put("AddressID", String.valueOf(m.optInt("AddressID")));
						o.put("TotalNum", String.valueOf(gr.optInt("TotalNum")));
						o.put("ActNum", String.valueOf(gr.optJSONArray("members").length()));
						o.put("ExtShopName", shop == null ? "" : shop.optString("title"));
						o.put("OrderStatusID", String.valueOf(m.optInt("OrderStatusID")));
						o.put("PaymentStatusID", m.optInt("OrderStatusID") >= 20 ? "30" : "10");
						o.put("PaidDate", m.optString("PaidDate"));
						o.put("Product", s.groupProduct(r, gr));
						o.put("created", m.optString("CreateTime"));
						l.add(o);
					}
			}
			l.sort((x, y) -> y.optString("created").compareTo(x.optString("created")));
			return Backend.ok(Backend.obj("totalNum", l.size(), "list", Shop.arr(Shop.page(r, l))));
		});
		s.on(b, "Mall/ConfirmReceiveOrder", r -> {
			JSONObject m = s.groupMember(r.s("orderno"));
			if (m == null || (Shop.uid(r) != 0 && m.optInt("User_Id") != Shop.uid(r)))
				return Backend.fail(1001, "订单不存在");
			JSONObject gr = s.groups.get(m.optString("GroupNo"));
			if (m.optInt("OrderStatusID") == 10)
				return Backend.fail(1001, "订单尚未支付");
			if (m.optInt("OrderStatusID") != 20 || s.saleStatus(gr) != 1)
				return Backend.fail(1001, "拼团成功并配送后才能确认收货");
			m.put("OrderStatusID", 30);
			return Backend.obj("code", 1000, "msg", "确认收货成功", "data", "true");
		});
	}

	static String first(JSONObject gr) {
		JSONArray ms = gr.optJSONArray("members");
		return ms.length() == 0 ? "" : ms.optJSONObject(0).optString("GroupOrderNo");
	}

	static String name(Shop s, Req r, int uid) {
		return r.s("ChannelUserName").isEmpty() ? s.userName(uid) : r.s("ChannelUserName");
	}

	/** The coupon a group order asks for: null (none), the coupon, or a message why it cannot be used. */
	static Object coupon(Shop s, Req r, int uid, double price) {
		String id = r.s("CouponID");
		if (id.isEmpty() || "NULL".equalsIgnoreCase(id) || "0".equals(id))
			return null;
		JSONObject c = s.coupon(uid, id);
		if (c == null || c.optBoolean("used") || s.expired(c))
			return "优惠券不可用";
		if (c.optDouble("MinOrderAmount") > price + 1e-9)
			return "订单金额未满" + Shop.money(c.optDouble("MinOrderAmount")) + "元，不能使用该优惠券";
		return c;
	}

	static JSONObject created(Shop s, JSONObject gr, JSONObject m) {
		JSONObject g = s.good(gr.optInt("ProductID"));
		return Backend.obj("TotalNum", String.valueOf(gr.optInt("TotalNum")), "GroupNo", gr.optString("GroupNo"),
				"GroupOrderNo", m.optString("GroupOrderNo"), "ExtShopID", String.valueOf(gr.optInt("ExtShopID")),
				"ProductID", String.valueOf(g.optInt("id")), "Product", g.optString("name"), "EndTime",
				Shop.fmt(gr.optLong("EndTime")), "SalePrice", g.optString("GroupPrice"), "ActNum",
				String.valueOf(gr.optJSONArray("members").length()), "OrderTotal", Shop.money(m.optDouble("OrderTotal")));
	}
}
