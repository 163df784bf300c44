// Backend replacement for the DECO app: the upload service that the Qiniu stand-in posts to
// (tokens from uploadApi getToken, files kept by key with every version by hash, image size read
// with javax.imageio) and the URLs under app_host + "uploads/" that serve them.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.imageio.ImageIO;

final class Uploads {
	/** Tokens live two hours; the app keeps one for one hour. */
	static final long TOKEN_LIFE_MS = 2 * 60 * 60 * 1000L;

	/** One stored file: its bytes, the key it came under, and what was read from the bytes. */
	static final class Stored {
		final String name;
		final byte[] bytes;
		final int w;
		final int h;
		final String hash;

		Stored(String name, byte[] bytes, int w, int h, String hash) {
			this.name = name;
			this.bytes = bytes;
			this.w = w;
			this.h = h;
			this.hash = hash;
		}
	}

	private final String host;
	/** Each token's expiry time, in ms. */
	private final Map<String, Long> tokens = new HashMap<>();
	/** The newest file under each key. */
	private final Map<String, Stored> latest = new HashMap<>();
	/** Every version ever stored, by key and hash: a key used again (a fixed temp file name) keeps
	 * the pictures stored before it. */
	private final Map<String, Stored> versions = new HashMap<>();

	Uploads(String host) {
		this.host = host;
	}

	String issueToken() {
		String token = Users.randomId();
		tokens.put(token, System.currentTimeMillis() + TOKEN_LIFE_MS);
		return token;
	}

	/** Whether the token was issued here and has not expired. */
	boolean validToken(String token) {
		Long expires = token == null ? null : tokens.get(token);
		return expires != null && expires >= System.currentTimeMillis();
	}

	Stored put(String key, byte[] bytes) {
		int w = 0;
		int h = 0;
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
			if (image != null) {
				w = image.getWidth();
				h = image.getHeight();
			}
		} catch (IOException e) {
			// not an image ImageIO reads: stored with size 0 x 0
		}
		Stored s = new Stored(key, bytes, w, h, sha1(bytes));
		latest.put(key, s);
		versions.put(key + "\n" + s.hash, s);
		return s;
	}

	Stored latest(String name) {
		return latest.get(name);
	}

	/** The version of name whose hash starts with v, else the newest one. */
	Stored find(String name, String v) {
		if (v != null && !v.isEmpty()) {
			for (Stored s : versions.values()) {
				if (s.name.equals(name) && s.hash.startsWith(v)) {
					return s;
				}
			}
		}
		return latest.get(name);
	}

	/** A version of name with exactly this hash, or null. */
	Stored version(String name, String hash) {
		return versions.get(name + "\n" + hash);
	}

	/** The URL of a stored version; it names the version, so a reused key never changes it. */
	String url(Stored s) {
		return url(s.name, s.hash.substring(0, 12));
	}

	String url(String name, String v) {
		return host + "uploads/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20") + "?v=" + v;
	}

	static String sha1(byte[] bytes) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
