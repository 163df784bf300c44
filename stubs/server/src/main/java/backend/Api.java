// Backend replacement for the DECO app: the endpoints (mouth.php / api.php ?s=<api>&m=<method>, and
// the path-style requests) over the gallery, the users and the uploads. Every answer is computed
// from that state; bad input or a missing session gets ret != 0 and a msg as the app shows it.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Holds all of the backend's state in memory: gallery cases, users with their programs and
 * favourites, uploads, feedback and event reports. The constructor registers one endpoint per
 * "api/method" key, and call looks the key up and attaches the session's user. A thrown Fail
 * becomes a ret/msg answer whose data is an empty object. Endpoints that need a login go through
 * me, which fails with RET_LOGIN when there is no user. call, qiniuUpload, uploaded, lastUpdate
 * and furnitureForm are synchronized on this object. Ids for users, programs, rooms, items, sizes,
 * messages and pictures come from one counter that starts at 1000.
 */
final class Api {
	static final int PAGE_SIZE = 10;
	static final int RET_INPUT = 1;
	static final int RET_LOGIN = 10;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
			.withZone(ZoneId.of("Asia/Shanghai"));

	/** Ends a call with ret != 0 and the message the app shows. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int ret;

		Fail(int ret, String msg) {
			super(msg);
			this.ret = ret;
		}
	}

	/** One API call: its parameters, the session's user (or null), and a new session to send. */
	static final class Call {
		final Map<String, String> params;
		final Users.User user;
		String newSession;

		Call(Map<String, String> params, Users.User user) {
			this.params = params;
			this.user = user;
		}
	}

	/** An answer with its HTTP status (the upload service answers 401 to a bad token). */
	static final class Answer {
		final int status;
		final JSONObject body;
		final String newSession;

		Answer(int status, JSONObject body, String newSession) {
			this.status = status;
			this.body = body;
			this.newSession = newSession;
		}
	}

	final Gallery gallery;
	final Users users = new Users();
	final Uploads uploads;
	final List<JSONObject> feedback = new ArrayList<>();
	final List<Object> reports = new ArrayList<>();
	private final Map<String, Function<Call, JSONObject>> routes = new HashMap<>();
	private final String defaultHead;
	private final String releaseVersion;
	private int nextId = 1000;

	Api(String host) throws IOException {
		gallery = new Gallery(host, this::nextId);
		uploads = new Uploads(host);
		defaultHead = gallery.url(gallery.template.getString("head"));
		releaseVersion = gallery.release.getString("version");
		routes();
	}

	private int nextId() {
		return nextId++;
	}

	private void on(String api, String method, Function<Call, JSONObject> endpoint) {
		routes.put(api + "/" + method, endpoint);
	}

