// Part of the backend stand-in: Mall/GetAppConfig (splash/guide/index/activity images, AutoLocate) from the seed's config.
package backend;

import org.json.JSONObject;

final class ConfigApi {
	private ConfigApi() {
	}

	static void register(Backend b) {
		b.route("Mall/GetAppConfig", r -> {
			JSONObject c = b.state.seed.optJSONObject("config");
			c = c == null ? new JSONObject() : c;
			JSONObject d = new JSONObject();
			d.put("StepByStepImgs", imgs(r, c.optString("StepByStepImgs")));
			d.put("IndexImg", imgs(r, c.optString("IndexImg")));
			d.put("ActivityImgs", imgs(r, c.optString("ActivityImgs")));
			d.put("AutoLocate", c.optString("AutoLocate", "0"));
			return Backend.ok(d);
		});
	}

	/** "a,b" (image names) → "<base>/img/a.png,<base>/img/b.png". */
	static String imgs(Req r, String names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names.split(",")) {
			if (n.trim().isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append(',');
			sb.append(r.base()).append("/img/").append(n.trim()).append(".png");
		}
		return sb.toString();
	}
}
