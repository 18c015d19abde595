// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.custom.aa;

import com.zentafen.security.pki.x509.AttributeCertificate;

public class AttrCertResponse {
	private AttributeCertificate certificate = new AttributeCertificate();

	public AttrCertResponse() {
	}

	public AttrCertResponse(String name) {
	}

	public AttributeCertificate getCertificate() {
		return certificate;
	}
}
