package com.zentafen.ca.dao;

import com.zentafen.common.dao.CertificateDAO;

/**
 * <p>Description: CA数据库的DAO工厂</p>
 */
public class DAOFactory {

	/**
	 * @param dbType DBPoolFactory.DBType; the SQL of these DAOs is common to every database type
	 */
	public static DAOFactory getDAOFactory(int dbType) {
		// dbType is ignored; each call returns a new factory.
		return new DAOFactory();
	}

	public CertificateDAO getCertificateDAO() {
		return new CertificateDAOImpl();
	}
}
