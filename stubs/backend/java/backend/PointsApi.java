// Part of the backend stand-in: the points mall: categories, point goods, exchanging goods for the user's
// RewardPoints (kept in the State users map) and the user's exchange history.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class PointsApi {
	private PointsApi() {
	}

	static void register(Backend b) {
		Shop s = Shop.of(b);
		s.on(b, "Mall/GetRewardPointCategory", r -> {
			JSONArray l = new JSONArray();
			for (JSONObject c : Shop.list(b.state.seed, "pointcategories"))
				l.put(Backend.obj("id", c.optString("id"), "Id", c.optString("id"), "name", c.optString("name"), "Name",
						c.optString("name")));
			return Backend.ok(l);
		});
		s.on(b, "Mall/GetPointGoodsListByCategory", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : s.kind("point"))
				if (r.s("categoryId").isEmpty() || g.optString("CategoryId").equals(r.s("categoryId"))) {
					JSONObject o = s.item(r, g);
					o.put("num", String.valueOf(g.optInt("StockQuantity")));
					l.add(o);
				}
			return GoodsApi.list(r, l);
		});
		s.on(b, "Mall/RewardPointExchange", r -> {
			int uid = Shop.uid(r), count = r.i("productCount");
			JSONObject u = b.state.user(uid);
			if (u == null)
				return Backend.fail(1001, "请先登录");
			JSONObject g = s.good(r.i("productId"));
			if (g == null || !"point".equals(g.optString("kind")))
				return Backend.fail(1001, "该商品不能兑换");
			if (count <= 0)
				return Backend.fail(1001, "请选择兑换数量");
			if (count > g.optInt("StockQuantity"))
				return Backend.fail(1001, "库存不足，兑换失败");
			int cost = (int) Math.round(Shop.num(g.optString("ExchangePoint")) * count);
			synchronized (b.state) {
				int points = u.optInt("RewardPoints");
				if (points < cost)
					return Backend.fail(1001, "积分不足，兑换失败");
				u.put("RewardPoints", points - cost);
			}
			g.put("StockQuantity", g.optInt("StockQuantity") - count);
			int id = b.state.nextId("exchange");
			JSONObject shop = b.state.store(r.i("extShop_id"));
			s.exchanges.add(0, Backend.obj("exchange_id", String.valueOf(id), "exchange_no",
					"DH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "note",
					shop == null ? "" : "自提点：" + shop.optString("title"), "createDate", Shop.now(), "posttype",
					r.s("posttype").isEmpty() ? "门店自提" : r.s("posttype"), "order_no", "", "qty",
					String.valueOf(count), "usedpoints", String.valueOf(cost), "productId", g.optInt("id"), "user_id",
					uid));
			return Backend.obj("code", 1000, "msg", "兑换成功", "data", "true");
		});
		s.on(b, "Mall/GetUserRewardPointExchangeList", r -> {
			int uid = Shop.uid(r);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject e : s.exchanges)
				if (e.optInt("user_id") == uid) {
					JSONObject o = Shop.copy(e);
					JSONObject g = s.good(e.optInt("productId"));
					o.put("order_no", e.optString("exchange_no"));
					o.put("product", g == null ? "null"
							: Backend.obj("name", g.optString("name"), "img", Shop.firstImg(r, g), "integral",
									g.optString("integral"), "ExchangePoint", g.optString("ExchangePoint")));
					l.add(o);
				}
			return GoodsApi.list(r, l);
		});
	}
}
