/*
 * Tells a commons-pool object pool how to open, check and close LDAP connections for one config
 * entry. Each connection is bound with the entry's user DN and password, set to wait for full
 * result sets, and given the entry's base DN.
 */
package com.zentafen.common.pool.ldap;

import com.zentafen.common.pool.ldap.config.LdapConfigEntity;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.BasePoolableObjectFactory;

public class LdapConnectionFactory extends BasePoolableObjectFactory {
	private Log log = LogFactory.getLog(LdapConnectionFactory.class.getName());
	private LdapConfigEntity lce;

	public LdapConnectionFactory() {
		super();
	}

	public Object makeObject() throws Exception {
		LdapConnection conn = new LdapConnection();
		// The leading 3 selects LDAP protocol version 3.
		conn.connect(3, lce.getServer(), lce.getPort(),
				lce.getUserdn(), lce.getPwd());
		conn.setOption(LDAPConnection.BATCHSIZE, new Integer(0));
        conn.setBaseDn(lce.getBasedn());

		return conn;
	}

	public boolean validateObject(Object obj) {
		LdapConnection conn = (LdapConnection) obj;

		if (conn.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	public void passivateObject(Object obj) {
	}

	public void activateObject(Object obj) {
	}

	public void destroyObject(Object obj) {
		LdapConnection conn = (LdapConnection) obj;

		try {
			if (conn != null)
				conn.disconnect();
		} catch (LDAPException le) {
			// The error is logged and swallowed so the pool can still drop the connection.
			log.error("error.ldappool.freefail:"
					+ le.getLocalizedMessage());
		}
	}

	public void setLc(LdapConfigEntity lc) {
		this.lce = lc;
	}
}
