package com.zentafen.common.pool.hem;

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

    public void connect(String IP,int port)
    {
    	
    }
    public void disconnect()
    {
    	
    }
    public boolean isConnected()
    {
    	return true;
    	
    }
}
