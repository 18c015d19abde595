/*
 * Holds named LDAP connection settings read from an XML file whose path must be set with setPath
 * before load runs. load creates a fresh map and passes this object and a stream on that path to
 * XmlConfigParser, and getRule gives the rule resource resolved against this class. Entries are
 * stored by addConfig(LdapConfigEntity) under their name, so a later entry with the same name
 * replaces an earlier one.
 */
package com.zentafen.common.pool.ldap.config;

import com.zentafen.common.config.ConfigException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LdapConfig implements com.zentafen.common.config.XmlConfig {
            
  private Log log = LogFactory.getLog(LdapConfig.class.getName());                    
  private String path;
  private HashMap configs;  
  /**
   * With no leading slash, getResource resolves this relative to the class's package and returns
   * null if the resource is absent.
   */
  private static String rule = "rule/ldap_config_rule.xml"; 

  public URL getRule() {
        return getClass().getResource(rule);
  }

  public String[] getRegistrations() {
        return null;
  }

  public void load() throws ConfigException {
        try{
            // A new map before parsing drops every entry from an earlier load.
            configs = new HashMap();
            com.zentafen.common.config.XmlConfigParser.parseConfig(this,new FileInputStream(path));                        
        } catch (FileNotFoundException fe) {
            log.error("error.file.not.find", fe);
            // A missing file is logged and then rethrown under the same message key.
            throw new ConfigException("error.file.not.find", fe);
        }
  }
  public String getPath() {
	return path;
  }

  public void setPath(String path) {
	this.path = path;
  }

  public void addConfig(LdapConfigEntity lce){
    // Created lazily so entries can be added before or without load.
    if (configs==null){
      configs = new HashMap();
    }
    configs.put(lce.getName(),lce);
		
  }
  public void addConfig() {
	System.out.println("");
  }

  public LdapConfigEntity getLdapConfigEntity(String name){
    // Returns null for an unknown name; configs stays null until load or addConfig has run.
    return (LdapConfigEntity)configs.get(name);
  }
  public LdapConfigEntity[] getLdapConfigEntitys(){                 
    // Order follows HashMap iteration, not the order entries were added.
    return (LdapConfigEntity[])configs.values().toArray(new LdapConfigEntity[0]);
  }
  
  public static void main(String[] args) {
        LdapConfig lc = new LdapConfig();
        lc.setPath("H:\\jakarta-tomcat-4.1.12\\webapps\\koalara\\WEB-INF\\config\\ldap-config.xml");
        try{
          lc.load();
        }catch (Exception e){
          e.printStackTrace();
        }
        System.out.println("ok");
  }
}
