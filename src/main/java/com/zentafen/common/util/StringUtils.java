/*
 * Supplies literal (non-regex) split, join and replace helpers, conversions between GB2312 text
 * and byte-per-char strings, and Base64 wrappers that fix the charset to GB2312. replaceAll builds
 * on replaceFirst, and CertFormatUtil relies on both.
 */
package com.zentafen.common.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	public static String[] split(String src, String sepr) {
		if (null == src || src.length() == 0) {
			throw new IllegalArgumentException("src string is empty!");
		}
		if (null == sepr || sepr.length() == 0) {
			throw new IllegalArgumentException("seprator is empty!");
		}
		int pos = 0;
		List strList = new ArrayList();
		// Matches are literal. split("a,,b,", ",") gives ["a", "", "b"]: adjacent separators yield
		// empty pieces, a leading separator yields a leading "", and a trailing one adds nothing.
		while ((pos = src.indexOf(sepr)) != -1) {
			strList.add(src.substring(0, pos));
			src = src.substring(pos + sepr.length());
		}
		if (src.length() > 0) {
			strList.add(src);
		}
		return (String[]) strList.toArray(new String[0]);

	}

	public static String join(String[] src, String seperator) {
		if (null == src) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length; i++) {
			if (i > 0) {
				sb.append(seperator);
			}
			// A null element or separator is appended as the text "null".
			sb.append(src[i]);
		}
		return sb.toString();
	}

	public static String replaceFirst(String src, String pattern, String replaceTo) {
		if (src == null || pattern == null || replaceTo == null) {
			throw new IllegalArgumentException("src, pattern, replaceTo cannot be null!");
		}
		String result = src;
		int pos = 0;
		// An empty pattern matches at index 0, so replaceTo is inserted at the front.
		if ((pos = src.indexOf(pattern)) != -1) {
			StringBuffer builder = new StringBuffer();
			builder.append(src.substring(0, pos));
			builder.append(replaceTo);
			builder.append(src.substring(pos + pattern.length()));
			result = builder.toString();
		}
		return result;
	}

	public static String replaceAll(String src, String pattern, String replaceTo) {
		// A null or empty pattern returns src unchanged. Otherwise a null src throws
		// NullPointerException, and a null replaceTo throws IllegalArgumentException from
		// replaceFirst.
		if (pattern == null || pattern.length() == 0) {
			return src;
		}
		String result = src;
		int pos = 0;
		// 从上次替换之后继续查找，替换串中的pattern不再替换
		while ((pos = result.indexOf(pattern, pos)) != -1) {
			result = result.substring(0, pos) + replaceFirst(result.substring(pos), pattern, replaceTo);
			// replaceAll("aXbX", "X", "YY") first gives "aYYbX" with pos 3, then "aYYbYY" with pos
			// 6.
			pos += replaceTo.length();
		}
		return result;
	}

	static public String AsciiToGb2312(String s) {
		if (s == null)
			return null;
		char[] orig = s.toCharArray();
		byte[] dest = new byte[orig.length];

		for (int i = 0; i < orig.length; i++) {
			// Keeps only the low byte of each char, so the input must hold one byte per char, as
			// Gb2312ToAscii produces. If decoding fails, the input is returned unchanged.
			dest[i] = (byte) (orig[i] & 0xFF);
		}

		try {
			return new String(dest, "GB2312");
		} catch (Exception e) {
			return s;
		}
	}

	static public String Gb2312ToAscii(String s) {
		if (s == null)
			return null;

		try {
			byte[] orig = s.getBytes("GB2312");
			char[] dest = new char[orig.length];

			for (int i = 0; i < orig.length; i++) {
				// Each GB2312 byte becomes a char from 0 to 255, which AsciiToGb2312 reverses.
				dest[i] = (char) (orig[i] & 0xFF);
			}
			return new String(dest);
		} catch (Exception e) {
			return s;
		}
	}

	public static String b64Encode(String s) throws UnsupportedEncodingException {
		if (s == null)
			return "";

		byte[] b = s.getBytes("GB2312");

		// Null returns "" rather than throwing. The text is encoded to GB2312 bytes before
		// Base64.encode.
		return new String(Base64.encode(b));
	}

	public static String b64Decode(String s) throws UnsupportedEncodingException {
		if (s == null)
			return "";

		// Base64 text is ASCII, so ISO-8859-1 maps each char to one byte. The decoded bytes are
		// read as GB2312.
		byte[] b = s.getBytes("ISO-8859-1");

		return new String(Base64.decode(b), "GB2312");
	}

	public static boolean startWith(String src, String subString) {
		boolean bRet = false;

		// The length check saves a scan only when subString is longer than src. An empty subString
		// returns true, and a null for either argument throws NullPointerException.
		if (src.length() >= subString.length()) {
			bRet = (0 == src.indexOf(subString));
		}
		return bRet;
	}
}
