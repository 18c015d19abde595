/*
 * Base64 with the '+' and '/' alphabet. encode turns every 3 bytes into 4 characters, pads a short
 * final group with '=' and adds no line breaks. decode gathers 6 bits per alphabet character and
 * writes 3 bytes for each group of 4.
 */
package com.zentafen.common.util;

import java.io.ByteArrayOutputStream;

public class Base64 {

	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();

	public static byte[] encode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += 3) {
			// With two bytes left, for example 0x4D and 0x61, n is 0x4D6100 and the group becomes
			// "TWE=": the third index is written and the fourth turns into '='.
			int n = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xFF;
			}
			out.write(ALPHABET[(n >> 18) & 0x3F]);
			out.write(ALPHABET[(n >> 12) & 0x3F]);
			out.write(i + 1 < data.length ? ALPHABET[(n >> 6) & 0x3F] : '=');
			out.write(i + 2 < data.length ? ALPHABET[n & 0x3F] : '=');
		}
		return out.toByteArray();
	}

	/**
	 * characters outside the alphabet (line breaks, '=') are skipped,
	 * an incomplete last group is ignored
	 */
	public static byte[] decode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		int count = 0;
		for (int i = 0; i < data.length; i++) {
			int v = indexOf(data[i]);
			if (v < 0) {
				continue;
			}
			n = (n << 6) | v;
			count++;
			if (count == 4) {
				// out.write keeps only the low 8 bits, so each shift picks one byte of the 24
				// collected bits.
				out.write(n >> 16);
				out.write(n >> 8);
				out.write(n);
				n = 0;
				count = 0;
			}
		}
		// A trailing group of 3 characters holds 18 bits, of which the top 16 are data, so shifts
		// of 10 and 2 give two bytes. A group of 2 holds 12 bits and gives one byte.
		if (count == 3) {
			out.write(n >> 10);
			out.write(n >> 2);
		} else if (count == 2) {
			out.write(n >> 4);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte b) {
		for (int i = 0; i < ALPHABET.length; i++) {
			if (ALPHABET[i] == b) {
				return i;
			}
		}
		return -1;
	}
}
