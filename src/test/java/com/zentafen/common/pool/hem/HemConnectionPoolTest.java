/*
 * Runs the testHemConnPool demo against a local ServerSocket that accepts and stores every
 * connection. It then checks the connect messages and the active/idle counters the demo prints to
 * the console. Finally it drives HemConnectionPoolFactory directly to show that destoryPool
 * disconnects pooled connections and the peer sees end of stream.
 */
package com.zentafen.common.pool.hem;

import static org.junit.Assert.*;

import com.zentafen.common.pool.hem.config.HemConfigEntity;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.junit.Test;

public class HemConnectionPoolTest {
	@Test
	public void demoPoolsConnectionsToTheDevice() throws Exception {
		final List<Socket> got = new Vector<Socket>();
		// Port 0 picks a free loopback port. A daemon thread adds each accepted socket to a
		// synchronized Vector and stops once accept throws.
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() { public void run() { try { while (true) got.add(ss.accept()); } catch (Exception e) { } } };
		t.setDaemon(true);
		t.start();
		String port = String.valueOf(ss.getLocalPort());
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush, so every println reaches the buffer before main returns; the finally block
		// restores the real stdout.
		System.setOut(new PrintStream(buf, true));
		try {
			testHemConnPool.main(new String[] {"127.0.0.1", port});
		} finally {
			System.setOut(out);
		}
		String text = buf.toString();
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
		// number of occurrences: 20.
		assertEquals(20, text.split("hc is conneced", -1).length - 1);
		assertTrue(text.contains("pool is equal pool2"));
		// numbers joins each single-digit capture in order; for example, "num active is3"
		// contributes 3, giving a 22-digit trace of the counters.
		assertEquals("1234512345512345123455", numbers(text, "num active is(\\d)"));
		assertEquals("0000043210043210432100", numbers(text, "num idle is(\\d)"));
		// Accepts happen on another thread, so this polls up to 100 × 20 ms (2 s) until the five
		// demo connections arrive.
		for (int i = 0; i < 100 && got.size() < 5; i++) Thread.sleep(20);
		assertEquals(5, got.size());

		HemConnectionPoolFactory f = HemConnectionPoolFactory.getInstance(null);
		// The third argument becomes the pool's maxActive of 4.
		f.createPool(new HemConfigEntity("127.0.0.1", ss.getLocalPort(), 4));
		ObjectPool pool = f.getPool();
		assertEquals(4, ((GenericObjectPool) pool).getMaxActive());
		HemConnection c = (HemConnection) pool.borrowObject();
		assertTrue(c.isConnected());
		pool.returnObject(c);
		// After destoryPool, the connection that was borrowed and returned reports disconnected.
		f.destoryPool();
		assertFalse(c.isConnected());
		for (int i = 0; i < 100 && got.size() < 6; i++) Thread.sleep(20);
		// Index 5 is the sixth accepted socket, the one this pool opened. read returns -1 (end of
		// stream) within the 2 s timeout once the client side has closed.
		Socket peer = (Socket) got.get(5);
		peer.setSoTimeout(2000);
		assertEquals(-1, peer.getInputStream().read());
	}

	/**
	 * Returns the first capture group of every match of re in text, concatenated in order.
	 */
	static String numbers(String text, String re) {
		StringBuffer sb = new StringBuffer();
		Matcher m = Pattern.compile(re).matcher(text);
		while (m.find()) sb.append(m.group(1));
		return sb.toString();
	}
}
