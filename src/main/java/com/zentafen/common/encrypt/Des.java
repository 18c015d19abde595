/*
 * Encrypts and decrypts strings with a DES Cipher under a key given as text. encrypt can put four
 * characters from random() in front of the text, encrypts its default-charset bytes and returns
 * the output of Base64.encode as a String; decrypt reverses these steps and drops four leading
 * bytes. Both methods rebuild the key through KeyManager.getSecretKey on every call, and both
 * sides must use the same addRandomData setting.
 */
package com.zentafen.common.encrypt;

import com.zentafen.common.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class Des {
	private static String Algorithm = "DES";
	private String key = null;

	// 加密时是否在明文前加4位随机数
	private boolean addRandomData = true;
    /**
     * Constructor
     *
     * @param strKey - default encryption key
     */
	public Des(String strKey) {
		// A null strKey leaves key null, so any non-empty input to encrypt or decrypt then fails
		// with a NullPointerException inside KeyManager.getSecretKey.
		if(null != strKey) {
    		key = strKey;
    	}
	}
	
	public Des(String strKey, boolean addRandomData) {
		// The flag is taken only together with a non-null key; with a null strKey it keeps its
		// default of true.
		if(null != strKey) {
    		key = strKey;
    		this.addRandomData = addRandomData;
    	}
	}

	/**
	 * Encrypt
	 *
	 * @param src
	 * @return
	 * @throws InvalidKeyException
	 * @throws IllegalStateException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 */
	public String encrypt(String src) throws InvalidKeyException,
			IllegalStateException, IllegalBlockSizeException,
			BadPaddingException, NoSuchAlgorithmException,
			NoSuchPaddingException {
    	// Null stays null
    	if(null == src || "".equals(src)) {
    		return src;
    	}
		SecretKey deskey = KeyManager.getSecretKey(key);

		// Cipher对象实际完成加密操作
		Cipher c = Cipher.getInstance(Algorithm);

		// 用密匙初始化Cipher对象
		c.init(Cipher.ENCRYPT_MODE, deskey);

		// 正式执行加密操作
		byte[] cipherByte = new byte[0];
		if(addRandomData) {
			// The prefix goes first so decrypt can remove it by position alone, without reading
			// what it holds.
			cipherByte = c.doFinal(( new StringBuffer().append(random()).append(src) ).toString().getBytes());
		}else {
			cipherByte = c.doFinal(src.getBytes());
		}
	
		cipherByte = Base64.encode(cipherByte);

		return new String(cipherByte);
		
	}

	/**
	 * Decrypt
	 *
	 * @param encData
	 * @return
	 * @throws InvalidKeyException
	 * @throws IllegalStateException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 */
	public String decrypt(String encData) throws InvalidKeyException,
			IllegalStateException, IllegalBlockSizeException,
			BadPaddingException, NoSuchAlgorithmException,
			NoSuchPaddingException {

	
    	// Null stays null
    	if(null == encData || "".equals(encData)) {
    		return encData;
    	}
		// 得到密匙对象
		SecretKey deskey = KeyManager.getSecretKey(key);

		// Cipher对象实际完成解密操作
		Cipher c = Cipher.getInstance(Algorithm);

		// 用密匙初始化Cipher对象
		c.init(Cipher.DECRYPT_MODE, deskey);
		
		byte[] data = Base64.decode(encData.getBytes());

		// 正式执行解密操作
		byte[] cipherByte = c.doFinal(data);

		// 去掉前4位的随机数
		if(addRandomData) {
			// Cutting four bytes holds only while the four prefix characters encode to four bytes
			// in the default charset and the data was encrypted with addRandomData on; otherwise
			// real text is cut off.
			return new String(cipherByte, 4, cipherByte.length - 4);
		}else {
			return new String(cipherByte);
		}
	}
	
	// 生成4位随机十六进制字符串
	public String random() {
		long token; 
		Random sr = new Random(); 
		sr.setSeed(System.currentTimeMillis());                
		token = sr.nextLong();
		// Example: 0x1A2B3C4D becomes "1a2b3c4d", then "1A2B3C4D", and the result is "1A2B". A
		// string shorter than four is padded with zeros on the right, so "f" becomes "F000".
		// Long.MIN_VALUE stays negative after negation, and toHexString then gives sixteen digits.
		token = token < 0 ? -token : token;
		String szTmpToken = Long.toHexString(token);
			
		while(szTmpToken.length() < 4){
			szTmpToken = new StringBuffer().append(szTmpToken).append("0").toString();
		}
		szTmpToken = szTmpToken.toUpperCase();
		return szTmpToken.substring(0,4);
	}
}
