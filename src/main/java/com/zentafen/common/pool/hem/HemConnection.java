/*
 * Wraps one TCP socket that the pool opens from a host and port, closes, and tests for being open.
 */
package com.zentafen.common.pool.hem;

import java.io.IOException;
import java.net.Socket;

public class HemConnection {
    private Socket socket;

    /**
     * Creates a new <code>HemConnection</code> object.
     * 
     */

    public HemConnection() {
        super();
    }

    public void connect(String IP,int port) throws IOException
    {
    	socket = new Socket(IP, port);
    }
    public void disconnect() throws IOException
    {
    	socket.close();
    }
    public boolean isConnected()
    {
    	// Judged from local socket state alone, and false until connect has run.
    	return socket != null && socket.isConnected() && !socket.isClosed();
    	
    }
}
