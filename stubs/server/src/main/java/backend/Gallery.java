// Backend replacement for the DECO app: the gallery content read from stubs/server/data/deco.json
// (cases, styles, budget categories, tips, ads, the new user's template, the release), with picture
// paths turned into full URLs under app_host.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntSupplier;

final class Gallery {
	static final Path DATA_FILE = Path.of("stubs", "server", "data", "deco.json");

	/** A tips or planning page: a title, paragraphs and pictures. */
	static final class Page {
		final String title;
		final List<String> paragraphs = new ArrayList<>();
		final List<String> pics = new ArrayList<>();

		Page(String title) {
			this.title = title;
		}
	}

	final String host;
	final JSONObject release;
	final JSONObject template;
	final JSONArray styles;
	final Map<String, List<Program.Category>> categories = new LinkedHashMap<>();
	final JSONArray ads = new JSONArray();
	final Map<Integer, JSONArray> tipsByScene = new LinkedHashMap<>();
	final Map<String, Page> tips = new LinkedHashMap<>();
	final Map<String, Page> planning = new LinkedHashMap<>();
	final List<Program> cases = new ArrayList<>();
	/** Picture paths (under pics/) that the data names: the only ones the server draws. Filled while
	 * the data is read, before the server starts. */
	final Set<String> pictureNames = new HashSet<>();
	/** The newest "updated" time of any case, in ms. */
	long lastChange;

