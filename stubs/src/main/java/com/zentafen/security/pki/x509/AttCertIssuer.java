// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.Choice;

/** Only the v2Form alternative (RFC 5755) is read from decoded certificates. */
public class AttCertIssuer extends Choice {
	private V2Form v2Form = new V2Form();

	public AttCertIssuer(String name) {
	}

	AttCertIssuer(org.bouncycastle.asn1.x509.AttCertIssuer issuer) {
		if (issuer.getIssuer() instanceof org.bouncycastle.asn1.x509.V2Form) {
			v2Form = new V2Form((org.bouncycastle.asn1.x509.V2Form) issuer.getIssuer());
			setActual(v2Form);
		}
	}

	public V2Form getV2Form() {
		return v2Form;
	}

	public void copy(AttCertIssuer other) {
		v2Form = other.v2Form;
		setActual(other.getActual());
	}
}
