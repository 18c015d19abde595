// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.SequenceOf;

public class GeneralNames extends SequenceOf {
	public GeneralNames() {
	}

	GeneralNames(org.bouncycastle.asn1.x509.GeneralNames names) {
		org.bouncycastle.asn1.x509.GeneralName[] gns = names.getNames();
		for (int i = 0; i < gns.length; i++) {
			addComponent(new GeneralName(gns[i]));
		}
	}

	/** The names joined by ";" (a single directory name gives its DN). */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < getComponentCount(); i++) {
			sb.append(i == 0 ? "" : ";").append(getComponent(i));
		}
		return sb.toString();
	}
}
