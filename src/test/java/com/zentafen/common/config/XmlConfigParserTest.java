/*
 * Checks that XmlConfigParser.parseConfig fills a BaseFSMConfig from an input stream, a file URL
 * and a jar URL, both from the plain sample file and after ConfigToolkit has encrypted it. Broken
 * input must surface as a ConfigException whose message starts with a message key.
 */
package com.zentafen.common.config;

import static org.junit.Assert.*;

import com.zentafen.common.fsm.base.config.BaseFSMConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlConfigParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void streamAndUrlPlainAndEncrypted() throws Exception {
		File f = tmp.newFile("fsm.xml");
		try (InputStream in = getClass().getResourceAsStream("/conf/fsm_config.xml")) {
			Files.write(f.toPath(), in.readAllBytes());
		}
		// Pass 0 reads the plain copy; pass 1 first encrypts the same file in place, so each
		// source kind is parsed once plain and once encrypted.
		for (int i = 0; i < 2; i++) {
			if (i == 1)
				ConfigToolkit.getInstance(null).encryFile(f);
			BaseFSMConfig c = new BaseFSMConfig();
			XmlConfigParser.parseConfig(c, new FileInputStream(f));
			assertEquals("cert", c.getDefaultFSM().getName());
			c = new BaseFSMConfig();
			XmlConfigParser.parseConfig(c, f.toURI().toURL());
			assertEquals(2, c.getFSMs().length);
			assertEquals("cert", c.getDefaultFSM().getName());
			// The jar name carries i because TemporaryFolder.newFile throws if the file already
			// exists.
			File jar = tmp.newFile("conf" + i + ".jar");
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
				out.putNextEntry(new JarEntry("conf/fsm_config.xml"));
				out.write(Files.readAllBytes(f.toPath()));
			}
			c = new BaseFSMConfig();
			XmlConfigParser.parseConfig(c, new URL("jar:" + jar.toURI() + "!/conf/fsm_config.xml"));
			assertEquals("cert", c.getDefaultFSM().getName());
		}
		// Each row pairs file content with the expected message prefix: truncated XML gives a
		// parse error, while the marker followed by non-ciphertext gives a decrypt error.
		String[][] bad = { { "<fsm-config><fsm>", "error.config.parse" },
				{ "a29hbF9lbmNyeXB0X2ZsYWc=garbage", "error.config.decrypted" } };
		for (int i = 0; i < bad.length; i++) {
			Files.write(f.toPath(), bad[i][0].getBytes());
			try {
				XmlConfigParser.parseConfig(new BaseFSMConfig(), f.toURI().toURL());
				fail();
			} catch (ConfigException e) {
				assertTrue(e.getMessage().startsWith(bad[i][1]));
			}
		}
	}
}
