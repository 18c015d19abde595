// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import java.util.Date;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AttributeCertificateInfo;

import com.zentafen.security.asn1.AsnValue;
import com.zentafen.security.asn1.DecodeException;
import com.zentafen.security.asn1.EncodeException;

/** An attribute certificate (RFC 5755), parsed by Bouncy Castle into values. */
public class AttributeCertificate {
	private ASN1Sequence der;
	private AsnValue serialNumber;
	private Date validFrom;
	private Date validTo;
	private AttCertIssuer attCertIssuer;
	private Holder holder;
	private Extensions extensions;

	public AttributeCertificate() {
	}

	public AttributeCertificate(String name) {
	}

	public void decode(byte[] bytes) throws DecodeException {
		try {
			der = ASN1Sequence.getInstance(bytes);
			AttributeCertificateInfo info = org.bouncycastle.asn1.x509.AttributeCertificate
					.getInstance(der).getAcinfo();
			serialNumber = new AsnValue(info.getSerialNumber().getValue());
			validFrom = info.getAttrCertValidityPeriod().getNotBeforeTime().getDate();
			validTo = info.getAttrCertValidityPeriod().getNotAfterTime().getDate();
			attCertIssuer = new AttCertIssuer(info.getIssuer());
			holder = new Holder(info.getHolder());
			extensions = new Extensions(info.getExtensions());
		} catch (Exception e) {
			throw new DecodeException(e.toString());
		}
	}

	/** The definite-length encoding of what was decoded (its DER for a DER input). */
	public byte[] encode() throws EncodeException {
		try {
			return der.getEncoded(ASN1Encoding.DL);
		} catch (Exception e) {
			throw new EncodeException(e.toString());
		}
	}

	public void copy(AttributeCertificate other) {
		der = other.der;
		serialNumber = other.serialNumber;
		validFrom = other.validFrom;
		validTo = other.validTo;
		attCertIssuer = other.attCertIssuer;
		holder = other.holder;
		extensions = other.extensions;
	}

	public AsnValue getSerialNumber() {
		return serialNumber;
	}

	public Date getValidFromValue() {
		return validFrom;
	}

	public Date getValidToValue() {
		return validTo;
	}

	public AttCertIssuer getAttCertIssuer() {
		return attCertIssuer;
	}

	public Holder getHolder() {
		return holder;
	}

	/** Empty when the certificate has no extensions. */
	public Extensions getExtensions() {
		return extensions;
	}
}
