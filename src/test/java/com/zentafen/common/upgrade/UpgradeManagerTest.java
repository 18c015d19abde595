/*
 * Builds zip upgrade packages that hold a sysUpgradeConfigFile entry and payload entries. It
 * checks that UpgradeManager reads the version, description and time from the package, copies the
 * payload to the path named in the config, and fails when that payload or the config entry is
 * missing. It also covers adding and deleting upgrade patterns and getJavaHome.
 */
package com.zentafen.common.upgrade;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradeManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String p(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	/**
	 * Takes alternating entry names and contents, so the array length must be even; returns the
	 * archive's path under the temporary root.
	 */
	private String zip(String name, String[] entries) throws Exception {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(p(name)));
		for (int i = 0; i < entries.length; i += 2) {
			zos.putNextEntry(new ZipEntry(entries[i]));
			zos.write(entries[i + 1].getBytes());
		}
		zos.close();
		return p(name);
	}

	@Test
	public void loadAndUpgrade() throws Exception {
		String sample = new String(getClass().getResourceAsStream("/conf/upgrade_sample.xml").readAllBytes());
		// Paths under /opt/app in the sample are rewritten to the temporary root, so file0 lands
		// at lib/app.jar inside it.
		String pkg = zip("up.zip", new String[] { "sysUpgradeConfigFile",
				sample.replace("/opt/app", tmp.getRoot().getPath()), "file0", "JAR" });
		UpgradeManager m = new UpgradeManager();
		m.setUpgradeTmpDir(p("ut"));
		assertTrue(m.loadTarFile(pkg));
		assertEquals("1.0.0", m.getVersion());
		assertEquals("Sample upgrade", m.getDesc());
		assertEquals(Timestamp.valueOf("2006-01-01 00:00:00"), m.getTime());
		assertTrue(m.upgrade(pkg));
		assertEquals("JAR", Files.readString(new File(p("lib/app.jar")).toPath()));
		// The second package gets a fresh temporary folder of its own.
		m.setUpgradeTmpDir(p("ut2"));
		// This package has the config but no file0 entry, and its paths are not rewritten, so the
		// upgrade returns false.
		assertFalse(m.upgrade(zip("nofile.zip", new String[] { "sysUpgradeConfigFile", sample })));
	}

	@Test
	public void patternsFailuresAndJavaHome() throws Exception {
		UpgradeManager m = new UpgradeManager();
		// Three adds followed by a delete that differs only in letter case are expected to leave
		// exactly one pattern.
		m.addUpgradePattern("{A}/lib/*.jar", "", true);
		m.addUpgradePattern("{A}/lib/*.jar", "", false);
		m.addUpgradePattern("{A}/bin", "", false);
		m.deleteUpgradePattern("{a}/LIB/*.jar");
		assertEquals(1, m.getUpgradePattern().size());

		// A missing config file returns false, and so does a package with no sysUpgradeConfigFile
		// entry.
		assertFalse(m.load(p("none.xml")));
		m.setUpgradeTmpDir(p("ut"));
		assertFalse(m.loadTarFile(zip("x.zip", new String[] { "file0", "x" })));
		// getJavaHome is the parent folder of the running JVM's java.home.
		assertEquals(new File(System.getProperty("java.home")).getParent(), UpgradeManager.getJavaHome());
	}
}
