// Part of the backend stand-in: try-eat ("试吃") and free-get ("免费领") goods: their detail, likes,
// applications (one per user and goods) and the user's application list.
package backend;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

final class TryEatApi {
	private TryEatApi() {
	}

	static void register(Backend b) {
		Shop s = Shop.of(b);
		s.on(b, "Mall/GetSCGoodsInfo", r -> info(s, r, "try"));
		s.on(b, "Mall/GetMFLGoodsInfo", r -> info(s, r, "free"));
		s.on(b, "Mall/likeGoods", r -> {
			int uid = Shop.uid(r), gid = r.i("goods_id");
			if (b.state.user(uid) == null)
				return Backend.fail(1001, "请先登录");
			if (s.good(gid) == null)
				return Backend.fail(1001, "商品不存在");
			if (r.i("type") == 1)
				s.likes.add(uid + ":" + gid);
			else
				s.likes.remove(uid + ":" + gid);
			return Backend.obj("code", 1000, "msg", "system ok", "data", "true");
		});
		s.on(b, "User/TryeatApply", r -> apply(b, s, r, r.s("addressid"), r.s("extractingShopId")));
		s.on(b, "User/FreeGoodsApply", r -> apply(b, s, r, r.s("address_id"), r.s("extractingShopId")));
		s.on(b, "User/GetTryeatApplyList", r -> {
			int uid = Shop.uid(r);
			String kind = r.i("type") == 1 ? "free" : "try";
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject a : s.applies) {
				JSONObject g = s.good(a.optInt("goods_id"));
				if (a.optInt("user_id") != uid || g == null || !kind.equals(g.optString("kind")))
					continue;
				String image = Shop.firstImg(r, g);
				l.add(0, Backend.obj("id", a.optInt("id"), "goods_id", g.optInt("id"), "name", g.optString("name"),
						"status", a.optString("status"), "startdate", Shop.fmt(s.t0).substring(0, 10), "enddate",
						Shop.fmt(s.tryEnd(g)).substring(0, 10), "createdate", a.optString("createdate"), "imgPath",
						image, "img", image, "price", g.optString("price"), "integral", g.optString("integral")));
			}
			return GoodsApi.list(r, l);
		});
	}

	static JSONObject info(Shop s, Req r, String kind) throws Exception {
		JSONObject g = s.good(r.i("goods_id"));
		if (g == null || !kind.equals(g.optString("kind")))
			return Backend.fail(1001, "活动商品不存在");
		int uid = Shop.uid(r);
		JSONObject d = GoodsApi.detail(s, r, g);
		d.put("like_num", s.likes.contains(uid + ":" + g.optInt("id")) ? "1" : "0");
		d.put("gzurl", g.optString("gzurl"));
		d.put("totalnum", String.valueOf(s.applied(g.optInt("id"))));
		d.put("enddatetime", Shop.fmt(s.tryEnd(g)));
		return Backend.ok(d);
	}

	static JSONObject apply(Backend b, Shop s, Req r, String address, String shop) throws Exception {
		int uid = Shop.uid(r), gid = r.i("goods_id");
		if (b.state.user(uid) == null)
			return Backend.fail(1001, "请先登录");
		JSONObject g = s.good(gid);
		if (g == null || !("try".equals(g.optString("kind")) || "free".equals(g.optString("kind"))))
			return Backend.fail(1001, "活动商品不存在");
		if (System.currentTimeMillis() > s.tryEnd(g))
			return Backend.fail(1001, "活动已结束");
		for (JSONObject a : s.applies)
			if (a.optInt("user_id") == uid && a.optInt("goods_id") == gid)
				return Backend.fail(1001, "您已经申请过该商品，请勿重复申请");
		s.applies.add(Backend.obj("id", b.state.nextId("apply"), "user_id", uid, "goods_id", gid, "status", "0",
				"createdate", Shop.now(), "address", address, "shop", shop, "postType", r.s("postType")));
		return Backend.obj("code", 1000, "msg", "system ok", "data", "true");
	}
}
