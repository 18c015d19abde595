/*
 * Abstract string-keyed configuration that is loaded from a path as soon as it is constructed.
 */
package com.zentafen.common.basepool;

import java.util.Map;

/**
 * 连接池配置.
 */

public abstract class AbstractConnectionPoolConfig {

    private String pathname;

    private Map configs = null;

    public abstract void load() throws Exception;

    public abstract void addConfig(String key);

    public abstract String getConfig(String key);

    public AbstractConnectionPoolConfig(String pathname) throws Exception {
        this.pathname = pathname;
        // load() runs inside this constructor, before any subclass field initializers have run.
        load();
    }
}
