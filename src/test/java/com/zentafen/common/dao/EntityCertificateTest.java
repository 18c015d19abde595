/*
 * Verifies that EntityCertificate.constructEntityCertificate pulls the serial, issuer and subject
 * names, validity, SHA-1 hash and Base64 value out of X.509 certificates and attribute
 * certificates. X.509 input is given either as Base64 strings or as decoded Certificate objects,
 * optionally with a twin certificate. Expected values come from the JDK's own certificate parser,
 * or from certificates built here with Bouncy Castle from known fields, so each field is checked
 * against a separate source.
 */
package com.zentafen.common.dao;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import com.zentafen.common.certutil.PKIMsgTest;
import com.zentafen.security.pki.x509.AttributeCertificate;
import com.zentafen.security.pki.x509.Certificate;

public class EntityCertificateTest {

	/**
	 * A fixed Base64 DER certificate. The first test derives most expected fields by parsing it
	 * with CertificateFactory rather than writing them out.
	 */
	static final String ROOT = "MIICdTCCAd6gAwIBAgIMFO6DYMZsUanI380LMA0GCSqGSIb3DQEBBQUAMEQxDTALBgNVBAYeBABDAE4xDTALBgNVBAseBABaAEoxDTALBgNVBAoeBABaAEoxFTATBgNVBAMeDABaAEoAUgBvAG8AdDAeFw0wMzAzMTIxMDMyNTJaFw0xMzAzMDkxMDMyNTJaMEQxDTALBgNVBAYeBABDAE4xDTALBgNVBAseBABaAEoxDTALBgNVBAoeBABaAEoxFTATBgNVBAMeDABaAEoAUgBvAG8AdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEArF+PPjP5Fi/oZFsTXCdJIk7Jwhir4IT5KD1BoC/nq7OF0dNxdqOc4ycS4oxlScRWjoF99MDFhoWmhbB8HQgf5tNUScUrmfdO7NbEf6pltqQaZ8iVTqqmx9yWYysdnbFEAhkC4CeIf/8HJg6qtP+TcJibDHcMefUzC/UuT98rGSMCAwEAAaNsMGowDgYDVR0PAQEABAQDAgCGMA8GA1UdEwEBAAQFMAMBAf8wRwYDVR0fAQEABD0wOzA5oDegNaQzMDExDjAMBgNVBAMTBWNybHMxMQ8wDQYDVQQKEwZaSlJvb3QxDjAMBgNVBAoTBVpISkNBMA0GCSqGSIb3DQEBBQUAA4GBAH+tiTjBslLVpDtIxDCxIvP40RiB51CgWE3UjQCUEivmF5pLX8XM8Ru6S7+h+tp6v7MJk9Z96jA/kD9P3tUlkK0Zl3c9qBFykZRv8krOEf1GuBwZ/LJ10g/oqguNvcx5MW+tCUNveB9DNNS3yotl2PQhcPf0QqRQRmdEAqDUNuUp";

