// Part of the backend stand-in: delivery options (per store), order creation (goods sum, coupon or VIP card
// discount, delivery fee), order detail/list/cancel/pay/confirm/comment, the WeChat prepay answer (payment itself
// stays with the pay stand-ins), coupons and VIP cards.
package backend;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

final class OrderApi {
	private OrderApi() {
	}

	static void register(Backend b) {
		Shop s = Shop.of(b);
		s.on(b, "Mall/GetPostInfoList", r -> {
			JSONArray l = new JSONArray();
			for (JSONObject p : postinfo(b, r.i("extShop_id")))
				l.put(Backend.obj("name", p.optString("name"), "deliveramountbase", p.optString("deliveramountbase", "0"),
						"deliverFee", p.optString("deliverFee", "0"), "freedeliverfeebase",
						p.optString("freedeliverfeebase", "0"), "postdistance", p.optString("postdistance", "0"),
						"UseMinOrder", p.optString("UseMinOrder", "false"), "MinOrderAmount",
						p.optString("MinOrderAmount", "0"), "AdditionalAmount", p.optString("AdditionalAmount", "0")));
			return Backend.ok(l);
		});
		s.on(b, "Mall/CreateCommonOrder", r -> create(b, s, r, true));
		s.on(b, "Mall/CreateDirectOrder", r -> create(b, s, r, false));
		s.on(b, "Mall/GetOrderDetail", r -> {
			JSONObject o = s.order(r.s("order_id"));
			return o == null ? Backend.fail(1001, "订单不存在") : Backend.ok(s.orderOut(r, o));
		});
		s.on(b, "Mall/CancelOrder", r -> {
			JSONObject o = s.order(r.s("order_id"));
			if (o == null)
				return Backend.fail(1001, "订单不存在");
			if (o.optInt("state") != 10)
				return Backend.fail(1001, o.optInt("state") == 0 ? "订单已取消" : "订单已支付，不能取消");
			o.put("state", 0);
			s.release(o);
			return Backend.obj("code", 1000, "msg", "订单已取消", "data", "true");
		});
		s.on(b, "Mall/OrderPayIng", r -> {
			String key = r.s("orderNo").isEmpty() ? r.s("orderno") : r.s("orderNo");
			JSONObject o = s.order(key);
			if (o != null) {
				if (o.optInt("state") == 0)
					return Backend.fail(1001, "订单已取消");
				if (o.optInt("state") == 10) {
					o.put("state", 20);
					o.put("paid", System.currentTimeMillis());
				}
				return Backend.obj("code", 1000, "msg", "支付成功", "data", "true");
			}
			JSONObject m = s.groupMember(key);
			if (m == null)
				return Backend.fail(1001, "订单不存在");
			if (m.optInt("OrderStatusID") == 10) {
				m.put("OrderStatusID", 20);
				m.put("PaidDate", Shop.now());
			}
			return Backend.obj("code", 1000, "msg", "支付成功", "data", "true");
		});
		s.on(b, "User/WxPay", r -> {
			String key = r.s("orderno");
			JSONObject o = s.order(key);
			JSONObject m = o == null ? s.groupMember(key) : null;
			if (o == null && m == null)
				return Backend.fail(1001, "订单不存在");
			if (o != null ? o.optInt("state") != 10 : m.optInt("OrderStatusID") != 10)
				return Backend.fail(1001, "该订单不是待付款状态");
			String nonce = UUID.randomUUID().toString().replace("-", "");
			String ts = String.valueOf(System.currentTimeMillis() / 1000);
			String prepay = "wx" + ts + Math.abs(key.hashCode());
			return Backend.ok(Backend.obj("prepay_id", prepay, "appsign", md5(prepay + nonce + ts), "noncestr", nonce,
					"timeStamp", ts, "package", "Sign=WXPay"));
		});
		s.on(b, "Mall/CashOnDelivery", r -> {
			JSONObject o = s.order(r.s("order_id"));
			if (o == null)
				return Backend.fail(1001, "订单不存在");
			if (o.optInt("state") != 10)
				return Backend.fail(1001, "该订单不是待付款状态");
			o.put("state", 20);
			o.put("pay_type", "货到付款");
			return Backend.obj("code", 1000, "msg", "下单成功", "data", "true");
		});
		s.on(b, "Mall/GetUserOrderList", r -> {
			int uid = Shop.uid(r);
			String type = r.s("type");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject o : s.orders.values())
				if (o.optInt("user_id") == uid && o.optInt("state") != 0
						&& (type.isEmpty() || "0".equals(type) || type.equals(String.valueOf(o.optInt("state")))))
					l.add(o);
			l.sort((x, y) -> Long.compare(y.optLong("created"), x.optLong("created")));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : Shop.page(r, l))
				out.add(s.orderOut(r, o));
			return Backend.ok(Backend.obj("totalNum", l.size(), "list", Shop.arr(out)));
		});
		s.on(b, "Mall/EditOrderShippingStatus", r -> {
			JSONObject o = s.order(r.s("order_id"));
			if (o == null)
				return Backend.fail(1001, "订单不存在");
			if (o.optInt("state") != 20 && o.optInt("state") != 30)
				return Backend.fail(1001, "订单当前状态不能确认收货");
			o.put("state", 40);
			o.put("received", System.currentTimeMillis());
			return Backend.obj("code", 1000, "msg", "确认收货成功", "data", "true");
		});
		s.on(b, "Mall/OrderComment", r -> {
			JSONObject o = s.order(r.s("order_id"));
			if (o == null)
				o = s.order(r.s("order_code"));
			int uid = Shop.uid(r);
			if (o == null || o.optInt("user_id") != uid)
				return Backend.fail(1001, "订单不存在");
			if (r.s("comment").isEmpty())
				return Backend.fail(1001, "评论内容不能为空！");
			if ("True".equals(o.optString("IsCommented")))
				return Backend.fail(1001, "该订单已评论");
			if (o.optInt("state") != 40)
				return Backend.fail(1001, "订单完成后才能评论");
			o.put("IsCommented", "True");
			b.state.orderComments.add(Backend.obj("OrderNo", o.optString("code"), "OrderID", o.optInt("id"), "Comment",
					r.s("comment"), "CommentLevel", Math.max(0, Math.min(5, r.i("commentLevel"))), "CreateTime",
					Shop.now(), "AppendComment", "", "AppendTime", "", "Reply", "", "user_id", uid));
			return Backend.obj("code", 1000, "msg", "评论成功", "data", "true");
		});
		s.on(b, "User/GetUserCoupon", r -> {
			int uid = Shop.uid(r);
			if (b.state.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			String type = r.s("coupontype").isEmpty() ? "a" : r.s("coupontype"), trade = r.s("tradetype");
			JSONArray l = new JSONArray();
			for (JSONObject c : s.coupons(uid)) {
				boolean used = c.optBoolean("used"), exp = s.expired(c);
				String ct = c.optString("TradeType");
				boolean pick = "u".equals(type) ? used
						: "e".equals(type) ? !used && exp
								: !used && !exp && (ct.isEmpty() || trade.isEmpty() || ct.equals(trade));
				if (pick)
					l.put(Backend.obj("CouponID", c.optString("CouponID"), "CouponName", c.optString("CouponName"),
							"Amount", c.optDouble("Amount"), "MinOrderAmount", c.optDouble("MinOrderAmount"), "Available",
							!used && !exp, "IsUsed", used ? "True" : "False", "Expired", exp ? "1" : "0", "Note",
							c.optString("Note"), "StartDate", c.optString("StartDate"), "EndDate",
							c.optString("EndDate"), "TradeType", ct));
			}
			return Backend.ok(l);
		});
		s.on(b, "User/GetCustomerVIPCard", r -> {
			int uid = Shop.uid(r);
			if (b.state.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			JSONArray l = new JSONArray();
			for (JSONObject c : s.cards(uid))
				if (c.optString("CustomerTo").isEmpty())
					l.put(Shop.cardOut(r, c));
			return Backend.ok(l);
		});
		s.on(b, "User/GetVIPCardPresentHistory", r -> {
			int uid = Shop.uid(r);
			if (b.state.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			boolean sent = !"r".equals(r.s("type"));
			JSONArray l = new JSONArray();
			for (JSONObject c : s.cards(uid))
				if (!c.optString(sent ? "CustomerTo" : "CustomerFrom").isEmpty())
					l.put(Shop.cardOut(r, c));
			return Backend.ok(l);
		});
	}

	/** CreateCommonOrder (data {OrderNo, OrderTotal, ...}) and CreateDirectOrder (data = order id). */
	static JSONObject create(Backend b, Shop s, Req r, boolean common) throws Exception {
		int uid = Shop.uid(r);
		if (b.state.user(uid) == null)
			return Backend.fail(1001, "请先登录");
		String[] ids = r.s("goods_id_list").split(","), nums = r.s("goods_num_list").split(",");
		List<int[]> lines = new ArrayList<>();
		long now = System.currentTimeMillis();
		double sum = 0;
		for (int i = 0; i < ids.length; i++) {
			JSONObject g = ids[i].trim().matches("\\d+") ? s.good(Integer.parseInt(ids[i].trim())) : null;
			int n = i < nums.length && nums[i].trim().matches("\\d+") ? Integer.parseInt(nums[i].trim()) : 0;
			if (g == null || g.optString("kind").equals("point") || g.optString("kind").equals("try")
					|| g.optString("kind").equals("free"))
				return Backend.fail(1001, "商品不存在或已下架");
			String name = g.optString("name");
			if (n <= 0)
				return Backend.fail(1001, "请选择" + name + "的数量");
			if (n > g.optInt("StockQuantity"))
				return Backend.fail(1001, name + "库存不足");
			int max = g.optInt("MaximumOrder", 0);
			if (max > 0 && n > max)
				return Backend.fail(1001, name + "每单限购" + max + "份");
			if (s.isFlash(g) && (now < s.saleStart(g) || now > s.saleEnd(g)))
				return Backend.fail(1001, name + (now < s.saleStart(g) ? "抢购尚未开始" : "抢购已结束"));
			lines.add(new int[] { g.optInt("id"), n });
			sum += Shop.num(g.optString("price")) * n;
		}
		if (lines.isEmpty())
			return Backend.fail(1001, "请选择商品");
		String postType = r.s("post_type"), discountType = r.s("DiscountType");
		double discount = 0;
		JSONObject card = null, coupon = null;
		if (common && "VIP".equals(discountType)) {
			for (JSONObject c : s.cards(uid))
				if (c.optString("ID").equals(r.s("VIPCardID")) && c.optInt("CardFlag") == 1
						&& c.optString("CustomerTo").isEmpty())
					card = c;
			if (card == null)
				return Backend.fail(1001, "会员卡不可用");
			if (card.optInt("UseTimes") <= 0)
				return Backend.fail(1001, "身份卡已达到使用上限");
			discount = sum * (1 - card.optDouble("DiscountRate", 1));
		} else if (common && "Coupon".equals(discountType) && !r.s("CouponID").isEmpty()
				&& !"NULL".equalsIgnoreCase(r.s("CouponID"))) {
			coupon = s.coupon(uid, r.s("CouponID"));
			if (coupon == null || coupon.optBoolean("used") || s.expired(coupon))
				return Backend.fail(1001, "优惠券不可用");
			if (coupon.optDouble("MinOrderAmount") > sum + 1e-9)
				return Backend.fail(1001, "订单金额未满" + Shop.money(coupon.optDouble("MinOrderAmount")) + "元，不能使用该优惠券");
			discount = Math.min(sum, coupon.optDouble("Amount"));
		}
		double fee = 0;
		int shop = r.i("ExtractingShopId") != 0 ? r.i("ExtractingShopId") : r.i("storeid");
		List<JSONObject> post = postinfo(b, shop);
		for (JSONObject p : post)
			if (postType.contains("送货上门") && "送货上门".equals(p.optString("name"))
					&& sum < Shop.num(p.optString("freedeliverfeebase")))
				fee = Shop.num(p.optString("deliverFee"));
		if (!post.isEmpty() && Boolean.parseBoolean(post.get(0).optString("UseMinOrder"))
				&& sum < Shop.num(post.get(0).optString("MinOrderAmount")))
			fee += Shop.num(post.get(0).optString("AdditionalAmount"));
		JSONObject o = s.newOrder(uid, lines, postType, shop, r.i("addressId"), r.s("DeliveryTime"));
		double total = Math.round((Math.max(0, sum - discount) + fee) * 100) / 100.0;
		o.put("discount", discount);
		o.put("fee", fee);
		o.put("total", total);
		o.put("note", r.s("ordernote"));
		if (card != null) {
			card.put("UseTimes", card.optInt("UseTimes") - 1);
			o.put("cardId", card.optInt("ID"));
		}
		if (coupon != null) {
			coupon.put("used", true);
			o.put("couponId", coupon.optString("CouponID"));
		}
		for (int[] l : lines) {
			JSONObject g = s.good(l[0]);
			g.put("StockQuantity", g.optInt("StockQuantity") - l[1]);
			g.put("SalesCount", g.optInt("SalesCount") + l[1]);
		}
		if (!common)
			return Backend.ok(String.valueOf(o.optInt("id")));
		return Backend.ok(Backend.obj("OrderNo", o.optString("code"), "OrderTotal", Shop.money(total), "OrderID",
				o.optInt("id"), "order_id", String.valueOf(o.optInt("id")), "order_code", o.optString("code"),
				"DiscountAmount", Shop.money(discount), "postDeliverFee", Shop.money(fee)));
	}

	/** The delivery options of a store: its own entries (mch_id), else the entries without mch_id. */
	static List<JSONObject> postinfo(Backend b, int shop) {
		List<JSONObject> own = new ArrayList<>(), all = new ArrayList<>();
		for (JSONObject p : Shop.list(b.state.seed, "postinfo"))
			if (!p.has("mch_id"))
				all.add(p);
			else if (p.optInt("mch_id") == shop)
				own.add(p);
		return own.isEmpty() ? all : own;
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
			sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
