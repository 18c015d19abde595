// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.asn1;

/**
 * A primitive ASN.1 value (INTEGER as BigInteger, BOOLEAN as Boolean,
 * OBJECT IDENTIFIER as dotted String, strings as String, OCTET STRING as byte[]).
 */
public class AsnValue {
	private Object value;

	public AsnValue() {
	}

	public AsnValue(Object value) {
		this.value = value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void copy(AsnValue other) {
		setValue(other.getValue());
	}

	public String toString() {
		return String.valueOf(getValue());
	}
}
