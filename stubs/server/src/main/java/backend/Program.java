// Backend replacement for the DECO app: one program (a gallery case or a user's "my program") with
// its design pictures, rooms and sizes, messages and budget items, and the JSON views the app reads.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class Program {
	/** The three budget kinds (the JSON prefix of each), in the order of their favourite types 2, 3, 4. */
	static final String MATERIAL = "material";
	static final String FUNDS = "funds";
	static final String FURNITURE = "furniture";
	static final String[] KINDS = {MATERIAL, FUNDS, FURNITURE};

	static int favorType(String kind) {
		return 2 + List.of(KINDS).indexOf(kind);
	}

	/** A budget category: shared by every program, so favourites of a category meet the user's own. */
	static final class Category {
		final String key;
		final String name;
		final String wikiName;
		final String wikiUrl;

		Category(String key, String name, String wikiName, String wikiUrl) {
			this.key = key;
			this.name = name;
			this.wikiName = wikiName;
			this.wikiUrl = wikiUrl;
		}
	}

	static final class Item {
		int id;
		String kind;
		String category;
		String item = "";
		String budget = "0";
		String quantity = "0";
		String unitPrice = "0";
		String cost = "0";
		String pic = "";
		String remark = "";
		String remark2 = "";

		JSONObject toJson(boolean favored) {
			return Json.obj("id", id, "item", item, "budget", budget, "quantity", quantity, "unit_price", unitPrice,
					"cost", cost, "pic", pic, "remark", remark, "remark2", remark2, "favor_status", favored ? 1 : 0);
		}

		Item copy() {
			Item c = new Item();
			c.id = id;
			c.kind = kind;
			c.category = category;
			c.item = item;
			c.budget = budget;
			c.quantity = quantity;
			c.unitPrice = unitPrice;
			c.cost = cost;
			c.pic = pic;
			c.remark = remark;
			c.remark2 = remark2;
			return c;
		}
	}

	static final class Picture {
		final int picid;
		final String url;

		Picture(int picid, String url) {
			this.picid = picid;
			this.url = url;
		}
	}

	static final class Size {
		int sid;
		String sname = "";
		String slength = "";
		String swidth = "";
		String sheight = "";
		int unit;

		Size copy() {
			Size c = new Size();
			c.sid = sid;
			c.sname = sname;
			c.slength = slength;
			c.swidth = swidth;
			c.sheight = sheight;
			c.unit = unit;
			return c;
		}
	}

	static final class Room {
		final int roomId;
		final String name;
		final List<Size> sizes = new ArrayList<>();

		Room(int roomId, String name) {
			this.roomId = roomId;
			this.name = name;
		}
	}

	static final class Info {
		final int utype;
		final String content;
		final String pic;
		final String time;

		Info(int utype, String content, String pic, String time) {
			this.utype = utype;
			this.content = content;
			this.pic = pic;
			this.time = time;
		}
	}

	/** A message thread: the designer (nick, appraise) and the lines of the user (1) and designer (2). */
	static final class Message {
		int rootid;
		String msgtime = "";
		String nick = "";
		int appraise;
		final List<Info> info = new ArrayList<>();
	}

	int pid;
	int uid;
	String title = "";
	String pic = "";
	String picM = "";
	int styleid;
	long created;
	long updated;
	double designCost;
	String requirement = "";
	final List<Picture> pictures = new ArrayList<>();
	final List<Room> rooms = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final List<Item> items = new ArrayList<>();

	List<Item> items(String kind, String category) {
		List<Item> out = new ArrayList<>();
		for (Item i : items) {
			if (i.kind.equals(kind) && (category == null || i.category.equals(category))) {
				out.add(i);
			}
		}
		return out;
	}

	Item item(String kind, int id) {
		for (Item i : items) {
			if (i.kind.equals(kind) && i.id == id) {
				return i;
			}
		}
		return null;
	}

	double cost(String kind, String category) {
		double sum = 0;
		for (Item i : items(kind, category)) {
			sum += Double.parseDouble(i.cost);
		}
		return sum;
	}

	double budget(String kind, String category) {
		double sum = 0;
		for (Item i : items(kind, category)) {
			sum += Double.parseDouble(i.budget);
		}
		return sum;
	}

	double allCost() {
		return designCost + cost(MATERIAL, null) + cost(FUNDS, null) + cost(FURNITURE, null);
	}

	Picture picture(int picid) {
		for (Picture p : pictures) {
			if (p.picid == picid) {
				return p;
			}
		}
		return null;
	}

	Room room(int roomId) {
		for (Room r : rooms) {
			if (r.roomId == roomId) {
				return r;
			}
		}
		return null;
	}

	/** The room holding size sid, or null. */
	Room roomOfSize(int sid) {
		for (Room r : rooms) {
			for (Size s : r.sizes) {
				if (s.sid == sid) {
					return r;
				}
			}
		}
		return null;
	}

	Message message(int rootid) {
		for (Message m : messages) {
			if (m.rootid == rootid) {
				return m;
			}
		}
		return null;
	}

	/** update_info after a change in one category: {type_budget, type_cost, program_cost}. */
	JSONObject updateInfo(String kind, String category) {
		return Json.obj("type_budget", num(budget(kind, category)), "type_cost", num(cost(kind, category)),
				"program_cost", num(cost(kind, null)));
	}

	/** The overview (programApi overview, userApi my_program): four costs, favour state, image. */
	JSONObject overview(boolean favored, String programImg) {
		return Json.obj("design", cost("设计费", designCost), "material", cost("材料费", cost(MATERIAL, null)),
				"construction", cost("施工费", cost(FUNDS, null)), "furniture", cost("家具费", cost(FURNITURE, null)),
				"favor_status", favored ? 1 : 0, "program_img", programImg);
	}

	private static JSONObject cost(String title, double expense) {
		return Json.obj("title", title, "expense", expense);
	}

	/** {X_type:[{category, item, cost, budget, wiki_name, wiki_url}], X_budget, X_cost}. */
	JSONObject kindSummary(String kind, List<Category> categories) {
		JSONArray types = new JSONArray();
		for (Category c : categories) {
			types.add(Json.obj("category", c.key, "item", c.name, "cost", num(cost(kind, c.key)),
					"budget", num(budget(kind, c.key)), "wiki_name", c.wikiName, "wiki_url", c.wikiUrl));
		}
		return Json.obj(kind + "_type", types, kind + "_budget", num(budget(kind, null)),
				kind + "_cost", num(cost(kind, null)));
	}

	JSONArray itemList(String kind, String category, Set<Integer> favored) {
		JSONArray out = new JSONArray();
		for (Item i : items(kind, category)) {
			out.add(i.toJson(favored.contains(i.id)));
		}
		return out;
	}

	/** A gallery list row: {pid, title, pic, allcost}. */
	JSONObject row() {
		return Json.obj("pid", pid, "title", title, "pic", pic, "allcost", num(allCost()));
	}

	/** {program_id, user_id, requirement, piclist:[{picid, name, favor_status}], sizelist}. */
	JSONObject design(Set<Integer> favoredPics) {
		JSONArray pics = new JSONArray();
		for (Picture p : pictures) {
			pics.add(Json.obj("picid", p.picid, "name", p.url, "favor_status", favoredPics.contains(p.picid) ? 1 : 0));
		}
		JSONArray sizelist = new JSONArray();
		for (Room r : rooms) {
			sizelist.add(Json.obj("room_id", r.roomId, "room_name", r.name, "size_tpl", sizes(r)));
		}
		return Json.obj("program_id", pid, "user_id", uid, "requirement", requirement, "piclist", pics,
				"sizelist", sizelist);
	}

	/** A room's sizes: [{sid, pid, uid, rtypeid, sname, slength, swidth, sheight, unit}]. */
	JSONArray sizes(Room r) {
		JSONArray out = new JSONArray();
		for (Size s : r.sizes) {
			out.add(Json.obj("sid", s.sid, "pid", pid, "uid", uid, "rtypeid", r.roomId, "sname", s.sname,
					"slength", s.slength, "swidth", s.swidth, "sheight", s.sheight, "unit", s.unit));
		}
		return out;
	}

	/** [{rootid, scene, msgtime, userinfo:{nick, appraise}, info:[{content, pic, time, utype}]}]; every
	 * message is of scene 1, the one the app asks for. */
	JSONArray messages() {
		JSONArray out = new JSONArray();
		for (Message m : messages) {
			JSONArray info = new JSONArray();
			for (Info i : m.info) {
				info.add(Json.obj("content", i.content, "pic", i.pic, "time", i.time, "utype", i.utype));
			}
			out.add(Json.obj("rootid", m.rootid, "scene", 1, "msgtime", m.msgtime,
					"userinfo", Json.obj("nick", m.nick, "appraise", m.appraise), "info", info));
		}
		return out;
	}

	/** A number as the app shows it: "1200", "12.5". */
	static String num(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15) {
			return String.valueOf((long) d);
		}
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
