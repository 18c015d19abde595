package com.zentafen.common.config;

/**
 * AppContext stores configs keyed by implementing class name, so one per class.
 */
public interface Config
{
	/**
	 * 加载配置数据
	 */
	public void load () throws ConfigException;
	
	public String getPath ();

	/**
	 * @param path The path to set.
	 */
	public void setPath (String path);
}
