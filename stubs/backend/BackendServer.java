// Stands in for the app's own back-end web service (the <Name>.asmx calls, pictures and news page) on 127.0.0.1:8090.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class BackendServer {
	public static final String IMG = "http://127.0.0.1:8090/img/";
	static final String[] EVENTS = {"shares", "comments", "likes", "follows", "system", "talks", "collects", "ccomments"};
	// Kept in the system properties so every class loader (plain JUnit, Robolectric sandboxes) shares one server and store.
	static final Map<String, Object> H = holder();
	static Map<String, String> P;

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("back-end stand-in on http://127.0.0.1:8090/v1/ (data " + dataFile() + ")");
		Thread.currentThread().join();
	}

	static Map<String, Object> holder() {
		Properties p = System.getProperties();
		synchronized (p) {
			Object h = p.get("backend.holder");
			if (h == null) p.put("backend.holder", h = new HashMap<String, Object>());
			return (Map<String, Object>) h;
		}
	}

	static String dataFile() {
		return System.getProperty("backend.data", "stubs/backend/data.json");
	}

	public static void start() {
		synchronized (H) {
			if (H.containsKey("server")) return;
			System.setProperty("java.awt.headless", "true");
			reset();
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
				s.createContext("/", BackendServer::serve);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}));
				s.start();
				H.put("server", s);
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on 127.0.0.1:8090", e);
			}
		}
	}

	/** Reloads the starting data (drops every write and upload). */
	public static void reset() {
		synchronized (H) {
			try {
				InputStream in = Files.exists(Paths.get(dataFile())) ? Files.newInputStream(Paths.get(dataFile())) : BackendServer.class.getResourceAsStream("data.json");
				H.put("db", new Json(new String(read(in), StandardCharsets.UTF_8)).v());
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			H.put("img", new HashMap<String, byte[]>());
			H.put("seq", new int[1]);
			for (String t : EVENTS) for (Map<String, Object> r : table(t)) r.put("seq", next());
			long now = System.currentTimeMillis();
			for (Map<String, Object> s : table("shares"))
				if (s.containsKey("ago")) {
					long c = now - I(s.remove("ago")) * 60000L;
					s.put("created", c);
					s.put("createtime", fmt(c));
				}
		}
	}

	/** The in-memory store: table name → rows (lock it while reading). */
	public static Map<String, Object> store() {
		return (Map<String, Object>) H.get("db");
	}

	public static List<Map<String, Object>> table(String n) {
		return (List<Map<String, Object>>) store().computeIfAbsent(n, k -> new ArrayList<Object>());
	}

	static int next() {
		return ++((int[]) H.get("seq"))[0];
	}

	static void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "text/xml; charset=utf-8";
		Map<String, String> p = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		form(new String(read(x.getRequestBody()), StandardCharsets.UTF_8), p);
		int code = 200;
		byte[] out;
		try {
			if (path.startsWith("/img/")) {
				out = image(path.substring(5));
				type = out[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
			} else if (path.endsWith("/GetDomain.asmx")) {
				out = "ok".getBytes();
				type = "text/plain";
			} else if (path.endsWith("/news.aspx")) {
				out = news(I(p.get("app_id")));
				type = "text/html; charset=utf-8";
			} else if (path.contains(".asmx/")) {
				String[] g = path.split("/");
				String json;
				synchronized (H) {
					P = p;
					json = Json.write(call(g[g.length - 2].replace(".asmx", "") + "/" + g[g.length - 1]));
				}
				out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
						+ json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>").getBytes(StandardCharsets.UTF_8);
			} else throw new NoSuchElementException(path);
		} catch (NoSuchElementException e) {
			code = 404;
			out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		} catch (RuntimeException e) {
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	static Object call(String key) {
		switch (key) {
		case "User/login": {
			Map<String, Object> u = userByName(ps("name"));
			return u != null && ps("password").equals(S(u.get("password"))) ? account(u, I(u.get("uId"))) : m("uId", 0, "errormsg", "用户名或密码错误");
		}
		case "User/v3_getUserInfo": return profile(user(pi("userId")), pi("visitUid"));
		case "User/v3_9_1getUserInfo": return profile(userByName(ps("diminutive")), pi("visitUid"));
		case "User/v4_Login_jifen": {
			Map<String, Object> u = user(pi("uId"));
			if (u == null) return err(false, "请先登录", 0, "");
			String day = fmt(System.currentTimeMillis()).substring(0, 10);
			if (day.equals(u.get("jifenDay"))) return err(false, "今天已经领过登录积分了，明天再来吧", 0, "");
			u.put("jifenDay", day);
			return score(u, 5, "每日登录，获得5积分");
		}
		case "User/updateUserInfo": {
			Map<String, Object> u = user(pi("uId")), o = userByName(ps("diminutive"));
			if (u == null || o != null && o != u) return err(false, u == null ? "请先登录" : "该昵称已被使用", 0, "");
			if (!ps("diminutive").trim().isEmpty()) u.put("diminutive", ps("diminutive").trim());
			u.put("sign", ps("sign"));
			u.put("sex", "true".equals(ps("sex")));
			if (!ps("avatarBase64").trim().isEmpty()) {
				String n = "a" + next();
				save(ps("avatarBase64"), n + "_.jpg");
				u.put("avatar", IMG + n + "_small.jpg");
			}
			return err(true, "修改成功", 0, S(u.get("avatar")));
		}
		case "User/addFeedback":
			if (ps("content").trim().isEmpty()) return err(false, "请填写反馈内容", 0, "");
			add("feedback", "uid", pi("uId"), "content", ps("content"), "contact", ps("contact"), "time", now());
			return err(true, "感谢您的反馈", 0, "");

		case "TimeFlow/getShareList": {
			final String k = ps("keywords");
			final double x = pd("x"), y = pd("y");
			Stream<Map<String, Object>> st = feed().filter(s -> k.isEmpty() || S(s.get("content")).contains(k) || S(s.get("place")).contains(k));
			if (pi("orderByType") == 1) st = st.filter(s -> D(s.get("x")) != 0).sorted(Comparator.comparingDouble(s -> meters(x, y, s)));
			if (pi("orderByType") == 2) st = st.sorted(Comparator.comparingInt(s -> -count("likes", "share_id", I(s.get("share_id")))));
			return shares(st, pi("userId"));
		}
		case "TimeFlow/getShareListBySign": {
			final int v = pi("userId"), f = pi("flag"), c = city(ps("address"), pd("x"), pd("y"));
			return shares(feed().filter(s -> f == 1 ? B(s.get("recom")) : f == 2 ? follow(v, I(s.get("uid"))) != null : f != 3 || I(s.get("app_id")) == c), v);
		}
		case "TimeFlow/getShareListByTag": {
			final String t = ps("tagName");
			return shares(feed().filter(s -> list(s.get("tags")).stream().anyMatch(i -> t.equals(get(row("tags", "id", I(i)), "name")))), pi("userId"));
		}
		case "TimeFlow/getShareListByChannel": {
			final String c = ps("channelId");
			return shares(feed().filter(s -> S(s.get("channel")).equals(c)), pi("userId"));
		}
		case "TimeFlow/getUserShareList": {
			final int u = pi("userId"), t = pi("type");
			List<Object> l = shares(t == 1
					? where("likes", "uid", u).sorted(desc("seq")).map(r -> share(I(r.get("share_id")))).filter(Objects::nonNull)
					: where("shares", "uid", u).sorted(desc("share_id")), pi("visitUserId"));
			return m("shareListBeans", l, "msg", !l.isEmpty() ? "" : t == 1 ? "还没有赞过时光流" : "还没有发布过时光流");
		}
		case "TimeFlow/getShareDetails": {
			Map<String, Object> s = share(pi("shareId"));
			return s == null ? null : shareOut(s, pi("userId"));
		}
		case "TimeFlow/getShareCommmentList_3_9_1": {
			final int id = pi("shareId");
			return out(where("comments", "share_id", id).sorted(desc("comment_id")),
					c -> m("comment_id", c.get("comment_id"), "share_id", id, "content", c.get("content"), "comment_time", c.get("comment_time"), "shareUserBean", ub(I(c.get("uid")))));
		}
		case "TimeFlow/delComment": {
			Map<String, Object> c = row("comments", "comment_id", pi("commentId"));
			if (c == null || I(c.get("uid")) != pi("userId")) return err(false, c == null ? "评论不存在" : "只能删除自己的评论", 0, "");
			table("comments").remove(c);
			return err(true, "删除成功", 0, "");
		}
		case "TimeFlow/delShare": {
			Map<String, Object> s = share(pi("shareId"));
			if (s == null || I(s.get("uid")) != pi("userId")) return err(false, s == null ? "时光流不存在" : "只能删除自己的时光流", 0, "");
			final int id = I(s.get("share_id"));
			table("shares").remove(s);
			table("comments").removeIf(c -> I(c.get("share_id")) == id);
			table("likes").removeIf(l -> I(l.get("share_id")) == id);
			return err(true, "删除成功", 0, "");
		}
		case "TimeFlow/addShare": return post(false);
		case "OneHour/addOneHour": return post(true);
		case "TimeFlow/addComment": {
			Map<String, Object> u = user(pi("uId")), s = share(pi("shareId"));
			if (u == null || s == null || ps("content").trim().isEmpty()) return err(false, u == null ? "请先登录" : s == null ? "时光流不存在" : "评论内容不能为空", 0, "");
			add("comments", "comment_id", nextId("comments", "comment_id"), "share_id", s.get("share_id"), "uid", u.get("uId"), "content", ps("content"),
					"comment_time", now(), "reply_to", pi("commentId"));
			return score(u, 3, "评论成功，获得3积分");
		}
		case "TimeFlow/getChannelList": return out(table("channels").stream(), c -> m("id", c.get("id"), "name", c.get("name")));
		case "Zan/zanService": {
			Map<String, Object> u = user(pi("userId")), s = share(pi("shareId"));
			if (u == null || s == null) return err(false, u == null ? "请先登录" : "时光流不存在", 0, "");
			Map<String, Object> l = like(I(u.get("uId")), I(s.get("share_id")));
			if ("true".equals(ps("favour"))) {
				if (l != null) return err(true, "已经赞过了", 0, "");
				add("likes", "uid", u.get("uId"), "share_id", s.get("share_id"), "time", now());
				return score(u, 2, "点赞成功，获得2积分");
			}
			if (l != null) table("likes").remove(l);
			return err(true, "已取消赞", 0, "");
		}
		case "OneHour/getOneHourList": return shares(table("shares").stream().filter(s -> s.containsKey("created")).sorted(desc("created")), pi("uId"));

		case "MessageCenter/getMessageList": return messageCenter(pi("userId"));
		case "MessageCenter/getZan_list": return msgList("zan", pi("userId"));
		case "MessageCenter/getComent_list": return msgList("comment", pi("userId"));
		case "MessageCenter/getAt_list": return msgList("at", pi("userId"));
		case "MessageCenter/getSystem_list": return msgList("system", pi("uId"));
		case "MessageCenter/getTalkHistory": {
			final int me = pi("myUid"), o = pi("otherUid");
			List<Map<String, Object>> l = page(talks(me, o));
			Collections.reverse(l);
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> t : l) {
				Map<String, Object> w = user(I(t.get("from")));
				r.add(m("is_mine", I(t.get("from")) == me, "content", t.get("content"), "msg_type", t.get("msg_type"), "status", 1, "avatar", get(w, "avatar"),
						"create_time", t.get("create_time"), "user_id", t.get("from"), "user_name", get(w, "diminutive")));
			}
			for (Map<String, Object> t : talks(me, o)) if (I(t.get("to")) == me) t.put("read", true);
			return r;
		}
		case "MessageCenter/sendTalk": {
			Map<String, Object> u = user(pi("myUid")), w = user(pi("otherUid"));
			String c = ps("content");
			if (u == null || w == null || u == w || c.trim().isEmpty()) return err(false, u == null ? "请先登录" : w == null || u == w ? "对方不存在" : "消息不能为空", 0, "");
			if (pi("msgType") == 2 && !c.startsWith("http")) {
				String n = "c" + next() + ".jpg";
				save(c, n);
				c = IMG + "s_" + n;
			}
			add("talks", "from", u.get("uId"), "to", w.get("uId"), "content", c, "msg_type", pi("msgType"), "create_time", now(), "read", false);
			return err(true, "发送成功", 0, c);
		}

		case "HotMan/getHotmanGuanZhu": {
			int me = pi("myUid"), t = pi("targetUserId");
			if (me == t) return err(false, "亲，你不能关注自己哦", 0, "");
			if (user(me) == null || user(t) == null) return err(false, user(me) == null ? "请先登录" : "用户不存在", 0, "0");
			Map<String, Object> f = follow(me, t);
			if (f != null) table("follows").remove(f);
			else add("follows", "a", me, "b", t);
			int s = status(me, t);
			return err(true, s == 0 ? "已取消关注" : "关注成功", 0, "" + s);
		}
		case "HotMan/getNearbyPeople": {
			final int u = pi("uId");
			final double x = pd("x"), y = pd("y");
			if (x == 0 && y == 0) return new ArrayList<>();
			return out(table("users").stream().filter(w -> I(w.get("uId")) != u && D(w.get("x")) != 0).sorted(Comparator.comparingDouble(w -> meters(x, y, w))), w -> hot(w, u));
		}
		case "HotMan/getAttentionList": return people("a", "b");
		case "HotMan/getFansList":
			if (pi("uId") == pi("visitUid") && pi("pageIndex") <= 1) seen(pi("uId")).put("fans", cur());
			return people("b", "a");
		case "HotMan/getHotmanList": {
			final int u = pi("uId");
			return out(table("users").stream().filter(w -> B(w.get("hot")) && I(w.get("uId")) != u), w -> hot(w, u));
		}

		case "Brand/getBrandDetails_V2": {
			Map<String, Object> s = row("stores", "id", pi("brandId"));
			return s == null ? null : brand(s, pi("uId"));
		}
		case "Brand/addBrandInterest": return collect("brand", pi("gId"), true);
		case "Brand/delBrandInterest": return collect("brand", pi("gId"), false);
		case "Brand/getBrandList": {
			final double x = pd("x"), y = pd("y");
			Stream<Map<String, Object>> st = inCity("stores", pi("appId"));
			if (x != 0 || y != 0) st = st.sorted(Comparator.comparingDouble(s -> meters(x, y, s)));
			return out(st, s -> brand(s, 0));
		}
		case "Brand/getCollectedBrands": {
			final int u = pi("uId");
			return out(collected(u, "brand"), s -> brand(s, u));
		}
		case "Preferential/getPreferentialDetails": {
			Map<String, Object> a = item("preferential", pi("activityId"));
			return a == null ? null : full(a, "preferential", pi("uId"));
		}
		case "Preferential/addPreferentialInterest": return collect("preferential", pi("aid"), true);
		case "Preferential/delPreferentialInterest": return collect("preferential", pi("aid"), false);
		case "Preferential/getPreferentialList": return out(ofType("activities"), a -> menu(a, false));
		case "Preferential/getCollectedPreferentials": return out(collected(pi("uId"), "preferential"), a -> menu(a, false));
		case "Preferential/getShopPreferentialList": return out(where("activities", "starID", pi("shopId")), a -> menu(a, false));
		case "Market/get_product_details": {
			Map<String, Object> a = item("product", pi("productId"));
			return a == null ? null : full(a, "product", pi("uId"));
		}
		case "Product/addProductInterest": return collect("product", pi("aid"), true);
		case "Product/delProductInterest": return collect("product", pi("aid"), false);
		case "Product/getProductList": return out(ofType("products"), a -> menu(a, true));
		case "Product/getCollectedProducts": return out(collected(pi("uId"), "product"), a -> menu(a, true));
		case "Product/getShopProductList": return out(where("products", "starID", pi("shopId")), a -> menu(a, true));

		case "Comment/getCommentList": {
			final String t = ps("type");
			final int id = pi("inforId");
			return out(where("ccomments", "type", t, "inforId", id).sorted(desc("seq")), c -> {
				Map<String, Object> u = user(I(c.get("uid")));
				String lg = S(c.get("logo"));
				return m("cNick", get(u, "diminutive"), "diminutive", get(u, "diminutive"), "commentTime", c.get("time"), "createTime", c.get("time"),
						"content", c.get("content"), "cAvatar", get(u, "avatar"), "smallLogo", lg, "logo", lg.replace("small", ""));
			});
		}
		case "Comment/addComment": {
			String t = ps("type");
			Map<String, Object> u = user(pi("uId")), it = "product".equals(t) || "preferential".equals(t) ? item(t, pi("inforId")) : null;
			if (u == null || it == null || ps("content").trim().isEmpty()) return err(false, u == null ? "请先登录" : it == null ? "内容不存在" : "评论内容不能为空", 0, "");
			add("ccomments", "type", t, "inforId", pi("inforId"), "uid", u.get("uId"), "content", ps("content"), "time", now(), "logo", "");
			return err(true, "评论成功", 0, "");
		}

		case "Dynamic/getCityList": return out(table("cities").stream(), c -> m("id", c.get("id"), "name", c.get("name")));
		case "Dynamic/getIndexMenuBlocks": {
			int a = pi("appId");
			List<Object> b = new ArrayList<>();
			block(b, 30000, table("types").stream().map(t -> m("AID", t.get("typeID"), "typeID", t.get("typeID"), "title", t.get("title"), "color", t.get("color"), "ico", t.get("ico"))));
			block(b, 30002, inCity("products", a).map(r -> menu(r, true)));
			block(b, 30003, inCity("activities", a).map(r -> menu(r, false)));
			block(b, 30004, inCity("stores", a).map(s -> m("AID", s.get("id"), "imgUrl", s.get("starLogo"), "shopName", s.get("starName"), "name", s.get("starName"))));
			return b;
		}
		case "Update/getNewVersion": return store().get("version");
		default: throw new NoSuchElementException(key);
		}
	}

	// ---- users, follows, messages

	static Object profile(Map<String, Object> u, int v) {
		return u == null ? m("uId", 0, "errormsg", "该用户不存在") : account(u, v);
	}

	static Map<String, Object> account(Map<String, Object> u, int v) {
		int id = I(u.get("uId"));
		return m("uId", id, "diminutive", u.get("diminutive"), "avatar", u.get("avatar"), "user_bg", S(u.get("user_bg")), "sex", B(u.get("sex")),
				"sign", S(u.get("sign")), "score", I(u.get("score")), "share", count("shares", "uid", id), "attention", count("follows", "a", id),
				"fans", count("follows", "b", id), "favour", count("likes", "uid", id), "likeBrand", collected(id, "brand").count(),
				"likePreferential", collected(id, "preferential").count(), "likeProduct", collected(id, "product").count(),
				"userMessage", m("all", unread(id, "system") + unread(id, "zan") + unread(id, "comment") + unread(id, "at")
						+ talks(id, -1).stream().filter(t -> I(t.get("to")) == id && !B(t.get("read"))).count(), "fans", unread(id, "fans")),
				"status", status(v, id), "errormsg", "");
	}

	static Map<String, Object> user(int id) {
		return row("users", "uId", id);
	}

	static Map<String, Object> userByName(String n) {
		return find("users", "diminutive", n);
	}

	static Map<String, Object> ub(int id) {
		Map<String, Object> u = user(id);
		return m("user_id", id, "user_name", get(u, "diminutive"), "avatar", get(u, "avatar"), "sex", B(get(u, "sex")));
	}

	static Map<String, Object> hot(Map<String, Object> w, int v) {
		return m("user_id", w.get("uId"), "user_name", w.get("diminutive"), "avatar", w.get("avatar"), "description", S(w.get("sign")),
				"status", status(v, I(w.get("uId"))), "distance", dist(w), "sex", B(w.get("sex")));
	}

	static List<Object> people(final String by, String other) {
		final int u = pi("uId"), v = pi("visitUid");
		return out(table("follows").stream().filter(f -> I(f.get(by)) == u).sorted(desc("seq")).map(f -> user(I(f.get(other)))).filter(Objects::nonNull), w -> hot(w, v));
	}

	static Map<String, Object> follow(int a, int b) {
		return find("follows", "a", a, "b", b);
	}

	static int status(int v, int u) {
		return follow(v, u) == null ? 0 : follow(u, v) == null ? 1 : 3;
	}

	static Map<String, Object> seen(int u) {
		return (Map<String, Object>) ((Map<String, Object>) store().computeIfAbsent("seen", k -> new HashMap<String, Object>()))
				.computeIfAbsent("" + u, k -> new HashMap<String, Object>());
	}

	static int cur() {
		return ((int[]) H.get("seq"))[0];
	}

	static long unread(int u, String kind) {
		final int s = I(seen(u).get(kind));
		return msgs(u, kind).stream().filter(r -> I(r.get("seq")) > s).count();
	}

	static List<Map<String, Object>> msgs(int u, String kind) {
		List<Map<String, Object>> o = new ArrayList<>();
		if (user(u) == null) return o;
		String at = "@" + user(u).get("diminutive");
		if (kind.equals("system")) for (Map<String, Object> r : table("system"))
			if (I(r.get("uid")) == 0 || I(r.get("uid")) == u) o.add(m("seq", r.get("seq"), "user_name", "系统消息", "avatar", "", "createtime", r.get("createtime"),
					"title", r.get("title"), "content", r.get("content"), "img_url", "", "share_id", 0, "comment_id", 0));
		if (kind.equals("fans")) where("follows", "b", u).forEach(f -> o.add(m("seq", f.get("seq"))));
		if (kind.equals("zan")) for (Map<String, Object> l : table("likes")) {
			Map<String, Object> s = share(I(l.get("share_id")));
			if (s != null && I(s.get("uid")) == u && I(l.get("uid")) != u) o.add(msg(l, l.get("uid"), l.get("time"), "赞了你的时光流", s, 0));
		}
		if (kind.equals("comment") || kind.equals("at")) for (Map<String, Object> c : table("comments")) {
			Map<String, Object> s = share(I(c.get("share_id"))), r = row("comments", "comment_id", I(c.get("reply_to")));
			boolean hit = kind.equals("at") ? S(c.get("content")).contains(at) : I(get(s, "uid")) == u || I(get(r, "uid")) == u;
			if (s != null && hit && I(c.get("uid")) != u) o.add(msg(c, c.get("uid"), c.get("comment_time"), c.get("content"), s, I(c.get("comment_id"))));
		}
		if (kind.equals("at")) for (Map<String, Object> s : table("shares"))
			if (I(s.get("uid")) != u && S(s.get("content")).contains(at)) o.add(msg(s, s.get("uid"), s.get("createtime"), s.get("content"), s, 0));
		o.sort(desc("seq"));
		return o;
	}

	static Map<String, Object> msg(Map<String, Object> ev, Object uid, Object time, Object title, Map<String, Object> s, int cid) {
		Map<String, Object> w = user(I(uid));
		return m("seq", ev.get("seq"), "user_name", get(w, "diminutive"), "avatar", get(w, "avatar"), "createtime", time, "title", title,
				"content", s.get("content"), "img_url", thumb(s), "share_id", s.get("share_id"), "comment_id", cid);
	}

	static List<Map<String, Object>> msgList(String kind, int u) {
		if (pi("pageIndex") <= 1) seen(u).put(kind, cur());
		return page(msgs(u, kind));
	}

	static Object messageCenter(final int u) {
		List<Map<String, Object>> rows = new ArrayList<>();
		if (user(u) == null) return rows;
		String[] kinds = {"system", "zan", "comment", "at"}, names = {"系统消息", "赞", "评论", "@我的"};
		for (int k = 0; k < 4; k++) {
			List<Map<String, Object>> l = msgs(u, kinds[k]);
			Map<String, Object> f = l.isEmpty() ? null : l.get(0);
			rows.add(m("flag", new int[] {11, 13, 14, 15}[k], "user_id", 0, "user_name", names[k], "avatar", "",
					"content", f == null ? "暂无消息" : (k == 0 ? "" : f.get("user_name") + "：") + (S(f.get("title")).isEmpty() ? f.get("content") : f.get("title")),
					"create_time", f == null ? "" : f.get("createtime"), "total", unread(u, kinds[k])));
		}
		Map<Integer, Map<String, Object>> last = new LinkedHashMap<>();
		for (Map<String, Object> t : talks(u, -1)) last.putIfAbsent(I(t.get("from")) == u ? I(t.get("to")) : I(t.get("from")), t);
		for (Map.Entry<Integer, Map<String, Object>> e : last.entrySet()) {
			final int o = e.getKey();
			Map<String, Object> w = user(o), t = e.getValue();
			rows.add(m("flag", 17, "user_id", o, "user_name", get(w, "diminutive"), "avatar", get(w, "avatar"),
					"content", I(t.get("msg_type")) == 2 ? "[图片]" : t.get("content"), "create_time", t.get("create_time"),
					"total", talks(u, o).stream().filter(r -> I(r.get("to")) == u && !B(r.get("read"))).count()));
		}
		return page(rows);
	}

	/** Talks between a and b (b = -1: all of a's talks), newest first. */
	static List<Map<String, Object>> talks(int a, int b) {
		return table("talks").stream().filter(t -> I(t.get("from")) == a && (b < 0 || I(t.get("to")) == b) || I(t.get("to")) == a && (b < 0 || I(t.get("from")) == b))
				.sorted(desc("seq")).collect(Collectors.toList());
	}

	// ---- shares

	static Stream<Map<String, Object>> feed() {
		return table("shares").stream().filter(s -> !s.containsKey("created")).sorted(desc("share_id"));
	}

	static Map<String, Object> share(int id) {
		return row("shares", "share_id", id);
	}

	static Map<String, Object> like(int u, int s) {
		return find("likes", "uid", u, "share_id", s);
	}

	static String thumb(Map<String, Object> s) {
		List<Object> p = list(s.get("photos"));
		return p.isEmpty() ? "" : S(((Map<String, Object>) p.get(0)).get("url"));
	}

	static List<Object> shares(Stream<Map<String, Object>> st, final int v) {
		return out(st, s -> shareOut(s, v));
	}

	static Map<String, Object> shareOut(Map<String, Object> s, int v) {
		int id = I(s.get("share_id"));
		List<Object> ph = new ArrayList<>(), tg = new ArrayList<>();
		for (Object o : list(s.get("photos"))) {
			Map<String, Object> p = (Map<String, Object>) o;
			ph.add(m("img_url", S(p.get("url")).replace("small", ""), "img_url_small", p.get("url"), "width", p.get("w"), "height", p.get("h")));
		}
		for (Object t : list(s.get("tags"))) {
			Map<String, Object> r = row("tags", "id", I(t));
			if (r != null) tg.add(m("id", r.get("id"), "name", r.get("name")));
		}
		Map<String, Object> o = m("share_id", id, "content", s.get("content"), "createtime", s.get("createtime"), "favour_count", count("likes", "share_id", id),
				"comment_count", count("comments", "share_id", id), "is_favour", like(v, id) != null, "source", s.getOrDefault("source", "android"), "share_type", I(s.get("share_type")),
				"share_count", I(s.get("share_count")), "shareUserBean", ub(I(s.get("uid"))),
				"shareLocationBean", m("name", S(s.get("place")), "x", D(s.get("x")), "y", D(s.get("y")), "shop_id", I(s.get("shop_id")), "distance", dist(s)),
				"sharePhotosBeans", ph, "shareTagBeans", tg);
		if (s.containsKey("created")) {
			long end = (long) D(s.get("created")) + 3600000L;
			o.put("endtime", fmt(end));
			o.put("lastTime", Math.max(0, (end - System.currentTimeMillis()) / 1000));
		}
		return o;
	}

	static Object post(boolean hour) {
		Map<String, Object> u = user(pi(hour ? "uid" : "uId"));
		if (u == null) return err(false, "请先登录", 0, "");
		String c = ps("content"), a = ps("address"), b64 = ps("imageBase64");
		int id = nextId("shares", "share_id");
		List<Object> ph = new ArrayList<>(), tg = new ArrayList<>();
		if (!b64.trim().isEmpty()) {
			int[] wh = save(b64, "p" + id + "_.jpg");
			ph.add(m("url", IMG + "p" + id + "_small.jpg", "w", wh[0], "h", wh[1]));
		}
		for (Map<String, Object> t : table("tags")) if (c.contains("#" + t.get("name") + "#")) tg.add(t.get("id"));
		long now = System.currentTimeMillis();
		Map<String, Object> s = add("shares", "share_id", id, "uid", u.get("uId"), "content", c, "createtime", fmt(now), "source", "android", "share_type", 1,
				"place", a, "x", pd("x"), "y", pd("y"), "shop_id", 0, "photos", ph, "tags", tg, "channel", 0, "app_id", city(a, pd("x"), pd("y")),
				"recom", false, "share_count", 0);
		if (hour) s.put("created", now);
		return score(u, 5, "发表成功，获得5积分");
	}

	/** The city (app id) named in the address, else the one nearest to x/y, else 0. */
	static int city(String a, double x, double y) {
		Map<String, Object> best = null;
		for (Map<String, Object> c : table("cities")) {
			if (!a.isEmpty() && a.contains(S(c.get("name")))) return I(c.get("id"));
			if ((x != 0 || y != 0) && (best == null || meters(x, y, c) < meters(x, y, best))) best = c;
		}
		return I(get(best, "id"));
	}

	// ---- stores, activities, products

	static Stream<Map<String, Object>> inCity(String t, final int a) {
		return table(t).stream().filter(r -> a == 0 || I(r.get("app_id")) == a);
	}

	static Stream<Map<String, Object>> ofType(String t) {
		final int ty = pi("typeId");
		return inCity(t, pi("appId")).filter(r -> ty == 0 || I(r.get("typeID")) == ty);
	}

	/** The item table of a collect type ("brand" stores, "preferential" activities, "product" products). */
	static Map<String, Object> item(String type, int id) {
		return type.equals("brand") ? row("stores", "id", id) : row(type.equals("product") ? "products" : "activities", "aid", id);
	}

	static Stream<Map<String, Object>> collected(int u, final String type) {
		return where("collects", "uid", u, "type", type).sorted(desc("seq")).map(c -> item(type, I(c.get("id")))).filter(Objects::nonNull);
	}

	static Map<String, Object> collectRow(int u, String type, int id) {
		return find("collects", "uid", u, "type", type, "id", id);
	}

	static Object collect(String type, int id, boolean add) {
		Map<String, Object> u = user(pi("uId"));
		if (u == null || item(type, id) == null) return err(false, u == null ? "请先登录" : "内容不存在", 0, "");
		Map<String, Object> c = collectRow(I(u.get("uId")), type, id);
		if (add == (c != null)) return err(false, add ? "您已经收藏过了" : "您还没有收藏", 0, "");
		if (add) add("collects", "uid", u.get("uId"), "type", type, "id", id);
		else table("collects").remove(c);
		return err(true, add ? "收藏成功" : "取消收藏", 0, "");
	}

	static Map<String, Object> last(String t, int store) {
		Map<String, Object> l = null;
		for (Map<String, Object> r : table(t)) if (I(r.get("starID")) == store && (l == null || I(r.get("aid")) > I(l.get("aid")))) l = r;
		return l;
	}

	static Object first(Map<String, Object> r) {
		List<Object> l = list(get(r, "imgs"));
		return l.isEmpty() ? null : l.get(0);
	}

	static Map<String, Object> brand(Map<String, Object> s, int v) {
		int id = I(s.get("id"));
		Map<String, Object> o = new LinkedHashMap<>(s), a = last("activities", id), p = last("products", id);
		boolean j = collectRow(v, "brand", id) != null;
		o.putAll(m("gId", id, "cover", S(s.get("cover")), "collections", I(s.get("collections")) + count("collects", "type", "brand", "id", id), "activityNums", count("activities", "starID", id),
				"productNums", count("products", "starID", id), "preferential", a == null ? null : m("aid", a.get("aid"), "name", a.get("name"), "imgUrl", first(a)),
				"product", p == null ? null : m("aid", p.get("aid"), "name", p.get("name"), "imgUrl", first(p), "minCount", p.get("sale"), "maxCount", p.get("maxCount")),
				"join", j, "isJoin", j, "distanceString", dist(s)));
		return o;
	}

	/** An activity (type "preferential") or product ("product") in full. */
	static Map<String, Object> full(Map<String, Object> r, String type, int v) {
		int id = I(r.get("aid"));
		Map<String, Object> o = new LinkedHashMap<>(r), s = row("stores", "id", I(r.get("starID")));
		List<Object> im = new ArrayList<>();
		for (Object u : list(r.get("imgs"))) im.add(m("describes", u));
		boolean j = collectRow(v, type, id) != null;
		String n = type.equals("product") ? "collections" : "interestCount";
		o.putAll(m("imgUrl", im, "shopName", get(s, "starName"), "starLogo", get(s, "starLogo"), "number", get(s, "tel"), "remark", get(s, "tel"),
				"address", S(get(s, "address")), "x", get(s, "x"), "y", get(s, "y"), n, I(r.get(n)) + count("collects", "type", type, "id", id),
				"talkCount", count("ccomments", "type", type, "inforId", id), "join", j, "isJoin", j));
		return o;
	}

	static Map<String, Object> menu(Map<String, Object> r, boolean product) {
		Map<String, Object> s = row("stores", "id", I(r.get("starID")));
		Map<String, Object> o = m("AID", r.get("aid"), "typeID", r.get("typeID"), "name", r.get("name"), "imgUrl", first(r), "shopName", get(s, "starName"),
				"address", get(s, "address"), "x", get(s, "x"), "y", get(s, "y"), "distance", s == null ? "" : dist(s));
		if (product) o.putAll(m("sale", r.get("sale"), "maxCount", r.get("maxCount")));
		else o.put("joinCount", r.get("joinCount"));
		return o;
	}

	static void block(List<Object> b, int code, Stream<Map<String, Object>> st) {
		List<Map<String, Object>> l = st.collect(Collectors.toList());
		if (!l.isEmpty()) b.add(m("menuCode", code, "bgImage", "", "menus", l));
	}

	// ---- pages and pictures

	static byte[] news(int a) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>资讯</title></head><body>");
		synchronized (H) {
			for (Map<String, Object> n : table("news"))
				if (I(n.get("app_id")) == a) b.append("<div><h3>").append(h(n.get("title"))).append("</h3><p><small>").append(h(n.get("time")))
						.append("</small></p><p>").append(h(n.get("text"))).append("</p></div>");
		}
		return b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	static String h(Object o) {
		return S(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static int[] save(String b64, String name) {
		byte[] b = Base64.getMimeDecoder().decode(b64);
		((Map<String, byte[]>) H.get("img")).put(name, b);
		try {
			BufferedImage i = ImageIO.read(new ByteArrayInputStream(b));
			if (i != null) return new int[] {i.getWidth(), i.getHeight()};
		} catch (IOException e) {
			// not a picture ImageIO knows: keep the default size
		}
		return new int[] {640, 480};
	}

	static byte[] image(String n) throws IOException {
		synchronized (H) {
			Map<String, byte[]> up = (Map<String, byte[]>) H.get("img");
			for (String k : new String[] {n, n.replace("small", ""), n.replace("s_", "")}) if (up.containsKey(k)) return up.get(k);
		}
		BufferedImage i = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[64 * 64];
		Arrays.fill(px, n.replace("small", "").replace("s_", "").hashCode() & 0xFFFFFF | 0x404040);
		i.setRGB(0, 0, 64, 64, px, 0, 64);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(i, "png", b);
		return b.toByteArray();
	}

	// ---- small helpers

	static String ps(String k) {
		String v = P.get(k);
		return v == null ? "" : v;
	}

	static int pi(String k) {
		return I(ps(k).trim());
	}

	static double pd(String k) {
		return D(ps(k).trim());
	}

	static int I(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : (int) D(o);
	}

	static double D(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : o == null || S(o).isEmpty() ? 0 : Double.parseDouble(S(o));
	}

	static String S(Object o) {
		return o == null ? "" : o.toString();
	}

	static boolean B(Object o) {
		return Boolean.TRUE.equals(o) || "true".equals(o) || o instanceof Number && I(o) != 0;
	}

	static Object get(Map<String, Object> r, String k) {
		return r == null ? null : r.get(k);
	}

	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	/** Rows of table t whose fields equal the given key/value pairs. */
	static Stream<Map<String, Object>> where(String t, Object... kv) {
		return table(t).stream().filter(r -> {
			for (int i = 0; i < kv.length; i += 2) if (!S(r.get((String) kv[i])).equals(S(kv[i + 1]))) return false;
			return true;
		});
	}

	static Map<String, Object> find(String t, Object... kv) {
		return where(t, kv).findFirst().orElse(null);
	}

	static Map<String, Object> row(String t, String k, int id) {
		return find(t, k, id);
	}

	static int count(String t, Object... kv) {
		return (int) where(t, kv).count();
	}

	static int nextId(String t, String k) {
		int n = 0;
		for (Map<String, Object> r : table(t)) n = Math.max(n, I(r.get(k)));
		return n + 1;
	}

	static Map<String, Object> add(String t, Object... kv) {
		Map<String, Object> r = m(kv);
		r.put("seq", next());
		table(t).add(r);
		return r;
	}

	static Map<String, Object> err(boolean ok, String msg, int score, String value) {
		return m("isTrue", ok, "errMessage", msg, "Score", score, "value", value);
	}

	static Map<String, Object> score(Map<String, Object> u, int n, String msg) {
		u.put("score", I(u.get("score")) + n);
		return err(true, msg, n, "");
	}

	static Comparator<Map<String, Object>> desc(final String k) {
		return (a, b) -> Double.compare(D(b.get(k)), D(a.get(k)));
	}

	static <T> List<T> page(List<T> l) {
		int n = pi("pageSize") > 0 ? pi("pageSize") : 10, i = Math.max(1, pi("pageIndex"));
		return new ArrayList<>(l.subList(Math.min(l.size(), (i - 1) * n), Math.min(l.size(), i * n)));
	}

	static List<Object> out(Stream<Map<String, Object>> st, Function<Map<String, Object>, Object> f) {
		List<Object> o = new ArrayList<>();
		for (Map<String, Object> r : page(st.collect(Collectors.toList()))) o.add(f.apply(r));
		return o;
	}

	static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	static String now() {
		return fmt(System.currentTimeMillis());
	}

	/** Haversine distance in metres from longitude x / latitude y to the row's x/y. */
	static double meters(double x, double y, Map<String, Object> r) {
		double la1 = Math.toRadians(y), la2 = Math.toRadians(D(r.get("y"))), dl = Math.toRadians(D(r.get("x")) - x);
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** "850m" / "3.5km" from the caller's x/y, "" when either place is unknown. */
	static String dist(Map<String, Object> r) {
		double x = pd("x"), y = pd("y");
		if (x == 0 && y == 0 || D(r.get("x")) == 0 && D(r.get("y")) == 0) return "";
		double d = meters(x, y, r);
		return d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000);
	}

	/** Minimal JSON reader and writer (maps, lists, strings, numbers, booleans, null). */
	static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object v() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> mp = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				while (true) {
					while (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ',') i++;
					if (s.charAt(i) == '}' || s.charAt(i) == ']') {
						i++;
						return c == '{' ? mp : l;
					}
					if (c == '[') l.add(v());
					else {
						String k = (String) v();
						while (s.charAt(i) != ':') i++;
						i++;
						mp.put(k, v());
					}
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; b.append(c))
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
					}
				return b.toString();
			}
			for (String w : new String[] {"true", "false", "null"})
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(st, i);
			if (n.matches("-?\\d{1,9}")) return Integer.valueOf(n);
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			w(b, o);
			return b.toString();
		}

		static void w(StringBuilder b, Object o) {
			if (o instanceof Map) {
				b.append('{');
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (b.charAt(b.length() - 1) != '{') b.append(',');
					w(b, e.getKey().toString());
					b.append(':');
					w(b, e.getValue());
				}
				b.append('}');
			} else if (o instanceof Collection) {
				b.append('[');
				for (Object e : (Collection<?>) o) {
					if (b.charAt(b.length() - 1) != '[') b.append(',');
					w(b, e);
				}
				b.append(']');
			} else if (o == null || o instanceof Boolean || o instanceof Number) {
				b.append(o);
			} else {
				b.append('"');
				for (char c : o.toString().toCharArray())
					if (c == '"' || c == '\\') b.append('\\').append(c);
					else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				b.append('"');
			}
		}
	}
}
