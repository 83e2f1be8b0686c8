/*
 * DES in CBC mode with PKCS5 padding over raw byte arrays, with a key and IV supplied by the
 * caller; the String overloads turn each argument into bytes with the platform default charset and
 * then call the byte-array versions.
 */
package com.welravia.common.encrypt;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DESCoder {
	/**
	 * DES 加密模式
	 */
	public static final String CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";
	
	/**
	 * DES 密钥算法
	 */
	public static final String KEY_ALGORITHM = "DES";
	/**
	 * The bytes are wrapped as they are, with no key factory, so the DES cipher expects exactly 8
	 * key bytes.
	 */
	public static Key getDesKey(byte[] key) throws Exception{
 		return new SecretKeySpec(key, KEY_ALGORITHM);
	}
	public static byte[] encrypt(String iv,String data, String key) throws Exception{
		return encrypt(iv.getBytes(),data.getBytes(), key.getBytes());
	}
	public static byte[] encrypt(byte[] iv,byte[] data, byte[] key)
			throws Exception {
		Key desKey = getDesKey(key);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		// CBC needs an 8-byte IV (one DES block), and decryption must use the same IV as
		// encryption.
		cipher.init(Cipher.ENCRYPT_MODE, desKey, new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
	public static byte[] decrypt(String iv,String data, String key) throws Exception{
		return decrypt(iv.getBytes(),data.getBytes(), key.getBytes());
	}
	public static byte[] decrypt(byte[] iv,byte[] data, byte[] key)
			throws Exception {
		Key desKey = getDesKey(key);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
	
	
}
