/*
 * Encrypts and decrypts byte arrays with AES under one fixed key held in a static field. encrypt
 * and decrypt both go through doFinal, which builds a new Cipher for each call and rethrows any
 * GeneralSecurityException as an IllegalArgumentException, for example bad padding when the input
 * was not produced by encrypt.
 */
package com.dalsavan.sso.client.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加、解密工具类
 * 
 */
public class EryptogramUtils {

	/**
	 * 与SSO服务端约定的密钥
	 */
	private static final SecretKeySpec KEY = new SecretKeySpec("dalsavan-sso-key".getBytes(), "AES");

	/**
	 * 加密
	 * @param data
	 * @return
	 */
	public static byte[] encrypt(byte[] data) {
		return doFinal(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * 解密，密文不是由encrypt生成时抛出运行时异常
	 * @param data
	 * @return
	 */
	public static byte[] decrypt(byte[] data) {
		return doFinal(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] doFinal(int mode, byte[] data) {
		try {
			// A fresh Cipher for each call keeps concurrent callers from sharing one stateful
			// instance.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalArgumentException("加、解密出错", e);
		}
	}
}
