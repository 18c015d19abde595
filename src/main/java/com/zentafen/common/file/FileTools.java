/*
 * Moves, copies, deletes and lists directory trees, and packs and unpacks zip archives. The
 * walkers list entries through KoalFilenameFilter, which always passes subdirectories, recurse
 * into them when asked, and hand single files to moveFile, copyFile or deleteFile. tar gathers
 * files with searchDir before writing them, and the untar methods read entries through ZipFile.
 * Most failures are logged with log4j and returned as false or ignored rather than thrown.
 */
package com.zentafen.common.file;

import com.zentafen.common.util.MiscUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class FileTools {
	private static final Logger logger = Logger.getLogger(FileTools.class);

	/** 移动目录 */
	public static int moveDir(String src, String dst, boolean bRecursion) {
		return moveDir(src, null, dst, bRecursion);
	}

	public static int moveDir(String src, String filter, String dst,
			boolean bRecursion) {
		File fileSrc = new File(src);
		File fileDst = new File(dst);
		int n = 0;
		int nFileCount = 0;

		fileDst.mkdirs();

		// Subdirectories always get through the filter, so the pattern only narrows which files
		// are moved.
		KoalFilenameFilter fileFilter = new KoalFilenameFilter(filter);
		File[] files = fileSrc.listFiles(fileFilter);
		if (files == null) {
			return 0;
		}
		nFileCount = files.length;
		for (n = 0; n < nFileCount; n++) {
			if (files[n].isDirectory()) {
				if (!bRecursion)
					continue;
				moveDir(files[n].getPath(), filter, new StringBuffer().append(
						fileDst.getPath()).append(File.separator).append(
						files[n].getName()).toString(), bRecursion);
				files[n] = null;
			} else {
				moveFile(
						files[n].getPath(),
						new StringBuffer().append(fileDst.getPath()).append(
								File.separator).append(files[n].getName())
								.toString());
			}
		}
		files = null;
		// The source directory is removed only for an unfiltered move, and File.delete succeeds
		// only on an empty directory, so after a non-recursive move of a tree with subdirectories
		// it stays.
		if (filter == null) {
			deleteFile(src);
		}
		// Counts entries listed at this level only, files and directories alike, not the whole
		// tree: 2 files and 1 subdirectory give 3.
		return nFileCount;
	}

	public static boolean moveFile(String szSrc, String szDst) {
		File fileSrc = new File(szSrc);
		File fileDst = new File(szDst);
		return moveFile(fileSrc, fileDst);
	}

	public static boolean moveFile(File fileSrc, File fileDst) {
		if (fileSrc == null) {
			return false;
		}
		if (fileDst == null) {
			return false;
		}
		boolean bRet = false;
		try {
			// renameTo reports failure as false, for example across file systems on some
			// platforms; only exceptions such as SecurityException reach the log.
			bRet = fileSrc.renameTo(fileDst);
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Failed to move file: ")
					.append(e.getMessage()).toString());
			if (logger.isDebugEnabled())
				logger.debug("[STACK TRACE]", e);
		}
		return bRet;
	}

	public static int deleteDir(String szDirName, boolean bRecursion) {
		return deleteDir(szDirName, null, bRecursion);
	}

	public static int deleteDir(String szDirName, String filter,
			boolean bRecursion) {
		if (szDirName == null)
			return 0;
		File fileDir = new File(szDirName);
		int n = 0;
		int nFileCount = 0;

		KoalFilenameFilter fileFilter = new KoalFilenameFilter(filter);
		File[] files = fileDir.listFiles(fileFilter);
		if (files == null) {
			return 0;
		}
		nFileCount = files.length;
		for (n = 0; n < nFileCount; n++) {
			// Recursing empties a subdirectory first, so the deleteFile that follows can remove
			// it; without recursion, or when the filter left files inside, deleting a non-empty
			// subdirectory fails silently.
			if (files[n].isDirectory() && bRecursion) {
				deleteDir(files[n].getPath(), filter, bRecursion);
			}
			deleteFile(files[n]);
			files[n] = null;
		}
		files = null;
		// As in moveDir, the named directory itself goes only when no filter is given, and the
		// result counts this level's entries, not what was really deleted.
		if (filter == null) {
			deleteFile(szDirName);
		}
		return nFileCount;
	}

	public static boolean deleteFile(String szFileName) {
		if (szFileName == null)
			return false;
		return deleteFile(new File(szFileName));
	}

	public static boolean deleteFile(File file) {
		boolean bRet = false;
		try {
			// Null gives false, a failed File.delete gives false, and exceptions are logged and
			// also give false.
			bRet = (file == null) ? false : file.delete();
		} catch (Exception e) {
			logger.error(e.toString());
		}
		return bRet;
	}

	//
	// Copy 函数
	//
	public static int copyDir(String src, String dst, boolean bRecursion) {
		return copyDir(src, null, dst, bRecursion);
	}
	public static int copyDir(String src, String filter, String dst,
			boolean bRecursion) {
		File fileSrc = new File(src);
		File fileDst = new File(dst);
		int n = 0;
		int nFileCount = 0;

		fileDst.mkdirs();

		KoalFilenameFilter fileFilter = new KoalFilenameFilter(filter);
		File[] files = fileSrc.listFiles(fileFilter);
		if (files == null) {
			return 0;
		}
		if (files.length == 0) {
			return 0;
		}
		nFileCount = files.length;
		for (n = 0; n < nFileCount; n++) {
			if (files[n].isDirectory()) {
				if (!bRecursion)
					continue;
				copyDir(files[n].getPath(), filter, new StringBuffer().append(
						fileDst.getPath()).append(File.separator).append(
						files[n].getName()).toString(), bRecursion);
				files[n] = null;
			} else {
				// Existing target files are overwritten; a failed copy is logged inside copyFile
				// and not seen here.
				copyFile(
						files[n].getPath(),
						new StringBuffer().append(fileDst.getPath()).append(
								File.separator).append(files[n].getName())
								.toString());
			}
		}
		files = null;
		return nFileCount;
	}

	public static boolean copyFile(String src, String dst) {
		File fileSrc = new File(src);
		File fileDst = new File(dst);
		return copyFile(fileSrc, fileDst);
	}

	public static boolean copyFile(File fileSrc, File fileDst) {
		if (fileSrc == null)
			return false;
		if (fileDst == null)
			return false;
		boolean bRet = false;
		int nLen = 0;
		byte[] buff = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// A dst with no parent part gives null here, and the NullPointerException is caught
			// below, so the method returns false.
			fileDst.getParentFile().mkdirs();
			fis = new FileInputStream(fileSrc);
			fos = new FileOutputStream(fileDst);

			nLen = 0;
			buff = new byte[2048];
			while (true) {
				nLen = fis.read(buff);
				if (nLen == -1)
					break;

				fos.write(buff, 0, nLen);
			}
			// Set only after the whole input was read; an error partway leaves dst with the bytes
			// written so far.
			bRet = true;
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Failed to copy file: ")
					.append(e.getMessage()).toString());
			if (logger.isDebugEnabled())
				logger.debug("[STACK TRACE]", e);
		} finally {
			buff = null;
		}
		FileTools.oStreamClose(fos);
		FileTools.iStreamClose(fis);
		return bRet;
	}

	/** 查找文件 */
	public static int searchDir(List lstFiles, String szSrcDir, String filter,
			boolean bRecursion) {
		// lstFiles belongs to the caller and is only appended to; nested directories add to the
		// same list.
		File fileSrc = new File(szSrcDir);
		if (!fileSrc.exists())
			return 0;

		int n = 0;
		int nFileCount = 0;

		KoalFilenameFilter fileFilter = new KoalFilenameFilter(filter);
		File[] files = fileSrc.listFiles(fileFilter);
		if (files == null) {
			return 0;
		}
		// An empty or unreadable directory returns 0 here, while the normal path returns the size
		// of the whole list, including entries added before this call or at other levels.
		if (files.length == 0) {
			return 0;
		}
		nFileCount = files.length;
		for (n = 0; n < nFileCount; n++) {
			if (files[n].isDirectory()) {
				if (!bRecursion)
					continue;
				searchDir(lstFiles, new StringBuffer().append(fileSrc.getPath())
						.append(File.separator).append(files[n].getName())
						.toString(), filter, true);
				files[n] = null;
			} else {
				System.out.println(files[n].getAbsolutePath());
				lstFiles.add(files[n].getAbsolutePath());
			}
		}
		files = null;
		return lstFiles.size();
	}

	/** 压缩文件 */
	public static boolean tar(String szSrcDir, String szTarFile) {
		boolean bRet = false;

		File fileTar = new File(szTarFile);
		File fileSrc = new File(szSrcDir);

		ArrayList lstFiles = new ArrayList();
		// "*.*" makes the filter pass every file, so every file below szSrcDir is collected as an
		// absolute path; directories get no entries of their own, so empty ones are not stored.
		searchDir(lstFiles, szSrcDir, "*.*", true);
		if (lstFiles.size() == 0) {
			lstFiles = null;
			return false;
		}

		ZipOutputStream zos = null;
		try {
			try {
				if (!fileTar.exists()) {
					fileTar.createNewFile();
				}
				zos = new ZipOutputStream(new FileOutputStream(fileTar));
				zos.setMethod(ZipOutputStream.DEFLATED);

				FileInputStream fis = null;
				try {
					int fileCount = lstFiles.size();
					for (int n = 0; n < fileCount; n++) {
						String entryPath = (String) lstFiles.get(n);
						// The entry name comes from MiscUtil.replace applied to the file's
						// absolute path, the absolute path of szSrcDir and ".".
						zos.putNextEntry(new ZipEntry(MiscUtil.replace(
								entryPath, fileSrc.getAbsolutePath(), ".")));
						// dos wraps zos and is never closed, since closing it would close zos
						// before the next entry.
						DataOutputStream dos = new DataOutputStream(zos);
						File fileEntry = new File(entryPath);
						fis = new FileInputStream(fileEntry);
						byte[] buff = new byte[8 * 1024];
						int len = 0;
						while (true) {
							len = fis.read(buff);
							if (len == -1 || len == 0)
								break;
							dos.write(buff, 0, len);
						}
						zos.closeEntry();
						fis.close();
						buff = null;
						entryPath = null;
					}

				} catch (Exception e) {
					logger
							.error(new StringBuffer()
									.append("Failed to tar the archive: ")
									.append(e.getMessage()).toString());
					if (logger.isDebugEnabled())
						logger.debug("[STACK TRACE]", e);
					// Any failure while adding entries ends with false; the outer finally still
					// closes zos, so a partial archive remains on disk.
					return bRet;
				} finally {
					iStreamClose(fis);
				}

			} catch (Exception e) {
				logger.error(new StringBuffer().append(
						"Failed to tar the archive: ").append(e.getMessage())
						.toString());
				if (logger.isDebugEnabled())
					logger.debug("[STACK TRACE]", e);
				return bRet;
			}
			bRet = true;
		} finally {
			oStreamClose(zos);
		}
		return bRet;
	}

	/** 提取文件 */
	public static boolean untarItem(String szTarFile, String szDstFile,
			String szEntryName) {
		boolean bRet = false;
		// 先格式化文件路径
		szTarFile = formatFilePath(szTarFile);
		szDstFile = formatFilePath(szDstFile);

		File flDst = new File(szDstFile);
		flDst.getParentFile().mkdirs();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(szTarFile);
			String name = null;
			for (Enumeration entryEnu = zipFile.entries(); entryEnu
					.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entryEnu.nextElement();
				name = entry.getName();
				// A null szEntryName matches every entry; otherwise names are compared ignoring
				// case.
				if (szEntryName != null
						&& !szEntryName.equalsIgnoreCase(name)) {
					continue;
				}
				// Each matching entry deletes and rewrites the same szDstFile, so when several
				// match, only the last one's content remains.
				File tarFileItem = new File(szDstFile);
				if (tarFileItem.exists())
					tarFileItem.delete();
				tarFileItem.createNewFile();

				{
					FileOutputStream fos = null;
					InputStream is = null;
					try {
						fos = new FileOutputStream(tarFileItem);
						is = zipFile.getInputStream(entry);
						int len = 0;
						byte[] buff = new byte[8 * 1024];
						while ((len = is.read(buff)) != -1) {
							fos.write(buff, 0, len);
						}
						buff = null;
					} catch (Exception e) {
						throw e;
					} finally {
						oStreamClose(fos);
						fos = null;
						iStreamClose(is);
						is = null;
					}
				}
			}
			// Also true when no entry matched, in which case szDstFile is never written.
			bRet = true;
		} catch (Exception e) {
			logger.error(new StringBuffer().append(
					"Failed to untar the archive: ").append(e.getMessage())
					.toString());
			if (logger.isDebugEnabled())
				logger.debug("[STACK TRACE]", e);
		} finally {
			try {
				// zipFile is null if opening the archive failed; the NullPointerException from
				// close is swallowed by the empty catch.
				zipFile.close();
			} catch (Exception e) {
			}
			zipFile = null;
		}
		return bRet;
	}

	/**
	 * 解压
	 * 
	 * @param szTarFile
	 *            解压文件名
	 * @param szDstDir
	 *            解压目录
	 * @param szEntryName
	 *            解压文件内的文件名
	 * @return
	 */
	public static boolean untar(String szTarFile, String szDstDir,
			String szEntryName) {
		boolean bRet = false;
		File fileDstDir = new File(szDstDir);
		fileDstDir.mkdirs();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(szTarFile);
			String name = null;
			for (Enumeration entryEnu = zipFile.entries(); entryEnu
					.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entryEnu.nextElement();
				name = entry.getName();
				if (szEntryName != null
						&& !szEntryName.equalsIgnoreCase(name)) {
					continue;
				}
				// The name is joined to szDstDir as text and then compared after getCanonicalPath
				// resolves "..". With szDstDir /tmp/out, the entry ../x resolves to /tmp/x and is
				// rejected, and the added separator stops /tmp/outside from matching /tmp/out. A
				// rejection ends the method with false after earlier entries were already written.
				File fileTarItem = new File(new StringBuffer().append(szDstDir)
						.append(File.separator).append(name).toString());
				// 解压的文件须在解压目录之内
				if (!(fileTarItem.getCanonicalPath() + File.separator).startsWith(
						fileDstDir.getCanonicalPath() + File.separator))
					throw new Exception("Entry is outside of the target dir: " + name);
				// 目录项只建目录
				if (entry.isDirectory()) {
					fileTarItem.mkdirs();
					continue;
				}
				// Parents are created for every file, since an archive need not list a directory
				// entry before its files.
				fileTarItem.getParentFile().mkdirs();
				fileTarItem.createNewFile();

				{
					FileOutputStream fos = null;
					InputStream is = null;
					try {
						fos = new FileOutputStream(fileTarItem);
						is = zipFile.getInputStream(entry);
						int len = 0;
						byte[] buff = new byte[8 * 1024];
						while ((len = is.read(buff)) != -1) {
							fos.write(buff, 0, len);
						}
						buff = null;
					} catch (Exception e) {
						throw e;
					} finally {
						try {
							fos.flush();
							fos.close();
							is.close();
						} catch (Exception e) {
						}
						fos = null;
						is = null;
					}

				}
			}

			bRet = true;
		} catch (Exception e) {
			logger.error(new StringBuffer().append(
					"Failed to untar the archive: ").append(e.getMessage())
					.toString());
			if (logger.isDebugEnabled())
				logger.debug("[STACK TRACE]", e);
		} finally {
			try {
				zipFile.close();
			} catch (Exception e) {
			}
			zipFile = null;
		}
		return bRet;
	}

	/**
	 * 解压缩全部
	 * 
	 * @param szTarFile
	 *            解压文件名
	 * @param szDstDir
	 *            解压目录
	 * @return
	 */
	public static boolean untar(String szTarFile, String szDstDir) {
		return untar(szTarFile, szDstDir, null);
	}

	public static boolean isDirectory(String sz) {
		if (sz == null)
			return false;
		// Decided from the text only, without touching the file system: "logs/" on Unix is true,
		// while an existing directory named "logs" is false. An empty string makes charAt(-1)
		// throw StringIndexOutOfBoundsException.
		if (sz.equalsIgnoreCase("."))
			return true;
		if (sz.charAt((sz.length() - 1)) == File.separatorChar)
			return true;
		return false;
	}

	public static String formatFilePath(String str) {
		if (str == null) {
			return null;
		}
		String winSeparator = "\\";
		String unixSeparator = "/";

		// The trimmed string goes to MiscUtil.replace to swap the other platform's separator for
		// File.separator; if the separator is neither, the input comes back untrimmed.
		if (File.separator.equals(winSeparator)) {
			return MiscUtil.replace(str.trim(), unixSeparator, winSeparator);
		} else if (File.separator.equals(unixSeparator)) {
			return MiscUtil.replace(str.trim(), winSeparator, unixSeparator);
		}
		return str;
	}

	public static void iStreamClose(InputStream is) {
		try {
			if (is != null)
				is.close();
		} catch (Exception e) {
		}
	}

	public static void oStreamClose(OutputStream os) {
		try {
			if (os != null) {
				// Flushes before closing; both helpers accept null and swallow every exception, so
				// they can run in finally blocks without hiding an earlier error.
				os.flush();
				os.close();
			}
		} catch (Exception e) {
		}
	}
}
