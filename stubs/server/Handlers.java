// Stand-in for the app's backend: the table of paths the *Api modules call, each answered from Store.
package server;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.Store.ARTICLE;
import static server.Store.COMMENT;
import static server.Store.FILM;
import static server.Store.FILM_LIST;
import static server.Store.QUESTION;
import static server.Store.SHORT_COMMENT;
import static server.Store.VIDEO;
import static server.Store.arr;
import static server.Store.copy;
import static server.Store.now;
import static server.Store.obj;
import static server.Store.put;

class Handlers {
	interface Handler {
		JSONObject handle(Req r) throws Exception;
	}

	interface Render {
		JSONObject of(JSONObject row);
	}

	private final Map<String, Handler> table = new HashMap<String, Handler>();
	private final Store db;

	Handler get(String path) {
		return table.get(path);
	}

	private void on(String path, Handler h) {
		table.put(path, h);
	}

	// ---- reply and list helpers

	static JSONObject ok(JSONObject data) {
		return obj("ok", true, "data", data);
	}

	static JSONObject ok() {
		return obj("ok", true);
	}

	/** The cache rule: unchanged since the client's version gives DATA_NOT_MOTIFIED, else the data with its ver.
	 *  A later page (page or pageNum past 1, or a priority cursor as after() reads one) comes with page 1's version
	 *  when the client has not cached it (BusinessCacheBase): it always gets its rows. */
	private JSONObject cached(Req r, String verField, JSONObject data) {
		String cursor = r.param("priority").trim();
		boolean laterPage = r.intParam("page", 1) > 1 || r.intParam("pageNum", 1) > 1 || !(cursor.isEmpty() || cursor.equals("0") || cursor.equals("-1"));
		if (!laterPage && String.valueOf(db.ver).equals(r.param(verField).trim())) {
			return obj("ok", true, "reason", "DATA_NOT_MOTIFIED", "data", new JSONObject());
		}
		return ok(put(data, "ver", db.ver));
	}

	/** One page (1-based) of rows rendered into data[key], with list_ended. */
	private static JSONObject page(JSONObject data, String key, List<JSONObject> rows, int page, int size, Render render) {
		if (size <= 0) size = 20;
		if (page < 1) page = 1;
		int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
		JSONArray out = new JSONArray();
		for (JSONObject row : rows.subList(from, to)) {
			JSONObject o = render.of(row);
			if (o != null) out.put(o);
		}
		put(data, key, out);
		put(data, "list_ended", to >= rows.size());
		put(data, "total", rows.size());
		return data;
	}

	/** Rows after the one whose key equals cursor (no cursor: from the start; a small number not found: a page number). */
	private static JSONObject after(JSONObject data, String key, List<JSONObject> rows, String idKey, String cursor, int size, Render render) {
		cursor = cursor == null ? "" : cursor.trim();
		int start = 0;
		if (!cursor.isEmpty() && !cursor.equals("0") && !cursor.equals("-1")) {
			start = -1;
			for (int k = 0; k < rows.size(); k++) {
				if (rows.get(k).optString(idKey).equals(cursor)) start = k + 1;
			}
			if (start < 0) {
				try {
					long n = Long.parseLong(cursor);
					start = n < 1000 ? (int) Math.min(rows.size(), (n - 1) * (size <= 0 ? 20 : size)) : rows.size();
				} catch (NumberFormatException e) {
					start = rows.size();
				}
			}
		}
		List<JSONObject> rest = rows.subList(Math.min(start, rows.size()), rows.size());
		page(data, key, rest, 1, size, render);
		put(data, "total", rows.size());
		JSONArray items = data.optJSONArray(key);
		List<JSONObject> shown = rest.subList(0, Math.min(rest.size(), size <= 0 ? 20 : size));
		if (!shown.isEmpty()) {
			String last = shown.get(shown.size() - 1).optString(idKey);
			put(data, "last_id", last);
			put(data, "pre_tlid", last);
			put(data, "priority", last);
		}
		return data;
	}

	private static boolean matches(String key, String... texts) {
		String k = key.toLowerCase();
		for (String t : texts) {
			if (t != null && t.toLowerCase().contains(k)) return true;
		}
		return false;
	}

	private static boolean has(JSONArray a, String v) {
		for (int k = 0; a != null && k < a.length(); k++) {
			if (a.optString(k).equals(v)) return true;
		}
		return false;
	}

