// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

public class V2Form {
	private GeneralNames issuerName = new GeneralNames();

	V2Form() {
	}

	V2Form(org.bouncycastle.asn1.x509.V2Form form) {
		issuerName = form.getIssuerName() == null ? null
				: new GeneralNames(form.getIssuerName());
	}

	public GeneralNames getIssuerName() {
		return issuerName;
	}
}
