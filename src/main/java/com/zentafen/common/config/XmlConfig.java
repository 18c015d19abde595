/*
 * Describes an XML-loaded configuration: its Digester rule location and paired registration
 * entries.
 */
package com.zentafen.common.config;

import java.net.URL;

public interface XmlConfig extends Config
{
	public URL getRule();
	public String[] getRegistrations();
}
