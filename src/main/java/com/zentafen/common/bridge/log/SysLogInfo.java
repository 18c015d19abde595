/*
 * A LogInfo subclass that overrides toString and getLog.
 */
package com.zentafen.common.bridge.log;

public class SysLogInfo extends LogInfo {
	public String toString() {
		return null;
	}

	public Log getLog() {
		return null;
	}
}
