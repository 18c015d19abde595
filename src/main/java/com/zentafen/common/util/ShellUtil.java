/*
 * Starts an external process and can optionally collect its standard output as text. The output
 * bytes are decoded as GB2312.
 */
package com.zentafen.common.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShellUtil {
	public static String runShell(String shellFile, boolean bExecWait) throws Exception {
		String szRet = null;
		Process ps;

		// Runtime.exec(String) splits the command on whitespace, so arguments containing spaces
		// need the array overload.
		ps = Runtime.getRuntime().exec(shellFile);
		// Reading to end of stream blocks until the process closes its stdout. Without waiting,
		// the method returns null straight away. Stderr is never read.
		if (bExecWait) {
			szRet = loadStream(ps.getInputStream());
		}
		return szRet;
	}
	public static String runShell(String shellFile, String[] args, boolean bExecWait)
		throws Exception {
		String szRet = null;
		Process ps;
		try {

			// shellFile becomes argv[0] and each element of args is passed as-is, with no
			// whitespace splitting.
			String[] cmds = new String[args.length + 1];
			cmds[0] = shellFile;
			System.arraycopy(args, 0, cmds, 1, args.length);

			ps = Runtime.getRuntime().exec(cmds);
			if (bExecWait) {
				szRet = loadStream(ps.getInputStream());
			}
		} catch (IOException ioe) {
			throw ioe;
		}
		return szRet;
	}

	static String loadStream(InputStream in) throws IOException {
		int ptr = 0;
		in = new BufferedInputStream(in);
		StringBuffer sb = new StringBuffer();
		while ((ptr = in.read()) != -1) {
			sb.append((char) ptr);
		}
		// Each byte was stored as a char from 0 to 255, so ISO8859-1 recovers the exact bytes
		// before they are decoded as GB2312.
		return new String(sb.toString().getBytes("ISO8859-1"), "GB2312");
	}
}
