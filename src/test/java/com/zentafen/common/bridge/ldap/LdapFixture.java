/*
 * Starts an in-memory LDAP server on a random loopback port, seeds it from ldap-base.ldif, writes
 * a temp certservice.xml describing it and loads LDAPPoolFactory from that file; stop undoes these
 * steps in reverse. The factory is static, so each start needs a matching stop before the next
 * start.
 */
package com.zentafen.common.bridge.ldap;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

/** In-memory LDAP server on 127.0.0.1 and a certservice.xml pointing LDAPPoolFactory at it. */
public class LdapFixture {
	public static final String BASE = "dc=zentafen,dc=com";
	public InMemoryDirectoryServer ds;
	public File conf;

	/** xml: extra elements inside xconf (db, hisdb...); policy: capolicy or null */
	public static LdapFixture start(String policy, int maxConn, String xml) throws Exception {
		LdapFixture f = new LdapFixture();
		InMemoryDirectoryServerConfig sc = new InMemoryDirectoryServerConfig(BASE);
		// Schema checking is turned off so entries using the application's attribute names can be
		// added without defining them.
		sc.setSchema(null);
		sc.addAdditionalBindCredentials("cn=Manager", "secret");
		// Port 0 lets the server choose a free port, which getListenPort later reads back into the
		// config.
		sc.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		f.ds = new InMemoryDirectoryServer(sc);
		// The true flag clears any existing data before the base entries are imported.
		f.ds.importFromLDIF(true, new LDIFReader(LdapFixture.class.getResourceAsStream("/ldap-base.ldif")));
		f.ds.startListening();
		f.conf = File.createTempFile("certservice", ".xml");
		Files.write(f.conf.toPath(), ("<?xml version=\"1.0\" encoding=\"GBK\"?><xconf><ldap><poolname>ldap</poolname>"
				+ "<ldapserver>127.0.0.1</ldapserver><ldapport>" + f.ds.getListenPort() + "</ldapport><ldapbasedn>" + BASE
				+ "</ldapbasedn><ldapuserdn>cn=Manager</ldapuserdn><ldappwd>secret</ldappwd><ldapmax_connection>" + maxConn
				+ "</ldapmax_connection>" + (policy == null ? "" : "<capolicy>" + policy + "</capolicy>") + "</ldap>"
				+ (xml == null ? "" : xml) + "</xconf>").getBytes());
		LDAPPoolFactory.load(f.conf.getPath());
		return f;
	}

	public void stop() {
		// Frees the pool, then shuts the server down and closes its client connections (the true
		// flag), then deletes the temp file.
		LDAPPoolFactory.free();
		ds.shutDown(true);
		conf.delete();
	}
}
