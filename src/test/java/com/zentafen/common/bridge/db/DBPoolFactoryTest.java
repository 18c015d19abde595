/*
 * Exercises DBPoolFactory and ConnectionPoolImpl against in-memory H2 databases described by
 * temporary XML configurations. It covers handing out and reclaiming connections, a separate
 * history pool, mapping of the dbtype text to DBType, and the error codes of failed connects. Each
 * load is paired with free, so pools do not leak between checks.
 */
package com.zentafen.common.bridge.db;

import static org.junit.Assert.*;

import com.zentafen.common.constant.ErrorCode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBPoolFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds one database element. dbmax_connection 2 sizes the pool, and DB_CLOSE_DELAY=-1 keeps
	 * the in-memory database alive after its last connection closes.
	 */
	static String db(String el, String url, String type) {
		return "<" + el + "><dbdriver>org.h2.Driver</dbdriver><dburl>" + url + "</dburl><dbname>ca</dbname><dbtype>" + type
				+ "</dbtype><dbport>0</dbport><dbuser>sa</dbuser><dbpwd></dbpwd><dbmax_connection>2</dbmax_connection></" + el + ">";
	}

	String conf(String xml) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("<xconf>" + xml + "</xconf>").getBytes());
		return f.getPath();
	}

	@Test
	public void poolHandsOutConnectionsUpToMaxAndTakesThemBack() throws Exception {
		DBPoolFactory.load(conf(db("db", "jdbc:h2:mem:pool1;DB_CLOSE_DELAY=-1", "sqlserver")));
		// Without a hisdb element there is no history pool.
		assertNull(DBPoolFactory.getHisDBConnectionPool());
		ConnectionPoolImpl p = (ConnectionPoolImpl) DBPoolFactory.getConnectionPool();
		Connection c1 = p.getConnection(), c2 = p.getConnection();
		assertNotSame(c1, c2);
		c1.createStatement().execute("create table t(x int)");
		c2.createStatement().execute("insert into t values(1)");
		assertEquals(2, p.getNumOfCreated());
		p.freeConnection(c1);
		assertEquals(1, p.getNumOfUsable());
		// A freed connection is handed out again. Once the caller closes it, freeing it does not
		// bring it back, and the next request opens a new connection to the same database.
		assertSame(c1, p.getConnection());
		c1.close();
		p.freeConnection(c1);
		Connection c3 = p.getConnection();
		assertNotSame(c1, c3);
		assertTrue(c3.createStatement().executeQuery("select x from t").next());
		p.freeConnection(c2);
		p.freeConnection(c3);
		// free closes the pooled connections, brings the usable count to 0 and removes defaultpool
		// from the static registry.
		DBPoolFactory.free();
		assertTrue(c2.isClosed() && c3.isClosed());
		assertEquals(0, p.getNumOfUsable());
		assertFalse(ConnectionPoolImpl.pools.containsKey("defaultpool"));

		// A hisdb element creates a second pool on its own database, so table h is invisible
		// through the main pool. H2 stores unquoted names in upper case, hence the lookup of "H".
		DBPoolFactory.load(conf(db("db", "jdbc:h2:mem:pool1;DB_CLOSE_DELAY=-1", "oracle")
				+ db("hisdb", "jdbc:h2:mem:his1;DB_CLOSE_DELAY=-1", "oracle")));
		ConnectionPool his = DBPoolFactory.getHisDBConnectionPool();
		assertNotSame(DBPoolFactory.getConnectionPool(), his);
		Connection h = his.getConnection();
		h.createStatement().execute("create table h(x int)");
		Connection c = DBPoolFactory.getConnectionPool().getConnection();
		assertTrue(c.createStatement().executeQuery("select x from t").next());
		assertFalse(c.getMetaData().getTables(null, null, "H", null).next());
		his.freeConnection(h);
		his.destroy();
		assertTrue(h.isClosed());
		DBPoolFactory.getConnectionPool().freeConnection(c);
		DBPoolFactory.free();
		assertFalse(ConnectionPoolImpl.pools.containsKey("defaultpool") || ConnectionPoolImpl.pools.containsKey("hisdb"));
	}

	@Test
	public void dbTypeFollowsDbtype() throws Exception {
		// Surrounding spaces in dbtype are trimmed. MSSQL maps to SQL Server and mysql to Sybase,
		// and a hisdb of another type leaves DBType at the main database's type.
		String[] names = { "sqlserver", "MSSQL", "oracle", "db2", "firebird", "interbase", "sybase", "mysql" };
		int[] types = { DBPoolConf.DB_TYPE_SQLSERVER, DBPoolConf.DB_TYPE_SQLSERVER, DBPoolConf.DB_TYPE_ORACLE, DBPoolConf.DB_TYPE_DB2,
				DBPoolConf.DB_TYPE_FIREBIRD, DBPoolConf.DB_TYPE_INTERBASE, DBPoolConf.DB_TYPE_SYBASE, DBPoolConf.DB_TYPE_SYBASE };
		for (int i = 0; i < names.length; i++) {
			DBPoolFactory.load(conf(db("db", "jdbc:h2:mem:pool2", " " + names[i] + " ")));
			assertEquals(names[i], types[i], DBPoolFactory.DBType);
		}
		DBPoolFactory.load(conf(db("db", "jdbc:h2:mem:pool2", "oracle") + db("hisdb", "jdbc:h2:mem:his2", "sqlserver")));
		assertEquals(DBPoolConf.DB_TYPE_ORACLE, DBPoolFactory.DBType);
		DBPoolFactory.free();
	}

	/**
	 * Creates a single-connection pool outside the factory and expects getConnection to fail. It
	 * returns the error code and removes the pool from the static registry so later calls start
	 * clean.
	 */
	static int code(String pool, String driver, String url, String pwd) {
		ConnectionPoolImpl p = ConnectionPoolImpl.getInstanceByPoolName(pool, driver, url, "sa", pwd, "ca", "GBK", 1);
		try {
			p.getConnection();
			fail();
			return 0;
		} catch (KoalDBPoolException e) {
			return e.getErrorCode();
		} finally {
			ConnectionPoolImpl.pools.remove(pool);
		}
	}

	@Test
	public void connectionErrorsHaveTheirCodes() throws Exception {
		// Opening pool3 first creates the database, so the second case fails on the wrong password
		// rather than a missing database.
		DriverManager.getConnection("jdbc:h2:mem:pool3;DB_CLOSE_DELAY=-1", "sa", "").close();
		assertEquals(ErrorCode.KE_CA_DBPoolDriverError, code("e1", "no.such.Driver", "jdbc:h2:mem:pool3", ""));
		assertEquals(ErrorCode.KE_CA_DBPoolConnectSqlError, code("e2", "org.h2.Driver", "jdbc:h2:mem:pool3", "wrong"));
		// This driver throws an IllegalStateException, not an SQLException, for jdbc:broken URLs,
		// which the pool reports as the unknown-error code. Answering equals and hashCode lets
		// DriverManager register it and deregister it in finally.
		Driver d = (Driver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Driver.class }, (o, m, a) -> {
			if (m.getName().equals("connect") && a[0].toString().startsWith("jdbc:broken"))
				throw new IllegalStateException("broken");
			return m.getName().equals("equals") ? (Object) Boolean.valueOf(o == a[0]) : m.getName().equals("hashCode") ? (Object) Integer.valueOf(0) : null;
		});
		DriverManager.registerDriver(d);
		try {
			assertEquals(ErrorCode.KE_CA_DBPoolConnectUnknowError, code("e3", "org.h2.Driver", "jdbc:broken:x", ""));
		} finally {
			DriverManager.deregisterDriver(d);
		}
	}
}
