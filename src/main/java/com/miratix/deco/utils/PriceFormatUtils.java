package com.miratix.deco.utils;

/**
 * 价格保留两位小数: 同 UiUtils2.formatPrice
 */
public class PriceFormatUtils {
	public static String formatPrice(double result) {
		return UiUtils2.formatPrice(result);
	}
}
