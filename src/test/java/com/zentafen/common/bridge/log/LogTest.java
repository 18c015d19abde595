/*
 * Checks the exact text each LogInfo kind renders when written through a Log from LogMangr. The
 * log helper attaches a WriterAppender with a bare %m layout to the log4j logger of the same name,
 * so the StringWriter holds only the message. out clears the buffer before each call, so every
 * assertion sees exactly one record.
 */
package com.zentafen.common.bridge.log;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.net.InetAddress;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LogTest {

	private final StringWriter sw = new StringWriter();

	private String out(Log log, LogInfo info) {
		sw.getBuffer().setLength(0);
		log.output(info);
		return sw.toString();
	}

	private Log log(String name) {
		Logger l = Logger.getLogger(name);
		l.setLevel(Level.INFO);
		// Turning additivity off keeps records away from the root logger's appenders.
		l.setAdditivity(false);
		l.addAppender(new WriterAppender(new PatternLayout("%m"), sw));
		return LogMangr.getInstance(name);
	}

	@Test
	public void outputWritesCertServiceRecord() {
		Log log = log(LogMangr.CERT_SERVICE_LOG);
		assertEquals("system=\"CertService\" service_asker=\"RA1\" service_type=\"gen\" subject=\"CN=a\" result=\"0\" "
				+ "result_msg=\"ok\" issuer=\"CN=ca\" ", out(log, new CertServiceLogInfo("RA1", "gen", "CN=a", 0, "ok", "CN=ca")));
		// Null fields render as a single space, except that a null asker and a null type default
		// to RA and system.
		assertEquals("system=\"CertService\" service_asker=\"RA\" service_type=\"system\" subject=\" \" result=\"1\" "
				+ "result_msg=\" \" issuer=\" \" ", out(log, new CertServiceLogInfo(null, null, null, 1, null, null)));
	}

	@Test
	public void recordsOfEachKind() throws Exception {
		Log log = log("LogTest");
		assertEquals("system=\"CAAdmin\" operator=\"admin\" oper_action=\"" + CAAdminLogInfo.CAAdmin_LOG_GENCERT
				+ "\" oper_object=\"obj\" result=\"0\" result_msg=\" \" ",
				out(log, new CAAdminLogInfo("admin", CAAdminLogInfo.CAAdmin_LOG_GENCERT, "obj", 0, "")));
		// In CAAdmin records, a null operator, action and object are left out entirely, while an
		// empty message becomes a single space.
		assertEquals("system=\"CAAdmin\" result=\"1\" ", out(log, new CAAdminLogInfo(null, null, null, 1, null)));

		// Times are cut to whole seconds, so both the .0 and the .123 fractions disappear; the
		// type and action constants render as cert and generator.
		assertEquals("system=\"CertInfo\" cert_sn=\"1A\" cert_dn=\"CN=u\" cert_notbefore=\"2024-01-02 03:04:05\" "
				+ "cert_notafter=\"2025-01-02 03:04:05\" cert_type=\"cert\" cert_status=\"generator\" cert_issuer=\"CN=ca\" ",
				out(log, new CertInfoLogInfo("1A", "CN=u", "2024-01-02 03:04:05.0", "2025-01-02 03:04:05.123",
						CertInfoLogInfo.CIL_CERT_TYPE_CERT, CertInfoLogInfo.CIL_CERT_ACTION_GEN, "CN=ca")));
		assertEquals("system=\"CertInfo\" cert_sn=\" \" cert_dn=\" \" cert_notbefore=\" \" cert_notafter=\" \" "
				+ "cert_type=\" \" cert_status=\" \" cert_issuer=\" \" ",
				out(log, new CertInfoLogInfo(null, null, null, null, null, null, null)));

		// A fixed service_type text that both CRL server records must contain, byte for byte.
		String type = "\" service_type=\"\u00ba\u00da\u00c3\u00fb\u00b5\u00a5\u00b8\u00fc\u00d0\u00c2\" result=\"";
		assertEquals("system=\"System\" service_ip=\"" + InetAddress.getLocalHost().getHostAddress() + type + "0\" result_msg=\"done\" ",
				out(log, new CRLServerLogInfo("127.0.0.1", 0, "done")));
		assertEquals("system=\"System\" service_ip=\"crl-host" + type + "1\" ", out(log, new CRLServerLogInfo("crl-host", 1, null)));
	}
}
