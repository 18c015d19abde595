/*
 * Static, synchronized registry of KMC pools keyed by connection type. Adding under an existing
 * type replaces the old pool, and an unknown type returns null.
 */
package com.zentafen.common.bridge.kmc.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述: KMC连接池登记表(按连接类型)</p>
 */
public class KMCPoolFactoryStub {
    private static Map pools = new HashMap();

    public static synchronized void addPool(String type, KMCConnectionPool pool) {
        pools.put(type, pool);
    }

    public static synchronized KMCConnectionPool getConnectionPool(String type) {
        return (KMCConnectionPool) pools.get(type);
    }

    public static synchronized void reset() {
        pools.clear();
    }
}