	private void routes() {
		on("authApi", "register", this::register);
		on("authApi", "qqregister", this::qqRegister);
		on("authApi", "login", this::login);
		on("homeApi", "all_list", c -> index(c, 0));
		on("homeApi", "index_list", c -> index(c, intParam(c, "styleid", "风格")));
		on("programApi", "overview", c -> {
			Program p = galleryCase(c);
			return ok("ok", "data", p.overview(favors(c, Users.FAVOR_CASE).contains(p.pid), p.picM));
		});
		on("programApi", "design", c -> ok("ok", "data", galleryCase(c).design(favors(c, Users.FAVOR_PICTURE))));
		on("userApi", "my_program", c -> {
			Program p = me(c).program;
			return ok("ok", "data", p.overview(false, p.pictures.isEmpty() ? "" : p.pictures.get(0).url));
		});
		on("userApi", "my_design", c -> ok("ok", "data", me(c).program.design(Collections.emptySet())));
		for (String kind : Program.KINDS) {
			String list = Program.MATERIAL.equals(kind) ? "decorate_list" : kind + "_sublist";
			String add = Program.MATERIAL.equals(kind) ? "decorate_add" : kind + "_subadd";
			String edit = Program.MATERIAL.equals(kind) ? "decorate_edit" : kind + "_subedit";
			String del = Program.MATERIAL.equals(kind) ? "decorate_del" : kind + "_subdel";
			on("programApi", kind, c -> ok("ok", "data", galleryCase(c).kindSummary(kind, gallery.categories.get(kind))));
			on("programApi", list, c -> itemList(c, galleryCase(c), kind));
			on("userApi", kind, c -> ok("ok", "data", me(c).program.kindSummary(kind, gallery.categories.get(kind))));
			on("userApi", list, c -> itemList(c, me(c).program, kind));
			on("userApi", add, c -> addItem(c, kind));
			on("userApi", edit, c -> editItem(c, kind));
			on("userApi", del, c -> deleteItem(c, kind));
		}
		on("userApi", "favor_add", this::favorAdd);
		on("userApi", "favor_del", this::favorDelete);
		on("userApi", "favor_list", this::favorList);
		on("userApi", "size_add", this::sizeAdd);
		on("userApi", "size_update", this::sizeUpdate);
		on("userApi", "size_del", this::sizeDelete);
		on("userApi", "requirement_update", c -> {
			Program p = me(c).program;
			String requirement = c.params.get("requirement");
			if (requirement == null) {
				throw new Fail(RET_INPUT, "需求不能为空");
			}
			p.requirement = requirement;
			return ok("需求已保存");
		});
		on("msgApi", "listmsg", c -> ok("ok", "data", galleryCase(c).messages()));
		on("msgApi", "listmsg_my", c -> ok("ok", "data", me(c).program.messages()));
		on("msgApi", "replymsg", this::reply);
		on("uploadApi", "getToken", c -> {
			me(c);
			return ok("ok", "token", uploads.issueToken());
		});
		on("uploadApi", "uploadpic", this::uploadPic);
		on("uploadApi", "uploaded_userpics", this::uploadedUserPics);
		on("uploadApi", "upload_fromfav", this::uploadFromFavor);
		on("uploadApi", "delpic", this::deletePic);
		on("wikiApi", "wikilist", c -> ok("ok", "data",
				gallery.tipsByScene.getOrDefault(intParam(c, "scene", "分类"), new JSONArray())));
		on("versionApi", "update", c -> update());
		on("versionApi", "feedback", this::feedback);
		on("tongjiApi", "tj", this::report);
	}

	// ---- dispatch ----

	synchronized Answer call(String api, String method, Map<String, String> params, String sessionId) {
		Function<Call, JSONObject> endpoint = routes.get(api + "/" + method);
		Call c = new Call(params, users.session(sessionId));
		try {
			if (endpoint == null) {
				throw new Fail(RET_INPUT, "接口不存在");
			}
			return new Answer(200, endpoint.apply(c), c.newSession);
		} catch (Fail f) {
			// data stays an object: the overview parser reads it even when ret != 0
			return new Answer(200, Json.obj("ret", f.ret, "msg", f.getMessage(), "data", new JSONObject()), null);
		}
	}

	private static JSONObject ok(String msg, Object... more) {
		return Json.obj("ret", 0, "msg", msg).fluentPutAll(Json.obj(more));
	}

	private static Users.User me(Call c) {
		if (c.user == null) {
			throw new Fail(RET_LOGIN, "请先登录");
		}
		return c.user;
	}

	private static Set<Integer> favors(Call c, int type) {
		return c.user == null ? Collections.emptySet() : c.user.favors(type);
	}

