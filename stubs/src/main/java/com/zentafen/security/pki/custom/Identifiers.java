// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.custom;

import com.zentafen.security.asn1.AsnValue;

public class Identifiers {
	/**
	 * The maker's value for this OID is not known; this one, under the maker's
	 * 2.5.4.1974.1 arc (see extension 2.5.4.1974.1.13 in ConstructPKIMsg), is a placeholder.
	 */
	public static final AsnValue id_regCtrl_entityType = new AsnValue("2.5.4.1974.1.1");
}
