/*
 * Declares the storage operations for certificates and their revocation state. These cover saving
 * and updating EntityCertificate records, fetching CA and entity certificates, and recording
 * revocations from CertRevokeInfo. Batch queries hand back raw JDBC ResultSets instead of mapped
 * objects. It also offers FindScope searches and counts, and recording publish failures for a
 * certificate and its twin. Every operation reports failure through CertificateDAOException.
 */
package com.zentafen.common.dao;

import com.zentafen.common.FindScope;
import com.zentafen.common.InfoList;
import com.zentafen.security.pki.x509.AttributeCertificate;
import com.zentafen.security.pki.x509.Certificate;

import java.sql.ResultSet;
import java.sql.Timestamp;

public interface CertificateDAO {

    void saveCertificateDAO(EntityCertificate cert)
            throws CertificateDAOException;

    void updateCertificateDAO(EntityCertificate cert)
            throws CertificateDAOException;

    EntityCertificate getCACertificate(String caCN)
            throws CertificateDAOException;
    /**
     * Keyed by serial number together with issuer CN, because X.509 serial numbers are unique only
     * within one issuer.
     */
    EntityCertificate getEntityCertificate(String sn,String issuerCN)
            throws CertificateDAOException;

    void revokeCertificate(CertRevokeInfo revokeInfo)
            throws CertificateDAOException;

    ResultSet getBatchCACert() throws CertificateDAOException;

    ResultSet getBatchUserCert(int UserCertType) throws CertificateDAOException;

    ResultSet getBatchUserCert2(int UserCertType, Timestamp nextTime)
            throws CertificateDAOException;

    ResultSet getBatchCRLCert() throws CertificateDAOException;

    ResultSet getNoPublishCert() throws CertificateDAOException;

    int pigeonhole() throws CertificateDAOException;

    InfoList searchCertInfo(FindScope scope) throws CertificateDAOException;

    long sumUserCerts(String issuerCN, FindScope scope)
            throws CertificateDAOException;

    void savePulishError(Certificate cert, Certificate twinCert)
            throws CertificateDAOException;

    void savePulishError(AttributeCertificate attrCert,
            AttributeCertificate twinAttrCert) throws CertificateDAOException;

    void testSaveData(int batchSN) throws CertificateDAOException;

    int getNextCrlGroupNum(int certType) throws CertificateDAOException;

    void setCertStatus(String SN, int certType, int oldStatus)
            throws CertificateDAOException;

}
