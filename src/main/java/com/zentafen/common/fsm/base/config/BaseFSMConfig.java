/*
 * Loads state machines from the XML file at path by handing this object, which names its rule
 * resource through getRule, to XmlConfigParser. Each FSM passed to addFSM is resolved and stored
 * by name, and one of them can be picked as the default by name.
 */
package com.zentafen.common.fsm.base.config;

import com.zentafen.common.config.ConfigException;
import com.zentafen.common.config.XmlConfig;
import com.zentafen.common.config.XmlConfigParser;
import com.zentafen.common.fsm.FSM;
import com.zentafen.common.fsm.base.BaseFSM;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseFSMConfig implements XmlConfig
{
    private Log log = LogFactory.getLog(BaseFSMConfig.class.getName());

    /**
     * A relative name, so Class.getResource resolves it against this class's package directory.
     * getRule returns null when it is absent.
     */
    private static String rule = "rule/fsm_config_rule.xml";

    private String defaultFsm = null;
    private HashMap fsmMap = new HashMap();
    private String path;

    public String[] getRegistrations() 
    { 
        return null;
    }
    public URL getRule()
    {
        return getClass().getResource(rule);
    }
    public void addFSM(FSM f)
    {
        ((BaseFSM)f).makeRef();
        fsmMap.put(f.getName(),f);
    }
    public FSM getFSM(String fn)
    {
        return (FSM)fsmMap.get(fn);
    }
    public FSM[] getFSMs()
    {
        return (FSM[])fsmMap.values().toArray(new FSM[0]);
    }
    public FSM getDefaultFSM()
    {
        // Returns null when defaultFsm is unset or names no registered FSM.
        return (FSM)fsmMap.get(defaultFsm);
    }
    public String getDefaultFsm()
    {
        return defaultFsm;
    }
    public void setDefaultFsm(String string)
    {
        defaultFsm = string;
    }
    public void load() throws ConfigException
    {
        try
        {
            // Only a missing file is caught; it is logged and rethrown as ConfigException under
            // the same message key.
            XmlConfigParser.parseConfig(this,new FileInputStream(path));
        }
        catch(FileNotFoundException e)
        {
            log.error("error.file.not.find", e);
            throw new ConfigException("error.file.not.find", e);
        }
    }
    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
