// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.asn1;

/** An ASN.1 CHOICE: holds the alternative chosen with setActual. */
public class Choice {
	private Object actual;

	public void setActual(Object actual) {
		this.actual = actual;
	}

	public Object getActual() {
		return actual;
	}

	public String toString() {
		return String.valueOf(actual);
	}
}
