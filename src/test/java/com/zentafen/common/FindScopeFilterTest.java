/*
 * Runs FindScope's where clause and bound values against an in-memory H2 database built from
 * ca_schema.sql, and checks which entity_cert rows each set of conditions selects.
 */
package com.zentafen.common;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import org.junit.Test;

public class FindScopeFilterTest {
	/**
	 * Builds SQL from getWhereClause(null), lets setFilterValue bind the condition values, then
	 * concatenates the matching sn values in sn order, for example "3".
	 */
	static String sns(Connection c, FindScope s) throws Exception {
		PreparedStatement st = c.prepareStatement("select sn from entity_cert where " + s.getWhereClause(null) + " order by sn");
		s.setFilterValue(st);
		ResultSet rs = st.executeQuery();
		String r = "";
		while (rs.next())
			r += rs.getString(1);
		return r;
	}

	/**
	 * Reads conds as triples of column, operator and value.
	 */
	static FindScope scope(Object[] conds) {
		FindScope s = new FindScope();
		for (int i = 0; i < conds.length; i += 3)
			s.addCondition((String) conds[i], (String) conds[i + 1], conds[i + 2]);
		return s;
	}

	@Test
	public void whereClauseAndBoundValuesSelectTheRows() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:scope", "sa", "");
		c.createStatement().execute("runscript from 'classpath:/ca_schema.sql'");
		c.createStatement().execute("insert into entity_cert(sn, issuer_cn, entity_cn, entity_dn, notbefore, notafter, revoked, cert_value) values"
				+ "('1', 'CA1', 'u1', 'CN=u1,O=Z', '2020-01-01', '2021-01-01', 0, 'x'),"
				+ "('2', 'CA1', 'u2', 'CN=u2,O=Z', '2022-01-01', '2023-01-01', 1, 'x'),"
				+ "('3', 'CA2', 'u1', 'CN=u1,O=Y', '2022-06-01', '2024-01-01', 0, 'x')");
		assertEquals("1", sns(c, scope(new Object[] { "issuer_cn", "=", "CA1", "entity_cn", "=", "u1" })));
		assertEquals("3", sns(c, scope(new Object[] { "entity_dn", "=", "CN=u1,O=Y" })));
		// Only row 2 starts after 2021-06-01 and ends before 2023-06-01. Row 1 starts too early
		// and row 3 ends too late.
		assertEquals("2", sns(c, scope(new Object[] { "notbefore", ">=", Timestamp.valueOf("2021-06-01 00:00:00"),
				"notafter", "<", Timestamp.valueOf("2023-06-01 00:00:00") })));
		assertEquals("2", sns(c, scope(new Object[] { "revoked", "=", Integer.valueOf(1) })));
		// Conditions combine with AND: an issuer other than CA1 that is not revoked leaves only
		// row 3.
		assertEquals("3", sns(c, scope(new Object[] { "issuer_cn", "<>", "CA1", "revoked", "=", Integer.valueOf(0) })));
		c.close();
	}
}
