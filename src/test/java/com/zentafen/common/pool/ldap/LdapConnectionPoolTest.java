/*
 * Starts an in-memory UnboundID directory and writes ldap-config XML files whose entries name
 * connection pools. It checks that LdapConnectionPoolFactory builds a pool per entry from the
 * LdapConfig registered in AppContext, and that pooled connections are bound and can count and
 * search. It also checks that getInstance with a second config returns the same factory with the
 * new pool added. The last part covers AppContext registration: duplicates are rejected,
 * forceregister replaces, and named lookups are separate.
 */
package com.zentafen.common.pool.ldap;

import static org.junit.Assert.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.OperationType;
import com.zentafen.common.core.AppContext;
import com.zentafen.common.pool.ldap.config.LdapConfig;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.EnumSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPSearchResults;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.junit.Test;

public class LdapConnectionPoolTest {
	/**
	 * Writes the entries inside a GBK-declared ldap-config root to a temp file, sets that path and
	 * loads it, so the returned LdapConfig holds the parsed entries.
	 */
	static LdapConfig config(String entries) throws Exception {
		File f = File.createTempFile("ldap-config", ".xml");
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"GBK\"?><ldap-config>" + entries + "</ldap-config>").getBytes());
		LdapConfig lc = new LdapConfig();
		lc.setPath(f.getPath());
		lc.load();
		return lc;
	}

	/**
	 * Each entry points at the local directory with the admin bind DN and password, a basedn of
	 * o=z and four max connections; the name selects the pool.
	 */
	static String entry(String name, int port) {
		return "<ldap name=\"" + name + "\" server=\"127.0.0.1\" port=\"" + port + "\" basedn=\"o=z\""
				+ " userdn=\"cn=admin\" pwd=\"secret\" maxConnections=\"4\" policy=\"p\"/>";
	}

	@Test
	public void poolsPerConfigEntryAgainstDirectory() throws Exception {
		InMemoryDirectoryServerConfig sc = new InMemoryDirectoryServerConfig("o=z");
		// The schema is disabled so the minimal entries are accepted. Searches require a bind, so
		// a successful count or search shows the pooled connection bound with the configured
		// credentials.
		sc.setSchema(null);
		sc.addAdditionalBindCredentials("cn=admin", "secret");
		sc.setAuthenticationRequiredOperationTypes(EnumSet.of(OperationType.SEARCH));
		// Port 0 lets the server choose; the real port is read back after startListening.
		sc.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(sc);
		// Two person entries sit directly below ou=u,c=CN and one below c=US; the counts and DN
		// asserted below depend on this layout.
		ds.add("dn: o=z", "objectClass: organization", "o: z");
		ds.add("dn: c=CN,o=z", "objectClass: country", "c: CN");
		ds.add("dn: ou=u,c=CN,o=z", "objectClass: organizationalUnit", "ou: u");
		ds.add("dn: cn=a,ou=u,c=CN,o=z", "objectClass: person", "cn: a", "sn: a");
		ds.add("dn: cn=b,ou=u,c=CN,o=z", "objectClass: person", "cn: b", "sn: b");
		ds.add("dn: c=US,o=z", "objectClass: country", "c: US");
		ds.add("dn: cn=c,c=US,o=z", "objectClass: person", "cn: c", "sn: c");
		ds.startListening();
		int port = ds.getListenPort();
		try {
			// Two entries, so the factory is expected to hold pools ra and ca.
			LdapConfig lc = config(entry("ra", port) + entry("ca", port));
			assertEquals("p", lc.getLdapConfigEntity("ra").getPolicy());
			assertEquals(4, lc.getLdapConfigEntity("ca").getMaxConnections());
			AppContext.register(lc);
			LdapConnectionPoolFactory f = LdapConnectionPoolFactory.getInstance();
			assertNotNull(f.getPool("ca"));
			ObjectPool pool = f.getPool("ra");
			assertEquals(4, ((GenericObjectPool) pool).getMaxActive());
			LdapConnection c = (LdapConnection) pool.borrowObject();
			assertTrue(c.isAuthenticated());
			// Base names are given short rather than as full DNs. The expected count of 2 and the
			// full DN returned for cn=c show which subtrees they reach.
			assertEquals(2, c.count("ou=u", LDAPConnection.SCOPE_ONE, "(objectClass=person)", null));
			LDAPSearchResults r = c.search("C=US", LDAPConnection.SCOPE_ONE, "(cn=*)", new String[] {"cn"});
			assertEquals("cn=c,c=US,o=z", r.next().getDN());
			pool.returnObject(c);

			LdapConfig lc2 = config(entry("ext", port));
			// Passing a new config returns the existing singleton and adds a pool for ext to it.
			LdapConnectionPoolFactory f2 = LdapConnectionPoolFactory.getInstance(lc2);
			assertSame(f, f2);
			LdapConnection c2 = (LdapConnection) f.getPool("ext").borrowObject();
			assertEquals(2, c2.count("ou=u", LDAPConnection.SCOPE_ONE, "(cn=*)", null));
			f.getPool("ext").returnObject(c2);
			// Destroying ext removes it from the factory and disconnects connections already
			// returned to it.
			f.destoryPool("ext");
			assertNull(f.getPool("ext"));
			assertFalse(c2.isConnected());

			try {
				// A second object of a class already registered is refused with
				// IllegalArgumentException; forceregister replaces it.
				AppContext.register(lc2);
				fail();
			} catch (IllegalArgumentException e) {
			}
			AppContext.forceregister(lc2);
			assertSame(lc2, AppContext.find(LdapConfig.class));
			// A registration under a name is found only by that name; an unknown name gives null.
			AppContext.register("m", lc);
			assertSame(lc, AppContext.find("m", LdapConfig.class));
			assertNull(AppContext.find("n", LdapConfig.class));
		} finally {
			// The true argument also closes client connections still open to the server.
			ds.shutDown(true);
		}
	}
}
