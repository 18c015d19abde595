/*
 * Builds a log record for a CRL server event with system, service_ip, service_type, result and
 * optional result_msg entries.
 */
package com.zentafen.common.bridge.log;

import java.net.InetAddress;

public class CRLServerLogInfo extends LogInfo {
	
	public CRLServerLogInfo(String serverip, int result, String resultMsg)
	{
		try {
			put("system", "System"); //系统

			if (null != serverip && !serverip.equalsIgnoreCase("127.0.0.1"))
				put("service_ip", serverip);
			else {
				try {
					put("service_ip",InetAddress.getLocalHost()
							.getHostAddress());
				}
				catch (Exception ex) {
					put("service_ip", "127.0.0.1");
				}
			}
			
			put("service_type", "\u00ba\u00da\u00c3\u00fb\u00b5\u00a5\u00b8\u00fc\u00d0\u00c2");
			
			put("result", Integer.toString(result));
			if (null != resultMsg)
				put("result_msg", resultMsg);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
	}
}
