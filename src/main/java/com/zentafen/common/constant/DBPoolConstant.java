/*
 * Default settings for a database connection pool: a maximum pool size of 5, the GBK charset, a
 * default pool name and a retry count of 300, plus string defaults for the driver, URL, user,
 * password and database.
 */
package com.zentafen.common.constant;

public class DBPoolConstant {
	//默认最大连接数
	public  static final int DEFAULT_MAX_POOL_SIZE = 5;
	
	//默认驱动类名
	public static final String DEFAULT_DRIVER_NAME="";
	
	//默认数据库url连接
	public static final String DEFAULT_URL="";
	
	//默认数据库用户名
	public static final String DEFAULT_USER="";
	
	//默认数据库密码
	public static final String DEFAULT_PASSWORD="";
	
	//默认数据库名
	public static final String DEFAULT_DATABASE="";
	
	//默认字符集
	public static final String DEFAULT_CHARSET="GBK";
	
	//默认池名
	public static final String DEFAULT_POOL_NAME="defaultpool";
	
	//默认重试次数
	public static final int DEFAULT_MAX_RETRY_TIME = 300;

}
