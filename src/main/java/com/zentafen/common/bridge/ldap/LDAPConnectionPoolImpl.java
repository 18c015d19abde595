/*
 * Process-wide pool of authenticated LDAP connections held in a Vector, with numOfUsable equal to
 * the number of entries it holds. getInstance builds the single instance once and opens nMaxConn
 * connections up front. getConnection hands out the head of the Vector and waits on the object's
 * monitor while none is free; freeConnection puts one back and wakes the waiters. destroy
 * disconnects the pooled connections and clears the singleton, so the next getInstance builds a
 * fresh pool.
 */
package com.zentafen.common.bridge.ldap;

import java.util.Vector;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class LDAPConnectionPoolImpl
{
    String name;
    String server;
    String port;
    String basedn;
    String userdn;
    String pwd;
    int nMaxConn;
    String policy;
	private int numOfUsable = 0;
	private Vector pool = null;
	private static LDAPConnectionPoolImpl me = null;

	private LDAPConnectionPoolImpl()
	{
		pool = new Vector();
	}

	/**
	 * The arguments are used only when no instance exists; later calls return the existing pool
	 * whatever they pass. If opening fails partway, the connections opened so far are disconnected
	 * and null is returned.
	 */
	public static synchronized LDAPConnectionPoolImpl getInstance(
		String poolname,		
		String server,
		String port,
		String basedn,
		String userdn,
		String pwd,
		int nMaxConn,
		String policy
		)
	{

		try {
			if(me == null) {
				me = new LDAPConnectionPoolImpl();
				me.init(poolname,server,port,basedn,userdn,pwd,nMaxConn,policy);
			}
		} catch(Exception e) {
			System.out.println("LDAPConnectionPoolImpl==getInstance(): init ldap connection fail " + e.toString());
			try {
				me.destroy();	// disconnect the connections opened so far
			} catch(LDAPException e2) {
			}
			me = null;
		}

		return me;
	}

	public void init(
		String poolname,		
		String server,
		String port,
		String basedn,
		String userdn,
		String pwd,
		int nMaxConn,
		String policy
		)
    throws LDAPException
	{
	    name = poolname;
	    this.server = server;
	    this.port = port;
	    this.basedn = basedn;
	    this.userdn = userdn;
	    this.pwd = pwd;
	    this.nMaxConn = nMaxConn;
	    this.policy = policy;
		int i=0;
		try {
			for(;i<nMaxConn;i++)
			{
				LDAPConnection conn = new LDAPConnection();
				conn.connect(server,Integer.valueOf(port).intValue());
				conn.authenticate(userdn,pwd);
				pool.add(conn);
			}

			// The count is set only after every connection has opened, so a failure leaves it at
			// zero.
			numOfUsable = nMaxConn;

		} catch(LDAPException e) {
			throw e;
		}
	}

	public synchronized LDAPConnection getConnection()
    throws LDAPException
	{
		int count = 0;
		int maxRetryTimes = 500;
		
		// wait releases the monitor so that freeConnection can return a connection. There are at
		// most 500 waits of 100 ms, about 50 seconds in total. An interrupt restores the thread's
		// flag and stops the waiting.
		while(numOfUsable == 0 && ++count <= maxRetryTimes) {
			try {
				wait(100);// 100 ms
			} catch(InterruptedException ie) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		
		if(numOfUsable > 0) {
			LDAPConnection myconnection = (LDAPConnection)pool.get(0);
			// A null or disconnected entry is replaced by a new authenticated connection. If that
			// reconnect throws, the entry stays in the pool and the count is unchanged.
			if (myconnection==null || !myconnection.isConnected())
			{
				myconnection = new LDAPConnection();
				myconnection.connect(server,Integer.valueOf(port).intValue());
				myconnection.authenticate(userdn,pwd);
			}
			numOfUsable --;
			pool.remove(0);
			
			return myconnection;
		} else {
			throw new LDAPException("Warning: No Connection Released  in LDAP Pool for 10 second...");
		}
	}

	public synchronized void freeConnection(LDAPConnection conn)
    throws LDAPException
	{
		if (pool == null) {
			// the pool has been destroyed: disconnect what comes back
			if (conn != null && conn.isConnected())
				conn.disconnect();
			return;
		}
		pool.add(conn);

		numOfUsable ++;

		// Wakes every thread blocked in getConnection, and one of them takes the returned
		// connection.
		notifyAll();
	}


	public synchronized void destroy()
	throws LDAPException
	{
		if (pool != null) {
			while(pool.size() >0)  {
				LDAPConnection conn = (LDAPConnection)pool.remove(0);
				if (conn != null && conn.isConnected())
				{
					conn.disconnect();
				}
				// The count drops once per pooled entry, so it ends at zero. Connections still
				// checked out come back through freeConnection, which disconnects them once pool
				// is null.
				numOfUsable --;
			}
		}

		pool = null;
		me = null;
	}

	public int getNumOfUsable()
	{
		return this.numOfUsable;
	}
}
