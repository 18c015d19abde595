// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.AsnValue;
import com.zentafen.security.asn1.Choice;

/** A CHOICE of string types; setValue/getValue act on the chosen one. */
public class AttributeValue extends Choice {
	private AsnValue printableString = new AsnValue();

	public AttributeValue(String name) {
	}

	public AsnValue getPrintableString() {
		return printableString;
	}

	public void setValue(Object value) {
		((AsnValue) getActual()).setValue(value);
	}

	public Object getValue() {
		return ((AsnValue) getActual()).getValue();
	}
}
