/*
 * Writes messages to this class's log4j logger at INFO level.
 */
package com.zentafen.crl.util;

import org.apache.log4j.Logger;

public class CrlUtil {
	private static Logger m_log4j = Logger.getLogger(CrlUtil.class);

	public static void LoggerPrint(String msg) {
		m_log4j.info(msg);
	}
}
