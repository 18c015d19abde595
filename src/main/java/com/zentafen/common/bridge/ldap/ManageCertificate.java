/*
 * Publishes X.509 and attribute certificates and CRLs into an LDAP directory, building the DN tree
 * they need as it goes. getInstance borrows one pooled connection and reads basedn and the RDN
 * policy from the pool, and release hands the connection back, so every instance must be released
 * after use. User certificates become "sn=<serial>" leaves under a branch built from the subject's
 * RDNs in policy order. CA certificates are written twice, under a "cadn=" chain and under
 * "ou=CACertificates". The batch methods read rows from a certificate DAO inside a transaction and
 * pass each one to the single-entry publish methods.
 */
package com.zentafen.common.bridge.ldap;

import com.zentafen.ca.dao.DAOFactory;
import com.zentafen.common.bridge.db.DBPoolFactory;
import com.zentafen.common.bridge.log.Log;
import com.zentafen.common.bridge.log.LogMangr;
import com.zentafen.common.dao.CRLInfo;
import com.zentafen.common.dao.CRLInfos;
import com.zentafen.common.dao.CertificateDAO;
import com.zentafen.common.dao.CertificateDAOException;
import com.zentafen.common.dao.EntityCertificate;
import com.zentafen.common.dao.TransactionDAO;
import com.zentafen.crl.util.CrlUtil;
import com.zentafen.security.asn1.EncodeException;
import com.zentafen.security.asn1.OctetString;
import com.zentafen.security.pki.x509.AttributeCertificate;
import com.zentafen.security.pki.x509.Certificate;
import com.zentafen.security.pki.x509.Extension;
import com.zentafen.security.pki.x509.Extensions;
import com.zentafen.security.pki.x509.GeneralName;
import com.zentafen.common.util.Base64;
import com.zentafen.common.util.DbToolkit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchResults;

public class ManageCertificate {

	/**
	 * The borrowed pooled connection shared by every directory call; release sets it to null, so
	 * the instance must not be used for directory work afterwards.
	 */
	private LDAPConnection ld;

	/**
	 * Suffix for every DN built here: testExists and createNodeObject take DNs relative to it,
	 * while deleteEntry, ld.add and ld.modify get full DNs with basedn already appended.
	 */
	private String basedn;

	/**
	 * the order is important,
	 * that means the tree's DN generate policy
	 */
	private String[] policy = new String[] { "C", "O", "OU", "CN" };

	public static final int SINGLE_CERT = 1;

	public static final int PAIR_CERT = 2;

	/**
	 * Private, so instances come only from getInstance, which fills in the connection, basedn and
	 * policy.
	 */
	private ManageCertificate() {
		ld = null;
	}

	/**
	 * Borrows a connection and basedn from LDAPPoolFactory's pool, and replaces the default
	 * C,O,OU,CN order when the pool defines a policy string.
	 */
	public static ManageCertificate getInstance() throws LDAPException {

		ManageCertificate manager = new ManageCertificate();

		if (LDAPPoolFactory.getConnectionPool() == null) {
			System.out
					.println("ManageCertificate==getInstance() getConnectionPool is null");
		}

		manager.ld = LDAPPoolFactory.getConnectionPool().getConnection();
		if (manager.ld == null) {
			System.out
					.println("ManageCertificate==getInstance() getConnection is null");
		}

		manager.basedn = LDAPPoolFactory.getConnectionPool().basedn;

		String lpolicy = LDAPPoolFactory.getConnectionPool().policy;

		if (lpolicy != null) {

			// Splits the pool policy on commas and trims each token, and StringTokenizer drops
			// empty tokens. Example: " O, OU ,,CN" becomes {"O","OU","CN"}, so C values are then
			// left out of user paths.
			StringTokenizer tok = new StringTokenizer(lpolicy, ",");

			Vector v = new Vector();

			while (tok.hasMoreElements()) {
				v.add(tok.nextToken().trim());
			}
			manager.policy = (String[]) v.toArray(new String[v.size()]);
		}

		return manager;
	}

	/**
	 * Replaces the RDN order used by validateUserPath and deleteUserCertificate; earlier entries
	 * end up nearer basedn in the built DN.
	 */
	public void setPolicy(String[] policy) {
		this.policy = policy;
	}

	/**
	 * Returns the connection to the pool. Call once per getInstance.
	 */
	public void release() throws LDAPException {
		LDAPPoolFactory.getConnectionPool().freeConnection(ld);
		ld = null;
	}

	/**
	 * First makes sure each policy-level node of the subject's branch exists, then writes the
	 * certificate as the "sn=<serial>" child of that branch.
	 */
	public synchronized void publishUserCertificate(Certificate cert)
			throws LDAPException {

		String dn = validateUserPath(cert);

		createUserCertificateEntry(dn, cert);

	}

	/**
	 * Sets "status" on the existing "sn=<serial>" leaf. validateUserPath runs first, so missing
	 * branch nodes are created even though the modify itself needs the leaf to exist.
	 */
	public synchronized void updateStatus(Certificate cert, int status)
			throws LDAPException {

		String dn = validateUserPath(cert);

		updateUserCertStatus(dn, cert, status);

	}

	/**
	 * Same flow for attribute certificates, whose branch comes from the holder's directory name
	 * instead of a subject.
	 */
	public synchronized void publishUserCertificate(AttributeCertificate cert)
			throws LDAPException {

		String dn = validateUserPath(cert);

		createUserCertificateEntry(dn, cert);

	}

	public synchronized void updateStatus(AttributeCertificate cert, int status)
			throws LDAPException {

		String dn = validateUserPath(cert);

		updateUserCertStatus(dn, cert, status);

	}

	/**
	 * Rebuilds the DN validateUserPath would return, but without creating anything, then removes
	 * the serial leaf and its subtree. A null certificate or subject is ignored.
	 */
	public void deleteUserCertificate(Certificate cert) throws LDAPException {

		String dn = this.basedn;

		if (cert == null || cert.getSubject() == null)
			return;

		// Each present RDN is prepended. Example with policy C,O,OU,CN, subject C=X,O=Y,CN=Z and
		// basedn B: C=X,B, then O=Y,C=X,B, OU is absent, then CN=Z,O=Y,C=X,B, and finally
		// sn=<serial> is prepended below.
		for (int i = 0; i < policy.length; i++) {
			if (cert.getSubject().getRDNValue(policy[i]) != null)
				dn = policy[i] + "="
						+ escapeDNValue(cert.getSubject().getRDNValue(policy[i])) + "," + dn;
		}

		dn = "sn=" + cert.getSerialNumber().toString() + "," + dn;

		deleteEntry(dn);

	}

	/**
	 * The old entry is deleted before the new one is published, so if publishing throws, neither
	 * is left in the directory.
	 */
	public void updateUserCertificate(Certificate old, Certificate current)
			throws LDAPException {
		deleteUserCertificate(old);
		publishUserCertificate(current);
	}

