/*
 * Abstract KMC pool that reports its usable connection count and destroys its connections.
 */
package com.zentafen.common.bridge.kmc.comm;

public abstract class KMCConnectionPool {
    public abstract int getNumOfUsable();

    public abstract void destroy();
}
