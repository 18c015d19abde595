/*
 * Closes a JDBC connection, statement or result set, accepting null. Any exception from close is
 * caught and discarded, so a failed close never propagates to the caller.
 */
package com.zentafen.common.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class DbToolkit {

	public static void releaseConnection(Connection conn){
		if(null != conn){
			try{
				conn.close();
				conn = null;
			}catch (java.lang.Exception ex) {

			}
		}
	}


	public static void releaseStatement(Statement stmt){
		if(null != stmt){
			try{
				stmt.close();
				stmt = null;
			}catch (Exception ex) {

			}
		}
	}

	public static void releaseResultset(ResultSet rs){
		if(null != rs){
			try{
				rs.close();
				rs = null;
			}catch (java.lang.Exception ex) {

			}
		}
	}

}
