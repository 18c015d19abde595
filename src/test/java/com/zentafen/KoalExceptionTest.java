/*
 * Checks how KoalException and KoalRuntimeException build messages from their cause chains, carry
 * error codes, and print stack traces that include the cause. A message joins the top text with
 * the deepest cause's text by ':'. The detail message also shows intermediate levels. Both types
 * behave the same way.
 */
package com.zentafen;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class KoalExceptionTest {

	@Test
	public void mainsPrintDeepMessage() throws Exception {
		// main writes to System.out, so the output is captured here and the original stream is
		// restored in finally even if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			KoalException.main(new String[0]);
			KoalRuntimeException.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String n = System.lineSeparator();
		// Each main must print "ok!" and then a message built from a cause chain. lineSeparator
		// keeps the comparison independent of the platform.
		assertEquals("ok!" + n + "ddmmff:exception" + n + "ok!" + n + "ddmmff:exception" + n, buf.toString());
	}

	@Test
	public void messagesCodesAndCauses() {
		KoalException root = new KoalException("dmf", new Exception("exception"), 7);
		KoalException top = new KoalException("ddmmff");
		// The chain is top, then tester, then root dmf, then the plain exception. getMessage keeps
		// only the top and deepest texts, while getDetailMessage(0) also shows tester.
		top.initCause(new KoalException("tester", root));
		assertEquals("ddmmff:exception", top.getMessage());
		assertEquals("ddmmff:tester:exception", top.getDetailMessage(0));
		assertEquals("dmf:exception", root.getMessage());
		assertSame(root, ((KoalException) top.getCause()).getCause());
		assertEquals(7, root.getErrorCode());
		// -1 is the code when none was given. The int-only constructor supplies the default text
		// along with its code.
		assertEquals(-1, top.getErrorCode());
		assertEquals("Error occurred in application.", new KoalException(5).getMessage());
		assertEquals(5, new KoalException(5).getErrorCode());

		KoalRuntimeException rroot = new KoalRuntimeException("dmf", new RuntimeException("exception"), 9);
		KoalRuntimeException rtop = new KoalRuntimeException("ddmmff", new KoalRuntimeException("tester", rroot));
		assertEquals("ddmmff:exception", rtop.getMessage());
		assertEquals("ddmmff:tester:exception", rtop.getDetailMessage(0));
		assertEquals(9, rroot.getErrorCode());
		assertEquals(-1, new KoalRuntimeException("x").getErrorCode());
		assertEquals("rt:dmf:exception", new KoalRuntimeException("rt", root).getMessage());

		// KoalTest2Exception is caught through KoalException and is also a KoalTest1Exception.
		// Without a cause, its message and code stay as given.
		try {
			throw new KoalTest2Exception("t2");
		} catch (KoalException e) {
			assertTrue(e instanceof KoalTest1Exception);
			assertEquals("t2", e.getMessage());
			assertEquals(-1, e.getErrorCode());
		}
		KoalTest1Exception t1 = new KoalTest1Exception("t1");
		t1.initCause(new Exception("root"));
		// A cause with its own cause contributes only the deepest text, as "outer:root" shows. A
		// cause without one contributes its own message, as in "wrapped:level one".
		assertEquals("outer:root", new KoalException("outer", t1).getMessage());
		assertEquals("wrapped:level one", new KoalException("wrapped", new KoalTest1Exception("level one")).getMessage());
		assertEquals("outer:inner", new KoalRuntimeException("outer", new KoalRuntimeException("inner")).getMessage());
	}

	@Test
	public void printStackTracePrintsCause() {
		// Each exception is printed three ways: to a PrintWriter, to a PrintStream and to
		// System.err, which is swapped and restored.
		Throwable[] all = { new KoalException("a", new IllegalStateException("b")),
				new KoalRuntimeException("a", new IllegalStateException("b")) };
		PrintStream old = System.err;
		for (int i = 0; i < all.length; i++) {
			StringWriter sw = new StringWriter();
			all[i].printStackTrace(new PrintWriter(sw, true));
			ByteArrayOutputStream ps = new ByteArrayOutputStream();
			all[i].printStackTrace(new PrintStream(ps, true));
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			System.setErr(new PrintStream(err, true));
			try {
				all[i].printStackTrace();
			} finally {
				System.setErr(old);
			}
			String[] outs = { sw.toString(), ps.toString(), err.toString() };
			for (int j = 0; j < outs.length; j++) {
				// (?s) lets .* cross lines. The cause header must start a line and may end with \r
				// before the newline.
				assertTrue(outs[j], outs[j].startsWith(all[i].getClass().getName() + ": a:b"));
				assertTrue(outs[j], outs[j].matches("(?s).*(^|\\n)java\\.lang\\.IllegalStateException: b\\r?\\n.*"));
			}
		}
	}
}
