/*
 * Holds two log type names and returns a Log for a given type by delegating to Log.getLogger.
 */
package com.zentafen.common.bridge.log;

public class LogMangr {
	/**
	 * 证书服务的类服务日志
	 */
	public static final String CERT_SERVICE_LOG = "CertServiceLog";
	
	/**
	 * 证书服务的内部日志
	 */
	public static final String CERT_SERVICE_INNER_LOG = "CertServiceInnerLog";
    public static Log getInstance(String logType) {
    	return Log.getLogger(logType);
    }
}
