/*
 * Carries the data of one certificate revocation: the revoked serial number, the issuer given by
 * CN, serial number and DN, a reason code, the revocation time, who revoked it and a certificate
 * type. makeEngineID is its only logic, and it builds a key string from the issuer CN and the
 * type.
 */
package com.zentafen.common.dao;

import java.math.BigInteger;
import java.sql.Timestamp;

/**
 * 记录证书撤销信息
 */
public class CertRevokeInfo {
    /**
     * 序列号
     */
    private String sn;
    /**
     * 签发者公共名称
     */
    private String issuerCN;

    /**
     * Issuer serial number and DN sit alongside issuerCN, but makeEngineID reads only the CN.
     */
    private String issuerSN;

    private String issuerDN;
    /**
     * 撤销原因
     */
    private int reasonCode;
    /**
     * 撤销时间
     */
    private Timestamp revokeTime;
    /**
     * 撤销人信息
     */
    private String revokeInfo;
    /**
     * 证书类型
     */
    private int certType;

    public String getIssuerCN() {
        return issuerCN;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getRevokeInfo() {
        return revokeInfo;
    }

    public Timestamp getRevokeTime() {
        return revokeTime;
    }

    public String getSn() {
        return sn;
    }

    public void setIssuerCN(String issuerCN) {
        this.issuerCN = issuerCN;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setRevokeInfo(String revokeInfo) {
        this.revokeInfo = revokeInfo;
    }

    public void setRevokeTime(Timestamp revokeTime) {
        this.revokeTime = revokeTime;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public String getIssuerSN() {
        return issuerSN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public void setIssuerSN(String issuerSN) {
        this.issuerSN = issuerSN;
    }

    /**
     * Concatenates the trimmed issuerCN with certType written in decimal. For example, issuerCN "
     * RootCA " and certType 2 give "RootCA2", and a negative type keeps its minus sign. issuerCN
     * must be non-null, or trim() throws NullPointerException.
     */
    public String makeEngineID() {
        BigInteger bi = BigInteger.valueOf(certType);
        return new StringBuffer().append(issuerCN.trim()).append(bi.toString())
                .toString();
    }
    
}
