// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.acrmf;

public class AttrCertReqMsg {
	private AttrCertRequest certReq = new AttrCertRequest();

	public AttrCertRequest getCertReq() {
		return certReq;
	}
}
