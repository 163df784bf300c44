// Backend replacement for the DECO app: the HTTP server. It listens on 127.0.0.1 at the port of the
// app_host string in src/main/res/values/strings.xml and answers the app's requests:
//   mouth.php / api.php ?s=<api>&m=<method>     the JSON API (see Api)
//   <lastUpdateTime>/lastUpdateTime/<ms>        "0" when a case changed since ms, else "1"
//   <furniturecgi>/pid/<pid>                    the furniture form (payload under msg)
//   qiniu/upload                                the upload that the Qiniu stand-in posts (multipart)
//   uploads/<name>, pics/<name>                 uploaded files and the placeholder pictures
//   tips/<id>, planning/<id>                    the tips and planning pages
//   download/DECO-<version>.apk                 the update package that versionApi update names
// Start: mvn -q test-compile exec:java (from the project root, which holds the data file).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
	static final Path STRINGS = Path.of("src", "main", "res", "values", "strings.xml");
	private static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final String TEXT_TYPE = "text/plain; charset=utf-8";

	/** A release version that tests set in place of the data file's; null keeps the data file's. */
	static volatile String releaseOverride;

	private final String host;
	private final List<String> updatePath;
	private final List<String> furniturePath;
	private final Api api;
	private final HttpServer server;
	private final ExecutorService pool;
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
	private final boolean verbose;

	private BackendServer(boolean verbose) throws IOException {
		this.verbose = verbose;
		String strings = new String(Files.readAllBytes(STRINGS), StandardCharsets.UTF_8);
		host = string(strings, "app_host");
		updatePath = List.of(string(strings, "lastUpdateTime").split("/"));
		furniturePath = List.of(string(strings, "furniturecgi").split("/"));
		api = new Api(host);
		int port = URI.create(host).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port == -1 ? 80 : port), 50);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "deco-backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** Starts a server with fresh state: the data file is read anew, no users, no uploads. */
	public static BackendServer start() {
		return start(false);
	}

	private static BackendServer start(boolean verbose) {
		System.setProperty("java.awt.headless", "true");
		try {
			BackendServer s = new BackendServer(verbose);
			s.server.start();
			return s;
		} catch (BindException e) {
			throw new IllegalStateException("the backend port is in use (is another BackendServer running?)", e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The base URL the server answers at (app_host). */
	public String host() {
		return host;
	}

	/** The feedback that versionApi feedback took, oldest first (tests). */
	public List<JSONObject> feedback() {
		synchronized (api) {
			return new ArrayList<>(api.feedback);
		}
	}

	/** The event lists that tongjiApi tj took, oldest first (tests). */
	public List<Object> reports() {
		synchronized (api) {
			return new ArrayList<>(api.reports);
		}
	}

	/** Makes versionApi update offer this release (tests); null goes back to the data file's. */
	public static void setReleaseVersion(String version) {
		releaseOverride = version;
	}

	public static void main(String[] args) throws InterruptedException {
		BackendServer s = start(true);
		System.out.println("DECO backend replacement listening at " + s.host());
		new CountDownLatch(1).await();
	}

	private static String string(String strings, String name) {
		Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(strings);
		if (!m.find()) {
			throw new IllegalStateException("no string " + name + " in " + STRINGS);
		}
		return m.group(1).trim();
	}

	private void handle(HttpExchange exchange) {
		try {
			HttpCall call = new HttpCall(exchange);
			if (verbose) {
				System.out.println(call.method + " " + exchange.getRequestURI() + " " + call.params.keySet());
			}
			route(call);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
				// the answer had begun: nothing more to send
			}
		} finally {
			exchange.close();
		}
	}

	private void route(HttpCall c) throws IOException {
		List<String> seg = c.segments;
		String first = seg.isEmpty() ? "" : seg.get(0);
		if (first.equals("mouth.php") || first.equals("api.php")) {
			String s = c.query.getOrDefault("s", "").trim();
			String m = c.query.getOrDefault("m", "").trim();
			reply(c, api.call(s, m, c.params, c.sessionId));
		} else if (startsWith(seg, updatePath)) {
			c.sendText(200, TEXT_TYPE, api.lastUpdate(pairs(seg, updatePath.size())));
		} else if (startsWith(seg, furniturePath)) {
			c.sendText(200, JSON_TYPE, Json.text(api.furnitureForm(pairs(seg, furniturePath.size()), c.sessionId)));
		} else if (seg.equals(List.of("qiniu", "upload")) && c.method.equals("POST")) {
			reply(c, api.qiniuUpload(c.param("token"), c.param("key"), c.parts.get("file")));
		} else if (seg.size() == 2 && first.equals("uploads")) {
			Uploads.Stored s = api.uploaded(seg.get(1), c.query.get("v"));
			if (s == null) {
				notFound(c);
			} else {
				c.send(200, imageType(s.bytes), s.bytes);
			}
		} else if (seg.size() == 2 && first.equals("pics") && api.gallery.pictureNames.contains(seg.get(1))) {
			c.send(200, "image/png", pictures.computeIfAbsent(seg.get(1), Pictures::placeholder));
		} else if (seg.size() == 2 && (first.equals("tips") || first.equals("planning"))) {
			Gallery.Page page = (first.equals("tips") ? api.gallery.tips : api.gallery.planning).get(seg.get(1));
			if (page == null) {
				notFound(c);
			} else {
				c.sendText(200, "text/html; charset=utf-8", Pictures.page(page));
			}
		} else if (seg.size() == 2 && first.equals("download")
				&& seg.get(1).equals(Api.apkName(api.releaseVersion()))) {
			c.send(200, "application/vnd.android.package-archive", Pictures.apk(api.releaseVersion()));
		} else {
			notFound(c);
		}
	}

	private static void reply(HttpCall c, Api.Answer answer) throws IOException {
		if (answer.newSession != null) {
			c.addHeader("Set-Cookie", HttpCall.SESSION_COOKIE + "=" + answer.newSession + "; path=/");
		}
		c.sendText(answer.status, JSON_TYPE, Json.text(answer.body));
	}

	private static void notFound(HttpCall c) throws IOException {
		c.sendText(404, TEXT_TYPE, "not found");
	}

	private static boolean startsWith(List<String> seg, List<String> prefix) {
		return seg.size() >= prefix.size() && seg.subList(0, prefix.size()).equals(prefix);
	}

	/** The "/key/value" pairs after a path prefix. */
	private static Map<String, String> pairs(List<String> seg, int from) {
		Map<String, String> out = new HashMap<>();
		for (int i = from; i + 1 < seg.size(); i += 2) {
			out.put(seg.get(i), seg.get(i + 1));
		}
		return out;
	}

	private static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		return "application/octet-stream";
	}
}
