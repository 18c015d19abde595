// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.asn1;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;

public class OctetString extends AsnValue {
	public byte[] encode() throws EncodeException {
		try {
			return new DEROctetString((byte[]) getValue()).getEncoded();
		} catch (Exception e) {
			throw new EncodeException(e.toString());
		}
	}

	public void decode(byte[] der) throws DecodeException {
		try {
			setValue(ASN1OctetString.getInstance(der).getOctets());
		} catch (Exception e) {
			throw new DecodeException(e.toString());
		}
	}
}
