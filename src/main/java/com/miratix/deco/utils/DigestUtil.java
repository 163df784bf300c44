package com.miratix.deco.utils;

/**
 * 登录密码摘要: 同 Md5Util.md5 (32 位小写十六进制), 与注册时的 Md5Util.md5(密码 + key) 一致
 */
public class DigestUtil {
	public static String digest(byte[] bytes) {
		return Md5Util.md5(bytes);
	}
}
