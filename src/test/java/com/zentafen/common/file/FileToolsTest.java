/*
 * Tests FileTools copy, move, delete, search and zip pack/unpack against a small tree that setUp
 * rebuilds before each test, plus KoalFilenameFilter wildcard matching and formatFilePath. Return
 * counts of the directory methods are checked against that tree. The archives written by tar are
 * selected in untar and untarItem by entry names of the form ./b.xml.
 */
package com.zentafen.common.file;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Recreated by setUp under the per-test temporary root, so each test starts from the same
	 * three files.
	 */
	private File src;

	/**
	 * Creates any missing parent folders first, so nested names such as sub/c.txt can be written
	 * directly.
	 */
	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), s);
	}

	static String read(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	// src: a.txt, b.xml, sub/c.txt
	@Before
	public void setUp() throws Exception {
		src = new File(tmp.getRoot(), "src");
		write(new File(src, "a.txt"), "A");
		write(new File(src, "b.xml"), "B");
		write(new File(src, "sub/c.txt"), "C");
	}

	/**
	 * Resolves a name under the temporary root beside src, so destinations never sit inside the
	 * source tree.
	 */
	private String p(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void copyDir() throws Exception {
		// Non-recursive with *.txt: only a.txt arrives in d1, and neither b.xml nor the sub folder
		// is created.
		assertEquals(2, FileTools.copyDir(src.getPath(), "*.txt", p("d1"), false));
		assertTrue(new File(p("d1"), "a.txt").exists());
		assertFalse(new File(p("d1"), "b.xml").exists());
		assertFalse(new File(p("d1"), "sub").exists());
		// A recursive copy with no pattern counts all three files and leaves the source in place.
		assertEquals(3, FileTools.copyDir(src.getPath(), p("d2"), true));
		assertEquals("C", read(new File(p("d2"), "sub/c.txt")));
		assertTrue(new File(src, "sub/c.txt").exists());
		// A missing source folder returns 0 instead of throwing.
		assertEquals(0, FileTools.copyDir(p("none"), p("d3"), true));
	}

	@Test
	public void moveDir() throws Exception {
		assertEquals(2, FileTools.moveDir(src.getPath(), "*.xml", p("d1"), false));
		assertEquals("B", read(new File(p("d1"), "b.xml")));
		assertFalse(new File(src, "b.xml").exists());
		// Only a.txt and sub/c.txt remain after b.xml was moved, so the recursive move counts 2
		// and removes the emptied source folder.
		assertEquals(2, FileTools.moveDir(src.getPath(), p("d2"), true));
		assertFalse(src.exists());
		assertEquals("A", read(new File(p("d2"), "a.txt")));
		assertEquals("C", read(new File(p("d2"), "sub/c.txt")));
		assertTrue(new File(p("e/empty")).mkdirs());
		// A tree holding nothing but an empty folder counts 1, and the folder is recreated at the
		// destination.
		assertEquals(1, FileTools.moveDir(p("e"), p("d3"), true));
		assertFalse(new File(p("e")).exists());
		assertTrue(new File(p("d3/empty")).isDirectory());
	}

	@Test
	public void deleteDir() throws Exception {
		// A recursive delete with *.txt leaves only b.xml; the sub folder goes as well.
		assertEquals(2, FileTools.deleteDir(src.getPath(), "*.txt", true));
		assertArrayEquals(new String[] { "b.xml" }, src.list());
		write(new File(src, "sub/c.txt"), "C");
		// A non-recursive delete leaves the subfolder in place.
		assertEquals(2, FileTools.deleteDir(src.getPath(), false));
		assertArrayEquals(new String[] { "sub" }, src.list());
		// The remaining c.txt counts 1, and src itself is removed.
		assertEquals(1, FileTools.deleteDir(src.getPath(), true));
		assertFalse(src.exists());
		// A null path returns 0. An existing empty folder also returns 0, yet it is still removed.
		assertEquals(0, FileTools.deleteDir(null, true));
		assertTrue(src.mkdir());
		assertEquals(0, FileTools.deleteDir(src.getPath(), true));
		assertFalse(src.exists());
	}

	@Test
	public void copyMoveDeleteFile() throws Exception {
		File a = new File(src, "a.txt");
		// The missing parent folders x/y are created for the destination.
		assertTrue(FileTools.copyFile(a.getPath(), p("x/y/a2.txt")));
		assertEquals("A", read(new File(p("x/y/a2.txt"))));
		assertFalse(FileTools.copyFile(p("none"), p("x/n.txt")));
		assertTrue(FileTools.moveFile(a.getPath(), p("x/a3.txt")));
		assertFalse(a.exists());
		assertEquals("A", read(new File(p("x/a3.txt"))));
		// A null destination returns false.
		assertFalse(FileTools.moveFile(a, null));
		assertTrue(FileTools.deleteFile(p("x/a3.txt")));
		// The second delete finds nothing and returns false.
		assertFalse(FileTools.deleteFile(p("x/a3.txt")));
	}

	@Test
	public void searchDir() {
		// The raw list receives absolute paths. A recursive search finds a.txt and sub/c.txt, a
		// non-recursive one finds only a.txt, and a missing folder with a null pattern returns 0.
		ArrayList l = new ArrayList();
		assertEquals(2, FileTools.searchDir(l, src.getPath(), "*.txt", true));
		assertTrue(l.contains(new File(src, "sub/c.txt").getAbsolutePath()));
		l.clear();
		assertEquals(1, FileTools.searchDir(l, src.getPath(), "*.txt", false));
		assertEquals(0, FileTools.searchDir(l, p("none"), null, true));
	}

	@Test
	public void tarAndUntar() throws Exception {
		String zip = p("t.zip");
		assertTrue(FileTools.tar(src.getPath(), zip));
		assertTrue(FileTools.untar(zip, p("u1")));
		assertEquals("A", read(new File(p("u1"), "a.txt")));
		assertEquals("C", read(new File(p("u1"), "sub/c.txt")));
		// untar with an item name extracts just that entry into the target folder. untarItem
		// writes one entry to an exact file path, creating its parent n.
		assertTrue(FileTools.untar(zip, p("u2"), "./b.xml"));
		assertArrayEquals(new String[] { "b.xml" }, new File(p("u2")).list());
		assertTrue(FileTools.untarItem(zip, p("u3/n/x.xml"), "./b.xml"));
		assertEquals("B", read(new File(p("u3/n/x.xml"))));
		// A missing archive returns false, and packing an empty folder also returns false.
		assertFalse(FileTools.untar(p("none.zip"), p("u4")));
		tmp.newFolder("empty");
		assertFalse(FileTools.tar(p("empty"), p("e.zip")));
		// a folder given by a relative path
		String rel = new File("").getAbsoluteFile().toPath().relativize(src.toPath()).toString();
		assertTrue(FileTools.tar(rel, p("r.zip")));
		assertTrue(FileTools.untar(p("r.zip"), p("r")));
		assertEquals("C", read(new File(p("r"), "sub/c.txt")));
	}

	// a file that cannot be read or written fails the whole call
	@Test
	public void tarAndUntarFailures() throws Exception {
		String zip = p("t.zip");
		assertTrue(FileTools.tar(src.getPath(), zip));
		// A folder named a.txt blocks writing the file a.txt. untarItem fails as well because its
		// target u is an existing folder.
		assertTrue(new File(p("u/a.txt")).mkdirs());
		assertFalse(FileTools.untar(zip, p("u")));
		assertFalse(FileTools.untarItem(zip, p("u"), "./b.xml"));
		// gone.txt links to a path that does not exist, so it shows up in the folder listing but
		// cannot be opened.
		Files.createSymbolicLink(new File(src, "gone.txt").toPath(), new File(p("none")).toPath());
		assertFalse(FileTools.tar(src.getPath(), p("t2.zip")));
	}

	// a folder packed by zip tools carries an entry "sub/" before "sub/c.txt"
	@Test
	public void untarFolderEntries() throws Exception {
		// Written directly with ZipOutputStream, so the entry names have no ./ prefix and the
		// folder entry comes before its file.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(p("z.zip")));
		zos.putNextEntry(new ZipEntry("sub/"));
		zos.putNextEntry(new ZipEntry("sub/c.txt"));
		zos.write("C".getBytes());
		zos.close();
		assertTrue(FileTools.untar(p("z.zip"), p("u")));
		assertEquals("C", read(new File(p("u"), "sub/c.txt")));
	}

	@Test
	public void formatFilePathAndFilter() {
		String s = File.separator;
		// Leading and trailing spaces are trimmed, and both slash kinds become the platform
		// separator; null gives null.
		assertEquals("a" + s + "b" + s + "c", FileTools.formatFilePath(" a\\b/c "));
		assertNull(FileTools.formatFilePath(null));
		File d = src;
		// A blank pattern and *.* accept any name.
		assertTrue(new KoalFilenameFilter("*.*").accept(d, "a.txt"));
		assertTrue(new KoalFilenameFilter(" ").accept(d, "a.txt"));
		assertTrue(new KoalFilenameFilter("*.xml").accept(d, "b.xml"));
		assertFalse(new KoalFilenameFilter("*.xml").accept(d, "a.txt"));
		// sub does not match *.xml but is still accepted; src/sub exists as a folder.
		assertTrue(new KoalFilenameFilter("*.xml").accept(d, "sub"));
		// A match must cover the whole name: a leading x fails, text after the last literal fails
		// (b.xml.bak against *.xml), and literals must appear in order (ba against a*b). A
		// trailing * matches the rest of the name.
		assertTrue(new KoalFilenameFilter("a*b*c").accept(d, "aybzc"));
		assertFalse(new KoalFilenameFilter("a*b*c").accept(d, "xaybz"));
		assertFalse(new KoalFilenameFilter("a*b*c").accept(d, "xaybzc"));
		assertFalse(new KoalFilenameFilter("*.xml").accept(d, "b.xml.bak"));
		assertFalse(new KoalFilenameFilter("a*b").accept(d, "ba"));
		assertTrue(new KoalFilenameFilter("b*").accept(d, "b.xml.bak"));
	}
}
