/*
 * Plain state-machine status with an id, a name and a description. The no-argument constructor
 * sets all three to empty strings rather than null. toString shows only id and name, for example
 * "1:Active".
 */
package com.zentafen.common.fsm.base;

import com.zentafen.common.fsm.Status;

public class BaseStatus implements Status
{
    private String id;
    private String name;
    private String desc;
    public BaseStatus()
    {
        id = "";
        name = "";
        desc = "";
    }
    public BaseStatus(String id, String name, String desc)
    {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }
    public String getId()
    {
        return id;
    }
    public void setId(String i)
    {
        id = i;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String n)
    {
        name = n;
    }
    public String getDesc()
    {
        return desc;
    }
    public void setDesc(String d)
    {
        desc = d;
    }
    public String toString()
    {
        return id + ":" + name;
    }
}
