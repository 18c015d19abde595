/*
 * Tests the single-item publish, update and delete operations of ManageCertificate against the
 * in-memory LDAP server, reading entries back to check where each object lands in the tree and
 * what attributes it carries. One EC key and signer are made once and shared. setUp starts a fresh
 * fixture with one pooled connection and gets the ManageCertificate instance, and tearDown
 * releases it before stopping the fixture. Certificates are built with Bouncy Castle and decoded
 * into the project's Certificate and AttributeCertificate types; CRLs are wrapped in CRLInfo
 * objects.
 */
package com.zentafen.common.bridge.ldap;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.AttributeCertificateHolder;
import org.bouncycastle.cert.AttributeCertificateIssuer;
import org.bouncycastle.cert.X509v2AttributeCertificateBuilder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.sdk.Entry;
import com.zentafen.common.dao.CRLInfo;
import com.zentafen.common.dao.CRLInfos;
import com.zentafen.security.pki.x509.AttributeCertificate;
import com.zentafen.security.pki.x509.Certificate;

public class ManageCertificatePublishTest {
	/**
	 * Suffix added to every DN passed to get, so tests write paths relative to the base.
	 */
	static final String B = "," + LdapFixture.BASE;
	static ContentSigner signer;
	static KeyPair kp;
	LdapFixture f;
	ManageCertificate m;

