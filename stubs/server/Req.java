// Stand-in for the app's backend: one parsed request (form fields, headers, uploaded file) with the token check.
package server;

import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Req {
	/** A refused request: HTTP status and the reason the app reads. */
	static class Fail extends RuntimeException {
		final int status;
		final String reason;

		Fail(int status, String reason) {
			super(reason);
			this.status = status;
			this.reason = reason;
		}
	}

	final Map<String, String> params;
	final Headers headers;
	final byte[] file;
	private final Store store;

	Req(Store store, Map<String, String> params, Headers headers, byte[] file) {
		this.store = store;
		this.params = params;
		this.headers = headers;
		this.file = file;
	}

	static Fail err(String reason) {
		return new Fail(200, reason);
	}

	String param(String name) {
		String v = params.get(name);
		return v == null || "null".equals(v) ? "" : v;
	}

	int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	long longParam(String name, long def) {
		try {
			return Long.parseLong(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	boolean boolParam(String name) {
		String v = param(name);
		return "true".equals(v) || "1".equals(v);
	}

	/** Field that must be there, else ERR_INVALID_PARAMS. */
	String need(String name) {
		String v = param(name).trim();
		if (v.isEmpty()) throw err("ERR_INVALID_PARAMS");
		return v;
	}

	/** A list field: a JSON array, or comma-separated values. */
	List<String> list(String name) {
		List<String> out = new ArrayList<String>();
		String v = param(name).trim();
		if (v.startsWith("[")) {
			try {
				JSONArray a = new JSONArray(v);
				for (int k = 0; k < a.length(); k++) out.add(a.optString(k));
			} catch (JSONException e) {
				throw err("ERR_INVALID_PARAMS");
			}
		} else if (!v.isEmpty()) {
			for (String p : v.split(",")) out.add(p.trim());
		}
		return out;
	}

	/** A JSON array field (a bare array or an object holding "items"). */
	JSONArray array(String name) {
		String v = param(name).trim();
		try {
			if (v.startsWith("{")) return new JSONObject(v).optJSONArray("items");
			return v.isEmpty() ? new JSONArray() : new JSONArray(v);
		} catch (JSONException e) {
			throw err("ERR_INVALID_PARAMS");
		}
	}

	/** The logged-in user's id, or null for a guest; a bad or old token is refused. */
	String user() {
		String token = headers.getFirst("X-YF-Token");
		if (token == null || token.isEmpty() || "NONE".equals(token)) return null;
		Store.Session s = store.sessions.get(token);
		if (s == null) throw new Fail(401, "ERR_TOKEN_INVALID");
		if (s.expires < System.currentTimeMillis()) throw new Fail(401, "ERR_TOKEN_EXPIRED");
		return s.uid;
	}

	/** The user of a valid token, else null. */
	String knownUser() {
		try {
			return user();
		} catch (Fail f) {
			return null;
		}
	}

	/** The logged-in user's id; guests are refused. */
	String login() {
		String uid = user();
		if (uid == null) throw new Fail(401, "ERR_TOKEN_INVALID");
		return uid;
	}

	String version() {
		String v = headers.getFirst("X-YF-Version");
		return v == null ? "" : v;
	}
}
