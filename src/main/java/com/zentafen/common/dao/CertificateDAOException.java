package com.zentafen.common.dao;

import com.zentafen.KoalException;

/**
 * <p>Description: 证书处理中的异常</p>
 */
public class CertificateDAOException extends KoalException {

	/**
	 * Constructor
	 * @param s String message
	 */
    public CertificateDAOException(String s) {
        super(s);
    }

    /**
     * Constructor
     * @param errno int NUMBER MESSAGE
     */
    public CertificateDAOException(int errno) {
        super(errno);
    }

    /**
     * Constructor
     * @param s String message
     * @param errno int NUMBER MESSAGE
     */
    public CertificateDAOException(String s, int errno) {
        super(s, errno);
    }

    /**
     * Constructor
     * @param s String Message
     * @param t Throwable
     * @param errno int NUMBER MESSAGE
     */
    public CertificateDAOException(String s, Throwable t, int errno) {
        // Use this form when wrapping another exception, so the cause is passed on together with
        // the message and error number.
        super(s, t, errno);
    }

}
