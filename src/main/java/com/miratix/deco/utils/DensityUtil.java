/*
 * Converts between dp and pixels using the screen density captured when an instance is
 * constructed. The density is kept in static fields, so static dpToPx returns 0 until the
 * constructor has run once, and every later construction overwrites the values for all callers.
 */
package com.miratix.deco.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 
 * @类型名称 : DensityUtil
 * @功能描述 : 分辨率
 */
public class DensityUtil {
	private static DisplayMetrics dm;
	private static final String tag = DensityUtil.class.getSimpleName();
	private static float densityDpi = 0f;
	private static float pixelDensity = 0f;

	public DensityUtil(Context context) {
		dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		setDensityDpi(dm.densityDpi);
		// The default density is 160 dpi, so a 480 dpi screen gives 3.0, and dpToPx(10) then
		// returns 30.
		pixelDensity = getDensityDpi() / DisplayMetrics.DENSITY_DEFAULT;

		Logger.debug2(tag, this.toString());

	}

	/**
	 * 获得分辨率
	 */
	public static float getDensityDpi() {
		return densityDpi;
	}

	/**
	 * 设置分辨率
	 * 
	 * @param dpi
	 */
	public static void setDensityDpi(float dpi) {
		densityDpi = dpi;
	}

	/**
	 * dp转px
	 * 
	 * @param dp
	 */
	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel, so 10.4 gives
		// 10 and 10.6 gives 11.
		return (int) (0.5F + dp * pixelDensity);
	}

	/**
	 * px转dp
	 * 
	 * @param px
	 */
	public int pxToDp(float px) {
		return (int) ((px / pixelDensity) + 0.5f);
	}

	@Override
	public String toString() {
		return " dmDensityDpi:" + densityDpi;
	}
}
