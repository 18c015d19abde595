/*
 * Builds a PKIMessage carrying one attribute certificate request, filling every field from the
 * MsgInfo in certinfo. consAttrCertReqMsg copies in the header from conPKIHeader, then assembles
 * the entity-type control, request ID, attributes, holder, issuer and an optional extension, and
 * adds the request to the body. Both builders read certinfo only when called, so call setCertinfo
 * first to use non-default values.
 */
package com.zentafen.common.certutil;

import com.zentafen.security.asn1.OctetString;
import com.zentafen.security.pki.acrmf.AttrCertReqMsg;
import com.zentafen.security.pki.acrmf.Attributes;
import com.zentafen.security.pki.cmp.PKIHeader;
import com.zentafen.security.pki.cmp.PKIMessage;
import com.zentafen.security.pki.custom.Identifiers;
import com.zentafen.security.pki.x509.AttCertIssuer;
import com.zentafen.security.pki.x509.Attribute;
import com.zentafen.security.pki.x509.AttributeValue;
import com.zentafen.security.pki.x509.Extension;
import com.zentafen.security.pki.x509.GeneralName;
import com.zentafen.security.pki.x509.Holder;
import com.zentafen.security.pki.x509.IssuerSerial;

import java.math.BigInteger;

public class ConstructPKIMsg {
	/**
	 * Starts as a MsgInfo with built-in defaults, so the builders work without setCertinfo;
	 * setting it to null makes both builders throw NullPointerException.
	 */
	private MsgInfo certinfo = new MsgInfo();

	/**
	 * 构造PKIHeader
	 * 
	 * @return
	 */
	public PKIHeader conPKIHeader() {
		PKIHeader header = new PKIHeader("header");
		header.getPvno().setValue(BigInteger.valueOf(1));
		
		/*设置接收方通用名*/
		header.getRecipient().setActual(header.getRecipient().getDirectoryName());
		// Each name becomes a directory name holding one CN taken from certinfo, e.g. the default
		// "ACME" for both recipient and sender.
		header.getRecipient().getDirectoryName().addRDN("CN",certinfo.getRecipientCN());	
		/*设置发送方通用名*/
		header.getSender().setActual(header.getSender().getDirectoryName());
		header.getSender().getDirectoryName().addRDN("CN",certinfo.getSenderCN());	
		return header;
	}
 
	/**
	 * 构造AttrCertReqMsg
	 * 
	 * @return
	 * @throws Exception
	 */
	public PKIMessage consAttrCertReqMsg() throws Exception {

		PKIMessage msg = new PKIMessage("msg");
		// The header is built fresh here, so it reflects certinfo as it stands at this call.
		msg.getHeader().copy(conPKIHeader());
		msg.getBody().setActual(msg.getBody().getAcr());

		/*构造AttrCertReqMsg*/
		AttrCertReqMsg attrCertReqMsg = new AttrCertReqMsg();
		
		/* 增加实体类型属性 */
		Attribute at = new Attribute("entity id");
		at.getType().copy(Identifiers.id_regCtrl_entityType);
		AttributeValue atv = new AttributeValue("AttributeValue");
		atv.setActual(atv.getPrintableString());
		// The StringBuffer turns the int entity ID into decimal text, e.g. the default 3 becomes
		// "3", stored as a PrintableString.
		atv.setValue(new StringBuffer().append(certinfo.getEntityID())
				.append("").toString());
		at.getValues().addComponent(atv);
		attrCertReqMsg.getCertReq().getControls().addComponent(at);
	
		/*证书请求ID*/
		attrCertReqMsg.getCertReq().getCertReqId().setValue(BigInteger.valueOf(1));

		/* 实体属性*/
		Attributes attrs = new Attributes("Attributes");
		attrs.addRDNs(certinfo.getAttrCertUserAttr(), "PrintableString");
		attrCertReqMsg.getCertReq().getCertTemplate().getAttribute().copy(attrs);

		/* 持有者公钥指示 */
		GeneralName gn = new GeneralName("gn");
		gn.setActual(gn.getDirectoryName());
		gn.getDirectoryName().addRDNs(certinfo.getAttrCertHolderIssuerDN(),
				"PrintableString");
		IssuerSerial is = new IssuerSerial("IssuerSerial");
		is.getIssuer().addComponent(gn);
		// The serial string must be a decimal integer such as the default "123456"; other text
		// makes new BigInteger throw NumberFormatException, and null throws NullPointerException,
		// both leaving through the declared throws Exception.
		is.getSerial()
				.setValue(
						new BigInteger(certinfo.getAttrCertHolderIssuerSerial()));
		// The holder names both its base certificate (issuer DN plus serial) and the entity DN
		// itself.
		Holder hd = new Holder("Holder");
		hd.getBaseCertificateID().copy(is);
		GeneralName entityname = new GeneralName("entityname");
		entityname.setActual(entityname.getDirectoryName());
		entityname.getDirectoryName().addRDNs(certinfo.getAttrCertHolderDN(),
				"PrintableString");
		hd.getEntityName().addComponent(entityname);
		attrCertReqMsg.getCertReq().getCertTemplate().getHolder().copy(hd);

		/*证书颁发者*/
		GeneralName issuerdn = new GeneralName("issuerdn");
		issuerdn.setActual(issuerdn.getDirectoryName());
		issuerdn.getDirectoryName().addRDNs(certinfo.getIssuerDN(),
				"PrintableString");
		AttCertIssuer aci = new AttCertIssuer("AttCertIssuer");
		aci.setActual(aci.getV2Form());
		aci.getV2Form().getIssuerName().addComponent(issuerdn);
		attrCertReqMsg.getCertReq().getCertTemplate().getIssuer().copy(aci);

		/*业务目录*/
		if(certinfo.getBusinessCatlog()!=null)
		{
			Extension ext = new Extension("2.5.4.1974.1.13");
			ext.getExtnID().setValue("2.5.4.1974.1.13");
			ext.getCritical().setValue(new Boolean(false));
			OctetString os = new OctetString();
			// getBytes uses the JVM's default charset, so the bytes for non-ASCII text depend on
			// it; they are wrapped in an OctetString whose encoding becomes the non-critical
			// extension value.
			os.setValue(certinfo.getBusinessCatlog().getBytes());
			ext.getExtnValue().setValue(os.encode());
			attrCertReqMsg.getCertReq().getCertTemplate().getExtensions()
			.addComponent(ext);
		}
		
		msg.getBody().getAcr().addComponent(attrCertReqMsg);
		
		return msg;
	}

	/**
	 * @return the certinfo
	 */
	public MsgInfo getCertinfo() {
		return certinfo;
	}

	/**
	 * @param certinfo
	 *            the certinfo to set
	 */
	public void setCertinfo(MsgInfo certinfo) {
		this.certinfo = certinfo;
	}
	
}
