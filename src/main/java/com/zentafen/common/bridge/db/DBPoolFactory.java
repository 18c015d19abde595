/*
 * Static entry point to a single DBPoolConf: load reads the config and records the database type
 * in DBType, the getters hand out its pools, and free destroys them.
 */
package com.zentafen.common.bridge.db;

import java.sql.SQLException;

public class DBPoolFactory {
	public static int DBType = DBPoolConf.DB_TYPE_SQLSERVER;
	public static ConnectionPool getConnectionPool()
	{
		return s_conf.getConnectionPool();
	}
	
	public static ConnectionPool getHisDBConnectionPool()
	{
		return s_conf.getHisDBConnectionPool();
	}
	
	public static void load(String file)
	{
		s_conf.load(file);
		DBType = s_conf.getDBType();
	}
	
	public static void free()
	{		
		try
		{
			 if(s_conf != null && s_conf.getConnectionPool() != null)
			{
				s_conf.getConnectionPool().destroy();
			}
			if(s_conf != null && s_conf.getHisDBConnectionPool() != null)
			{
				s_conf.getHisDBConnectionPool().destroy();
			}
		}
		catch(SQLException e)
		{
			// A failing destroy of the main pool skips destroying the history pool.
			System.out.println(e.getMessage());
		}
	}
	
	private static  DBPoolConf s_conf = new DBPoolConf();
	
}
