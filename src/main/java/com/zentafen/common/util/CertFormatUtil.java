/*
 * Converts between PEM-style text and bare Base64 bodies. unFormatSiteReq strips
 * certificate-request markers and all line breaks. formatCert does the reverse for certificates:
 * it wraps the body into 64-character CRLF lines between BEGIN and END CERTIFICATE markers.
 */
package com.zentafen.common.util;

import java.util.ArrayList;


public class CertFormatUtil {
	static public final String CERT_REQ_HEAD = "-----BEGIN CERTIFICATE REQUEST-----";
	static public final String CERT_REQ_TAIL = "-----END CERTIFICATE REQUEST-----";
	static public final String CERT_REQ_HEAD1 = "-----BEGIN NEW CERTIFICATE REQUEST-----";
	static public final String CERT_REQ_TAIL1 = "-----END NEW CERTIFICATE REQUEST-----";
	static public final String CERT_HEAD = "-----BEGIN CERTIFICATE-----\r\n";
	static public final String CERT_TAIL = "-----END CERTIFICATE-----\r\n";

	public static String unFormatSiteReq(String siteReq) {
		// Only the first occurrence of each marker is removed; both marker variants are tried. A
		// null input makes StringUtils.replaceFirst throw IllegalArgumentException.
		siteReq = StringUtils.replaceFirst(siteReq, CERT_REQ_HEAD, "");
		siteReq = StringUtils.replaceFirst(siteReq, CERT_REQ_TAIL, "");
		siteReq = StringUtils.replaceFirst(siteReq, CERT_REQ_HEAD1, "");
		siteReq = StringUtils.replaceFirst(siteReq, CERT_REQ_TAIL1, "");
		siteReq = StringUtils.replaceAll(siteReq, "\n", "");
		siteReq = StringUtils.replaceAll(siteReq, "\r", "");
		return siteReq;
	}

	public static String formatCert(String certValue) {
		String newCertValue = new String();
		ArrayList list = new ArrayList();
		int i = 0;
		// Cuts 64-character lines until at most 64 remain. For example, 130 characters give lines
		// of 64, 64 and 2. A null certValue throws NullPointerException here.
		while (certValue.length() > 64) {
			list.add(i, certValue.substring(0, 64));
			certValue = certValue.substring(64);
			i++;
		}
		// An empty input adds no line, so the result is just CERT_HEAD followed by CERT_TAIL.
		if (certValue.length() > 0)
			list.add(i, certValue);
		for (i = 0; i < list.size(); i++) {
			newCertValue =
				new StringBuffer().append(newCertValue).append((String) list.get(i)).toString();
			// Every line, including the last, ends with CRLF, so the body joins CERT_TAIL cleanly.
			newCertValue = new StringBuffer().append(newCertValue).append("\r\n").toString();
		}
		return new StringBuffer().append(CERT_HEAD).append(
			newCertValue).append(
			CERT_TAIL).toString();
	}

	public CertFormatUtil() {
	}
}
