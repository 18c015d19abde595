/*
 * Builds and reads CMP messages for attribute certificates. The first test fills a MsgInfo, has
 * ConstructPKIMsg build an attribute certificate request, and walks the header, body and template
 * to check each value. The second builds a response message holding two Bouncy Castle attribute
 * certificates and reads one back through ParsePKIMsg.
 */
package com.zentafen.common.certutil;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.AttributeCertificateHolder;
import org.bouncycastle.cert.AttributeCertificateIssuer;
import org.bouncycastle.cert.X509v2AttributeCertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import com.zentafen.security.pki.acrmf.AttrCertReqMsg;
import com.zentafen.security.pki.acrmf.AttrCertTemplate;
import com.zentafen.security.pki.acrmf.AttrCertRequest;
import com.zentafen.security.pki.cmp.PKIHeader;
import com.zentafen.security.pki.cmp.PKIMessage;
import com.zentafen.security.pki.custom.Identifiers;
import com.zentafen.security.pki.custom.aa.AttrCertResponse;
import com.zentafen.security.pki.x509.*;

public class PKIMsgTest {

	/**
	 * A fresh 256-bit EC key on each call, used only to sign the test certificates.
	 */
	static PrivateKey key() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(256);
		return g.generateKeyPair().getPrivate();
	}

	/** A DER attribute certificate made by Bouncy Castle, validity in whole seconds. */
	public static byte[] attrCert(long serial, String issuer, long from) throws Exception {
		// The holder is fixed, and validity runs one day from the given millisecond time.
		return new X509v2AttributeCertificateBuilder(new AttributeCertificateHolder(new X500Name("CN=holder,O=ACME")),
				new AttributeCertificateIssuer(new X500Name(issuer)), BigInteger.valueOf(serial), new Date(from),
				new Date(from + 86400000L)).build(new JcaContentSignerBuilder("SHA256withECDSA").build(key())).getEncoded();
	}

	/**
	 * Casts a sequence component to GeneralName and returns its directory name as text.
	 */
	static String dn(Object generalName) {
		return ((GeneralName) generalName).getDirectoryName().toString();
	}

	@Test
	public void attrCertReqMsg() throws Exception {
		MsgInfo info = new MsgInfo();
		info.setEntityID(7);
		info.setRecipientCN("AA1");
		info.setSenderCN("RA1");
		info.setIssuerDN("CN=AA1,O=X,C=CN");
		info.setAttrCertUserAttr("CN=u,OU=role,C=CN");
		info.setAttrCertHolderDN("CN=bob,O=X,C=CN");
		info.setAttrCertHolderIssuerDN("CN=CA1,O=X,C=CN");
		info.setAttrCertHolderIssuerSerial("6478044956689762824371555595");
		ConstructPKIMsg c = new ConstructPKIMsg();
		c.setCertinfo(info);
		PKIMessage msg = c.consAttrCertReqMsg();
		PKIHeader h = msg.getHeader();
		assertEquals(BigInteger.ONE, h.getPvno().getValue());
		// The recipient must have its directory-name alternative set as the actual choice, and the
		// body must carry the acr alternative.
		assertSame(h.getRecipient().getDirectoryName(), h.getRecipient().getActual());
		assertEquals("AA1", h.getRecipient().getDirectoryName().getRDNValue("CN"));
		assertEquals("RA1", h.getSender().getDirectoryName().getRDNValue("CN"));
		assertSame(msg.getBody().getAcr(), msg.getBody().getActual());
		AttrCertRequest req = ((AttrCertReqMsg) msg.getBody().getAcr().getComponent(0)).getCertReq();
		// The first control is the entity type attribute, whose value is the entity ID as decimal
		// text.
		Attribute at = (Attribute) req.getControls().getComponent(0);
		assertEquals(Identifiers.id_regCtrl_entityType.getValue(), at.getType().getValue());
		assertEquals("7", ((AttributeValue) at.getValues().getComponent(0)).getValue());
		assertEquals(BigInteger.ONE, req.getCertReqId().getValue());
		AttrCertTemplate t = req.getCertTemplate();
		assertEquals("CN=u,OU=role,C=CN", t.getAttribute().toString());
		// The holder points to its base certificate by issuer DN and serial, parsed from the
		// decimal string; the holder's own DN is in entityName.
		IssuerSerial is = t.getHolder().getBaseCertificateID();
		assertEquals("CN=CA1,O=X,C=CN", dn(is.getIssuer().getComponent(0)));
		assertEquals(new BigInteger("6478044956689762824371555595"), is.getSerial().getValue());
		assertEquals("CN=bob,O=X,C=CN", dn(t.getHolder().getEntityName().getComponent(0)));
		assertSame(t.getIssuer().getV2Form(), t.getIssuer().getActual());
		assertEquals("CN=AA1,O=X,C=CN", dn(t.getIssuer().getV2Form().getIssuerName().getComponent(0)));
		// With no business catalog set, the template has no extensions.
		assertEquals(0, t.getExtensions().getComponentCount());

		// Setting a catalog adds one non-critical extension under this OID whose value is an OCTET
		// STRING of the catalog's bytes.
		info.setBusinessCatlog("catalog-9");
		t = ((AttrCertReqMsg) c.consAttrCertReqMsg().getBody().getAcr().getComponent(0)).getCertReq().getCertTemplate();
		assertEquals(1, t.getExtensions().getComponentCount());
		Extension ext = (Extension) t.getExtensions().getComponent(0);
		assertEquals("2.5.4.1974.1.13", ext.getExtnID().getValue());
		assertEquals(Boolean.FALSE, ext.getCritical().getValue());
		assertArrayEquals("catalog-9".getBytes(), ASN1OctetString.getInstance(ext.getExtnValue().getValue()).getOctets());

		// The serial is parsed as decimal, so hex letters make consAttrCertReqMsg throw
		// NumberFormatException.
		info.setAttrCertHolderIssuerSerial("12ab");
		try {
			c.consAttrCertReqMsg();
			fail();
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void attrCertFromPKIResult() throws Exception {
		PKIMessage msg = new PKIMessage("msg");
		// The body's actual choice is set to acp so the parser takes the response path.
		msg.getBody().setActual(msg.getBody().getAcp());
		byte[] der = attrCert(42, "CN=AA,O=ACME", 1700000000000L);
		for (int i = 0; i < 2; i++) {
			AttrCertResponse r = new AttrCertResponse();
			r.getCertificate().decode(i == 0 ? der : attrCert(43, "CN=AA,O=ACME", 1700000000000L));
			msg.getBody().getAcp().getResponse().addComponent(r);
		}
		AttributeCertificate first = ((AttrCertResponse) msg.getBody().getAcp().getResponse().getComponent(0)).getCertificate();
		// The result is expected to be the first response's certificate, as a distinct object with
		// the same serial and DER encoding.
		AttributeCertificate got = ParsePKIMsg.getAttrCertificateFromPKIResult(msg);
		assertNotSame(first, got);
		assertEquals(BigInteger.valueOf(42), got.getSerialNumber().getValue());
		assertTrue(Arrays.equals(der, got.encode()));
	}
}
