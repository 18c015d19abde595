// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import java.util.Date;

import org.bouncycastle.asn1.ASN1Encoding;

import com.zentafen.security.asn1.AsnValue;
import com.zentafen.security.asn1.DecodeException;
import com.zentafen.security.asn1.EncodeException;

/** An X.509 certificate, parsed by Bouncy Castle. */
public class Certificate {
	private org.bouncycastle.asn1.x509.Certificate cert;

	public Certificate() {
	}

	public Certificate(String name) {
	}

	public void decode(byte[] der) throws DecodeException {
		try {
			cert = org.bouncycastle.asn1.x509.Certificate.getInstance(der);
		} catch (Exception e) {
			throw new DecodeException(e.toString());
		}
	}

	/** The definite-length encoding of what was decoded (its DER for a DER input). */
	public byte[] encode() throws EncodeException {
		try {
			return cert.getEncoded(ASN1Encoding.DL);
		} catch (Exception e) {
			throw new EncodeException(e.toString());
		}
	}

	public Name getSubject() {
		return new Name(cert.getSubject());
	}

	public Name getIssuer() {
		return new Name(cert.getIssuer());
	}

	/** getValue() is the BigInteger, toString() its decimal form. */
	public AsnValue getSerialNumber() {
		return new AsnValue(cert.getSerialNumber().getValue());
	}

	public String getSubjectCommonName() {
		return getSubject().getRDNValue("CN");
	}

	public String getIssuerCommonName() {
		return getIssuer().getRDNValue("CN");
	}

	public Date getValidFromValue() {
		return cert.getStartDate().getDate();
	}

	public Date getValidToValue() {
		return cert.getEndDate().getDate();
	}

	/** The emailAddress (E) of the subject name, or null. */
	public String getSubjectEmailAddress() {
		return getSubject().getRDNValue("E");
	}
}
