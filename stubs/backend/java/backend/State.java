// Part of the backend stand-in: its whole state, in memory, loaded from the seed file /backend-seed.json
// (users, stores, addresses, codes, messages, images; the goods/order modules keep theirs here too).
package backend;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in memory and is rebuilt from the seed file for each new State, so changes made
 * during a run are lost with it, unlike a stored backend; with no seed file it starts empty.
 */
public class State {
	public final JSONObject seed;
	public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	/** Comments the order module records ({OrderNo, OrderID, Comment, CommentLevel, CreateTime, AppendComment, AppendTime, Reply, user_id}). */
	public final List<JSONObject> orderComments = Collections.synchronizedList(new ArrayList<>());
	final Map<Integer, JSONObject> addressBook = new LinkedHashMap<>();
	final Map<String, Integer> counters = new HashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	/** Check codes handed out, phone → code. */
	final Map<String, String> codes = new HashMap<>();
	/** Texts the SMS gateway stand-in was asked to send, phone → last code. */
	final Map<String, String> smsSent = new HashMap<>();
	final List<JSONObject> sysMsgs = new ArrayList<>();
	final List<JSONObject> feedback = new ArrayList<>();
	final Map<String, Boolean> shareRewards = new HashMap<>();
	private final List<JSONObject> stores = new ArrayList<>();

	public State() {
		seed = load();
		JSONArray us = seed.optJSONArray("users");
		for (int i = 0; us != null && i < us.length(); i++) {
			JSONObject u = us.optJSONObject(i);
			users.put(u.optInt("id"), u);
		}
		JSONArray ss = seed.optJSONArray("stores");
		for (int i = 0; ss != null && i < ss.length(); i++)
			stores.add(ss.optJSONObject(i));
		JSONArray as = seed.optJSONArray("addresses");
		for (int i = 0; as != null && i < as.length(); i++) {
			JSONObject a = as.optJSONObject(i);
			addressBook.put(a.optInt("id"), a);
		}
		JSONArray ms = seed.optJSONArray("sysmsgs");
		long now = System.currentTimeMillis();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; ms != null && i < ms.length(); i++) {
			JSONObject m = ms.optJSONObject(i);
			sysMsgs.add(Backend.obj("msgTitle", m.optString("msgTitle"), "msgContent", m.optString("msgContent"),
					"msgTime", m.has("msgTime") ? m.optString("msgTime") : f.format(new Date(now - m.optLong("daysAgo") * Shop.DAY))));
		}
	}

	private static JSONObject load() {
		try (InputStream in = State.class.getResourceAsStream("/backend-seed.json")) {
			if (in != null)
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			Path f = Path.of("stubs/backend/resources/backend-seed.json");
			if (Files.exists(f))
				return new JSONObject(Files.readString(f));
		} catch (Exception e) {
			throw new IllegalStateException("bad backend seed", e);
		}
		return new JSONObject();
	}

	/** Next id for the named counter (starts at 1001). */
	public synchronized int nextId(String counter) {
		int n = counters.getOrDefault(counter, 1000) + 1;
		counters.put(counter, n);
		return n;
	}

	public synchronized JSONObject user(int id) {
		return users.get(id);
	}

	public synchronized JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values())
			if (phone.equals(u.optString("phone")))
				return u;
		return null;
	}

	public synchronized List<JSONObject> stores() {
		return new ArrayList<>(stores);
	}

	public synchronized JSONObject store(int mchId) {
		for (JSONObject s : stores)
			if (s.optInt("mch_id") == mchId)
				return s;
		return null;
	}

	public synchronized List<JSONObject> addresses(int userId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : addressBook.values())
			if (a.optInt("user_id") == userId)
				l.add(a);
		return l;
	}

	public synchronized JSONObject address(int id) {
		return addressBook.get(id);
	}

	public synchronized byte[] image(String name) {
		return images.get(name);
	}

	public synchronized void putImage(String name, byte[] png) {
		images.put(name, png);
	}

	/** Last code the SMS gateway stand-in sent to the phone (null when none). */
	public synchronized String lastCode(String phone) {
		return smsSent.get(phone);
	}
}
