// Part of the backend stand-in: accounts — register, password and check-code login, codes for the forgot-password
// and change-phone paths, profile and head image, daily sign-in, system messages, the user's order comments,
// share rewards, feedback, the customer-service page, guest start, and the dead update/ad calls.
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

final class UserApi {
	private static final Random RANDOM = new Random();

	private UserApi() {
	}

	static void register(Backend b) {
		State st = b.state;
		b.route("User/Login", r -> login(r, st, false));
		b.route("User/login", r -> login(r, st, true));
		b.route("User/SendCheckCode", r -> {
			String phone = r.s("phone");
			if (!phoneOk(phone))
				return Backend.fail(1001, "请输入正确的手机号");
			String code = sendCode(st, phone);
			synchronized (st) {
				st.codes.put("invite:" + phone, r.s("InvitedBy"));
				st.codes.put("device:" + phone, r.s("deviceCode"));
			}
			return Backend.obj("code", 1000, "msg", "验证码已发送", "data", code);
		});
		b.route("User/LoginByCheckCode", r -> {
			String phone = r.s("phone");
			synchronized (st) { // the code is good only on the device it was sent for
				if (!r.s("deviceCode").equals(st.codes.get("device:" + phone)))
					return Backend.fail(1001, "验证码与设备不符，请重新获取");
			}
			if (!takeCode(st, phone, r.s("checkCode")))
				return Backend.fail(1001, "验证码错误");
			JSONObject u = st.userByPhone(phone);
			if (u == null) {
				String invite;
				synchronized (st) {
					invite = st.codes.remove("invite:" + phone);
				}
				u = newUser(st, phone, "", "用户" + phone.substring(phone.length() - 4), invite);
			}
			return loggedIn(r, st, u);
		});
		b.route("User/GetCode", r -> {
			String phone = r.s("phone");
			if (st.userByPhone(phone) == null)
				return Backend.fail(1103, "该手机号未注册");
			sendCode(st, phone);
			return Backend.ok(null);
		});
		b.route("User/passwordRecover", r -> {
			String phone = r.s("phone");
			if (!r.s("old_phone").isEmpty()) {
				if (st.userByPhone(r.s("old_phone")) == null)
					return Backend.fail(1103, "原手机号未注册");
				if (!phoneOk(phone))
					return Backend.fail(1001, "请输入正确的手机号");
				if (st.userByPhone(phone) != null)
					return Backend.fail(1002, "该手机号已注册");
			} else if (st.userByPhone(phone) == null)
				return Backend.fail(1103, "该手机号未注册");
			sendCode(st, phone);
			return Backend.ok(null);
		});
		b.route("User/RegisterOne", r -> {
			String phone = r.s("phone");
			if (r.p.has("validation_code")) {
				if (!takeCode(st, phone, r.s("validation_code")))
					return Backend.fail(1001, "验证码错误");
				if (!r.s("old_phone").isEmpty()) {
					JSONObject u = st.userByPhone(r.s("old_phone"));
					if (u == null)
						return Backend.fail(1103, "原手机号未注册");
					if (st.userByPhone(phone) != null)
						return Backend.fail(1002, "该手机号已注册");
					synchronized (st) {
						u.put("phone", phone);
					}
					return Backend.obj("code", 1000, "msg", "手机号码修改成功", "data", null);
				}
				if (st.userByPhone(phone) == null)
					return Backend.fail(1103, "该手机号未注册");
				synchronized (st) {
					st.codes.put("verified:" + phone, "1");
				}
				return Backend.obj("code", 1000, "msg", "验证成功", "data", null);
			}
			if (!phoneOk(phone))
				return Backend.fail(1001, "请输入正确的手机号");
			if (r.s("nickname").isEmpty())
				return Backend.fail(1001, "昵称不能为空");
			if (r.s("password").isEmpty())
				return Backend.fail(1001, "密码不能为空");
			if (!r.s("password").equals(r.s("confirm_password")))
				return Backend.fail(1001, "两次输入的密码不一致");
			synchronized (st) {
				if (st.userByPhone(phone) != null)
					return Backend.fail(1002, "该手机号已注册");
				JSONObject u = newUser(st, phone, r.s("password"), r.s("nickname"), r.s("InvitedBy"));
				return Backend.obj("code", 1000, "msg", "注册成功", "data", Backend.obj("id", u.optInt("id")));
			}
		});
		b.route("User/ValidateCode", r -> {
			JSONObject u = st.userByPhone(r.s("phone"));
			if (u == null)
				return Backend.fail(1103, "该手机号未注册");
			if (r.s("password").isEmpty())
				return Backend.fail(1001, "密码不能为空");
			synchronized (st) {
				if (st.codes.remove("verified:" + r.s("phone")) == null)
					return Backend.fail(1001, "请先验证手机号");
				u.put("password", r.s("password"));
			}
			return Backend.obj("code", 1000, "msg", "密码已重置，请重新登录", "data", null);
		});
		b.route("User/GetUserInfo", r -> {
			JSONObject u = st.user(r.i("user_id"));
			if (u == null)
				return Backend.fail(1001, "用户不存在");
			int coupons = couponCount(b, u.optInt("id")); // (the shop's lock is never taken inside the state's)
			synchronized (st) {
				JSONObject d = account(st, u, coupons);
				d.put("birthday", u.optString("birthday"));
				d.put("sex", u.optString("sex", "1"));
				d.put("phone", u.optString("phone"));
				d.put("nickname", u.optString("nickname"));
				d.put("city", u.optString("city"));
				d.put("user_id", String.valueOf(u.optInt("id")));
				d.put("email", u.optString("email"));
				d.put("photo", photo(r, u));
				d.put("introduction", u.optString("introduction"));
				return Backend.ok(d);
			}
		});
		b.route("User/UpdateUserInfo", r -> {
			JSONObject u = st.user(r.i("user_id"));
			if (u == null)
				return Backend.fail(1001, "用户不存在");
			synchronized (st) {
				for (String k : new String[] { "nickname", "sex", "birthday", "city", "email", "introduction" }) {
					if (!r.p.has(k))
						continue;
					String v = r.s(k);
					if (k.equals("nickname") && v.isEmpty())
						return Backend.fail(1001, "昵称不能为空");
					if (k.equals("sex") && !v.equals("1") && !v.equals("2"))
						return Backend.fail(1001, "性别不正确");
					if (k.equals("email") && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
						return Backend.fail(1001, "邮箱格式不正确");
					if (k.equals("birthday") && !v.matches("\\d+")) {
						try {
							v = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(v).getTime());
						} catch (Exception e) {
							return Backend.fail(1001, "生日格式不正确");
						}
					}
					u.put(k, v);
					return Backend.obj("code", 1000, "msg", "修改成功", "data", null);
				}
			}
			return Backend.fail(1001, "没有要修改的内容");
		});
		b.route("User/UpdatePwd", r -> {
			JSONObject u = st.user(r.i("user_id"));
			if (u == null)
				return Backend.fail(1001, "用户不存在");
			synchronized (st) {
				if (!u.optString("password").equals(r.s("oldpassword")))
					return Backend.fail(1001, "原密码错误");
				if (r.s("password").isEmpty())
					return Backend.fail(1001, "新密码不能为空");
				u.put("password", r.s("password"));
			}
			return Backend.obj("code", 1000, "msg", "密码修改成功，请重新登录", "data", null);
		});
		b.route("User/save_headimg", r -> {
			JSONObject u = st.user(r.i("user_id"));
			if (u == null)
				return Backend.fail(1001, "用户不存在");
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(r.s("img").getBytes(StandardCharsets.US_ASCII));
			} catch (IllegalArgumentException e) {
				return Backend.fail(1001, "图片格式不正确");
			}
			if (img.length == 0)
				return Backend.fail(1001, "图片不能为空");
			String name = "head_" + u.optInt("id") + "_" + st.nextId("headimg");
			st.putImage(name, img);
			synchronized (st) {
				u.put("photo", name);
			}
			return Backend.obj("code", 1000, "msg", "头像上传成功", "data", Backend.obj("photo", photo(r, u)));
		});
		b.route("User/Sign", r -> {
			JSONObject u = st.user(r.i("user_id"));
			if (u == null)
				return Backend.fail(1001, "请先登录");
			int coupons = couponCount(b, u.optInt("id"));
			synchronized (st) {
				if (signedToday(u))
					return Backend.fail(1001, "今天已经签到过了");
				JSONObject c = config(st);
				int points = c.optInt("signPoints", 5);
				u.put("SignDate", today());
				u.put("IsSigned", 1);
				u.put("RewardPoints", u.optInt("RewardPoints") + points);
				u.put("Experience", u.optInt("Experience") + c.optInt("signExperience", 10));
				JSONObject d = account(st, u, coupons);
				d.put("NewRewardPoints", String.valueOf(points));
				return Backend.obj("code", 1000, "msg", "签到成功", "data", d);
			}
		});
		b.route("User/GetSysMsg", r -> {
			String since = r.s("startDate").replace('/', '-');
			List<JSONObject> l = new ArrayList<>();
			synchronized (st) {
				for (JSONObject m : st.sysMsgs)
					if (since.isEmpty() || m.optString("msgTime").compareTo(since) > 0)
						l.add(m);
			}
			l.sort(Comparator.comparing(m -> m.optString("msgTime")));
			return Backend.ok(new JSONArray(l));
		});
		b.route("User/GetUserOrderComment", r -> {
			int uid = r.i("user_id");
			if (st.user(uid) == null)
				return Backend.fail(1001, "用户不存在");
			List<JSONObject> mine = new ArrayList<>();
			synchronized (st.orderComments) {
				for (JSONObject c : st.orderComments)
					if (c.optInt("user_id") == uid)
						mine.add(c);
			}
			mine.sort(Comparator.comparing((JSONObject c) -> c.optString("CreateTime")).reversed());
			int from = Math.max(0, r.i("start")), limit = r.i("limit") > 0 ? r.i("limit") : mine.size();
			JSONArray out = new JSONArray();
			for (int i = from; i < mine.size() && i < from + limit; i++) {
				JSONObject c = mine.get(i);
				Object reply = c.opt("Reply");
				out.put(Backend.obj("OrderNo", c.optString("OrderNo"), "OrderID", c.optString("OrderID"), "Comment",
						c.optString("Comment"), "CommentLevel", c.optString("CommentLevel"), "CreateTime",
						c.optString("CreateTime"), "AppendComment", c.optString("AppendComment"), "AppendTime",
						c.optString("AppendTime"), "Reply", reply instanceof JSONObject ? reply : "null"));
			}
			return Backend.ok(out);
		});
		b.route("User/RewardForShare", r -> {
			JSONObject u = st.user(r.i("user_id"));
			if (u == null)
				return Backend.fail(1001, "请先登录");
			String key = u.optInt("id") + "|" + r.s("eid") + "|" + r.s("type");
			synchronized (st) {
				if (st.shareRewards.containsKey(key))
					return Backend.fail(1001, "您已领取过本次分享奖励");
				st.shareRewards.put(key, true);
				int points = config(st).optInt("sharePoints", 10);
				u.put("RewardPoints", u.optInt("RewardPoints") + points);
				return Backend.obj("code", 1000, "msg", "分享成功，获得" + points + "积分", "data",
						Backend.obj("RewardPoints", u.optInt("RewardPoints")));
			}
		});
		b.route("Mall/SysComment", r -> {
			if (r.s("comment").isEmpty())
				return Backend.fail(1001, "评论内容不能为空！");
			synchronized (st) {
				st.feedback.add(Backend.obj("user_id", r.i("user_id"), "comment", r.s("comment"), "commentLevel",
						r.i("commentLevel"), "time", now()));
			}
			return Backend.obj("code", 1000, "msg", "感谢您的宝贵意见", "data", null);
		});
		b.route("Mall/GetKeFu", r -> Backend.ok(Backend.obj("content", r.base() + "/page/kefu.html")));
		b.routePrefix("/page/kefu.html", r -> new Backend.Raw("text/html;charset=UTF-8",
				config(st).optString("kefu").getBytes(StandardCharsets.UTF_8)));
		b.route("System/noLogin", r -> Backend.obj("code", 1000, "msg", "success", "data", null));
		b.route("User/getNewPackage", r -> Backend.ok("1")); // "1": no newer package
		b.route("Index/getAllpic", r -> {
			JSONArray out = new JSONArray();
			int i = 0;
			for (String n : config(st).optString("ActivityImgs").split(","))
				if (!n.isBlank())
					out.put(Backend.obj("id", ++i, "img", r.base() + "/img/" + n.trim() + ".png", "type", r.i("type"),
							"url", "", "name", n.trim()));
			return Backend.ok(out);
		});
	}

	private static JSONObject login(Req r, State st, boolean topLevelId) throws Exception {
		JSONObject u = st.userByPhone(r.s("phone"));
		if (u == null)
			return Backend.fail(1001, "该手机号未注册");
		if (u.optString("password").isEmpty() || !u.optString("password").equals(r.s("password")))
			return Backend.fail(1001, "密码错误");
		JSONObject out = loggedIn(r, st, u);
		if (topLevelId)
			out.put("id", String.valueOf(u.optInt("id")));
		return out;
	}

	/** The login answer (read by LoginManager.doLogin and MessageActivity). */
	private static JSONObject loggedIn(Req r, State st, JSONObject u) throws Exception {
		synchronized (st) {
			String last = u.optString("last_login_time", now());
			u.put("last_login_time", now());
			JSONObject d = Backend.obj("birthday", u.optString("birthday"), "password", u.optString("password"),
					"InvitationCode", u.optString("InvitationCode"), "sex", u.optString("sex", "1"), "phone",
					u.optString("phone"), "role_id", "1", "status", "1", "last_login_time", last, "nickname",
					u.optString("nickname"), "reg_time", u.optString("reg_time"), "score",
					String.valueOf(u.optInt("RewardPoints")), "push", "1", "city", u.optString("city"), "id",
					String.valueOf(u.optInt("id")), "email", u.optString("email"), "head_img", photo(r, u),
					"introduction", u.optString("introduction"), "circle_id", "0");
			return Backend.obj("code", 1000, "msg", "登录成功", "data", d);
		}
	}

	private static JSONObject newUser(State st, String phone, String password, String nickname, String invitedBy)
			throws Exception {
		synchronized (st) {
			int id = st.nextId("user");
			JSONObject u = Backend.obj("id", id, "phone", phone, "password", password, "nickname", nickname, "sex", "1",
					"birthday", "", "city", "", "email", "", "photo", "", "RewardPoints", 0, "Experience", 0, "IsSigned", 0,
					"LevelName", "", "InvitationCode", String.format("GF%04d", id), "CouponNum", "0", "reg_time", now(),
					"introduction", "", "InvitedBy", invitedBy == null ? "" : invitedBy);
			st.users.put(id, u);
			return u;
		}
	}

	/** The account figures (GetUserInfo and Sign): level, rank, points, coupons, signed today. */
	private static JSONObject account(State st, JSONObject u, int coupons) throws Exception {
		int exp = u.optInt("Experience");
		String level = "";
		int full = exp;
		JSONArray levels = config(st).optJSONArray("levels");
		for (int i = 0; levels != null && i < levels.length(); i++) {
			JSONObject l = levels.getJSONObject(i);
			if (exp >= l.optInt("min")) {
				level = l.optString("name");
				full = i + 1 < levels.length() ? levels.getJSONObject(i + 1).optInt("min") : Math.max(exp, l.optInt("min"));
			}
		}
		int rank = 1;
		for (JSONObject o : st.users.values())
			if (o.optInt("Experience") > exp)
				rank++;
		int signed = signedToday(u) ? 1 : 0;
		u.put("IsSigned", signed);
		u.put("LevelName", level);
		u.put("CouponNum", String.valueOf(coupons));
		return Backend.obj("Experience", String.valueOf(exp), "CouponNum", String.valueOf(coupons), "ExperienceNo",
				String.valueOf(rank), "FullExperience", String.valueOf(full), "InvitationCode",
				u.optString("InvitationCode"), "LevelName", level, "IsSigned", String.valueOf(signed), "RewardPoints",
				String.valueOf(u.optInt("RewardPoints")));
	}

	/** Usable coupons, as the order module keeps them. */
	private static int couponCount(Backend b, int uid) {
		Shop s = Shop.of(b);
		synchronized (s) {
			int n = 0;
			for (JSONObject c : s.coupons(uid))
				if (!c.optBoolean("used") && !s.expired(c))
					n++;
			return n;
		}
	}

	static String photo(Req r, JSONObject u) {
		String p = u.optString("photo");
		if (p.startsWith("http"))
			return p;
		return r.base() + "/img/" + (p.isEmpty() ? "avatar_default" : p) + ".png";
	}

	/** A fresh 4-digit code for the phone, kept for checking and as the text "sent" to it. */
	static String sendCode(State st, String phone) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		synchronized (st) {
			st.codes.put(phone, code);
			st.smsSent.put(phone, code);
		}
		return code;
	}

	private static boolean takeCode(State st, String phone, String code) {
		synchronized (st) {
			String kept = st.codes.get(phone);
			if (kept == null || code.isEmpty() || !kept.equals(code))
				return false;
			st.codes.remove(phone);
			return true;
		}
	}

	static boolean phoneOk(String phone) {
		return phone.matches("1\\d{10}");
	}

	private static boolean signedToday(JSONObject u) {
		return today().equals(u.optString("SignDate"));
	}

	private static JSONObject config(State st) {
		JSONObject c = st.seed.optJSONObject("config");
		return c == null ? new JSONObject() : c;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
