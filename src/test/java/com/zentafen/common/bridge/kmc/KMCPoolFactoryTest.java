/*
 * Tests the KMC pool factory against real loopback listeners. Helpers start accepting server
 * sockets that record each accepted socket, write a small XML config of kmcservice entries, and
 * poll until an expected number of connections has arrived. The tests load the config through
 * KMCPoolFactory.load, check pools by type and, in the first two tests, call free so the factory's
 * static pools do not leak into the next test.
 */
package com.zentafen.common.bridge.kmc;

import static org.junit.Assert.*;

import com.zentafen.common.bridge.kmc.comm.KMCConnectionPool;
import com.zentafen.common.bridge.kmc.comm.KMCPoolFactoryStub;
import com.zentafen.common.bridge.kmc.factory.KMCPoolFactory;
import com.zentafen.common.constant.ErrorCode;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

public class KMCPoolFactoryTest {
	/**
	 * Port 0 lets the system pick a free port. The daemon accept loop adds every accepted socket
	 * to the caller's list, which the test thread also reads, so a synchronized list is passed in.
	 * The loop ends quietly once the socket is closed.
	 */
	static ServerSocket listen(final List<Socket> got) throws Exception {
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() { public void run() { try { while (true) got.add(ss.accept()); } catch (Exception e) { } } };
		t.setDaemon(true);
		t.start();
		return ss;
	}

	static String entry(String type, String host, int port, int max) {
		return "<kmcservice><kmctype>" + type + "</kmctype><kmchost>" + host + "</kmchost><kmcport>" + port
				+ "</kmcport><kmcmax_connection>" + max + "</kmcmax_connection></kmcservice>";
	}

	static File conf(File f, String entries) throws Exception {
		Files.write(f.toPath(), ("<xconf><kmc>" + entries + "</kmc></xconf>").getBytes());
		return f;
	}

	/**
	 * Accepts happen on another thread, so the count is polled up to 100 times at 20 ms (about two
	 * seconds) before the exact count is asserted.
	 */
	static void waitFor(List<Socket> got, int n) throws Exception {
		for (int i = 0; i < 100 && got.size() < n; i++) Thread.sleep(20);
		assertEquals(n, got.size());
	}

	@Test
	public void poolsOpenConnectionsOnTheirListeners() throws Exception {
		List<Socket> cks = new Vector<Socket>(), ea = new Vector<Socket>();
		ServerSocket s1 = listen(cks), s2 = listen(ea);
		// The third entry repeats type CKS with an empty host and port 1; the assertions below
		// still expect the CKS pool to hold 3 connections to the first listener.
		File f = conf(File.createTempFile("certservice", ".xml"), entry("CKS", "127.0.0.1", s1.getLocalPort(), 3)
				+ entry("EA", "127.0.0.1", s2.getLocalPort(), 2) + entry("CKS", "", 1, 1));
		KMCPoolFactory.load(f.getPath());
		assertEquals(3, KMCPoolFactory.getConnectionPool("CKS").getNumOfUsable());
		assertEquals(2, KMCPoolFactory.getConnectionPool("EA").getNumOfUsable());
		waitFor(cks, 3);
		waitFor(ea, 2);
		KMCPoolFactory.free();
		assertNull(KMCPoolFactoryStub.getConnectionPool("CKS"));
		// After free, a read of -1 on each server-side socket shows the pool closed its end; the
		// 2000 ms timeout set in read makes a connection that is still open fail instead of hang.
		for (Socket s : cks) assertEquals(-1, read(s));
		for (Socket s : ea) assertEquals(-1, read(s));
	}

	static int read(Socket s) throws Exception {
		s.setSoTimeout(2000);
		return s.getInputStream().read();
	}

	@Test
	public void refusedPoolIsReadAgainOnDemand() throws Exception {
		// Binding and then closing a socket leaves a port with no listener, so loading an EA pool
		// there is expected to leave no pool.
		ServerSocket gone = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		int port = gone.getLocalPort();
		gone.close();
		File f = conf(File.createTempFile("certservice", ".xml"), entry("EA", "127.0.0.1", port, 1));
		KMCPoolFactory.load(f.getPath());
		assertNull(KMCPoolFactoryStub.getConnectionPool("EA"));
		List<Socket> got = new Vector<Socket>();
		ServerSocket up = listen(got);
		// Rewrites the same file to point at a live listener; getConnectionPool is then expected
		// to build the EA pool on demand with 2 connections, which the listener's count confirms.
		conf(f, entry("EA", "127.0.0.1", up.getLocalPort(), 2));
		KMCConnectionPool pool = KMCPoolFactory.getConnectionPool("EA");
		assertEquals(2, pool.getNumOfUsable());
		waitFor(got, 2);
		KMCPoolFactory.free();
	}

	@Test
	public void unparsableFileGivesErrorCode() throws Exception {
		File f = File.createTempFile("certservice", ".xml");
		// An unclosed root makes the XML unparsable, and load must report it as a KMCException
		// carrying the parse-config error code.
		Files.write(f.toPath(), "<xconf><kmc>".getBytes());
		try {
			KMCPoolFactory.load(f.getPath());
			fail();
		} catch (KMCException e) {
			assertEquals(ErrorCode.KE_CA_KMCParseConfConnError, e.getErrorCode());
		}
	}
}
