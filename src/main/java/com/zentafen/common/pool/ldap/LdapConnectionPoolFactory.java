/*
 * Keeps named pools of LDAP connections in one shared instance, with one pool per config entry,
 * keyed by entry name. getInstance() builds pools from the LdapConfig that AppContext finds, and
 * getInstance(lc) adds pools for another config. The fields hold commons-pool settings, mostly
 * library defaults, with testing on borrow turned on.
 */
package com.zentafen.common.pool.ldap;

import com.zentafen.common.core.AppContext;
import com.zentafen.common.pool.ldap.config.LdapConfig;
import com.zentafen.common.pool.ldap.config.LdapConfigEntity;

import java.util.HashMap;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.commons.pool.impl.GenericObjectPoolFactory;

public class LdapConnectionPoolFactory {
    protected int _maxIdle = GenericObjectPool.DEFAULT_MAX_IDLE;
    protected int _maxActive = GenericObjectPool.DEFAULT_MAX_ACTIVE;
    protected long _maxWait = GenericObjectPool.DEFAULT_MAX_WAIT;
    protected byte _whenExhaustedAction = GenericObjectPool.WHEN_EXHAUSTED_BLOCK;
    protected boolean _testOnBorrow = true;
    protected boolean _testOnReturn = GenericObjectPool.DEFAULT_TEST_ON_RETURN;
    protected boolean _testWhileIdle = GenericObjectPool.DEFAULT_TEST_WHILE_IDLE;
    protected long _timeBetweenEvictionRunsMillis = GenericObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS;
    protected int _numTestsPerEvictionRun = GenericObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN;
    protected long _minEvictableIdleTimeMillis = GenericObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS;
    private HashMap connectionPools = new HashMap();

    private static LdapConnectionPoolFactory lcpf = null;

    public static synchronized LdapConnectionPoolFactory getInstance() {
        if (null == lcpf) {
            lcpf = new LdapConnectionPoolFactory();

            LdapConfig lc = (LdapConfig) AppContext
                    .find(LdapConfig.class);

            if (lc != null)
                lcpf.createPool(lc);

            // If no config was found or no entry produced a pool, the instance is dropped and null
            // is returned, so the next call tries again.
            if (lcpf.connectionPools.isEmpty()) {
                lcpf = null;
            }
        }

        return lcpf;
    }

    public static synchronized LdapConnectionPoolFactory getInstance(LdapConfig lc) {
        // Runs the no-argument version first, so pools from the AppContext config exist before lc
        // is looked at; both methods lock the same class monitor.
        lcpf = LdapConnectionPoolFactory.getInstance();
        if (lcpf == null) {
            lcpf = new LdapConnectionPoolFactory();
        }

        // lc must have at least one entry. Only the first entry's name decides whether createPool
        // runs, and createPool then skips any names that already have a pool.
        if (lcpf.getPool(lc.getLdapConfigEntitys()[0].getName()) == null) {
            lcpf.createPool(lc);
        }

        if (lcpf.connectionPools.isEmpty()) {
            lcpf = null;
        }
        
        return lcpf;
    }

    /**
     * 
     * @param name :池名字
     * @return ObjectPool
     */

    public ObjectPool getPool(String name) {
        return (ObjectPool)connectionPools.get(name);
    }

    public ObjectPool getPool() {
        // Takes whichever pool the HashMap yields first, which follows hash order rather than
        // config order; with no pools this throws.
        return (ObjectPool)connectionPools.values().toArray()[0];
    }
    
    /**
     * Creates a new <code>LdapConnectionPoolFactory</code> object.
     * 
     */

    public LdapConnectionPoolFactory() {
        super();
    }

    /**
     * 
     * @param lc :配置结构
     */

    public void createPool(LdapConfig lc) {
        LdapConfigEntity[] configs = lc.getLdapConfigEntitys();

        // Entries whose name already has a pool are skipped, so a name seen twice keeps its first
        // pool.
        for (int i = 0; i < configs.length; i++) {
            // 已有同名的池则保留，不覆盖
            if (connectionPools.get(configs[i].getName()) != null)
                continue;
            LdapConnectionFactory lcf = new LdapConnectionFactory();
            lcf.setLc(configs[i]);
            // 池的最大连接数取配置的值
            int maxActive = configs[i].getMaxConnections() > 0 ? configs[i].getMaxConnections() : _maxActive;

            // For example, maxConnections 10 allows at most 10 active connections, while 0 or -1
            // gives the library default.
            GenericObjectPoolFactory opf = new GenericObjectPoolFactory(lcf,
                    maxActive, _whenExhaustedAction, _maxWait, _maxIdle,
                    _testOnBorrow, _testOnReturn, _timeBetweenEvictionRunsMillis,
                    _numTestsPerEvictionRun, _minEvictableIdleTimeMillis,
                    _testWhileIdle);
            connectionPools.put(configs[i].getName(), opf.createPool());
        }
    }

    /**
     * 
     * @param name :池名字
     */

    public void destoryPool(String name) throws Exception {
        ObjectPool p = getPool( name );
        if (p != null) {
            p.close();
            // Once removed, getPool(name) returns null, so getInstance(lc) can build the pool
            // again when it is lc's first entry; unknown names are ignored.
            connectionPools.remove( name );
        }
    }
}
