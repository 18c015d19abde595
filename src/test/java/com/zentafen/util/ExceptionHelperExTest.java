/*
 * Checks the call-flow strings ExceptionHelperEx builds from stack traces. It covers the
 * arrow-joined form printed by main, the same form from a caught exception at a chosen depth, and
 * the multi-line list of the current thread's callers.
 */
package com.zentafen.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExceptionHelperExTest {

	private static String noLines(String s) {
		// Strips line numbers, turning (ExceptionHelperEx.java:42) into (ExceptionHelperEx.java),
		// so edits to the helper do not break the expected strings.
		return s.replaceAll(":\\d+\\)", ")");
	}

	@Test
	public void mainPrintsCallFlow() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ExceptionHelperEx.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String s = noLines(buf.toString());
		assertTrue(s, s.startsWith("ERROR: [THE BEGIN->"));
		assertTrue(s, s.endsWith("->main(ExceptionHelperEx.java)->test1(ExceptionHelperEx.java)->test2(ExceptionHelperEx.java)"
				+ "->test3(ExceptionHelperEx.java)->getFuncFlow(ExceptionHelperEx.java)->END]" + System.lineSeparator()));
		// Counting arrows fixes how many frames are printed, including those before main, which
		// the start and end checks leave open.
		assertEquals(11, s.split("->", -1).length - 1);
	}

	private String flow(int n) {
		// This wrapper adds one frame, so level 1 names flow and level 2 also names flowLevels.
		return ExceptionHelperEx.extractInvokeFlow(n);
	}

	@Test
	public void flowLevels() throws Exception {
		Exception e = null;
		try {
			new ExceptionHelperEx().test1();
		} catch (Exception ex) {
			e = ex;
		}
		// Level 2 keeps the two innermost frames, test3 and getFuncFlow.
		assertEquals("[THE BEGIN->test3(ExceptionHelperEx.java)->getFuncFlow(ExceptionHelperEx.java)->END]",
				noLines(ExceptionHelperEx.getExceptionFlow(e, 2)));
		String all = ExceptionHelperEx.getExceptionFlow(e, 0);
		// Level 0 prints the whole trace: one arrow per frame plus the arrow before END.
		assertEquals(e.getStackTrace().length + 1, all.split("->", -1).length - 1);
		// The outermost frame comes first, so the flow reads from caller to callee.
		assertTrue(all.startsWith("[THE BEGIN->" + e.getStackTrace()[e.getStackTrace().length - 1].getMethodName() + "("));

		String head = "THE BEGIN\r\n         [" + Thread.currentThread().getName() + "]";
		assertEquals(head + "\r\n         -> flow(ExceptionHelperExTest.java)\r\nTHE END", noLines(flow(1)));
		assertEquals(head + "\r\n         -> flowLevels(ExceptionHelperExTest.java)\r\n         -> flow(ExceptionHelperExTest.java)\r\nTHE END",
				noLines(flow(2)));
	}
}
