/*
 * Computes MD5 digests as lowercase hex strings, from a string's bytes or from a whole input
 * stream; both paths pass the 16 digest bytes to toHexString.
 */
package com.welravia.common.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * toMd5 MD5加密
	 * 
	 * @param target
	 * @return 十六进制MD5字符串
	 */
	public static String toMd5(String target) {
		return toMd5(target.getBytes());
	}
	/**
	 * If MD5 is unavailable, the exception is printed and "" is returned instead of a digest.
	 */
	private static String toMd5(byte[] target) {
		String resultString = "";

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(target);
			byte[] md5byte = md.digest();
			resultString = toHexString(md5byte,"");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	public static String getMD5(InputStream is) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[20480];
			int len;
			// Reads in 20480-byte chunks; any failure returns null, and the finally block closes
			// the stream either way.
			while ((len = is.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHexString(md.digest(),"");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private static String toHexString(byte[] b, String separator) {
		StringBuilder sb = new StringBuilder();
		for (byte bs : b) {
			// Masking with 0xFF maps byte -1 to "ff", and the pad turns "a" into "0a", so 16 bytes
			// always give 32 characters.
			String hex = Integer.toHexString(bs & 0xFF);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex).append(separator);
		}
		return sb.toString();
	}
}
