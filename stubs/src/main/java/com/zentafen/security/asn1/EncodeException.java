// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.asn1;

public class EncodeException extends Exception {
	public EncodeException(String message) {
		super(message);
	}
}
