// Part of the backend stand-in: one request as handlers see it, with every parameter (JSON body, form fields,
// multipart text parts, query string, and the inner object of a "data" wrapper field) merged into p.
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public class Req {
	public final String path;
	public final String method;
	public final Headers headers;
	public final String body;
	public final JSONObject p = new JSONObject();

	Req(HttpExchange ex) throws IOException, JSONException {
		path = ex.getRequestURI().getPath();
		method = ex.getRequestMethod();
		headers = ex.getRequestHeaders();
		byte[] raw = ex.getRequestBody().readAllBytes();
		body = new String(raw, StandardCharsets.UTF_8);
		String type = headers.getFirst("Content-Type");
		type = type == null ? "" : type;
		form(ex.getRequestURI().getRawQuery());
		String t = body.trim();
		if (t.startsWith("{")) {
			try {
				JSONObject j = new JSONObject(t);
				for (String k : j.keySet())
					p.put(k, j.get(k));
			} catch (Exception ignored) {
				// not JSON after all
			}
		} else if (type.startsWith("multipart/")) {
			multipart(raw, type);
		} else if (!t.isEmpty()) {
			form(t);
		}
		Object d = p.opt("data");
		JSONObject wrap = null;
		if (d instanceof JSONObject)
			wrap = (JSONObject) d;
		else if (d instanceof String && ((String) d).trim().startsWith("{")) {
			try {
				wrap = new JSONObject(((String) d).trim());
			} catch (Exception ignored) {
				// plain text field
			}
		}
		if (wrap != null && wrap.opt("data") instanceof JSONObject) {
			JSONObject in = wrap.getJSONObject("data");
			for (String k : in.keySet())
				p.put(k, in.get(k));
		}
	}

	private void form(String q) throws JSONException {
		if (q == null || q.isEmpty())
			return;
		for (String pair : q.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(dec(k), dec(v));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(byte[] raw, String type) throws JSONException {
		int bi = type.indexOf("boundary=");
		if (bi < 0)
			return;
		String boundary = type.substring(bi + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0)
			boundary = boundary.substring(0, semi);
		String all = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0)
				continue;
			String head = part.substring(0, he);
			if (head.contains("filename="))
				continue;
			int ni = head.indexOf("name=\"");
			if (ni < 0)
				continue;
			String name = head.substring(ni + 6, head.indexOf('"', ni + 6));
			String val = part.substring(he + 4);
			if (val.endsWith("\r\n"))
				val = val.substring(0, val.length() - 2);
			p.put(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	/** optString, trimmed. */
	public String s(String k) {
		Object v = p.opt(k);
		return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
	}

	/** Integer parameter, 0 when absent, blank or not a number. */
	public int i(String k) {
		String v = s(k);
		if (v.isEmpty())
			return 0;
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(v);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/** The URL the client used, for image links. */
	public String base() {
		String host = headers.getFirst("Host");
		if (host == null || host.isEmpty()) {
			Backend b = Backend.current();
			return b != null ? b.url() : "http://127.0.0.1";
		}
		return "http://" + host;
	}
}
