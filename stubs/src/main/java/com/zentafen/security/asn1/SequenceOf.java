// Stand-in for the maker's com.zentafen.security library, written from its callers.
package com.zentafen.security.asn1;

import java.util.Vector;

/** An ASN.1 SEQUENCE OF / SET OF: an ordered list of components. */
public class SequenceOf {
	private Vector components = new Vector();

	public void addComponent(Object component) {
		components.add(component);
	}

	public Object getComponent(int index) {
		return components.get(index);
	}

	public int getComponentCount() {
		return components.size();
	}
}
