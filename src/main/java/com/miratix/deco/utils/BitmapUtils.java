/*
 * Image helpers that shrink bitmaps by JPEG quality and by decode sampling, write them to files,
 * decode them from paths or URIs, and crop them to a square. scaleDown chains into
 * compressToLimit, and decodeFromPath and saveToFile together let UploadTask re-encode a photo
 * before sending it. Sizes are judged from the byte count of an in-memory JPEG buffer, divided by
 * 1024 as integers, so fractions of a KB are dropped.
 */
package com.miratix.deco.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 *
 */
public class BitmapUtils {

	private static final String TAG = BitmapUtils.class.getSimpleName();

	/**
	 * 循环压缩直到大小不超过100KB (质量最低到0)
	 */
	public static Bitmap compressToLimit(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int options = 100;
		// Integer KB, so a 100.9 KB buffer counts as 100 and ends the loop. Each pass re-encodes
		// the original bitmap at quality 100, 90, ... 0; after quality 0, options is -10 and the
		// loop stops even if the buffer is still too large.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

			options -= 10;
		}

		// 重新读取内存流
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The result is a newly decoded bitmap built from the JPEG bytes; the input bitmap is left
		// untouched.
		Bitmap resultBitmap = BitmapFactory.decodeStream(isBm, null, null);
		return resultBitmap;
	}

	/**
	 * Re-encodes as JPEG, samples down so the longer side lands near 480 px (landscape or square)
	 * or 800 px (portrait), then hands the result to compressToLimit.
	 */
	public static Bitmap scaleDown(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// Above 1024 KB at quality 100, the image is re-encoded at 50 so that both later decodes
		// read a smaller buffer.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// 重新读取内存流
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; the flag
		// must be reset before the real decode.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;
		int be = 1;
		 // 宽不小于高时按宽度缩放，高大于宽时按高度缩放
				if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
					// Example: 1920x1080 gives 1920/480 = 4, so the decode is 480x270. The cast
					// truncates, so 700/480 gives 1.
					be = (int) (newOpts.outWidth / ww) ;
				} else if (w < h && h > hh) {
					be = (int) (newOpts.outHeight / hh);
				}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置采样率

		// A fresh stream is needed because the bounds decode has already consumed the first one.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressToLimit(bitmap);

	}

	/**
	 * 按质量压缩到200KB以内 (质量最低到0) 后写入文件, 并回收bitmap
	 */
	public static void saveToFile(Bitmap bitmap, File f) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Starts at quality 90 and steps down by 10 until the buffer is at most 200 KB or quality
		// reaches 0.
		int options = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 200 && options > 0) {
			System.out.println("图片大小=" + baos.toByteArray().length);
			baos.reset();
			options -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		// If opening or writing the file throws, the IOException reaches the caller before recycle
		// runs.
		FileOutputStream fops = new FileOutputStream(f);
		fops.write(baos.toByteArray());
		fops.flush();
		fops.close();
		baos.close();
		// Recycles the caller's bitmap, so it must not be drawn or reused once this returns.
		bitmap.recycle();
	}

	/**
	 * Opens the file through the ContentResolver, decodes it as RGB_565 with sampling chosen by
	 * file size, then rotates it by PhotoUtils.readPictureDegree. If anything throws, the error is
	 * logged and null is returned.
	 */
	public static Bitmap decodeFromPath(String path, Context context) {

		Bitmap bitmap = null;
		ContentResolver cr = context.getContentResolver();
		try {
			Uri uri = Uri.parse(Uri.fromFile(new File(path)).toString());
			InputStream input = cr.openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bitmap.Config.ARGB_8888
			// 表示使用ARGB_8888格式，也是解码时默认的采用的格式，这种格式会占用更大的内存
			// Bitmap.Config.ALPHA_8
			// 表示使用ALPHA_8格式，这种格式只保存图片的透明度，会使图片呈现白色，也是占用内存较大的格式之一
			// Bitmap.Config.ARGB_4444
			// 表示使用ARGB_4444格式，这种格式比ARGB_8888要节省内存一半，但是非常容易出现抖动，一般不建议使用
			// Bitmap.Config.RGB_565
			// 表示使用RGB_565格式，这种格式也比ARGB_8888要节省内存一半，并且它比ARGB_4444的显示效果要好许多
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			
			// If the file is missing, openInputStream has already thrown FileNotFoundException, so
			// this check only matters for the size lookup.
			long length = 0L;
			if (new File(path).exists()) {
				length = new File(path).length();
			}
			
			// Example: a 5 MB file decodes at a quarter of its width and height, a 2 MB file at
			// half; smaller files use 0, which BitmapFactory treats as 1.
			if(length>=4*1024*1024){
				opts.inSampleSize = 4; 
			}else if(length>=1*1024*1024 && length<4*1024*1024){
				opts.inSampleSize = 2; 
			}else {
				opts.inSampleSize = 0; 
			}
			

			Bitmap bm = BitmapFactory.decodeStream(input, null, opts);

			int degree = PhotoUtils.readPictureDegree(path);

			bitmap = PhotoUtils.rotateBitmap(degree, bm);

		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return bitmap;
	}

	/**
	 * Decodes any URI string the resolver can open at half width and height; on any exception it
	 * prints the stack trace and returns null.
	 */
	public static Bitmap decodeFromUri(String uri, Context context) {
		Bitmap bitmap = null;
		ContentResolver cr = context.getContentResolver();
		try {
			InputStream input = cr.openInputStream(Uri.parse(uri));
			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inSampleSize = 2;

			bitmap = BitmapFactory.decodeStream(input, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
    /**
     * Keeps the centred square whose side is the shorter dimension; a null input returns null.
     */
    public static Bitmap cropToSquare(Bitmap btm) {
        Bitmap resultBtm = null;
        if (btm == null) {
            return btm;
        }
        int w = btm.getWidth();
        int h = btm.getHeight();

        // Example: 400x300 gives a 300x300 crop starting at x = 50.
        if (w > h) {
            resultBtm = Bitmap.createBitmap(btm, (w - h) / 2, 0, h, h);
        } else {
            resultBtm = Bitmap.createBitmap(btm, 0, (h - w) / 2, w, w);
        }


        return resultBtm;
    }
}
