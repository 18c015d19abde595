/*
 * Exercises StringUtils splitting, joining, replacing, prefix tests, GB2312 byte-string conversion
 * and Base64, along with CertFormatUtil's PEM wrapping and unwrapping. It also covers MiscUtil's
 * split, replace and RDN lookup. Most cases pair an ordinary input with an edge input: empty
 * pieces, null, no match or Base64 padding.
 */
package com.zentafen.common.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void splitJoinReplace() {
		// Consecutive separators keep an empty piece but a trailing separator adds none, so
		// a::b::::c:: yields a, b, empty, c.
		assertArrayEquals(new String[] { "a", "b", "", "c" }, StringUtils.split("a::b::::c::", "::"));
		assertEquals("a-b-c", StringUtils.join(new String[] { "a", "b", "c" }, "-"));
		assertNull(StringUtils.join(null, "-"));
		assertEquals("a-bXc", StringUtils.replaceFirst("aXbXc", "X", "-"));
		assertEquals("abc", StringUtils.replaceFirst("abc", "X", "-"));
		assertEquals("a--b--c", StringUtils.replaceAll("aXbXc", "X", "--"));
		// An empty search string leaves the input unchanged instead of inserting text between
		// characters.
		assertEquals("aXb", StringUtils.replaceAll("aXb", "", "-"));
		assertTrue(StringUtils.startWith("abc", "ab"));
		assertFalse(StringUtils.startWith("abc", "bc"));
		// A prefix longer than the string gives false, not an exception.
		assertFalse(StringUtils.startWith("ab", "abc"));
	}

	/**
	 * The timeout covers a replacement that contains the search text: doubling each backslash must
	 * not rescan its own output and loop.
	 */
	@Test(timeout = 5000)
	public void replaceAllWithPatternInReplacement() {
		assertEquals("a\\\\b\\\\", StringUtils.replaceAll("a\\b\\", "\\", "\\\\"));
	}

	@Test
	public void argumentErrors() {
		// An empty or null source and an empty or null separator must each raise
		// IllegalArgumentException, and i in the failure message shows which pair did not.
		String[][] bad = { { "", "," }, { null, "," }, { "a", "" }, { "a", null } };
		for (int i = 0; i < bad.length; i++) {
			try {
				StringUtils.split(bad[i][0], bad[i][1]);
				fail("split " + i);
			} catch (IllegalArgumentException e) {
			}
		}
		try {
			StringUtils.replaceFirst("a", "a", null);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void gb2312AndBase64() throws Exception {
		String cn = "中文证书";
		String ascii = StringUtils.Gb2312ToAscii(cn);
		// Each character maps to two chars, so the four characters of cn give eight, and
		// AsciiToGb2312 reverses the mapping.
		assertEquals("\u00d6\u00d0", StringUtils.Gb2312ToAscii("中"));
		assertEquals(8, ascii.length());
		assertEquals(cn, StringUtils.AsciiToGb2312(ascii));
		assertNull(StringUtils.AsciiToGb2312(null));
		assertEquals(cn, StringUtils.b64Decode(StringUtils.b64Encode(cn)));
		assertEquals("YWJj", StringUtils.b64Encode("abc"));
		assertEquals("YWI=", StringUtils.b64Encode("ab"));
		assertEquals("YQ==", StringUtils.b64Encode("a"));
		assertEquals("abcdef", StringUtils.b64Decode("YWJj\r\nZGVm\n"));
		assertEquals("ab", StringUtils.b64Decode("YWI="));
		assertEquals("a", StringUtils.b64Decode("YQ=="));
		// A trailing incomplete group, the lone Z after YWJj, is dropped without an error.
		assertEquals("abc", StringUtils.b64Decode("YWJjZ"));
		assertEquals("", StringUtils.b64Encode(null));
	}

	@Test
	public void certFormat() {
		// 256 bytes give 344 Base64 chars, which wrap into five full 64-char lines and one line of
		// 24. With the head and tail lines that makes eight lines.
		byte[] der = new byte[256];
		for (int i = 0; i < der.length; i++) {
			der[i] = (byte) i;
		}
		String b64 = new String(Base64.encode(der));
		String pem = CertFormatUtil.formatCert(b64);
		String[] lines = StringUtils.split(pem, "\r\n");
		assertEquals(CertFormatUtil.CERT_HEAD, lines[0] + "\r\n");
		assertEquals(CertFormatUtil.CERT_TAIL, lines[lines.length - 1] + "\r\n");
		assertEquals(8, lines.length);
		assertEquals(64, lines[1].length());
		assertEquals(b64.length() % 64, lines[6].length());
		// Removing the head and tail leaves the wrapped body with its CRLFs, which Base64.decode
		// must skip to return the original bytes.
		String body = pem.substring(CertFormatUtil.CERT_HEAD.length(), pem.length() - CertFormatUtil.CERT_TAIL.length());
		assertArrayEquals(der, Base64.decode(body.getBytes()));
		// Even a two-char body is followed by CRLF before the tail.
		assertEquals("AB\r\n", CertFormatUtil.formatCert("AB").substring(CertFormatUtil.CERT_HEAD.length(),
				CertFormatUtil.CERT_HEAD.length() + 4));
		String req = "ABCD\r\nEFGH\n";
		// Both header styles, with CRLF or LF line ends, unwrap to the body joined with every line
		// break removed.
		assertEquals("ABCDEFGH", CertFormatUtil.unFormatSiteReq(CertFormatUtil.CERT_REQ_HEAD + "\r\n" + req + CertFormatUtil.CERT_REQ_TAIL));
		assertEquals("ABCDEFGH", CertFormatUtil.unFormatSiteReq(CertFormatUtil.CERT_REQ_HEAD1 + "\n" + req + CertFormatUtil.CERT_REQ_TAIL1 + "\n"));
	}

	@Test
	public void miscUtil() {
		// Like StringUtils.split, this keeps the inner empty piece and drops the trailing one.
		assertArrayEquals(new String[] { "a", "", "b" }, MiscUtil.split("a,,b,", ","));
		assertEquals("./tmp/", MiscUtil.replace(".\\tmp\\", "\\", "/"));
		// The attribute name is matched regardless of case, the space after each comma is trimmed,
		// and the values come back in order.
		assertArrayEquals(new String[] { "dev", "qa" }, MiscUtil.getRDN("CN=Tom, OU=dev, ou=qa, C=CN", "OU"));
		assertEquals(0, MiscUtil.getRDN("CN=Tom", "O").length);
		// Pieces with no equals sign are skipped, and an OU= with nothing after it yields one
		// empty value.
		assertArrayEquals(new String[] { "" }, MiscUtil.getRDN("CN=Tom,, dev, OU=", "OU"));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			MiscUtil.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("./tmp/", out.toString().trim());
	}
}
