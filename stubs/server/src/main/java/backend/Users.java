// Backend replacement for the DECO app: registered users (by name or QQ openid), their sessions
// (the PHPSESSID cookie) and their favourites by type.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Users {
	/** Favourite types as the app sends them. */
	static final int FAVOR_CASE = 0;
	static final int FAVOR_PICTURE = 1;

	static final class User {
		int uid;
		/** The login name; a QQ user's is "qq_" + openid. */
		String name;
		String nick;
		/** The MD5 hex of the password, as the app sends it. */
		String password;
		String openid;
		String head;
		Program program;
		/** Favourite ids by type (0 case, 1 picture, 2 material, 3 funds, 4 furniture item), in order. */
		final Map<Integer, LinkedHashSet<Integer>> favors = new HashMap<>();

		LinkedHashSet<Integer> favors(int type) {
			return favors.computeIfAbsent(type, t -> new LinkedHashSet<>());
		}

		/** {uid, name, nick, head}: the user as the home list and the furniture form send it. */
		JSONObject toJson() {
			return Json.obj("uid", uid, "name", name, "nick", nick, "head", head);
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private final List<User> users = new ArrayList<>();
	private final Map<String, User> sessions = new HashMap<>();

	void add(User u) {
		users.add(u);
	}

	User byName(String name) {
		for (User u : users) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	User byOpenid(String openid) {
		for (User u : users) {
			if (openid.equals(u.openid)) {
				return u;
			}
		}
		return null;
	}

	/** Opens a session for the user; the answer sends its id as the PHPSESSID cookie. */
	String openSession(User u) {
		String id = randomId();
		sessions.put(id, u);
		return id;
	}

	/** 32 random hex digits: session ids and upload tokens. */
	static String randomId() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	User session(String id) {
		return id == null ? null : sessions.get(id);
	}
}
