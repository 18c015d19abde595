/*
 * Reads the db section of an XML config and builds up to two named pools from it: the main pool
 * under the default pool name and, when a hisdb driver is given, a second pool named "hisdb". It
 * also maps the configured dbtype text to one of the DB_TYPE codes. load must run first: until
 * then both pools are null, and getDBType would throw on the null dbType.
 */
package com.zentafen.common.bridge.db;

import com.zentafen.common.bridge.XMLConf;
import com.zentafen.common.constant.DBPoolConstant;
import com.zentafen.common.xml.SimpleXPath;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class DBPoolConf extends XMLConf{
	private Logger m_log4j= Logger.getLogger(DBPoolConf.class);
	
	private ConnectionPool m_ConnectionPool;
    
    private ConnectionPool m_HistoryDBPool;
    
    public static final int DB_TYPE_FIREBIRD = 2 ; //Firebird
    
    /**
     * Shares Firebird's code, so the two cannot be told apart after mapping.
     */
    public static final int DB_TYPE_INTERBASE = DB_TYPE_FIREBIRD ; //Interbase
    
    public static final int DB_TYPE_ORACLE = 3 ;
    
    public static final int DB_TYPE_DB2 = 4 ;
    
    public static final int DB_TYPE_SYBASE = 5 ;
    
    public static final int DB_TYPE_SQLSERVER = 1;

	private String dbType ;
    
    /**
     * Every failure, including a missing file or a non-numeric connection limit, is logged and
     * swallowed; fields assigned before the failure keep their values.
     */
    public void load(String file)
    {
    	try
    	{
    		super.load(file);
    	 
 
    		Document doc = this.getDocument();
    		String strDriver;
    		String strURL;
    		String strDBName;
    		String strPort;
    		String strUsername;
    		String strPasswd;
    		String strCharset;
    		int nMaxConn;
    		SimpleXPath sx = new SimpleXPath(doc);
    		strDriver = sx.getValue("/xconf/db/dbdriver");
    		strURL = sx.getValue("/xconf/db/dburl");
    		strDBName = sx.getValue("/xconf/db/dbname");
    		dbType = sx.getValue("/xconf/db/dbtype");
    		strPort = sx.getValue("/xconf/db/dbport");
    		strUsername = sx.getValue("/xconf/db/dbuser");
    		strPasswd = sx.getValue("/xconf/db/dbpwd");
    		strCharset = sx.getValue("/xconf/db/charset");
    		// A non-numeric limit throws here and ends load before the main pool is built.
    		nMaxConn = Integer.valueOf(sx.getValue("/xconf/db/dbmax_connection")).intValue();
    		
    		if( m_log4j.isInfoEnabled())
    			m_log4j.info("DB CONFIG: " + dbType + ":"+ strDBName
			  	+ ":" + strPort + ":" + "[" + strURL +"]"+ ":" + strDriver + ":" + strCharset);
    		// If a pool with this name already exists, it is returned as is, so loading another
    		// file does not change its settings.
    		m_ConnectionPool =
                        ConnectionPoolImpl.getInstanceByPoolName(
         		DBPoolConstant.DEFAULT_POOL_NAME, strDriver, strURL, strUsername, strPasswd,
         		strDBName, strCharset,nMaxConn);
			if(m_log4j.isInfoEnabled())
			m_log4j.info("DB connection pool intialize successfully.");
			// Cleared first so that a config without a hisdb driver leaves no history pool behind.
			m_HistoryDBPool = null;
			strDriver = sx.getValue("/xconf/hisdb/dbdriver");
			// A missing or empty history driver means no history database, so the rest is skipped.
			if(strDriver == null || "".equals(strDriver) ){	
				return; 
			}
			strURL = sx.getValue("/xconf/hisdb/dburl");
    		strDBName = sx.getValue("/xconf/hisdb/dbname");
    		// Used only in the log line; getDBType reads the main dbType alone.
    		String strHisDBType = sx.getValue("/xconf/hisdb/dbtype");
    		strPort = sx.getValue("/xconf/hisdb/dbport");
    		strUsername = sx.getValue("/xconf/hisdb/dbuser");
    		strPasswd = sx.getValue("/xconf/hisdb/dbpwd");
    		strCharset = sx.getValue("/xconf/hisdb/charset");
    		nMaxConn = Integer.valueOf(sx.getValue("/xconf/hisdb/dbmax_connection")).intValue();
    		if(m_log4j.isInfoEnabled())
				m_log4j.info("HISDB CONFIG: " + strHisDBType + ":"+ strDBName
			  	+ ":" + strPort + ":" + "[" + strURL +"]" + ":" + strDriver + ":" + strCharset);
			m_HistoryDBPool = 
		ConnectionPoolImpl.getInstanceByPoolName("hisdb", strDriver, strURL, strUsername, strPasswd,strDBName, strCharset, nMaxConn);	
			if(m_log4j.isInfoEnabled())
				m_log4j.info("HISDB connection pool intialize successfully.");
    	}
    	catch(Exception ex)
    	{	
			m_log4j.error(ex.toString());
    	}    	
    }
    
    public ConnectionPool getConnectionPool()
    {
    	return m_ConnectionPool;
    }
    
    public ConnectionPool getHisDBConnectionPool(){
		return m_HistoryDBPool;
	}
    
    public int getDBType()
    {
        // Matching trims the text and ignores case, so " Oracle " maps to DB_TYPE_ORACLE (3).
        String name = dbType.trim();
        if (name.equalsIgnoreCase("firebird") 
                || name.equalsIgnoreCase("interbase")) {
            return DB_TYPE_FIREBIRD;
        }
        else if (name.equalsIgnoreCase("sybase")) {
            return DB_TYPE_SYBASE;
        }
        else if (name.equalsIgnoreCase("oracle")) {
            return DB_TYPE_ORACLE;
        }
        else if (name.equalsIgnoreCase("db2")) {
            return DB_TYPE_DB2;
        }
        else if (name.equalsIgnoreCase("sqlserver")) {
            return DB_TYPE_SQLSERVER;
        }
        else if (name.equalsIgnoreCase("mssql")) {
            return DB_TYPE_SQLSERVER;
        }
        // Any unrecognised name, including an empty one, falls back to Sybase.
        return DB_TYPE_SYBASE;
    }

}
