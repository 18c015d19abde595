/*
 * Holds the server, port and connection limit that the socket pool reads.
 */
package com.zentafen.common.pool.hem.config;

public class HemConfigEntity {
    private String server;
    private int port;
    private int maxConnections;

    /**
     * A maxConn of zero or less means the default pool limit is used.
     */
    public HemConfigEntity(String server, int port, int maxConn) {
        this.server = server;
        this.port = port;
        this.maxConnections = maxConn;
    }

    /**
     * Returns the maxConnections
     * 
     */

    public int getMaxConnections() {
        return maxConnections;
    }

    /**
     * Returns the port
     * 
     */

    public int getPort() {
        return port;
    }

    /**
     * Returns the server
     * 
     */

    public String getServer() {
        return server;
    }

    /**
     * Sets the maxConnections
     * 
     */

    public void setMaxConnections(int maxConnections) {
        // Read only once, when the pool is made, so a later change does not alter the limit.
        this.maxConnections = maxConnections;
    }

    /**
     * Sets the port
     * 
     */

    public void setPort(int port) {
        // The connection factory reads port and server on each new connection, so changes here
        // reach later connections.
        this.port = port;
    }

    /**
     * Sets the server
     * 
     */

    public void setServer(String server) {
        this.server = server;
    }
}
