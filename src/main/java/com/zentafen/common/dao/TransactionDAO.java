/*
 * Gives nested transaction control over a JDBC connection that subclasses supply through
 * getConnection and release through doFreeConnection. beginTran turns off auto-commit and raises a
 * nesting level, and commitTran and rollbackTran lower it. Only the call that brings the level
 * back to zero actually commits or rolls back, restores auto-commit and frees the connection. A
 * rollback asked for at an inner level is remembered, and it turns the outermost commit into a
 * rollback.
 */
package com.zentafen.common.dao;

import java.sql.Connection;

import org.apache.log4j.Logger;

abstract public class TransactionDAO {

    private boolean m_autoCommit = true;
    private int translevel = 0;
    private boolean ifrollback = false;
    private Logger m_log4j = Logger.getLogger(TransactionDAO.class);

    public TransactionDAO() {

    }

    public void beginTran() throws Exception {
        if (getConnection().getAutoCommit()) {
            getConnection().setAutoCommit(false);
        }
        m_autoCommit = false;
        translevel = translevel + 1;
    }

    public void commitTran() throws Exception {
        translevel = translevel - 1;
        if (translevel == 0) {
            try {
                // Example: after two beginTran calls, an inner rollbackTran leaves the level at 1
                // with the flag set. The outer commitTran then reaches 0 and rolls back instead of
                // committing.
                if (ifrollback) {
                    ifrollback = false;
                    getConnection().rollback();
                    getConnection().setAutoCommit(true);
                    doFreeConnection();
                    m_autoCommit = true;
                } else {
                    getConnection().commit();
                    getConnection().setAutoCommit(true);
                    doFreeConnection();
                    m_autoCommit = true;
                }
            } catch (Exception ex) {
                // the transaction could not be ended: roll it back and free the connection
                translevel = 1;
                // The level was forced to 1 so that this call drops it to 0 and takes the full
                // rollback path; the original exception is then rethrown.
                rollbackTran();
                throw ex;
            }
        }
    }

    public void rollbackTran() throws Exception {
        translevel = translevel - 1;
        if (translevel == 0) {
            ifrollback = false;
            try {
                getConnection().rollback();
                if (!getConnection().getAutoCommit()) {
                    getConnection().setAutoCommit(true);
                }
            } catch (Exception ex) {
                // A failed rollback is only logged, so the steps below still free the connection
                // and reset m_autoCommit.
                m_log4j.error(ex.toString());
                if (m_log4j.isDebugEnabled()) {
                    ex.printStackTrace();
                }
            }
            doFreeConnection();
            m_autoCommit = true;
        } else {
            ifrollback = true;
        }
    }

    abstract protected Connection getConnection();

    abstract protected void doFreeConnection();

    // 由于有时候有嵌套事务,所以只能是在事务commitTran,rollbackTran时释放连接
    protected void freeConnection() {
        if (m_autoCommit) {
            doFreeConnection();
        }
    }

    protected boolean getAutoCommit() {
        return m_autoCommit;
    }
}
