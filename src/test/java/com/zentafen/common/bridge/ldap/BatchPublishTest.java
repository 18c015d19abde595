/*
 * Exercises the batch publish paths of ManageCertificate, which read certificates and CRLs from an
 * H2 in-memory database and write entries into the fixture's in-memory LDAP server. setUp starts
 * LDAP with a db element in the same config file, loads a one-connection DB pool from it and
 * rebuilds the schema from ca_schema.sql. Helpers insert rows holding Bouncy Castle certificates
 * and CRLs signed with one EC key. After each publish call, returned checks that the single pooled
 * connection came back with autocommit on.
 */
package com.zentafen.common.bridge.ldap;

import static org.junit.Assert.*;

import com.unboundid.ldap.sdk.Entry;
import com.zentafen.ca.dao.CertificateDAOImpl;
import com.zentafen.common.bridge.db.ConnectionPoolImpl;
import com.zentafen.common.bridge.db.DBPoolFactory;
import com.zentafen.common.dao.CertificateDAOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Base64;
import netscape.ldap.LDAPException;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BatchPublishTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open, so
	 * the pool and the test's own connection see the same data.
	 */
	static final String URL = "jdbc:h2:mem:batch;DB_CLOSE_DELAY=-1";
	LdapFixture f;
	Connection sql;
	ManageCertificate m;
	KeyPair kp;

	@Before
	public void setUp() throws Exception {
		// The db element goes inside xconf so DBPoolFactory can read it from the fixture's file; a
		// maximum of one connection makes any connection kept by a publish call show up in
		// returned.
		f = LdapFixture.start(null, 1, "<db><dbdriver>org.h2.Driver</dbdriver><dburl>" + URL + "</dburl><dbname>ca</dbname>"
				+ "<dbtype>sqlserver</dbtype><dbuser>sa</dbuser><dbpwd></dbpwd><dbmax_connection>1</dbmax_connection></db>");
		DBPoolFactory.load(f.conf.getPath());
		sql = DriverManager.getConnection(URL, "sa", "");
		// Dropping all objects first means each test starts from a freshly loaded schema with no
		// rows left by an earlier test.
		sql.createStatement().execute("drop all objects; runscript from 'classpath:/ca_schema.sql'");
		m = ManageCertificate.getInstance();
		kp = KeyPairGenerator.getInstance("EC").generateKeyPair();
	}

	@After
	public void tearDown() throws Exception {
		m.release();
		f.stop();
		DBPoolFactory.free();
		sql.close();
	}

	ContentSigner signer() throws Exception {
		return new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate());
	}

	/**
	 * Validity starts at midnight on the given date and lasts 3650 days, and the row's notbefore
	 * uses the same date, so the time filter in batchPublishUserCert2 can be tested.
	 */
	String cert(String subject, String issuer, long sn, String from) throws Exception {
		Timestamp t = Timestamp.valueOf(from + " 00:00:00");
		return Base64.getEncoder().encodeToString(new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(sn), t,
				new Timestamp(t.getTime() + 86400000L * 3650), new X500Name(subject), kp.getPublic()).build(signer()).getEncoded());
	}

	void exec(String s) throws Exception {
		sql.createStatement().execute(s);
	}

	/**
	 * A twin of -1 stores null in cert_value2 (twin_sn still gets '-1'); any other twin adds a
	 * second certificate for the same subject with that serial, which the pair pass later
	 * publishes.
	 */
	void user(long sn, String from, int status, long twin) throws Exception {
		String c = cert("C=CN,O=Z,CN=u" + sn, "CN=Sub", sn, from);
		exec("insert into entity_cert(sn, object_type_id, notbefore, status, cert_value, twin_sn, cert_value2) values('" + sn + "', 1, '"
				+ from + "', " + status + ", '" + c + "', '" + twin + "', "
				+ (twin == -1 ? "null" : "'" + cert("C=CN,O=Z,CN=u" + sn, "CN=Sub", twin, from) + "'") + ")");
	}

	/**
	 * Each CRL lists serials 7 and 8. The row's first column is the issuer CN and the last is the
	 * parent CN, which places the CRL in the cadn tree; for example Sub with father Root lands at
	 * issuerdn=Sub,cadn=Sub,cadn=Root.
	 */
	String crl(String issuer, String father) throws Exception {
		X509v2CRLBuilder b = new X509v2CRLBuilder(new X500Name("CN=" + issuer), new Timestamp(0));
		b.addCRLEntry(BigInteger.valueOf(7), new Timestamp(0), 1);
		b.addCRLEntry(BigInteger.valueOf(8), new Timestamp(0), 1);
		String v = Base64.getEncoder().encodeToString(b.build(signer()).getEncoded());
		exec("insert into crl_info values('" + issuer + "', now(), now(), 0, '" + v + "', '" + father + "')");
		return v;
	}

	String attr(String dn, String name) throws Exception {
		Entry e = f.ds.getEntry(dn + "," + LdapFixture.BASE);
		return e == null ? null : e.getAttributeValue(name);
	}

	/**
	 * With a one-connection pool, a usable count of 1 proves the publish released the connection,
	 * and autocommit being on shows the transaction was ended before release.
	 */
	void returned() throws Exception {
		ConnectionPoolImpl p = (ConnectionPoolImpl) DBPoolFactory.getConnectionPool();
		assertEquals(1, p.getNumOfUsable());
		Connection c = p.getConnection();
		assertTrue(c.getAutoCommit());
		p.freeConnection(c);
	}

	@Test
	public void failedCommitStillGivesTheConnectionBack() throws Exception {
		CertificateDAOImpl dao = new CertificateDAOImpl();
		dao.beginTran();
		// Closing the connection under the batch statement makes commitTran throw SQLException;
		// the pool must still get the connection back.
		dao.getBatchCRLCert().getStatement().getConnection().close();
		try {
			dao.commitTran();
			fail();
		} catch (SQLException e) {
		}
		returned();
	}

	@Test
	public void caCertsPublishRootAndSubCA() throws Exception {
		// Root is self-issued, so it is expected at cadn=Root with certtype 0. Sub, issued by
		// Root, goes beneath it with certtype 1, and both also get an entry under
		// ou=CACertificates that holds their serial.
		exec("insert into ca_cert(subject_cn, subject_dn, cert_value) values('Root', 'CN=Root', '" + cert("CN=Root", "CN=Root", 1, "2020-01-01")
				+ "'), ('Sub', 'CN=Sub', '" + cert("CN=Sub", "CN=Root", 2, "2020-01-01") + "')");
		m.batchPublishCACert();
		returned();
		assertEquals("0", attr("cadn=Root", "certtype"));
		assertEquals("1", attr("cn=Root,ou=CACertificates", "sn"));
		assertEquals("1", attr("cadn=Sub,cadn=Root", "certtype"));
		assertEquals("2", attr("cn=Sub,ou=CACertificates", "sn"));
	}

	@Test
	public void userCertsPublishSinglesThenPairs() throws Exception {
		// A row whose cert_value is not a certificate must not stop the batch, since the rows
		// after it are still expected to publish.
		exec("insert into entity_cert(sn, cert_value) values('0', 'not a certificate')");
		user(11, "2020-01-01", 1, -1);
		user(12, "2020-01-01", -1, -1);
		// Serial 13 has twin 14, so the single pass leaves it out and the pair pass publishes
		// entries for both serials under the same subject.
		user(13, "2020-01-01", 2, 14);
		m.batchPublishUserCert(ManageCertificate.SINGLE_CERT);
		returned();
		assertEquals("1", attr("sn=11,CN=u11,O=Z,C=CN", "status"));
		assertEquals("-1", attr("sn=12,CN=u12,O=Z,C=CN", "status"));
		assertNull(f.ds.getEntry("CN=u13,O=Z,C=CN," + LdapFixture.BASE));
		m.batchPublishUserCert(ManageCertificate.PAIR_CERT);
		returned();
		assertEquals("2", attr("sn=13,CN=u13,O=Z,C=CN", "status"));
		assertEquals("2", attr("sn=14,CN=u13,O=Z,C=CN", "status"));
	}

	@Test
	public void userCerts2PublishOnlyRowsFromTheTime() throws Exception {
		user(21, "2020-01-01", 1, -1);
		user(22, "2024-01-01", 1, -1);
		// Only rows with notbefore at or after the given time are published: 2024-01-01 qualifies,
		// and 2020-01-01 does not.
		m.batchPublishUserCert2(ManageCertificate.SINGLE_CERT, Timestamp.valueOf("2024-01-01 00:00:00"));
		returned();
		assertNull(attr("sn=21,CN=u21,O=Z,C=CN", "status"));
		assertEquals("1", attr("sn=22,CN=u22,O=Z,C=CN", "status"));
	}

	@Test
	public void crlsPublishPartThenAll() throws Exception {
		String[] v = { crl("Root", "Root"), crl("Sub", "Root"), crl("Sub2", "Root"), crl("Sub3", "Root"), crl("Sub4", "Root") };
		String[] dn = { "issuerdn=Root,cadn=Root", "issuerdn=Sub,cadn=Sub,cadn=Root", "issuerdn=Sub2,cadn=Sub2,cadn=Root",
				"issuerdn=Sub3,cadn=Sub3,cadn=Root", "issuerdn=Sub4,cadn=Sub4,cadn=Root" };
		// After batchPublishCRL(1, 2), the first two CRLs in insertion order are expected to be
		// absent and the other three present; the form with no arguments then publishes all five.
		m.batchPublishCRL(1, 2);
		returned();
		for (int i = 0; i < 5; i++)
			assertEquals(i < 2 ? null : v[i], attr(dn[i], "value"));
		m.batchPublishCRL();
		returned();
		for (int i = 0; i < 5; i++)
			assertEquals(v[i], attr(dn[i], "value"));
	}

	@Test
	public void emptyCrlIsPublished() throws Exception {
		// A CRL with no revoked entries must still be published with its value intact.
		String v = Base64.getEncoder().encodeToString(new X509v2CRLBuilder(new X500Name("CN=Root"), new Timestamp(0)).build(signer()).getEncoded());
		exec("insert into crl_info values('Root', now(), now(), 0, '" + v + "', 'Root')");
		m.batchPublishCRL();
		returned();
		assertEquals(v, attr("issuerdn=Root,cadn=Root", "value"));
	}

	@Test
	public void crlPartFailuresAreThrownAndEndTheTransaction() throws Exception {
		// With crl_info dropped the read fails with CertificateDAOException. In the second half
		// the table exists but the directory is emptied, so the LDAP write fails with
		// LDAPException. In both cases the connection must come back to the pool.
		exec("drop table crl_info");
		try {
			m.batchPublishCRL(0, 1);
			fail();
		} catch (CertificateDAOException e) {
		}
		returned();
		exec("drop all objects; runscript from 'classpath:/ca_schema.sql'");
		crl("Root", "Root");
		f.ds.clear();
		try {
			m.batchPublishCRL(0, 1);
			fail();
		} catch (LDAPException e) {
		}
		returned();
	}

	@Test
	public void aaFormsPublishFromTheAADatabase() throws Exception {
		// The three AA methods run on these rows and are expected to produce the same entry shapes
		// as the CA forms: a CA copy with serial 3, a user entry, and a CRL under cadn=AA.
		exec("insert into ca_cert(subject_cn, subject_dn, cert_value) values('AA', 'CN=AA', '" + cert("CN=AA", "CN=AA", 3, "2020-01-01") + "')");
		user(31, "2020-01-01", 1, -1);
		String v = crl("AA", "AA");
		m.batchPublishAACert();
		returned();
		m.batchPublishAttrCert(ManageCertificate.SINGLE_CERT);
		returned();
		m.batchPublishAACRL();
		returned();
		assertEquals("3", attr("cn=AA,ou=CACertificates", "sn"));
		assertEquals("1", attr("sn=31,CN=u31,O=Z,C=CN", "status"));
		assertEquals(v, attr("issuerdn=AA,cadn=AA", "value"));
	}
}