	private static String text(Call c, String name, String label) {
		String v = c.params.get(name);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(RET_INPUT, label + "不能为空");
		}
		return v.trim();
	}

	private static int intParam(Call c, String name, String label) {
		String v = text(c, name, label);
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fail(RET_INPUT, label + "参数不正确");
		}
	}

	/** A number field: "" (and a Java "null") counts as 0; anything else must be a number >= 0. */
	private static String number(String value, String label) {
		String v = value == null ? "" : value.trim();
		if (v.isEmpty() || v.equals("null")) {
			return "0";
		}
		try {
			double d = Double.parseDouble(v);
			if (d < 0 || Double.isNaN(d) || Double.isInfinite(d)) {
				throw new NumberFormatException(v);
			}
			return Program.num(d);
		} catch (NumberFormatException e) {
			throw new Fail(RET_INPUT, label + "请填写数字");
		}
	}

	private Program galleryCase(Call c) {
		Program p = gallery.findCase(intParam(c, "pid", "方案"));
		if (p == null) {
			throw new Fail(RET_INPUT, "方案不存在");
		}
		return p;
	}

	private static String now() {
		return TIME.format(ZonedDateTime.now());
	}

	// ---- authApi ----

	private JSONObject register(Call c) {
		String name = text(c, "name", "用户名");
		String password = text(c, "password", "密码");
		if (users.byName(name) != null) {
			throw new Fail(RET_INPUT, "用户名已存在");
		}
		String nick = c.params.get("nick");
		Users.User u = newUser(c, name, nick == null || nick.trim().isEmpty() ? name : nick.trim(), defaultHead);
		u.password = password;
		users.add(u);
		return loggedIn(c, u);
	}

	private JSONObject qqRegister(Call c) {
		String openid = text(c, "openid", "openid");
		Users.User known = users.byOpenid(openid);
		if (known != null) {
			return loggedIn(c, known);
		}
		String nick = c.params.get("nickname");
		String head = c.params.get("headurl");
		Users.User u = newUser(c, "qq_" + openid, nick == null || nick.trim().isEmpty() ? "QQ用户" : nick.trim(),
				head == null || head.trim().isEmpty() ? defaultHead : head.trim());
		u.openid = openid;
		users.add(u);
		return loggedIn(c, u);
	}

	private JSONObject login(Call c) {
		String name = text(c, "name", "用户名");
		String password = text(c, "password", "密码");
		Users.User u = users.byName(name);
		if (u == null || u.password == null || !u.password.equals(password)) {
			throw new Fail(RET_INPUT, "用户名或密码错误");
		}
		return loggedIn(c, u);
	}

	/** Opens a session (Set-Cookie) and answers with msg as an object {name, mypid, head}. */
	private JSONObject loggedIn(Call c, Users.User u) {
		c.newSession = users.openSession(u);
		String shown = u.openid != null ? u.nick : u.name;
		return Json.obj("ret", 0, "msg", Json.obj("name", shown, "mypid", String.valueOf(u.program.pid),
				"head", u.head));
	}

	/** A new user with a program made from the template and the house given at registration. */
	private Users.User newUser(Call c, String name, String nick, String head) {
		JSONObject t = gallery.template;
		int bedrooms = houseCount(c, "room");
		int halls = houseCount(c, "hall");
		int bathrooms = houseCount(c, "bathroom");
		int terraces = houseCount(c, "terrace");
		List<String> roomNames = new ArrayList<>();
		String codes = c.params.get("roomsIds");
		if (codes != null) {
			for (String code : codes.split("\\|")) {
				if (code.trim().isEmpty()) {
					continue;
				}
				String room = t.getJSONObject("rooms").getString(code.trim());
				if (room == null) {
					throw new Fail(RET_INPUT, "房间类型不正确");
				}
				roomNames.add(room);
			}
		}
		for (int i = roomNames.size(); i < bedrooms; i++) {
			roomNames.add(t.getString("bedroom") + (i + 1));
		}
		addNamed(roomNames, t.getJSONArray("halls"), halls);
		addNamed(roomNames, t.getJSONArray("bathrooms"), bathrooms);
		addNamed(roomNames, t.getJSONArray("terraces"), terraces);

		Users.User u = new Users.User();
		u.uid = nextId();
		u.name = name;
		u.nick = nick;
		u.head = head;
		Program p = new Program();
		p.pid = nextId();
		p.uid = u.uid;
		p.created = System.currentTimeMillis();
		p.updated = p.created;
		p.designCost = t.getDoubleValue("design_cost");
		p.requirement = t.getString("requirement");
		for (String room : roomNames) {
			p.rooms.add(new Program.Room(nextId(), room));
		}
		for (Object o : t.getJSONArray("messages")) {
			p.messages.add(gallery.message((JSONObject) o, nextId(), now()));
		}
		u.program = p;
		return u;
	}

	private static int houseCount(Call c, String name) {
		String v = c.params.get(name);
		return v == null || v.trim().isEmpty() ? 0 : intParam(c, name, "户型");
	}

	/** The first count names (the app offers at most as many halls, bathrooms and terraces). */
	private static void addNamed(List<String> into, JSONArray names, int count) {
		for (int i = 0; i < Math.min(count, names.size()); i++) {
			into.add(names.getString(i));
		}
	}

	// ---- homeApi ----

	/** all_list (styleid 0) and index_list (styleid 100 or 0 is every style). */
	private JSONObject index(Call c, int styleid) {
		String pageText = c.params.get("page");
		int page = pageText == null || pageText.trim().isEmpty() ? 1 : intParam(c, "page", "页码");
		if (page < 1) {
			throw new Fail(RET_INPUT, "页码参数不正确");
		}
		boolean all = styleid == 0 || styleid == 100;
		if (!all && !gallery.hasStyle(styleid)) {
			throw new Fail(RET_INPUT, "风格不存在");
		}
		List<Program> found = new ArrayList<>();
		for (Program p : gallery.cases) {
			if (all || p.styleid == styleid) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingLong((Program p) -> p.updated).reversed().thenComparingInt(p -> p.pid));
		JSONArray programs = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			programs.add(found.get(i).row());
		}
		Object userinfo = c.user == null ? "" : c.user.toJson();
		JSONObject ads = Json.obj("ad_nums", gallery.ads.size(), "ad_list", gallery.ads);
		return ok("ok", "data", Json.obj("userinfo", userinfo, "ads_index", ads, "stylelist", gallery.styles,
				"programlist", programs));
	}

	// ---- budget items ----

	private Program.Category categoryParam(Call c, String kind, String name) {
		Program.Category cat = gallery.category(kind, text(c, name, "分类"));
		if (cat == null) {
			throw new Fail(RET_INPUT, "分类不存在");
		}
		return cat;
	}

	private JSONObject itemList(Call c, Program p, String kind) {
		Program.Category cat = categoryParam(c, kind, "id");
		return ok("ok", "data", p.itemList(kind, cat.key, favors(c, Program.favorType(kind))));
	}

	private Program.Item ownItem(Call c, String kind) {
		Program.Item item = me(c).program.item(kind, intParam(c, "id", "条目"));
		if (item == null) {
			throw new Fail(RET_INPUT, "条目不存在");
		}
		return item;
	}

	private JSONObject addItem(Call c, String kind) {
		Program p = me(c).program;
		Program.Item item = new Program.Item();
		item.kind = kind;
		item.category = categoryParam(c, kind, "category").key;
		setItem(c, item, true);
		item.id = nextId();
		p.items.add(item);
		return ok("添加成功", "data", Json.obj("id", item.id, "update_info", p.updateInfo(kind, item.category)));
	}

	private JSONObject editItem(Call c, String kind) {
		Program p = me(c).program;
		Program.Item item = ownItem(c, kind);
		String category = c.params.get("category");
		// changed on a copy, so a field that fails leaves the item as it was
		Program.Item changed = item.copy();
		if (category != null && !category.trim().isEmpty()) {
			changed.category = categoryParam(c, kind, "category").key;
		}
		setItem(c, changed, false);
		p.items.set(p.items.indexOf(item), changed);
		return ok("保存成功", "data", Json.obj("id", changed.id, "update_info", p.updateInfo(kind, changed.category)));
	}

	private JSONObject deleteItem(Call c, String kind) {
		Program p = me(c).program;
		Program.Item item = ownItem(c, kind);
		p.items.remove(item);
		return ok("删除成功", "data", Json.obj("update_info", p.updateInfo(kind, item.category)));
	}

	/** Sets the fields the call gives (all of them when adding); the cost is kept as the app sends it,
	 * or made from unit price times quantity when empty. */
	private void setItem(Call c, Program.Item item, boolean adding) {
		Map<String, String> q = c.params;
		if (adding || q.containsKey("item")) {
			String name = q.get("item");
			if (name == null || name.trim().isEmpty()) {
				throw new Fail(RET_INPUT, "名称不能为空");
			}
			item.item = name.trim();
		}
		if (q.containsKey("budget")) {
			item.budget = number(q.get("budget"), "预算");
		}
		if (q.containsKey("quantity")) {
			item.quantity = number(q.get("quantity"), "数量");
		}
		if (q.containsKey("unit_price")) {
			item.unitPrice = number(q.get("unit_price"), "单价");
		}
		String cost = q.get("cost");
		if (cost != null && !cost.trim().isEmpty() && !cost.trim().equals("null")) {
			item.cost = number(cost, "总价");
		} else if (adding || cost != null) {
			item.cost = Program.num(Double.parseDouble(item.unitPrice) * Double.parseDouble(item.quantity));
		}
		if (q.containsKey("pic")) {
			item.pic = pictureUrl(q.get("pic"));
		}
		if (q.containsKey("remark")) {
			item.remark = q.get("remark");
		}
		if (q.containsKey("remark2")) {
			item.remark2 = q.get("remark2");
		}
	}

	/** A picture file name as the app sends it: an upload, else a gallery picture, else the upload
	 * URL it will have. */
	private String pictureUrl(String name) {
		if (name == null || name.trim().isEmpty()) {
			return "";
		}
		String n = name.trim();
		Uploads.Stored s = uploads.latest(n);
		if (s != null) {
			return uploads.url(s);
		}
		if (gallery.pictureNames.contains(n)) {
			return gallery.host + "pics/" + n;
		}
		return uploads.url(n, "");
	}

	// ---- favourites ----

	private JSONObject favorAdd(Call c) {
		Users.User u = me(c);
		int type = intParam(c, "type", "收藏类型");
		int id = intParam(c, "id", "收藏内容");
		boolean found;
		switch (type) {
		case Users.FAVOR_CASE:
			found = gallery.findCase(id) != null;
			break;
		case Users.FAVOR_PICTURE:
			found = gallery.findPicture(id) != null;
			break;
		case 2:
		case 3:
		case 4:
			found = gallery.findItem(Program.KINDS[type - 2], id) != null;
			break;
		default:
			throw new Fail(RET_INPUT, "收藏类型不正确");
		}
		if (!found) {
			throw new Fail(RET_INPUT, "收藏的内容不存在");
		}
		u.favors(type).add(id);
		return ok("收藏成功");
	}

	/** Without a type (the favourite item pager sends none) the item is removed from types 2 to 4. */
	private JSONObject favorDelete(Call c) {
		Users.User u = me(c);
		int id = intParam(c, "id", "收藏内容");
		String type = c.params.get("type");
		boolean removed = false;
		if (type == null || type.trim().isEmpty()) {
			for (String kind : Program.KINDS) {
				removed |= u.favors(Program.favorType(kind)).remove(id);
			}
		} else {
			removed = u.favors(intParam(c, "type", "收藏类型")).remove(id);
		}
		if (!removed) {
			throw new Fail(RET_INPUT, "收藏不存在");
		}
		return ok("已取消收藏");
	}

	private JSONObject favorList(Call c) {
		Users.User u = me(c);
		int type = intParam(c, "type", "收藏类型");
		JSONArray out = new JSONArray();
		if (type == Users.FAVOR_CASE) {
			for (int pid : u.favors(type)) {
				Program p = gallery.findCase(pid);
				out.add(p.row().fluentPut("pic_m", p.picM));
			}
		} else if (type == Users.FAVOR_PICTURE) {
			for (int picid : u.favors(type)) {
				out.add(Json.obj("picid", String.valueOf(picid), "picurl", gallery.findPicture(picid).url));
			}
		} else if (type >= 2 && type <= 4) {
			String kind = Program.KINDS[type - 2];
			String category = c.params.get("category");
			String key = category == null || category.trim().isEmpty() ? null : categoryParam(c, kind, "category").key;
			for (int id : u.favors(type)) {
				Program.Item item = gallery.findItem(kind, id);
				if (key == null || item.category.equals(key)) {
					out.add(item.toJson(true));
				}
			}
		} else {
			throw new Fail(RET_INPUT, "收藏类型不正确");
		}
		return ok("ok", "data", out);
	}

	// ---- room sizes ----

	private JSONObject sizeAdd(Call c) {
		Program p = me(c).program;
		Program.Room room = p.room(intParam(c, "rtypeid", "房间"));
		if (room == null) {
			throw new Fail(RET_INPUT, "房间不存在");
		}
		Program.Size size = new Program.Size();
		setSize(c, size);
		size.sid = nextId();
		room.sizes.add(size);
		return ok("添加成功", "data", Json.obj("id", size.sid));
	}

	private Program.Size ownSize(Call c) {
		int sid = intParam(c, "sid", "尺寸");
		for (Program.Room r : me(c).program.rooms) {
			for (Program.Size s : r.sizes) {
				if (s.sid == sid) {
					return s;
				}
			}
		}
		throw new Fail(RET_INPUT, "尺寸不存在");
	}

	private JSONObject sizeUpdate(Call c) {
		Program.Size size = ownSize(c);
		// changed on a copy, so a field that fails leaves the size as it was
		Program.Size changed = size.copy();
		setSize(c, changed);
		List<Program.Size> sizes = me(c).program.roomOfSize(size.sid).sizes;
		sizes.set(sizes.indexOf(size), changed);
		return ok("修改成功");
	}

	private JSONObject sizeDelete(Call c) {
		Program.Size size = ownSize(c);
		me(c).program.roomOfSize(size.sid).sizes.remove(size);
		return ok("删除成功");
	}

	/** Name as given; lengths empty or numbers; unit 0 (cm) or 1 (m). The app sends every field. */
	private static void setSize(Call c, Program.Size size) {
		Map<String, String> q = c.params;
		size.sname = q.getOrDefault("sname", "").trim();
		size.slength = length(q.get("slength"));
		size.swidth = length(q.get("swidth"));
		size.sheight = length(q.get("sheight"));
		String unit = q.getOrDefault("unit", "").trim();
		if (!unit.equals("0") && !unit.equals("1")) {
			throw new Fail(RET_INPUT, "单位不正确");
		}
		size.unit = Integer.parseInt(unit);
	}

	private static String length(String v) {
		String s = v == null ? "" : v.trim();
		if (!s.isEmpty() && !s.matches("\\d+(\\.\\d+)?")) {
			throw new Fail(RET_INPUT, "尺寸请填写数字");
		}
		return s;
	}

	// ---- messages ----

	private JSONObject reply(Call c) {
		Program p = me(c).program;
		Program.Message root = p.message(intParam(c, "rootid", "留言"));
		if (root == null) {
			throw new Fail(RET_INPUT, "留言不存在");
		}
		String content = c.params.getOrDefault("content", "").trim();
		String pic = c.params.getOrDefault("pic", "").trim();
		if (content.isEmpty() && pic.isEmpty()) {
			throw new Fail(RET_INPUT, "留言内容不能为空");
		}
		root.info.add(new Program.Info(1, content, pictureUrl(pic), now()));
		root.msgtime = now();
		return ok("回复成功");
	}

	// ---- uploads ----

	private JSONObject uploadPic(Call c) {
		Users.User u = me(c);
		String name = text(c, "name", "图片");
		String hash = text(c, "hash", "图片校验码");
		Uploads.Stored s = uploads.version(name, hash.toLowerCase());
		if (s == null) {
			throw new Fail(RET_INPUT, "图片不存在，请重新上传");
		}
		Program.Picture pic = new Program.Picture(nextId(), uploads.url(s));
		u.program.pictures.add(pic);
		return ok("上传成功", "data", Json.obj("id", pic.picid));
	}

	/** The app reports each finished upload ({picjson, loadtime, source}); it is checked, no more. */
	private JSONObject uploadedUserPics(Call c) {
		me(c);
		JSONObject pic;
		try {
			pic = JSON.parseObject(text(c, "picjson", "图片信息"));
		} catch (JSONException | ClassCastException e) {
			throw new Fail(RET_INPUT, "图片信息格式不正确");
		}
		String name = pic == null ? null : pic.getString("name");
		String hash = pic == null ? null : pic.getString("hash");
		Uploads.Stored s = name == null || hash == null ? null : uploads.version(name, hash.toLowerCase());
		if (s == null) {
			throw new Fail(RET_INPUT, "图片不存在，请重新上传");
		}
		return ok("ok");
	}

	private JSONObject uploadFromFavor(Call c) {
		Users.User u = me(c);
		int picid = intParam(c, "picid", "图片");
		if (!u.favors(Users.FAVOR_PICTURE).contains(picid)) {
			throw new Fail(RET_INPUT, "收藏的图片不存在");
		}
		Program.Picture pic = new Program.Picture(nextId(), gallery.findPicture(picid).url);
		u.program.pictures.add(pic);
		return ok("添加成功", "id", String.valueOf(pic.picid));
	}

	private JSONObject deletePic(Call c) {
		Program p = me(c).program;
		Program.Picture pic = p.picture(intParam(c, "pid", "图片"));
		if (pic == null) {
			throw new Fail(RET_INPUT, "图片不存在");
		}
		p.pictures.remove(pic);
		return ok("删除成功");
	}

	/** The Qiniu stand-in's upload: 200 {name, w, h, hash}, or 401 {error}. */
	synchronized Answer qiniuUpload(String token, String key, byte[] file) {
		if (!uploads.validToken(token)) {
			return new Answer(401, Json.obj("error", "上传凭证无效或已过期"), null);
		}
		Uploads.Stored s = uploads.put(key.trim(), file);
		return new Answer(200, Json.obj("name", s.name, "w", s.w, "h", s.h, "hash", s.hash), null);
	}

	synchronized Uploads.Stored uploaded(String name, String v) {
		return uploads.find(name, v);
	}

	// ---- version, feedback, reports ----

	String releaseVersion() {
		String override = BackendServer.releaseOverride;
		return override != null ? override : releaseVersion;
	}

	/** The update package's file name, under app_host + "download/". */
	static String apkName(String version) {
		return "DECO-" + version + ".apk";
	}

	private JSONObject update() {
		String version = releaseVersion();
		JSONObject r = gallery.release;
		return ok("ok", "ver_name", r.getString("name") + " " + version, "ver_num", version,
				"ver_url", gallery.host + "download/" + apkName(version), "ver_des", r.getString("description"),
				"ver_md5", Pictures.md5(Pictures.apk(version)));
	}

	private JSONObject feedback(Call c) {
		String content = text(c, "content", "反馈内容");
		String contact = text(c, "contact", "联系方式");
		JSONObject f = Json.obj("uid", c.user == null ? 0 : c.user.uid, "content", content, "contact", contact,
				"time", now());
		for (String key : new String[] {"phone_type", "app_version", "sys_version", "ditch"}) {
			f.put(key, c.params.getOrDefault(key, ""));
		}
		feedback.add(f);
		return ok("提交成功");
	}

	/** tongjiApi tj: the form's s (not the query's) is the JSON list of events. */
	private JSONObject report(Call c) {
		Object events;
		try {
			events = JSON.parse(text(c, "s", "统计数据"));
		} catch (JSONException e) {
			events = null;
		}
		if (!(events instanceof JSONArray)) {
			throw new Fail(RET_INPUT, "统计数据格式不正确");
		}
		reports.add(events);
		return ok("ok");
	}

	// ---- path-style requests ----

	/** index/update/lastUpdateTime/<ms>: "0" when a case changed after ms, else "1". */
	synchronized String lastUpdate(Map<String, String> pathParams) {
		return gallery.lastChange > Long.parseLong(pathParams.get("lastUpdateTime")) ? "0" : "1";
	}

	/** program/furniture/pid/<pid>: the furniture form, its payload under msg. */
	synchronized JSONObject furnitureForm(Map<String, String> pathParams, String sessionId) {
		Users.User u = users.session(sessionId);
		JSONObject user = u == null ? null : u.toJson();
		String pidText = pathParams.get("pid");
		Program p = pidText != null && pidText.matches("\\d{1,9}") ? gallery.findCase(Integer.parseInt(pidText)) : null;
		if (p == null) {
			return Json.obj("ret", RET_INPUT, "msg", Json.obj("user", user, "error", "方案不存在"));
		}
		JSONObject furnInfo = new JSONObject(true);
		for (Program.Category cat : gallery.categories.get(Program.FURNITURE)) {
			furnInfo.put(cat.key, Json.obj("category", cat.name,
					"items", p.itemList(Program.FURNITURE, cat.key, Collections.emptySet())));
		}
		JSONObject roomSum = new JSONObject(true);
		JSONArray roomInfo = new JSONArray();
		for (Program.Room r : p.rooms) {
			roomSum.put(String.valueOf(r.roomId), r.name);
			roomInfo.add(Json.obj("type", r.roomId, "name", r.name, "isOwn", 0, "size", p.sizes(r)));
		}
		List<String> pics = new ArrayList<>();
		for (Program.Picture pic : p.pictures) {
			pics.add(pic.url);
		}
		JSONObject program = Json.obj("pid", p.pid, "uid", p.uid, "pics", String.join("|", pics),
				"requirement", p.requirement, "room_sum", roomSum, "create_time", p.created,
				"room_num", p.rooms.size(), "tender", 0, "room_info", roomInfo);
		Program.Category first = gallery.categories.get(Program.FURNITURE).get(0);
		return Json.obj("ret", 0, "msg", Json.obj("user", user, "furnInfo", furnInfo, "program", program,
				"allowPost", 0, "curnCate", Json.obj(first.key, first.name), "pid", p.pid,
				"own", 0, "scene", 0));
	}
}
