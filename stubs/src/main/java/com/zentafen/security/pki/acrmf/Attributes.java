// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.pki.acrmf;

import com.zentafen.security.pki.x509.Name;

/** The requested user attributes, given and read like a name. */
public class Attributes extends Name {
	public Attributes(String name) {
	}
}
