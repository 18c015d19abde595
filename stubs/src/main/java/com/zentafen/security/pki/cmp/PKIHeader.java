// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.cmp;

import com.zentafen.security.asn1.AsnValue;
import com.zentafen.security.pki.x509.GeneralName;

public class PKIHeader {
	private AsnValue pvno = new AsnValue();
	private GeneralName sender = new GeneralName("sender");
	private GeneralName recipient = new GeneralName("recipient");

	public PKIHeader(String name) {
	}

	public AsnValue getPvno() {
		return pvno;
	}

	public GeneralName getSender() {
		return sender;
	}

	public GeneralName getRecipient() {
		return recipient;
	}

	public void copy(PKIHeader other) {
		pvno = other.pvno;
		sender = other.sender;
		recipient = other.recipient;
	}
}
