// A plain stand-in for the app's backend host (API_HOST): a small HTTP server on 127.0.0.1 whose data is
// seeded from stubs/backend-data.json and kept in memory. Run: java stubs.server.BackendServer [port]
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer implements HttpHandler {
	private static final int PAGE = 10;
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(8);
	private final String host;
	private final File dir;
	/**
	 * Every change made through the API lives only in this tree and in the upload folder; unlike a
	 * persistent backend, a restart reloads the seed file and drops all accounts, follows,
	 * comments and videos added since.
	 */
	private final JsonObject db;
	private final Map<Integer, Integer> areaParent = new HashMap<Integer, Integer>();
	private final Map<Integer, JsonObject> areaNode = new HashMap<Integer, JsonObject>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Integer> smsSent = new HashMap<String, Integer>();
	private final Map<String, JsonObject> uploads = new HashMap<String, JsonObject>();
	private final Random random = new Random();
	private Map<String, byte[]> files;
	private static BackendServer running;

	public static BackendServer start(int port) throws IOException {
		return running = new BackendServer(port);
	}

	/** For tests: the code last texted to a phone (the user reading it), and what the backend now holds. */
	public static String smsCode(String phone) {
		synchronized (running) {
			return running.smsCodes.get(phone);
		}
	}

	public static JsonObject data() {
		return running.db;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	}

	private BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		String up = System.getProperty("dajia.upload.dir");
		dir = up != null ? new File(up) : Files.createTempDirectory("dajia-uploads").toFile();
		dir.mkdirs();
		File data = new File(System.getProperty("dajia.backend.data", "stubs/backend-data.json"));
		String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).replace("{host}", host);
		db = JsonParser.parseString(text).getAsJsonObject();
		for (Matcher m = Pattern.compile("/files/([\\w.]+)").matcher(text); m.find();)
			seedFile(new File(dir, m.group(1)));
		relativeTimes(db, now());
		indexAreas(a("areas"), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
		System.out.println("backend listening on " + host + ", data " + data + ", uploads " + dir);
	}

	/** A file the seed data names and the uploads lack: a plain placeholder, an image of one colour or a few bytes. */
	private static void seedFile(File f) throws IOException {
		String name = f.getName();
		if (f.isFile())
			return;
		if (!name.endsWith(".jpg") && !name.endsWith(".png")) {
			Files.write(f.toPath(), ("placeholder " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color(name.hashCode() | 0x606060));
		g.fillRect(0, 0, 64, 64);
		javax.imageio.ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", f);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ---- transport ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/files/")) {
				File f = new File(dir, new File(path.substring(7)).getName());
				out = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				status = f.isFile() ? 200 : 404;
				type = f.getName().endsWith(".mp4") ? "video/mp4" : f.getName().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
			} else if (path.startsWith("/html/")) {
				String page;
				synchronized (this) {
					// Only "/html/party/<id>" builds real content from the data; any other
					// "/html/" path, such as the h5_home_url given for users, gets a fixed heading
					// followed by the request path instead of a rendered page.
					page = path.startsWith("/html/party/") ? partyPage(path.substring(12)) : "<h3>大家</h3><p>" + path + "</p>";
				}
				status = page == null ? 404 : 200;
				out = page == null ? new byte[0] : ("<html><meta charset=\"utf-8\"><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				Map<String, String> p = new HashMap<String, String>();
				Map<String, byte[]> f = new HashMap<String, byte[]>();
				parseForm(ex.getRequestURI().getRawQuery(), p);
				byte[] body = readAll(ex.getRequestBody());
				String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (ct.startsWith("multipart/")) {
					parseMultipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, f);
				} else {
					parseForm(new String(body, StandardCharsets.UTF_8), p);
				}
				JsonObject res;
				synchronized (this) {
					files = f;
					res = dispatch(path, p);
				}
				System.out.println(path + " " + p.keySet() + " -> " + res.get("result_code"));
				out = res.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = fail(0, "服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) {
				p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> f) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(b, delim, start);
			int hdrEnd = indexOf(b, crlf2, start);
			if (next < 0 || hdrEnd < 0 || hdrEnd > next) {
				break;
			}
			String hdr = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
			Matcher m = PART_NAME.matcher(hdr);
			byte[] body = Arrays.copyOfRange(b, hdrEnd + 4, next - 2);
			if (m.find()) {
				if (hdr.contains("filename=")) {
					f.put(m.group(1), body);
				} else {
					p.put(m.group(1), new String(body, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] b, byte[] t, int from) {
		outer: for (int i = from; i <= b.length - t.length; i++) {
			for (int j = 0; j < t.length; j++) {
				if (b[i + j] != t[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- dispatcher ----

	private JsonObject dispatch(String path, Map<String, String> p) throws IOException {
		switch (path) {
		case "/user/login": return login(p);
		case "/user/check_mob_register": return byMobile(s(p, "mobile")) != null ? fail(90001, "该手机号已注册") : ok("");
		case "/user/change_pwd": return changePwd(p);
		case "/send_sms/send": return sendSms(p);
		case "/send_sms/check_code": return checkCode(p);
		case "/user/save_user_info": return saveUser(p);
		case "/user/get_user_info": return userInfo(one("users", "uid", i(p, "uid")), i(p, "oid"));
		case "/user/get_user_for_nick": return userInfo(first(where("users", o -> gs(o, "nick").equals(s(p, "nick")))), 0);
		case "/user/get_user_default_info": return defaultInfo(p);
		case "/user/get_user_list": return userList(p);
		case "/user/get_user_message_total": return msgTotal(i(p, "uid"));
		case "/user/get_user_message": return messages(i(p, "uid"), i(p, "limit"));
		case "/user/set_readed": return setReaded(i(p, "uid"), i(p, "is_focus"));
		case "/user/find_girls": return findGirl(i(p, "oid"));
		case "/user/daren_list": return ok(page(users(byFans(all("users")), i(p, "oid")), i(p, "limit")));
		case "/user/category_daren_list": return ok(page(users(gamePlayers(i(p, "cid")), i(p, "oid")), i(p, "limit")));
		case "/user/recommend_list": return ok(arr(users(byFans(all("users")).subList(0, Math.min(4, a("users").size())), 0)));
		case "/user/playmate": return ok(page(videos(where("videos", v -> shown(v, 0) && follows(i(p, "uid"), gi(v, "uid"))), i(p, "oid")), i(p, "limit")));
		case "/user/add_share_msg": return record("shares", p);
		case "/user/user_download": return download(p);
		case "/new_user/search": return ok(page(users(where("users", u -> gs(u, "nick").contains(s(p, "nickname"))), i(p, "user_id")), i(p, "page_num")));
		case "/search": return search(p);
		case "/common/with_focus": return withFocus(p);
		case "/common/cancel_focus": return cancelFocus(p);
		case "/up/add": return praise(i(p, "type"), i(p, "from_uid"), i(p, "id"));
		case "/comment/add_comment": return comment(i(p, "type"), i(p, "uid"), i(p, "id"), s(p, "content"), i(p, "pid"));
		case "/reprint/add": return reprint(p);
		case "/report/send": return record("reports", p);
		case "/mobile_notification/bind": return record("devices", p);
		case "/mobile_notification/unbind": remove("devices", d -> gs(d, "device_token").equals(s(p, "device_token"))); return ok("");
		case "/bussiness_card/save": return card(p);
		case "/video/detail": return videoDetail(i(p, "id"), i(p, "oid"));
		case "/video/get_video_comment": return ok(page(comments(2, i(p, "id"), i(p, "oid")), i(p, "limit")));
		case "/video/get_video_hot_comment": return ok(page(hot(comments(2, i(p, "id"), i(p, "oid"))), 0));
		case "/video/get_game_video": return ok(page(videos(where("videos", v -> shown(v, 0) && gi(v, "cid") == i(p, "cid")), i(p, "oid")), i(p, "limit")));
		case "/video/get_user_video": return ok(page(videos(where("videos", v -> shown(v, i(p, "oid")) && gi(v, "uid") == i(p, "uid")), i(p, "oid")), i(p, "limit")));
		case "/video/get_hot_video": return ok(page(hotVideos(i(p, "oid")), i(p, "limit")));
		case "/index_action/get_index_action": return ok(page(hotVideos(0), 0));
		case "/video/index_recommend": return ok(arr(hotVideos(0).subList(0, Math.min(4, hotVideos(0).size()))));
		case "/video/random_videos": return randomVideo();
		case "/index/get_run_image": return ok(db.get("welcome"));
		case "/hot_search/get_hot_search": return ok(a("hot_keys"));
		case "/reprint/detail": return reprintDetail(i(p, "id"), i(p, "oid"));
		case "/reprint/get_reprint_comment": return ok(page(comments(5, i(p, "id"), i(p, "oid")), i(p, "limit")));
		case "/reprint/get_reprint_hot_comment": return ok(page(hot(comments(5, i(p, "id"), i(p, "oid"))), 0));
		case "/game/get_game_list": return gameList(p);
		case "/game/get_game_info":
		case "/new_activity/xyb_activity_info": return gameInfo(i(p, "cid"), i(p, "oid"));
		case "/game/hot_games": return ok(page(games(byHot(all("games")), i(p, "oid")), i(p, "limit")));
		case "/game/recommend_list": return ok(arr(games(byHot(all("games")).subList(0, Math.min(4, a("games").size())), 0)));
		case "/category/video_categories": return ok(page(games(all("games"), i(p, "oid")), 0, Integer.MAX_VALUE));
		case "/new_activity/all_activity_list": return ok(page(games(where("games", g -> gi(g, "is_activity") == 1), i(p, "oid")), i(p, "limit")));
		case "/new_activity/xyb_activity_jury": return jury(i(p, "cid"), i(p, "oid"), i(p, "limit"));
		case "/new_activity/join_activity": return joinActivity(p);
		case "/party/category": return ok(page(all("party_categories"), 0, Integer.MAX_VALUE));
		case "/party/recommend_category_list": return ok(page(where("party_categories", c -> gi(c, "cat_type") == 1), 0, Integer.MAX_VALUE));
		case "/party/filter_list": return partyFilter(p);
		case "/party/detail": return partyDetail(i(p, "party_id"), i(p, "user_id"));
		case "/party/delete": return partyDelete(i(p, "party_id"), i(p, "user_id"));
		case "/party/follow": return partyFollow(i(p, "user_id"), i(p, "party_id"), i(p, "ac_type"));
		case "/party/join": return partyJoin(p);
		case "/party/send_mobile_verifiy_sms": return sms(s(p, "phone"));
		case "/party/video_list": return partyVideos(p);
		case "/party/comment_post": return comment(3, i(p, "user_id"), i(p, "party_id"), s(p, "content"), 0);
		case "/party/comment_list": return ok(page(comments(3, i(p, "party_id"), i(p, "user_id")), i(p, "page_num")));
		case "/party/recommend_list": return ok(page(parties(byKey(where("parties", a -> open(a) && (i(p, "cat_id") == 0 || gi(a, "cat_id") == i(p, "cat_id"))), "view_num"), i(p, "user_id")), i(p, "page_num")));
		case "/party/invite_party_list": return ok(page(parties(where("parties", a -> open(a) && gi(a, "post_uid") == i(p, "user_id")), i(p, "user_id")), i(p, "page_num")));
		case "/party/invite_user_join": return invite(p);
		case "/party/my_party_list": return myParties(i(p, "user_id"), i(p, "type"), i(p, "page_num"));
		case "/party/publish": return publishParty(p);
		case "/party/index_recommend_party_list": return indexParties(i(p, "area_id"));
		case "/globals/area_list": return areaList(i(p, "parent_aid"));
		case "/globals/area_city_option": return cityOption(s(p, "pos_type"));
		case "/merchant/all_type_category_list": return ok(page(all("merchant_categories"), 0, Integer.MAX_VALUE));
		case "/merchant/filter_list": return merchants(p);
		case "/demand/all_category_list": return ok(page(all("demand_categories"), 0, Integer.MAX_VALUE));
		case "/demand/publish": return publishDemand(p);
		case "/demand/filter_list": return demands(p);
		case "/goods/all_category": return ok(page(all("goods_categories"), 0, Integer.MAX_VALUE));
		case "/goods/publish": return publishGoods(p);
		case "/goods/filter_list": return goodsList(p);
		case "/anchor/get_anchor_house": return anchorHouse(i(p, "anchor_id"));
		case "/anchor/update_anchor_house": return updateAnchorHouse(p);
		case "/app/focus": return ok(a("banners"));
		case "/root_tool": return ok(a("root_tools"));
		case "/version": return version(i(p, "version_code"));
		case "/video/get_chunk":
		case "/party_video_upload/get_chunk":
		case "/demand_video_upload/get_chunk":
		case "/goods_video_upload/get_chunk": return getChunk(p);
		case "/video/upload_video_preview_image": return previewImage(s(p, "md5key"));
		case "/video/upload_to_location":
		case "/party_video_upload/upload_chunk":
		case "/demand_video_upload/upload_chunk":
		case "/goods_video_upload/upload_chunk": return uploadChunk(p);
		default: return fail(404, "未知接口 " + path);
		}
	}

	// ---- users and account ----

	private JsonObject login(Map<String, String> p) {
		JsonObject u;
		if ("qq".equals(s(p, "type"))) {
			if (s(p, "openid").isEmpty()) {
				return fail(1029, "QQ登录失败");
			}
			u = first(where("users", o -> gs(o, "openid").equals(s(p, "openid"))));
			if (u == null) {
				u = newUser("", "", s(p, "nickname"));
				u.addProperty("openid", s(p, "openid"));
				u.addProperty("sex", i(p, "sex"));
				u.addProperty("head_image_url", s(p, "user_avatars"));
			}
		} else {
			String name = p.containsKey("mobile") ? s(p, "mobile") : s(p, "username");
			u = first(where("users", o -> !name.isEmpty() && (name.equals(gs(o, "mobile")) || name.equals(gs(o, "username")))));
			if (u == null || !gs(u, "userpwd").equals(s(p, "userpwd"))) {
				return fail(1029, "用户名或密码错误");
			}
		}
		return ok(userOut(u, gi(u, "uid")));
	}

	private JsonObject newUser(String mobile, String pwd, String nick) {
		int uid = nextId("users", "uid");
		return put("users", obj("uid", uid, "username", mobile, "mobile", mobile, "userpwd", pwd, "openid", "", "nick",
				nick.isEmpty() ? "用户" + uid : nick, "sex", 1, "head_image_url", "", "nature", 1, "birthday", 0, "signature", "",
				"province", 0, "city", 0, "area", 0, "user_type", 1, "area_id", 0, "type_cids", "", "is_register", 1,
				"interests", new JsonArray(), "anchor_id", 0, "has_bussiness_card", 0, "need_update_info", "1", "add_time", now()));
	}

	private JsonObject byMobile(String mobile) {
		return mobile.isEmpty() ? null : first(where("users", o -> mobile.equals(gs(o, "mobile"))));
	}

	private JsonObject changePwd(Map<String, String> p) {
		JsonObject u = byMobile(s(p, "mobile"));
		if (u == null) {
			return fail(1029, "用户不存在");
		}
		if (s(p, "userpwd").isEmpty() || !s(p, "userpwd").equals(s(p, "con_userpwd"))) {
			return fail(0, "两次输入的密码不一致");
		}
		u.addProperty("userpwd", s(p, "userpwd"));
		return ok("");
	}

	private JsonObject sendSms(Map<String, String> p) {
		boolean known = byMobile(s(p, "send_no")) != null;
		if (i(p, "is_reg") == 1 && known) {
			return fail(90001, "该手机号已注册");
		}
		if (i(p, "is_reg") == 0 && !known) {
			return fail(1029, "用户不存在");
		}
		return sms(s(p, "send_no"));
	}

	private JsonObject sms(String phone) {
		if (phone.isEmpty()) {
			return fail(0, "手机号不能为空");
		}
		int sent = smsSent.containsKey(phone) ? smsSent.get(phone) : 0;
		if (sent >= 10) {
			return fail(1055, "验证码发送过于频繁，请稍后再试");
		}
		smsSent.put(phone, sent + 1);
		// No text message goes out here: the four-digit code is printed to standard output and
		// kept in smsCodes, where tests read it through smsCode. Each phone gets at most ten codes
		// for the life of the process, with no time window after which the count resets.
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		System.out.println("[sms] to " + phone + ": 验证码 " + code);
		return ok("");
	}

	private JsonObject checkCode(Map<String, String> p) {
		String phone = s(p, "send_no");
		if (s(p, "code").isEmpty() || !s(p, "code").equals(smsCodes.get(phone))) {
			return fail(0, "验证码错误");
		}
		if (i(p, "is_reg") != 1) {
			return ok("");
		}
		if (byMobile(phone) != null) {
			return fail(90001, "该手机号已注册");
		}
		smsCodes.remove(phone);
		return ok(String.valueOf(gi(newUser(phone, s(p, "userpwd"), ""), "uid")));
	}

	private JsonObject saveUser(Map<String, String> p) throws IOException {
		JsonObject u = one("users", "uid", i(p, "uid"));
		if (u == null) {
			return fail(1029, "用户不存在");
		}
		setS(u, p, "nick", "signature", "type_cids");
		setI(u, p, "nature", "sex", "province", "city", "area", "user_type", "area_id");
		u.addProperty("birthday", l(p, "birthday"));
		JsonArray in = new JsonArray();
		for (String c : s(p, "interests").split(",")) {
			if (!c.trim().isEmpty()) {
				in.add(Integer.parseInt(c.trim()));
			}
		}
		// No interests sent (the profile editor sends none): the stored ones stay.
		if (in.size() > 0) {
			u.add("interests", in);
		}
		u.addProperty("need_update_info", "0");
		if (files.containsKey("file")) {
			u.addProperty("head_image_url", save("head_" + gi(u, "uid") + "_" + System.currentTimeMillis() + ".jpg", files.get("file")));
		}
		return ok("");
	}

	private JsonObject userInfo(JsonObject u, int oid) {
		return u == null ? fail(1029, "用户不存在") : ok(userOut(u, oid));
	}

	private JsonObject defaultInfo(Map<String, String> p) {
		JsonObject u = one("users", "uid", i(p, "uid"));
		return u == null ? fail(1029, "用户不存在") : ok(obj("user_info", userOut(u, 0), "level_group", a("levels")));
	}

	private JsonObject userList(Map<String, String> p) {
		int uid = i(p, "uid"), oid = i(p, "oid"), pg = i(p, "limit");
		switch (i(p, "type")) {
		case 1:
			List<JsonObject> feed = videos(where("videos", v -> gi(v, "uid") == uid && shown(v, oid)), oid);
			for (JsonObject r : where("reprints", r -> gi(r, "uid") == uid)) {
				feed.add(reprintOut(r, oid));
			}
			return ok(page(byKey(feed, "add_time"), pg));
		case 3:
			return ok(page(users(where("users", u -> follows(uid, gi(u, "uid"))), oid), pg));
		case 6:
			List<JsonObject> fans = new ArrayList<JsonObject>();
			for (JsonObject f : byKey(where("follows", f -> gi(f, "to") == uid), "add_time")) {
				JsonObject u = userOut(one("users", "uid", gi(f, "from")), oid);
				u.addProperty("new_focus", gi(f, "is_new"));
				fans.add(u);
			}
			JsonObject res = ok(page(fans, pg));
			if (uid == oid) {
				setReaded(uid, 1);
			}
			return res;
		case 4:
			return ok(page(games(where("games", g -> followsGame(uid, gi(g, "cid"))), oid), pg));
		default:
			return fail(0, "type 错误");
		}
	}

	private JsonObject msgTotal(int uid) {
		return ok(obj("count", count("messages", m -> gi(m, "to_uid") == uid && gi(m, "status") == 0), "focus_count",
				count("follows", f -> gi(f, "to") == uid && gi(f, "is_new") == 1)));
	}

	private JsonObject messages(int uid, int pg) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : byKey(where("messages", m -> gi(m, "to_uid") == uid), "act_add_time")) {
			out.add(msgOut(m));
		}
		JsonObject res = ok(page(out, pg));
		setReaded(uid, 0);
		return res;
	}

	private JsonObject setReaded(int uid, int isFocus) {
		for (JsonObject o : where(isFocus == 1 ? "follows" : "messages", o -> gi(o, isFocus == 1 ? "to" : "to_uid") == uid)) {
			o.addProperty(isFocus == 1 ? "is_new" : "status", isFocus == 1 ? 0 : 1);
		}
		return ok("");
	}

	private JsonObject findGirl(int oid) {
		List<JsonObject> l = where("users", u -> gi(u, "sex") == 0 && gi(u, "uid") != oid);
		if (l.isEmpty()) {
			l = where("users", u -> gi(u, "uid") != oid);
		}
		return l.isEmpty() ? fail(1029, "没有找到用户") : ok(userOut(l.get(random.nextInt(l.size())), oid));
	}

	private JsonObject card(Map<String, String> p) {
		JsonObject u = one("users", "uid", i(p, "user_id"));
		if (u == null) {
			return fail(1029, "用户不存在");
		}
		JsonObject c = one("cards", "user_id", gi(u, "uid"));
		if (c == null) {
			c = put("cards", obj("user_id", gi(u, "uid")));
		}
		setS(c, p, "real_name", "contact_phone", "job_title", "company_name", "company_address");
		u.addProperty("has_bussiness_card", 1);
		return ok("");
	}

	private JsonObject search(Map<String, String> p) {
		String t = s(p, "text");
		int oid = i(p, "oid"), pg = i(p, "limit");
		switch (i(p, "type")) {
		case 2: return ok(page(videos(where("videos", v -> shown(v, 0) && (gs(v, "title") + gs(v, "content")).contains(t)), oid), pg));
		case 3:
		case 5: return ok(page(games(where("games", g -> gs(g, "cat_name").contains(t)), oid), pg));
		case 4: return ok(page(users(where("users", u -> gs(u, "nick").contains(t)), oid), pg));
		default: return fail(0, "type 错误");
		}
	}

	// ---- social ----

	private JsonObject withFocus(Map<String, String> p) {
		int from = i(p, "from_uid");
		if (one("users", "uid", from) == null) {
			return fail(1029, "请先登录");
		}
		if (i(p, "type") == 1) {
			if (!followsGame(from, i(p, "cid"))) {
				put("game_follows", obj("uid", from, "cid", i(p, "cid")));
			}
			return ok("");
		}
		int to = i(p, "to_uid");
		if (to == from || one("users", "uid", to) == null) {
			return fail(0, "不能关注该用户");
		}
		if (!follows(from, to)) {
			put("follows", obj("from", from, "to", to, "is_new", 1, "add_time", now()));
		}
		return ok("");
	}

	private JsonObject cancelFocus(Map<String, String> p) {
		int from = i(p, "from_uid");
		if (i(p, "type") == 1) {
			remove("game_follows", f -> gi(f, "uid") == from && gi(f, "cid") == i(p, "cid"));
		} else {
			remove("follows", f -> gi(f, "from") == from && gi(f, "to") == i(p, "to_uid"));
		}
		return ok("");
	}

	private JsonObject praise(int type, int uid, int id) {
		if (one("users", "uid", uid) == null) {
			return fail(1029, "请先登录");
		}
		if (!praised(type, id, uid)) {
			put("praises", obj("type", type, "id", id, "uid", uid));
		}
		return ok("");
	}

	private JsonObject comment(int type, int uid, int target, String content, int pid) {
		if (one("users", "uid", uid) == null) {
			return fail(1029, "请先登录");
		}
		if (content.isEmpty()) {
			return fail(0, "评论内容不能为空");
		}
		JsonObject c = put("comments", obj("id", nextId("comments", "id"), "type", type, "target", target, "uid", uid, "pid", pid,
				"content", content, "add_time", now()));
		JsonObject parent = one("comments", "id", pid);
		if (parent != null) {
			message(gi(parent, "uid"), uid, "回复了你的评论", content, type == 3 ? 8 : type == 5 ? 3 : type == 4 ? 5 : 2, target);
		} else if (type == 2) {
			message(gi(one("videos", "vid", target), "uid"), uid, "评论了你的视频", content, 2, target);
		} else if (type == 5) {
			message(gi(one("reprints", "id", target), "uid"), uid, "评论了你的转发", content, 3, target);
		} else if (type == 3) {
			message(gi(one("parties", "party_id", target), "post_uid"), uid, "点评了你的活动", content, 8, target);
		}
		return ok(String.valueOf(gi(c, "id")));
	}

	private JsonObject reprint(Map<String, String> p) {
		int uid = i(p, "uid"), top = i(p, "top_id");
		JsonObject src = i(p, "type") == 3 ? one("reprints", "id", top) : null;
		JsonObject v = one("videos", "vid", src != null ? gi(src, "original_id") : top);
		if (one("users", "uid", uid) == null) {
			return fail(1029, "请先登录");
		}
		if (v == null) {
			return fail(0, "视频不存在");
		}
		JsonObject r = put("reprints", obj("id", nextId("reprints", "id"), "uid", uid, "type", i(p, "type"), "top_id", top,
				"original_id", gi(v, "vid"), "content", s(p, "content"), "add_time", now()));
		message(gi(v, "uid"), uid, "转发了你的视频", s(p, "content"), 2, gi(v, "vid"));
		return ok(String.valueOf(gi(r, "id")));
	}

	private JsonObject record(String name, Map<String, String> p) {
		JsonObject o = put(name, new JsonObject());
		for (Map.Entry<String, String> e : p.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		o.addProperty("add_time", now());
		return ok("");
	}

	private JsonObject download(Map<String, String> p) {
		JsonObject g = one("games", "cid", i(p, "cid"));
		if (g == null) {
			return fail(0, "游戏不存在");
		}
		g.addProperty("download_count", gi(g, "download_count") + 1);
		record("downloads", p);
		return ok(obj("cid", gi(g, "cid"), "android_download_url", gs(g, "android_download_url")));
	}

	private void message(int to, int actUid, String msg, String content, int origType, int origId) {
		if (to != 0 && to != actUid) {
			put("messages", obj("id", nextId("messages", "id"), "to_uid", to, "act_uid", actUid, "act_type", 6, "act_id", actUid,
					"act_msg", msg, "act_content", content, "original_type", origType, "original_id", origId, "status", 0,
					"act_add_time", now()));
		}
	}

	// ---- videos, reprints, comments, games ----

	private JsonObject videoDetail(int vid, int oid) {
		JsonObject v = one("videos", "vid", vid);
		if (v == null) {
			return fail(0, "视频不存在");
		}
		if (gi(v, "status") != 1 && gi(v, "uid") != oid) {
			return fail(101, "视频正在审核中");
		}
		v.addProperty("click_num", gi(v, "click_num") + 1);
		return ok(videoOut(v, oid));
	}

	private List<JsonObject> hotVideos(int oid) {
		List<JsonObject> l = videos(where("videos", v -> shown(v, 0)), oid);
		Collections.sort(l, Comparator.comparingInt((JsonObject v) -> gi(v, "click_num") + 10 * gi(v, "up_count")).reversed());
		return l;
	}

	private JsonObject randomVideo() {
		List<JsonObject> l = where("videos", v -> shown(v, 0));
		return l.isEmpty() ? fail(0, "暂无视频") : ok(videoOut(l.get(random.nextInt(l.size())), 0));
	}

	private JsonObject reprintDetail(int id, int oid) {
		JsonObject r = one("reprints", "id", id);
		if (r == null) {
			return fail(0, "转发不存在");
		}
		JsonObject o = r.deepCopy();
		userFields(o, gi(r, "uid"), oid);
		JsonObject v = one("videos", "vid", gi(r, "original_id"));
		o.add("original", obj("title", gs(v, "title"), "image_url", gs(v, "image_url"), "nick",
				gs(one("users", "uid", gi(v, "uid")), "nick"), "duration", gs(v, "duration")));
		counts(o, 8, id, 5, oid);
		o.addProperty("r_count", count("reprints", x -> gi(x, "type") == 3 && gi(x, "top_id") == id));
		return ok(o);
	}

	private List<JsonObject> comments(int type, int target, int oid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		int upType = type == 1 ? 7 : type == 2 ? 6 : type;
		for (JsonObject c : byKey(where("comments", c -> gi(c, "type") == type && gi(c, "target") == target), "add_time")) {
			JsonObject o = c.deepCopy();
			userFields(o, gi(c, "uid"), oid);
			o.addProperty("vid", target);
			o.addProperty("to_nick", gs(one("users", "uid", gi(one("comments", "id", gi(c, "pid")), "uid")), "nick"));
			o.addProperty("up_count", count("praises", x -> gi(x, "type") == upType && gi(x, "id") == gi(c, "id")));
			o.addProperty("praised", praised(upType, gi(c, "id"), oid) ? 1 : 0);
			out.add(o);
		}
		return out;
	}

	private List<JsonObject> hot(List<JsonObject> l) {
		List<JsonObject> h = byKey(l, "up_count");
		h.removeIf(c -> gi(c, "up_count") == 0);
		return h.subList(0, Math.min(3, h.size()));
	}

	private JsonObject gameList(Map<String, String> p) {
		int cid = i(p, "cid"), oid = i(p, "oid"), pg = i(p, "limit");
		switch (i(p, "type")) {
		case 1: return ok(page(videos(where("videos", v -> shown(v, 0) && gi(v, "cid") == cid), oid), pg));
		case 2: return ok(page(users(gamePlayers(cid), oid), pg));
		case 3: return ok(page(comments(4, cid, oid), pg));
		case 4: return ok(page(hot(comments(4, cid, oid)), 0));
		default: return fail(0, "type 错误");
		}
	}

	private List<JsonObject> gamePlayers(int cid) {
		return where("users", u -> followsGame(gi(u, "uid"), cid) || count("videos", v -> gi(v, "cid") == cid && gi(v, "uid") == gi(u, "uid")) > 0);
	}

	private JsonObject gameInfo(int cid, int oid) {
		JsonObject g = one("games", "cid", cid);
		return g == null ? fail(0, "游戏不存在") : ok(games(Collections.singletonList(g), oid).get(0));
	}

	private JsonObject jury(int cid, int oid, int pg) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonArray ids = db.getAsJsonObject("jury").getAsJsonArray(String.valueOf(cid));
		for (int k = 0; ids != null && k < ids.size(); k++) {
			l.add(one("users", "uid", ids.get(k).getAsInt()));
		}
		return ok(page(users(l, oid), pg));
	}

	private JsonObject joinActivity(Map<String, String> p) {
		int cid = i(p, "cid"), uid = i(p, "uid");
		if (one("games", "cid", cid) == null || one("users", "uid", uid) == null) {
			return fail(0, "活动或用户不存在");
		}
		if (count("activity_joins", j -> gi(j, "cid") == cid && gi(j, "uid") == uid) > 0) {
			return fail(204, "您已报名过该活动");
		}
		JsonObject j = put("activity_joins", obj("cid", cid, "uid", uid));
		setS(j, p, "real_name", "contact_email", "contact_phone");
		return ok("");
	}

	// ---- parties ----

	private JsonObject partyFilter(Map<String, String> p) {
		int cat = i(p, "cat_id"), area = i(p, "area_id"), days = i(p, "days"), fee = i(p, "fee_type"), kind = i(p, "cat_type");
		String kw = s(p, "keyword");
		long now = now();
		List<JsonObject> l = where("parties", a -> (cat == 0 || gi(a, "cat_id") == cat) && (area == 0 || inArea(gi(a, "area_id"), area))
				&& (fee == 0 || (fee == 1) == free(a))
				&& (days == 0 || gl(a, "party_begin_gmt") <= now + days * 86400L && gl(a, "party_end_gmt") >= now)
				&& (kw.isEmpty() || (gs(a, "title") + gs(a, "sub_title") + gs(a, "content") + gs(a, "place_address")).contains(kw))
				&& (kind == 0 || gi(a, "cat_type") == kind));
		return ok(page(parties(byKey(l, "add_time"), i(p, "user_id")), i(p, "page_num")));
	}

	private JsonObject partyDetail(int pid, int uid) {
		JsonObject a = one("parties", "party_id", pid);
		if (a == null) {
			return fail(0, "活动不存在");
		}
		a.addProperty("view_num", gi(a, "view_num") + 1);
		return ok(partyOut(a, uid));
	}

	/** The activity's intro page from the data, or null when there is no such activity. */
	private String partyPage(String id) {
		JsonObject a = id.matches("\\d{1,9}") ? one("parties", "party_id", Integer.parseInt(id)) : null;
		if (a == null) {
			return null;
		}
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		String[] rows = {"<h3>" + esc(gs(a, "title")) + "</h3><h4>" + esc(gs(a, "sub_title")) + "</h4>", esc(gs(a, "content")),
				"地点：" + esc(gs(a, "place_address")),
				"时间：" + f.format(gl(a, "party_begin_gmt") * 1000) + " 至 " + f.format(gl(a, "party_end_gmt") * 1000),
				"费用：" + esc(gs(a, "total_fee")) + " 元"};
		return String.join("<p>", rows);
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private JsonObject partyDelete(int pid, int uid) {
		JsonObject a = one("parties", "party_id", pid);
		if (a == null || gi(a, "post_uid") != uid) {
			return fail(0, "只能删除自己发布的活动");
		}
		remove("parties", x -> x == a);
		return ok("");
	}

	private JsonObject partyFollow(int uid, int pid, int acType) {
		if (one("users", "uid", uid) == null) {
			return fail(1029, "请先登录");
		}
		if (one("parties", "party_id", pid) == null) {
			return fail(0, "活动不存在");
		}
		remove("party_follows", f -> gi(f, "user_id") == uid && gi(f, "party_id") == pid);
		if (acType == 1) {
			put("party_follows", obj("user_id", uid, "party_id", pid));
		}
		return ok("");
	}

	private JsonObject partyJoin(Map<String, String> p) {
		int pid = i(p, "party_id"), uid = i(p, "user_id");
		JsonObject a = one("parties", "party_id", pid);
		if (a == null || one("users", "uid", uid) == null) {
			return fail(0, "活动或用户不存在");
		}
		if (joined(uid, pid)) {
			return fail(204, "您已报名过该活动");
		}
		int limit = parseInt(gs(a, "person_limit"));
		if (limit > 0 && count("party_joins", j -> gi(j, "party_id") == pid) >= limit) {
			return fail(203, "报名人数已满");
		}
		if (gl(a, "join_end_gmt") < now()) {
			return fail(0, "报名已截止");
		}
		if (gi(a, "check_phone") == 1 && !s(p, "sms_code").equals(smsCodes.get(s(p, "phone")))) {
			return fail(0, "验证码错误");
		}
		JsonObject j = put("party_joins", obj("party_id", pid, "user_id", uid, "add_time", now()));
		setI(j, p, "gender", "marriage");
		setS(j, p, "real_name", "phone", "email", "birthday", "company", "job_title", "interest", "remark");
		message(gi(a, "post_uid"), uid, "报名了你的活动", "", 8, pid);
		return ok("");
	}

	private JsonObject partyVideos(Map<String, String> p) {
		int pid = i(p, "party_id"), type = i(p, "video_type");
		int poster = gi(one("parties", "party_id", pid), "post_uid");
		return ok(page(videos(where("videos", v -> shown(v, 0) && gi(v, "party_id") == pid && (type != 2 || gi(v, "uid") != poster)),
				i(p, "user_id")), i(p, "page_num")));
	}

	private JsonObject invite(Map<String, String> p) {
		// the app (ChooseActiveActivity) sends the invited user, a demand's poster, as from_uid and the inviter as to_uid
		int from = i(p, "from_uid"), to = i(p, "to_uid");
		if (one("users", "uid", from) == null) {
			return fail(1029, "用户不存在");
		}
		int n = 0;
		for (String id : s(p, "party_ids").split(",")) {
			JsonObject a = one("parties", "party_id", parseInt(id));
			if (a != null) {
				put("invites", obj("from_uid", from, "to_uid", to, "party_id", gi(a, "party_id"), "add_time", now()));
				message(from, to, "邀请你参加活动", gs(a, "title"), 8, gi(a, "party_id"));
				n++;
			}
		}
		return n == 0 ? fail(0, "请选择活动") : ok("");
	}

	private JsonObject myParties(int uid, int type, int pg) {
		long now = now();
		List<JsonObject> l = where("parties", a -> {
			int pid = gi(a, "party_id");
			switch (type) {
			case 1: return joined(uid, pid);
			case 2: return partyFollowed(uid, pid);
			case 3: return gl(a, "party_end_gmt") < now && (joined(uid, pid) || gi(a, "post_uid") == uid);
			case 4: return gi(a, "post_uid") == uid;
			default: return false;
			}
		});
		return ok(page(parties(byKey(l, "party_begin_gmt"), uid), pg));
	}

	private JsonObject publishParty(Map<String, String> p) throws IOException {
		if (one("users", "uid", i(p, "post_uid")) == null) {
			return fail(1029, "请先登录");
		}
		int pid = nextId("parties", "party_id");
		JsonObject a = put("parties", obj("party_id", pid, "status", 1, "view_num", 0, "add_time", now(), "preview_pic_url",
				files.containsKey("preview_pic") ? save("party_" + pid + ".jpg", files.get("preview_pic")) : ""));
		setI(a, p, "cat_id", "post_uid", "check_phone", "area_id", "type_cid", "cat_type");
		setS(a, p, "title", "place_address", "content", "total_fee", "person_limit", "sub_title");
		for (String k : new String[] { "party_begin_gmt", "party_end_gmt", "join_end_gmt" }) {
			a.addProperty(k, l(p, k));
		}
		a.addProperty("place_city", gs(areaNode.get(cityOf(gi(a, "area_id"))), "area_name"));
		return ok(partyOut(a, gi(a, "post_uid")));
	}

	private JsonObject indexParties(int area) {
		JsonArray out = new JsonArray();
		for (JsonObject c : where("party_categories", c -> gi(c, "cat_type") == 1)) {
			List<JsonObject> l = where("parties", a -> open(a) && gi(a, "cat_id") == gi(c, "cat_id") && (area == 0 || inArea(gi(a, "area_id"), area)));
			if (!l.isEmpty()) {
				out.add(obj("cat_id", gi(c, "cat_id"), "cat_name", gs(c, "cat_name"), "party_list", arr(parties(l.subList(0, Math.min(4, l.size())), 0))));
			}
		}
		return ok(out);
	}

	// ---- areas, merchants, demands, goods ----

	private JsonObject areaList(int parent) {
		if (parent == -1) {
			return ok(page(all("areas"), 0, Integer.MAX_VALUE));
		}
		JsonArray childs = parent == 0 ? a("areas") : areaNode.containsKey(parent) ? areaNode.get(parent).getAsJsonArray("childs") : new JsonArray();
		return ok(page(list(childs), 0, Integer.MAX_VALUE));
	}

	private JsonObject cityOption(String posType) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonArray ids = db.getAsJsonObject("city_options").getAsJsonArray(posType);
		for (int k = 0; ids != null && k < ids.size(); k++) {
			l.add(areaNode.get(ids.get(k).getAsInt()));
		}
		return ok(page(l, 0, Integer.MAX_VALUE));
	}

	private JsonObject merchants(Map<String, String> p) {
		int area = i(p, "area_id");
		String kw = s(p, "keyword");
		return ok(page(users(where("users", u -> {
			JsonObject c = one("cards", "user_id", gi(u, "uid"));
			return c != null && (area == 0 || inArea(gi(u, "area_id"), area)) && (gs(u, "nick") + gs(c, "company_name") + gs(c, "job_title")).contains(kw);
		}), i(p, "user_id")), i(p, "page_num")));
	}

	private JsonObject publishDemand(Map<String, String> p) throws IOException {
		if (one("users", "uid", i(p, "post_uid")) == null) {
			return fail(1029, "请先登录");
		}
		int id = nextId("demands", "demand_id");
		JsonObject d = put("demands", obj("demand_id", id, "status", "1", "created_gmt", now(), "video_url", "", "pic_url",
				files.containsKey("pic") ? save("demand_" + id + ".jpg", files.get("pic")) : ""));
		setI(d, p, "cat_id", "post_uid", "demand_type", "media_type", "area_id", "has_person_num");
		setS(d, p, "place_address", "content", "original_price", "favourable_price", "budget_fee", "contact_info", "remarks");
		d.addProperty("start_gmt", l(p, "start_gmt"));
		d.addProperty("end_gmt", l(p, "end_gmt"));
		return ok(d);
	}

	private JsonObject demands(Map<String, String> p) {
		int area = i(p, "area_id"), type = i(p, "demand_type"), cat = i(p, "cat_id"), oid = i(p, "user_id");
		String kw = s(p, "keyword");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : byKey(where("demands", d -> (area == 0 || inArea(gi(d, "area_id"), area)) && (type == 0 || gi(d, "demand_type") == type)
				&& (cat == 0 || gi(d, "cat_id") == cat) && (gs(d, "content") + gs(d, "place_address")).contains(kw)), "created_gmt")) {
			JsonObject o = d.deepCopy();
			userFields(o, gi(d, "post_uid"), oid);
			o.addProperty("place_city", gs(areaNode.get(cityOf(gi(d, "area_id"))), "area_name"));
			o.addProperty("cat_name", gs(one("demand_categories", "cat_id", gi(d, "cat_id")), "cat_name"));
			out.add(o);
		}
		return ok(page(out, i(p, "page_num")));
	}

	private JsonObject publishGoods(Map<String, String> p) throws IOException {
		if (one("users", "uid", i(p, "post_uid")) == null) {
			return fail(1029, "请先登录");
		}
		int id = nextId("goods", "goods_id");
		JsonObject g = put("goods", obj("goods_id", id, "parent_cid", 0, "add_time", now(), "preview_pic_url",
				files.containsKey("preview_pic") ? save("goods_" + id + ".jpg", files.get("preview_pic")) : ""));
		setI(g, p, "cat_id", "post_uid", "area_id");
		setS(g, p, "title", "stock_qty", "goods_desc", "sale_price", "remark");
		g.addProperty("cat_name", gs(one("goods_categories", "cat_id", gi(g, "cat_id")), "cat_name"));
		return ok(g);
	}

	private JsonObject goodsList(Map<String, String> p) {
		int area = i(p, "area_id"), cat = i(p, "cat_id");
		String kw = s(p, "keyword");
		return ok(page(byKey(where("goods", g -> (area == 0 || inArea(gi(g, "area_id"), area)) && (cat == 0 || gi(g, "cat_id") == cat)
				&& (gs(g, "title") + gs(g, "goods_desc")).contains(kw)), "add_time"), i(p, "page_num")));
	}

	// ---- anchor, version ----

	private JsonObject anchorHouse(int anchorId) {
		JsonObject h = one("anchor_houses", "anchor_id", anchorId);
		if (h == null) {
			return fail(0, "直播间不存在");
		}
		JsonObject o = h.deepCopy();
		o.addProperty("cat_name", gs(one("games", "cid", gi(h, "cid")), "cat_name"));
		return ok(o);
	}

	private JsonObject updateAnchorHouse(Map<String, String> p) {
		JsonObject h = one("anchor_houses", "anchor_id", i(p, "anchor_id"));
		if (h == null) {
			return fail(0, "直播间不存在");
		}
		setI(h, p, "cid", "vid", "orientation");
		setS(h, p, "name", "description");
		return ok("");
	}

	private JsonObject version(int code) {
		JsonObject v = db.getAsJsonObject("version");
		return ok(obj("upgrade", code < gi(v, "version_code") ? 1 : 0, "mandatory_upgrade", code < gi(v, "min_version_code") ? 1 : 0,
				"update_info", gs(v, "update_info"), "update_url", gs(v, "update_url")));
	}

	// ---- uploads ----

	private JsonObject getChunk(Map<String, String> p) {
		String md5 = s(p, "md5key");
		if (md5.isEmpty() || one("users", "uid", i(p, "uid")) == null) {
			return fail(1029, "请先登录");
		}
		JsonObject up = upload(md5, p);
		// The cloud-storage switch is always 0 and its token always empty, so the client is
		// steered to the chunk-upload endpoints of this server. "chunks" lists the chunk numbers
		// already received as strings, letting a client skip them when it resumes.
		JsonObject info = obj("chunks", up.get("received"), "image_url", gs(up, "image_url"), "qiniu_switch", 0, "qiniu_token", "");
		return up.has("vid") ? env(1061, "视频已上传过", info) : ok(info);
	}

	private JsonObject upload(String md5, Map<String, String> p) {
		JsonObject up = uploads.get(md5);
		if (up == null) {
			up = obj("received", new JsonArray(), "image_url", "");
			uploads.put(md5, up);
		}
		for (String k : new String[] { "uid", "title", "content", "name", "size", "chunks", "cid", "party_id", "demand_id", "goods_id", "tag_name" }) {
			if (p.containsKey(k) && !up.has(k)) {
				up.addProperty(k, s(p, k));
			}
		}
		return up;
	}

	private JsonObject previewImage(String md5) throws IOException {
		if (md5.isEmpty() || !files.containsKey("file")) {
			return fail(files.containsKey("file") ? 0 : 101, "缺少图片");
		}
		String url = save(md5 + ".jpg", files.get("file"));
		upload(md5, new HashMap<String, String>()).addProperty("image_url", url);
		return ok(url);
	}

	private JsonObject uploadChunk(Map<String, String> p) throws IOException {
		String md5 = s(p, "md5key");
		int chunk = i(p, "chunk"), total = i(p, "chunks");
		if (md5.isEmpty() || !files.containsKey("file") || chunk < 0 || chunk >= total) {
			return fail(0, "分块数据错误");
		}
		JsonObject up = upload(md5, p);
		File parts = new File(dir, md5);
		parts.mkdirs();
		Files.write(new File(parts, String.valueOf(chunk)).toPath(), files.get("file"));
		JsonArray got = up.getAsJsonArray("received");
		if (!got.contains(new JsonPrimitive(String.valueOf(chunk)))) {
			got.add(String.valueOf(chunk));
		}
		if (got.size() == total && !up.has("vid")) {
			ByteArrayOutputStream video = new ByteArrayOutputStream();
			for (int k = 0; k < total; k++) {
				video.write(Files.readAllBytes(new File(parts, String.valueOf(k)).toPath()));
			}
			// The stored video is just the chunks joined in order, with no transcoding or duration
			// probe; publishVideo then adds it with an empty duration and status 1, so it is
			// listed at once rather than held for review.
			publishVideo(md5, up, save(md5 + ".mp4", video.toByteArray()));
		}
		return ok("");
	}

	private void publishVideo(String md5, JsonObject up, String url) {
		int vid = nextId("videos", "vid"), uid = parseInt(gs(up, "uid")), pid = parseInt(gs(up, "party_id"));
		int poster = gi(one("parties", "party_id", pid), "post_uid");
		put("videos", obj("vid", vid, "uid", uid, "cid", parseInt(gs(up, "cid")), "title", gs(up, "title"), "content", gs(up, "content"),
				"image_url", gs(up, "image_url"), "video_url", url, "duration", "", "click_num", 0, "party_id", pid,
				"party_video_type", pid == 0 ? 0 : uid == poster ? 1 : 2, "demand_id", parseInt(gs(up, "demand_id")),
				"goods_id", parseInt(gs(up, "goods_id")), "md5", md5, "status", 1, "is_live", 0, "add_time", now()));
		JsonObject d = one("demands", "demand_id", parseInt(gs(up, "demand_id")));
		if (d != null) {
			d.addProperty("video_url", url);
		}
		up.addProperty("vid", vid);
		System.out.println("[upload] " + md5 + " -> video " + vid);
	}

	private String save(String name, byte[] data) throws IOException {
		Files.write(new File(dir, name).toPath(), data);
		return host + "/files/" + name;
	}

	// ---- output shapes ----

	private JsonObject userOut(JsonObject u, int oid) {
		JsonObject o = u.deepCopy();
		int uid = gi(u, "uid");
		o.remove("userpwd");
		if (uid != oid) {
			o.remove("mobile");
			o.remove("username");
		}
		o.add("interests", arr(games(where("games", g -> u.getAsJsonArray("interests") != null
				&& u.getAsJsonArray("interests").contains(new JsonPrimitive(gi(g, "cid")))), oid)));
		o.addProperty("type", "");
		o.addProperty("f_count", count("follows", f -> gi(f, "to") == uid));
		o.addProperty("v_count", count("videos", v -> gi(v, "uid") == uid && gi(v, "status") == 1));
		o.addProperty("focus_user_state", focus(oid, uid));
		o.addProperty("h5_home_url", host + "/html/user/" + uid);
		return o;
	}

	private List<JsonObject> users(List<JsonObject> l, int oid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : l) {
			out.add(userOut(u, oid));
		}
		return out;
	}

	private void userFields(JsonObject o, int uid, int oid) {
		JsonObject u = one("users", "uid", uid);
		o.addProperty("nick", gs(u, "nick"));
		o.addProperty("sex", gi(u, "sex"));
		o.addProperty("head_image_url", gs(u, "head_image_url"));
		o.addProperty("signature", gs(u, "signature"));
		o.addProperty("nature", gi(u, "nature"));
		o.addProperty("focus_user_state", focus(oid, uid));
		o.addProperty("f_count", count("follows", f -> gi(f, "to") == uid));
	}

	private void counts(JsonObject o, int upType, int id, int commentType, int oid) {
		o.addProperty("up_count", count("praises", x -> gi(x, "type") == upType && gi(x, "id") == id));
		o.addProperty("praised", praised(upType, id, oid) ? 1 : 0);
		o.addProperty("comment_count", count("comments", c -> gi(c, "type") == commentType && gi(c, "target") == id));
	}

	private JsonObject videoOut(JsonObject v, int oid) {
		JsonObject o = v.deepCopy();
		int vid = gi(v, "vid"), uid = gi(v, "uid");
		JsonObject g = one("games", "cid", gi(v, "cid"));
		userFields(o, uid, oid);
		counts(o, 2, vid, 2, oid);
		int r = count("reprints", x -> gi(x, "original_id") == vid);
		o.addProperty("r_count", r);
		o.addProperty("reprint_count", r);
		o.addProperty("sr_count", r);
		o.addProperty("video_uid", String.valueOf(uid));
		o.addProperty("video_nick", gs(o, "nick"));
		o.addProperty("rid", 0);
		o.addProperty("cat_name", gs(g, "cat_name"));
		o.addProperty("android_download_url", gs(g, "android_download_url"));
		o.addProperty("video_count", count("videos", x -> gi(x, "uid") == uid && gi(x, "status") == 1));
		o.addProperty("hot_index", gi(v, "click_num"));
		// Share links point at "/video/play/" plus the upload's md5 or the video id, but handle
		// has no page for that path, so following one reaches dispatch and returns its 404 JSON
		// envelope rather than a player.
		o.addProperty("share_url", host + "/video/play/" + (v.has("md5") ? gs(v, "md5") : String.valueOf(vid)));
		return o;
	}

	private List<JsonObject> videos(List<JsonObject> l, int oid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject v : byKey(l, "add_time")) {
			out.add(videoOut(v, oid));
		}
		return out;
	}

	private JsonObject reprintOut(JsonObject r, int oid) {
		JsonObject v = one("videos", "vid", gi(r, "original_id"));
		JsonObject o = videoOut(v, oid);
		int rid = gi(r, "id");
		userFields(o, gi(r, "uid"), oid);
		counts(o, 8, rid, 5, oid);
		o.addProperty("uid", gi(r, "uid"));
		o.addProperty("rid", rid);
		o.addProperty("content", gs(r, "content"));
		o.addProperty("add_time", gl(r, "add_time"));
		o.addProperty("video_nick", gs(one("users", "uid", gi(v, "uid")), "nick"));
		return o;
	}

	private List<JsonObject> games(List<JsonObject> l, int oid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject g : l) {
			JsonObject o = g.deepCopy();
			int cid = gi(g, "cid"), f = count("game_follows", x -> gi(x, "cid") == cid);
			o.addProperty("f_count", f);
			o.addProperty("focus_game_count", f);
			o.addProperty("focus_game_state", followsGame(oid, cid) ? 1 : 3);
			o.addProperty("is_joined", count("activity_joins", j -> gi(j, "cid") == cid && gi(j, "uid") == oid) > 0 ? 1 : 0);
			out.add(o);
		}
		return out;
	}

	private JsonObject partyOut(JsonObject a, int uid) {
		JsonObject o = a.deepCopy();
		int pid = gi(a, "party_id"), joins = count("party_joins", j -> gi(j, "party_id") == pid);
		JsonObject poster = one("users", "uid", gi(a, "post_uid"));
		JsonObject me = one("users", "uid", uid);
		o.addProperty("uid", gi(a, "post_uid"));
		o.addProperty("post_nick", gs(poster, "nick"));
		o.addProperty("head_image_url", gs(poster, "head_image_url"));
		o.addProperty("sex", gi(poster, "sex"));
		o.addProperty("join_num", joins);
		o.addProperty("comment_count", count("comments", c -> gi(c, "type") == 3 && gi(c, "target") == pid));
		o.addProperty("follow_num", count("party_follows", f -> gi(f, "party_id") == pid));
		o.addProperty("is_followed", partyFollowed(uid, pid));
		o.addProperty("is_joined", joined(uid, pid) ? 1 : 0);
		o.addProperty("total_video_num", count("videos", v -> gi(v, "party_id") == pid && gi(v, "status") == 1));
		o.addProperty("hot_num", joins);
		o.addProperty("current_mobile", gs(me, "mobile"));
		o.addProperty("current_email", "");
		o.addProperty("share_url", host + "/html/party/" + pid);
		o.addProperty("description", host + "/html/party/" + pid);
		return o;
	}

	private List<JsonObject> parties(List<JsonObject> l, int uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : l) {
			out.add(partyOut(a, uid));
		}
		return out;
	}

	private JsonObject msgOut(JsonObject m) {
		JsonObject o = m.deepCopy();
		JsonObject u = one("users", "uid", gi(m, "act_uid"));
		o.addProperty("act_nick", gs(u, "nick"));
		o.addProperty("act_sex", gi(u, "sex"));
		o.addProperty("act_image_url", gs(u, "head_image_url"));
		int id = gi(m, "original_id");
		switch (gi(m, "original_type")) {
		case 8:
			JsonObject a = one("parties", "party_id", id);
			for (String k : new String[] { "title", "place_city", "place_address", "preview_pic_url" }) {
				o.addProperty(k, gs(a, k));
			}
			o.addProperty("party_begin_gmt", gl(a, "party_begin_gmt"));
			o.addProperty("party_end_gmt", gl(a, "party_end_gmt"));
			o.addProperty("hot_num", gi(a, "view_num"));
			o.addProperty("original_image_url", gs(a, "preview_pic_url"));
			o.addProperty("original_content", gs(a, "title"));
			o.addProperty("original_nick", gs(one("users", "uid", gi(a, "post_uid")), "nick"));
			break;
		case 3:
			id = gi(one("reprints", "id", id), "original_id");
		case 2:
			JsonObject v = one("videos", "vid", id);
			o.addProperty("original_image_url", gs(v, "image_url"));
			o.addProperty("original_content", gs(v, "title"));
			o.addProperty("original_add_time", gl(v, "add_time"));
			o.addProperty("original_nick", gs(one("users", "uid", gi(v, "uid")), "nick"));
			break;
		default:
			o.addProperty("original_nick", gs(one("users", "uid", id), "nick"));
		}
		return o;
	}

	// ---- data helpers ----

	// The app's follow states: 0 oneself (no button), 1 followed, 2 a fan, 3 none, 4 both ways.
	private int focus(int oid, int uid) {
		return oid == uid ? 0 : follows(oid, uid) ? (follows(uid, oid) ? 4 : 1) : follows(uid, oid) ? 2 : 3;
	}

	private boolean follows(int from, int to) {
		return count("follows", f -> gi(f, "from") == from && gi(f, "to") == to) > 0;
	}

	private boolean followsGame(int uid, int cid) {
		return count("game_follows", f -> gi(f, "uid") == uid && gi(f, "cid") == cid) > 0;
	}

	private boolean praised(int type, int id, int uid) {
		return count("praises", x -> gi(x, "type") == type && gi(x, "id") == id && gi(x, "uid") == uid) > 0;
	}

	private boolean joined(int uid, int pid) {
		return count("party_joins", j -> gi(j, "user_id") == uid && gi(j, "party_id") == pid) > 0;
	}

	private boolean partyFollowed(int uid, int pid) {
		return count("party_follows", f -> gi(f, "user_id") == uid && gi(f, "party_id") == pid) > 0;
	}

	private boolean shown(JsonObject v, int viewer) {
		return gi(v, "status") == 1 || viewer != 0 && gi(v, "uid") == viewer;
	}

	private boolean open(JsonObject a) {
		return gl(a, "party_end_gmt") >= now();
	}

	private static boolean free(JsonObject a) {
		return parseInt(gs(a, "total_fee")) == 0;
	}

	private boolean inArea(int aid, int target) {
		for (int k = aid; k != 0; k = areaParent.containsKey(k) ? areaParent.get(k) : 0) {
			if (k == target) {
				return true;
			}
		}
		return false;
	}

	private int cityOf(int aid) {
		for (int k = aid; k != 0; k = areaParent.containsKey(k) ? areaParent.get(k) : 0) {
			if (gi(areaNode.get(k), "area_level") == 2) {
				return k;
			}
		}
		return aid;
	}

	private void indexAreas(JsonArray l, int parent) {
		for (JsonObject n : list(l)) {
			areaParent.put(gi(n, "area_id"), parent);
			areaNode.put(gi(n, "area_id"), n);
			if (n.has("childs")) {
				indexAreas(n.getAsJsonArray("childs"), gi(n, "area_id"));
			}
		}
	}

	private static void relativeTimes(JsonElement e, long now) {
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				relativeTimes(c, now);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
				if ((c.getKey().endsWith("_gmt") || c.getKey().endsWith("add_time")) && c.getValue().isJsonPrimitive()
						&& c.getValue().getAsJsonPrimitive().isNumber() && Math.abs(c.getValue().getAsLong()) < 100000000L) {
					c.setValue(new JsonPrimitive(now + c.getValue().getAsLong()));
				} else {
					relativeTimes(c.getValue(), now);
				}
			}
		}
	}

	private JsonArray a(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	private static List<JsonObject> list(JsonArray l) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : l) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private List<JsonObject> all(String name) {
		return list(a(name));
	}

	private List<JsonObject> where(String name, Predicate<JsonObject> f) {
		List<JsonObject> out = all(name);
		out.removeIf(f.negate());
		return out;
	}

	private int count(String name, Predicate<JsonObject> f) {
		return where(name, f).size();
	}

	private static JsonObject first(List<JsonObject> l) {
		return l.isEmpty() ? null : l.get(0);
	}

	private JsonObject one(String name, String key, int v) {
		return first(where(name, o -> gi(o, key) == v));
	}

	private JsonObject put(String name, JsonObject o) {
		a(name).add(o);
		return o;
	}

	private void remove(String name, Predicate<JsonObject> f) {
		for (Iterator<JsonElement> it = a(name).iterator(); it.hasNext();) {
			if (f.test(it.next().getAsJsonObject())) {
				it.remove();
			}
		}
	}

	private int nextId(String name, String key) {
		int max = 0;
		for (JsonObject o : all(name)) {
			max = Math.max(max, gi(o, key));
		}
		return max + 1;
	}

	private static List<JsonObject> byKey(List<JsonObject> l, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>(l);
		Collections.sort(out, Comparator.comparingLong((JsonObject o) -> gl(o, key)).reversed());
		return out;
	}

	private List<JsonObject> byFans(List<JsonObject> l) {
		List<JsonObject> out = new ArrayList<JsonObject>(l);
		Collections.sort(out, Comparator.comparingInt((JsonObject u) -> count("follows", f -> gi(f, "to") == gi(u, "uid"))).reversed());
		return out;
	}

	private static List<JsonObject> byHot(List<JsonObject> l) {
		return byKey(l, "hot");
	}

	private static int gi(JsonObject o, String k) {
		return (int) gl(o, k);
	}

	private static long gl(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		try {
			return e == null || e.isJsonNull() ? 0 : e.getAsLong();
		} catch (RuntimeException x) {
			return 0;
		}
	}

	private static String gs(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static int parseInt(String v) {
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (RuntimeException x) {
			return 0;
		}
	}

	private static int i(Map<String, String> p, String k) {
		return parseInt(s(p, k));
	}

	private static long l(Map<String, String> p, String k) {
		try {
			return Long.parseLong(s(p, k));
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || "null".equals(v) ? "" : v.trim();
	}

	private static void setS(JsonObject o, Map<String, String> p, String... keys) {
		for (String k : keys) {
			o.addProperty(k, s(p, k));
		}
	}

	private static void setI(JsonObject o, Map<String, String> p, String... keys) {
		for (String k : keys) {
			o.addProperty(k, i(p, k));
		}
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			o.add((String) kv[k], json(kv[k + 1]));
		}
		return o;
	}

	private static JsonElement json(Object v) {
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		return v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v));
	}

	private static JsonArray arr(List<JsonObject> l) {
		JsonArray r = new JsonArray();
		for (JsonObject o : l) {
			r.add(o);
		}
		return r;
	}

	private static JsonObject page(List<JsonObject> l, int pg) {
		return page(l, pg, PAGE);
	}

	private static JsonObject page(List<JsonObject> l, int pg, int size) {
		int from = (int) Math.min(l.size(), Math.max(0, (long) pg * size));
		return obj("count", l.size(), "result", arr(l.subList(from, (int) Math.min(l.size(), (long) from + size))));
	}

	private static JsonObject env(int code, String msg, JsonElement data) {
		return obj("result_code", code, "msg", msg, "result_data", data == null ? JsonNull.INSTANCE : data);
	}

	private static JsonObject ok(Object data) {
		return env(1, "", json(data));
	}

	private static JsonObject fail(int code, String msg) {
		return env(code, msg, null);
	}

	private long now() {
		return System.currentTimeMillis() / 1000;
	}
}
