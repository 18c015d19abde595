// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.acrmf;

import com.zentafen.security.pki.x509.AttCertIssuer;
import com.zentafen.security.pki.x509.Extensions;
import com.zentafen.security.pki.x509.Holder;

public class AttrCertTemplate {
	private Attributes attribute = new Attributes("attribute");
	private Holder holder = new Holder("holder");
	private AttCertIssuer issuer = new AttCertIssuer("issuer");
	private Extensions extensions = new Extensions();

	public Attributes getAttribute() {
		return attribute;
	}

	public Holder getHolder() {
		return holder;
	}

	public AttCertIssuer getIssuer() {
		return issuer;
	}

	public Extensions getExtensions() {
		return extensions;
	}
}
