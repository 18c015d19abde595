/*
 * Wraps one socket to a KMC service. close ignores errors and clears the socket, so calling it
 * twice or before connect does nothing.
 */
package com.zentafen.common.bridge.kmc.comm;

import java.io.IOException;
import java.net.Socket;

/**
 * <p>描述: 到KMC服务的TCP连接</p>
 */
public class TCPConnection {
    private Socket socket = null;

    public void connect(String host, int port) throws IOException {
        socket = new Socket(host, port);
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        socket = null;
    }
}
