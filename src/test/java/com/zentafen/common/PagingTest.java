/*
 * Checks paging arithmetic in DataFindScope and InfoList, equality of Condition trees, and the
 * where clause and order-by list FindScope builds. Each case fixes the expected numbers for a
 * given row count, page size and page id.
 */
package com.zentafen.common;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PagingTest {

	@Test
	public void mainPrintsPageWindow() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			DataFindScope.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// main must print exactly this window once trimmed.
		assertEquals("FROM 2 TO 13", out.toString().trim());
	}

	/**
	 * Page 3 at 10 rows per page gives from 20 and to 70, a window of 50 rows. calculatePageScope
	 * then adjusts the window and page range to realTo.
	 */
	private static DataFindScope scope(int realTo) {
		DataFindScope s = new DataFindScope();
		s.setPageId(3);
		s.setPageScope(10);
		s.calculateScope();
		assertEquals(20, s.getFrom());
		assertEquals(70, s.getTo());
		s.calculatePageScope(realTo);
		return s;
	}

	@Test
	public void pageScopeByRealRows() {
		// With 100 rows, pages 1 to 7 are offered. With 15 rows, pageTo drops to 3 while to stays
		// 70. With 45 rows, to is cut to 45 and pageTo is 5.
		DataFindScope s = scope(100);
		assertEquals(1, s.getPageFrom());
		assertEquals(7, s.getPageTo());
		s = scope(15);
		assertEquals(3, s.getPageTo());
		assertEquals(70, s.getTo());
		s = scope(45);
		assertEquals(5, s.getPageTo());
		assertEquals(45, s.getTo());
	}

	private static InfoList list(int total, int size, int pageId) {
		Object[] all = new Object[total];
		for (int i = 0; i < total; i++) {
			all[i] = new Integer(i);
		}
		InfoList l = new InfoList();
		l.setPageSize(size);
		l.setPageId(pageId);
		l.setContent(all);
		return l;
	}

	@Test
	public void infoListSlicesPage() {
		// 23 items at 10 per page: page 2 holds items 10 to 19 with page range 1 to 3. Page id 9,
		// past the end, is clamped to the last page 3, which holds items 20 to 22.
		InfoList l = list(23, 10, 2);
		assertEquals(10, l.getContent().length);
		assertEquals(new Integer(10), l.getContent()[0]);
		assertEquals(1, l.getPageFrom());
		assertEquals(3, l.getPageTo());
		l = list(23, 10, 9);
		assertEquals(3, l.getPageId());
		assertArrayEquals(new Object[] { new Integer(20), new Integer(21), new Integer(22) }, l.getContent());
		// 100 items at 5 per page, viewed at page 8, give a page range of 3 to 13.
		l = list(100, 5, 8);
		assertEquals(3, l.getPageFrom());
		assertEquals(13, l.getPageTo());
	}

	@Test
	public void conditionEquals() {
		assertEquals(new Condition("cn", "=", "a"), new Condition("cn", "=", "a"));
		assertFalse(new Condition("cn", "=", "a").equals(new Condition("cn", "=", "b")));
		assertFalse(new Condition("cn", "=", "a").equals(new Condition("cn", "<", "a")));
		// Two empty Conditions are unequal. Trees with the same subconditions, in the same order
		// and with the same sub-operator, are equal. Changing the operator or the order, or
		// comparing a tree with a leaf, breaks equality.
		assertFalse(new Condition().equals(new Condition()));
		Condition x = new Condition();
		Condition y = new Condition();
		x.addSubCondition(new Condition("cn", "=", "a"));
		x.addSubCondition(new Condition("dn", "=", "b"));
		y.addSubCondition(new Condition("cn", "=", "a"));
		y.addSubCondition(new Condition("dn", "=", "b"));
		assertEquals(x, y);
		y.setSubOperator(Condition.RELA_OR);
		assertFalse(x.equals(y));
		Condition z = new Condition();
		z.addSubCondition(new Condition("dn", "=", "b"));
		z.addSubCondition(new Condition("cn", "=", "a"));
		assertFalse(x.equals(z));
		assertFalse(x.equals(new Condition("cn", "=", "a")));
	}

	@Test
	public void whereClause() {
		FindScope s = new FindScope();
		assertEquals("", s.getWhereClause(null));
		s.addCondition("issuer_cn", "CA");
		s.addCondition("notafter", "<", null);
		// Conditions join with "and". The two-argument form uses "=", and a null value still
		// yields a placeholder. The expected string keeps the extra spaces exactly.
		assertEquals("issuer_cn = ?  and notafter < ? ", s.getWhereClause(null));
		s.setOrderBy(new String[] { "sn" });
		s.addOrderBy("notbefore");
		assertArrayEquals(new String[] { "sn", "notbefore" }, s.getOrderBy());
	}
}