	/**
	 * Returns the Base64 of the SHA-1 digest over the DER bytes, the same form that getCertHash
	 * and getTwinCertHash are compared against.
	 */
	static String sha1(byte[] der) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(der));
	}

	/**
	 * Parses the principal's string name with LdapName and returns the value of the first CN found
	 * in getRdns order, or null when there is no CN.
	 */
	static String cn(javax.security.auth.x500.X500Principal p) throws Exception {
		for (Rdn r : new LdapName(p.getName()).getRdns())
			if (r.getType().equals("CN"))
				return (String) r.getValue();
		return null;
	}

	/**
	 * Builds a version 1 certificate for a fresh 256-bit EC key pair, signed with SHA256withECDSA
	 * by that same key. It has a fixed issuer, the given serial and subject, and validity bounds
	 * of fixed millisecond values, and it returns the DER encoding.
	 */
	static byte[] cert(long serial, String subject) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(256);
		java.security.KeyPair kp = g.generateKeyPair();
		return new X509v1CertificateBuilder(new X500Name("C=CN,O=ACME,CN=TestCA"), BigInteger.valueOf(serial),
				new Date(1600000000000L), new Date(1900000000000L), new X500Name(subject),
				SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()))
				.build(new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate())).getEncoded();
	}

	@Test
	public void base64CertificateGivesItsRealValues() throws Exception {
		byte[] der = Base64.getDecoder().decode(ROOT);
		X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
		// Entity type 1 with a null twin, so isTwinCert must be false and the twin getters must
		// return null.
		EntityCertificate ec = EntityCertificate.constructEntityCertificate(1, ROOT, null);
		assertEquals(1, ec.getEntityTypeID());
		assertEquals(x.getSerialNumber().toString(), ec.getSN());
		assertEquals(cn(x.getIssuerX500Principal()), ec.getIssuerCN());
		assertEquals(cn(x.getSubjectX500Principal()), ec.getEntityCN());
		// The DN is compared as a literal string because it depends on how EntityCertificate
		// formats names, which the JDK principal does not reproduce.
		assertEquals("C=CN,OU=ZJ,O=ZJ,CN=ZJRoot", ec.getEntityDN());
		assertEquals(x.getNotBefore().getTime(), ec.getNotBefore().getTime());
		assertEquals(x.getNotAfter().getTime(), ec.getNotAfter().getTime());
		assertEquals(sha1(der), ec.getCertHash());
		assertEquals(ROOT, ec.getCertValue());
		// Re-encoding the held Certificate must give the original DER byte for byte.
		assertArrayEquals(der, ec.getCert().encode());
		assertFalse(ec.isTwinCert());
		assertNull(ec.getTwinSN());
		assertNull(ec.getTwinCert());
	}

	@Test
	public void twinAndCertificateObjects() throws Exception {
		byte[] der = cert(1001, "C=CN,O=ACME,CN=alice");
		// Same subject as the main certificate but a different serial and its own key pair, so the
		// twin fields can be told apart from the main ones.
		byte[] twin = cert(1002, "C=CN,O=ACME,CN=alice");
		String b64 = Base64.getEncoder().encodeToString(der);
		String twin64 = Base64.getEncoder().encodeToString(twin);
		Certificate c = new Certificate();
		c.decode(der);
		Certificate t = new Certificate();
		t.decode(twin);
		// The Base64-string path and the decoded-object path must yield identical fields; the loop
		// below checks both.
		EntityCertificate[] all = { EntityCertificate.constructEntityCertificate(2, b64, twin64),
				EntityCertificate.constructEntityCertificate(2, c, t) };
		for (int i = 0; i < all.length; i++) {
			EntityCertificate ec = all[i];
			assertEquals("1001", ec.getSN());
			assertEquals("TestCA", ec.getIssuerCN());
			assertEquals("alice", ec.getEntityCN());
			assertEquals("C=CN,O=ACME,CN=alice", ec.getEntityDN());
			// The validity bounds equal the millisecond values passed to the builder in cert.
			assertEquals(1600000000000L, ec.getNotBefore().getTime());
			assertEquals(1900000000000L, ec.getNotAfter().getTime());
			assertEquals(sha1(der), ec.getCertHash());
			assertEquals(b64, ec.getCertValue());
			assertTrue(ec.isTwinCert());
			assertEquals("1002", ec.getTwinSN());
			assertEquals(sha1(twin), ec.getTwinCertHash());
			assertEquals(twin64, ec.getTwinCertValue());
			assertArrayEquals(twin, ec.getTwinCert().encode());
		}
		// The object form with a null twin still produces the Base64 value of the main
		// certificate.
		EntityCertificate single = EntityCertificate.constructEntityCertificate(2, c, null);
		assertEquals(b64, single.getCertValue());
		assertNull(single.getTwinCert());
	}

	@Test
	public void attributeCertificate() throws Exception {
		// The assertions below expect notAfter to be exactly 86,400,000 ms (one day) after the
		// given start time of 1700000000000.
		byte[] der = PKIMsgTest.attrCert(77, "CN=AA,O=ACME", 1700000000000L);
		AttributeCertificate ac = new AttributeCertificate();
		ac.decode(der);
		EntityCertificate ec = EntityCertificate.constructEntityCertificate(3, ac);
		assertEquals("77", ec.getSN());
		assertEquals("AA", ec.getIssuerCN());
		// For an attribute certificate, the entity CN and DN both come back as the serial number
		// string "77", not as a name.
		assertEquals("77", ec.getEntityCN());
		assertEquals("77", ec.getEntityDN());
		assertEquals(1700000000000L, ec.getNotBefore().getTime());
		assertEquals(1700086400000L, ec.getNotAfter().getTime());
		assertEquals(sha1(der), ec.getCertHash());
		assertEquals(Base64.getEncoder().encodeToString(der), ec.getCertValue());
		assertArrayEquals(der, ec.getAttrCert().encode());
	}
}
