/*
 * Tells a commons-pool object pool how to build, check and discard socket connections. Each new
 * connection dials the server and port of the stored config. Because the pool checks on borrow,
 * only connections that still look open are handed out, and a discarded connection is closed.
 */
package com.zentafen.common.pool.hem;

import com.zentafen.common.pool.hem.config.HemConfigEntity;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.BasePoolableObjectFactory;

public class HemConnectionFactory extends BasePoolableObjectFactory {
	private Log log = LogFactory.getLog(HemConnectionFactory.class.getName());
    private HemConfigEntity hce;

    /**
     * Creates a new <code>HemConnectionFactory</code> object.
     * 
     */

    public HemConnectionFactory() {
        super();
    }

    public Object makeObject() throws Exception {
        HemConnection conn = new HemConnection();
        // The config is read on every call, so setConfig must run before the pool builds anything.
        conn.connect(hce.getServer(), hce.getPort());

        return conn;
    }

    public boolean validateObject(Object obj) {
        HemConnection conn = (HemConnection) obj;

        if (conn.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void passivateObject(Object obj) {
    }

    public void activateObject(Object obj) {
    }

    public void destroyObject(Object obj) {
        HemConnection conn = (HemConnection) obj;

        try {
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e) {
        	// The error is logged and swallowed so the pool can still drop the object.
        	log.error("error.hempool.freefail:"
					+ e.getLocalizedMessage());
        }
    }

    public void setConfig(HemConfigEntity config) {
        this.hce = config;
    }
}
