/*
 * Keeps one pool of JDBC connections per name in a static registry and lends connections up to a
 * configured maximum. getConnection opens a new connection while fewer than maxPoolSize have been
 * created. Otherwise it reuses the oldest returned connection, waiting in random slices for
 * freeConnection to hand one back when none is idle. numOfCreated only ever grows, while
 * numOfUsable tracks the size of the pool Vector. Instance methods lock on the pool object, and
 * the registry is guarded by the class lock.
 */
package com.zentafen.common.bridge.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

import com.zentafen.common.constant.DBPoolConstant;
import com.zentafen.common.constant.ErrorCode;

/**
 * <p>Title:编码级应用支撑平台 </p>
 *
 * <p>Description: 数据库连接池的实现。</p>
 *
 */
public class ConnectionPoolImpl extends ConnectionPool {
    // 连接池池容器
    protected static Map pools = new HashMap();

    // 当前可用长度
    protected int numOfUsable = 0;

    // 当前已创建的连接数目
    protected int numOfCreated = 0;

    // 连接池容器
    protected Vector pool = null;

    //属性实例
    DBPoolProperties spool = new DBPoolProperties();

    /**
     * Key under which this instance sits in pools; destroy uses it to unregister the pool.
     */
    protected String poolname = DBPoolConstant.DEFAULT_POOL_NAME;
    
    private Logger m_log4j = Logger.getLogger(
            ConnectionPoolImpl.class);

    /**
     * Protected so that instances come from getInstanceByPoolName, which registers them by name.
     */
    protected ConnectionPoolImpl() {
        pool = new Vector();
    }

    /**
     * 得到连接池实例(每个连接池名只有一个实例)
     *
     * @return dbpool 连接池实例
     */
    public static synchronized ConnectionPoolImpl getInstanceByPoolName(String poolName,
        String driverName,
        String url, String user, String password, String database,
        String charset, int maxPoolSize)
    {
        // For a name already registered, the existing pool is returned and every other argument is
        // ignored; calling twice with name "hisdb" and different URLs keeps the first URL.
        ConnectionPoolImpl dbpool = (ConnectionPoolImpl) pools.get(poolName);

        if (dbpool == null) {
            dbpool = new ConnectionPoolImpl();

            dbpool.spool.setDriverName(driverName);
            dbpool.spool.setUrl(url);
            dbpool.spool.setUser(user);
            dbpool.spool.setPassword(password);
            dbpool.spool.setDatabase(database);
            dbpool.spool.setCharset(charset);
            dbpool.spool.setMaxPoolSize(maxPoolSize);
            dbpool.poolname = poolName;

            pools.put(poolName, dbpool);
        }

        return dbpool;
    }

    /**
     * 获得连接池中的一个连接对象
     *
     * @return Connection
     */
    public synchronized Connection getConnection() throws KoalDBPoolException {
        // Counts waits while the pool is full; the limit is maxPoolSize times
        // DEFAULT_MAX_RETRY_TIME.
        int count = 0;
        // 连接池满时最大重试次数
        int maxRetryTimes = spool.maxPoolSize * DBPoolConstant.DEFAULT_MAX_RETRY_TIME;

        // 没有可用连接且已达到最大连接数时等待
        while ((getNumOfUsable() == 0) &&
               (getNumOfCreated() == spool.maxPoolSize)) {
            // Once the waits run out, the loop exits and control falls through to the checks
            // below, which throw the overload error if nothing has freed up.
            if (++count > maxRetryTimes) {
                break;
            }

            try {
                //随机等待时间[0-500]毫秒 /
                int nWaitTime = (int) (500 * Math.random());
                // wait releases this pool's lock so freeConnection can run, and its notifyAll
                // wakes this thread early.
                wait(nWaitTime);
            } catch (InterruptedException ie) {
                // An interrupted wait becomes a pool exception with the interrupted error code.
                throw new KoalDBPoolException("\u00d6\u00d0\u00b6\u00cf\u00bc\u00c6\u00ca\u00fd\u00c6\u00f7\u00b3\u00f6\u00b4\u00ed\u00a3\u00acJDK\u00c4\u00da\u00b2\u00bf\u00b4\u00ed\u00ce\u00f3",
                                              ie,
                                              ErrorCode.KE_CA_DBPoolInterruptedError);
            }
        }

        // Creating a connection is preferred over reuse: while under the maximum, a new connection
        // is opened even if idle ones sit in the Vector. The counter rises only after createConn
        // succeeds, so a failed open does not use up a slot.
        if (getNumOfCreated() < spool.maxPoolSize) {
            Connection myconnection = createConn(null);
            addNumOfCreated();
            return myconnection;
        } else if (getNumOfUsable() > 0) {
            // Index 0 holds the connection returned earliest; createConn reopens it if it has been
            // closed. If reopening throws, the removal and decrement below never happen, so the
            // Vector and the counter stay in step.
            Connection myconnection = (Connection) pool.get(0);
            myconnection = createConn(myconnection);
            delNumOfUsable();
            pool.remove(0);
            return myconnection;
        } else {
            // Reached only when the retries ran out with every slot created and none idle.
            throw new KoalDBPoolException("\u00b3\u00ac\u00b9\u00fd\u00d3\u00eb\u00ca\u00fd\u00be\u00dd\u00bf\u00e2\u00b7\u00fe\u00ce\u00f1\u00c6\u00f7\u00c1\u00ac\u00bd\u00d3\u00b5\u00c4\u00d7\u00ee\u00b4\u00f3\u00c1\u00ac\u00bd\u00d3\u00ca\u00fd",
                                          ErrorCode.KE_CA_DBPoolConnectOverLoad);
        }
    }

