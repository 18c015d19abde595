// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.asn1;

public class DecodeException extends Exception {
	public DecodeException(String message) {
		super(message);
	}
}
