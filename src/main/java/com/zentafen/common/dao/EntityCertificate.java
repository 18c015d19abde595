/*
 * Holds one issued certificate as a storage record: identity fields, validity window, a Base64
 * certificate body with its digest, and an optional twin certificate with its own serial, digest
 * and body. The three constructEntityCertificate factories fill a record from Base64 strings, from
 * Certificate objects or from an AttributeCertificate. Each computes the digest as Base64 of SHA-1
 * over the certificate's encoding. getCert, getAttrCert and getTwinCert go the other way and
 * decode the stored Base64 text into objects.
 */
package com.zentafen.common.dao;

import com.zentafen.security.asn1.DecodeException;
import com.zentafen.security.pki.x509.AttributeCertificate;
import com.zentafen.security.pki.x509.Certificate;
import com.zentafen.security.pki.x509.GeneralName;
import com.zentafen.common.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Timestamp;

public class EntityCertificate {
	private int entityTypeID;
	private String entityCN;
	private String entityDN;
	private String entityMiscInfo;

	private String sn; // 证书序列号
	private String issuerCN;
	private Timestamp notBefore;
	private Timestamp notAfter;
	private String certHash; // 证书摘要值
	private String certValue; // 证书内容

	/**
	 * None of the factories set the CRL group, so it stays 0 until setCrl_group is called.
	 */
	private int crl_group; // crl组号
	private String twinSN; // 证书序列号
	private String twinCertHash; // 证书摘要值
	private String twinCertValue; // 证书内容

	/**
	 * certType and isssuerSN start as 0 and a non-null empty string, and no factory sets them, so
	 * they keep these defaults unless set directly.
	 */
	private int certType = 0;
	private String isssuerSN = "";
	
	public EntityCertificate() {

	}

	public String getCertHash() {
		return certHash;
	}

	public String getCertValue() {
		return certValue;
	}

	public String getIssuerCN() {
		return issuerCN;
	}

	public Timestamp getNotAfter() {
		return notAfter;
	}

	public Timestamp getNotBefore() {
		return notBefore;
	}

	public String getSN() {
		return sn;
	}

	public void setSN(String sn) {
		this.sn = sn;
	}

	public void setNotBefore(Timestamp date) {
		this.notBefore = date;
	}

	public void setNotAfter(Timestamp date) {
		this.notAfter = date;
	}

	public void setIssuerCN(String issuer) {
		this.issuerCN = issuer;
	}

	public void setCertValue(String value) {
		this.certValue = value;
	}

	public void setCertHash(String hash) {
		this.certHash = hash;
	}

	public String getEntityCN() {
		return entityCN;
	}

	public String getEntityDN() {
		return entityDN;
	}

	public String getEntityMiscInfo() {
		return entityMiscInfo;
	}

	public void setEntityCN(String entityCN) {
		this.entityCN = entityCN;
	}

	public void setEntityDN(String entityDN) {
		this.entityDN = entityDN;
	}

	public void setEntityMiscInfo(String entityMiscInfo) {
		this.entityMiscInfo = entityMiscInfo;
	}

	/**
	 * Depends on twinCertValue alone, so setting only twinSN or twinCertHash does not make a
	 * record count as a twin.
	 */
	public boolean isTwinCert() {
		return twinCertValue != null;
	}

	public void setTwinCertHash(String twinCertHash) {
		this.twinCertHash = twinCertHash;
	}

	public void setTwinCertValue(String twinCertValue) {
		this.twinCertValue = twinCertValue;
	}

	public void setTwinSN(String twinSN) {
		this.twinSN = twinSN;
	}

	public String getTwinSN() {
		return this.twinSN;
	}

	public String getTwinCertValue() {
		return this.twinCertValue;
	}

	public String getTwinCertHash() {
		return this.twinCertHash;
	}

	public int getEntityTypeID() {
		return entityTypeID;
	}

	public void setEntityTypeID(int entityTypeID) {
		this.entityTypeID = entityTypeID;
	}

	/**
	 * Decodes certValue from Base64 into a new Certificate built with entityCN. certValue must be
	 * set, otherwise the getBytes call throws NullPointerException.
	 */
	public Certificate getCert() throws DecodeException {
		Certificate cert = new Certificate(entityCN);
		cert.decode(Base64.decode(this.certValue.getBytes()));
		return cert;
	}

	public AttributeCertificate getAttrCert() throws DecodeException {
		AttributeCertificate cert = new AttributeCertificate(entityCN);
		cert.decode(Base64.decode(this.certValue.getBytes()));
		return cert;
	}

	/**
	 * Returns null when there is no twin body, which matches isTwinCert, so callers can test
	 * either one.
	 */
	public Certificate getTwinCert() throws DecodeException {
		if (this.twinCertValue != null) {
			Certificate cert = new Certificate(entityCN);
			cert.decode(Base64.decode(this.twinCertValue.getBytes()));
			return cert;
		}
		return null;
	}

