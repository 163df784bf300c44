/*
 * Static helpers for images and files: reading an image's width or height without decoding its
 * pixels, copying a file byte by byte, and encoding a bitmap as Base64 JPEG text.
 */
package com.miratix.deco.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片相关（压缩等）
 * 
 */
public class BitmapUtil {

	public static final int MODE_WIDTH = 0;
	public static final int MODE_HEIGHT = 1;

	/**
	 * @param path
	 *            原文件路径
	 * @param mode
	 *            指定 MODE_WIDTH 或 MODE_HEIGHT
	 * @return String 图片宽度或高度
	 */
	public static String getImageDimension(String path, int mode) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the header is read, so no pixel memory is allocated and decodeFile returns no
		// bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		
		// Any mode other than MODE_WIDTH returns the height.
		return String
				.valueOf(mode == MODE_WIDTH ? opts.outWidth : opts.outHeight);
	}

	public static boolean copyFile(String srFile, String dtFile) {
		try {
			File f = new File(srFile);
			// A missing source returns false without creating the destination file.
			if (f.exists()) {
				InputStream is = new FileInputStream(srFile);
				FileOutputStream fos = new FileOutputStream(dtFile);
				// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
				// loop.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				fos.flush();
				fos.close();
				is.close();
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.e("copyFileError", e.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * @功能描述 : bitmap转base64
	 * @param bitmap
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		// A null bitmap yields null instead of an empty string.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100 still re-encodes lossily and drops any alpha channel.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT wraps the output with line breaks, so callers that need a single
				// line must strip them.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
