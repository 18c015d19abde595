/*
 * Runs real executables through ShellUtil to check captured output, GB2312 decoding, the no-wait
 * mode and the IOException for a missing command. It also checks that DbToolkit's release methods
 * close JDBC objects, swallow SQLExceptions from close and accept null.
 */
package com.zentafen.common.util;

import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class ShellUtilTest {

	@Test
	public void runShellReadsOutput() throws Exception {
		// The single-string form splits the command on whitespace, so the double space disappears.
		// The array form passes "x  y" through as one argument with both spaces.
		assertEquals("hello world\n", ShellUtil.runShell("/bin/echo hello  world", true));
		assertEquals("x  y\n", ShellUtil.runShell("/bin/echo", new String[] { "x  y" }, true));
	}

	@Test
	public void runShellGb2312NoWaitAndMissingCommand() throws Exception {
		// printf writes two raw bytes, and the expected single character shows that the output is
		// decoded as GB2312 with nothing appended.
		assertEquals("\u4e2d", ShellUtil.runShell("/usr/bin/printf", new String[] { "\\326\\320" }, true));
		// When the wait flag is false, the call returns null instead of the output.
		assertNull(ShellUtil.runShell("/bin/echo a", false));
		assertNull(ShellUtil.runShell("/bin/echo", new String[] { "a" }, false));
		try {
			ShellUtil.runShell("/no/such/cmd", true);
			fail();
		} catch (IOException expected) {
		}
		try {
			ShellUtil.runShell("/no/such/cmd", new String[0], true);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void releaseClosesAndSwallows() {
		final int[] closed = new int[1];
		// One handler backs a proxy for each JDBC interface: it counts every close call and then
		// throws, and every other method returns null.
		InvocationHandler h = new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) throws Throwable {
				if (m.getName().equals("close")) {
					closed[0]++;
					throw new SQLException("close failed");
				}
				return null;
			}
		};
		ClassLoader cl = getClass().getClassLoader();
		DbToolkit.releaseConnection((Connection) Proxy.newProxyInstance(cl, new Class[] { Connection.class }, h));
		DbToolkit.releaseStatement((Statement) Proxy.newProxyInstance(cl, new Class[] { Statement.class }, h));
		DbToolkit.releaseResultset((ResultSet) Proxy.newProxyInstance(cl, new Class[] { ResultSet.class }, h));
		// Three counted closes show that each release method called close once and did not pass on
		// the SQLException.
		assertEquals(3, closed[0]);
		// Null handles must be ignored without throwing.
		DbToolkit.releaseConnection(null);
		DbToolkit.releaseStatement(null);
		DbToolkit.releaseResultset(null);
	}
}