    /**
     * 创建一个连接
     *
     * @param myconnection Connection
     * @return Connection
     * @throws KoalDBPoolException
     */
    protected Connection createConn(Connection myconnection)
        throws KoalDBPoolException
    {
        // A null or closed connection is replaced by a fresh one from DriverManager; an open one
        // is returned unchanged.
        try {
            // 获得连接
            if ((myconnection == null) || (myconnection.isClosed())) {
                // Loading the driver class by name lets it register with DriverManager before the
                // connect call.
                Class.forName(spool.getDriverName());

                Properties p = new Properties();
                p.setProperty("user", spool.getUser());
                p.setProperty("password", spool.getPassword());
                p.setProperty("charset", spool.getCharset());

                // DBPoolFactory.load sets DBType only after the pools are built, which works
                // because a pool opens no connection until getConnection is called.
                if (DBPoolFactory.DBType != DBPoolConf.DB_TYPE_ORACLE) {
                    p.setProperty("DatabaseName", spool.getDatabase());
                }

                myconnection = DriverManager.getConnection(spool.getUrl(), p);
            }
        } //抓这个异常是表示数据库驱动类找不到
        catch (ClassNotFoundException ce) {
            // Each failure is wrapped with its own error code: missing driver class, SQL error, or
            // anything else.
            throw new KoalDBPoolException("\u00d5\u00d2\u00b2\u00bb\u00b5\u00bd\u00d3\u00eb\u00c5\u00e4\u00d6\u00c3\u00b6\u00d4\u00d3\u00a6\u00b5\u00c4\u00ca\u00fd\u00be\u00dd\u00bf\u00e2\u00c7\u00fd\u00b6\u00af\u00b3\u00cc\u00d0\u00f2",
                                          ce,
                                          ErrorCode.KE_CA_DBPoolDriverError);
        }

        catch (SQLException sqle) {
            throw new KoalDBPoolException("\u00d3\u00eb\u00ca\u00fd\u00be\u00dd\u00bf\u00e2\u00b7\u00fe\u00ce\u00f1\u00c6\u00f7\u00c1\u00ac\u00bd\u00d3\u00b4\u00b4\u00bd\u00a8\u00c1\u00ac\u00bd\u00d3\u00b3\u00f6\u00b4\u00ed",
                                          sqle,
                                          ErrorCode.KE_CA_DBPoolConnectSqlError);
        }

        catch (Exception e) {
            throw new KoalDBPoolException("\u00d3\u00eb\u00ca\u00fd\u00be\u00dd\u00bf\u00e2\u00b7\u00fe\u00ce\u00f1\u00c6\u00f7\u00c1\u00ac\u00bd\u00d3\u00b4\u00b4\u00bd\u00a8\u00c1\u00ac\u00bd\u00d3\u00b3\u00f6\u00b4\u00ed",
                                          e,
                                          ErrorCode.KE_CA_DBPoolConnectUnknowError);
        }

        // Keeps a null connection from reaching the caller.
        if (myconnection == null) {
            throw new KoalDBPoolException("\u00d3\u00eb\u00ca\u00fd\u00be\u00dd\u00bf\u00e2\u00b7\u00fe\u00ce\u00f1\u00c6\u00f7\u00c1\u00ac\u00bd\u00d3\u00b4\u00b4\u00bd\u00a8\u00c1\u00ac\u00bd\u00d3\u00b3\u00f6\u00b4\u00ed",
                                          ErrorCode.KE_CA_DBPoolConnectUnknowError);
        }

        return myconnection;

    }

    /**
     * 释放连接
     * 将连接添加到容器中并增加可用连接数
     */
    public synchronized void freeConnection(Connection conn)
        throws SQLException
    {
        if (pool == null) {
            // the pool has been destroyed: close what comes back
            conn.close();
            return;
        }
        // Returned connections join the back of the Vector, and getConnection takes index 0, so
        // reuse follows return order. Nothing checks the connection's origin, so returning the
        // same one twice stores it twice and counts it twice.
        pool.add(conn);
        addNumOfUsable();
        // Wakes every thread waiting in getConnection; each one rechecks the loop condition before
        // taking anything.
        notifyAll();
    }

    /**
     * 销毁连接池
     */
    public synchronized void destroy() throws SQLException {
        // Only idle connections are closed here; lent-out ones are not tracked and get closed when
        // they later reach freeConnection.
        if (pool != null) {
            while (pool.size() > 0) {
                Connection conn = (Connection) pool.remove(0);

                if (conn != null) {
                    conn.close();
                }

                delNumOfUsable();
            }
        }

        // A null pool is what makes freeConnection close late returns instead of storing them.
        pool = null;
        // Uses the same class lock as getInstanceByPoolName, so a later request for this name
        // builds a new pool.
        synchronized (ConnectionPoolImpl.class) {
            pools.remove(poolname);
        }
    }

    /**
     * 获得当前已经创建的连接数
     * @return int 已经创建的连接数
     */
    public synchronized int getNumOfCreated() {
        return numOfCreated;
    }

    /**
     * 获得当前可用的连接数
     * @return int 当前可用连接数
     */
    public synchronized int getNumOfUsable() {
        // Kept equal to pool.size(): every add to the Vector is paired with addNumOfUsable and
        // every removal with delNumOfUsable.
        return numOfUsable;
    }

    /**
     * 已创建连接数加一
     */
    public synchronized void addNumOfCreated() {
        // Synchronized methods are reentrant, so callers that already hold the pool lock can call
        // these counters.
        ++numOfCreated;
    }

    /**
     * 可用连接数加一
     */
    public synchronized void addNumOfUsable() {
        ++numOfUsable;
    }

    /**
     * 可用连接数减一
     */
    public synchronized void delNumOfUsable() {
        --numOfUsable;
    }

}
