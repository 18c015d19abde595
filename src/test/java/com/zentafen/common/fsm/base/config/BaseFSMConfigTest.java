/*
 * Loads the sample state-machine configuration from the test classpath and checks that
 * BaseFSMConfig links each transition to the same Status and Activity instances its FSM returns by
 * name. Loading from a path that does not exist must raise ConfigException.
 */
package com.zentafen.common.fsm.base.config;

import static org.junit.Assert.*;

import com.zentafen.common.config.ConfigException;
import com.zentafen.common.fsm.FSM;
import com.zentafen.common.fsm.Status;
import com.zentafen.common.fsm.Transition;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class BaseFSMConfigTest {

	@Test
	public void loadSample() throws Exception {
		BaseFSMConfig c = new BaseFSMConfig();
		// The classpath resource is turned into a file path because setPath takes a path string;
		// load reads whatever path was set before it.
		c.setPath(new File(getClass().getResource("/conf/fsm_config.xml").toURI()).getPath());
		c.load();
		FSM cert = c.getDefaultFSM();
		assertSame(cert, c.getFSM("cert"));
		assertEquals("certificate life cycle", cert.getDesc());
		// Set comparison, because the order in which getFSMs returns the machines is not asserted.
		assertEquals(new HashSet(Arrays.asList(cert, c.getFSM("request"))), new HashSet(Arrays.asList(c.getFSMs())));
		Transition t = cert.getTransition("revokeFrozen");
		assertSame(cert.getStatus("frozen"), t.getInitS());
		assertSame(cert.getStatus("revoked"), t.getFinalS());
		assertSame(cert.getActivity("revoke"), t.getAct());
		// A Status prints as its number and name joined by a colon, here 3:revoked.
		assertEquals("3:revoked", t.getFinalS().toString());
		assertEquals("cert.revoke/revoke certificate", t.getResource() + "/" + t.getResourceDesc());
		assertEquals("revoke/revoke//cert/revoke.do/return confirm('revoke?')", t.getAct().getName() + "/"
				+ t.getAct().getCommand() + "/" + t.getAct().getAction() + "/" + t.getAct().getOnclick());
		// A transition with no initial status refers to the shared Status.NONE constant, checked
		// by identity.
		assertSame(Status.NONE, cert.getTransition("issue").getInitS());
		FSM req = c.getFSM("request");
		assertSame(req.getStatus("waiting"), req.getTransition("approve").getInitS());

		// revoke is expected to start from both valid and frozen, issue from no status at all (an
		// empty array), and renew from Status.NONE.
		assertEquals(new HashSet(Arrays.asList(cert.getStatus("valid"), cert.getStatus("frozen"))),
				new HashSet(Arrays.asList(cert.getInitStatusByActivity("revoke"))));
		assertEquals(0, cert.getInitStatusByActivity("issue").length);
		assertArrayEquals(new Status[] { Status.NONE }, cert.getInitStatusByActivity("renew"));
	}

	@Test(expected = ConfigException.class)
	public void missingFile() throws Exception {
		BaseFSMConfig c = new BaseFSMConfig();
		c.setPath(new File("no/such/fsm_config.xml").getAbsolutePath());
		c.load();
	}
}