	private List<JSONObject> live(String table) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : db.table(table)) {
			if (o.optInt("is_deleted") != 1) out.add(o);
		}
		return out;
	}

	private JSONObject statusMap(List<String> ids, Set<String> set, String uid, int type) {
		JSONObject status = new JSONObject();
		for (String id : ids) put(status, id, uid != null && set.contains(uid + "|" + type + "|" + id));
		return status;
	}

	private JSONObject relationStatus(String table, String uid, int type, List<String> ids) {
		JSONObject status = new JSONObject();
		for (String id : ids) put(status, id, uid != null && db.relation(table, uid, type, id) != null);
		return status;
	}

	private void own(int type, String id, String uid, String reason) {
		String owner = db.owner(type, id);
		if (owner == null || !owner.equals(uid)) throw Req.err(reason);
	}

	private JSONObject cfg() {
		return db.seed.optJSONObject("config");
	}

	/** The invite gate of the config: off for the device (X-YF-DevId) whose code was accepted. */
	private boolean inviteGate(Req r) {
		String dev = r.headers.getFirst("X-YF-DevId");
		return cfg().optBoolean("invitecode") && (dev == null || dev.isEmpty() || db.find("invite_codes", "dev_id", dev) == null);
	}

	private JSONObject user(Req r) {
		return db.find("users", "user_id", r.login());
	}

	private JSONObject timelineItem(JSONObject t) {
		JSONObject res = db.res(t.optInt("type"), t.optString("res_id"));
		if (res == null) return null;
		JSONObject o = copy(t);
		put(o, "user_info", db.userInfo(t.optString("user_id")));
		put(o, "res_info", res);
		if (t.optInt("type") == FILM_LIST) put(o, "film_infos", res.opt("film_infos"));
		if (t.optInt("type") == COMMENT) put(res, "res_info", db.res(res.optInt("type"), res.optString("res_id")));
		return o;
	}

	private List<JSONObject> timeline(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : db.table("timeline")) {
			if ((uid == null || t.optString("user_id").equals(uid)) && db.res(t.optInt("type"), t.optString("res_id")) != null) out.add(t);
		}
		return out;
	}

	private JSONObject film(Req r, String field) {
		JSONObject f = db.film(r.need(field));
		if (f == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
		return f;
	}

	private List<JSONObject> filmsWhere(Match m) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : db.table("films")) {
			if (m.test(f)) out.add(f);
		}
		return out;
	}

	interface Match {
		boolean test(JSONObject o);
	}

	private JSONObject filmmaker(JSONObject fm) {
		JSONObject o = copy(fm);
		List<JSONObject> films = filmsOf(fm);
		put(o, "films", arr(render(films, db::film)));
		put(o, "films_total", films.size());
		JSONArray images = fm.optJSONArray("images"), pics = new JSONArray();
		for (int k = 0; images != null && k < images.length(); k++) pics.put(obj("raw", images.optString(k), "thumb", images.optString(k)));
		put(o, "images", pics);
		put(o, "images_total", pics.length());
		put(o, "raw_vertical", fm.optJSONObject("cover_image").optString("raw_vertical"));
		put(o, "thumb_vertical", fm.optJSONObject("cover_image").optString("thumb_vertical"));
		put(o, "small_vertical", fm.optJSONObject("cover_image").optString("small_vertical"));
		put(o, "count", films.size());
		return o;
	}

	private List<JSONObject> filmsOf(JSONObject fm) {
		final String fmid = fm.optString("fmid");
		return filmsWhere(f -> hasWorker(f, fmid));
	}

	private static boolean hasWorker(JSONObject f, String fmid) {
		for (String key : new String[]{"director_ex", "actor_ex", "scriptwriter_ex"}) {
			JSONArray a = f.optJSONArray(key);
			for (int k = 0; a != null && k < a.length(); k++) {
				if (a.optJSONObject(k).optString("fmid").equals(fmid)) return true;
			}
		}
		return false;
	}

	private static List<JSONObject> render(List<JSONObject> rows, Render render) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			JSONObject o = render.of(row);
			if (o != null) out.add(o);
		}
		return out;
	}

	private JSONObject needFilmmaker(Req r) {
		JSONObject fm = db.find("filmmakers", "fmid", r.param("fmid"));
		if (fm == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
		return fm;
	}

	private JSONObject images(JSONArray images, int page, int size) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int k = 0; images != null && k < images.length(); k++) {
			rows.add(obj("raw", images.optString(k), "thumb", images.optString(k), "1:1", images.optString(k), "id", k + 1));
		}
		JSONObject data = page(new JSONObject(), "images", rows, page, size, o -> o);
		put(data, "ended", data.optBoolean("list_ended"));
		put(data, "count", rows.size());
		put(data, "last_id", Math.min(rows.size(), Math.max(1, page) * (size <= 0 ? 20 : size)));
		return data;
	}

	private JSONObject subject(Req r) {
		JSONObject s = db.find("subjects", "sid", r.param("sid"));
		if (s == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
		return s;
	}

	/** Articles, videos and film lists about a film (type 0 = all of them). */
	private List<JSONObject> worksAbout(String fid, int type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (type == 0 || type == ARTICLE) {
			for (JSONObject a : live("articles")) {
				if (has(a.optJSONArray("relation_film_ids"), fid)) out.add(obj("res_type", ARTICLE, "type", ARTICLE, "res_id", a.optString("id"), "create_time", a.optLong("create_time")));
			}
		}
		if (type == 0 || type == VIDEO) {
			for (JSONObject v : live("videos")) {
				if (has(v.optJSONArray("film_ids"), fid)) out.add(obj("res_type", VIDEO, "type", VIDEO, "res_id", v.optString("wid"), "create_time", v.optLong("create_time")));
			}
		}
		if (type == 0 || type == FILM_LIST) {
			for (JSONObject fl : live("film_lists")) {
				if (has(fl.optJSONArray("films"), fid)) out.add(obj("res_type", FILM_LIST, "type", FILM_LIST, "res_id", fl.optString("film_list_id"), "create_time", fl.optLong("create_time")));
			}
		}
		return out;
	}

	private JSONObject work(JSONObject w) {
		JSONObject res = db.res(w.optInt("res_type"), w.optString("res_id"));
		if (res == null) return null;
		JSONObject o = copy(w);
		put(o, "res_info", res);
		put(o, "user_id", res.optString("user_id"));
		put(o, "update_time", w.optLong("create_time"));
		return o;
	}

	private List<JSONObject> comments(int type, String resId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : db.table("comments")) {
			if (c.optInt("type") == type && c.optString("res_id").equals(resId) && c.optInt("is_deleted") != 1) out.add(c);
		}
		return out;
	}

	private List<JSONObject> shortComments(int refType, String resId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject sc : db.table("short_comments")) {
			int ref = sc.optInt("ref_type") == 0 ? FILM : sc.optInt("ref_type");
			if (ref == refType && sc.optString("res_id").equals(resId) && sc.optInt("is_deleted") != 1) out.add(sc);
		}
		return out;
	}

	private List<JSONObject> filmLists(Match m) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject fl : live("film_lists")) {
			if (m.test(fl)) out.add(fl);
		}
		return out;
	}

	private JSONObject block(JSONObject b) {
		JSONObject o = copy(b);
		o.remove("films");
		JSONArray films = db.films(b.optJSONArray("films"));
		for (int k = 0; k < films.length(); k++) {
			JSONObject f = films.optJSONObject(k);
			put(f, "res_id", f.optInt("fid"));
			put(f, "res_name", f.optString("name"));
			put(f, "res_type", FILM);
			put(f, "type", FILM);
			put(f, "url", "naifei://film/detail?filmid=" + f.optInt("fid"));
		}
		put(o, "res_infos", films);
		put(o, "list_ended", true);
		return o;
	}

	private List<JSONObject> blocks(String kind) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : db.table("blocks")) {
			if (kind == null || b.optString("kind").equals(kind)) out.add(b);
		}
		return out;
	}

	private JSONObject feedItem(JSONObject item, Map<Integer, Integer> codes) {
		int type = item.optInt("type");
		int resType = codes.containsKey(type) ? codes.get(type) : type;
		JSONObject res;
		if (type == 18) {
			res = db.find("ads", "id", item.optString("res_id"));
		} else {
			res = db.res(resType, item.optString("res_id"));
		}
		if (res == null) return null;
		JSONObject o = copy(item);
		put(o, "res_info", res);
		if (resType == FILM_LIST) put(o, "film_infos", res.opt("film_infos"));
		if (resType == FILM) put(o, "comments", arr(render(comments(FILM, item.optString("res_id")), db::comment)));
		return o;
	}

	/** Unread counters for the message badges: comments on my things, likes and favorites of my things. */
	private List<JSONObject> repliesTo(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : live("comments")) {
			if (c.optString("user_id").equals(uid)) continue;
			String owner = db.owner(c.optInt("type"), c.optString("res_id"));
			JSONObject ref = c.optString("ref_cid").isEmpty() ? null : db.find("comments", "id", c.optString("ref_cid"));
			if (uid.equals(owner) || (ref != null && ref.optString("user_id").equals(uid))) out.add(c);
		}
		return out;
	}

	private List<JSONObject> likesOf(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String t : new String[]{"likes", "favorites"}) {
			for (JSONObject l : db.table(t)) {
				if (!l.optString("user_id").equals(uid) && uid.equals(db.owner(l.optInt("type"), l.optString("res_id")))) {
					JSONObject o = copy(l);
					put(o, "favorite_like", t.equals("likes") ? 1 : 2);
					put(o, "tlid", l.optString("id"));
					out.add(o);
				}
			}
		}
		Collections.sort(out, (a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
		return out;
	}

	private int unread(String key, int total) {
		Integer seen = db.readCounts.get(key);
		return Math.max(0, total - (seen == null ? 0 : seen));
	}

	private List<JSONObject> messagesFor(String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : db.table("messages")) {
			String to = m.optString("to_user", "*");
			if (to.equals("*") || to.equals(uid) || m.optString("from_user").equals(uid)) out.add(m);
		}
		return out;
	}

	private boolean read(String uid, JSONObject m) {
		return m.optString("from_user").equals(uid) || db.readMessages.contains(uid + "|" + m.optString("id"));
	}

	private JSONObject history(JSONObject h) {
		JSONObject o = copy(h);
		JSONObject f = db.film(h.optString("res_id"));
		if (f != null) put(o, "res_info", f);
		return o;
	}

	private JSONObject like(JSONObject l) {
		JSONObject o = copy(l);
		put(o, "res_id", l.optInt("res_id"));
		put(o, "status", true);
		JSONObject res = db.res(l.optInt("type"), l.optString("res_id"));
		if (res != null) put(o, "res_info", res);
		return o;
	}

	private JSONObject column(JSONObject c) {
		JSONObject o = copy(c);
		o.remove("items");
		return o;
	}

	private JSONObject searchUser(JSONObject u) {
		String uid = u.optString("user_id");
		return obj("user_id", uid, "user_info", db.userInfo(uid), "fans_count", db.fansCount(uid),
				"follow_count", db.followCount(uid), "userwork_count", db.workCount(uid));
	}

	private List<JSONObject> mediaMatching(String key, int type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (type == 0 || type == ARTICLE) {
			for (JSONObject a : live("articles")) {
				if (matches(key, a.optString("title"), a.optString("summary"))) out.add(obj("type", ARTICLE, "res_id", a.optString("id")));
			}
		}
		if (type == 0 || type == FILM_LIST) {
			for (JSONObject fl : live("film_lists")) {
				if (matches(key, fl.optString("name"), fl.optString("desc"))) out.add(obj("type", FILM_LIST, "res_id", fl.optString("film_list_id")));
			}
		}
		if (type == 0 || type == VIDEO) {
			for (JSONObject v : live("videos")) {
				if (matches(key, v.optString("title"), v.optString("desc"))) out.add(obj("type", VIDEO, "res_id", v.optString("wid")));
			}
		}
		return out;
	}

	private JSONObject resItem(JSONObject item) {
		JSONObject res = db.res(item.optInt("type"), item.optString("res_id"));
		return res == null ? null : put(copy(item), "res_info", res);
	}

	private List<JSONObject> peopleFilms(String key, String field) {
		final String k = key;
		return filmsWhere(f -> {
			JSONArray a = f.optJSONArray(field);
			for (int i = 0; a != null && i < a.length(); i++) {
				if (matches(k, a.optString(i))) return true;
			}
			return false;
		});
	}

	private JSONObject publishFile(String vid) {
		for (JSONObject f : db.table("films")) {
			JSONArray pf = db.publishFiles(f);
			for (int k = 0; k < pf.length(); k++) {
				if (pf.optJSONObject(k).optString("vid").equals(vid)) return pf.optJSONObject(k);
			}
		}
		for (JSONObject v : db.table("videos")) {
			JSONArray pf = db.publishFiles(v);
			for (int k = 0; k < pf.length(); k++) {
				if (pf.optJSONObject(k).optString("vid").equals(vid)) return pf.optJSONObject(k);
			}
		}
		return null;
	}

	/** A file detail by the fileid the server handed out ("<vid>_<definition>"). */
	private JSONObject fileDetail(Req r) {
		String fileId = r.need("fileId");
		int cut = fileId.lastIndexOf('_');
		JSONObject pf = cut < 0 ? null : publishFile(fileId.substring(0, cut));
		JSONObject file = pf == null ? null : pf.optJSONObject("files").optJSONObject(fileId.substring(cut + 1));
		if (file == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
		return ok(file);
	}

	private String fetchTitle(String url, StringBuilder body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(3000);
		c.setReadTimeout(3000);
		if (c.getResponseCode() != 200) throw Req.err("ERR_CRAWLER_URL_FAILED");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = c.getInputStream().read(buf)) > 0; ) out.write(buf, 0, n);
		String html = new String(out.toByteArray(), StandardCharsets.UTF_8);
		int t0 = html.indexOf("<title>"), t1 = html.indexOf("</title>");
		int b0 = html.indexOf("<body>"), b1 = html.indexOf("</body>");
		if (b0 >= 0 && b1 > b0) body.append(html.substring(b0 + 6, b1));
		return t0 >= 0 && t1 > t0 ? html.substring(t0 + 7, t1) : "";
	}

	private static boolean localUrl(String url) {
		try {
			URL u = new URL(url);
			return ("http".equals(u.getProtocol()) || "https".equals(u.getProtocol()))
					&& ("127.0.0.1".equals(u.getHost()) || "localhost".equals(u.getHost()));
		} catch (Exception e) {
			return false;
		}
	}

	private JSONObject chunkState(String hash, long size, int chunkSize) {
		TreeMap<Integer, byte[]> got = db.chunks.get(hash);
		int n = (int) Math.max(1, (size + chunkSize - 1) / chunkSize);
		JSONArray done = new JSONArray(), missing = new JSONArray();
		for (int k = 0; k < n; k++) {
			if (got != null && got.containsKey(k)) done.put(k);
			else missing.put(k);
		}
		JSONObject data = obj("notcompleted_chunks", missing, "completed_chunks", done, "chunksize", chunkSize);
		String url = db.baseUrl + "/files/up/" + hash;
		if (db.files.containsKey("/files/up/" + hash)) put(data, "url", url);
		return data;
	}

	private String nickname(String wanted) {
		String name = wanted == null || wanted.isEmpty() ? "user" : wanted;
		for (int k = 2; db.find("users", "username", name) != null; k++) name = wanted + k;
		return name;
	}

	private JSONObject snsLogin(Req r, String idField, String idKey) {
		String openid = r.need(idField);
		JSONObject u = db.find("users", idKey, openid);
		if (u == null) {
			String uid = String.valueOf(db.nextId("users", "user_id"));
			u = db.insert("users", obj("user_id", uid, idKey, openid, "username", nickname(r.param("screen_name")),
					"avatar", r.param("profile_image_url"), "sex", "m".equals(r.param("gender")) || "1".equals(r.param("gender")) ? 1 : 0,
					"user_type", 0, "create_time", now(), "update_time", now()));
		}
		return ok(db.login(u.optString("user_id")));
	}

	private JSONObject question(Req r, String field, String reason) {
		JSONObject q = db.find("questions", "id", r.param(field));
		if (!Store.live(q)) throw Req.err(reason);
		return q;
	}

	// ---- the table

	Handlers(Store store) {
		db = store;
		for (JSONObject c : db.table("comments")) db.activity(c.optString("user_id"), COMMENT, c.optString("id"), 1);
		for (JSONObject a : db.table("articles")) db.activity(a.optString("user_id"), ARTICLE, a.optString("id"), 7);
		for (JSONObject fl : db.table("film_lists")) db.activity(fl.optString("user_id"), FILM_LIST, fl.optString("film_list_id"), 7);
		for (JSONObject v : db.table("videos")) db.activity(v.optString("user_id"), VIDEO, v.optString("wid"), 7);
		for (JSONObject sc : db.table("short_comments")) db.activity(sc.optString("user_id"), SHORT_COMMENT, sc.optString("id"), 9);
		for (JSONObject q : db.table("questions")) db.activity(q.optString("user_id"), QUESTION, q.optString("id"), 7);
		Collections.sort(db.table("timeline"), (a, b) -> Long.compare(b.optLong("tlid"), a.optLong("tlid")));

		// SystemApi
		on("SystemApi/checkUpgrade", r -> {
			JSONObject up = db.seed.optJSONObject("upgrade");
			if (!newer(up.optString("version"), r.version())) return ok();
			return obj("ok", true, "data", obj("url", db.baseUrl + "/files/app.apk", "version", up.optString("version"),
					"md5", Store.md5(db.apk()), "desc", up.optString("desc"), "title", up.optString("title"), "type", up.optInt("type", 0)));
		});
		on("SystemApi/getAccountConfig", r -> ok(obj("sms_max_err_times", cfg().optInt("sms_max_err_times"), "max_sms_per_day", cfg().optInt("max_sms_per_day"))));
		on("SystemApi/getApiConfig", r -> ok(obj("playback_order", cfg().optJSONArray("playback_order"), "yl_img_width", cfg().optInt("yl_img_width"),
				"yl_img_quality", cfg().optInt("yl_img_quality"), "invitecode", inviteGate(r),
				"no_hardware_decoding_platforms", cfg().optJSONArray("no_hardware_decoding_platforms"))));
		on("SystemApi/getIntroViewConfig", r -> {
			JSONObject s = db.seed.optJSONObject("start");
			String md5 = Store.md5(Store.png());
			return ok(obj("title", s.optString("title"), "image_url", db.baseUrl + "/files/start.png", "intro_url", s.optString("intro_url"),
					"image_md5", md5, "img_md5", md5));
		});
		on("SystemApi/getDownloadConfig", r -> ok(obj("maxplaydowntime", cfg().optInt("maxplaydowntime"), "maxcachetime", cfg().optInt("maxcachetime"))));
		// The client's random key comes RSA-encrypted under a key pair whose private half is not in the tree,
		// so no key can be derived for it; the reply carries none.
		on("SystemApi/getKeys", r -> {
			r.need("randomKey");
			return ok(obj("key", ""));
		});

		// AccountApi
		on("AccountApi/sendSmsCode", r -> {
			String tel = r.param("iphone").trim();
			if (!tel.matches("1\\d{10}")) throw Req.err("ERR_TEL_INVALID");
			JSONObject holder = db.find("users", "tel", tel);
			String me = r.knownUser();
			// type 0: a number for a new account or a binding (or the caller's own, to verify it); 1: an existing account's
			if (r.intParam("type", 0) == 0 && holder != null && !holder.optString("user_id").equals(me)) throw Req.err("ERR_TEL_EXIST");
			if (r.intParam("type", 0) == 1 && holder == null) throw Req.err("ERR_TEL_NOT_EXIST");
			int sent = db.smsSent.containsKey(tel) ? db.smsSent.get(tel) : 0;
			if (sent >= cfg().optInt("max_sms_per_day", 10)) throw Req.err("ERR_TEL_LIMIT");
			db.smsSent.put(tel, sent + 1);
			db.newSmsCode(tel);
			return ok();
		});
		on("AccountApi/checkSmsCode", r -> {
			db.checkCode(r.need("iphone"), r.need("code"), false);
			return ok();
		});
		on("AccountApi/registerUser", r -> {
			String tel = r.need("tel");
			JSONObject u = db.find("users", "tel", tel);
			boolean reset = r.boolParam("reset_pwd");
			if (reset && u == null) throw Req.err("ERR_TEL_NOT_EXIST");
			if (!reset && u != null) throw Req.err("ERR_TEL_EXIST");
			db.checkCode(tel, r.need("code"), true);
			if (u == null) {
				u = db.insert("users", obj("user_id", String.valueOf(db.nextId("users", "user_id")), "tel", tel,
						"username", nickname("user" + tel.substring(Math.max(0, tel.length() - 4))), "avatar", "", "sex", 0,
						"user_type", 0, "create_time", now(), "update_time", now()));
			}
			put(u, "pwd_sig", r.need("password"));
			u.remove("password");
			db.touch();
			return ok(db.login(u.optString("user_id")));
		});
		on("AccountApi/bindTel", r -> {
			JSONObject u = user(r);
			String tel = r.need("tel");
			JSONObject other = db.find("users", "tel", tel);
			if (other != null && other != u) throw Req.err("ERR_TEL_EXIST");
			db.checkCode(tel, r.need("code"), true);
			put(u, "tel", tel);
			put(u, "pwd_sig", r.need("password"));
			db.touch();
			return ok();
		});
		on("AccountApi/updatePassword", r -> {
			JSONObject u = user(r);
			db.checkCode(u.optString("tel"), r.need("code"), true);
			put(u, "pwd_sig", r.need("password"));
			u.remove("password");
			return ok();
		});
		on("AccountApi/updateTel", r -> {
			JSONObject u = user(r);
			if (!r.param("password2").equals(u.optString("pwd_sig"))) throw Req.err("ERR_PASSWORD_ERR");
			String tel = r.need("tel");
			if (db.find("users", "tel", tel) != null) throw Req.err("ERR_TEL_EXIST");
			db.checkCode(tel, r.need("code"), true);
			put(u, "tel", tel);
			db.touch();
			return ok();
		});
		on("AccountApi/bindSnsAccount", r -> {
			JSONObject u = user(r);
			String key = r.intParam("type", 0) == 0 ? "qq_id" : r.intParam("type", 0) == 1 ? "weibo_id" : "weixin_id";
			JSONObject other = db.find("users", key, r.need("openid"));
			if (other != null && other != u) throw Req.err("ERR_ALREADYBIND_ERR");
			put(u, key, r.param("openid"));
			db.touch();
			return ok();
		});
		on("AccountApi/login", r -> {
			String tel = r.need("iphone");
			JSONObject u = db.find("users", "tel", tel);
			if (u == null) throw Req.err("ERR_TEL_NOT_EXIST");
			boolean match = r.param("password2").equals(u.optString("pwd_sig"))
					|| (u.has("password") && r.param("password").equals(Store.sign(tel, u.optString("password"))));
			if (!match) throw Req.err("ERR_PASSWORD_ERR");
			return ok(db.login(u.optString("user_id")));
		});
		on("AccountApi/checkPassword", r -> {
			if (!r.param("password2").equals(user(r).optString("pwd_sig"))) throw Req.err("ERR_PASSWORD_ERR");
			return ok();
		});
		on("AccountApi/setUserInfo", r -> {
			JSONObject u = user(r);
			String name = r.param("userName").trim();
			JSONObject other = name.isEmpty() ? null : db.find("users", "username", name);
			if (other != null && other != u) throw Req.err("ERR_USERNAME_EXIST");
			if (!name.isEmpty()) put(u, "username", name);
			if (!r.param("avatarUrl").isEmpty()) put(u, "avatar", r.param("avatarUrl"));
			if (!r.param("motto").isEmpty()) put(u, "motto", r.param("motto"));
			if (!r.param("birthday").isEmpty()) put(u, "birthday", r.param("birthday"));
			if (r.params.containsKey("sex")) put(u, "sex", r.intParam("sex", 0));
			if (r.params.containsKey("age")) put(u, "age", r.intParam("age", 0));
			put(u, "update_time", now());
			db.touch();
			return ok();
		});
		on("AccountApi/getUserInfo", r -> {
			String me = r.user();
			String uid = r.param("userId").isEmpty() || "0".equals(r.param("userId")) ? me : r.param("userId");
			JSONObject u = uid == null ? null : db.find("users", "user_id", uid);
			if (u == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			JSONObject info = db.userInfo(uid);
			if (uid.equals(me)) put(info, "tel", u.optString("tel"));
			return ok(info);
		});
		on("AccountApi/getAnonymousUserInfo", r -> {
			JSONObject u = db.find("users", "user_id", r.need("userId"));
			return ok(u != null ? db.userInfo(r.param("userId")) : obj("user_id", r.param("userId"), "username", "anonymous", "user_type", 1));
		});
		on("AccountApi/bindPush", r -> {
			db.insert("push_bindings", obj("reg_id", r.need("regId"), "app_key", r.param("appKey"), "user_id", r.user()));
			return ok();
		});
		on("AccountApi/unbindPush", r -> {
			String reg = r.need("regId");
			db.table("push_bindings").removeIf(b -> b.optString("reg_id").equals(reg));
			db.touch();
			return ok();
		});
		on("AccountApi/checkUsername", r -> {
			if (db.find("users", "username", r.need("name")) != null) throw Req.err("ERR_USERNAME_EXIST");
			return ok();
		});

		// SnsLoginApi
		on("SnsLoginApi/loginQq", r -> snsLogin(r, "openid", "qq_id"));
		on("SnsLoginApi/loginWeibo", r -> snsLogin(r, "id", "weibo_id"));
		on("SnsLoginApi/loginWeixin", r -> snsLogin(r, "id", "weixin_id"));

		// UploadApi (both app ids)
		on("UploadApi/uploadImage", r -> {
			if (r.file == null || r.file.length == 0) throw Req.err("ERR_INVALID_PARAMS");
			r.login();
			String rid = Store.md5(r.file);
			String ext = r.param("fileType").isEmpty() ? "jpg" : r.param("fileType").replace("image/", "");
			db.files.put("/files/up/" + rid + "." + ext, r.file);
			return ok(obj("url", db.baseUrl + "/files/up/" + rid + "." + ext, "rid", rid));
		});
		on("UploadApi/initChunkUpload", r -> {
			r.login();
			String hash = r.need("fileHash");
			long size = r.longParam("fileSize", -1);
			if (size <= 0) throw Req.err("ERR_INVALID_PARAMS");
			if (!db.chunks.containsKey(hash)) db.chunks.put(hash, new TreeMap<Integer, byte[]>());
			return ok(chunkState(hash, size, cfg().optInt("upload_chunk_size", 65536)));
		});
		on("UploadApi/uploadChunk", r -> {
			r.login();
			String hash = r.need("fileHash");
			TreeMap<Integer, byte[]> got = db.chunks.get(hash);
			if (got == null || r.file == null) throw Req.err("ERR_INVALID_PARAMS");
			long size = r.longParam("fileSize", 0);
			int chunkSize = r.intParam("chunkSize", 0);
			int id = r.intParam("chunkId", -1);
			if (chunkSize <= 0 || id < 0) throw Req.err("ERR_INVALID_PARAMS");
			int from = id * chunkSize;
			got.put(id, java.util.Arrays.copyOf(r.file, (int) Math.max(0, Math.min(r.file.length, size - from))));
			JSONObject data = chunkState(hash, size, chunkSize);
			if (data.optJSONArray("notcompleted_chunks").length() == 0 && !data.has("url")) {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				for (byte[] part : got.values()) all.write(part);
				if (!Store.md5(all.toByteArray()).equalsIgnoreCase(hash)) {
					db.chunks.put(hash, new TreeMap<Integer, byte[]>());
					throw Req.err("ERR_INVALID_PARAMS");
				}
				db.files.put("/files/up/" + hash, all.toByteArray());
				data = chunkState(hash, size, chunkSize);
			}
			JSONObject reply = ok(data);
			if (data.has("url")) put(reply, "url", data.optString("url"));
			return reply;
		});

		// RelationApi
		on("RelationApi/getRelationCount", r -> {
			String uid = r.need("userId");
			int fans = db.fansCount(uid);
			return ok(obj("follow_count", db.followCount(uid), "fans_count", fans, "fans_update_count", unread("fans|" + uid, fans)));
		});
		on("RelationApi/getFansList", r -> {
			String uid = r.need("userId");
			String me = r.param("loginUserId");
			List<JSONObject> rows = db.where("follows", "user_id", uid);
			if (uid.equals(r.user())) db.readCounts.put("fans|" + uid, rows.size());
			return ok(after(new JSONObject(), "fans", rows, "id", r.param("preId"), r.intParam("pageSize", 20), f -> {
				String fan = f.optString("follower");
				return obj("id", f.optString("id"), "follower", fan, "user_id", fan, "create_time", f.optLong("create_time"),
						"update_time", f.optLong("create_time"), "follow_her", db.follows(me, fan), "follow_me", db.follows(fan, me),
						"user_info", db.userInfo(fan));
			}));
		});
		on("RelationApi/getFollowList", r -> {
			String uid = r.need("userId");
			String me = r.param("loginUserId");
			return ok(after(new JSONObject(), "follows", db.where("follows", "follower", uid), "id", r.param("preId"), r.intParam("pageSize", 20), f -> {
				String star = f.optString("user_id");
				return obj("id", f.optString("id"), "follower", uid, "user_id", star, "create_time", f.optLong("create_time"),
						"update_time", f.optLong("create_time"), "follow_her", db.follows(me, star), "follow_me", db.follows(star, me),
						"user_info", db.userInfo(star));
			}));
		});
		on("RelationApi/follow", r -> {
			String me = r.login(), uid = r.need("userId");
			if (uid.equals(me)) throw Req.err("ERR_INVALID_PARAMS");
			if (db.find("users", "user_id", uid) == null) throw Req.err("ERR_OBJECT_NOT_EXIST");
			if (!db.follows(me, uid)) db.insert("follows", obj("id", String.valueOf(db.nextId("follows", "id")), "follower", me, "user_id", uid, "create_time", now()));
			return ok();
		});
		on("RelationApi/unfollow", r -> {
			String me = r.login(), uid = r.need("userId");
			if (!db.table("follows").removeIf(f -> f.optString("follower").equals(me) && f.optString("user_id").equals(uid))) {
				throw Req.err("ERR_OBJECT_NOT_EXIST");
			}
			db.touch();
			return ok();
		});
		on("RelationApi/getFollowStatus", r -> {
			String me = r.user();
			return ok(obj("follow", me != null && db.follows(me, r.need("userId"))));
		});

		// FilmArticleApi
		on("FilmArticleApi/getArticleList", r -> {
			int uid = r.intParam("uid", 0);
			List<JSONObject> rows = uid > 0 ? db.where("articles", "user_id", String.valueOf(uid)) : live("articles");
			return ok(after(new JSONObject(), "articles", rows, "id", r.param("offset"), r.intParam("limit", 20), db::article));
		});
		on("FilmArticleApi/crawlArticle", r -> {
			String url = r.param("url").trim();
			if (!url.startsWith("http://") && !url.startsWith("https://")) throw Req.err("ERR_INVALID_URL_PARAMS");
			if (!localUrl(url)) throw Req.err("ERR_CRAWLER_URL_FAILED");
			StringBuilder body = new StringBuilder();
			String title;
			try {
				title = fetchTitle(url, body);
			} catch (Req.Fail f) {
				throw f;
			} catch (Exception e) {
				throw Req.err("ERR_CRAWLER_URL_FAILED");
			}
			return ok(obj("url", url, "title", title, "content", body.toString()));
		});
		on("FilmArticleApi/addArticle", r -> {
			String uid = r.login();
			String title = r.param("title").trim(), content = r.param("content");
			if (title.isEmpty() || content.trim().isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
			db.clean(title + content + r.param("summary"), "ERR_FORBIDDEN_FILM_ARTICLE");
			long id = db.nextId("articles", "id");
			db.insert("articles", obj("id", String.valueOf(id), "user_id", uid, "title", title, "cover", r.param("cover"), "content", content,
					"summary", r.param("summary"), "relation_film_ids", new JSONArray(r.list("relation_film_ids")), "status", 1,
					"priority", String.valueOf(id), "create_time", now(), "edit_time", now(), "publish_time", now()));
			db.activity(uid, ARTICLE, String.valueOf(id), 7);
			return obj("ok", true, "data", obj("id", String.valueOf(id)), "id", String.valueOf(id));
		});
		on("FilmArticleApi/editArticle", r -> {
			String uid = r.login();
			String id = r.need("film_article_id");
			own(ARTICLE, id, uid, "ERR_OBJECT_NOT_EXIST");
			String title = r.param("title").trim(), content = r.param("content");
			if (title.isEmpty() || content.trim().isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
			db.clean(title + content + r.param("summary"), "ERR_FORBIDDEN_FILM_ARTICLE");
			JSONObject a = db.find("articles", "id", id);
			put(a, "title", title); put(a, "content", content); put(a, "cover", r.param("cover")); put(a, "summary", r.param("summary"));
			put(a, "relation_film_ids", new JSONArray(r.list("relation_film_ids")));
			put(a, "edit_time", now());
			db.touch();
			return obj("ok", true, "data", obj("id", id), "id", id);
		});
		on("FilmArticleApi/getArticleInfo", r -> {
			JSONObject a = db.find("articles", "id", r.need("id"));
			if (!Store.live(a)) throw Req.err("ERR_OBJECT_NOT_FOUND");
			return ok(put(db.article(a), "ver", db.ver));
		});
		on("FilmArticleApi/getRelationArticleList", r -> {
			JSONObject a = db.find("articles", "id", r.need("id"));
			if (a == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			JSONArray films = a.optJSONArray("relation_film_ids");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : live("articles")) {
				if (o == a) continue;
				for (int k = 0; films != null && k < films.length(); k++) {
					if (has(o.optJSONArray("relation_film_ids"), films.optString(k))) { rows.add(o); break; }
				}
			}
			return ok(put(page(new JSONObject(), "articles", rows, r.intParam("page", 1), r.intParam("limit", 10), db::article), "ver", db.ver));
		});
		on("FilmArticleApi/deleteArticle", r -> {
			String id = r.need("articleId");
			own(ARTICLE, id, r.login(), "ERR_OBJECT_DELETE_INVALID");
			put(db.find("articles", "id", id), "is_deleted", 1);
			db.touch();
			return ok();
		});
		on("FilmArticleApi/getArticleListByFilm", r -> {
			String fid = r.need("filmId");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : live("articles")) {
				if (has(a.optJSONArray("relation_film_ids"), fid)) rows.add(a);
			}
			return cached(r, "version", page(new JSONObject(), "articles", rows, r.intParam("page", 1), r.intParam("limit", 10), db::article));
		});
		on("FilmArticleApi/getRecommendArticleList", r -> cached(r, "version",
				after(new JSONObject(), "articles", live("articles"), "priority", r.param("priority"), r.intParam("limit", 10), db::article)));

		// VideoApiRequests
		on("VideoApiRequests/listOwnerTimeline", r -> ok(after(new JSONObject(), "activity_list", timeline(r.login()), "tlid",
				r.param("pre_tlid"), r.intParam("pagesize", 20), this::timelineItem)));
		on("VideoApiRequests/listGuestTimeline", r -> ok(after(new JSONObject(), "activity_list", timeline(r.need("userid")), "tlid",
				r.param("pre_tlid"), r.intParam("pagesize", 20), this::timelineItem)));
		on("VideoApiRequests/listSelfArticles", r -> cached(r, "version", after(new JSONObject(), "articles",
				db.where("articles", "user_id", r.login()), "priority", r.param("priority"), r.intParam("limit", 10), db::article)));
		on("VideoApiRequests/listVideosByFilm", r -> {
			String fid = r.need("film_id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject v : live("videos")) {
				if (has(v.optJSONArray("film_ids"), fid)) rows.add(v);
			}
			return cached(r, "version", page(new JSONObject(), "videos", rows, r.intParam("page", 1), r.intParam("limit", 10), db::video));
		});
		on("VideoApiRequests/deleteVideo", r -> {
			String wid = r.need("wid");
			own(VIDEO, wid, r.login(), "ERR_OBJECT_DELETE_INVALID");
			put(db.find("videos", "wid", wid), "is_deleted", 1);
			db.touch();
			return ok();
		});
		on("VideoApiRequests/listDiscover", r -> cached(r, "version", after(new JSONObject(), "medias", timeline(null), "tlid",
				r.param("priority"), 20, this::timelineItem)));
		on("VideoApiRequests/fetchVideoInfo", r -> {
			JSONObject v = db.find("videos", "wid", r.need("wid"));
			if (!Store.live(v)) throw Req.err("ERR_OBJECT_NOT_FOUND");
			return cached(r, "version", db.video(v));
		});
		on("VideoApiRequests/listRelationVideos", r -> {
			JSONObject v = db.find("videos", "wid", r.need("wid"));
			if (v == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : live("videos")) {
				if (o != v) rows.add(o);
			}
			return ok(put(page(new JSONObject(), "videos", rows, r.intParam("page", 1), r.intParam("limit", 10), db::video), "ver", db.ver));
		});
		on("VideoApiRequests/listRecommendedVideos", r -> cached(r, "version", after(new JSONObject(), "videos", live("videos"),
				"priority", r.param("priority"), r.intParam("limit", 10), db::video)));
		on("VideoApiRequests/listSelfVideos", r -> cached(r, "version", after(new JSONObject(), "videos",
				db.where("videos", "user_id", r.login()), "priority", r.param("priority"), r.intParam("limit", 10), db::video)));

		// LikeApi
		on("LikeApi/addLike", r -> {
			String uid = r.login();
			int type = r.intParam("type", 0);
			String res = r.need("res_id");
			db.needRes(type, res);
			if (db.relation("likes", uid, type, res) == null) {
				db.insert("likes", obj("id", String.valueOf(db.nextId("likes", "id")), "user_id", uid, "type", type, "res_id", res, "create_time", now()));
			}
			return ok(obj("likeinfo", obj("res_id", res, "type", type, "status", true), "count", db.count("likes", type, res)));
		});
		on("LikeApi/removeLike", r -> {
			JSONObject l = db.relation("likes", r.login(), r.intParam("type", 0), r.need("res_id"));
			if (l == null) throw Req.err("ERR_OBJECT_NOT_EXIST");
			db.table("likes").remove(l);
			db.touch();
			return ok();
		});
		on("LikeApi/getSelfLikeStatus", r -> {
			String uid = r.user();
			JSONArray q = r.array("queryList");
			JSONArray out = new JSONArray();
			for (int k = 0; q != null && k < q.length(); k++) {
				JSONObject item = q.optJSONObject(k);
				JSONObject l = uid == null ? null : db.relation("likes", uid, item.optInt("type"), item.optString("res_id"));
				out.put(l != null ? like(l) : obj("res_id", item.optInt("res_id"), "type", item.optInt("type"), "status", false));
			}
			return ok(obj("status", out));
		});
		on("LikeApi/getLikeCount", r -> ok(obj("count", db.count("likes", r.intParam("type", 0), r.need("res_id")))));
		on("LikeApi/getLikeStatus", r -> {
			String uid = r.param("user_id").isEmpty() ? r.user() : r.param("user_id");
			return ok(obj("status", relationStatus("likes", uid, r.intParam("type", 0), r.list("res_ids"))));
		});
		on("LikeApi/getSelfLikeList", r -> {
			JSONObject data = after(new JSONObject(), "like_lists", db.where("likes", "user_id", r.login()), "id", r.param("pre_id"), 20, this::like);
			return ok(data);
		});

		// CommentApi2 (comments)
		on("CommentApi2/queryCommentCount", r -> ok(obj("count", db.commentCount(r.intParam("type", 0), r.need("res_id")), "ver", db.ver)));
		on("CommentApi2/publishComment", r -> {
			String uid = r.login();
			int type = r.intParam("type", 0);
			String res = r.need("res_id"), text = r.param("comment").trim();
			if (text.isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
			db.needRes(type, res);
			db.clean(text, "ERR_FORBIDDEN_COMMENT");
			long id = db.nextId("comments", "id");
			db.insert("comments", obj("id", String.valueOf(id), "type", type, "ref_type", type, "res_id", res, "user_id", uid,
					"comment", text, "ref_cid", r.param("ref_cid"), "is_reply", r.param("ref_cid").isEmpty() ? 0 : 1, "create_time", now(), "edit_time", now()));
			db.activity(uid, COMMENT, String.valueOf(id), 1);
			return ok(obj("id", id, "create_time", now()));
		});
		on("CommentApi2/getNewestComments", r -> ok(put(after(new JSONObject(), "comments", comments(r.intParam("type", 0), r.need("res_id")), "id",
				r.param("pre_id"), r.intParam("page_size", 20), db::comment), "ver", db.ver)));
		on("CommentApi2/getNewestCommentsEx", r -> {
			JSONObject data = page(new JSONObject(), "comments", comments(r.intParam("type", 0), r.need("res_id")), r.intParam("page", 1), 20, db::comment);
			put(data, "next_page", data.optBoolean("list_ended") ? -1 : Math.max(1, r.intParam("page", 1)) + 1);
			return ok(put(data, "ver", db.ver));
		});
		on("CommentApi2/deleteComment", r -> {
			String uid = r.login();
			JSONObject c = db.find("comments", "id", r.need("commentId"));
			if (!Store.live(c)) throw Req.err("ERR_OBJECT_NOT_EXIST");
			if (!c.optString("user_id").equals(uid) && !uid.equals(db.owner(c.optInt("type"), c.optString("res_id")))) {
				throw Req.err("ERR_OBJECT_DELETE_INVALID");
			}
			put(c, "is_deleted", 1);
			db.touch();
			return obj("ok", true, "id", c.optString("id"), "res_id", c.optString("res_id"), "res_type", c.optInt("type"));
		});
		on("CommentApi2/getProComments", r -> {
			JSONObject f = db.find("films", "fid", r.need("fid"));
			return ok(obj("comments", f == null || !f.has("pro_comments") ? new JSONArray() : f.optJSONArray("pro_comments"), "ver", db.ver));
		});
		on("CommentApi2/getHotComments", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : comments(r.intParam("type", 0), r.need("resId"))) {
				if (db.count("likes", COMMENT, c.optString("id")) > 0) rows.add(c);
			}
			Collections.sort(rows, (a, b) -> db.count("likes", COMMENT, b.optString("id")) - db.count("likes", COMMENT, a.optString("id")));
			return cached(r, "version", obj("comments", arr(render(rows.subList(0, Math.min(3, rows.size())), db::comment))));
		});
		on("CommentApi2/getFollowsUserComments", r -> {
			String me = r.login();
			Set<String> ids = new LinkedHashSet<String>();
			for (JSONObject c : comments(r.intParam("type", 0), r.need("res_id"))) {
				if (db.follows(me, c.optString("user_id"))) ids.add(c.optString("user_id"));
			}
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (String id : ids) users.add(db.userInfo(id));
			return ok(put(page(new JSONObject(), "follows", users, r.intParam("page", 1), r.intParam("page_size", 20), o -> o), "ver", db.ver));
		});
		on("CommentApi2/getFollowsComments", r -> {
			String me = r.login();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : comments(r.intParam("type", 0), r.need("resId"))) {
				if (db.follows(me, c.optString("user_id"))) rows.add(c);
			}
			return ok(put(after(new JSONObject(), "comments", rows, "id", r.param("pre_id"), r.intParam("page_size", 20), db::comment), "ver", db.ver));
		});
		on("CommentApi2/getDanmuComments", r -> ok(put(page(new JSONObject(), "comments", comments(r.intParam("type", 0), r.need("resId")),
				r.intParam("page", 1), r.intParam("page_size", 20), db::comment), "ver", db.ver)));

		// Statistics (the app's ReportDispatcher)
		on("Statistics/reportEvents", r -> {
			db.insert("statistics", obj("rid", r.need("rid"), "events", new JSONArray(r.need("events")), "create_time", now()));
			return ok();
		});
		on("Statistics/reportDuration", r -> {
			db.insert("durations", obj("category", r.intParam("category", 0), "event_id", r.param("event_id"), "duration", r.param("duration"), "create_time", now()));
			return ok();
		});

		// FeedbackApi
		on("FeedbackApi/addComplaint", r -> {
			db.needRes(r.intParam("type", 0), r.need("res_id"));
			db.insert("complaints", obj("user_id", r.user(), "type", r.intParam("type", 0), "res_id", r.param("res_id"), "comment", r.param("comment"), "create_time", now()));
			return ok();
		});
		on("FeedbackApi/addFeedback", r -> {
			db.insert("feedbacks", obj("user_id", r.user(), "content", r.need("content"), "contact", r.param("contact"), "app_version", r.param("app_version"),
					"os_version", r.param("os_version"), "vender", r.param("vender"), "model", r.param("model"), "create_time", now()));
			return ok();
		});

		// FavoriteApi (favorites and watch history)
		on("FavoriteApi/addFavorite", r -> {
			String uid = r.login();
			int type = r.intParam("type", 0);
			String res = r.need("res_id");
			db.needRes(type, res);
			if (db.relation("favorites", uid, type, res) == null) {
				db.insert("favorites", obj("id", String.valueOf(db.nextId("favorites", "id")), "user_id", uid, "type", type, "res_id", res, "create_time", now()));
			}
			return ok();
		});
		on("FavoriteApi/deleteFavorite", r -> {
			JSONObject f = db.relation("favorites", r.login(), r.intParam("type", 0), r.need("res_id"));
			if (f == null) throw Req.err("ERR_OBJECT_NOT_EXIST");
			db.table("favorites").remove(f);
			db.touch();
			return ok();
		});
		on("FavoriteApi/deleteFavorites", r -> {
			String uid = r.login();
			JSONArray items = r.array("typeDatas");
			for (int k = 0; k < items.length(); k++) {
				JSONObject f = db.relation("favorites", uid, items.optJSONObject(k).optInt("type"), items.optJSONObject(k).optString("res_id"));
				if (f != null) db.table("favorites").remove(f);
			}
			db.touch();
			return ok();
		});
		on("FavoriteApi/getFavoriteList", r -> {
			String uid = r.login();
			int type = r.intParam("type", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : db.where("favorites", "user_id", uid)) {
				if (type == 0 || f.optInt("type") == type) rows.add(f);
			}
			return ok(page(new JSONObject(), "favorites", rows, r.intParam("page", 1), r.intParam("page_size", 20), f -> {
				JSONObject res = db.res(f.optInt("type"), f.optString("res_id"));
				return res == null ? null : put(copy(f), "res_info", res);
			}));
		});
		on("FavoriteApi/getFavoriteCount", r -> ok(obj("count", db.count("favorites", r.intParam("type", 0), r.need("res_id")))));
		on("FavoriteApi/checkFavoriteStatus", r -> ok(obj("status", relationStatus("favorites", r.user(), r.intParam("type", 0), r.list("res_ids")))));
		on("FavoriteApi/getWatchHistory", r -> {
			String uid = r.login();
			JSONObject data = page(new JSONObject(), "films", db.where("history", "user_id", uid), r.intParam("page", 1), 20, this::history);
			Long t = db.watchTime.get(uid);
			return ok(put(data, "total_view_duration", String.valueOf(t == null ? 0 : t)));
		});
		on("FavoriteApi/deleteWatchHistory", r -> {
			String uid = r.login();
			List<String> ids = r.list("view_ids");
			db.table("history").removeIf(h -> h.optString("user_id").equals(uid) && ids.contains(h.optString("view_id")));
			db.touch();
			return ok();
		});
		on("FavoriteApi/addWatchHistory", r -> {
			String uid = r.login();
			JSONArray items = r.array("playRecentlyInfoList");
			for (int k = 0; k < items.length(); k++) {
				JSONObject p = items.optJSONObject(k);
				if (p == null) continue;
				String res = p.optString("resId");
				int type = p.optInt("type", 3);
				db.table("history").removeIf(h -> h.optString("user_id").equals(uid) && h.optString("res_id").equals(res) && h.optInt("type") == type);
				db.table("history").add(0, obj("view_id", db.nextId("history", "view_id"), "user_id", Integer.parseInt(uid), "res_id", p.optInt("resId"),
						"type", type, "num", p.optInt("num", 1), "hash", p.optString("hash"), "dev_id", p.optString("devId"), "vid", p.optString("vid"),
						"category", p.optInt("category"), "film_length", p.optInt("filmLength"), "part_footer", p.optInt("partFooter"),
						"view_pos", p.optInt("viewPos"), "view_time", p.optLong("viewTime", now()), "episodes", p.optInt("episodes"),
						"episodes_ok", p.optInt("episodesOk"), "platform", p.optString("platform"), "is_update", 1));
			}
			db.touch();
			return ok();
		});
		on("FavoriteApi/getWatchDuration", r -> {
			Long t = db.watchTime.get(r.login());
			return ok(obj("total_view_duration", String.valueOf(t == null ? 0 : t)));
		});
		on("FavoriteApi/addWatchDuration", r -> {
			String uid = r.login();
			int time = r.intParam("time", -1);
			if (time < 0) throw Req.err("ERR_INVALID_PARAMS");
			long total = (db.watchTime.containsKey(uid) ? db.watchTime.get(uid) : 0) + time;
			db.watchTime.put(uid, total);
			return ok(obj("view_duration", total));
		});

		// CrosswalkApi
		on("CrosswalkApi/getCrosswalkInfo", r -> {
			r.need("arch");
			byte[] zip = Store.xwalkZip(), so = Store.xwalkSo();
			return ok(obj("md5", Store.md5(zip), "url", db.baseUrl + "/files/xwalk.zip", "version", cfg().optString("crosswalk_version"),
					"md5_so", Store.md5(so), "filesize", zip.length, "filesize_so", so.length));
		});

		// RecommendApi2 (home)
		on("RecommendApi2/loadListRecom", r -> {
			final Map<Integer, Integer> codes = new HashMap<Integer, Integer>();
			JSONObject data = page(new JSONObject(), "recommends", db.table("home_feed"), r.intParam("page", 1), r.intParam("page_size", 10),
					item -> {
						JSONObject o = feedItem(item, codes);
						if (o != null && item.has("ref_type")) {
							JSONArray ref = new JSONArray(), ids = item.optJSONArray("ref_ids");
							for (int k = 0; ids != null && k < ids.length(); k++) {
								JSONObject res = db.res(item.optInt("ref_type"), ids.optString(k));
								if (res != null) ref.put(res);
							}
							put(o, "ref", ref);
						}
						return o;
					});
			return cached(r, "version", data);
		});
		on("RecommendApi2/loadBanner", r -> {
			JSONArray banners = db.seed.optJSONObject("banners").optJSONArray(r.need("banner_name"));
			return cached(r, "version", obj("banners", banners == null ? new JSONArray() : banners));
		});
		on("RecommendApi2/loadRecommendFilms", r -> {
			List<JSONObject> films = render(db.table("films"), db::film);
			for (int k = 0; k < films.size(); k++) put(films.get(k), "idx_priority", k + 1);
			return cached(r, "version", obj("films", arr(films)));
		});
		on("RecommendApi2/loadFilmLists", r -> {
			List<JSONObject> lists = render(live("film_lists"), db::filmList);
			for (int k = 0; k < lists.size(); k++) put(lists.get(k), "idx_priority", k + 1);
			return cached(r, "version", obj("film_lists", arr(lists)));
		});
		on("RecommendApi2/loadFilmArticles", r -> cached(r, "version", obj("film_articles", arr(render(live("articles"), db::article)))));
		on("RecommendApi2/loadFilmTypeFilms", r -> {
			Map<String, JSONArray> byType = new LinkedHashMap<String, JSONArray>();
			for (JSONObject f : db.table("films")) {
				JSONArray types = f.optJSONArray("type");
				String t = types == null || types.length() == 0 ? "" : types.optString(0);
				if (!byType.containsKey(t)) byType.put(t, new JSONArray());
				byType.get(t).put(db.film(f));
			}
			JSONObject films = new JSONObject();
			for (Map.Entry<String, JSONArray> e : byType.entrySet()) put(films, e.getKey(), e.getValue());
			return ok(obj("filmtypes", new JSONArray(byType.keySet()), "films", films));
		});
		on("RecommendApi2/loadWemediaVideos", r -> cached(r, "version", obj("videos", arr(render(live("videos"), db::video)))));
		on("RecommendApi2/loadFilterMetaAll", r -> ok(obj("metalists", db.seed.optJSONArray("metalists"))));
		on("RecommendApi2/loadFilterMetaMix", r -> {
			JSONArray metas = new JSONArray(), lists = db.seed.optJSONArray("metalists");
			for (int k = 0; k < lists.length(); k++) {
				JSONArray m = lists.optJSONObject(k).optJSONArray("metas");
				for (int j = 0; m != null && j < m.length(); j++) metas.put(m.optJSONObject(j));
			}
			return cached(r, "version", obj("metas", metas));
		});
		on("RecommendApi2/postFilteredList", r -> {
			int category = r.intParam("category", 0);
			JSONArray filters = r.array("filterlists");
			List<JSONObject> rows = filmsWhere(f -> {
				if (category > 0 && f.optInt("category") != category) return false;
				for (int k = 0; k < filters.length(); k++) {
					JSONArray ids = filters.optJSONObject(k).optJSONArray("meta_ids");
					if (ids == null || ids.length() == 0) continue;
					boolean any = false;
					for (int j = 0; j < ids.length(); j++) any |= has(f.optJSONArray("meta_ids"), ids.optString(j));
					if (!any) return false;
				}
				return true;
			});
			if (r.intParam("sort_type", 0) == 1) Collections.sort(rows, (a, b) -> Double.compare(b.optDouble("pingfen", 0), a.optDouble("pingfen", 0)));
			else if (r.intParam("sort_type", 0) == 2) Collections.sort(rows, (a, b) -> b.optInt("pubdate") - a.optInt("pubdate"));
			return ok(put(page(new JSONObject(), "res_infos", rows, r.intParam("page", 1), r.intParam("page_size", 20), db::film), "type", r.intParam("type", 0)));
		});
		on("RecommendApi2/loadIndexItems", r -> cached(r, "version", obj("items", db.seed.optJSONArray("index_items"))));
		on("RecommendApi2/loadMediaConfig", r -> ok(obj("isHiddenHomePageFilmGroupEntry", cfg().optBoolean("isHiddenHomePageFilmGroupEntry"),
				"notFetchIosConfig", cfg().optBoolean("notFetchIosConfig"))));

		// InviteApi
		on("InviteApi/loadConfig", r -> ok(obj("invitecode", inviteGate(r))));
		on("InviteApi/checkInviteCode", r -> {
			String code = r.need("code"), dev = r.need("dev_id");
			JSONObject c = db.find("invite_codes", "code", code);
			if (c == null || (c.has("dev_id") && !c.optString("dev_id").equals(dev))) throw Req.err("ERR_CODE_INVALID");
			put(c, "dev_id", dev);
			db.touch();
			return ok();
		});

		// FilmListApi
		on("FilmListApi/addFilmList", r -> {
			String uid = r.login();
			String name = r.param("name").trim();
			if (name.isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
			db.clean(name + r.param("desc"), "ERR_FORBIDDEN_FILM_LIST");
			int id = r.intParam("film_list_id", 0);
			for (JSONObject fl : db.where("film_lists", "user_id", uid)) {
				if (fl.optString("name").equals(name) && fl.optInt("film_list_id") != id) throw Req.err("ERR_OBJECT_IS_EXIST");
			}
			JSONArray films = new JSONArray();
			JSONObject rec = new JSONObject();
			JSONArray in = r.array("films");
			for (int k = 0; k < in.length(); k++) {
				JSONObject f = in.optJSONObject(k);
				int fid = f == null ? in.optInt(k) : f.optInt("filmId", f.optInt("film_id", f.optInt("fid")));
				if (db.find("films", "fid", String.valueOf(fid)) == null) throw Req.err("ERR_INVALID_PARAMS");
				films.put(fid);
				if (f != null && !f.optString("recommend").isEmpty()) put(rec, String.valueOf(fid), f.optString("recommend"));
			}
			JSONObject fl;
			if (id > 0) {
				own(FILM_LIST, String.valueOf(id), uid, "ERR_OBJECT_NOT_EXIST");
				fl = db.find("film_lists", "film_list_id", String.valueOf(id));
			} else {
				id = (int) db.nextId("film_lists", "film_list_id");
				fl = db.insert("film_lists", obj("film_list_id", id, "user_id", uid, "create_time", now(), "priority", String.valueOf(id)));
				db.activity(uid, FILM_LIST, String.valueOf(id), 7);
			}
			put(fl, "name", name); put(fl, "desc", r.param("desc")); put(fl, "surface", r.param("surface")); put(fl, "films", films);
			put(fl, "recommends", rec); put(fl, "status", r.intParam("status", 1)); put(fl, "edit_time", now()); put(fl, "publish_time", now());
			db.touch();
			return ok(obj("film_list_id", id));
		});
		on("FilmListApi/deleteFilmList", r -> {
			String id = r.need("film_list_id");
			own(FILM_LIST, id, r.login(), "ERR_OBJECT_DELETE_INVALID");
			put(db.find("film_lists", "film_list_id", id), "is_deleted", 1);
			db.touch();
			return ok();
		});
		on("FilmListApi/listRecommendedFilmLists", r -> cached(r, "version",
				page(new JSONObject(), "film_lists", live("film_lists"), r.intParam("page", 1), r.intParam("page_size", 10), db::filmList)));
		on("FilmListApi/listSelfFilmLists", r -> cached(r, "version",
				page(new JSONObject(), "film_lists", db.where("film_lists", "user_id", r.login()), r.intParam("page", 1), r.intParam("page_size", 10), db::filmList)));
		on("FilmListApi/getFilmListDetail", r -> {
			JSONObject fl = db.find("film_lists", "film_list_id", r.need("filmCardId"));
			if (!Store.live(fl)) throw Req.err("ERR_OBJECT_NOT_FOUND");
			return ok(obj("film_list_detail", db.filmList(fl)));
		});
		on("FilmListApi/getFilmListsByFilm", r -> {
			String fid = r.need("filmId");
			return ok(page(new JSONObject(), "film_lists", filmLists(fl -> has(fl.optJSONArray("films"), fid)), r.intParam("page", 1), r.intParam("pageSize", 10), db::filmList));
		});
		on("FilmListApi/listFilmListsByFilm", r -> {
			String id = r.need("filmId");
			JSONObject of = db.find("film_lists", "film_list_id", id);
			List<JSONObject> rows;
			if (of != null) {
				// a film list's id: the other lists sharing one of its films
				JSONArray films = of.optJSONArray("films");
				rows = filmLists(fl -> {
					if (fl == of) return false;
					for (int k = 0; films != null && k < films.length(); k++) if (has(fl.optJSONArray("films"), films.optString(k))) return true;
					return false;
				});
			} else {
				rows = filmLists(fl -> has(fl.optJSONArray("films"), id));
			}
			return ok(page(new JSONObject(), "film_lists", rows, r.intParam("page", 1), r.intParam("page_size", 10), db::filmList));
		});
		on("FilmListApi/getSubjectFilmLists", r -> {
			String fid = subject(r).optString("fid");
			return ok(after(new JSONObject(), "filmlists", filmLists(fl -> has(fl.optJSONArray("films"), fid)), "film_list_id", r.param("pre_id"), 10, db::filmList));
		});
		on("FilmListApi/getSubjectMedias", r -> {
			String fid = subject(r).optString("fid");
			return ok(after(new JSONObject(), "medias", worksAbout(fid, 0), "res_id", r.param("pre_id"), 10, this::work));
		});

		// FilmApiClient (films, film workers, subjects)
		on("FilmApiClient/getFilmmakerDetail", r -> ok(put(filmmaker(needFilmmaker(r)), "version", db.ver)));
		on("FilmApiClient/getFilmmakerFilms", r -> {
			List<JSONObject> films = filmsOf(needFilmmaker(r));
			if (r.intParam("sort", 0) == 1) Collections.sort(films, (a, b) -> Double.compare(b.optDouble("pingfen", 0), a.optDouble("pingfen", 0)));
			else Collections.sort(films, (a, b) -> b.optInt("pubdate") - a.optInt("pubdate"));
			JSONObject data = page(new JSONObject(), "films", films, r.intParam("page", 1), 20, db::film);
			return ok(put(put(data, "ended", data.optBoolean("list_ended")), "count", films.size()));
		});
		on("FilmApiClient/getFilmmakerImages", r -> ok(images(needFilmmaker(r).optJSONArray("images"), r.intParam("page", 1), r.intParam("limit", 20))));
		on("FilmApiClient/getFilmmakerRelations", r -> {
			JSONObject fm = needFilmmaker(r);
			List<JSONObject> films = filmsOf(fm);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject other : db.table("filmmakers")) {
				if (other == fm) continue;
				for (JSONObject f : films) {
					if (hasWorker(f, other.optString("fmid"))) { rows.add(other); break; }
				}
			}
			return ok(put(page(new JSONObject(), "filmmakers", rows, 1, 50, this::filmmaker), "ver", db.ver));
		});
		on("FilmApiClient/getFilmmakerAwards", r -> {
			JSONObject fm = needFilmmaker(r);
			JSONArray awards = fm.optJSONArray("awards");
			JSONArray out = new JSONArray();
			int wins = 0, noms = 0;
			for (int k = 0; awards != null && k < awards.length() && (r.intParam("limit", 0) <= 0 || k < r.intParam("limit", 0)); k++) {
				JSONObject a = copy(awards.optJSONObject(k));
				JSONArray prizes = a.optJSONArray("prizes");
				for (int p = 0; prizes != null && p < prizes.length(); p++) {
					JSONArray group = prizes.optJSONArray(p);
					for (int j = 0; group != null && j < group.length(); j++) {
						JSONObject prize = group.optJSONObject(j);
						JSONObject f = db.film(prize.optString("filmid"));
						if (f != null) put(prize, "filminfo", f);
						if ("win".equals(prize.optString("status"))) wins++; else noms++;
					}
				}
				out.put(a);
			}
			return ok(obj("awards", out, "awards_times", wins, "nonimation_times", noms));
		});
		on("FilmApiClient/getSubjectInfo", r -> {
			JSONObject s = subject(r);
			JSONObject f = db.film(s.optString("fid"));
			JSONArray modules = new JSONArray();
			modules.put(obj("type", 1, "mid", s.optInt("sid"), "name", "film", "title", s.optString("name"), "res_infos", new JSONArray().put(f), "res_num_map", obj("res_num", 1)));
			JSONArray images = s.optJSONArray("images");
			JSONArray pics = new JSONArray();
			for (int k = 0; images != null && k < images.length(); k++) pics.put(obj("raw", images.optString(k), "1:1", images.optString(k)));
			modules.put(obj("type", 5, "mid", s.optInt("sid"), "name", "pictures", "title", "pictures", "res_infos", pics, "res_num_map", obj("res_num", pics.length())));
			List<JSONObject> lists = filmLists(fl -> has(fl.optJSONArray("films"), s.optString("fid")));
			modules.put(obj("type", 6, "mid", s.optInt("sid"), "name", "film_lists", "title", "film lists", "res_infos", arr(render(lists, db::filmList)),
					"res_num_map", obj("res_num", lists.size())));
			return ok(obj("sid", s.optInt("sid"), "type", s.optInt("type"), "name", s.optString("name"), "status", s.optInt("status"), "module_list", modules));
		});
		on("FilmApiClient/getSubjectImages", r -> ok(images(subject(r).optJSONArray("images"), 1, r.intParam("page_size", 20))));
		on("FilmApiClient/getSubjectVideos", r -> {
			JSONObject s = subject(r);
			JSONObject f = db.find("films", "fid", s.optString("fid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray pf = f == null ? new JSONArray() : db.publishFiles(f);
			for (int k = 0; k < pf.length(); k++) {
				JSONObject p = pf.optJSONObject(k);
				rows.add(obj("idx", p.optInt("idx"), "type", 3, "res_id", f.optInt("fid"), "category", f.optInt("category"), "vid", p.optString("vid"),
						"url", p.optJSONObject("files").optJSONObject("720p").optString("url"), "res_info", p));
			}
			return ok(after(new JSONObject(), "videos", rows, "idx", r.param("pre_id"), r.intParam("page_size", 10), o -> o));
		});
		on("FilmApiClient/getFilmmakerInformation", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONObject fm = needFilmmaker(r);
			for (JSONObject f : filmsOf(fm)) {
				for (JSONObject w : worksAbout(f.optString("fid"), ARTICLE)) rows.add(put(put(w, "fmid", fm.optInt("fmid")), "info_id", rows.size() + 1));
			}
			return ok(page(new JSONObject(), "originals", rows, r.intParam("page", 1), r.intParam("page_size", 10), this::work));
		});
		on("FilmApiClient/searchFilm", r -> {
			String key = r.need("name");
			return ok(page(new JSONObject(), "films", filmsWhere(f -> matches(key, f.optString("name")) || matches(key, f.optJSONArray("alias") + "")),
					r.intParam("page", 1), 20, db::film));
		});
		on("FilmApiClient/getFilms", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(db.table("films"));
			int from = Math.max(0, r.intParam("priority", 0));
			return obj("ok", true, "data", arr(render(rows.subList(Math.min(from, rows.size()), rows.size()), db::film)));
		});
		on("FilmApiClient/getFilmsByType", r -> {
			String type = r.need("type");
			return ok(page(new JSONObject(), "films", filmsWhere(f -> has(f.optJSONArray("type"), type) || has(f.optJSONArray("tag"), type)),
					r.intParam("page", 1), 20, db::film));
		});
		on("FilmApiClient/getFilmRelations", r -> {
			JSONObject f = db.find("films", "fid", r.need("film_id"));
			if (f == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			JSONArray types = f.optJSONArray("type");
			List<JSONObject> rows = filmsWhere(o -> {
				if (o == f) return false;
				for (int k = 0; types != null && k < types.length(); k++) if (has(o.optJSONArray("type"), types.optString(k))) return true;
				return false;
			});
			return ok(put(page(new JSONObject(), "films", rows, r.intParam("page", 1), r.intParam("limit", 10), db::film), "ver", db.ver));
		});
		on("FilmApiClient/getFilmsByKeyword", r -> {
			String key = r.need("keyword"), exclude = r.param("fid_exclude");
			return ok(put(page(new JSONObject(), "films", filmsWhere(f -> !f.optString("fid").equals(exclude)
					&& (matches(key, f.optString("name"), f.optString("keyword")) || has(f.optJSONArray("tag"), key))), 1, 50, db::film), "ver", db.ver));
		});
		on("FilmApiClient/getFilmDetail", r -> cached(r, "version", film(r, "filmId")));
		on("FilmApiClient/getFilmListFilms", r -> {
			JSONObject fl = db.find("film_lists", "film_list_id", r.need("filmCardId"));
			if (!Store.live(fl)) throw Req.err("ERR_OBJECT_NOT_FOUND");
			List<JSONObject> films = new ArrayList<JSONObject>();
			JSONArray ids = fl.optJSONArray("films");
			for (int k = 0; ids != null && k < ids.length(); k++) {
				JSONObject f = db.film(ids.optString(k));
				if (f == null) continue;
				String rec = fl.optJSONObject("recommends") == null ? "" : fl.optJSONObject("recommends").optString(ids.optString(k));
				if (!rec.isEmpty()) put(f, "recommend", rec);
				films.add(f);
			}
			return ok(page(new JSONObject(), "films", films, r.intParam("page", 1), r.intParam("pageSize", 20), o -> o));
		});
		on("FilmApiClient/getPlayDemo", r -> {
			JSONObject f = db.film(cfg().optString("demo_fid"));
			JSONObject p = f.optJSONArray("publish_files").optJSONObject(0);
			return ok(obj("definition", "720p", "url", p.optJSONObject("files").optJSONObject("720p").optString("url"), "vid", p.optString("vid"), "fid", f.optString("fid")));
		});
		on("FilmApiClient/getInterviewListByCategory", r -> {
			int category = r.intParam("category", 0);
			return ok(obj("films", arr(render(filmsWhere(f -> f.optInt("category") == category), db::film))));
		});
		on("FilmApiClient/getFilmPackage", r -> {
			int type = r.intParam("res_type", 0);
			String id = r.need("res_id");
			JSONArray films;
			if (type == FILM_LIST) {
				JSONObject fl = db.find("film_lists", "film_list_id", id);
				if (!Store.live(fl)) throw Req.err("ERR_OBJECT_NOT_FOUND");
				films = db.films(fl.optJSONArray("films"));
			} else if (type == ARTICLE || type == VIDEO) {
				// the films an article or a user video is about
				JSONObject res = db.row(type, id);
				if (!Store.live(res)) throw Req.err("ERR_OBJECT_NOT_FOUND");
				films = db.films(res.optJSONArray(type == ARTICLE ? "relation_film_ids" : "film_ids"));
			} else {
				films = new JSONArray().put(film(r, "res_id"));
			}
			return ok(obj("res_info", films));
		});
		on("FilmApiClient/reportThirdFilesFeedback", r -> {
			film(r, "filmId");
			db.insert("reports", obj("fid", r.param("filmId"), "type", r.intParam("type", 0), "user_id", r.user(), "create_time", now()));
			return ok();
		});
		Handler episodes = r -> {
			JSONObject f = film(r, "fid");
			// the files of the asked type (1 feature/episodes, 100 clips); no type: all
			List<JSONObject> files = new ArrayList<JSONObject>();
			for (JSONObject p : toList(f.optJSONArray("publish_files"))) if (r.intParam("type", 0) <= 0 || p.optInt("type", 1) == r.intParam("type", 0)) files.add(p);
			JSONObject data = page(obj("fid", f.optInt("fid"), "episodes_ok", f.optInt("episodes_ok")), "publish_files",
					files, r.intParam("page", 1), r.intParam("limit", 1000), o -> o);
			if (f.has("partner_files")) put(data, "partner_files", f.optJSONArray("partner_files"));
			if (f.has("third_files")) put(data, "third_files", f.optJSONObject("third_files"));
			return cached(r, "version", data);
		};
		on("FilmApiClient/getFilmEpisodes", episodes);
		on("FilmApiClient/getFilmDownloads", episodes);
		on("FilmApiClient/getInterviewDownloads", r -> {
			JSONObject f = film(r, "fid");
			return ok(obj("fid", f.optInt("fid"), "episodes_ok", f.optInt("episodes_ok"), "films",
					new JSONArray().put(obj("fid", f.optInt("fid"), "publish_files", f.optJSONArray("publish_files")))));
		});
		on("FilmApiClient/getInterviewListByName", r -> {
			String key = r.need("name");
			return ok(obj("films", arr(render(filmsWhere(f -> matches(key, f.optString("name"))), db::film))));
		});

		// PushLongLink: the app's message link, answered per call
		on("PushLongLink/connect", r -> {
			String uid = r.need("userId");
			int replies = unread("replies|" + uid, repliesTo(uid).size()), likes = unread("likes|" + uid, likesOf(uid).size());
			JSONArray msgs = new JSONArray();
			if (replies > 0) msgs.put(obj("MsgInfo", obj("PushId", 1, "PushType", 1, "MsgId", repliesTo(uid).size(), "Info", obj("Cnt", replies, "total", repliesTo(uid).size(), "DataType", 1))));
			if (likes > 0) msgs.put(obj("MsgInfo", obj("PushId", 2, "PushType", 1, "MsgId", likesOf(uid).size(), "Info", obj("Cnt", likes, "total", likesOf(uid).size(), "DataType", 2))));
			List<JSONObject> notes = messagesFor(uid);
			int notices = 0;
			for (JSONObject m : notes) if (!read(uid, m)) notices++;
			if (notices > 0) msgs.put(obj("MsgInfo", obj("PushId", 3, "PushType", 1, "MsgId", notes.size(), "Info", obj("Cnt", notices, "total", notes.size(), "DataType", 7))));
			return msgs.length() > 0 ? obj("ok", true, "type", 3, "data", obj("Msgs", msgs)) : obj("ok", true, "type", 1, "data", new JSONObject());
		});
		on("PushLongLink/disconnect", r -> obj("ok", true, "type", 2, "data", new JSONObject()));
		on("PushLongLink/notifyRead", r -> obj("ok", true, "type", 2, "data", new JSONObject()));

		// VideoApi (messages counters, channels, columns, blocks, ads, viewed state)
		on("VideoApi/reportUpdateRecord", r -> {
			String uid = r.login();
			if (r.intParam("type", 0) == 2) db.readCounts.put("likes|" + uid, likesOf(uid).size());
			else if (r.intParam("type", 0) == 1) db.readCounts.put("replies|" + uid, repliesTo(uid).size());
			return ok();
		});
		on("VideoApi/getUserCommentCount", r -> {
			String uid = r.login();
			int n = repliesTo(uid).size();
			return ok(obj("count", n, "update_count", unread("replies|" + uid, n)));
		});
		on("VideoApi/getUserCommentList", r -> ok(after(new JSONObject(), "comments", repliesTo(r.login()), "id", r.param("pre_id"), r.intParam("page_size", 20), c -> {
			JSONObject info = db.comment(c);
			JSONObject res = db.res(c.optInt("type"), c.optString("res_id"));
			if (res != null) put(info, "res_info", res);
			return obj("tlid", c.optString("id"), "type", c.optInt("type"), "create_time", c.optLong("create_time"),
					"user_info", db.userInfo(c.optString("user_id")), "res_info", info);
		})));
		on("VideoApi/getFavoriteLikeCount", r -> {
			String uid = r.login();
			int n = likesOf(uid).size();
			return ok(obj("count", n, "update_count", unread("likes|" + uid, n)));
		});
		on("VideoApi/getFavoriteLikeList", r -> ok(after(new JSONObject(), "favorite_likes", likesOf(r.login()), "tlid", r.param("pre_id"), r.intParam("page_size", 20), l -> {
			JSONObject res = db.res(l.optInt("type"), l.optString("res_id"));
			if (res == null) return null;
			JSONObject o = copy(l);
			put(o, "activity_type", l.optInt("favorite_like"));
			put(o, "user_info", db.userInfo(l.optString("user_id")));
			return put(o, "res_info", res);
		})));
		on("VideoApi/getManifest", r -> {
			JSONArray m = db.seed.optJSONObject("manifest").optJSONArray(r.param("type"));
			return cached(r, "version", obj("manifest", m == null ? new JSONArray() : m));
		});
		on("VideoApi/getFilmIndexList", r -> cached(r, "version", channel("movie", r.intParam("page", 1))));
		on("VideoApi/getTvIndexList", r -> cached(r, "version", channel("tv", r.intParam("page", 1))));
		on("VideoApi/getNewsflashList", r -> ok(put(after(new JSONObject(), "news", db.table("news"), "id", r.param("pre_id"), r.intParam("pageSize", 10), o -> o), "ver", db.ver)));
		on("VideoApi/checkOriginalPermission", r -> {
			String uid = r.user();
			String owner = db.owner(r.intParam("type", 0), r.need("rId"));
			if (owner == null) throw Req.err("ERR_OBJECT_NOT_EXIST");
			boolean mine = owner.equals(uid);
			return ok(obj("editable", mine, "deletable", mine));
		});
		on("VideoApi/getSpcolumnList", r -> ok(page(new JSONObject(), "columns", db.table("columns"), r.intParam("page", 1), 10, this::column)));
		on("VideoApi/getSpcolumnDetail", r -> {
			JSONObject c = db.find("columns", "scid", r.need("pre_id"));
			if (c == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			JSONArray items = c.optJSONArray("items"), res = new JSONArray();
			for (int k = 0; items != null && k < items.length(); k++) {
				JSONObject it = resItem(items.optJSONObject(k));
				if (it != null) res.put(it);
			}
			return ok(put(column(c), "block_info", obj("block_id", c.optInt("scid"), "name", c.optString("name"), "type", 1, "category", 0,
					"videotype", 0, "fullinfo", true, "list_ended", true, "flags", "", "res_infos", res)));
		});
		on("VideoApi/getSpcolumnListByRes", r -> {
			int type = r.intParam("res_type", 0);
			String id = r.need("res_id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("columns")) {
				JSONArray items = c.optJSONArray("items");
				for (int k = 0; items != null && k < items.length(); k++) {
					if (items.optJSONObject(k).optInt("type") == type && items.optJSONObject(k).optString("res_id").equals(id)) { rows.add(c); break; }
				}
			}
			return ok(page(new JSONObject(), "columns", rows, r.intParam("page", 1), r.intParam("page_size", 10), this::column));
		});
		on("VideoApi/getUserWorkCount", r -> {
			JSONArray q = r.array("queryList"), items = new JSONArray();
			for (int k = 0; q != null && k < q.length(); k++) items.put(db.stats(q.optJSONObject(k).optInt("type"), q.optJSONObject(k).optString("res_id")));
			return ok(obj("items", items));
		});
		on("VideoApi/getBlockList", r -> cached(r, "version", put(put(after(new JSONObject(), "blocks", blocks("rec"), "priority", r.param("priority"),
				r.intParam("page_size", 10), this::block), "type", r.intParam("type", 0)), "category", r.intParam("category", 0))));
		on("VideoApi/getRecIndexBlocks", r -> {
			JSONArray recs = new JSONArray();
			for (JSONObject b : blocks("index")) {
				recs.put(obj("layout_type", b.optString("layout_type"), "res_id", b.optInt("block_id"), "type", 3, "priority", b.optInt("priority"), "resinfo", block(b)));
			}
			return cached(r, "version", obj("recommends", recs));
		});
		on("VideoApi/getBlockResInfoList", r -> {
			JSONObject b = db.find("blocks", "block_id", r.need("block_id"));
			if (b == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			return ok(page(new JSONObject(), "res_infos", toList(block(b).optJSONArray("res_infos")), r.intParam("page", 1), r.intParam("page_size", 20), o -> o));
		});
		on("VideoApi/getIndexBlocks", r -> cached(r, "version", put(page(new JSONObject(), "blocks", blocks("rec"), 1, 50, this::block), "type", r.intParam("type", 0))));
		on("VideoApi/getAds", r -> {
			JSONObject a = db.seed.optJSONObject("ad_slots").optJSONObject(r.need("ad_name"));
			if (a == null) return ok(obj("ads", new JSONArray()));
			JSONObject o = copy(a);
			JSONArray ids = a.optJSONArray("ad_ids"), ads = new JSONArray();
			for (int k = 0; ids != null && k < ids.length(); k++) {
				JSONObject ad = db.find("ads", "id", ids.optString(k));
				if (ad != null) ads.put(ad);
			}
			o.remove("ad_ids");
			return ok(put(o, "ads", ads));
		});
		on("VideoApi/getViewedStatusCount", r -> {
			JSONObject s = db.stats(r.intParam("type", 0), r.need("resId"));
			return ok(obj("wanttosee_count", s.optInt("wanttosee_cnt"), "viewed_count", s.optInt("viewed_cnt")));
		});
		on("VideoApi/getViewedStatus", r -> {
			String uid = r.param("userId").isEmpty() ? r.user() : r.param("userId");
			List<String> ids = r.list("resIds");
			int type = r.intParam("type", 0);
			return ok(obj("wanttosee_status", statusMap(ids, db.wantToSee, uid, type), "viewed_status", statusMap(ids, db.viewed, uid, type)));
		});
		on("VideoApi/setViewedStatus", r -> {
			String uid = r.login();
			int type = r.intParam("type", 0);
			String res = r.need("resId");
			db.needRes(type, res);
			String key = uid + "|" + type + "|" + res;
			if (r.boolParam("viewed")) db.viewed.add(key); else db.viewed.remove(key);
			if (r.boolParam("wanttosee")) db.wantToSee.add(key); else db.wantToSee.remove(key);
			db.touch();
			return ok(obj("viewed", db.viewed.contains(key), "wanttosee", db.wantToSee.contains(key)));
		});
		on("VideoApi/reportShare", r -> {
			db.share(r.intParam("type", 0), r.need("res_id"));
			return ok();
		});

		// SearchApi
		on("SearchApi/searchMedia", r -> {
			String key = r.need("key");
			JSONObject data = page(new JSONObject(), "medias", mediaMatching(key, r.intParam("type", 0)), r.intParam("page", 1), 20, this::resItem);
			return ok(put(data, "search_ended", data.optBoolean("list_ended")));
		});
		on("SearchApi/searchFilms", r -> {
			String key = r.need("key");
			int pageNo = r.intParam("page", 1);
			JSONObject films = page(new JSONObject(), "films", filmsWhere(f -> matches(key, f.optString("name"), f.optString("keyword"))), pageNo, 20, db::film);
			JSONObject directed = page(new JSONObject(), "director", peopleFilms(key, "director"), pageNo, 20, db::film);
			List<JSONObject> makers = new ArrayList<JSONObject>();
			for (JSONObject fm : db.table("filmmakers")) if (matches(key, fm.optString("name"))) makers.add(filmmaker(fm));
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (JSONObject u : db.table("users")) if (matches(key, u.optString("username"))) users.add(searchUser(u));
			return ok(obj("film_search_ended", films.optBoolean("list_ended"), "filmmaker_search_ended", true,
					"user", arr(users), "userwork", arr(render(mediaMatching(key, 0), this::resItem)),
					"filmmaker", obj("total", makers.size(), "filmmakers", arr(makers)),
					"film", obj("director_ended", directed.optBoolean("list_ended"), "director", directed.optJSONArray("director"), "films", films.optJSONArray("films"))));
		});
		on("SearchApi/searchUser", r -> {
			String key = r.need("key");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject u : db.table("users")) if (matches(key, u.optString("username"))) rows.add(u);
			// each name comes back with its matched part marked ("username.hl"), which the user rows show
			return ok(page(new JSONObject(), "users", rows, r.intParam("page", 1), 20, u -> {
				JSONObject o = searchUser(u);
				String name = u.optString("username");
				int at = name.toLowerCase().indexOf(key.toLowerCase());
				put(o.optJSONObject("user_info"), "username.hl", name.substring(0, at) + "<font color=\"#e61616\">"
						+ name.substring(at, at + key.length()) + "</font>" + name.substring(at + key.length()));
				return o;
			}));
		});
		on("SearchApi/searchFilmByDirector", r -> {
			JSONObject data = page(new JSONObject(), "films", peopleFilms(r.need("key"), "director"), r.intParam("page", 1), 20, db::film);
			return ok(put(data, "search_ended", data.optBoolean("list_ended")));
		});
		on("SearchApi/searchFilmByActor", r -> {
			JSONObject data = page(new JSONObject(), "films", peopleFilms(r.need("key"), "actor"), r.intParam("page", 1), 20, db::film);
			return ok(put(data, "search_ended", data.optBoolean("list_ended")));
		});
		on("SearchApi/searchFilmmakers", r -> {
			String key = r.need("key");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject fm : db.table("filmmakers")) if (matches(key, fm.optString("name"))) rows.add(fm);
			JSONObject data = page(new JSONObject(), "filmmakers", rows, r.intParam("page", 1), 20, this::filmmaker);
			return ok(put(data, "search_ended", data.optBoolean("list_ended")));
		});
		on("SearchApi/lookupSuggest", r -> {
			String key = r.need("key");
			Set<String> words = new LinkedHashSet<String>();
			for (JSONObject f : db.table("films")) if (matches(key, f.optString("name"))) words.add(f.optString("name"));
			for (JSONObject fm : db.table("filmmakers")) if (matches(key, fm.optString("name"))) words.add(fm.optString("name"));
			return ok(obj("keywords", new JSONArray(words)));
		});
		// the two word lists; each reply carries its list under both names the search screens read
		on("SearchApi/getTopSearchWords", r -> {
			JSONArray top = db.seed.optJSONObject("search_words").optJSONArray("top");
			return ok(obj("topword_list", top, "hotword_list", top));
		});
		on("SearchApi/getHotSearchWords", r -> {
			JSONArray hot = db.seed.optJSONObject("search_words").optJSONArray("hot");
			return ok(obj("hotword_list", hot, "topword_list", hot));
		});

		// TopicApi
		on("TopicApi/getTopicList", r -> ok(put(after(new JSONObject(), "topic_lists", db.table("topics"), "topic_id", r.param("priority"),
				r.intParam("pageSize", 10), t -> db.topic(t, true)), "ver", db.ver)));
		on("TopicApi/getRecommendTopics", r -> cached(r, "version", obj("topic_lists", arr(render(db.table("topics"), t -> db.topic(t, false))))));
		on("TopicApi/getTopicInfo", r -> {
			JSONObject t = db.find("topics", "topic_id", r.need("topicId"));
			if (t == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			if (t.optInt("status", 1) == 0) throw Req.err("ERR_OBJECT_IS_OFFLINE");
			return ok(db.topic(t, true));
		});
		on("TopicApi/addTopic", r -> {
			String uid = r.login();
			String name = r.param("name").trim();
			JSONObject t = r.param("topicId").isEmpty() || "0".equals(r.param("topicId")) ? db.find("topics", "name", name) : db.find("topics", "topic_id", r.param("topicId"));
			if (t == null) {
				if (name.isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
				db.clean(name + r.param("content"), "ERR_FORBIDDEN_COMMENTARY");
				t = db.insert("topics", obj("topic_id", db.nextId("topics", "topic_id"), "name", name, "content", r.param("content"), "cover", r.param("cover"),
						"user_id", uid, "create_time", now(), "priority", 0, "relations", new JSONArray()));
			}
			return ok(obj("topic_id", t.optInt("topic_id")));
		});
		on("TopicApi/searchTopics", r -> {
			String key = r.need("name").trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : db.table("topics")) if (key.equals(t.optString("name"))) rows.add(t);
			return ok(page(new JSONObject(), "topic_lists", rows, r.intParam("page", 1), r.intParam("pageSize", 10), t -> db.topic(t, false)));
		});
		on("TopicApi/getTopicRelations", r -> {
			String id = r.need("ResId");
			int type = r.intParam("resType", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : db.table("topics")) {
				JSONArray rel = t.optJSONArray("relations");
				for (int k = 0; rel != null && k < rel.length(); k++) {
					JSONObject x = rel.optJSONObject(k);
					JSONObject sc = x.optInt("type") == SHORT_COMMENT ? db.find("short_comments", "id", x.optString("res_id")) : null;
					boolean about = (x.optInt("type") == type && x.optString("res_id").equals(id))
							|| (type == FILM && sc != null && (sc.optInt("ref_type") == 0 || sc.optInt("ref_type") == FILM) && sc.optString("res_id").equals(id));
					if (about) { rows.add(t); break; }
				}
			}
			return cached(r, "version", page(new JSONObject(), "topic_lists", rows, 1, r.intParam("pageSize", 10), t -> db.topic(t, true)));
		});
		on("TopicApi/getTopicRelationInfo", r -> {
			JSONObject t = db.find("topics", "topic_id", r.need("topicId"));
			if (t == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			JSONArray all = db.topic(t, true).optJSONArray("relations"), res = new JSONArray();
			for (int k = 0; k < all.length(); k++) if (all.optJSONObject(k).optInt("type") != SHORT_COMMENT) res.put(all.optJSONObject(k));
			return ok(obj("relation_info", res));
		});

		// AirplayApi (casting)
		on("AirplayApi/checkRedirect", r -> {
			String url = r.need("srcURL");
			if (!localUrl(url)) throw Req.err("ERR_INVALID_URL_PARAMS");
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			int code = c.getResponseCode();
			String location = c.getHeaderField("Location");
			c.disconnect();
			return ok(obj("http_code", code, "http_location", location == null ? url : location));
		});
		on("AirplayApi/getAirplayLink", r -> {
			JSONObject pf = publishFile(r.need("vid"));
			if (pf == null) throw Req.err("ERR_OBJECT_NOT_EXIST");
			JSONObject files = pf.optJSONObject("files");
			String def = r.param("def");
			if (!def.isEmpty() && files.has(def)) files = obj(def, files.optJSONObject(def));
			return ok(obj("idx", pf.optInt("idx"), "vid", pf.optString("vid"), "duration", pf.optInt("duration"), "type", 1, "files", files));
		});

		// DiscussApi (questions and answers)
		on("DiscussApi/getDiscussList", r -> {
			String fid = r.param("film_id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject q : live("questions")) if (fid.isEmpty() || q.optString("film_id").equals(fid)) rows.add(q);
			if (r.intParam("hot", 0) == 1) Collections.sort(rows, (a, b) -> db.answers(b.optString("id")).size() - db.answers(a.optString("id")).size());
			return ok(put(page(new JSONObject(), "discuss", rows, r.intParam("page", 1), r.intParam("page_size", 10), db::question), "ver", db.ver));
		});
		on("DiscussApi/searchDiscuss", r -> {
			String key = r.need("key_words"), fid = r.param("fid");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject q : live("questions")) {
				if ((fid.isEmpty() || q.optString("film_id").equals(fid)) && matches(key, q.optString("title"), q.optString("content"))) rows.add(q);
			}
			return ok(page(new JSONObject(), "results", rows, 1, r.intParam("page_size", 10), db::question));
		});
		on("DiscussApi/getDiscussInfo", r -> ok(db.question(question(r, "id", "ERR_OBJECT_NOT_EXIST"))));
		on("DiscussApi/addDiscuss", r -> {
			String uid = r.login();
			String title = r.param("title").trim(), fid = r.param("film_id");
			if (title.isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
			if (!fid.isEmpty() && db.find("films", "fid", fid) == null) throw Req.err("ERR_OBJECT_NOT_EXIST");
			for (JSONObject q : live("questions")) {
				if (q.optString("title").equals(title) && q.optString("film_id").equals(fid)) throw Req.err("ERR_OBJECT_IS_EXIST");
			}
			db.clean(title + r.param("content"), "ERR_FORBIDDEN_COMMENTARY");
			long id = db.nextId("questions", "id");
			db.insert("questions", obj("id", String.valueOf(id), "film_id", fid, "user_id", uid, "title", title, "content", r.param("content"),
					"user_type", r.intParam("user_type", 0), "status", 1, "create_time", now(), "edit_time", now(), "priority", String.valueOf(id)));
			db.activity(uid, QUESTION, String.valueOf(id), 7);
			return ok(obj("id", id));
		});
		on("DiscussApi/deleteDiscuss", r -> {
			JSONObject q = question(r, "id", "ERR_OBJECT_NOT_EXIST");
			if (!q.optString("user_id").equals(r.login())) throw Req.err("ERR_OBJECT_DELETE_INVALID");
			put(q, "is_deleted", 1);
			db.touch();
			return obj("ok", true, "id", q.optString("id"), "data", obj("id", q.optString("id")));
		});
		on("DiscussApi/getRecommendDiscussList", r -> cached(r, "version", after(new JSONObject(), "recommends", live("questions"), "priority",
				r.param("priority"), r.intParam("page_size", 10), q -> obj("type", QUESTION, "res_id", q.optString("id"), "res_info", db.question(q)))));

		// VideoDetailApi: a fresh play url for a file id handed out before
		on("VideoDetailApi/requestFilmInfo", this::fileDetail);
		on("VideoDetailApi/requestWemediaDetail", this::fileDetail);

		// MessageApi
		on("MessageApi/getMessageList", r -> {
			String uid = r.login();
			Map<String, List<JSONObject>> bySid = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject m : messagesFor(uid)) {
				if (!bySid.containsKey(m.optString("sid"))) bySid.put(m.optString("sid"), new ArrayList<JSONObject>());
				bySid.get(m.optString("sid")).add(m);
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (List<JSONObject> ms : bySid.values()) {
				int readNum = 0;
				for (JSONObject m : ms) if (read(uid, m)) readNum++;
				JSONObject last = ms.get(0);
				rows.add(obj("id", last.optInt("id"), "sid", last.optInt("sid"), "type", last.optInt("type"), "type_name", last.optString("type_name"),
						"title", last.optString("title"), "content", last.optString("content"), "send_time", last.optLong("send_time"),
						"reply_status", last.optInt("reply_status"), "read_status", readNum == ms.size() ? 1 : 0,
						"total_num", ms.size(), "read_num", readNum, "unread_num", ms.size() - readNum));
			}
			return ok(page(new JSONObject(), "message", rows, r.intParam("startPage", 1), r.intParam("pageSize", 20), o -> o));
		});
		on("MessageApi/getMessageRecordList", r -> {
			String uid = r.login();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : messagesFor(uid)) if (m.optString("sid").equals(r.param("sid"))) rows.add(m);
			return ok(page(new JSONObject(), "record_list", rows, r.intParam("startPage", 1), r.intParam("pageSize", 20), m -> {
				JSONObject o = copy(m);
				put(o, "read_status", read(uid, m) ? 1 : 0);
				// a record's sid is its sender's id, as s_name and s_avatar are the sender's
				put(o, "sid", m.optString("from_user"));
				return o;
			}));
		});
		on("MessageApi/sendMessage", r -> {
			String uid = r.login();
			String content = r.param("content").trim();
			if (content.isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
			db.clean(content, "ERR_FORBIDDEN_COMMENT");
			JSONObject u = db.userInfo(uid);
			long id = db.nextId("messages", "id");
			// a reply keeps its session's name
			JSONObject session = db.find("messages", "sid", String.valueOf(r.intParam("rid", 0)));
			db.insert("messages", obj("id", id, "sid", r.intParam("rid", 0), "type", r.intParam("type", 0), "type_name", session == null ? "user" : session.optString("type_name"), "title", r.param("title"),
					"content", content, "from_user", uid, "to_user", uid, "s_name", u.optString("username"), "s_avatar", u.optString("avatar"),
					"send_time", now(), "redirect_id", 0, "reply_status", 1));
			return ok(obj("id", (int) id));
		});
		on("MessageApi/markMessageRead", r -> {
			String uid = r.login();
			for (JSONObject m : messagesFor(uid)) if (m.optString("sid").equals(r.param("rid"))) db.readMessages.add(uid + "|" + m.optString("id"));
			db.touch();
			return obj("ok", true, "sid", r.intParam("rid", 0), "unread_cnt", 0);
		});

		// CommentApi (short comments and answers)
		on("CommentApi/addComment", r -> {
			String uid = r.login();
			JSONObject datas;
			try {
				datas = new JSONObject(r.param("datas"));
			} catch (Exception e) {
				throw Req.err("ERR_INVALID_PARAMS");
			}
			String text = datas.optString("comment").trim();
			int type = r.intParam("resType", 0);
			String res = r.need("resId");
			// a quick review (type 0, no res) is about its first related film
			JSONArray about = datas.optJSONArray("userworks");
			if (type == 0 && "0".equals(res) && about != null && about.optJSONObject(0) != null) res = about.optJSONObject(0).optString("res_id");
			if (text.isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
			db.needRes(type == 0 ? FILM : type, res);
			db.clean(text, "ERR_FORBIDDEN_COMMENTARY");
			long id = db.nextId("short_comments", "id");
			JSONArray urls = new JSONArray(), in = datas.optJSONArray("res_urls");
			for (int k = 0; in != null && k < in.length(); k++) {
				urls.put(obj("id", k + 1, "commentary_id", id, "res_url", in.optJSONObject(k) != null ? in.optJSONObject(k).optString("res_url") : in.optString(k),
						"create_time", now(), "update_time", now()));
			}
			JSONArray works = new JSONArray(), win = datas.optJSONArray("userworks");
			for (int k = 0; win != null && k < win.length(); k++) {
				works.put(win.optJSONObject(k) != null ? win.optJSONObject(k).optString("res_id") : win.optString(k));
			}
			JSONArray keys = new JSONArray(r.list("keys"));
			db.insert("short_comments", obj("id", String.valueOf(id), "user_id", uid, "ref_type", type, "res_id", res, "comment", text,
					"keys", keys, "res_urls", urls, "userworks_ids", works, "status", 1, "create_time", now(), "update_time", now(), "edit_time", now()));
			if (type == Store.TOPIC) {
				db.find("topics", "topic_id", res).optJSONArray("relations").put(obj("type", SHORT_COMMENT, "res_id", String.valueOf(id), "create_time", now()));
			}
			db.activity(uid, SHORT_COMMENT, String.valueOf(id), 9);
			return obj("ok", true, "data", obj("commentary_id", id));
		});
		on("CommentApi/deleteComment", r -> {
			String id = r.need("shortCommentId");
			own(SHORT_COMMENT, id, r.login(), "ERR_OBJECT_DELETE_INVALID");
			JSONObject sc = db.find("short_comments", "id", id);
			put(sc, "is_deleted", 1);
			db.touch();
			return obj("ok", true, "id", id, "res_id", sc.optString("res_id"), "res_type", sc.optInt("ref_type"));
		});
		on("CommentApi/editComment", r -> {
			String id = r.need("shortCommentId");
			own(SHORT_COMMENT, id, r.login(), "ERR_OBJECT_NOT_EXIST");
			String text = r.param("comment").trim();
			if (text.isEmpty()) throw Req.err("ERR_INVALID_PARAMS");
			db.clean(text, "ERR_FORBIDDEN_COMMENTARY");
			JSONObject sc = db.find("short_comments", "id", id);
			put(sc, "comment", text);
			put(sc, "edit_time", now());
			db.touch();
			return ok(obj("commentary_id", Long.parseLong(id)));
		});
		on("CommentApi/getCommentDetail", r -> {
			String id = r.param("shortCommentId").trim();
			if (!id.matches("\\d+")) throw Req.err("ERR_INVALID_PARAMS");
			JSONObject sc = db.find("short_comments", "id", id);
			if (!Store.live(sc)) throw Req.err("ERR_OBJECT_NOT_FOUND");
			return ok(obj("commentary_info", db.shortComment(sc)));
		});
		on("CommentApi/listComments", r -> {
			JSONObject data = page(new JSONObject(), "commentarys", shortComments(r.intParam("resType", FILM) == 0 ? FILM : r.intParam("resType", FILM), r.need("resId")),
					r.intParam("pageNum", 1), r.intParam("pageSize", 10), db::shortComment);
			return ok(put(data, "ended", data.optBoolean("list_ended")));
		});
		on("CommentApi/listCommentDimensions", r -> {
			List<JSONObject> rows = shortComments(r.intParam("resType", FILM) == 0 ? FILM : r.intParam("resType", FILM), r.need("resId"));
			Map<String, Integer> counts = new TreeMap<String, Integer>();
			for (JSONObject sc : rows) {
				JSONArray keys = sc.optJSONArray("keys");
				for (int k = 0; keys != null && k < keys.length(); k++) counts.put(keys.optString(k), counts.containsKey(keys.optString(k)) ? counts.get(keys.optString(k)) + 1 : 1);
			}
			JSONObject dims = new JSONObject();
			for (Map.Entry<String, Integer> e : counts.entrySet()) put(dims, e.getKey(), e.getValue());
			return ok(obj("short_comment_dimension", dims, "total", rows.size()));
		});
		on("CommentApi/listMixedComments", r -> {
			List<JSONObject> rows = shortComments(r.intParam("resType", FILM) == 0 ? FILM : r.intParam("resType", FILM), r.need("resId"));
			List<JSONObject> hot = new ArrayList<JSONObject>();
			for (JSONObject sc : rows) if (db.count("likes", SHORT_COMMENT, sc.optString("id")) > 0) hot.add(sc);
			Collections.sort(hot, (a, b) -> db.count("likes", SHORT_COMMENT, b.optString("id")) - db.count("likes", SHORT_COMMENT, a.optString("id")));
			JSONObject fresh = page(obj("type", "new"), "list", rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10), db::shortComment);
			JSONObject hotPart = obj("type", "hot", "list", r.intParam("isHot", 0) == 0 ? new JSONArray() : arr(render(hot.subList(0, Math.min(3, hot.size())), db::shortComment)));
			return ok(obj("list", new JSONArray().put(hotPart).put(fresh)));
		});

		// RecommendApi (interest films on first start)
		on("RecommendApi/listRecommendedFilms", r -> ok(page(new JSONObject(), "films", db.table("films"), r.intParam("page", 1), r.intParam("limit", 12), db::film)));
		on("RecommendApi/likeRecommendedFilms", r -> {
			JSONArray items = r.array("listRes");
			String uid = r.user();
			for (int k = 0; k < items.length(); k++) {
				JSONObject it = items.optJSONObject(k);
				if (it == null) continue;
				db.table("interests").add(obj("user_id", uid, "dev_id", r.headers.getFirst("X-YF-DevId"), "type", it.optInt("type"), "res_id", it.optInt("resId", it.optInt("res_id"))));
			}
			db.touch();
			return ok();
		});

		// FeaturedApi (community featured feed: 1 = article, 5 = video, as in the other feeds)
		final Map<Integer, Integer> featuredCodes = new HashMap<Integer, Integer>();
		on("FeaturedApi/getFeaturedTop3", r -> cached(r, "ver", obj("recommends", arr(render(db.table("featured_top3"), it -> feedItem(it, featuredCodes))))));
		on("FeaturedApi/getFeaturedList", r -> cached(r, "version", page(new JSONObject(), "recommends", db.table("featured"),
				r.intParam("pageNum", 1), r.intParam("pageSize", 10), it -> feedItem(it, featuredCodes))));

		// CommunityColumnApi
		on("CommunityColumnApi/getColumnList", r -> cached(r, "ver", after(new JSONObject(), "recommends", db.table("columns"), "scid",
				r.param("priority"), r.intParam("pageSize", 10), c -> obj("type", 17, "res_id", c.optInt("scid"), "res_info", put(column(c), "priority", c.optInt("scid"))))));

		// OriginalApi
		on("OriginalApi/getOriginal", r -> ok(page(new JSONObject(), "originals", worksAbout(r.need("film_id"), r.intParam("res_type", 0)),
				r.intParam("page", 1), r.intParam("page_size", 10), this::work)));

		// AskApi ("me too" on questions)
		on("AskApi/requestAsk", r -> {
			String uid = r.login();
			int type = r.intParam("type", 0);
			String res = r.need("res_id");
			db.needRes(type, res);
			db.asks.add(uid + "|" + type + "|" + res);
			db.touch();
			return ok(obj("askinfo", obj("res_id", res, "type", type, "status", true)));
		});
		on("AskApi/requestCancelAsk", r -> {
			if (!db.asks.remove(r.login() + "|" + r.intParam("type", 0) + "|" + r.need("res_id"))) throw Req.err("ERR_OBJECT_NOT_EXIST");
			db.touch();
			return ok();
		});
		on("AskApi/queryAskStatus", r -> {
			String uid = r.param("user_id").isEmpty() ? r.user() : r.param("user_id");
			return ok(obj("status", statusMap(r.list("res_ids"), db.asks, uid, r.intParam("type", 0))));
		});

		// FilmPlayListApi
		on("FilmPlayListApi/listPlayListByVid", r -> {
			JSONObject pf = publishFile(r.need("vid"));
			if (pf == null) throw Req.err("ERR_OBJECT_NOT_FOUND");
			String spec = r.param("spec");
			if (!spec.isEmpty() && pf.optJSONObject("files").has(spec)) put(pf, "files", obj(spec, pf.optJSONObject("files").optJSONObject(spec)));
			return ok(obj("publish_files", new JSONArray().put(pf)));
		});
	}

	private static List<JSONObject> toList(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int k = 0; a != null && k < a.length(); k++) out.add(a.optJSONObject(k));
		return out;
	}

	/** The movie or tv channel: its blocks as the "recommends" parseRecommends reads. */
	private JSONObject channel(String kind, int page) {
		List<JSONObject> rows = blocks(kind);
		return page(new JSONObject(), "recommends", rows, page, 10, b -> obj("type", 3, "res_id", b.optInt("block_id"), "priority", b.optInt("priority"),
				"layout_type", b.optString("layout_type"), "resinfo", put(put(block(b), "type", 3), "category", "tv".equals(kind) ? 2 : 1)));
	}

	/** True when version a is above version b (dotted numbers). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p = k < x.length ? parse(x[k]) : 0, q = k < y.length ? parse(y[k]) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
