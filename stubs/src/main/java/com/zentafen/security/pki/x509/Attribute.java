// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.AsnValue;
import com.zentafen.security.asn1.SequenceOf;

public class Attribute {
	private AsnValue type = new AsnValue();
	private SequenceOf values = new SequenceOf();

	public Attribute(String name) {
	}

	public AsnValue getType() {
		return type;
	}

	public SequenceOf getValues() {
		return values;
	}
}
