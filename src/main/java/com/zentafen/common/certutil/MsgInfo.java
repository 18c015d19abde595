package com.zentafen.common.certutil;

/**
 * Every field except businessCatlog starts with a sample value. Setters overwrite it without
 * checks and accept null.
 */
public class MsgInfo {

	/**
	 * The field name differs from the setter's parameter only by case, so setEntityID can assign
	 * it without "this".
	 */
	private int EntityID = 3;

	/**
	 * Sender and recipient start with the same CN but are set independently.
	 */
	private String recipientCN = "ACME";

	private String senderCN = "ACME";

	/**
	 * This issuer DN is separate from attrCertHolderIssuerDN below. Their defaults differ (NewAA
	 * vs NewCA), so set each one explicitly.
	 */
	private String issuerDN = "CN=NewAA,OU=PKI,O=ACME,C=CN";

	private String SubjectDN = "CN=test11,OU=PKI,O=ACME,C=CN";

	/**
	 * The user attribute and holder DN share the same default DN. Changing one does not change the
	 * other.
	 */
	private String attrCertUserAttr = "CN=test,O=kk,OU=kk,C=cn";

	private String attrCertHolderDN = "CN=test,O=kk,OU=kk,C=cn";

	private String attrCertHolderIssuerDN = "CN=NewCA,OU=PKI,O=ACME,C=CN";

	/**
	 * The serial is kept as a string, so no numeric range or leading-zero handling applies here.
	 */
	private String attrCertHolderIssuerSerial = "123456";
	
	
	/**
	 * This is the only field without a default, so getBusinessCatlog returns null until it is set.
	 */
	private String businessCatlog = null;

	
	/**
	 * @return the entityID
	 */
	public int getEntityID() {
		return EntityID;
	}

	/**
	 * @return the issuerDN
	 */
	public String getIssuerDN() {
		return issuerDN;
	}

	/**
	 * @return the recipient
	 */
	public String getRecipientCN() {
		return recipientCN;
	}

	/**
	 * @return the sender
	 */
	public String getSenderCN() {
		return senderCN;
	}

	/**
	 * @return the subjectDN
	 */
	public String getSubjectDN() {
		return SubjectDN;
	}

	/**
	 * @param entityID
	 *            the entityID to set
	 */
	public void setEntityID(int entityID) {
		EntityID = entityID;
	}

	/**
	 * @param issuerDN
	 *            the issuerDN to set
	 */
	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	/**
	 * @param recipient
	 *            the recipient to set
	 */
	public void setRecipientCN(String recipient) {
		this.recipientCN = recipient;
	}

	/**
	 * @param sender
	 *            the sender to set
	 */
	public void setSenderCN(String sender) {
		this.senderCN = sender;
	}

	/**
	 * @param subjectDN
	 *            the subjectDN to set
	 */
	public void setSubjectDN(String subjectDN) {
		SubjectDN = subjectDN;
	}

	/**
	 * @return the attrCertHolderDN
	 */
	public String getAttrCertHolderDN() {
		return attrCertHolderDN;
	}

	/**
	 * @return the attrCertHolderIssuerDN
	 */
	public String getAttrCertHolderIssuerDN() {
		return attrCertHolderIssuerDN;
	}

	/**
	 * @return the attrCertHolderIssuerSerial
	 */
	public String getAttrCertHolderIssuerSerial() {
		return attrCertHolderIssuerSerial;
	}

	/**
	 * @return the attrCertUserAttr
	 */
	public String getAttrCertUserAttr() {
		return attrCertUserAttr;
	}

	/**
	 * @param attrCertHolderDN
	 *            the attrCertHolderDN to set
	 */
	public void setAttrCertHolderDN(String attrCertHolderDN) {
		this.attrCertHolderDN = attrCertHolderDN;
	}

	/**
	 * @param attrCertHolderIssuerDN
	 *            the attrCertHolderIssuerDN to set
	 */
	public void setAttrCertHolderIssuerDN(String attrCertHolderIssuerDN) {
		this.attrCertHolderIssuerDN = attrCertHolderIssuerDN;
	}

	/**
	 * @param attrCertHolderIssuerSerial
	 *            the attrCertHolderIssuerSerial to set
	 */
	public void setAttrCertHolderIssuerSerial(String attrCertHolderIssuerSerial) {
		this.attrCertHolderIssuerSerial = attrCertHolderIssuerSerial;
	}

	/**
	 * @param attrCertUserAttr
	 *            the attrCertUserAttr to set
	 */
	public void setAttrCertUserAttr(String attrCertUserAttr) {
		this.attrCertUserAttr = attrCertUserAttr;
	}

	/**
	 * @return the businessCatlog
	 */
	public String getBusinessCatlog() {
		return businessCatlog;
	}

	/**
	 * @param businessCatlog 要设置的 businessCatlog
	 */
	public void setBusinessCatlog(String businessCatlog) {
		this.businessCatlog = businessCatlog;
	}
}
