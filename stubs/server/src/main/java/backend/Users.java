// Backend replacement for the DECO app: registered users (by name or QQ openid), their sessions
// (the PHPSESSID cookie), their favourites by type and their uploaded files.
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
		/** The MD5 hex of the password with leading zeros stripped (the app's Md5Util drops them). */
		String password;
		String openid;
		String head;
		final Map<String, String> profile = new HashMap<>();
		Program program;
		/** Favourite ids by type (0 case, 1 picture, 2 material, 3 funds, 4 furniture item), in order. */
		final Map<Integer, LinkedHashSet<Integer>> favors = new HashMap<>();
		/** Uploaded files: {name, w, h, hash[, loadtime, source]}. */
		final List<JSONObject> files = new ArrayList<>();

		LinkedHashSet<Integer> favors(int type) {
			return favors.computeIfAbsent(type, t -> new LinkedHashSet<>());
		}
	}

	private final SecureRandom random = new SecureRandom();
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

	User byUid(int uid) {
		for (User u : users) {
			if (u.uid == uid) {
				return u;
			}
		}
		return null;
	}

	/** Opens a session for the user; the answer sends its id as the PHPSESSID cookie. */
	String openSession(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String id = HexFormat.of().formatHex(b);
		sessions.put(id, u);
		return id;
	}

	User session(String id) {
		return id == null ? null : sessions.get(id);
	}

	/** An MD5 hex as compared here: lower case, leading zeros stripped. */
	static String passwordKey(String md5Hex) {
		String s = md5Hex.trim().toLowerCase();
		int i = 0;
		while (i < s.length() - 1 && s.charAt(i) == '0') {
			i++;
		}
		return s.substring(i);
	}
}
