/*
 * Holds one process-wide pool of socket connections, built from the config given to the first
 * getInstance call. The fields keep commons-pool settings, mostly library defaults, except that
 * testing on borrow is on, so each borrowed connection is checked as open first. createPool ties a
 * connection factory to a GenericObjectPool, and destoryPool closes that pool.
 */
package com.zentafen.common.pool.hem;

import com.zentafen.common.pool.hem.config.HemConfigEntity;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.commons.pool.impl.GenericObjectPoolFactory;

public class HemConnectionPoolFactory {
    protected int _maxIdle = GenericObjectPool.DEFAULT_MAX_IDLE;
    protected int _maxActive = GenericObjectPool.DEFAULT_MAX_ACTIVE;
    protected long _maxWait = GenericObjectPool.DEFAULT_MAX_WAIT;
    /**
     * When every allowed connection is out, a borrow waits up to _maxWait instead of failing at
     * once.
     */
    protected byte _whenExhaustedAction = GenericObjectPool.WHEN_EXHAUSTED_BLOCK;
    protected boolean _testOnBorrow = true;
    protected boolean _testOnReturn = GenericObjectPool.DEFAULT_TEST_ON_RETURN;
    protected boolean _testWhileIdle = GenericObjectPool.DEFAULT_TEST_WHILE_IDLE;
    protected long _timeBetweenEvictionRunsMillis = GenericObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS;
    protected int _numTestsPerEvictionRun = GenericObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN;
    protected long _minEvictableIdleTimeMillis = GenericObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS;
    private ObjectPool connectionPool = null;
    private static HemConnectionPoolFactory hcpf = null;

    /**
     * Only the first call uses hce; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized HemConnectionPoolFactory getInstance(HemConfigEntity hce) {
        if (null == hcpf) {
            hcpf = new HemConnectionPoolFactory();
            hcpf.createPool(hce);
        }

        return hcpf;
    }

    /**
     * Creates a new <code>HemConnectionPoolFactory</code> object.
     * 
     */

    private HemConnectionPoolFactory() {
        super();
    }

    /**
     * 
     * @return ObjectPool
     */

    public ObjectPool getPool() {
        return connectionPool;
    }

    /**
     * 
     * @param hce :配置结构
     */

    public void createPool(HemConfigEntity hce) {
        HemConnectionFactory hcf = new HemConnectionFactory();
        hcf.setConfig(hce);
        // 池的最大连接数取配置的值
        int maxActive = hce.getMaxConnections() > 0 ? hce.getMaxConnections() : _maxActive;

        // For example, maxConnections 5 allows at most 5 active connections, while 0 or a negative
        // value falls back to the library default.
        GenericObjectPoolFactory opf = new GenericObjectPoolFactory(hcf,
                maxActive, _whenExhaustedAction, _maxWait, _maxIdle,
                _testOnBorrow, _testOnReturn, _timeBetweenEvictionRunsMillis,
                _numTestsPerEvictionRun, _minEvictableIdleTimeMillis,
                _testWhileIdle);
        connectionPool = opf.createPool();
    }

    /**
     * Does nothing if no pool was made; the field still holds the closed pool afterwards, so
     * getPool keeps returning it.
     */
    public void destoryPool() throws Exception {
        if (connectionPool != null) {
            connectionPool.close();
        }
    }
}
