// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

/** Absent OPTIONAL parts of a decoded holder are null. */
public class Holder {
	private IssuerSerial baseCertificateID = new IssuerSerial("baseCertificateID");
	private GeneralNames entityName = new GeneralNames();

	public Holder(String name) {
	}

	Holder(org.bouncycastle.asn1.x509.Holder h) {
		baseCertificateID = h.getBaseCertificateID() == null ? null
				: new IssuerSerial(h.getBaseCertificateID());
		entityName = h.getEntityName() == null ? null
				: new GeneralNames(h.getEntityName());
	}

	public IssuerSerial getBaseCertificateID() {
		return baseCertificateID;
	}

	public GeneralNames getEntityName() {
		return entityName;
	}

	public void copy(Holder other) {
		baseCertificateID = other.baseCertificateID;
		entityName = other.entityName;
	}
}
