// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.acrmf;

import com.zentafen.security.asn1.AsnValue;
import com.zentafen.security.asn1.SequenceOf;

public class AttrCertRequest {
	private AsnValue certReqId = new AsnValue();
	private AttrCertTemplate certTemplate = new AttrCertTemplate();
	private SequenceOf controls = new SequenceOf();

	public AsnValue getCertReqId() {
		return certReqId;
	}

	public AttrCertTemplate getCertTemplate() {
		return certTemplate;
	}

	/** Attribute components. */
	public SequenceOf getControls() {
		return controls;
	}
}
