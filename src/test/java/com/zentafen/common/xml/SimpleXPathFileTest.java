/*
 * Checks SimpleXPath on one GB2312 config document in three forms: bytes encrypted by
 * ConfigToolkit, a plain file and an encrypted file. Reads cover index and attribute predicates
 * and indexed lookups. The edit test applies setValue, setValue2, addNode, delNode and delNodeAll,
 * saves, then reopens the file to confirm the changes and that an encrypted source is saved
 * encrypted again.
 */
package com.zentafen.common.xml;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.zentafen.common.config.ConfigToolkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Attr;

public class SimpleXPathFileTest {

	/**
	 * There are two ldap elements: the first has a host and a port, the second is named b and has
	 * only a host. A db element sits between them, and kmc is empty.
	 */
	static final String XML = "<?xml version=\"1.0\" encoding=\"GB2312\"?><conf><ldap name=\"a\"><host>h1</host><port>389</port></ldap>"
			+ "<db name=\"b\"/><ldap name=\"b\"><host>h2</host></ldap><kmc/></conf>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readEncryptedBytes() throws Exception {
		SimpleXPath sx = new SimpleXPath(ConfigToolkit.getInstance(null).encryptByteArray(XML.getBytes()));
		assertTrue(sx.isEncrypted());
		assertEquals("h1", sx.getValue("/conf/ldap/host"));
		// Path indexes count from zero, so ldap[1] is the second ldap, the one named b.
		assertEquals("h2", sx.getValue("/conf/ldap[1]/host"));
		assertEquals("h2", sx.getValue("/conf/ldap[@name=\"b\"]/host"));
		assertEquals("b", sx.getValue("/conf/ldap[1]/@name"));
		// An attribute predicate works with or without quotes around its value.
		assertEquals("b", sx.getValue("/conf/ldap[@name=b]/@name"));
		// The int argument picks the match at that zero-based position, like an index in the path.
		assertEquals("b", sx.getValue("/conf/ldap/@name", 1));
		// An existing element with no text gives the empty string, while a missing one gives null.
		assertEquals("", sx.getValue("/conf/kmc"));
		assertNull(sx.getValue("/conf/none"));
		// A path whose root does not match returns null, not an empty list.
		assertNull(sx.getNodeList("/other/ldap"));
		assertEquals(2, sx.getNodeList("/conf/ldap").size());
		assertEquals(1, sx.getNodeList("/conf/ldap[@name=b]").size());
		assertEquals("ldap", sx.getNode("/conf/ldap[@name=b]").getNodeName());
		// Only h1 comes back, not h2, so values are collected under the first matching ldap only.
		assertArrayEquals(new String[] { "h1" }, sx.getNodeValues("/conf/ldap/host"));
		assertEquals("b", ((Attr) sx.getAttributes("/conf/ldap[1]").get(0)).getValue());
		// A SimpleXPath built on a node resolves ./ paths relative to that node.
		assertEquals("h2", new SimpleXPath(sx.getNode("/conf/ldap", 1)).getValue("./host"));
	}

	@Test
	public void editAndSave() throws Exception {
		// Pass 0 edits a plain file; pass 1 edits the same content after encryFile.
		for (int i = 0; i < 2; i++) {
			File f = tmp.newFile();
			Files.write(f.toPath(), XML.getBytes());
			if (i == 1)
				ConfigToolkit.getInstance(null).encryFile(f);
			SimpleXPath sx = new SimpleXPath(f.getPath());
			sx.setValue("/conf/ldap/port", "636");
			// Setting a path that does not exist creates it: kmc gains host k1, then index 1 adds
			// a second host, k2.
			sx.setValue("/conf/kmc/host", "k1");
			sx.setValue("/conf/kmc/host", 1, "k2");
			assertArrayEquals(new String[] { "k1", "k2" }, sx.getNodeValues("/conf/kmc/host"));
			// setValue2 builds the whole hem/pool/port chain, none of which exists yet.
			sx.setValue2("/conf/hem/pool/port", "8800");
			sx.setValue("/conf/ldap/@name", "a2");
			sx.setValue("/conf/ldap/@ssl", "true");
			sx.addNode("/conf/kmc", new SimpleXPath("<?xml version=\"1.0\"?><t>v</t>".getBytes()).getNode("/t"));
			// A string argument adds a host with text h3 under the second ldap; after the later
			// delNode removes h2, h3 is the only host there.
			sx.addNode("/conf/ldap[1]/host", "h3");
			// This removes both k1 and k2, which the later null read of /conf/kmc/host confirms.
			sx.delNodeAll("/conf/kmc/host");
			// Adding at / places r under the document element, as the later read of /conf/r shows.
			sx.addNode("/", new SimpleXPath("<?xml version=\"1.0\"?><r>w</r>".getBytes()).getNode("/r"));
			// Deleting everything under a missing parent does nothing, whereas delNode on a
			// missing path throws.
			sx.delNodeAll("/conf/none/host");
			assertEquals(0, sx.getNodeValues("/conf/none/host").length);
			sx.delNode("/conf/ldap[@name=b]/host");
			try {
				sx.delNode("/conf/none");
				fail();
			} catch (Exception e) {
			}
			assertTrue(sx.convert2String().startsWith("<?xml version=\"1.0\" encoding=\"GB2312\"?>"));
			sx.save(f.getPath());

			// An encrypted save begins with a fixed prefix and a plain save does not.
			assertEquals(i == 1, new String(Files.readAllBytes(f.toPath())).startsWith("a29hbF9lbmNyeXB0X2ZsYWc="));
			sx = new SimpleXPath(f.getPath());
			assertEquals(i == 1, sx.isEncrypted());
			assertEquals("636", sx.getValue("/conf/ldap/port"));
			assertEquals("8800", sx.getValue("/conf/hem/pool/port"));
			assertEquals("a2", sx.getValue("/conf/ldap/@name"));
			assertEquals("true", sx.getValue("/conf/ldap/@ssl"));
			assertEquals("v", sx.getValue("/conf/kmc/t"));
			assertEquals("w", sx.getValue("/conf/r"));
			assertNull(sx.getValue("/conf/kmc/host"));
			assertArrayEquals(new String[] { "h3" }, sx.getNodeValues("/conf/ldap[1]/host"));
		}
	}

	// reading an encrypted file leaves no handle open on it
	@Test
	public void fileIsClosed() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), XML.getBytes());
		ConfigToolkit.getInstance(null).encryFile(f);
		new SimpleXPath(f.getPath());
		// The listing runs right after construction with no close call, so any descriptor linked
		// to the file was left open by the read.
		File[] fds = new File("/proc/self/fd").listFiles();
		assumeTrue(fds != null);
		for (int i = 0; i < fds.length; i++)
			try {
				// The canonical path is compared because the link target is a resolved path.
				assertNotEquals(f.getCanonicalPath(), Files.readSymbolicLink(fds[i].toPath()).toString());
			} catch (IOException e) {
			}
	}
}
