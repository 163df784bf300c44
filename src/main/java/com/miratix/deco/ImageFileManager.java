/*
 * Supplies the app's local picture folder and unique file paths inside it for photos and
 * compressed uploads. There is one instance per process, built from the application context. Path
 * creation is synchronized so the counter stays unique across threads.
 */
package com.miratix.deco;

import android.content.Context;

import java.io.File;

/**
 * 本地图片目录: 拍照、压缩后待上传的图片都存在这里
 */
public class ImageFileManager {
	private static ImageFileManager instance;

	private final File imageDir;

	/** 同一毫秒内取多个路径时区分文件名 */
	private int count;

	private ImageFileManager(Context context) {
		File root = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, and the folder
		// then goes under the internal files directory.
		imageDir = new File(root != null ? root : context.getFilesDir(), "images");
		imageDir.mkdirs();
	}

	public static synchronized ImageFileManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFileManager(context.getApplicationContext());
		}
		return instance;
	}

	public File getImageDir() {
		return imageDir;
	}

	/**
	 * 一个新的 jpg 文件路径 (文件还不存在)
	 */
	public synchronized String newImagePath() {
		// Two calls in the same millisecond t give t_0.jpg and t_1.jpg; the counter is never
		// reset.
		return new File(imageDir, System.currentTimeMillis() + "_" + (count++) + ".jpg").getAbsolutePath();
	}

	/**
	 * 拍照或压缩上传用的临时图片路径
	 */
	public String getTempPicPath() {
		return newImagePath();
	}
}
