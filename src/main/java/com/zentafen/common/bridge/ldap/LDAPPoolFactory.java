/*
 * Static access point to the LDAP pool. It keeps one LDAPPoolConf and loads it from a default path
 * when no usable pool exists. free tears the pool down so that the next request loads again.
 */
package com.zentafen.common.bridge.ldap;

public class LDAPPoolFactory
{

	public LDAPPoolFactory()
	{
	}

	public static LDAPConnectionPoolImpl getConnectionPool(String poolname,
			String server, String port, String basedn, String userdn,
			String pwd, int nMaxConn, String policy)
	{

		return LDAPConnectionPoolImpl.getInstance(poolname, server, port, basedn, userdn, pwd, nMaxConn, policy);
	}
	
	public static LDAPConnectionPoolImpl getConnectionPool() 
	{
		// s_conf.getConnectionPool already retries the build, so a reload here means nothing was
		// loaded or that retry failed. The default path is chosen from the java.vendor property.
		if (s_conf == null || s_conf.getConnectionPool()==null)
		{
			System.out.println("warning:LDAPPoolFactory==getConnectionPool: ldap is not init ok, so its must be inited again");
			String vendor = System.getProperty("java.vendor");
			if (vendor.indexOf("IBM") > -1 || vendor.indexOf("ibm") > -1)
				load(ldapConfPath_Aix);
			else
				load(ldapConfPath);
		}

		return s_conf.getConnectionPool();
	}

	public static void load(String file)
	{
		// A new LDAPPoolConf is created each time, so no values from an earlier load carry over
		// except the static base DN.
		s_conf = new LDAPPoolConf();
		s_conf.load(file);
	}

	public static void load(String file, int nMaxConn)
	{
		s_conf = new LDAPPoolConf();
		s_conf.load(file, nMaxConn);
	}

	public static void free()
	{
		try {
			if (s_conf != null && s_conf.getConnectionPool()!=null)
				s_conf.getConnectionPool().destroy();
		} catch(Exception e) {
			System.out.println(e.getMessage());			
		}	
		s_conf = null;	// getConnectionPool loads the config again
	}

	private static LDAPPoolConf s_conf = null;
	private static String ldapConfPath = "/usr/local/tomcat/webapps/CA/WEB-INF/conf/certservice.xml";
	private static String ldapConfPath_Aix = "/usr/WebSphere/AppServer/installedApps/CA.ear/CA.war/WEB-INF/conf/certservice.xml";
	
	/**
	 * This changes only the default used for other vendors. confDir is joined with
	 * "/certservice.xml", so "conf" becomes "conf/certservice.xml".
	 */
	public static void setLdapConfFile(String confDir) {
		ldapConfPath = confDir + "/certservice.xml";
		
	}

}
