// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.AsnValue;
import com.zentafen.security.asn1.OctetString;

public class Extension {
	private AsnValue extnID = new AsnValue();
	private AsnValue critical = new AsnValue(Boolean.FALSE);
	private OctetString extnValue = new OctetString();

	public Extension(String name) {
	}

	Extension(org.bouncycastle.asn1.x509.Extension ext) {
		extnID.setValue(ext.getExtnId().getId());
		critical.setValue(Boolean.valueOf(ext.isCritical()));
		extnValue.setValue(ext.getExtnValue().getOctets());
	}

	/** The OID as a dotted string. */
	public AsnValue getExtnID() {
		return extnID;
	}

	public AsnValue getCritical() {
		return critical;
	}

	/** The contents of extnValue (the DER of the extension's own value). */
	public OctetString getExtnValue() {
		return extnValue;
	}
}