	Gallery(String host, IntSupplier ids) throws IOException {
		this.host = host;
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8));
		release = data.getJSONObject("release");
		template = data.getJSONObject("template");
		styles = data.getJSONArray("styles");
		for (Object o : data.getJSONArray("tips")) {
			JSONObject t = (JSONObject) o;
			Page page = page(t);
			tips.put(t.getString("id"), page);
			tipsByScene.computeIfAbsent(t.getIntValue("scene"), k -> new JSONArray())
					.add(Json.obj("typename", page.title, "typeurl", host + "tips/" + t.getString("id")));
		}
		JSONObject cats = data.getJSONObject("categories");
		for (String kind : Program.KINDS) {
			List<Program.Category> list = new ArrayList<>();
			for (Object o : cats.getJSONArray(kind)) {
				JSONObject c = (JSONObject) o;
				String tip = c.getString("tip");
				list.add(new Program.Category(c.getString("category"), c.getString("name"),
						tips.get(tip).title, host + "tips/" + tip));
			}
			categories.put(kind, list);
		}
		int adIndex = 0;
		for (Object o : data.getJSONArray("ads")) {
			JSONObject a = (JSONObject) o;
			String id = String.valueOf(++adIndex);
			planning.put(id, page(a.getJSONObject("page")));
			ads.add(Json.obj("adname", a.getString("adname"), "pic", url(a.getString("pic")),
					"jumpurl", host + "planning/" + id));
		}
		for (Object o : data.getJSONArray("cases")) {
			Program p = readCase((JSONObject) o, ids);
			cases.add(p);
			lastChange = Math.max(lastChange, p.updated);
		}
	}

	private Page page(JSONObject o) {
		Page page = new Page(o.getString("title"));
		for (Object p : o.getJSONArray("text")) {
			page.paragraphs.add((String) p);
		}
		for (Object p : o.getJSONArray("pics")) {
			page.pics.add(url((String) p));
		}
		return page;
	}

	private Program readCase(JSONObject c, IntSupplier ids) {
		Program p = new Program();
		p.pid = c.getIntValue("pid");
		p.uid = 0;
		p.title = c.getString("title");
		p.styleid = c.getIntValue("styleid");
		p.updated = OffsetDateTime.parse(c.getString("updated")).toInstant().toEpochMilli();
		p.created = p.updated;
		p.pic = url(c.getString("pic"));
		p.picM = url(c.getString("pic_m"));
		p.designCost = c.getDoubleValue("design_cost");
		p.requirement = c.getString("requirement");
		for (Object o : c.getJSONArray("pictures")) {
			p.pictures.add(new Program.Picture(ids.getAsInt(), url((String) o)));
		}
		for (Object o : c.getJSONArray("rooms")) {
			JSONObject r = (JSONObject) o;
			Program.Room room = new Program.Room(ids.getAsInt(), r.getString("name"));
			for (Object so : r.getJSONArray("sizes")) {
				JSONObject s = (JSONObject) so;
				Program.Size size = new Program.Size();
				size.sid = ids.getAsInt();
				size.sname = s.getString("sname");
				size.slength = s.getString("slength");
				size.swidth = s.getString("swidth");
				size.sheight = s.getString("sheight");
				size.unit = s.getIntValue("unit");
				room.sizes.add(size);
			}
			p.rooms.add(room);
		}
		for (Object o : c.getJSONArray("messages")) {
			p.messages.add(message((JSONObject) o, ids.getAsInt(), ""));
		}
		for (String kind : Program.KINDS) {
			for (Object o : c.getJSONArray(kind)) {
				JSONObject i = (JSONObject) o;
				Program.Item item = new Program.Item();
				item.id = ids.getAsInt();
				item.kind = kind;
				item.category = i.getString("category");
				if (category(kind, item.category) == null) {
					throw new IllegalStateException("case " + p.pid + ": no " + kind + " category " + item.category);
				}
				item.item = i.getString("item");
				item.budget = Program.num(i.getDoubleValue("budget"));
				item.quantity = Program.num(i.getDoubleValue("quantity"));
				item.unitPrice = Program.num(i.getDoubleValue("unit_price"));
				item.cost = Program.num(i.getDoubleValue("quantity") * i.getDoubleValue("unit_price"));
				item.pic = url(i.getString("pic"));
				item.remark = i.getString("remark");
				item.remark2 = i.getString("remark2");
				p.items.add(item);
			}
		}
		return p;
	}

	/**
	 * A message thread from the data: {nick, appraise, time, info:[{utype, content, pic, time}]}.
	 * An empty time (the template's) becomes the given one.
	 */
	Program.Message message(JSONObject m, int rootid, String emptyTime) {
		Program.Message msg = new Program.Message();
		msg.rootid = rootid;
		msg.nick = m.getString("nick");
		msg.appraise = m.getIntValue("appraise");
		msg.msgtime = orElse(m.getString("time"), emptyTime);
		for (Object io : m.getJSONArray("info")) {
			JSONObject i = (JSONObject) io;
			msg.info.add(new Program.Info(i.getIntValue("utype"), i.getString("content"), url(i.getString("pic")),
					orElse(i.getString("time"), emptyTime)));
		}
		return msg;
	}

	private static String orElse(String value, String other) {
		return value == null || value.isEmpty() ? other : value;
	}

	Program.Category category(String kind, String key) {
		for (Program.Category c : categories.get(kind)) {
			if (c.key.equals(key)) {
				return c;
			}
		}
		return null;
	}

	Program findCase(int pid) {
		for (Program p : cases) {
			if (p.pid == pid) {
				return p;
			}
		}
		return null;
	}

	/** Finds a picture of any gallery case by id. */
	Program.Picture findPicture(int picid) {
		for (Program p : cases) {
			Program.Picture pic = p.picture(picid);
			if (pic != null) {
				return pic;
			}
		}
		return null;
	}

	Program.Item findItem(String kind, int id) {
		for (Program p : cases) {
			Program.Item item = p.item(kind, id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	boolean hasStyle(int styleid) {
		for (Object o : styles) {
			if (((JSONObject) o).getIntValue("styleid") == styleid) {
				return true;
			}
		}
		return false;
	}

	/** A data path ("pics/case01.png") as a full URL under app_host. */
	String url(String path) {
		if (path == null || path.isEmpty()) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		if (path.startsWith("pics/")) {
			pictureNames.add(path.substring("pics/".length()));
		}
		return host + path;
	}
}
