// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.custom.aa;

import com.zentafen.security.asn1.SequenceOf;

public class AttrCertRepMessage {
	private SequenceOf response = new SequenceOf();

	public AttrCertRepMessage() {
	}

	public AttrCertRepMessage(String name) {
	}

	/** AttrCertResponse components. */
	public SequenceOf getResponse() {
		return response;
	}
}
