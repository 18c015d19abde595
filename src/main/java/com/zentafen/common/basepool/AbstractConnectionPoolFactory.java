/*
 * Abstract factory that hands out an AbstractConnectionPool for a string key and can tear the
 * pools down.
 */
package com.zentafen.common.basepool;

import java.util.HashMap;

/**
 * 连接池工厂.
 */
public abstract class AbstractConnectionPoolFactory {

    private static HashMap _map = null;

    private static AbstractConnectionPoolFactory _me = null;

    public abstract AbstractConnectionPoolFactory getInstance();

    public abstract AbstractConnectionPool getPool(String sKey);

    public abstract void destory();
}
