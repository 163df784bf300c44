package com.miratix.deco.utils;

/**
 * 金额取整显示: 同 UiUtils2.formatInteger
 */
public class FormatUtils {
	public static String formatInteger(double result) {
		return UiUtils2.formatInteger(result);
	}
}
