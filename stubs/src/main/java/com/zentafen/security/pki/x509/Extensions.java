// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import com.zentafen.security.asn1.SequenceOf;

public class Extensions extends SequenceOf {
	public Extensions() {
	}

	Extensions(org.bouncycastle.asn1.x509.Extensions exts) {
		ASN1ObjectIdentifier[] oids = exts == null ? new ASN1ObjectIdentifier[0]
				: exts.getExtensionOIDs();
		for (int i = 0; i < oids.length; i++) {
			addComponent(new Extension(exts.getExtension(oids[i])));
		}
	}
}
