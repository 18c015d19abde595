/*
 * Checks WebUtil's redirect and parameter reading against dynamic proxies standing in for the
 * servlet request and response.
 */
package com.zentafen.common;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class WebUtilTest {

	/**
	 * The proxy answers getParameter from params and records sendRedirect targets. Every other
	 * call returns null, so only methods returning objects or void can be used on it.
	 */
	private static Object stub(Class type, final Map params, final List redirects) {
		return Proxy.newProxyInstance(WebUtilTest.class.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("getParameter"))
					return params.get(a[0]);
				if (m.getName().equals("sendRedirect"))
					redirects.add(a[0]);
				return null;
			}
		});
	}

	@Test
	public void sendRedirectByVendor() throws Exception {
		List sent = new ArrayList();
		HttpServletResponse resp = (HttpServletResponse) stub(HttpServletResponse.class, null, sent);
		// The java.vendor property is changed and restored in finally. With Oracle the context
		// path is prepended to the page; with IBM the page is sent as given.
		String vendor = System.getProperty("java.vendor");
		try {
			System.setProperty("java.vendor", "Oracle Corporation");
			WebUtil.sendRedirect(resp, "/ca/", "list.jsp");
			System.setProperty("java.vendor", "IBM Corporation");
			WebUtil.sendRedirect(resp, "/ca/", "list.jsp");
		} finally {
			System.setProperty("java.vendor", vendor);
		}
		assertEquals("[/ca/list.jsp, list.jsp]", sent.toString());
	}

	@Test
	public void getParamDecodesGb2312WithFilter() throws Exception {
		Map params = new HashMap();
		// raw holds GB2312 bytes read as ISO-8859-1. With the flag true it is decoded back to the
		// original two characters, and a missing parameter gives an empty string. With false, raw
		// comes back unchanged.
		String raw = new String("\u4e2d\u6587".getBytes("GB2312"), "ISO-8859-1");
		params.put("name", raw);
		HttpServletRequest req = (HttpServletRequest) stub(HttpServletRequest.class, params, null);
		assertEquals("\u4e2d\u6587", WebUtil.getParam(req, "name", true));
		assertEquals("", WebUtil.getParam(req, "none", true));
		assertEquals(raw, WebUtil.getParam(req, "name", false));
	}
}