	/**
	 * Writes a self-signed certificate to two entries, cadn=<subject CN> directly under basedn and
	 * cn=<subject CN> under ou=CACertificates. Each entry is added when absent or has its
	 * attributes replaced when present.
	 */
	public synchronized void publishRootCertificate(Certificate cert)
			throws LDAPException {

		String dn = "cadn=" + cert.getSubjectCommonName() + "," + this.basedn;

		String dn2 = "cn=" + cert.getSubjectCommonName()
				+ ",ou=CACertificates ," + this.basedn;

		// The container is created before the copies, since the second entry needs it as parent.
		if (testExists("ou=CACertificates") == null) {

			LDAPAttributeSet attrSet = new LDAPAttributeSet();
			attrSet.add(new LDAPAttribute("objectclass", new String[] { "top",
					"organizationalUnit" }));
			attrSet.add(new LDAPAttribute("ou", "CACertificates"));

			ld.add(new LDAPEntry("ou=CACertificates ," + this.basedn, attrSet));
		}

		if (testExists("cadn=" + cert.getSubjectCommonName()) == null) {

			LDAPAttributeSet attrSet1 = new LDAPAttributeSet();

			attrSet1.add(new LDAPAttribute("objectclass", new String[] { "top",
					"cacertinfo", "pkiCA" }));
			// certtype 0 marks a root; publishCACertificate writes 1, user certificates 3 and
			// attribute certificates 9.
			attrSet1.add(new LDAPAttribute("certtype", "0"));
			attrSet1.add(new LDAPAttribute("issuerdn", cert
					.getIssuerCommonName()));
			// Validity bounds are stored as the decimal text of getTime().
			attrSet1.add(new LDAPAttribute("notbefore", cert.getValidFromValue()
					.getTime()
					+ ""));
			attrSet1.add(new LDAPAttribute("notafter", cert.getValidToValue()
					.getTime()
					+ ""));
			attrSet1
					.add(new LDAPAttribute("cadn", cert.getSubjectCommonName()));
			attrSet1.add(new LDAPAttribute("status", "1"));
			attrSet1.add(new LDAPAttribute("sn", cert.getSerialNumber()
					.toString()));

			// The encoded bytes go to cACertificate;binary and their Base64 text to "value". If
			// encoding fails, "value" is empty and the binary attribute is left out.
			try {
				attrSet1.add(new LDAPAttribute("cACertificate;binary", cert
						.encode()));
				attrSet1.add(new LDAPAttribute("value", new String(Base64
						.encode(cert.encode()))));
			} catch (EncodeException ex) {
				attrSet1.add(new LDAPAttribute("value", ""));
			}
			ld.add(new LDAPEntry(dn, attrSet1));
		} else {

			// Update path: certtype, cadn and status are not in this set, so a status written
			// earlier survives a republish.
			LDAPModificationSet attrSet2 = new LDAPModificationSet();

			attrSet2
					.add(LDAPModification.REPLACE, new LDAPAttribute(
							"objectclass", new String[] { "top", "cacertinfo",
									"pkiCA" }));

			attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
					"issuerdn", cert.getIssuerCommonName()));
			attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
					"notbefore", cert.getValidFromValue().getTime() + ""));
			attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
					"notafter", cert.getValidToValue().getTime() + ""));
			attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute("sn",
					cert.getSerialNumber().toString()));
			try {
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"cACertificate;binary", cert.encode()));
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"value", new String(Base64.encode(cert.encode()))));
			} catch (EncodeException ex) {
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"value", ""));
			}

			ld.modify(dn, attrSet2);
		}

		// Same add-or-replace logic for the copy kept under ou=CACertificates.
		if (testExists("cn=" + cert.getSubjectCommonName()
				+ ",ou=CACertificates") == null) {

			LDAPAttributeSet attrSet1 = new LDAPAttributeSet();

			attrSet1.add(new LDAPAttribute("objectclass", new String[] { "top",
					"cacertinfo", "pkiCA" }));
			attrSet1.add(new LDAPAttribute("certtype", "0"));
			attrSet1.add(new LDAPAttribute("issuerdn", cert
					.getIssuerCommonName()));
			attrSet1.add(new LDAPAttribute("notbefore", cert.getValidFromValue()
					.getTime()
					+ ""));
			attrSet1.add(new LDAPAttribute("notafter", cert.getValidToValue()
					.getTime()
					+ ""));
			attrSet1
					.add(new LDAPAttribute("cadn", cert.getSubjectCommonName()));
			attrSet1.add(new LDAPAttribute("status", "1"));
			attrSet1.add(new LDAPAttribute("sn", cert.getSerialNumber()
					.toString()));

			try {
				attrSet1.add(new LDAPAttribute("cACertificate;binary", cert
						.encode()));

				attrSet1.add(new LDAPAttribute("value", new String(Base64
						.encode(cert.encode()))));
			} catch (EncodeException ex) {
				attrSet1.add(new LDAPAttribute("value", ""));
			}

			ld.add(new LDAPEntry(dn2, attrSet1));
		} else {

			LDAPModificationSet attrSet2 = new LDAPModificationSet();

			attrSet2
					.add(LDAPModification.REPLACE, new LDAPAttribute(
							"objectclass", new String[] { "top", "cacertinfo",
									"pkiCA" }));

			attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
					"issuerdn", cert.getIssuerCommonName()));
			attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
					"notbefore", cert.getValidFromValue().getTime() + ""));
			attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
					"notafter", cert.getValidToValue().getTime() + ""));
			attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute("sn",
					cert.getSerialNumber().toString()));
			try {
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"cACertificate;binary", cert.encode()));
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"value", new String(Base64.encode(cert.encode()))));
			} catch (EncodeException ex) {
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"value", ""));
			}

			ld.modify(dn2, attrSet2);
		}
	}

	/**
	 * Deletes the cadn entry named by the issuer CN, together with everything nested below it,
	 * such as subordinate CA and CRL entries.
	 */
	public void deleteRootCertificate(Certificate cert) throws LDAPException {

		deleteEntry("cadn=" + cert.getIssuerCommonName() + "," + this.basedn);

	}

	/**
	 * Delete comes before publish with no undo, as in updateUserCertificate.
	 */
	public void updateRootCertificate(Certificate old, Certificate current)
			throws LDAPException {

		deleteRootCertificate(old);
		publishRootCertificate(current);

	}

	/**
	 * Publishes a CA certificate under its issuer's cadn entry, or directly under basedn when
	 * self-issued, plus a copy under ou=CACertificates. Existing entries are deleted with their
	 * subtrees and then re-added, not modified.
	 */
	public synchronized void publishCACertificate(Certificate cert)
			throws LDAPException {

		LDAPAttributeSet attrSet1 = new LDAPAttributeSet();

		// Tries "CN" and then "cn"; cn must end up non-null for the comparison below.
		String cn = cert.getSubject().getRDNValue("CN");
		if(cn == null) cn = cert.getSubject().getRDNValue("cn");
		String dn = "";
		// The comparison ignores case, so CN "root" issued by "ROOT" counts as self-issued.
		// Example: subject Sub, issuer Root gives cadn=Sub,cadn=Root.
		if (!cn.equalsIgnoreCase(cert.getIssuerCommonName())) {

			// search issuer's entry.if not exist,publish a empty entry
			if (testExists("cadn=" + cert.getIssuerCommonName()) == null)
				createEnptyCA("cadn=" + cert.getIssuerCommonName());

			dn = "cadn=" + cn + ",cadn=" + cert.getIssuerCommonName();
		} else {
			dn = "cadn=" + cn;
		}

		if (testExists("ou=CACertificates") == null) {

			LDAPAttributeSet attrSet = new LDAPAttributeSet();
			attrSet.add(new LDAPAttribute("objectclass", new String[] { "top",
					"organizationalUnit" }));
			attrSet.add(new LDAPAttribute("ou", "CACertificates"));

			ld.add(new LDAPEntry("ou=CACertificates ," + this.basedn, attrSet));
		}

		String dn2 = "cn=" + cert.getSubjectCommonName()
				+ ",ou=CACertificates";

		// Deleting the old cadn entry also removes CRL and sub-CA entries below it, which then
		// have to be published again.
		if (testExists(dn) != null)
		{
			deleteEntry(dn + "," + this.basedn);
		}

		if (testExists(dn2) != null) {
			deleteEntry(dn2 + "," + this.basedn);
		}

		// From here on both DNs are absolute.
		dn = dn + "," + this.basedn;

		dn2 = dn2 + "," + this.basedn;

		attrSet1.add(new LDAPAttribute("objectclass", new String[] { "top",
				"cacertinfo", "pkiCA" }));
		// certtype 1 marks a subordinate CA, as opposed to 0 for roots.
		attrSet1.add(new LDAPAttribute("certtype", "1"));
		attrSet1.add(new LDAPAttribute("issuerdn", cert.getIssuerCommonName()));
		attrSet1.add(new LDAPAttribute("notbefore", cert.getValidFromValue()
				.getTime()
				+ ""));
		attrSet1.add(new LDAPAttribute("notafter", cert.getValidToValue()
				.getTime()
				+ ""));
		attrSet1.add(new LDAPAttribute("cadn", cn));
		attrSet1.add(new LDAPAttribute("status", "1"));
		attrSet1.add(new LDAPAttribute("sn", cert.getSerialNumber().toString()));

		try {
			attrSet1.add(new LDAPAttribute("cACertificate;binary", cert
					.encode()));
			attrSet1.add(new LDAPAttribute("value", new String(Base64.encode(cert.encode()))));
		} catch (EncodeException ex) {
			attrSet1.add(new LDAPAttribute("value", ""));
		}

		// Both entries are added from the same attribute set, so they carry identical attributes.
		ld.add(new LDAPEntry(dn, attrSet1));

		ld.add(new LDAPEntry(dn2, attrSet1));

	}

	/**
	 * Base-scope search for shortdn under basedn. It returns the entry or null, and any
	 * LDAPException, including no-such-object, also gives null.
	 */
	private LDAPEntry testExists(String shortdn) {

		String dn = shortdn + "," + this.basedn;

		try {
			LDAPSearchResults result = ld.search(dn, LDAPConnection.SCOPE_BASE,
					null, null, false);

			if (result.hasMoreElements()) {
				return result.next();
			}

		} catch (LDAPException e) {

		}

		return null;

	}

	/**
	 * Chooses the cadn DN the same way publishCACertificate does; deleteEntry tolerates a missing
	 * entry, so either copy may already be gone.
	 */
	public void deleteCACertificate(Certificate cert) throws LDAPException {

		String cn = cert.getSubject().getRDNValue("CN");
		if(cn == null) cn = cert.getSubject().getRDNValue("cn");
		String dn = "cadn=" + cn;
		if (!cn.equalsIgnoreCase(cert.getIssuerCommonName()))
			dn = dn + ",cadn=" + cert.getIssuerCommonName();

		deleteEntry(dn + "," + this.basedn);
		deleteEntry("cn=" + cert.getSubjectCommonName() + ",ou=CACertificates," + this.basedn);

	}

	public void updateCACertificate(Certificate old, Certificate current)
			throws LDAPException {
		deleteCACertificate(old);
		publishCACertificate(current);
	}

	/**
	 * Deletes dn and every descendant, children first, because LDAP refuses to delete an entry
	 * that still has children. If the one-level search throws, for example because dn does not
	 * exist, it returns quietly. A delete failing with NO_SUCH_OBJECT is ignored, and other result
	 * codes are rethrown.
	 */
	public void deleteEntry(String dn) throws LDAPException {
		LDAPSearchResults results = null;

		try {
			results = ld.search(dn, LDAPConnection.SCOPE_ONE, null, null, false);
		} catch (LDAPException ex) {
			return;
		}
		while (results.hasMoreElements()) {
			deleteEntry(results.next().getDN());
		}
		try {
			ld.delete(dn);
		} catch (LDAPException ex) {
			if (ex.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT)
				throw ex;
		}
	}

	/**
	 * Stores one CRL as an issuerdn=<issuer CN> entry below the issuer's cadn chain and creates
	 * placeholder CA entries for missing ancestors first. Example: issuer Sub, father Root gives
	 * issuerdn=Sub,cadn=Sub,cadn=Root,<basedn>. When issuer equals father, ignoring case, it gives
	 * issuerdn=Root,cadn=Root,<basedn>.
	 */
	public synchronized void publishCRL(CRLInfo info) throws LDAPException {
		String issuerdn = "";

		String issuercn = info.getIssuerCN();
		String fathercn = info.getFatherCN();

		if (issuercn.equalsIgnoreCase(fathercn)) {
			issuerdn = "cadn=" + issuercn;
		} else {
			issuerdn = "cadn=" + issuercn + ",cadn=" + fathercn;
		}

		// search issuer's entry.if not exist,publish a empty entry
		if (testExists("cadn=" + fathercn) == null)
			createEnptyCA("cadn=" + fathercn);

		// search issuer's entry.if not exist,publish a empty entry
		if (testExists(issuerdn) == null)
			createEnptyCA(issuerdn);

		// The CRL leaf RDN is prepended to the issuer's chain.
		issuerdn = "issuerdn=" + issuercn + "," + issuerdn;

		// An older CRL entry is removed and re-added rather than modified, so none of its old
		// attributes remain.
		if (testExists(issuerdn) != null)
			deleteEntry(issuerdn + "," + this.basedn);

		issuerdn = issuerdn + "," + this.basedn;

		LDAPAttributeSet attrSet = new LDAPAttributeSet();

		attrSet.add(new LDAPAttribute("objectclass", new String[] { "top", "crl" }));

		attrSet.add(new LDAPAttribute("cn", issuercn));

		attrSet.add(new LDAPAttribute("thisupdate", info.getThisUpdate()
				.getTime()
				+ ""));

		attrSet.add(new LDAPAttribute("nextupdate", info.getNextUpdate()
				.getTime()
				+ ""));

		// The CRL text from CRLInfo is stored unchanged; only publishCRL2 also stores decoded
		// binary.
		attrSet.add(new LDAPAttribute("value", info.getCrlvalue()));

		attrSet.add(new LDAPAttribute("issuerdn", issuercn));

		ld.add(new LDAPEntry(issuerdn, attrSet));
	}

	/**
	 * Publishes a CRL to a distribution point given relative to basedn, whose first RDN must be
	 * cn=..., e.g. "cn=crl1,ou=crls,o=org". A base CRL number of 0 means a complete CRL, and
	 * anything else a delta CRL. Every exception is caught and printed, and the method returns
	 * false; true means all writes went through.
	 */
	public synchronized boolean publishCRL2(String szDPN, CRLInfo info) {
		boolean bRet = false;

		try {
			CrlUtil.LoggerPrint("szDPN: " + szDPN);
			// Everything after the first comma names the parents, e.g. "ou=crls,o=org", which
			// createCrlBaseDN makes sure exist.
			String crlBaseDN = szDPN.substring(szDPN.indexOf(",") + 1);
			createCrlBaseDN(crlBaseDN);
			// Takes the text between "cn=" and the first comma, so "cn=crl1,ou=crls,o=org" gives
			// "crl1". szDPN must contain a comma after the cn value.
			String cn = szDPN.substring(szDPN.indexOf("cn=") + 3, szDPN
					.indexOf(","));
			if (testExists(szDPN) == null) {
				szDPN = szDPN + "," + this.basedn;
				LDAPAttributeSet attrSet = new LDAPAttributeSet();
				attrSet.add(new LDAPAttribute("objectclass", new String[] {
						"top", "crldistributionPoint", "crl" }));
				attrSet.add(new LDAPAttribute("cn", cn));
				attrSet.add(new LDAPAttribute("issuerdn", info.getIssuerCN()));
				attrSet.add(new LDAPAttribute("crlnumber", new Long(info
						.getCrlNumber()).toString()));
				attrSet.add(new LDAPAttribute("basecrlnumber", new Long(info
						.getBaseCrlNumber()).toString()));
				attrSet.add(new LDAPAttribute("thisupdate", info.getThisUpdate()
						.getTime()
						+ ""));
				attrSet.add(new LDAPAttribute("nextupdate", info.getNextUpdate()
						.getTime()
						+ ""));
				// A complete CRL goes to completeCrl as text and to
				// certificateRevocationList;binary as Base64-decoded bytes. A delta uses deltaCrl
				// and deltaRevocationList;binary instead and sets "value" to a single space.
				if (info.getBaseCrlNumber() == 0) {
					attrSet.add(new LDAPAttribute("completeCrl", info
							.getCrlvalue()));
					attrSet.add(new LDAPAttribute("certificateRevocationList;binary", Base64
									.decode(info.getCrlvalue().getBytes())));
				} else {
					attrSet.add(new LDAPAttribute("value", " "));
					attrSet.add(new LDAPAttribute("deltaCrl", info.getCrlvalue()));
					attrSet.add(new LDAPAttribute("deltaRevocationList;binary", Base64
									.decode(info.getCrlvalue().getBytes())));
				}
				ld.add(new LDAPEntry(szDPN, attrSet));
			} else {
				szDPN = szDPN + "," + this.basedn;
				// The binary attribute of the matching kind is deleted in a separate modify, and
				// any failure, such as the attribute being absent, is ignored. The ADD entries
				// below then store the new bytes.
				try {
					LDAPModificationSet attrSet = new LDAPModificationSet();
					if (info.getBaseCrlNumber() == 0) {
						attrSet.add(LDAPModification.DELETE, new LDAPAttribute("certificateRevocationList;binary"));
					} else {
						attrSet.add(LDAPModification.DELETE, new LDAPAttribute("deltaRevocationList;binary"));
					}
					ld.modify(szDPN, attrSet);
				} catch (Exception e) {
				}

				// Text attributes are replaced in place, while objectclass and cn keep the values
				// from when the entry was created.
				LDAPModificationSet attrSet2 = new LDAPModificationSet();
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"crlnumber", new Long(info.getCrlNumber()).toString()));
				attrSet2.add(LDAPModification.REPLACE,
						new LDAPAttribute("basecrlnumber", new Long(info
								.getBaseCrlNumber()).toString()));
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"thisupdate", info.getThisUpdate().getTime() + ""));
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"nextupdate", info.getNextUpdate().getTime() + ""));
				attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
						"issuerdn", info.getIssuerCN()));
				if (info.getBaseCrlNumber() == 0) {
					attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
							"completeCrl", info.getCrlvalue()));
					attrSet2.add(LDAPModification.ADD, new LDAPAttribute("certificateRevocationList;binary",
									Base64.decode(info.getCrlvalue().getBytes())));
				} else {
					attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute(
							"deltaCrl", info.getCrlvalue()));
					attrSet2.add(LDAPModification.ADD, new LDAPAttribute("deltaRevocationList;binary",
									Base64.decode(info.getCrlvalue().getBytes())));
				}
				ld.modify(szDPN, attrSet2);
			}
			bRet = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Creates missing ancestors from the top down. Example: "ou=crls,o=org" is reversed to [o=org,
	 * ou=crls]. The loop first tests "o=org", then "ou=crls,o=org", and creates each missing one
	 * from the type before '=' and the value after it. Tokens are split on every comma.
	 */
	public synchronized void createCrlBaseDN(String crlBaseDN)
			throws LDAPException {
		StringTokenizer tok = new StringTokenizer(crlBaseDN, ",");
		Vector lstDN = new Vector();
		while (tok.hasMoreElements()) {
			String one = tok.nextToken();
			lstDN.insertElementAt(one, 0);
		}
		int nCount = lstDN.size();
		String actualDN = null;
		for (int i = 0; i < nCount; i++) {
			if (actualDN != null) {
				actualDN = "," + actualDN;
			} else {
				actualDN = "";
			}
			actualDN = (String) lstDN.elementAt(i) + actualDN;
			// trim acts only on the two ends of the accumulated DN.
			actualDN = actualDN.trim();
			if (testExists(actualDN) == null) {
				String tmp = (String) lstDN.elementAt(i);
				int nIndex = tmp.indexOf("=");
				String objectClass = tmp.substring(0, nIndex);
				String value = tmp.substring(nIndex + 1);
				createNodeObject(objectClass, actualDN, value);
			}
		}
	}

	/**
	 * dn is relative to basedn. Only c, o and ou get an objectclass and naming attribute; for any
	 * other type the attribute set stays empty, yet the add is still sent.
	 */
	public synchronized void createNodeObject(String objectClass, String dn, String value)
			throws LDAPException {
		objectClass = objectClass.trim();
		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		dn = dn + "," + this.basedn;
		if (objectClass.equalsIgnoreCase("c")) {
			attrSet.add(new LDAPAttribute("objectclass", new String[] { "top",
					"country" }));
			attrSet.add(new LDAPAttribute("c", value));
		} else if (objectClass.equalsIgnoreCase("o")) {
			attrSet.add(new LDAPAttribute("objectclass", new String[] { "top",
					"organization" }));
			attrSet.add(new LDAPAttribute("o", value));
		} else if (objectClass.equalsIgnoreCase("ou")) {
			attrSet.add(new LDAPAttribute("objectclass", new String[] { "top",
					"organizationalUnit" }));
			attrSet.add(new LDAPAttribute("ou", value));
		}
		ld.add(new LDAPEntry(dn, attrSet));
	}

	public synchronized void createCrlObject() throws LDAPException {
	}

	/**
	 * Publishes the CRLs in list order; the first exception stops the rest, and CRLs already
	 * written stay.
	 */
	public synchronized void publishCRL(CRLInfos infos) throws LDAPException {

		CRLInfo[] info = (CRLInfo[]) infos.getCrlInfos().toArray(
				new CRLInfo[infos.getCrlInfos().size()]);

		for (int i = 0; i < info.length; i++) {

			publishCRL(info[i]);

		}
	}

	/**
	 * shortdn is a chain such as cadn=Sub,cadn=Parent,cadn=Root;
	 * missing entries are created from the root downwards below basedn,
	 * e.g. cadn=Sub,cadn=Parent,cadn=Root,basedn
	 */
	private void createEnptyCA(String shortdn) throws LDAPException {

		StringTokenizer tok1 = new StringTokenizer(shortdn, ",");

		String dn = this.basedn;
		String issuerdn = "";
		String issuercn = null;
		String tempdn;
		// nl holds the RDNs leaf first, and the loop below walks it from the last, root-most,
		// token.
		List nl = new ArrayList();
		while (tok1.hasMoreElements()) {
			nl.add(tok1.nextToken());
		}

		// Trace for "cadn=Sub,cadn=Root": first "cadn=Root" is tested alone, and if it exists
		// issuerdn becomes "cadn=Root" and issuercn "Root". Then "cadn=Sub,cadn=Root" is tested;
		// if missing, it is created at cadn=Sub,cadn=Root,<basedn> with issuerdn Root and certtype
		// 1.
		for (int i = nl.size() - 1; i > -1; i--) {
			tempdn = (String) nl.get(i);

			StringTokenizer tok2 = new StringTokenizer(tempdn, "=");

			// RDNs whose type is not cadn are skipped, neither added to dn nor tested.
			if (tok2.nextToken().equalsIgnoreCase("cadn")) {

				String cadnvalue = tok2.nextToken();

				dn = "cadn=" + cadnvalue + "," + dn;

				if (!"".equals(issuerdn)) {
					issuerdn = tempdn + "," + issuerdn;
					tempdn = issuerdn;
				}

				// Existing entries are left untouched, and the chain found so far is kept for
				// testing the next level down.
				if ((testExists(tempdn) != null)) {
					issuerdn = tempdn;
					issuercn = cadnvalue;
				} else {

					LDAPAttributeSet attrSet = new LDAPAttributeSet();

					attrSet.add(new LDAPAttribute("objectclass", new String[] {
							"top", "cacertinfo", "pkiCA" }));

					attrSet.add(new LDAPAttribute("cadn", cadnvalue));
					// An entry created with no known parent names itself as issuer and gets
					// certtype 0; lower entries name the CN above them and get certtype 1.
					attrSet.add(new LDAPAttribute("issuerdn",
							issuercn == null ? cadnvalue : issuercn));

					attrSet.add(new LDAPAttribute("certtype",
							issuercn == null ? "0" : "1"));
					// Both validity bounds are the current time, and sn and value hold the current
					// milliseconds followed by a fixed marker text.
					attrSet.add(new LDAPAttribute("notafter", String
							.valueOf(System.currentTimeMillis())));
					attrSet.add(new LDAPAttribute("notbefore", String
							.valueOf(System.currentTimeMillis())));
					attrSet.add(new LDAPAttribute("sn", String
							.valueOf(System.currentTimeMillis())
							+ "--ramdom generated"));

					attrSet.add(new LDAPAttribute("value", String
							.valueOf(System.currentTimeMillis())
							+ "--ramdom generated"));

					ld.add(new LDAPEntry(dn, attrSet));

					issuercn = cadnvalue;

				}
			}

		}

	}

	/**
	 * Builds the user entry attributes, then deletes any entry already at sn=<serial> under dn,
	 * with its children, before adding. Republishing therefore resets status to 1.
	 */
	private void createUserCertificateEntry(String dn, Certificate cert)
			throws LDAPException {
		LDAPAttributeSet attrSet1 = new LDAPAttributeSet();

		attrSet1.add(new LDAPAttribute("objectclass", new String[] { "top",
				"usercertinfo", "pkiUser" }));
		attrSet1.add(new LDAPAttribute("certtype", "3"));
		// issuerdn holds only the issuer's CN, not the full issuer DN.
		attrSet1.add(new LDAPAttribute("issuerdn", cert.getIssuer()
				.getRDNValue("CN")));
		attrSet1.add(new LDAPAttribute("notbefore", cert.getValidFromValue()
				.getTime()
				+ ""));
		attrSet1.add(new LDAPAttribute("notafter", cert.getValidToValue()
				.getTime()
				+ ""));
		attrSet1.add(new LDAPAttribute("sn", cert.getSerialNumber().toString()));
		attrSet1.add(new LDAPAttribute("status", "" + 1));

		String mail = "";
		if (cert.getSubjectEmailAddress() != null)
			mail = cert.getSubjectEmailAddress();

		// With an address present, "mail" gets its platform-default bytes Base64-encoded and
		// "email" gets the plain text; both are omitted when there is no address.
		if (!"".equals(mail))
			attrSet1.add(new LDAPAttribute("mail", Base64.encode(mail
					.getBytes())));

		if (!"".equals(mail)) {
			attrSet1.add(new LDAPAttribute("email", mail));
		}

		dn = "sn=" + cert.getSerialNumber().toString() + "," + dn;

		try {
			attrSet1.add(new LDAPAttribute("userCertificate;binary", cert
					.encode()));

			attrSet1.add(new LDAPAttribute("value", new String(Base64.encode(cert.encode()))));
		} catch (EncodeException ex) {
			attrSet1.add(new LDAPAttribute("value", "illegal base64 code"));
		}
		// Clearing the old leaf first makes the add work when the serial is already published.
		deleteEntry(dn);
		ld.add(new LDAPEntry(dn, attrSet1));
	}

	/**
	 * dn must be the branch returned by validateUserPath; the leaf is sn=<serial> below it, and
	 * ld.modify throws if that leaf is absent.
	 */
	private void updateUserCertStatus(String dn, Certificate cert, int status)
			throws LDAPException {
		LDAPModificationSet attrSet2 = new LDAPModificationSet();
		attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute("status", ""
				+ status));
		ld.modify("sn=" + cert.getSerialNumber().toString() + "," + dn,
				attrSet2);
	}

	private void updateUserCertStatus(String dn, AttributeCertificate cert,
			int status) throws LDAPException {
		LDAPModificationSet attrSet2 = new LDAPModificationSet();
		attrSet2.add(LDAPModification.REPLACE, new LDAPAttribute("status", ""
				+ status));
		ld.modify("sn=" + cert.getSerialNumber().toString() + "," + dn,
				attrSet2);
	}

	private void createUserCertificateEntry(String dn, AttributeCertificate cert)
			throws LDAPException {
		LDAPAttributeSet attrSet1 = new LDAPAttributeSet();

		attrSet1.add(new LDAPAttribute("objectclass", new String[] { "top",
				"usercertinfo", "pkiUser" }));
		// certtype 9 marks attribute certificates. issuerdn is the string form of the v2Form
		// issuer name, not just a CN.
		attrSet1.add(new LDAPAttribute("certtype", "9"));
		attrSet1.add(new LDAPAttribute("issuerdn"
				, cert.getAttCertIssuer().getV2Form().getIssuerName().toString()));
		attrSet1.add(new LDAPAttribute("notbefore", cert.getValidFromValue()
				.getTime()
				+ ""));
		attrSet1.add(new LDAPAttribute("notafter", cert.getValidToValue()
				.getTime()
				+ ""));
		attrSet1.add(new LDAPAttribute("sn", cert.getSerialNumber().toString()));
		attrSet1.add(new LDAPAttribute("status", "" + 1));
		Extensions exts = cert.getExtensions();
		for (int i = 0; i < exts.getComponentCount(); i++) {
			Extension ext = (Extension) exts.getComponent(i);
			if (ext.getExtnID().toString().equalsIgnoreCase("2.5.4.15")) {
				try {
					OctetString os = new OctetString();
					os.decode((byte[]) ext.getExtnValue().getValue());
					attrSet1.add(new LDAPAttribute("businessCategory",
							new String((byte[]) os.getValue())));
				} catch (Exception exep) {
				}
			}
		}
		dn = "sn=" + cert.getSerialNumber().toString() + "," + dn;

		try {
			attrSet1.add(new LDAPAttribute("userCertificate;binary", cert
					.encode()));
			attrSet1.add(new LDAPAttribute("value", new String(Base64.encode(cert.encode()))));
		} catch (EncodeException ex) {

			attrSet1.add(new LDAPAttribute("value", "illegal base64 code"));
		}
		// As for public-key certificates, any old entry with this serial is removed before the
		// add.
		deleteEntry(dn);
		ld.add(new LDAPEntry(dn, attrSet1));
	}

	/**
	 * an attribute value as it stands in a DN: the characters , + " \ < > ;
	 * and a leading # are escaped with a backslash
	 */
	private static String escapeDNValue(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Example: "Smith, J" becomes "Smith\, J", and "#1" becomes "\#1" while "a#1" is
			// unchanged.
			if (",+\"\\<>;".indexOf(c) >= 0 || (i == 0 && c == '#'))
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Walks policy in order, extends dn by one RDN for each value present in the subject, and
	 * creates any node missing on the server. It returns the deepest DN, basedn itself when no
	 * policy RDN is present, or "" for a null certificate or subject.
	 */
	private String validateUserPath(Certificate cert) throws LDAPException {
		String dn = this.basedn;

		if (cert == null || cert.getSubject() == null)
			return "";
		for (int i = 0; i < policy.length; i++) {
			if (cert.getSubject().getRDNValue(policy[i]) != null) {
				dn = policy[i] + "="
						+ escapeDNValue(cert.getSubject().getRDNValue(policy[i])) + "," + dn;
				// A base search that finds nothing is turned into an exception, so "not found" and
				// search errors both take the create path.
				try {
					if (ld.search(dn, LDAPConnection.SCOPE_BASE, null, null,
							false).getCount() == 0)
						throw new LDAPException();
				} catch (LDAPException ex) {
					LDAPAttributeSet attrSet = new LDAPAttributeSet();
					// The node's naming attribute gets the raw value while the DN uses the escaped
					// one.
					attrSet.add(new LDAPAttribute(policy[i], cert.getSubject()
							.getRDNValue(policy[i])));
					String[] objectclasses;

					// Types other than O, OU, C and CN reach continue, so no node is created for
					// them even though their RDN is already part of dn.
					if (policy[i].equalsIgnoreCase("O"))
						objectclasses = new String[] { "top", "organization" };
					else if (policy[i].equalsIgnoreCase("OU"))
						objectclasses = new String[] { "top",
								"organizationalunit" };
					else if (policy[i].equalsIgnoreCase("C"))
						objectclasses = new String[] { "top", "country" };
					else if (policy[i].equalsIgnoreCase("CN")) {
						// CN nodes become person entries with a fixed sn of "1".
						objectclasses = new String[] { "top", "person",
								"organizationalperson", "inetorgperson",
								"koalcaperson" };
						attrSet.add(new LDAPAttribute("sn", "1"));

						// Non-empty L, ST, G and ALIAS values are copied onto the person entry
						// after re-reading their ISO-8859-1 bytes as GBK. If that fails, the
						// attribute gets the text "unsupportedEncoding".
						String[] otherattrs = { "L", "ST", "G", "ALIAS" };
						for (int j = 0; j < otherattrs.length; j++) {
							if (cert.getSubject().getRDNValue(otherattrs[j]) != null
									&& !"".equals(cert.getSubject().getRDNValue(
											otherattrs[j]))) {
								try {
									attrSet
											.add(new LDAPAttribute(
													otherattrs[j],
													new String(cert
															.getSubject()
															.getRDNValue(
																	otherattrs[j])
															.getBytes(
																	"ISO-8859-1"),
															"GBK")));
								} catch (Exception ex2) {
									attrSet
											.add(new LDAPAttribute(
													otherattrs[j],
													"unsupportedEncoding"));
								}
							}
						}
					} else
						continue;
					attrSet.add(new LDAPAttribute("objectclass", objectclasses));
					LDAPEntry newEntry = new LDAPEntry(dn, attrSet);
					ld.add(newEntry);
				}
			}
		}
		return dn;
	}

	/**
	 * Same walk as for public-key certificates, but over the first GeneralName of the holder's
	 * entityName, read as a directory name. It returns "" when the certificate or entityName is
	 * null.
	 */
	private String validateUserPath(AttributeCertificate cert)
			throws LDAPException {
		String dn = this.basedn;

		if (cert == null || cert.getHolder().getEntityName() == null)
			return "";
		GeneralName gn = (GeneralName) cert.getHolder().getEntityName()
				.getComponent(0);

		for (int i = 0; i < policy.length; i++) {
			if (gn.getDirectoryName().getRDNValue(policy[i]) != null) {
				String firstvalue = gn.getDirectoryName().getRDNValue(policy[i]);

				// A value with a comma after its first character is cut there, e.g. "Sales,East"
				// becomes "Sales" in the DN, while the created node's attribute keeps the full
				// value.
				if (firstvalue.indexOf(',') > 0) {
					firstvalue = firstvalue.substring(0, firstvalue
							.indexOf(','));
				}
				dn = policy[i] + "=" + escapeDNValue(firstvalue) + "," + dn;
				try {
					if (ld.search(dn, LDAPConnection.SCOPE_BASE, null, null,
							false).getCount() == 0)
						throw new LDAPException();
				} catch (LDAPException ex) {
					LDAPAttributeSet attrSet = new LDAPAttributeSet();
					attrSet.add(new LDAPAttribute(policy[i], gn
							.getDirectoryName().getRDNValue(policy[i])));
					String[] objectclasses;

					if (policy[i].equalsIgnoreCase("O"))
						objectclasses = new String[] { "top", "organization" };
					else if (policy[i].equalsIgnoreCase("OU"))
						objectclasses = new String[] { "top",
								"organizationalunit" };
					else if (policy[i].equalsIgnoreCase("C"))
						objectclasses = new String[] { "top", "country" };
					else if (policy[i].equalsIgnoreCase("CN")) {
						objectclasses = new String[] { "top", "person",
								"organizationalperson", "inetorgperson",
								"koalcaperson" };
						attrSet.add(new LDAPAttribute("sn", "1"));

						String[] otherattrs = { "L", "ST", "G", "ALIAS" };
						for (int j = 0; j < otherattrs.length; j++) {
							// Extra attributes are copied unchanged, without the GBK re-reading
							// used for public-key certificates.
							if (gn.getDirectoryName().getRDNValue(otherattrs[j]) != null) {
								try {
									attrSet.add(new LDAPAttribute(
											otherattrs[j], gn
													.getDirectoryName()
													.getRDNValue(otherattrs[j])));
								} catch (Exception ex2) {
									attrSet
											.add(new LDAPAttribute(
													otherattrs[j],
													"unsupportedEncoding"));
								}
							}
						}
					} else
						continue;
					attrSet.add(new LDAPAttribute("objectclass", objectclasses));
					LDAPEntry newEntry = new LDAPEntry(dn, attrSet);
					ld.add(newEntry);
				}
			}
		}
		return dn;
	}

	/**
	 * Uses the certificate DAO from the DAOFactory imported above.
	 */
	public void batchPublishCACert() throws Exception {
		CertificateDAO dao = DAOFactory.getDAOFactory(DBPoolFactory.DBType)
				.getCertificateDAO();
		batchPublishCACert(dao);
	}

	/**
	 * Same batch, but with the DAO from the aa package's DAOFactory.
	 */
	public void batchPublishAACert() throws Exception {
		com.zentafen.common.dao.CertificateDAO dao = com.zentafen.aa.dao.DAOFactory
				.getDAOFactory(DBPoolFactory.DBType).getCertificateDAO();
		batchPublishCACert(dao);
	}

	/**
	 * Does nothing unless the DAO is a TransactionDAO. Each row's Base64 certificate is decoded
	 * and sent to publishRootCertificate when subject equals issuer, otherwise to
	 * publishCACertificate. The first failure is logged and rethrown, entries already written
	 * remain, and the transaction is committed in finally either way.
	 */
	private void batchPublishCACert(CertificateDAO dao) throws Exception {
		Log log = LogMangr.getInstance("batch publish");
		EntityCertificate ec = null;
		int count = 0;
		if (!(dao instanceof TransactionDAO))
			return;
		TransactionDAO trans = (TransactionDAO) dao;
		trans.beginTran();
		ResultSet rs = null;
		try
		{
			rs = dao.getBatchCACert();

			while (rs.next()) {
				ec = new EntityCertificate();
				ec.setNotBefore(rs.getTimestamp("notbefore"));

				ec.setNotAfter(rs.getTimestamp("notafter"));

				ec.setCertValue(rs.getString("cert_value").trim());

				// The trimmed column text is turned into UTF-8 bytes and read back with the
				// platform default charset.
				ec.setEntityCN((new String(rs.getString("subject_cn").trim()
						.getBytes("UTF-8"))).trim());

				ec.setEntityDN((new String(rs.getString("subject_dn").trim()
						.getBytes("UTF-8"))).trim());

				Certificate cert = new Certificate();

				cert.decode(Base64.decode(ec.getCertValue().getBytes()));

				if (cert.getSubject().equals(cert.getIssuer()))
					publishRootCertificate(cert);
				else {

					publishCACertificate(cert);
				}
				// Logs the first 255 characters of the Base64 value; count starts at zero.
				log.info("getting " + count + "th CA cert, the value is:"
						+ ec.getCertValue().substring(0, 255)
						+ "..., result success");
				count++;
			}
			rs.close();
			log.info("publish all CA certs success");

		}
		catch (Exception ex)
		{
			if (ec != null) {
				log.info("getting " + count + "th CA cert, the value is:"
						+ ec.getCertValue().substring(0, 255)
						+ "..., result failure, caused by " + ex);
			}
			throw ex;
		}
		finally
		{
			DbToolkit.releaseResultset(rs);
			trans.commitTran();
		}
	}

	public void batchPublishUserCert(int cert1or2) throws Exception {
		CertificateDAO dao = DAOFactory.getDAOFactory(DBPoolFactory.DBType)
				.getCertificateDAO();
		batchPublishUserCert(cert1or2, dao);
	}

	/**
	 * tsNow is passed to the DAO query together with cert1or2.
	 */
	public void batchPublishUserCert2(int cert1or2, Timestamp tsNow) throws Exception {
		CertificateDAO dao = DAOFactory.getDAOFactory(DBPoolFactory.DBType)
				.getCertificateDAO();
		batchPublishUserCert2(cert1or2, tsNow, dao);
	}

	public void batchPublishAttrCert(int cert1or2) throws Exception {
		com.zentafen.common.dao.CertificateDAO dao = com.zentafen.aa.dao.DAOFactory
				.getDAOFactory(DBPoolFactory.DBType).getCertificateDAO();
		batchPublishUserCert(cert1or2, dao);
	}

	/**
	 * Each row holds a certificate in cert_value and, when twin_sn is not "-1", a second one in
	 * cert_value2, and both get the row's status. Publishing writes status 1, and updateStatus
	 * then applies -1 or any value above 1. Example: status 3 is written as 1 and then changed to
	 * 3, while status 0 stays 1.
	 */
	private void batchPublishUserCert(int cert1or2, CertificateDAO dao)
			throws Exception {
		Log log = LogMangr.getInstance("batch publish");
		EntityCertificate ec = null;
		int count = 0;
		if (!(dao instanceof TransactionDAO))
			return;
		TransactionDAO trans = (TransactionDAO) dao;
		trans.beginTran();
		ResultSet rs = null;
		try
		{
			rs = dao.getBatchUserCert(cert1or2);

			while (rs.next()) {
				ec = new EntityCertificate();
				int status = 1;
				ec.setCertValue(rs.getString("cert_value").trim());
				String twinsn = rs.getString("twin_sn").trim();
				ec.setEntityTypeID(rs.getInt("object_type_id"));
				if (!twinsn.equals("-1")) {
					ec.setTwinCertValue(rs.getString("cert_value2").trim());
					ec.setTwinSN(twinsn);
				}
				status = rs.getInt("status");
				Certificate cert = new Certificate();
				// A row whose certificate fails to decode is skipped without being logged or
				// counted. If only the twin fails, the first certificate is already published but
				// the row is still neither logged nor counted.
				try
				{
					cert.decode(Base64.decode(ec.getCertValue().getBytes()));
				}
				catch (Exception ex)
				{
					// skip certificates that cannot be decoded
					continue;
				}
				publishUserCertificate(cert);
				if (-1 == status || 1 < status){
					updateStatus(cert, status);
				}

				// The twin certificate goes through the same publish and status steps with the
				// same status.
				if (!twinsn.equals("-1")) {
					cert = new Certificate();
					try
					{
						cert.decode(Base64.decode(ec.getTwinCertValue()
								.getBytes()));
					}
					catch (Exception ex)
					{
						// skip certificates that cannot be decoded
						continue;
					}
					publishUserCertificate(cert);
					if (-1 == status || 1 < status)
						updateStatus(cert, status);
				}
				log.info("getting " + count + "th User cert, the value is:"
						+ ec.getCertValue().substring(0, 255)
						+ "..., result success");
				count++;
			}
			rs.close();
			log.info("publish all User certs success");
			CrlUtil.LoggerPrint("Publish cert count: " + count);
		}
		catch (Exception ex)
		{
			if (ec != null) {
				log.info("getting " + count + "th User cert, the value is:"
						+ ec.getCertValue().substring(0, 255)
						+ "..., result failure, caused by " + ex);
			}
			throw ex;
		}
		finally
		{
			DbToolkit.releaseResultset(rs);
			trans.commitTran();
		}
	}

	/**
	 * Same as batchPublishUserCert, except the rows come from getBatchUserCert2 with tsNow.
	 */
	private void batchPublishUserCert2(int cert1or2, Timestamp tsNow, CertificateDAO dao)
			throws Exception {
		Log log = LogMangr.getInstance("batch publish");
		EntityCertificate ec = null;
		int count = 0;
		if (!(dao instanceof TransactionDAO))
			return;
		TransactionDAO trans = (TransactionDAO) dao;
		trans.beginTran();
		ResultSet rs = null;
		try
		{
			rs = dao.getBatchUserCert2(cert1or2, tsNow);

			while (rs.next()) {
				ec = new EntityCertificate();
				int status = 1;
				ec.setCertValue(rs.getString("cert_value").trim());
				String twinsn = rs.getString("twin_sn").trim();
				ec.setEntityTypeID(rs.getInt("object_type_id"));
				if (!twinsn.equals("-1")) {
					ec.setTwinCertValue(rs.getString("cert_value2").trim());
					ec.setTwinSN(twinsn);
				}
				status = rs.getInt("status");
				Certificate cert = new Certificate();
				try
				{
					cert.decode(Base64.decode(ec.getCertValue().getBytes()));
				}
				catch (Exception ex)
				{
					// skip certificates that cannot be decoded
					continue;
				}
				publishUserCertificate(cert);
				if (-1 == status || 1 < status){
					updateStatus(cert, status);
				}

				if (!twinsn.equals("-1")) {
					cert = new Certificate();
					try
					{
						cert.decode(Base64.decode(ec.getTwinCertValue()
								.getBytes()));
					}
					catch (Exception ex)
					{
						// skip certificates that cannot be decoded
						continue;
					}
					publishUserCertificate(cert);
					if (-1 == status || 1 < status)
						updateStatus(cert, status);
				}
				log.info("getting " + count + "th User cert, the value is:"
						+ ec.getCertValue().substring(0, 255)
						+ "..., result success");
				count++;
			}
			rs.close();
			log.info("publish all User certs success");
			CrlUtil.LoggerPrint("Publish cert count: " + count);
		}
		catch (Exception ex)
		{
			if (ec != null) {
				log.info("getting " + count + "th User cert, the value is:"
						+ ec.getCertValue().substring(0, 255)
						+ "..., result failure, caused by " + ex);
			}
			throw ex;
		}
		finally
		{
			DbToolkit.releaseResultset(rs);
			trans.commitTran();
		}
	}

	public void batchPublishCRL() throws Exception {
		CertificateDAO dao = DAOFactory.getDAOFactory(DBPoolFactory.DBType)
				.getCertificateDAO();
		batchPublishCRL(dao);
	}

	public void batchPublishAACRL() throws Exception {
		CertificateDAO dao = com.zentafen.aa.dao.DAOFactory
				.getDAOFactory(DBPoolFactory.DBType).getCertificateDAO();
		batchPublishCRL(dao);
	}

	/**
	 * Turns each row into a CRLInfo and calls publishCRL, which files it under cadn=<issuer_dn>,
	 * within cadn=<fathercn> when the two differ. The first failure is logged and rethrown, and
	 * the transaction commits in finally.
	 */
	private void batchPublishCRL(CertificateDAO dao) throws Exception {

		Log log = LogMangr.getInstance("batch publish");
		CRLInfo crl = null;
		int count = 0;
		if (!(dao instanceof TransactionDAO))
			return;
		TransactionDAO trans = (TransactionDAO) dao;
		trans.beginTran();
		ResultSet rs = null;
		try
		{
			rs = dao.getBatchCRLCert();

			while (rs.next()) {
				crl = new CRLInfo();
				// The issuer_dn column is used as the issuer CN, i.e. as the cadn value.
				crl.setIssuerCN(rs.getString("issuer_dn").trim());
				crl.setThisUpdate(rs.getTimestamp("this_update"));
				crl.setNextUpdate(rs.getTimestamp("next_update"));
				crl.setCrlType(rs.getInt("crl_type"));
				crl.setCrlvalue(rs.getString("crl_value").trim());
				crl.setFatherCN(rs.getString("fathercn").trim());

				publishCRL(crl);
				log.info("getting " + count + "th crl, the value is:"
						+ crl.getCrlvalue().substring(0, Math.min(255, crl.getCrlvalue().length()))
						+ "..., result success");
				count++;
			}
			rs.close();
			log.info("publish all crl success");
		}
		catch (Exception ex)
		{
			if (crl != null) {
				log.info("getting " + count + "th crl, the value is:"
						+ crl.getCrlvalue().substring(0, Math.min(255, crl.getCrlvalue().length()))
						+ "..., result failure, caused by " + ex);
			}
			throw ex;
		}
		finally
		{
			DbToolkit.releaseResultset(rs);
			trans.commitTran();
		}
	}

	public void batchPublishCRL(int partIndex, int partCount) throws Exception {
		CertificateDAO dao = DAOFactory.getDAOFactory(DBPoolFactory.DBType)
				.getCertificateDAO();
		batchPublishCRL(partIndex, partCount, dao);
	}

	public void batchPublishAACRL(int partIndex, int partCount) throws Exception {
		CertificateDAO dao = com.zentafen.aa.dao.DAOFactory
				.getDAOFactory(DBPoolFactory.DBType).getCertificateDAO();
		batchPublishCRL(partIndex, partCount, dao);
	}

	/**
	 * Publishes one slice of the CRL rows. The row count comes from rs.last(), so the result set
	 * must be scrollable, and partCount must be positive. Any exception rolls the transaction back
	 * and is rethrown, with directory writes already made left in place; commit happens only after
	 * the whole slice.
	 */
	private void batchPublishCRL(int partIndex, int partCount, CertificateDAO dao) throws Exception {
		if (!(dao instanceof TransactionDAO))
			return;
		TransactionDAO trans = (TransactionDAO) dao;
		trans.beginTran();
		ResultSet rs = null;
		try
		{
			rs = dao.getBatchCRLCert();
			rs.last();
			int rows = rs.getRow();
			// publishes only rows rowfrom..rowto of the partIndex-th of partCount parts
			int rowfrom = partIndex * (rows / partCount) + 1;
			int rowto = (partIndex + 1) * (rows / partCount);
			// Slices have rows/partCount rows by integer division, and the last slice takes the
			// rest. Example: 10 rows in 3 parts gives rows 1-3, 4-6 and 7-10.
			if (partIndex == partCount - 1)
				rowto = rows;
			// Puts the cursor just before rowfrom, so the first next() lands on it; absolute(0)
			// means before the first row.
			rs.absolute(rowfrom - 1);
			while (rs.next() && rowfrom <= rowto) {
				CRLInfo crl = new CRLInfo();
				crl.setIssuerCN(rs.getString("issuer_dn").trim());
				crl.setThisUpdate(rs.getTimestamp("this_update"));
				crl.setNextUpdate(rs.getTimestamp("next_update"));
				crl.setCrlType(rs.getInt("crl_type"));
				crl.setCrlvalue(rs.getString("crl_value").trim());
				crl.setFatherCN(rs.getString("fathercn").trim());
				publishCRL(crl);
				rowfrom++;
			}
			rs.close();
			trans.commitTran();
		}
		catch (CertificateDAOException ex)
		{
			trans.rollbackTran();
			throw ex;
		}
		catch (SQLException ex)
		{
			trans.rollbackTran();
			throw ex;
		}
		catch (Exception ex)
		{
			trans.rollbackTran();
			throw ex;
		}
		finally
		{
			DbToolkit.releaseResultset(rs);
		}
	}

}
