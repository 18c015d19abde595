/*
 * Reads CA certificates, user certificates and CRL rows in bulk over one pooled JDBC connection,
 * which the DAO borrows on first use and holds until doFreeConnection hands it back. Each batch
 * method builds its SQL and passes it to query, which returns a live, scrollable, read-only result
 * set. The caller must close that set, which also closes its statement. The caller must also end
 * the transaction so the connection returns to the pool. All other CertificateDAO methods throw a
 * CertificateDAOException at once.
 */
package com.zentafen.ca.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import com.zentafen.KoalRuntimeException;
import com.zentafen.common.FindScope;
import com.zentafen.common.InfoList;
import com.zentafen.common.bridge.db.DBPoolFactory;
import com.zentafen.common.bridge.ldap.ManageCertificate;
import com.zentafen.common.constant.ErrorCode;
import com.zentafen.common.dao.CertRevokeInfo;
import com.zentafen.common.dao.CertificateDAO;
import com.zentafen.common.dao.CertificateDAOException;
import com.zentafen.common.dao.EntityCertificate;
import com.zentafen.common.dao.TransactionDAO;
import com.zentafen.common.util.DbToolkit;
import com.zentafen.security.pki.x509.AttributeCertificate;
import com.zentafen.security.pki.x509.Certificate;

/**
 * <p>Description: 证书DAO, 表结构见 ca_schema.sql。连接取自 DBPoolFactory,
 * 在 commitTran/rollbackTran 时释放。</p>
 */
public class CertificateDAOImpl extends TransactionDAO implements CertificateDAO {

	/**
	 * Connection borrowed from the pool; null means none is held, so the next getConnection call
	 * borrows a fresh one.
	 */
	private Connection m_conn = null;

	/**
	 * Borrows lazily and reuses the same connection for every query until it is freed. A pool
	 * failure surfaces as an unchecked KoalRuntimeException with CA_DB_SQLError, not as the
	 * checked DAO exception.
	 */
	protected Connection getConnection() {
		if (m_conn == null) {
			try {
				m_conn = DBPoolFactory.getConnectionPool().getConnection();
			} catch (Exception e) {
				throw new KoalRuntimeException("get database connection failed", e, ErrorCode.CA_DB_SQLError);
			}
		}
		return m_conn;
	}

	protected void doFreeConnection() {
		if (m_conn != null) {
			try {
				// An error while returning the connection is ignored. The field is still cleared
				// below, so a later call borrows anew instead of reusing the returned connection.
				DBPoolFactory.getConnectionPool().freeConnection(m_conn);
			} catch (SQLException e) {
			}
			m_conn = null;
		}
	}

	/**
	 * When time is not null it binds the single placeholder at index 1, so SQL with a placeholder
	 * needs a non-null time. Scroll-insensitive, read-only mode lets the caller move back and
	 * forth over the rows.
	 */
	private ResultSet query(String sql, Timestamp time) throws CertificateDAOException {
		PreparedStatement stmt = null;
		try {
			stmt = getConnection().prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (time != null) {
				stmt.setTimestamp(1, time);
			}
			// closing the result set closes the statement
			stmt.closeOnCompletion();
			return stmt.executeQuery();
		} catch (SQLException e) {
			// The statement is released here only on failure; on success it lives until the caller
			// closes the result set.
			DbToolkit.releaseStatement(stmt);
			throw new CertificateDAOException(e.getMessage(), e, ErrorCode.CA_DB_SQLError);
		}
	}

	public ResultSet getBatchCACert() throws CertificateDAOException {
		return query("select notbefore, notafter, cert_value, subject_cn, subject_dn from ca_cert", null);
	}

	/**
	 * For SINGLE_CERT the condition is twin_sn = '-1'. For any other type value it is twin_sn <>
	 * '-1', which selects rows that name a twin serial.
	 */
	private String userCertSql(int UserCertType) {
		return "select cert_value, twin_sn, object_type_id, cert_value2, status from entity_cert where twin_sn "
				+ (UserCertType == ManageCertificate.SINGLE_CERT ? "=" : "<>") + " '-1'";
	}

	public ResultSet getBatchUserCert(int UserCertType) throws CertificateDAOException {
		return query(userCertSql(UserCertType), null);
	}

	public ResultSet getBatchUserCert2(int UserCertType, Timestamp nextTime)
			throws CertificateDAOException {
		// Narrows the same selection to certificates whose notbefore is at or after nextTime, so a
		// call can fetch only rows newer than a stored time.
		return query(userCertSql(UserCertType) + " and notbefore >= ?", nextTime);
	}

	public ResultSet getBatchCRLCert() throws CertificateDAOException {
		return query("select issuer_dn, this_update, next_update, crl_type, crl_value, fathercn from crl_info", null);
	}

	/**
	 * Shared error for the operations this DAO leaves out, so each of them throws the same message
	 * and CA_DB_SQLError code.
	 */
	private CertificateDAOException notProvided() {
		return new CertificateDAOException("not provided by this DAO", ErrorCode.CA_DB_SQLError);
	}

	public void saveCertificateDAO(EntityCertificate cert) throws CertificateDAOException {
		throw notProvided();
	}

	public void updateCertificateDAO(EntityCertificate cert) throws CertificateDAOException {
		throw notProvided();
	}

	public EntityCertificate getCACertificate(String caCN) throws CertificateDAOException {
		throw notProvided();
	}

	public EntityCertificate getEntityCertificate(String sn, String issuerCN)
			throws CertificateDAOException {
		throw notProvided();
	}

	public void revokeCertificate(CertRevokeInfo revokeInfo) throws CertificateDAOException {
		throw notProvided();
	}

	public ResultSet getNoPublishCert() throws CertificateDAOException {
		throw notProvided();
	}

	public int pigeonhole() throws CertificateDAOException {
		throw notProvided();
	}

	public InfoList searchCertInfo(FindScope scope) throws CertificateDAOException {
		throw notProvided();
	}

	public long sumUserCerts(String issuerCN, FindScope scope) throws CertificateDAOException {
		throw notProvided();
	}

	public void savePulishError(Certificate cert, Certificate twinCert)
			throws CertificateDAOException {
		throw notProvided();
	}

	public void savePulishError(AttributeCertificate attrCert,
			AttributeCertificate twinAttrCert) throws CertificateDAOException {
		throw notProvided();
	}

	public void testSaveData(int batchSN) throws CertificateDAOException {
		throw notProvided();
	}

	public int getNextCrlGroupNum(int certType) throws CertificateDAOException {
		throw notProvided();
	}

	public void setCertStatus(String SN, int certType, int oldStatus)
			throws CertificateDAOException {
		throw notProvided();
	}
}
