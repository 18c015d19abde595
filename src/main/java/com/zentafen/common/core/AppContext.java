/*
 * Holds configuration objects in two static registries keyed by the config's runtime class name:
 * one global map, and one map per module id that is created on first use. register refuses a
 * second config of the same class and throws, while forceregister replaces any existing entry.
 * Lookups by name or Class return null when nothing is registered.
 */
package com.zentafen.common.core;

import com.zentafen.common.config.Config;

import java.util.HashMap;
import java.util.Map;

public class AppContext
{
	private static Map configs = new HashMap();
	private static Map moduleConfigs = new HashMap();
	
	/**
	 * config must be non-null, since its class name is read before forceregister's null checks.
	 */
	public synchronized static void register(String moduleId, Config config)
	{
		if (find(moduleId, config.getClass().getName()) != null)
		{
			System.out.println("error.config.exist in " + moduleId + ":" + config.getClass().getName());
			throw new IllegalArgumentException("error.config.exist");
		}
		forceregister(moduleId, config);
	}

	public synchronized static void register(Config config)
	{
		if (find(config.getClass().getName()) != null)
		{
			System.out.println("error.config.exist:" + config.getClass().getName());
			throw new IllegalArgumentException("error.config.exist");
		}
		forceregister(config);
	}
	public synchronized static void forceregister(String moduleId, Config config)
	{
		if (moduleId == null)
		{
			throw new IllegalArgumentException("error.moduleId.null");
		}

		if (config == null)
		{
			throw new IllegalArgumentException("error.config.null");
		}

		// An empty module id means the global registry, so nothing is stored under "" in
		// moduleConfigs.
		if ("".equals(moduleId))
		{
			forceregister(config);
			return;
		}

		Map moduleConfig = (Map)moduleConfigs.get(moduleId);
		if (moduleConfig == null)
		{
			moduleConfig = new HashMap();
			moduleConfigs.put(moduleId, moduleConfig);
		}

		if (moduleConfig.get(config.getClass().getName()) != null)
		{
			moduleConfig.remove(config.getClass().getName());
		}
		moduleConfig.put(config.getClass().getName(), config);

	}
	public synchronized static void forceregister(Config config)
	{
		if (config == null)
		{
			throw new IllegalArgumentException("error.config.null");
		}

		if (configs.get(config.getClass().getName()) != null)
		{
			configs.remove(config.getClass().getName());
		}

		configs.put(config.getClass().getName(), config);
	}

	public static Config find(String moduleId, String configName)
	{
		// A null module id is an error, but a null config name simply finds nothing.
		if (moduleId == null)
		{
			throw new IllegalArgumentException("error.moduleId.null");
		}

		if (configName == null)
		{
			return null;
		}
		Map moduleConfig = (Map)moduleConfigs.get(moduleId);
		if (moduleConfig == null)
		{
			return null;
		}
		return (Config)moduleConfig.get(configName);
	}
	public static Config find(String configName)
	{
		if (configName == null)
		{
			return null;
		}
		return (Config)configs.get(configName);
	}

	/**
	 * Uses the class's full name, the key used at registration, so a config is found only by its
	 * exact runtime class.
	 */
	public static Config find(Class configClass)
	{
		return find(configClass.getName());
	}

	public static Config find(String moduleId, Class configClass)
	{
		return find(moduleId, configClass.getName());
	}
}
