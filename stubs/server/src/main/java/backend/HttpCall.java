// Backend replacement for the DECO app: one HTTP request as the server reads it (path, query and
// form parameters, the session cookie, multipart parts) and the helpers that send the answer.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HttpCall {
	static final String SESSION_COOKIE = "PHPSESSID";

	final HttpExchange exchange;
	final String method;
	/** Path segments, decoded. */
	final List<String> segments = new ArrayList<>();
	/** The query string alone: the API is routed on its s and m. */
	final Map<String, String> query = new HashMap<>();
	/** Query parameters overlaid with the form body (the body wins). */
	final Map<String, String> params = new HashMap<>();
	/** The bytes of each multipart/form-data part, by name. */
	final Map<String, byte[]> parts = new HashMap<>();
	final String sessionId;

	HttpCall(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		this.method = exchange.getRequestMethod().toUpperCase();
		for (String s : exchange.getRequestURI().getRawPath().split("/")) {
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
				return p.substring("boundary=".length());
			}
		}
		return null;
	}

	/** Fields go into params as UTF-8 text; every part is kept in parts with its bytes. The one
	 * sender, the Qiniu stand-in, ends every line with CRLF. */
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
			start += 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			readPart(body, start, next - 2);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end) {
		int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		if (headerEnd < 0 || headerEnd > end) {
			return;
		}
		int dataStart = headerEnd + 4;
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String filename = null;
		for (String line : headers.split("\r\n")) {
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
		parts.put(name, data);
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
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	void sendText(int status, String contentType, String text) throws IOException {
		send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}
}
