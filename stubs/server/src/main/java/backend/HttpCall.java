// Backend replacement for the DECO app: one HTTP request as the server reads it (path, query and
// form parameters, the session cookie, multipart parts) and the helpers that send the answer.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HttpCall {
	static final String SESSION_COOKIE = "PHPSESSID";

	/** One part of a multipart/form-data body. */
	static final class Part {
		final String filename;
		final byte[] bytes;

		Part(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	final HttpExchange exchange;
	final String method;
	/** Path segments without empty ones, so a doubled slash reads as one. */
	final List<String> segments = new ArrayList<>();
	/** The query string alone: the API is routed on its s and m. */
	final Map<String, String> query = new HashMap<>();
	/** Query parameters overlaid with the form body (the body wins). */
	final Map<String, String> params = new HashMap<>();
	final Map<String, Part> parts = new HashMap<>();
	final String sessionId;

	HttpCall(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		this.method = exchange.getRequestMethod().toUpperCase();
		URI uri = exchange.getRequestURI();
		String path = uri.getRawPath() == null ? "" : uri.getRawPath();
		if (uri.getScheme() == null && uri.getRawAuthority() != null) {
			// a path that starts with "//" reads as an authority: it is the first segment
			path = uri.getRawAuthority() + "/" + path;
		}
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				segments.add(decode(s));
			}
		}
		parseForm(exchange.getRequestURI().getRawQuery(), query);
		params.putAll(query);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String lower = type == null ? "" : type.toLowerCase();
		if (lower.startsWith("multipart/form-data")) {
			parseMultipart(body, boundary(type));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		this.sessionId = findSession(exchange.getRequestHeaders().get("Cookie"));
	}

	String path() {
		return String.join("/", segments);
	}

	String param(String name) {
		return params.get(name);
	}

	/** The value of PHPSESSID, whether the header echoes cookie attributes ("; path=/") or not. */
	private static String findSession(List<String> headers) {
		if (headers == null) {
			return null;
		}
		for (String header : headers) {
			for (String piece : header.split("[;,]")) {
				String p = piece.trim();
				if (p.startsWith(SESSION_COOKIE + "=")) {
					return p.substring(SESSION_COOKIE.length() + 1).trim();
				}
			}
		}
		return null;
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		for (String piece : contentType.split(";")) {
			String p = piece.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return null;
	}

	/** Fields go into params as UTF-8 text; every part is kept in parts with its bytes. */
	private void parseMultipart(byte[] body, String boundary) {
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end) {
		int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int dataStart = headerEnd + 4;
		if (headerEnd < 0 || headerEnd > end) {
			headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			dataStart = headerEnd + 2;
			if (headerEnd < 0 || headerEnd > end) {
				return;
			}
		}
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String filename = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition")) {
				name = attribute(line, "name");
				filename = attribute(line, "filename");
			}
		}
		if (name == null) {
			return;
		}
		byte[] data = new byte[Math.max(0, end - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		parts.put(name, new Part(filename, data));
		if (filename == null) {
			params.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String line, String key) {
		for (String piece : line.split(";")) {
			String p = piece.trim();
			if (p.startsWith(key + "=")) {
				String v = p.substring(key.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	void addHeader(String name, String value) {
		exchange.getResponseHeaders().add(name, value);
	}

	/** Sends the answer. No cache headers: Volley caches by URL alone, so every answer is fresh. */
	void send(int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equals(method)) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	void sendText(int status, String contentType, String text) throws IOException {
		send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends bytes, or the part that a "Range: bytes=a-b" header asks for (downloaders resume). */
	void sendBytes(String contentType, byte[] body) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String[] ends = range.substring("bytes=".length()).split("-", -1);
			try {
				long first = ends[0].isEmpty() ? body.length - Long.parseLong(ends[1]) : Long.parseLong(ends[0]);
				long last = ends[0].isEmpty() || ends[1].isEmpty() ? body.length - 1 : Long.parseLong(ends[1]);
				last = Math.min(last, body.length - 1);
				if (first < 0 || first > last) {
					addHeader("Content-Range", "bytes */" + body.length);
					send(416, "text/plain; charset=utf-8", new byte[0]);
					return;
				}
				byte[] slice = new byte[(int) (last - first + 1)];
				System.arraycopy(body, (int) first, slice, 0, slice.length);
				addHeader("Content-Range", "bytes " + first + "-" + last + "/" + body.length);
				addHeader("Accept-Ranges", "bytes");
				send(206, contentType, slice);
				return;
			} catch (NumberFormatException e) {
				// not a range this server reads: the whole body follows
			}
		}
		addHeader("Accept-Ranges", "bytes");
		send(200, contentType, body);
	}
}
