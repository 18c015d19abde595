/*
 * Tests the ConfigToolkit command line, which encrypts and decrypts an XML config file in place.
 * Most tests call main in-process through run, which sends both console streams into one buffer,
 * and then inspect the file bytes. The system-property test instead starts a separate JVM that
 * gets the key as a -D option. An encrypted file starts with a fixed Base64 marker followed by Des
 * ciphertext, and each round trip must restore the original bytes exactly.
 */
package com.zentafen.common.config;

import static org.junit.Assert.*;

import com.zentafen.common.encrypt.Des;
import com.zentafen.common.encrypt.KeyManager;
import com.zentafen.common.xml.SimpleXPath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

public class ConfigToolkitTest {

	/**
	 * Declared as GBK, with a db element that holds both text and an attribute, so reading it back
	 * checks element text and attribute lookup.
	 */
	static final String XML = "<?xml version=\"1.0\" encoding=\"GBK\"?>\n<conf>\n\t<db url=\"jdbc:h2:mem:x\">sa</db>\n</conf>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Points System.out and System.err at one shared buffer and returns whatever main printed to
	 * either. The finally block restores both streams even when main throws, so a failure cannot
	 * leave later tests writing into a dead buffer.
	 */
	static String run(String... args) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		System.setErr(new PrintStream(buf));
		try {
			ConfigToolkit.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}

	@Test
	public void encryptReadDecrypt() throws Exception {
		File f = tmp.newFile("x.xml");
		Files.write(f.toPath(), XML.getBytes());
		// Callers trim the output, so surrounding whitespace and line ends do not affect the
		// "done." check.
		assertEquals("done.", run("-e", f.getPath()).trim());
		assertTrue(new String(Files.readAllBytes(f.toPath())).startsWith("a29hbF9lbmNyeXB0X2ZsYWc="));
		// A standard DOM parser must reject the encrypted file, which proves the bytes on disk are
		// no longer XML.
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			fail();
		} catch (SAXParseException e) {
		}
		// SimpleXPath still reads the encrypted file, returning both the element text and the url
		// attribute.
		SimpleXPath sx = new SimpleXPath(f.getPath());
		assertEquals("sa", sx.getValue("/conf/db"));
		assertEquals("jdbc:h2:mem:x", sx.getValue("/conf/db/@url"));
		assertEquals("done.", run("-d", f.getPath()).trim());
		// Decryption must give back every byte, including the GBK declaration, tabs and the final
		// newline.
		assertEquals(XML, new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void keyFromSystemProperty() throws Exception {
		String key = KeyManager.generateKey();
		File f = tmp.newFile("k.xml");
		Files.write(f.toPath(), XML.getBytes());
		// The child JVM reuses this JVM's java.home and classpath. redirectErrorStream merges
		// stderr into stdout, so any error text would break the "done." match.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dzentafen.config.key=" + key,
				"-cp", System.getProperty("java.class.path"), ConfigToolkit.class.getName(), "-e", f.getPath())
				.redirectErrorStream(true).start();
		assertEquals("done.", new String(p.getInputStream().readAllBytes()).trim());
		String enc = new String(Files.readAllBytes(f.toPath()));
		// Strips the marker by its length and decrypts the rest with the generated key, which
		// shows the key from the system property was used.
		assertEquals(XML, new Des(key).decrypt(enc.substring("a29hbF9lbmNyeXB0X2ZsYWc=".length())));
	}

	@Test
	public void multiByteTextAcrossReadBuffer() throws Exception {
		// Builds 120 items, numbered 100 to 219, each holding multi-byte CJK text, so the file is
		// long enough for characters to straddle the tool's read buffer.
		StringBuilder sb = new StringBuilder("<xconf>");
		for (int i = 100; i < 220; i++)
			sb.append("<item>证书服务").append(i).append("</item>\n");
		String xml = sb.append("</xconf>\n").toString();
		File f = tmp.newFile("big.xml");
		Files.write(f.toPath(), xml.getBytes());
		assertEquals("done.", run("-e", f.getPath()).trim());
		assertEquals("done.", run("-d", f.getPath()).trim());
		assertEquals(xml, new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void usageAndPlainFile() throws Exception {
		// An unknown option such as -x prints the two-line usage text instead of acting on the
		// file.
		assertEquals("Encrypt: com.zentafen.common.config.ConfigToolkit -e ${file.name}\n"
				+ "Decrypt: com.zentafen.common.config.ConfigToolkit -d ${file.name}\n", run("-x", "f"));
		File f = tmp.newFile("p.xml");
		Files.write(f.toPath(), XML.getBytes());
		// Decrypting a file that was never encrypted reports error.config.decrypted, prints no
		// "done." and leaves the file untouched.
		String out = run("-d", f.getPath());
		assertTrue(out.contains("error.config.decrypted"));
		assertFalse(out.contains("done."));
		assertEquals(XML, new String(Files.readAllBytes(f.toPath())));
	}
}
