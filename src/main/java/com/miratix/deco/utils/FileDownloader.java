package com.miratix.deco.utils;

import com.miratix.deco.callback.TextCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到 dir/name。download() 在调用的线程里下载完才返回, 其他线程可以随时读进度;
 * 成功时 callback.onSuccess(保存的路径), 失败时 getFileSize() 为 -1 并 callback.onError。
 * 只分一段下载 (唯一的调用者用 1 个线程)。
 */
public class FileDownloader {
	private final String url;
	private final File file;
	private final TextCallback callback;

	/** 文件大小, 未知时 0, 失败时 -1 */
	private volatile long fileSize;
	private volatile long downloadedSize;

	public FileDownloader(String url, String dir, String name, int threadNum, TextCallback callback) {
		this.url = url;
		this.file = new File(dir, name);
		this.callback = callback;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			fileSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					downloadedSize += n;
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			if (fileSize <= 0) {
				fileSize = downloadedSize;
			}
			callback.onSuccess(file.getAbsolutePath());
		} catch (Exception e) {
			fileSize = -1;
			callback.onError(e, e.getMessage());
		}
	}
}
