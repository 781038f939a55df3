// Part of the backend stand-in: stands in for the SMS / voice-code REST gateway of Constant.CODE_URL
// ("/2013-12-26/Accounts/<sid>/SMS/TemplateSMS" and ".../Calls/VoiceVerify"); keeps the last code sent to each
// phone so a run can read it, and answers like the gateway.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import org.json.JSONArray;

/**
 * Only records each phone's last code for lastCode and answers success; nothing is sent, and the
 * account in the path is never checked, unlike the real gateway.
 */
public final class SmsGateway {
	private SmsGateway() {
	}

	static void register(Backend b) {
		b.routePrefix("/2013-12-26/Accounts/", r -> {
			boolean voice = r.path.endsWith("/Calls/VoiceVerify");
			if (!voice && !r.path.endsWith("/SMS/TemplateSMS"))
				return Backend.obj("statusCode", "111100", "statusMsg", "请求地址错误");
			String to = r.s("to");
			String code = voice ? r.s("verifyCode") : "";
			JSONArray datas = r.p.optJSONArray("datas");
			if (!voice && datas != null && datas.length() > 0)
				code = datas.optString(0);
			if (to.isEmpty())
				return Backend.obj("statusCode", "112300", "statusMsg", "接收号码为空");
			if (code.isEmpty())
				return Backend.obj("statusCode", "112310", "statusMsg", "验证码为空");
			synchronized (b.state) {
				for (String phone : to.split(","))
					b.state.smsSent.put(phone.trim(), code);
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			String created = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			return voice
					? Backend.obj("statusCode", "000000", "statusMsg", "成功", "VoiceVerify",
							Backend.obj("callSid", sid, "dateCreated", created))
					: Backend.obj("statusCode", "000000", "statusMsg", "成功", "TemplateSMS",
							Backend.obj("smsMessageSid", sid, "dateCreated", created));
		});
	}

	/** The last code the running stand-in sent to the phone (by the gateway or a backend code call), or null. */
	public static String lastCode(String phone) {
		Backend b = Backend.current();
		return b == null ? null : b.state.lastCode(phone);
	}
}
