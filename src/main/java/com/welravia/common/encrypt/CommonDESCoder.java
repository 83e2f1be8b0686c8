package com.welravia.common.encrypt;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommonDESCoder {
	/**
	 * DES cipher algorithm
	 */
	public static final String CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";
	/**
	 * DES key algorithm
	 */
	public static final String KEY_ALGORITHM = "DES";
	/**
	 * get DES Key
	 * 
	 * @param seed
	 *            String
	 * @return Key
	 * @throws Exception
	 */
	public static Key getDesKey(String seed) throws Exception {
		DESKeySpec keySpec;
		keySpec = new DESKeySpec(seed.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance(KEY_ALGORITHM);
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		return secretKey;
	}

	/**
	 * DES Encryption, the key is also used as IV
	 * 
	 * @param password
	 *            String
	 * @param plainText
	 *            String
	 * @return Base64 encoded encrypted text
	 * @throws Exception
	 */
	public static String encrypt(String password,
			String plainText) throws Exception {
		Key key = getDesKey(password);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		IvParameterSpec iv = new IvParameterSpec(password.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] bs = cipher.doFinal(plainText.getBytes());
		return encryptBASE64(bs);
		
	}
	public static String encrypt(String password, String ivText,
			String plainText) throws Exception {
		Key key = getDesKey(password);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		IvParameterSpec iv = new IvParameterSpec(ivText.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] bs = cipher.doFinal(plainText.getBytes());
		return encryptBASE64(bs);
	}

	/**
	 * DES Decryption, the key is also used as IV
	 * 
	 * @param password
	 *            String
	 * @param cipherText
	 *            Base64 encoded String
	 * @throws Exception
	 * @return String.
	 */
	public static String decrypt(String password,
			String cipherText) throws Exception {
		Key key = getDesKey(password);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		IvParameterSpec iv = new IvParameterSpec(password.getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		String dec = new String(cipher.doFinal(CommonDESCoder.decryptBASE64(cipherText)));
		
		return dec;
	}
	public static String decrypt(String password, String ivText,
			String cipherText) throws Exception {
		System.out.println("fdasfd==="+cipherText);
		Key key = getDesKey(password);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		IvParameterSpec iv = new IvParameterSpec(ivText.getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		
		String dec = new String(cipher.doFinal(CommonDESCoder.decryptBASE64(cipherText)));
		
		return dec;
	}
	

	 /**
	 * Base64加密字符串。
	 * @param plainBytes 明文字节数组
	 * @return 密文
	 */
	public static String encryptBASE64(byte[] plainBytes) {
		return new String(Base64.encode(plainBytes, 0, plainBytes.length, Base64.DEFAULT));
	}
	/**
	 * Base64解密字符串。
	 * @param input 密文
	 * @return 明文字节数组，解密错误时返回null
	 */
	public static byte[] decryptBASE64(String input) {
		byte[] output=null;
		try {
			if (input != null && input.length() != 0) {
				byte[] encode = input.getBytes();
				output = Base64.decode(encode, 0, encode.length, Base64.DEFAULT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
}
