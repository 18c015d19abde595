// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.cmp;

public class PKIMessage {
	private PKIHeader header = new PKIHeader("header");
	private PKIBody body = new PKIBody();

	public PKIMessage(String name) {
	}

	public PKIHeader getHeader() {
		return header;
	}

	public PKIBody getBody() {
		return body;
	}
}
