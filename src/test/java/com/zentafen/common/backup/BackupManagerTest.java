/*
 * Drives BackupManager through a full cycle in a temporary folder: loading a sample configuration,
 * saving it with the matched file list, backing up into a zip, and restoring from that zip. It
 * also covers pattern handling and failures. Each manager loads the configuration or archive
 * before it saves, backs up or restores.
 */
package com.zentafen.common.backup;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zentafen.common.backup.struct.BackupPattern;
import com.zentafen.common.backup.struct.BackupVar;
import com.zentafen.common.file.FileTools;

public class BackupManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String p(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	private void write(String name, String s) throws Exception {
		File f = new File(p(name));
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), s);
	}

	private static String read(String f) throws Exception {
		return Files.readString(new File(f).toPath());
	}

	@Test
	public void saveBackupAndRestore() throws Exception {
		// The sample's /opt/app paths are redirected to the temporary root, which becomes the
		// APP_HOME variable value.
		String sample = new String(getClass().getResourceAsStream("/conf/backup_sample.xml").readAllBytes());
		String def = p("conf/backup.xml");
		write("conf/backup.xml", sample.replace("/opt/app", tmp.getRoot().getPath()));
		write("data/a.txt", "A");
		write("data/sub/b.txt", "B");
		write("data/backup.log", "L");
		BackupManager m = new BackupManager();
		m.setBackupTmpDir(p("bt"));
		assertTrue(m.load(def));
		assertEquals(p("backup"), m.getSaveDir());
		// save rewrites the configuration to list each matched file under {APP_HOME}, including
		// the configuration itself under the target sysBackupConfigFile. backup.log is left out.
		assertTrue(m.save());
		String xml = read(def);
		assertTrue(xml, xml.contains("<src>{APP_HOME}/data/sub/b.txt</src>"));
		assertTrue(xml.contains("<src>{APP_HOME}/conf/backup.xml</src>"));
		assertTrue(xml.contains("<dst>sysBackupConfigFile</dst>"));
		assertFalse(xml.contains("backup.log"));
		assertTrue(m.saveAs(p("copies/new.xml")));
		BackupManager c = new BackupManager();
		assertTrue(c.load(p("copies/new.xml")));
		assertEquals("1.0.0", c.getVersion());
		assertEquals(p("backup"), c.getSaveDir());
		assertEquals(tmp.getRoot().getPath(), ((BackupVar) c.getVarList().get(0)).getValue());
		assertEquals("{APP_HOME}/data/*.*", ((BackupPattern) c.getPatternList().get(1)).getPattern());

		m.setOperator("op1");
		String zip = m.backup("b.zip");
		// The archive lands in the save directory with a name ending in _b.zip. Its three entries
		// are the two data files and the configuration, which records the operator.
		assertTrue(zip, zip.startsWith(p("backup") + File.separator) && zip.endsWith("_b.zip"));
		HashMap entries = new HashMap();
		ZipFile zf = new ZipFile(zip);
		for (Enumeration e = zf.entries(); e.hasMoreElements();) {
			ZipEntry ze = (ZipEntry) e.nextElement();
			entries.put(ze.getName(), new String(zf.getInputStream(ze).readAllBytes()));
		}
		zf.close();
		assertEquals(3, entries.size());
		assertTrue(entries.values().containsAll(Arrays.asList("A", "B")));
		assertTrue(((String) entries.get("sysBackupConfigFile")).contains("<operator>op1</operator>"));

		// These edits and deletions, including the configuration file itself, must be undone by
		// the restore below.
		write("data/a.txt", "changed");
		FileTools.deleteDir(p("data/sub"), true);
		new File(def).delete();
		BackupManager r = new BackupManager();
		r.setBackupTmpDir(p("bt"));
		// loadTarFile reads the settings from the archive, as the operator and save directory
		// show. restore then writes the files back and stores the new description in the
		// configuration.
		assertTrue(r.loadTarFile(zip));
		assertEquals("op1", r.getOperator());
		assertEquals(p("backup"), r.getSaveDir());
		r.setDesc("restored");
		assertTrue(r.restore(zip));
		assertEquals("A", read(p("data/a.txt")));
		assertEquals("B", read(p("data/sub/b.txt")));
		xml = read(def);
		assertTrue(xml, xml.contains("<backupdesc>restored</backupdesc>"));
		assertTrue(xml.contains("<operator>op1</operator>"));

		// an item that cannot be read fails the backup
		new File(p("data/a.txt")).delete();
		assertNull(m.backup("c.zip"));
	}

	@Test
	public void patternsAndFailures() throws Exception {
		BackupManager m = new BackupManager();
		m.addPatternItem("{A}/x/*.*", "", true);
		m.addPatternItem("{A}/x/*.*", "", false);
		m.addPatternItem("{A}/y", "", false);
		m.deletePatternItem("{a}/X/*.*");
		assertEquals(1, m.getPatternList().size());

		// A missing configuration file makes load return false.
		assertFalse(m.load(p("none.xml")));
		write("d/f", "x");
		// A save directory beneath an existing plain file cannot be created, so backup returns
		// null.
		m.setSaveDir(p("d/f/sub"));
		assertNull(m.backup("b.zip"));
		assertTrue(FileTools.tar(p("d"), p("x.zip")));
		m.setBackupTmpDir(p("bt"));
		// An archive of an unrelated folder, holding only the file f, is rejected by loadTarFile.
		assertFalse(m.loadTarFile(p("x.zip")));
	}
}
