/*
 * Computes MD5 digests as lowercase hex strings, from a string, from raw bytes or from a whole
 * file mapped into memory. All three produce 32 hex digits. The sha method only looks up a SHA
 * digest instance and always returns null.
 */
package com.miratix.deco.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密&SHA加密
 * 
 */
public class Md5Util {
	/**
	 * MD5加密
	 * 
	 * @param value
	 * @throws NoSuchAlgorithmException
	 */

	public static String md5(String value) throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(value.getBytes());
		// 32 hex digits with leading zeros, as md5(byte[]) gives. getBytes uses the platform default
		// charset.
		String result = String.format("%032x", new BigInteger(1, messageDigest.digest()));
		return result;
	}
	// 加密
	public static String md5(byte[] byteStr) {
		/** 通过加密指令进行加密生产MD5的值 */
		String md5Str = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// 更新摘要
			messageDigest.update(byteStr);
			/** 获得MD5消息摘要。其结果是一个16字节的数组 */
			byte[] result = messageDigest.digest();
			/**
			 * 将生成的16字节转化成32位的字符串str，每一字节用两位十六进制数字表示
			 */
			StringBuffer str = new StringBuffer();
			for (Byte aByte : result) {
				// Masking with 0xff turns the signed byte into 0 to 255, so -1 prints "ff" rather
				// than a negative or sign-extended value.
				str.append(String.format("%02x", aByte & 0xff));
			}
			md5Str = str.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Str;
	}

	/**
	 * 仅获取SHA摘要实例，始终返回null
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	public static String sha() throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA");

		return null;
	}

	/*
	 * 计算文件的MD5，出错时返回null
	 */
	public static String fileMd5(File mFile) throws FileNotFoundException {
		String result = null;
		// Opened before the try, so a missing file throws FileNotFoundException to the caller
		// instead of returning null.
		FileInputStream fs = new FileInputStream(mFile);
		try {
			// The whole file is mapped as one region; FileChannel.map rejects sizes above
			// Integer.MAX_VALUE, and that exception is caught below, so such files return null.
			MappedByteBuffer byteBuffer = fs.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, mFile.length());
			MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
			mMessageDigest.update(byteBuffer);
			// 32 hex digits with leading zeros, as in md5(String).
			result = String.format("%032x", new BigInteger(1, mMessageDigest.digest()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the stream here is still needed even after a failure, because the
				// mapping was made from its channel.
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;

	}
}
