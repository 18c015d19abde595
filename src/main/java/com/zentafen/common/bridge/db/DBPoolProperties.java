/*
 * Holds one pool's connection settings, starting from the DBPoolConstant defaults. Each String
 * setter ignores null, so the default stays in place.
 */
package com.zentafen.common.bridge.db;

import com.zentafen.common.constant.DBPoolConstant;

public class DBPoolProperties  {

	/**
	 * Protected rather than private because ConnectionPoolImpl reads it directly within the
	 * package.
	 */
	protected int maxPoolSize = DBPoolConstant.DEFAULT_MAX_POOL_SIZE;
	public String driverName = DBPoolConstant.DEFAULT_DRIVER_NAME;
	public String url = DBPoolConstant.DEFAULT_URL;
	public String user = DBPoolConstant.DEFAULT_USER;
	public String password = DBPoolConstant.DEFAULT_PASSWORD;
	public String database = DBPoolConstant.DEFAULT_DATABASE; //databseName
	public String charset = DBPoolConstant.DEFAULT_CHARSET;
	
	
	public String getDatabase() {
		return database;
	}

	public String getCharset() {
		return charset;
	}
	
	public String getDriverName() {
		return driverName;
	}
	
	public int getMaxPoolSize() {
		return maxPoolSize;
	}
	

	public String getPassword() {
		return password;
	}
	
	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public void setDatabase(String value)
	{
		if (value != null) {
			database = value;
		}
	}

	public void setCharset(String value)
	{
		if (value != null) {
			charset = value;
		}
	}
	
	
	public void setDriverName(String value) {
		
		if (value != null) {
			driverName = value;
		}
	}

	/**
	 * There is no range check: with a size of 0, the retry limit is 0, so getConnection stops
	 * after the first check and throws the overload error.
	 */
	public void setMaxPoolSize(int size) {
		maxPoolSize = size;
	}


	public void setPassword(String value) {
		
		if (value != null) {
			password = value;
		}
	}

	public void setUrl(String value) {
		
		if (value != null) {
		  url = value;
		}
	}

	public void setUser(String value) {
		
		if (value != null) {
		   user = value;
		}
	}
}
