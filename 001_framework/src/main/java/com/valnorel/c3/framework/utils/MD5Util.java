/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, two per byte.
 */
package com.valnorel.c3.framework.utils;

import com.valnorel.c3.framework.exception.BaseException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MD5Util {

	private static final Logger logger = LoggerFactory.getLogger(MD5Util.class);

	public static String digest(String orign) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// The bytes come from the platform default charset, so the hash of non-ASCII text
			// depends on that setting; a null input throws.
			messageDigest.update(orign.getBytes());
			byte[] b = messageDigest.digest();
			// 将其中的每个字节转成十六进制字符串：
			// byte[]中的每个元素不小于-128，但不大于127,这点要注意
			StringBuilder sb = new StringBuilder();
			for (byte b1 : b) {
				// Masking with 0xff turns a negative byte such as -1 into 255, which gives "ff"
				// instead of a sign-extended value.
				String s = Integer.toHexString(b1 & 0xff);
				// A byte such as 0x0a yields "a", so a zero is prepended to keep every byte at two
				// characters.
				if (s.length() == 1) {
					sb.append("0").append(s);
				} else {
					sb.append(s);
				}
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new BaseException(ResultStatus.SYSTEM_ERROR, "", ex);
		}
	}

	public static void main(String[] args) {
		logger.info(digest("a111111"));
	}
}
