// Stand-in for the KMC server and the HEM device (they only need to accept TCP connections here).
package stubs.tcp;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Stand-in for the KMC server and the HEM device, which only accept connections here:
 * listens on 127.0.0.1:port and holds every accepted connection until killed.
 */
public class TcpStandIn {
	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("listening on 127.0.0.1:" + server.getLocalPort());
		Vector held = new Vector();
		while (true) {
			Socket s = server.accept();
			held.add(s);
		}
	}
}
