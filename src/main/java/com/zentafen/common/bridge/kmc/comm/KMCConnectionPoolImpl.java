/*
 * Opens maxPool TCP connections to one KMC host up front and counts each opened connection as
 * usable; destroy closes them all and resets the count.
 */
package com.zentafen.common.bridge.kmc.comm;

import java.util.Vector;

/**
 * <p>描述: KMC连接池的实现, 创建时即打开全部连接。</p>
 */
public class KMCConnectionPoolImpl extends KMCConnectionPool {
    private Vector pool = new Vector();

    private int numOfUsable = 0;

    public static KMCConnectionPoolImpl getInstance(Class connClass,
        String host, String port, int maxPool) throws Exception
    {
        // If any connection fails, including a port that is not a number, the connections already
        // opened are closed and the error is rethrown, so no half-filled pool is returned.
        KMCConnectionPoolImpl me = new KMCConnectionPoolImpl();
        try {
            for (int i = 0; i < maxPool; i++) {
                TCPConnection conn = (TCPConnection) connClass.newInstance();
                conn.connect(host, Integer.valueOf(port).intValue());
                me.pool.add(conn);
                me.numOfUsable++;
            }
        } catch (Exception e) {
            me.destroy();
            throw e;
        }
        return me;
    }

    public synchronized int getNumOfUsable() {
        return numOfUsable;
    }

    public synchronized void destroy() {
        while (pool.size() > 0) {
            ((TCPConnection) pool.remove(0)).close();
        }
        numOfUsable = 0;
    }
}
