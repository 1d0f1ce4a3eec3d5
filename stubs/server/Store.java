// Stand-in for the app's backend: the in-memory data (seeded from seed.json), its writes, and the reply shapes the app parses.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
	/** Resource type codes of the app. */
	static final int ARTICLE = 1, COMMENT = 2, FILM = 3, FILM_LIST = 4, VIDEO = 5, TOPIC = 10, SHORT_COMMENT = 11, QUESTION = 15;
	static final String SALT = "SIGNATURE_SALT_PLACEHOLDER";
	static final String[] DEFS = {"1080p", "720p", "540p", "360p"};

	static class Session {
		String uid;
		long expires;
	}

	String baseUrl = "";
	long tokenTtl = 7L * 24 * 3600 * 1000;
	/** Data version; every write moves it on, so cached reads know when to refresh. */
	long ver = 1;

	final JSONObject seed;
	final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, Integer> smsSent = new HashMap<String, Integer>();
	final Map<String, Integer> codeErrors = new HashMap<String, Integer>();
	final Set<String> verifiedTels = new HashSet<String>();
	final Set<String> asks = new HashSet<String>();
	final Set<String> viewed = new HashSet<String>();
	final Set<String> wantToSee = new HashSet<String>();
	final Set<String> readMessages = new HashSet<String>();
	final Map<String, Long> watchTime = new HashMap<String, Long>();
	final Map<String, Integer> readCounts = new HashMap<String, Integer>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, TreeMap<Integer, byte[]>> chunks = new HashMap<String, TreeMap<Integer, byte[]>>();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Integer> shares = new HashMap<String, Integer>();

	Store(JSONObject seed) {
		this.seed = seed;
		for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
			String key = it.next();
			JSONArray a = seed.optJSONArray(key);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int k = 0; a != null && k < a.length(); k++) {
				if (a.optJSONObject(k) != null) rows.add(a.optJSONObject(k));
			}
			tables.put(key, rows);
		}
		for (String t : new String[]{"likes", "favorites", "follows", "comments", "history", "feedbacks", "complaints",
				"push_bindings", "timeline", "reports"}) {
			if (!tables.containsKey(t)) tables.put(t, new ArrayList<JSONObject>());
		}
		for (JSONObject u : table("users")) {
			if (u.has("password")) put(u, "pwd_sig", sign(null, u.optString("password")));
		}
	}

	// ---- basic table access

	List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	JSONObject find(String table, String key, String value) {
		for (JSONObject o : table(table)) {
			if (o.optString(key).equals(value)) return o;
		}
		return null;
	}

	List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : table(table)) {
			if (o.optString(key).equals(value) && o.optInt("is_deleted") != 1) out.add(o);
		}
		return out;
	}

	/** Next free id of a table: one above its largest. */
	long nextId(String table, String key) {
		long max = 0;
		for (JSONObject o : table(table)) max = Math.max(max, o.optLong(key));
		return max + 1;
	}

	JSONObject insert(String table, JSONObject row) {
		table(table).add(0, row);
		touch();
		return row;
	}

	void touch() {
		ver++;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static JSONObject put(JSONObject o, String k, Object v) {
		try {
			return o.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int k = 0; k + 1 < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
		return o;
	}

	static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONArray arr(List<?> items) {
		JSONArray a = new JSONArray();
		for (Object o : items) a.put(o);
		return a;
	}

	// ---- accounts

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The password signature BusiTool.buildSignature sends: md5 of "salt|[name|]password". */
	static String sign(String name, String password) {
		return md5((SALT + "|" + (name != null ? name + "|" : "") + password).getBytes(StandardCharsets.UTF_8));
	}

	String newToken(String uid) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = md5(b);
		Session s = new Session();
		s.uid = uid;
		s.expires = System.currentTimeMillis() + tokenTtl;
		sessions.put(token, s);
		return token;
	}

	JSONObject login(String uid) {
		return obj("token", newToken(uid), "user_id", uid);
	}

	String newSmsCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(tel, code);
		codeErrors.remove(tel);
		System.out.println("stub server: sms code for " + tel + " is " + code);
		return code;
	}

	/** Checks and spends the SMS code sent to tel. */
	void checkCode(String tel, String code, boolean spend) {
		String sent = smsCodes.get(tel);
		if (sent == null) throw Req.err("ERR_CODE_INVALID");
		if (!sent.equals(code)) {
			int errs = codeErrors.containsKey(tel) ? codeErrors.get(tel) + 1 : 1;
			codeErrors.put(tel, errs);
			if (errs >= seed.optJSONObject("config").optInt("sms_max_err_times", 5)) {
				smsCodes.remove(tel);
				throw Req.err("ERR_CODE_ERR_LIMIT");
			}
			throw Req.err("ERR_CODE_ERR");
		}
		if (spend) smsCodes.remove(tel);
	}

	JSONObject userInfo(String uid) {
		JSONObject u = find("users", "user_id", uid);
		if (u == null) return obj("user_id", uid, "username", "", "avatar", "");
		JSONObject o = copy(u);
		o.remove("password");
		o.remove("pwd_sig");
		o.remove("tel");
		return o;
	}

	int followCount(String uid) {
		return where("follows", "follower", uid).size();
	}

	int fansCount(String uid) {
		return where("follows", "user_id", uid).size();
	}

	boolean follows(String follower, String uid) {
		for (JSONObject f : where("follows", "follower", follower)) {
			if (f.optString("user_id").equals(uid)) return true;
		}
		return false;
	}

	int workCount(String uid) {
		return where("articles", "user_id", uid).size() + where("videos", "user_id", uid).size()
				+ where("film_lists", "user_id", uid).size();
	}

	// ---- interactions

	JSONObject relation(String table, String uid, int type, String resId) {
		for (JSONObject o : table(table)) {
			if (o.optString("user_id").equals(uid) && o.optInt("type") == type && o.optString("res_id").equals(resId)) {
				return o;
			}
		}
		return null;
	}

	int count(String table, int type, String resId) {
		int n = 0;
		for (JSONObject o : table(table)) {
			if (o.optInt("type") == type && o.optString("res_id").equals(resId) && o.optInt("is_deleted") != 1) n++;
		}
		return n;
	}

	int commentCount(int type, String resId) {
		int n = count("comments", type, resId);
		for (JSONObject sc : table("short_comments")) {
			if ((sc.optInt("ref_type") == 0 ? FILM : sc.optInt("ref_type")) == type && sc.optString("res_id").equals(resId) && sc.optInt("is_deleted") != 1) n++;
		}
		return n;
	}

	void share(int type, String resId) {
		String k = type + "|" + resId;
		shares.put(k, shares.containsKey(k) ? shares.get(k) + 1 : 1);
		touch();
	}

	JSONObject stats(int type, String resId) {
		String k = type + "|" + resId;
		long id = resId.matches("\\d+") ? Long.parseLong(resId) : 0;
		return obj("res_id", id, "type", type, "like_cnt", count("likes", type, resId),
				"comment_cnt", commentCount(type, resId), "favorite_cnt", count("favorites", type, resId),
				"share_cnt", shares.containsKey(k) ? shares.get(k) : 0, "play_cnt", 0,
				"ask_num", askCount(type, resId), "answer_num", type == QUESTION ? answers(resId).size() : 0,
				"viewed_cnt", markCount(viewed, type, resId), "wanttosee_cnt", markCount(wantToSee, type, resId));
	}

	private static int markCount(Set<String> set, int type, String resId) {
		int n = 0;
		for (String s : set) {
			if (s.endsWith("|" + type + "|" + resId)) n++;
		}
		return n;
	}

	int askCount(int type, String resId) {
		return markCount(asks, type, resId);
	}

	/** Adds the counters every resource carries. */
	JSONObject counted(JSONObject o, int type, String resId) {
		JSONObject s = stats(type, resId);
		for (String k : new String[]{"like_cnt", "comment_cnt", "favorite_cnt", "share_cnt"}) put(o, k, s.opt(k));
		return o;
	}

	void activity(String uid, int type, String resId, int activityType) {
		long tlid = nextId("timeline", "tlid");
		table("timeline").add(0, obj("tlid", tlid, "user_id", uid, "type", type, "res_id", resId,
				"activity_type", activityType, "create_time", now(), "priority", String.valueOf(tlid)));
	}

	// ---- resources in the shapes BusiTool parses

	String media(String vid, String def) {
		return baseUrl + "/media/" + vid + "_" + def + ".m3u8";
	}

	JSONObject files(String vid) {
		JSONObject files = new JSONObject();
		for (String def : new String[]{"720p", "360p"}) {
			put(files, def, obj("url", media(vid, def), "fileid", vid + "_" + def, "filesize", playlist(vid + "_" + def).length
					+ segment().length, "downloadable", true, "is_redirect", false,
					"flag", obj("downloadable", true, "solo", false, "playable", true)));
		}
		return files;
	}

	JSONArray publishFiles(JSONObject owner) {
		JSONArray out = new JSONArray();
		JSONArray pf = owner.optJSONArray("publish_files");
		for (int k = 0; pf != null && k < pf.length(); k++) {
			JSONObject p = copy(pf.optJSONObject(k));
			put(p, "fid", owner.optInt("fid"));
			put(p, "files", files(p.optString("vid")));
			if (!p.has("images_phone") && owner.has("images_phone")) put(p, "images_phone", owner.opt("images_phone"));
			put(p, "flag", obj("downloadable", true, "solo", false, "playable", true));
			out.put(p);
		}
		return out;
	}

	JSONObject film(JSONObject f) {
		JSONObject o = copy(f);
		put(o, "publish_files", publishFiles(f));
		JSONArray pf = f.optJSONArray("publish_files");
		if (pf != null && pf.length() > 0 && !o.has("vid")) put(o, "vid", pf.optJSONObject(0).optString("vid"));
		put(o, "share_url", baseUrl + "/share/film/" + f.optInt("fid"));
		put(o, "flag", obj("downloadable", true, "solo", false, "prevueable", true, "clips", true));
		return counted(o, FILM, f.optString("fid"));
	}

	JSONObject film(String fid) {
		JSONObject f = find("films", "fid", fid);
		return f == null ? null : film(f);
	}

	JSONArray films(JSONArray fids) {
		JSONArray out = new JSONArray();
		for (int k = 0; fids != null && k < fids.length(); k++) {
			JSONObject f = film(fids.optString(k));
			if (f != null) out.put(f);
		}
		return out;
	}

	JSONObject filmList(JSONObject fl) {
		JSONObject o = copy(fl);
		o.remove("films");
		JSONArray films = films(fl.optJSONArray("films"));
		put(o, "film_infos", films);
		put(o, "film_cnt", films.length());
		put(o, "user_info", userInfo(fl.optString("user_id")));
		put(o, "res_id", fl.optInt("film_list_id"));
		put(o, "share_url", baseUrl + "/share/filmlist/" + fl.optInt("film_list_id"));
		return counted(o, FILM_LIST, fl.optString("film_list_id"));
	}

	JSONObject article(JSONObject a) {
		JSONObject o = copy(a);
		put(o, "user_info", userInfo(a.optString("user_id")));
		put(o, "res_id", a.optInt("id"));
		put(o, "share_url", baseUrl + "/share/article/" + a.optString("id"));
		return counted(o, ARTICLE, a.optString("id"));
	}

	JSONObject video(JSONObject v) {
		JSONObject o = copy(v);
		put(o, "user_info", userInfo(v.optString("user_id")));
		put(o, "films", films(v.optJSONArray("film_ids")));
		put(o, "publish_files", publishFiles(v));
		put(o, "share_url", baseUrl + "/share/video/" + v.optString("wid"));
		return counted(o, VIDEO, v.optString("wid"));
	}

	JSONObject shortComment(JSONObject sc) {
		JSONObject o = copy(sc);
		put(o, "user_info", userInfo(sc.optString("user_id")));
		int ref = sc.optInt("ref_type");
		JSONObject res = res(ref == 0 ? FILM : ref, sc.optString("res_id"));
		if (res != null) put(o, "res_info", res);
		JSONArray works = new JSONArray();
		JSONArray ids = sc.optJSONArray("userworks_ids");
		for (int k = 0; ids != null && k < ids.length(); k++) {
			JSONObject f = film(ids.optString(k));
			if (f != null) works.put(obj("id", k + 1, "commentary_id", sc.optInt("id"), "type", FILM, "res_id", f.optInt("fid"),
					"create_time", sc.optLong("create_time"), "update_time", sc.optLong("create_time"), "res_info", f));
		}
		put(o, "userworks", works);
		if (!o.has("keys")) put(o, "keys", new JSONArray());
		if (!o.has("res_urls")) put(o, "res_urls", new JSONArray());
		put(o, "share_url", baseUrl + "/share/shortcomment/" + sc.optString("id"));
		return counted(o, SHORT_COMMENT, sc.optString("id"));
	}

	List<JSONObject> answers(String questionId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject sc : table("short_comments")) {
			if (sc.optInt("ref_type") == QUESTION && sc.optString("res_id").equals(questionId) && sc.optInt("is_deleted") != 1) {
				out.add(sc);
			}
		}
		return out;
	}

	JSONObject question(JSONObject q) {
		JSONObject o = copy(q);
		put(o, "user_info", userInfo(q.optString("user_id")));
		JSONObject f = film(q.optString("film_id"));
		if (f != null) {
			put(o, "film_name", f.optString("name"));
			put(o, "film_info", f);
			put(o, "film_infos", new JSONArray().put(f));
		}
		List<JSONObject> answers = answers(q.optString("id"));
		put(o, "answer_num", answers.size());
		put(o, "ask_num", askCount(QUESTION, q.optString("id")));
		if (!answers.isEmpty()) {
			JSONObject a = copy(answers.get(0));
			put(a, "user_info", userInfo(a.optString("user_id")));
			put(o, "comment", counted(a, SHORT_COMMENT, a.optString("id")));
		}
		put(o, "share_url", baseUrl + "/share/question/" + q.optString("id"));
		return counted(o, QUESTION, q.optString("id"));
	}

	JSONObject topic(JSONObject t, boolean full) {
		JSONObject o = copy(t);
		JSONArray relations = new JSONArray();
		JSONArray users = new JSONArray();
		Set<String> seen = new HashSet<String>();
		JSONArray rel = t.optJSONArray("relations");
		for (int k = 0; rel != null && k < rel.length(); k++) {
			JSONObject r = rel.optJSONObject(k);
			JSONObject row = row(r.optInt("type"), r.optString("res_id"));
			if (!live(row)) continue;
			if (full) {
				JSONObject info = res(r.optInt("type"), r.optString("res_id"));
				relations.put(obj("type", r.optInt("type"), "res_id", r.optString("res_id"), "res_info", info,
						"create_time", r.optLong("create_time"), "update_time", r.optLong("create_time"), "res_name", info.optString("name", info.optString("title"))));
			}
			String uid = row.optString("user_id");
			if (!uid.isEmpty() && seen.add(uid)) users.put(obj("user_info", userInfo(uid)));
		}
		put(o, "relations", relations);
		put(o, "user_infos", users);
		put(o, "user_count", users.length());
		put(o, "commentary_user_count", users.length());
		put(o, "share_url", baseUrl + "/share/topic/" + t.optInt("topic_id"));
		return o;
	}

	JSONObject comment(JSONObject c) {
		JSONObject o = copy(c);
		put(o, "user_info", userInfo(c.optString("user_id")));
		String ref = c.optString("ref_cid");
		JSONObject r = ref.isEmpty() ? null : find("comments", "id", ref);
		if (r != null) {
			JSONObject rc = copy(r);
			put(rc, "user_info", userInfo(r.optString("user_id")));
			put(o, "ref_commentinfo", rc);
			put(o, "is_reply", 1);
		}
		return counted(o, COMMENT, c.optString("id"));
	}

	/** The stored row of a resource, unrendered. */
	JSONObject row(int type, String id) {
		switch (type) {
			case ARTICLE: return find("articles", "id", id);
			case COMMENT: return find("comments", "id", id);
			case FILM: return find("films", "fid", id);
			case FILM_LIST: return find("film_lists", "film_list_id", id);
			case VIDEO: return find("videos", "wid", id);
			case TOPIC: return find("topics", "topic_id", id);
			case SHORT_COMMENT: return find("short_comments", "id", id);
			case QUESTION: return find("questions", "id", id);
			default: return null;
		}
	}

	/** Any resource by type code and id, or null. */
	JSONObject res(int type, String id) {
		JSONObject o;
		switch (type) {
			case ARTICLE: o = find("articles", "id", id); return live(o) ? article(o) : null;
			case COMMENT: o = find("comments", "id", id); return live(o) ? comment(o) : null;
			case FILM: return film(id);
			case FILM_LIST: o = find("film_lists", "film_list_id", id); return live(o) ? filmList(o) : null;
			case VIDEO: o = find("videos", "wid", id); return live(o) ? video(o) : null;
			case TOPIC: o = find("topics", "topic_id", id); return o != null ? topic(o, false) : null;
			case SHORT_COMMENT: o = find("short_comments", "id", id); return live(o) ? shortComment(o) : null;
			case QUESTION: o = find("questions", "id", id); return live(o) ? question(o) : null;
			default: return null;
		}
	}

	JSONObject needRes(int type, String id) {
		JSONObject o = res(type, id);
		if (o == null) throw Req.err("ERR_OBJECT_NOT_EXIST");
		return o;
	}

	static boolean live(JSONObject o) {
		return o != null && o.optInt("is_deleted") != 1;
	}

	/** Owner of a resource, to check deletes and edits. */
	String owner(int type, String id) {
		JSONObject o = row(type, id);
		return live(o) ? o.optString("user_id") : null;
	}

	/** Refuses text holding one of the seed's forbidden words. */
	void clean(String text, String reason) {
		JSONArray words = seed.optJSONObject("config").optJSONArray("forbidden_words");
		for (int k = 0; words != null && k < words.length(); k++) {
			if (text != null && text.contains(words.optString(k))) throw Req.err(reason);
		}
	}

	// ---- files served over GET

	byte[] file(String path) {
		if (path.endsWith(".m3u8")) {
			String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
			return playlist(name);
		}
		if (path.endsWith(".ts")) return segment();
		if (path.startsWith("/files/img/")) return png();
		if (path.equals("/files/start.png")) return png();
		if (path.equals("/files/app.apk")) return apk();
		if (path.equals("/files/xwalk.zip")) return xwalkZip();
		if (path.startsWith("/share/")) return share(path);
		if (path.equals("/plugins/android/detail.js")) return detailJs();
		if (path.equals("/protocol")) return ("<html><head><title>" + seed.optJSONObject("protocol").optString("title") + "</title></head><body>"
				+ seed.optJSONObject("protocol").optString("content") + "</body></html>").getBytes(StandardCharsets.UTF_8);
		return files.get(path);
	}

	/** The web page a share link points at: the resource's title and text. */
	private byte[] share(String path) {
		String[] p = path.split("/");
		if (p.length < 4) return null;
		int type = "article".equals(p[2]) ? ARTICLE : "film".equals(p[2]) ? FILM : "filmlist".equals(p[2]) ? FILM_LIST : "video".equals(p[2]) ? VIDEO
				: "topic".equals(p[2]) ? TOPIC : "shortcomment".equals(p[2]) ? SHORT_COMMENT : "question".equals(p[2]) ? QUESTION : 0;
		JSONObject o = res(type, p[3]);
		if (o == null) return null;
		String title = o.optString("title", o.optString("name"));
		String body = o.optString("content", o.optString("desc", o.optString("comment")));
		return ("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** The article page's script the app downloads (busi 306): the one it also ships as its fallback, from the project root. */
	static byte[] detailJs() {
		try {
			return Files.readAllBytes(Paths.get("src/main/assets/detail.js"));
		} catch (IOException e) {
			return null;
		}
	}

	static byte[] playlist(String name) {
		return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.0,\n"
				+ name + "_0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
	}

	/** A tiny MPEG-TS segment: a PAT packet followed by null packets. */
	static byte[] segment() {
		byte[] ts = new byte[188 * 4];
		for (int p = 0; p < 4; p++) {
			int o = p * 188;
			ts[o] = 0x47;
			if (p == 0) {
				ts[o + 1] = 0x40; ts[o + 3] = 0x10;
				byte[] pat = {0x00, 0x00, (byte) 0xb0, 0x0d, 0x00, 0x01, (byte) 0xc1, 0x00, 0x00, 0x00, 0x01, (byte) 0xf0, 0x00,
						0x2a, (byte) 0xb1, 0x04, (byte) 0xb2};
				System.arraycopy(pat, 0, ts, o + 4, pat.length);
				for (int k = o + 4 + pat.length; k < o + 188; k++) ts[k] = (byte) 0xff;
			} else {
				ts[o + 1] = 0x1f; ts[o + 2] = (byte) 0xff; ts[o + 3] = 0x10;
			}
		}
		return ts;
	}

	static byte[] png() {
		return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	}

	byte[] apk() {
		return ("placeholder package " + seed.optJSONObject("upgrade").optString("version")).getBytes(StandardCharsets.UTF_8);
	}

	static byte[] xwalkSo() {
		return "placeholder libxwalkcore.so".getBytes(StandardCharsets.UTF_8);
	}

	static byte[] xwalkZip() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			ZipEntry e = new ZipEntry("libxwalkcore.so");
			e.setTime(0);
			zip.putNextEntry(e);
			zip.write(xwalkSo());
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
