// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.AsnValue;

public class IssuerSerial {
	private GeneralNames issuer = new GeneralNames();
	private AsnValue serial = new AsnValue();

	public IssuerSerial(String name) {
	}

	IssuerSerial(org.bouncycastle.asn1.x509.IssuerSerial is) {
		issuer = new GeneralNames(is.getIssuer());
		serial.setValue(is.getSerial().getValue());
	}

	public GeneralNames getIssuer() {
		return issuer;
	}

	public AsnValue getSerial() {
		return serial;
	}

	public void copy(IssuerSerial other) {
		issuer = other.issuer;
		serial = other.serial;
	}
}
