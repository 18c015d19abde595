// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.cmp;

import com.zentafen.security.asn1.Choice;
import com.zentafen.security.asn1.SequenceOf;
import com.zentafen.security.pki.custom.aa.AttrCertRepMessage;

/** The body CHOICE, with the attribute-certificate request and response alternatives. */
public class PKIBody extends Choice {
	private SequenceOf acr = new SequenceOf();
	private AttrCertRepMessage acp = new AttrCertRepMessage();

	/** AttrCertReqMsg components. */
	public SequenceOf getAcr() {
		return acr;
	}

	public AttrCertRepMessage getAcp() {
		return acp;
	}
}
