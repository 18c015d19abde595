/*
 * Tests Des in its default mode and in the plain mode that a false second constructor argument
 * selects. The default mode adds a prefix of four uppercase hex digits before encrypting and
 * removes it again on decrypt. The plain mode gives the same ciphertext for the same input and
 * key. Null and empty strings pass through unchanged, and a wrong key fails with
 * BadPaddingException.
 */
package com.zentafen.common.encrypt;

import static org.junit.Assert.*;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class DesTest {

	private static final String KEY = "AQIDBAUGBwg=";

	@Test
	public void roundTripWithRandomPrefix() throws Exception {
		Des des = new Des(KeyManager.generateKey());
		String enc = des.encrypt("secret 123");
		assertEquals("secret 123", des.decrypt(enc));
	}

	@Test
	public void plainModeAndEdges() throws Exception {
		Des des = new Des(KEY, false);
		String enc = des.encrypt("password");
		assertEquals(enc, new Des(KEY, false).encrypt("password"));
		// Eight bytes of text pad to two 8-byte DES blocks, and 16 bytes of ciphertext take 24
		// characters in Base64.
		assertEquals(24, enc.length());
		assertEquals("password", des.decrypt(enc));
		assertEquals("", des.encrypt(""));
		assertNull(des.encrypt(null));
		assertEquals("", des.decrypt(""));
		assertNull(des.decrypt(null));
		// Decrypting default-mode output in plain mode leaves the prefix in place, which makes it
		// visible.
		String prefixed = des.decrypt(new Des(KEY).encrypt("password"));
		assertTrue(prefixed.matches("[0-9A-F]{4}password"));
	}

	@Test(expected = BadPaddingException.class)
	public void wrongKeyFails() throws Exception {
		String enc = new Des(KEY, false).encrypt("password");
		// A different key yields bytes whose padding does not check out, so decrypt throws instead
		// of returning garbage.
		new Des("CAcGBQQDAgE=", false).decrypt(enc);
	}
}
