// Stand-in for the old Qiniu Android upload SDK (com.qiniu.io.IO.putFile): instead of the Qiniu
// cloud it POSTs multipart/form-data (fields token, key and file; the app's PutExtra params are empty) to
// ApiConfig.host() + "qiniu/upload" on the backend replacement, which answers
// {"name","w","h","hash"} (200) or {"error"} (401 for a bad token).
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.miratix.deco.ApiConfig;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IO {
	private static final String BOUNDARY = "----DecoUploadBoundary";

	/**
	 * Uploads in a background thread; the callback runs on the main thread.
	 */
	public static void putFile(final Context context, final String uptoken, final String key, final Uri uri,
			final PutExtra extra, final JSONObjectRet ret) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String url = ApiConfig.host() + "qiniu/upload";
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String body = null;
				try {
					byte[] file = read(context, uri);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					// extra is never read, so any params it holds are not sent; the SDK adds them
					// as further form fields.
					field(out, "token", uptoken);
					field(out, "key", key);
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ key + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					final long total = file.length;
					for (int off = 0; off < file.length; off += 8192) {
						final int n = Math.min(8192, file.length - off);
						out.write(file, off, n);
						final long done = off + n;
						main.post(new Runnable() {
							@Override
							public void run() {
								ret.onProcess(done, total);
							}
						});
					}
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : new String(readAll(in), "UTF-8");
					conn.disconnect();
					if (status == 200) {
						final JSONObject obj = new JSONObject(body);
						main.post(new Runnable() {
							@Override
							public void run() {
								ret.onSuccess(obj);
							}
						});
						return;
					}
					fail(main, ret, new QiniuException(body, null));
				} catch (Exception e) {
					fail(main, ret, new QiniuException(body, e));
				}
			}
		}).start();
	}

	private static void fail(Handler main, final JSONObjectRet ret, final QiniuException ex) {
		main.post(new Runnable() {
			@Override
			public void run() {
				ret.onFailure(ex);
			}
		});
	}

	private static void field(DataOutputStream out, String name, String value) throws java.io.IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}

	private static byte[] read(Context context, Uri uri) throws java.io.IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
