// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.x509;

import java.util.Arrays;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * An X.500 name (RDNSequence). RDNs are kept in encoding order; toString()
 * lists them in that order ("CN=a,O=b,C=CN" for a name encoded CN first),
 * as Bouncy Castle's X500Name does, and addRDNs keeps the order of its string.
 */
public class Name {
	private Vector rdns = new Vector();

	public Name() {
	}

	Name(X500Name name) {
		rdns.addAll(Arrays.asList(name.getRDNs()));
	}

	public void addRDN(String type, String value) {
		ASN1ObjectIdentifier oid = BCStyle.INSTANCE.attrNameToOID(type);
		rdns.add(new RDN(oid, BCStyle.INSTANCE.stringToValue(oid, value)));
	}

	/** stringType is not used: these names are never encoded here. */
	public void addRDNs(String dn, String stringType) {
		rdns.addAll(Arrays.asList(new X500Name(dn).getRDNs()));
	}

	/** The first value of the given type (C, O, OU, CN, L, ST, E ...), or null. */
	public String getRDNValue(String type) {
		ASN1ObjectIdentifier oid;
		try {
			oid = BCStyle.INSTANCE.attrNameToOID(type);
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (int i = 0; i < rdns.size(); i++) {
			AttributeTypeAndValue[] atvs = ((RDN) rdns.get(i)).getTypesAndValues();
			for (int j = 0; j < atvs.length; j++) {
				if (atvs[j].getType().equals(oid)) {
					ASN1Encodable v = atvs[j].getValue();
					return v instanceof ASN1String ? ((ASN1String) v).getString() : v.toString();
				}
			}
		}
		return null;
	}

	public void copy(Name other) {
		rdns = new Vector(other.rdns);
	}

	private X500Name toX500Name() {
		return new X500Name((RDN[]) rdns.toArray(new RDN[rdns.size()]));
	}

	public String toString() {
		return toX500Name().toString();
	}

	public boolean equals(Object o) {
		return o instanceof Name && toX500Name().equals(((Name) o).toX500Name());
	}

	public int hashCode() {
		return toX500Name().hashCode();
	}
}
