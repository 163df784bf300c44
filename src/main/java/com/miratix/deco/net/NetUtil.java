/*
 * Blocking HTTP helpers. postBean sends a url-encoded form and parses the reply into a BaseBean.
 * getString and getParsed build a GET or POST url from app_host, a path resource and key/value
 * segments. Both paths end in send, which adds the cookie, writes any form and reads a 200 reply
 * as UTF-8 text. Every failure becomes null.
 */
package com.miratix.deco.net;

import com.miratix.deco.R;
import com.miratix.deco.bean.BaseBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.request.HostRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 阻塞的 http 请求 (在后台线程里调用), 带登录 cookie; 失败时返回 null
 */
public class NetUtil {

	/**
	 * POST 表单 (params) 到 request.url, 回复 {ret, msg} 解析成 BaseBean
	 */
	public static BaseBean postBean(CacheRequest request, String cookie) {
		StringBuilder form = new StringBuilder();
		try {
			if (request.params != null) {
				for (Map.Entry<String, String> entry : request.params.entrySet()) {
					// An ampersand goes only between pairs, so {a: 1, b: x y} gives a=1&b=x+y.
					if (form.length() > 0) {
						form.append('&');
					}
					// A null value is sent as an empty one: a= rather than a=null.
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			return BaseResponseParser.parseBaseBean(send(request.url, "POST", form.toString(), cookie));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * app_host + 路径 + "/key/value"..., 回复交给 request.parser 解析
	 */
	public static Object getParsed(HostRequest request, String cookie) {
		try {
			return request.parser.parse(getString(request, cookie));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * app_host + 路径 + "/key/value"... 的回复文字 (type 为 TYPE_POST 时用 POST, 否则 GET)
	 */
	public static String getString(HostRequest request, String cookie) {
		String url = request.context.getString(R.string.app_host) + request.context.getString(request.pathRes);
		if (request.params != null) {
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				// Params become path segments in map order, without encoding: {id: 7, page: 2}
				// appends /id/7/page/2.
				url = url + "/" + entry.getKey() + "/" + entry.getValue();
			}
		}
		try {
			// No form is passed, so even a POST goes out without a body.
			return send(url, request.type == HostRequest.TYPE_POST ? "POST" : "GET", null, cookie);
		} catch (Exception e) {
			return null;
		}
	}

	/** 发出请求, 只收 200 的回复 */
	private static String send(String url, String method, String form, String cookie) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 returns null before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks until the stream ends.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, including early returns and exceptions, to release the
			// connection.
			conn.disconnect();
		}
	}
}