	@Before
	public void setUp() throws Exception {
		// The key pair and signer are static and built only on the first setUp, so EC key
		// generation runs once for the class.
		if (signer == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
			g.initialize(256);
			kp = g.generateKeyPair();
			signer = new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate());
		}
		start(null);
	}

	void start(String policy) throws Exception {
		f = LdapFixture.start(policy, 1, null);
		m = ManageCertificate.getInstance();
	}

	@After
	public void tearDown() throws Exception {
		m.release();
		f.stop();
	}

	/**
	 * Valid from now for one day (86400000 ms); the encoded public key is reused directly as the
	 * SubjectPublicKeyInfo.
	 */
	static Certificate cert(String subject, String issuer, long sn) throws Exception {
		Date now = new Date();
		byte[] der = new X509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(sn), now,
				new Date(now.getTime() + 86400000L), new X500Name(subject),
				org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()))
				.build(signer).getEncoded();
		Certificate c = new Certificate();
		c.decode(der);
		return c;
	}

	static String crl(String issuer, long at) throws Exception {
		return java.util.Base64.getEncoder().encodeToString(
				new X509v2CRLBuilder(new X500Name(issuer), new Date(at)).build(signer).getEncoded());
	}

	/**
	 * thisUpdate and nextUpdate are fixed. number and base go into the CRL number and base CRL
	 * number; publishCRL2 shows that a base above zero marks a delta.
	 */
	static CRLInfo info(String issuer, String father, String crl, long number, long base) {
		CRLInfo i = new CRLInfo();
		i.setIssuerCN(issuer);
		i.setFatherCN(father);
		i.setThisUpdate(new Timestamp(1000));
		i.setNextUpdate(new Timestamp(2000));
		i.setCrlvalue(crl);
		i.setCrlNumber(number);
		i.setBaseCrlNumber(base);
		return i;
	}

	Entry get(String dn) throws Exception {
		return f.ds.getEntry(dn + B);
	}

	static void assertDer(byte[] der, Entry e, String binAttr) {
		assertArrayEquals(der, e.getAttributeValueBytes(binAttr));
	}

	@Test
	public void publishUserCertificate() throws Exception {
		Certificate c = cert("C=CN,O=ZJ,OU=PKI,CN=alice,E=a@zj.cn", "C=CN,O=ZJ,CN=ZJCA", 1001);
		m.publishUserCertificate(c);
		String path = "cn=alice,ou=PKI,o=ZJ,c=CN";
		// The subject DN is published as a chain of entries from the top: country, organization,
		// unit and then common name.
		for (String dn : new String[] { "c=CN", "o=ZJ,c=CN", "ou=PKI,o=ZJ,c=CN", path })
			assertNotNull(dn, get(dn));
		// The certificate entry sits under the subject entry and is named by its decimal serial;
		// issuerdn holds only the issuer's CN, and email comes from the subject's E part.
		Entry e = get("sn=1001," + path);
		assertDer(c.encode(), e, "userCertificate;binary");
		assertEquals(java.util.Base64.getEncoder().encodeToString(c.encode()), e.getAttributeValue("value"));
		assertEquals("ZJCA", e.getAttributeValue("issuerdn"));
		assertEquals("a@zj.cn", e.getAttributeValue("email"));
		assertEquals("1", e.getAttributeValue("status"));
		m.updateStatus(c, 2);
		assertEquals("2", get("sn=1001," + path).getAttributeValue("status"));
		Certificate c2 = cert("C=CN,O=ZJ,OU=PKI,CN=alice", "C=CN,O=ZJ,CN=ZJCA", 1002);
		// Update removes the old serial's entry and adds the new one under the same subject;
		// delete then removes only the certificate entry and keeps the subject path.
		m.updateUserCertificate(c, c2);
		assertNull(get("sn=1001," + path));
		assertDer(c2.encode(), get("sn=1002," + path), "userCertificate;binary");
		m.deleteUserCertificate(c2);
		assertNull(get("sn=1002," + path));
		assertNotNull(get(path));
	}

	@Test
	public void publishUserCertificateWithPolicy() throws Exception {
		m.release();
		f.stop();
		// With the policy "C, CN", only those RDN types form the path, so the organization and
		// unit levels are skipped.
		start("C, CN");
		m.publishUserCertificate(cert("C=CN,O=ZJ,OU=PKI,CN=bob", "CN=ZJCA", 7));
		assertNotNull(get("sn=7,cn=bob,c=CN"));
		assertNull(get("o=ZJ,c=CN"));
	}

	@Test
	public void publishRootCertificate() throws Exception {
		Certificate r = cert("C=CN,O=ZJ,CN=ZJRoot", "C=CN,O=ZJ,CN=ZJRoot", 1);
		m.publishRootCertificate(r);
		// A root is written twice, as cadn=<CN> at the top and as cn=<CN> under ou=CACertificates,
		// each with the serial in sn and certtype 0.
		for (String dn : new String[] { "cadn=ZJRoot", "cn=ZJRoot,ou=CACertificates" }) {
			Entry e = get(dn);
			assertDer(r.encode(), e, "cACertificate;binary");
			assertEquals("1", e.getAttributeValue("sn"));
			assertEquals("0", e.getAttributeValue("certtype"));
		}
		Certificate r2 = cert("C=CN,O=ZJ,CN=ZJRoot", "C=CN,O=ZJ,CN=ZJRoot", 2);
		// Publishing the root again with serial 2 replaces both entries.
		m.publishRootCertificate(r2);
		assertDer(r2.encode(), get("cadn=ZJRoot"), "cACertificate;binary");
		assertEquals("2", get("cn=ZJRoot,ou=CACertificates").getAttributeValue("sn"));
		m.deleteRootCertificate(r2);
		assertNull(get("cadn=ZJRoot"));
		// updateRootCertificate still writes the replacement after the entry was deleted, here
		// back to serial 1.
		m.updateRootCertificate(r2, r);
		assertEquals("1", get("cadn=ZJRoot").getAttributeValue("sn"));
	}

	@Test
	public void publishCACertificate() throws Exception {
		Certificate ca = cert("C=CN,O=ZJ,CN=ZJCA", "C=CN,O=ZJ,CN=ZJRoot", 11);
		m.publishCACertificate(ca);
		// Publishing a sub CA creates a cadn entry with certtype 0 for its issuer, then its own
		// entry beneath with certtype 1.
		assertEquals("0", get("cadn=ZJRoot").getAttributeValue("certtype"));
		for (String dn : new String[] { "cadn=ZJCA,cadn=ZJRoot", "cn=ZJCA,ou=CACertificates" }) {
			assertDer(ca.encode(), get(dn), "cACertificate;binary");
			assertEquals("1", get(dn).getAttributeValue("certtype"));
		}
		Certificate ca2 = cert("C=CN,O=ZJ,CN=ZJCA", "C=CN,O=ZJ,CN=ZJRoot", 12);
		m.updateCACertificate(ca, ca2);
		assertDer(ca2.encode(), get("cadn=ZJCA,cadn=ZJRoot"), "cACertificate;binary");
		assertDer(ca2.encode(), get("cn=ZJCA,ou=CACertificates"), "cACertificate;binary");
		m.deleteCACertificate(ca2);
		assertNull(get("cadn=ZJCA,cadn=ZJRoot"));
		assertNull(get("cn=ZJCA,ou=CACertificates"));
		// Deleting the CA removes both of its entries but leaves its issuer's entry in place.
		assertNotNull(get("cadn=ZJRoot"));
	}

	@Test
	public void publishAttributeCertificate() throws Exception {
		Date now = new Date();
		X509v2AttributeCertificateBuilder b = new X509v2AttributeCertificateBuilder(
				new AttributeCertificateHolder(new X500Name("C=CN,O=ZJ,OU=AA,CN=carol")),
				new AttributeCertificateIssuer(new X500Name("C=CN,O=ZJ,CN=ZJAA")), BigInteger.valueOf(55), now,
				new Date(now.getTime() + 86400000L));
		b.addExtension(new ASN1ObjectIdentifier("2.5.4.15"), false, new DEROctetString("gold".getBytes()));
		AttributeCertificate ac = new AttributeCertificate();
		ac.decode(b.build(signer).getEncoded());
		// Attribute certificates go through the same method. The path comes from the holder name,
		// and issuerdn keeps the full issuer DN, unlike a user certificate.
		m.publishUserCertificate(ac);
		assertNotNull(get("cn=carol,ou=AA,o=ZJ,c=CN"));
		Entry e = get("sn=55,cn=carol,ou=AA,o=ZJ,c=CN");
		assertDer(ac.encode(), e, "userCertificate;binary");
		assertEquals("C=CN,O=ZJ,CN=ZJAA", e.getAttributeValue("issuerdn"));
		assertEquals("gold", e.getAttributeValue("businessCategory"));
		m.updateStatus(ac, 3);
		assertEquals("3", get("sn=55,cn=carol,ou=AA,o=ZJ,c=CN").getAttributeValue("status"));
	}

	@Test
	public void publishCRL() throws Exception {
		String caCrl = crl("CN=ZJCA", 1000), rootCrl = crl("CN=ZJRoot", 1000);
		CRLInfos infos = new CRLInfos();
		// A child CA and its root are published in one call: each gets a cadn entry, and each CRL
		// lands at issuerdn=<issuer> under its CA's entry with value holding the Base64 text.
		infos.setCrlInfos(Arrays.asList(new CRLInfo[] { info("ZJCA", "ZJRoot", caCrl, 0, 0),
				info("ZJRoot", "ZJRoot", rootCrl, 0, 0) }));
		m.publishCRL(infos);
		assertEquals("0", get("cadn=ZJRoot").getAttributeValue("certtype"));
		assertEquals("1", get("cadn=ZJCA,cadn=ZJRoot").getAttributeValue("certtype"));
		assertEquals("ZJRoot", get("cadn=ZJCA,cadn=ZJRoot").getAttributeValue("issuerdn"));
		assertEquals(caCrl, get("issuerdn=ZJCA,cadn=ZJCA,cadn=ZJRoot").getAttributeValue("value"));
		assertEquals(rootCrl, get("issuerdn=ZJRoot,cadn=ZJRoot").getAttributeValue("value"));
		String caCrl2 = crl("CN=ZJCA", 5000);
		// The form taking one CRLInfo replaces the stored value.
		m.publishCRL(info("ZJCA", "ZJRoot", caCrl2, 0, 0));
		assertEquals(caCrl2, get("issuerdn=ZJCA,cadn=ZJCA,cadn=ZJRoot").getAttributeValue("value"));
	}

	@Test
	public void demoTestReportsAFailedCrlPublish() throws Exception {
		// Runs a JUnit 3 test from ManageCertificateTest against an emptied directory and expects
		// it to record one failure. m is released first and fetched again afterward so tearDown
		// has an instance to release.
		m.release();
		f.ds.clear();
		junit.framework.TestResult r = new junit.framework.TestResult();
		new ManageCertificateTest("testPublishCRLCRLInfo").run(r);
		assertEquals(1, r.failureCount());
		m = ManageCertificate.getInstance();
	}

	@Test
	public void publishCRL2() throws Exception {
		String dp = "cn=crl1,ou=crls,o=ZJ,c=CN", base = crl("CN=ZJCA", 1000), base2 = crl("CN=ZJCA", 5000);
		// publishCRL2 creates the DN path of the distribution point and stores the DER in
		// certificateRevocationList;binary, the Base64 text in completeCrl and the number in
		// crlnumber.
		assertTrue(m.publishCRL2(dp, info("ZJCA", "ZJRoot", base, 5, 0)));
		for (String dn : new String[] { "c=CN", "o=ZJ,c=CN", "ou=crls,o=ZJ,c=CN" })
			assertNotNull(dn, get(dn));
		Entry e = get(dp);
		assertDer(java.util.Base64.getDecoder().decode(base), e, "certificateRevocationList;binary");
		assertEquals(base, e.getAttributeValue("completeCrl"));
		assertEquals("5", e.getAttributeValue("crlnumber"));
		assertTrue(m.publishCRL2(dp, info("ZJCA", "ZJRoot", base2, 6, 0)));
		e = get(dp);
		assertDer(java.util.Base64.getDecoder().decode(base2), e, "certificateRevocationList;binary");
		assertEquals("6", e.getAttributeValue("crlnumber"));
		String delta = crl("CN=ZJCA", 6000);
		// With base 6 the CRL is a delta: its DER goes to deltaRevocationList;binary along with
		// basecrlnumber, and the earlier full CRL stays.
		assertTrue(m.publishCRL2(dp, info("ZJCA", "ZJRoot", delta, 7, 6)));
		e = get(dp);
		assertDer(java.util.Base64.getDecoder().decode(delta), e, "deltaRevocationList;binary");
		assertEquals("6", e.getAttributeValue("basecrlnumber"));
		assertDer(java.util.Base64.getDecoder().decode(base2), e, "certificateRevocationList;binary");
		// A delta at a new distribution point is also kept as Base64 text in deltaCrl.
		assertTrue(m.publishCRL2("cn=crl2,ou=crls,o=ZJ,c=CN", info("ZJCA", "ZJRoot", delta, 8, 6)));
		assertEquals(delta, get("cn=crl2,ou=crls,o=ZJ,c=CN").getAttributeValue("deltaCrl"));
	}
}
