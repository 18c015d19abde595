/*
 * Reads one LDAP server description from an XML configuration and builds the shared
 * LDAPConnectionPoolImpl from it. Errors while loading are logged rather than thrown and leave the
 * pool null; getConnectionPool then retries the build from the stored values.
 */
package com.zentafen.common.bridge.ldap;

import com.zentafen.common.bridge.XMLConf;
import com.zentafen.common.xml.SimpleXPath;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class LDAPPoolConf extends XMLConf {
    /**
     * Static, so getBasedn returns the value from the most recent load of any instance, or the
     * empty string before any load.
     */
    static String basedn = "";
    String poolname;
    String server;
    String port;
    String userdn;
    String pwd;
    String policy;
    int nMaxConn;
	private Logger m_log4j = Logger.getLogger(LDAPPoolConf.class);
	private LDAPConnectionPoolImpl m_ConnectionPool = null;

	public void load(String file) {
		// Passing -1 makes the size come from the ldapmax_connection element.
		load(file, -1);
	}

	public void load(String file, int maxConn) {
		try {
			super.load(file);
			Document doc = this.getDocument();
			SimpleXPath sx = new SimpleXPath(doc);
			
			poolname = sx.getValue("/xconf/ldap/poolname");
			
			server = sx.getValue("/xconf/ldap/ldapserver");
			port = sx.getValue("/xconf/ldap/ldapport");
			
			basedn = sx.getValue("/xconf/ldap/ldapbasedn");
			userdn = sx.getValue("/xconf/ldap/ldapuserdn");
			pwd = sx.getValue("/xconf/ldap/ldappwd");
			
			// A positive maxConn overrides the configured size; for example, load(file, 5) opens 5
			// connections whatever the file says.
			if (maxConn <= 0)
			{
				nMaxConn = Integer.valueOf(sx.getValue("/xconf/ldap/ldapmax_connection")).intValue();
			}
			else
				nMaxConn = maxConn;
			
			policy = sx.getValue("/xconf/ldap/capolicy");
			
			if(m_log4j.isInfoEnabled())
				m_log4j.info("LDAP: "+server+":"+port+":"+basedn+":"+userdn);
		
			// A missing or empty server or port leaves the pool null without an error.
			if(server==null || port==null || server.length()<=0 || port.length()<=0){
				;
			}else{
        		m_ConnectionPool = LDAPConnectionPoolImpl.getInstance(poolname,server,port,basedn,userdn,pwd,nMaxConn,policy);
			}
			if(m_log4j.isInfoEnabled()){
				if(m_ConnectionPool!=null)
					m_log4j.info("LDAP connection pool intialize successfully. Pool size: "+m_ConnectionPool.getNumOfUsable());
				else
					m_log4j.info("LDAP connection pool failed to intialize.");
			}

		} catch(Exception ex) {
			m_log4j.error(ex.toString());
			if(m_log4j.isDebugEnabled()) 
				ex.printStackTrace();
		}
	}
	

	
	public LDAPConnectionPoolImpl getConnectionPool() {
		if (m_ConnectionPool == null)
		{
			// The pool is a singleton, so this returns the existing instance if there is one.
			// Otherwise it tries to build a pool from the last loaded values, and the result can
			// still be null.
			m_ConnectionPool = LDAPConnectionPoolImpl.getInstance(poolname,server,port,basedn,userdn,pwd,nMaxConn,policy);
		}
		return this.m_ConnectionPool;
	}

	public static String getBasedn(){
		return basedn;
	}


}
