/*
 * Turns DES keys into text and back: generateKey passes a fresh key's encoded bytes through
 * Base64.encode, and getSecretKey runs Base64.decode and wraps the bytes in a SecretKeySpec, so
 * Des can accept a string from generateKey as its key.
 */
package com.zentafen.common.encrypt;

import com.zentafen.common.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyManager {
	private static String Algorithm = "DES";

	// KeyGenerator 提供对称密钥生成器的功能，支持各种算法
	// SecretKey 负责保存对称密钥
	 public static String generateKey() throws
		   NoSuchAlgorithmException {
		   // 返回生成指定算法的秘密密钥的 KeyGenerator 对象
		   KeyGenerator keygen = KeyGenerator.getInstance(Algorithm);
		   SecretKey deskey = keygen.generateKey();
		   byte[] desEncode = deskey.getEncoded();
		   desEncode = Base64.encode(desEncode);
		   return new String(desEncode);
		 }

	public static SecretKey getSecretKey(String key) {
		// 生成密钥
		byte[] desdecode = Base64.decode(key.getBytes());
		return new SecretKeySpec(desdecode, Algorithm);
	}
}
