/*
 * Parses a GB2312 document from a string, queries it with XPath, copies an element, saves the
 * result to a temporary file and reads it back. Along the way it checks the text produced by
 * elementToString, docToString and printDOMTree. Other tests use /proc/self/fd to confirm that
 * saveDoc leaves no descriptor on the written file, and capture the demo output of main.
 */
package com.zentafen.common.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parseEditSave() throws Exception {
		Document doc = XmlUtil.getDocFromString("<?xml version=\"1.0\" encoding=\"GB2312\"?><r><a n=\"甲\"><b>一</b></a><a n=\"乙\"/></r>");
		assertEquals("一", XmlUtil.getNode(doc, "/r/a[@n='甲']/b").getTextContent());
		assertEquals(2, XmlUtil.getNodeList(doc, "//a").getLength());
		// A malformed expression makes both lookups return null instead of throwing.
		assertNull(XmlUtil.getNode(doc, "/r/a["));
		assertNull(XmlUtil.getNodeList(doc, "/r/a["));
		Element c = XmlUtil.addElement(doc.getDocumentElement(), "c");
		// As the expected string shows, the copy keeps the element and its attribute but not its
		// child's text, so b comes out empty.
		XmlUtil.copyElement(c, (Element) XmlUtil.getNode(doc, "/r/a"));
		// CRs are removed first so the indentation check holds for any line separator.
		assertEquals("<c>\n  <a n=\"甲\">\n    <b />\n  </a>\n</c>", XmlUtil.elementToString(c).replace("\r", "").trim());

		File f = tmp.newFile();
		XmlUtil.saveDoc(f.getPath(), doc, "GB2312");
		Document back = XmlUtil.getDoc(f.getPath());
		assertEquals("一", XmlUtil.getNode(back, "/r/a/b").getTextContent());
		// The copied attribute survives the round trip, so the copy was saved under c.
		assertEquals("甲", XmlUtil.getNode(back, "/r/c/a/@n").getNodeValue());
		assertTrue(XmlUtil.docToString(back).startsWith("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<r>"));

		StringWriter w = new StringWriter();
		XmlUtil.printDOMTree(doc, new PrintWriter(w, true));
		// printDOMTree writes its own header without an encoding and puts every tag and text node
		// on a separate line.
		assertTrue(w.toString().replace("\r", "").startsWith("<?xml version=\"1.0\" ?>\n<r>\n<a n=\"甲\">\n<b>\n一\n</b>\n</a>"));
	}

	@Test
	public void saveDocClosesFile() throws Exception {
		File fds = new File("/proc/self/fd");
		// The check depends on /proc; where it is absent the test is skipped instead of failing.
		Assume.assumeTrue(fds.isDirectory());
		File f = tmp.newFile();
		XmlUtil.saveDoc(f.getPath(), XmlUtil.getDocFromString("<r/>"), "GB2312");
		File[] open = fds.listFiles();
		for (int i = 0; i < open.length; i++) {
			try {
				// Entries that cannot be read as links are skipped.
				assertNotEquals(f.toPath(), Files.readSymbolicLink(open[i].toPath()));
			} catch (IOException e) {
			}
		}
	}

	@Test
	public void mainPrintsDoc() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			XmlUtil.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String s = out.toString().replace("\r", "");
		assertTrue(s.startsWith("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<response>"));
		assertTrue(s.contains("<admin desc=\"系统管理\">"));
		assertTrue(s.contains("<oid>2.16.840.1.113730.1.1</oid>"));
	}
}
