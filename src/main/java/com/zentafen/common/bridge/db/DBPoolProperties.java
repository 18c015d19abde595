package com.zentafen.common.bridge.db;

public class DBPoolProperties  {

	protected int maxPoolSize = 5;
	public String driverName = "";
	public String url = "";
	public String user = "";
	public String password = "";
	public String database = ""; //databseName
	public String charset = "GBK";
	
	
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
