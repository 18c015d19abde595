package com.zentafen.common.config;

import com.zentafen.common.util.Properties;

/**
 * 配置文件接口
 */
public interface PropertyConfig extends Config
{
	/**
	 * 保存配置数据
	 */
	public void save () throws ConfigException;

	/**
	 * 通过属性键名获取属性值
	 * @param key
	 */
	public String getProperty (String key);

	/**
	 * 设置属性键值对
	 * @param key
	 * @param value
	 */
	public void setProperty (String key, String value);

    /**
     * Returns the project's own Properties type, not java.util.Properties.
     */
    public Properties getProperties ();
}
