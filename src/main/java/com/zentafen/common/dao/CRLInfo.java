/*
 * Carries one CRL record between storage and callers: the issuer and parent CA common names, the
 * thisUpdate/nextUpdate window, a type code, the CRL content as text, an entity id and the CRL
 * number. The class only stores values through its getters and setters. It does no checking or
 * derivation, so any consistency between fields rests with the code that fills it.
 */
package com.zentafen.common.dao;

import java.sql.Timestamp;

public class CRLInfo {
    private String issuerCN;
    // 父级CA CN
    private String fatherCN;
    /**
     * These follow the X.509 CRL fields of the same names: the time this CRL was issued and the
     * time by which a newer one is due.
     */
    private Timestamp thisUpdate;
    private Timestamp nextUpdate;
    // crl类型
    private int crlType;
    /**
     * Holds the CRL content as a String; the class applies no encoding, so the format is whatever
     * the setter was given.
     */
    private String crlvalue;
    private int entityId;
    private long crlNumber;
    // 增量CRL时保存基础CRLNumber
    private long baseCrlNumber;

    public String getCrlvalue() {
        return crlvalue;
    }

    public void setCrlvalue(String crlvalue) {
        this.crlvalue = crlvalue;
    }

    public int getCrlType() {
        return crlType;
    }

    public void setCrlType(int crlType) {
        this.crlType = crlType;
    }

    public String getIssuerCN() {
        return issuerCN;
    }

    public Timestamp getNextUpdate() {
        return nextUpdate;
    }

    public Timestamp getThisUpdate() {
        return thisUpdate;
    }

    public void setIssuerCN(String issuerCN) {
        this.issuerCN = issuerCN;
    }

    public void setNextUpdate(Timestamp nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public void setThisUpdate(Timestamp thisUpdate) {
        this.thisUpdate = thisUpdate;
    }

    public String getFatherCN() {
        return fatherCN;
    }

    public void setFatherCN(String fatherCN) {
        this.fatherCN = fatherCN;
    }

    public long getCrlNumber() {
        return crlNumber;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setCrlNumber(long crlNumber) {
        this.crlNumber = crlNumber;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public long getBaseCrlNumber() {
        return baseCrlNumber;
    }

    public void setBaseCrlNumber(long baseCrlNumber) {
        this.baseCrlNumber = baseCrlNumber;
    }

}
