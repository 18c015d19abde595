/*
 * Abstract pool contract for borrowing a JDBC Connection, handing it back and destroying the pool;
 * ConnectionPoolImpl implements it.
 */
package com.zentafen.common.bridge.db;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class ConnectionPool {
    public abstract Connection getConnection() throws KoalDBPoolException;

    public abstract void freeConnection(Connection conn)
        throws java.sql.SQLException;

    public abstract void destroy() throws java.sql.SQLException;
}
