/*
 * Extracts the attribute certificate from a PKIMessage reply by taking the first response in its
 * acp body and copying that response's certificate into a new AttributeCertificate.
 */
package com.zentafen.common.certutil;

import com.zentafen.security.pki.cmp.PKIMessage;
import com.zentafen.security.pki.custom.aa.AttrCertRepMessage;
import com.zentafen.security.pki.custom.aa.AttrCertResponse;
import com.zentafen.security.pki.x509.AttributeCertificate;

public class ParsePKIMsg {

	public static AttributeCertificate getAttrCertificateFromPKIResult(
			PKIMessage result)
	{
		/*取证书*/
		AttributeCertificate cert = new AttributeCertificate();
		AttrCertRepMessage repmsg;
		if (result.getBody().getActual() == result.getBody().getAcp()) {
			repmsg = result.getBody().getAcp();
		} else {
			repmsg = result.getBody().getAcp();
		}
		// Only component 0 is read; any further responses are ignored.
		AttrCertResponse certRep = (AttrCertResponse) repmsg
				.getResponse().getComponent(0);
		cert.copy(certRep.getCertificate());
		return cert;
	}
}
