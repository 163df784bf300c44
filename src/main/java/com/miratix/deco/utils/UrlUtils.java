/*
 * Finds web addresses in text. The pattern is the letters http in any case, one optional character
 * from the bracket set (such as s), a colon, then every following non-whitespace character. The
 * other methods wrap each address in an anchor or test whether one is present.
 */
package com.miratix.deco.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式工具
 *
 */
public class UrlUtils {

	/**
	 * 提取字符串中最后出现的网址
	 */
	public static String extractLastUrl(String url) {
		String rs = "";
		String regex = "(h|H)(t|T)(t|T)(p|P)[(s|S)]{0,1}:[^\\s]*";
		Matcher m = Pattern.compile(regex).matcher(url);
		// Each find resumes after the previous match, so rs ends as the last address, or stays
		// empty if there is none.
		while (m.find()) {
			rs = m.group(0);
		}

		return rs;
	}

	/**
	 * 将一个字符串中的所有网址，封装为一个包含图片的a标签
	 */
	public static String wrapUrlsAsImages(String str) {

		// The trailing space added here remains in the returned string.
		String newStr = str + " ";
		String regex = "(h|H)(t|T)(t|T)(p|P)[(s|S)]{0,1}:[^\\s]*";
		Matcher m = Pattern.compile(regex).matcher(str);
		while (m.find()) {
			if (!newStr.contains("<a href='" + m.group(0) + "'><img src='000'/></a>")) {
				newStr = newStr.replace(m.group(0), "<a href='" + m.group(0) + "'><img src='000'/></a>");
			}
		}

		return newStr;
	}

	/**
	 * 将一个字符串中的所有网址，封装为一个购买链接a标签
	 */
	public static String wrapUrlsAsBuyLinks(String str) {
		String newStr = str + " ";
		String regex = "(h|H)(t|T)(t|T)(p|P)[(s|S)]{0,1}:[^\\s]*";
		Matcher m = Pattern.compile(regex).matcher(str);
		while (m.find()) {
			// Same scheme as wrapUrlsAsImages, but the link text is the fixed buy-link label.
			if (!newStr.contains("<a href='" + m.group(0) + "'>购买链接</a>")) {
				newStr = newStr.replace(m.group(0), "<a href='" + m.group(0) + "'>购买链接</a>");
			}
		}

		return newStr;
	}

	public static boolean containsUrl(String str) {

		String regex = "(h|H)(t|T)(t|T)(p|P)[(s|S)]{0,1}:[^\\s]*";
		Matcher m = Pattern.compile(regex).matcher(str);
		if (m.find()) {
			return true;
		} else {
			return false;
		}
	}
}
