/*
 * Extends the Netscape LDAP connection so that callers pass a DN relative to a configured base.
 * That base is appended before counting or searching.
 */
package com.zentafen.common.pool.ldap;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class LdapConnection extends LDAPConnection {
    private String baseDn;
    private String plainBaseDn;

    public LdapConnection() {
        super();
    }

    public String getBaseDn() {
        return baseDn;
    }

    public void setBaseDn(String baseDn) {
        // For example, "O=X" is stored as "C=CN,O=X" for relative DNs and as plain "O=X" for DNs
        // that contain C=.
        this.baseDn = "C=CN," + baseDn;
        this.plainBaseDn = baseDn;
    }

    // 计数
    public int count(String subDn, int searchScope, String searchFilter,
            String[] attrs) throws LDAPException {
        String dn = null;
        // Any "C=" anywhere in subDn picks the plain base: "OU=a" gives "OU=a,C=CN,O=X", and
        // "OU=a,C=US" gives "OU=a,C=US,O=X".
        if (subDn.indexOf("C=") != -1)
            dn = subDn + "," + plainBaseDn;
        else
            dn = subDn + "," + baseDn;
        // A batch size of 0 makes the search wait for all results, so getCount gives the full
        // number; the option stays set on this connection.
        super.setOption(BATCHSIZE, new Integer(0));
        LDAPSearchResults res = super.search(dn, searchScope, searchFilter,
                attrs, false);
        return res.getCount();
    }

    // 查找
    public LDAPSearchResults search(String subDn, int searchScope,
            String searchFilter, String[] attrs) throws LDAPException {
        String dn = null;
        if (subDn.indexOf("C=") != -1)
            dn = subDn + "," + plainBaseDn;
        else
            dn = subDn + "," + baseDn;
        
        return super.search(dn, searchScope, searchFilter, attrs, false);
    }
    
    public void disconnect() throws LDAPException {
        super.disconnect();
    }
}
