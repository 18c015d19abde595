/*
 * Checks the LDAP connection pool against the in-memory server: handing out and taking back
 * connections, waiting while the pool is empty, and destroying it. A second test covers
 * LDAPPoolConf and LDAPPoolFactory when the config names no server.
 */
package com.zentafen.common.bridge.ldap;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import netscape.ldap.LDAPConnection;

import org.junit.Test;

public class LDAPPoolFactoryTest {

	@Test
	public void poolGivesAndTakesBackConnections() throws Exception {
		LdapFixture f = LdapFixture.start(null, 2, null);
		try {
			LDAPConnectionPoolImpl p = LDAPPoolFactory.getConnectionPool();
			assertEquals(2, p.getNumOfUsable());
			// Once both connections are out, the getConnection call below must wait until the
			// background thread frees a after 200 ms. a was disconnected first, yet the connection
			// obtained can still read the base entry.
			final LDAPConnection a = p.getConnection();
			LDAPConnection b = p.getConnection();
			assertEquals(0, p.getNumOfUsable());
			assertNotNull(a.read(LdapFixture.BASE));
			a.disconnect();
			new Thread() {
				public void run() {
					try {
						Thread.sleep(200);
						LDAPPoolFactory.getConnectionPool().freeConnection(a);
					} catch (Exception e) {
					}
				}
			}.start();
			LDAPConnection c = p.getConnection();
			assertNotNull(c.read(LdapFixture.BASE));
			p.freeConnection(b);
			p.freeConnection(c);
			assertEquals(2, p.getNumOfUsable());
			c.disconnect();
			// destroy drops the usable count to 0 and disconnects b, which had been handed back.
			p.destroy();
			assertEquals(0, p.getNumOfUsable());
			assertFalse(b.isConnected());
		} finally {
			f.stop();
		}
	}

	@Test
	public void noServerLeavesPoolNullAndFactoryReloadsConfFile() throws Exception {
		File dir = Files.createTempDirectory("ldapconf").toFile();
		File none = new File(dir, "none.xml");
		// This config has no server or port element, so LDAPPoolConf builds no pool.
		Files.write(none.toPath(), ("<xconf><ldap><poolname>ldap</poolname><ldapbasedn>" + LdapFixture.BASE
				+ "</ldapbasedn><ldapmax_connection>1</ldapmax_connection></ldap></xconf>").getBytes());
		LDAPPoolConf conf = new LDAPPoolConf();
		conf.load(none.getPath());
		assertNull(conf.getConnectionPool());
		LdapFixture f = LdapFixture.start(null, 1, null);
		try {
			LDAPPoolFactory.free();
			// Copies a working config as certservice.xml into the directory given to
			// setLdapConfFile; loading the serverless file then yields a one-connection pool, so
			// the factory also reads that file.
			Files.copy(f.conf.toPath(), new File(dir, "certservice.xml").toPath());
			LDAPPoolFactory.setLdapConfFile(dir.getPath());
			LDAPPoolFactory.load(none.getPath());
			assertEquals(1, LDAPPoolFactory.getConnectionPool().getNumOfUsable());
		} finally {
			// Resets the factory's static conf directory to its default so later tests do not see
			// the temp directory.
			LDAPPoolFactory.setLdapConfFile("/usr/local/tomcat/webapps/CA/WEB-INF/conf");
			f.stop();
		}
	}
}
