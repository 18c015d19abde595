/*
 * Abstract contract for a keyed connection pool: set up an instance for a key, borrow and return
 * connections with or without a key, report idle and active counts, and begin or end a transaction
 * per key.
 */
package com.zentafen.common.basepool;

/**
 * 数据库连接池
 * 
 */
public abstract class AbstractConnectionPool {
	public abstract void getInstance(String sKey) throws Exception;

	public abstract Object getConnection();

	public abstract Object getConnection(String sKey);

	public abstract void releaseConnection(Object con);

	public abstract void releaseConnection(String sKey, Object con);

	public abstract int getNumIdle();

	public abstract int getNumActive();

	public abstract boolean getTestOnBorrow();

	public abstract boolean getTestOnReturn();

	public abstract boolean getTestWhileIdle();

	public abstract void beginTrans(String sKey);

	public abstract int endTrans(String sKey, boolean bAsRollback);

}
