/*
 * Starts the gallery picker or the camera for a result from an Activity or a support Fragment, and
 * helps with what comes back: a file or content Uri turned into a path, the EXIF rotation read
 * from the file, and a bitmap turned by that angle. The Activity methods always use the two fixed
 * request codes; the Fragment ones can take their own, and the result then reaches that Fragment.
 */
package com.miratix.deco.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * 相册选图、拍照和图片方向
 */
public class PhotoUtils {
	/** 相册选图的请求码 */
	public static final int REQUEST_CODE_PICK = 3021;
	/** 拍照的请求码 */
	public static final int REQUEST_CODE_CAMERA = 3022;

	private static Intent pickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// The picker is limited to images in the external MediaStore collection.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/** 拍照, 照片存到 path */
	private static Intent cameraIntent(String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT has the camera app write the photo to this file, so the caller reads it
		// back from path once the result arrives.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		return intent;
	}

	public static void openAlbum(Activity activity) {
		activity.startActivityForResult(pickIntent(), REQUEST_CODE_PICK);
	}

	public static void pickPhoto(Activity activity) {
		openAlbum(activity);
	}

	public static void pickPhoto(Fragment fragment) {
		pickPhoto(fragment, REQUEST_CODE_PICK);
	}

	public static void pickPhoto(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(pickIntent(), requestCode);
	}

	public static void openCamera(Activity activity, String path) {
		activity.startActivityForResult(cameraIntent(path), REQUEST_CODE_CAMERA);
	}

	public static void takePhoto(Activity activity, String path) {
		openCamera(activity, path);
	}

	public static void takePhoto(Fragment fragment, String path) {
		takePhoto(fragment, path, REQUEST_CODE_CAMERA);
	}

	public static void takePhoto(Fragment fragment, String path, int requestCode) {
		fragment.startActivityForResult(cameraIntent(path), requestCode);
	}

	/**
	 * 相册返回的 Uri 对应的文件路径
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		// A file Uri already carries its path; anything else is looked up in the MediaStore DATA
		// column, and null comes back when the query gives no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 图片的 EXIF 旋转角度: 0、90、180 或 270
	 */
	public static int readPictureDegree(String path) {
		try {
			// Orientations other than the three rotations, such as mirrored ones, a missing tag
			// and an unreadable file all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 把图片顺时针转 degree 度
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Android's y axis points down, so a positive angle turns the picture clockwise on screen;
		// with filter true the result is smoothed and has the rotated size, e.g. 4000x3000 turned
		// by 90 becomes 3000x4000.
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
