// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import org.bouncycastle.asn1.x500.X500Name;

import com.zentafen.security.asn1.Choice;

public class GeneralName extends Choice {
	private Name directoryName = new Name();

	public GeneralName(String name) {
	}

	GeneralName(org.bouncycastle.asn1.x509.GeneralName gn) {
		if (gn.getTagNo() == org.bouncycastle.asn1.x509.GeneralName.directoryName) {
			directoryName = new Name(X500Name.getInstance(gn.getName()));
			setActual(directoryName);
		} else {
			setActual(gn.getName());
		}
	}

	public Name getDirectoryName() {
		return directoryName;
	}
}