	/**
	 * Builds a record from Base64 text: strCert is required and strTwinCert may be null for a lone
	 * certificate. Any decode or digest failure propagates, so no partly filled record is
	 * returned.
	 */
	public static EntityCertificate constructEntityCertificate(int entityTypeID,
			String strCert, String strTwinCert) throws Exception {
		EntityCertificate entityCert = new EntityCertificate();
		entityCert.setEntityTypeID(entityTypeID);
		Certificate cert = new Certificate();
		cert.decode(Base64.decode(strCert.getBytes()));
		BigInteger sn = (BigInteger) cert.getSerialNumber().getValue();
		entityCert.setSN(sn.toString());
		entityCert.setIssuerCN(cert.getIssuerCommonName());
		entityCert.setEntityCN(cert.getSubjectCommonName());
		entityCert.setEntityDN(cert.getSubject().toString());
		entityCert.setNotBefore(new Timestamp(cert.getValidFromValue().getTime()));
		entityCert.setNotAfter(new Timestamp(cert.getValidToValue().getTime()));

		// The digest covers the re-encoded certificate bytes, while certValue below keeps strCert
		// exactly as it was passed in.
		byte[] certValue = cert.encode();
		MessageDigest sha1 = MessageDigest.getInstance("SHA1");
		entityCert.setCertHash(new String(Base64.encode(sha1.digest(certValue))));
		entityCert.setCertValue(strCert);

		if (strTwinCert != null) {
			Certificate twinCert = new Certificate();
			twinCert.decode(Base64.decode(strTwinCert.getBytes()));
			byte[] twinCertValue = twinCert.encode();
			BigInteger twinSN = (BigInteger) twinCert.getSerialNumber()
					.getValue();
			entityCert.setTwinSN(twinSN.toString());
			// The same MessageDigest is reused here; digest() resets it after each call, so the
			// twin hash covers only the twin's bytes.
			entityCert.setTwinCertHash(new String(Base64.encode(sha1
					.digest(twinCertValue))));
			entityCert.setTwinCertValue(strTwinCert);
		}
		return entityCert;
	}

	/**
	 * Uses the same field mapping as the string overload, but certValue is the Base64 of
	 * cert.encode(), so the stored body and its digest come from the same bytes. twinCert may be
	 * null.
	 */
	public static EntityCertificate constructEntityCertificate(int entityTypeID,
			Certificate cert, Certificate twinCert) throws Exception {
		EntityCertificate entityCert = new EntityCertificate();
		entityCert.setEntityTypeID(entityTypeID);
		BigInteger sn = (BigInteger) cert.getSerialNumber().getValue();
		entityCert.setSN(sn.toString());
		entityCert.setIssuerCN(cert.getIssuerCommonName());
		entityCert.setEntityCN(cert.getSubjectCommonName());
		entityCert.setEntityDN(cert.getSubject().toString());
		entityCert.setNotBefore(new Timestamp(cert.getValidFromValue().getTime()));
		entityCert.setNotAfter(new Timestamp(cert.getValidToValue().getTime()));

		byte[] certValue = cert.encode();
		MessageDigest sha1 = MessageDigest.getInstance("SHA1");
		entityCert.setCertHash(new String(Base64.encode(sha1.digest(certValue))));
		entityCert.setCertValue(new String(Base64.encode(certValue)));

		if (twinCert != null) {
			byte[] twinCertValue = twinCert.encode();
			BigInteger twinSN = (BigInteger) twinCert.getSerialNumber()
					.getValue();
			entityCert.setTwinSN(twinSN.toString());
			entityCert.setTwinCertHash(new String(Base64.encode(sha1
					.digest(twinCertValue))));
			entityCert.setTwinCertValue(new String(Base64
					.encode(twinCertValue)));
		}
		return entityCert;
	}

	/**
	 * Attribute certificates get no twin here. entityCN and entityDN are both set to the string
	 * form of the serial number object, so the two hold identical text.
	 */
	public static EntityCertificate constructEntityCertificate(int entityTypeID,
			AttributeCertificate cert) throws Exception {
		EntityCertificate entityCert = new EntityCertificate();
		entityCert.setEntityTypeID(entityTypeID);
		BigInteger sn = (BigInteger) cert.getSerialNumber().getValue();
		entityCert.setSN(sn.toString());
		// The issuer CN is taken from the first GeneralName in the V2Form issuer name, read as a
		// directory name; no other names in that sequence are consulted.
		GeneralName gn = (GeneralName) cert.getAttCertIssuer().getV2Form()
				.getIssuerName().getComponent(0);
		entityCert.setIssuerCN(gn.getDirectoryName().getRDNValue("CN"));
		entityCert.setEntityCN(cert.getSerialNumber().toString());
		entityCert.setEntityDN(cert.getSerialNumber().toString());
		entityCert.setNotBefore(new Timestamp(cert.getValidFromValue().getTime()));
		entityCert.setNotAfter(new Timestamp(cert.getValidToValue().getTime()));

		byte[] certValue = cert.encode();
		MessageDigest sha1 = MessageDigest.getInstance("SHA1");
		entityCert.setCertHash(new String(Base64.encode(sha1.digest(certValue))));
		entityCert.setCertValue(new String(Base64.encode(certValue)));
		return entityCert;
	}

	public int getCrl_group() {
		return crl_group;
	}

	public void setCrl_group(int crl_group) {
		this.crl_group = crl_group;
	}

	public int getCertType() {
		return certType;
	}

	public String getIsssuerSN() {
		return isssuerSN;
	}

	public void setCertType(int certType) {
		this.certType = certType;
	}

	public void setIsssuerSN(String isssuerSN) {
		this.isssuerSN = isssuerSN;
	}
}
