// Part of the backend stand-in: categories, goods lists (category, home, flash sale, free-get, try-eat, search),
// goods detail with comments and recommendations, banners, home tiles, goods comments, price refresh, server cart,
// and the like check of the web pages.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class GoodsApi {
	private GoodsApi() {
	}

	static void register(Backend b) {
		Shop s = Shop.of(b);
		s.on(b, "Mall/GetCategoryByExtShop", r -> {
			JSONArray l = new JSONArray();
			for (JSONObject c : s.categories)
				if (atStore(c, r.s("extShop_id")))
					l.put(Backend.obj("Id", c.optString("Id"), "Name", c.optString("Name"), "ShortDescription",
							c.optString("ShortDescription"), "ChildCategoryList", c.optString("ChildCategoryList"),
							"MaxinumOrder", c.optString("MaxinumOrder", "0"), "OtherProductAccount",
							c.optString("OtherProductAccount", "0"), "CloudPicUrls", Shop.img(r, c.optString("CloudPicUrls")),
							"IsSingleSale", c.optString("IsSingleSale", "0"), "MinProductNum", c.optInt("MinProductNum"),
							"MinProductAmount", c.optDouble("MinProductAmount", 0), "MinProductTypeNum",
							c.optInt("MinProductTypeNum")));
			return Backend.ok(Backend.obj("categoryList", l));
		});
		s.on(b, "Mall/GetGoodsListByCategory", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : s.kind("goods"))
				if (g.optString("CategoryId").equals(r.s("type")) && atStore(s.category(r.s("type")), r.s("ExtractingShopId")))
					l.add(s.item(r, g));
			return list(r, l);
		});
		s.on(b, "Mall/GetGoodsList", r -> {
			int type = r.i("type");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : s.kind(type == 2 ? "free" : type == 5 ? "try" : "goods"))
				if ((type == 2 || type == 5 || (type == 1) == s.isFlash(g))
						&& atStore(s.category(g.optString("CategoryId")), r.s("ExtractingShopId")))
					l.add(s.item(r, g));
			return list(r, l);
		});
		s.on(b, "Mall/SearchGoods", r -> {
			String k = r.s("keyword").toLowerCase();
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : s.kind("goods")) {
				JSONObject c = s.category(g.optString("CategoryId"));
				String text = (g.optString("name") + " " + g.optString("ShortDescription") + " "
						+ (c == null ? "" : c.optString("Name"))).toLowerCase();
				if (text.contains(k) && atStore(c, r.s("ExtractingShopId")))
					l.add(s.item(r, g));
			}
			return list(r, l);
		});
		s.on(b, "Mall/GetGoodsInfo", r -> {
			JSONObject g = s.good(r.i("goods_id"));
			return g == null ? Backend.fail(1001, "商品不存在或已下架") : Backend.ok(detail(s, r, g));
		});
		s.on(b, "Mall/GetBannerList", r -> {
			JSONArray l = new JSONArray();
			for (JSONObject a : Shop.list(b.state.seed, "banners")) {
				String t = a.optString("Target");
				l.put(Backend.obj("ImgUrl", Shop.img(r, a.optString("ImgUrl")), "DisplayOrder",
						a.optString("DisplayOrder"), "BannerName", a.optString("BannerName"), "BannerTip",
						a.optString("BannerTip"), "TargetType", a.optString("TargetType"), "Target",
						t.startsWith("/") ? r.base() + t : t));
			}
			return Backend.ok(l);
		});
		s.on(b, "Mall/GetMiddleList", r -> {
			JSONArray l = new JSONArray();
			for (JSONObject m : Shop.list(b.state.seed, "middle"))
				l.put(Backend.obj("img", Shop.img(r, m.optString("img")), "url", m.optString("url"), "Category",
						m.optString("Category"), "CategoryID", m.optString("CategoryID")));
			return Backend.ok(l);
		});
		s.on(b, "Mall/GetGoodsCommentList", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : s.comments.getOrDefault(r.i("goods_id"), new ArrayList<>()))
				l.add(s.comment(c));
			return list(r, l);
		});
		s.on(b, "Mall/GoodsComment", r -> {
			int gid = r.i("goods_id");
			if (s.good(gid) == null)
				return Backend.fail(1001, "商品不存在");
			if (r.s("content").isEmpty())
				return Backend.fail(1001, "评论内容不能为空");
			int uid = Shop.uid(r);
			if (b.state.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			JSONObject o = s.order(r.s("order_no"));
			if (o == null || o.optInt("user_id") != uid)
				return Backend.fail(1001, "订单不存在");
			int score = Math.max(1, Math.min(5, r.i("score") == 0 ? 5 : r.i("score")));
			s.comments.computeIfAbsent(gid, k -> new ArrayList<>()).add(0,
					Backend.obj("user", s.userName(uid), "user_id", uid, "content", r.s("content"), "score", score,
							"order_no", r.s("order_no"), "time", System.currentTimeMillis()));
			return Backend.obj("code", 1000, "msg", "评论成功", "data", "true");
		});
		s.on(b, "Mall/GetGoodsPriceList", r -> {
			JSONArray l = new JSONArray();
			for (String id : r.s("goods_id").split(",")) {
				JSONObject g = id.trim().matches("\\d+") ? s.good(Integer.parseInt(id.trim())) : null;
				if (g != null)
					l.put(Backend.obj("id", id.trim(), "price", g.optString("price")));
			}
			return Backend.ok(l);
		});
		Backend.Handler cart = r -> {
			JSONObject g = s.good(r.i("goods_id"));
			int uid = Shop.uid(r), n = Math.max(1, r.i("goods_num"));
			if (g == null)
				return Backend.fail(1001, "商品不存在");
			if (b.state.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			Map<Integer, Integer> c = s.carts.computeIfAbsent(uid, k -> new HashMap<>());
			if (c.getOrDefault(g.optInt("id"), 0) + n > g.optInt("StockQuantity"))
				return Backend.fail(1001, "亲，库存不足，我们会加紧备货哦~");
			c.merge(g.optInt("id"), n, Integer::sum);
			return Backend.obj("code", 1000, "msg", "加入购物车成功", "data", "true");
		};
		s.on(b, "Mall/AddGoodsToCart", cart);
		s.on(b, "Mall/addGoodsToCart", cart);
		s.on(b, "TopLife/isHaveBeenLiked", r -> {
			int flag = s.likes.contains(Shop.uid(r) + ":" + r.s("evaluation_id")) ? 1 : 0;
			JSONObject o = Backend.ok(Backend.obj("flag", flag));
			o.put("flag", flag);
			return o;
		});
	}

	/** Whether a category is sold at the store (seed "stores": the stores that have it; absent: every store). */
	static boolean atStore(JSONObject c, String shop) {
		JSONArray at = c == null ? null : c.optJSONArray("stores");
		if (at == null || shop.isEmpty() || shop.equals("-1"))
			return true;
		for (int i = 0; i < at.length(); i++)
			if (at.optString(i).equals(shop))
				return true;
		return false;
	}

	/** {totalNum, list} with the request's start/limit. */
	static JSONObject list(Req r, List<JSONObject> all) {
		return Backend.ok(Backend.obj("totalNum", all.size(), "list", Shop.arr(Shop.page(r, all))));
	}

	/** GetGoodsInfo's data (GoodsDetailModel plus Commentlist and TJGoods_list). */
	static JSONObject detail(Shop s, Req r, JSONObject g) throws Exception {
		int id = g.optInt("id"), uid = Shop.uid(r);
		JSONObject d = s.item(r, g);
		int max = g.optInt("MaximumOrder", 99), stock = g.optInt("StockQuantity");
		String intro = g.optString("intro", g.optString("img").split(",")[0]);
		d.put("id", String.valueOf(id));
		d.put("img", Shop.imgs(r, g.optString("img")));
		d.put("introduction", "<p>" + Shop.img(r, intro) + "</p>");
		d.put("oldprice", Shop.original(g));
		d.put("MaximumOrder", max);
		d.put("OrderMinimumQuantity", 1);
		d.put("OrderMaximumQuantity", max);
		d.put("StockQuantity", stock);
		d.put("IsGroup", g.optString("MemberNum").isEmpty() ? "0" : "1");
		d.put("MaxGroupNum", "0");
		d.put("ifapply", s.applies.stream().anyMatch(a -> a.optInt("goods_id") == id && a.optInt("user_id") == uid)
				? 1 : 0);
		d.put("status", "1");
		JSONArray cl = new JSONArray();
		List<JSONObject> cs = s.comments.getOrDefault(id, new ArrayList<>());
		for (JSONObject c : cs.subList(0, Math.min(3, cs.size())))
			cl.put(s.comment(c));
		d.put("Commentlist", cl);
		JSONArray tj = new JSONArray();
		for (JSONObject o : s.kind(g.optString("kind")))
			if (o.optInt("id") != id && o.optString("CategoryId").equals(g.optString("CategoryId"))
					&& tj.length() < 4)
				tj.put(Backend.obj("id", o.optInt("id"), "name", o.optString("name"), "img", Shop.firstImg(r, o),
						"price", o.optString("price"), "integral", o.optString("integral")));
		d.put("TJGoods_list", tj);
		d.put("goodsList", new JSONArray());
		d.put("attList", g.optJSONArray("attList") == null ? new JSONArray() : g.optJSONArray("attList"));
		return d;
	}
}
