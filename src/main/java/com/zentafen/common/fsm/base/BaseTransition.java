/*
 * Mutable transition bean that keeps the initial status, final status and activity twice: as
 * names, and as objects that are only what was last assigned, for example by BaseFSM.makeRef. The
 * name fields and object fields are independent, and setting one never updates the other.
 */
package com.zentafen.common.fsm.base;

import com.zentafen.common.fsm.Activity;
import com.zentafen.common.fsm.Status;
import com.zentafen.common.fsm.Transition;

public class BaseTransition implements Transition
{
	protected String name;
	protected String desc;
	protected String initStatusName;
	protected String finalStatusName;
    protected Status initStatus;
    protected Status finalStatus;    
	protected String activityName;
    protected Activity activity;
    protected String resource;
    protected String resourceDesc;
    
    public String getResource()
    {
        return resource;
    }
    public void setResource(String resource)
    {
        this.resource=resource;
    }
    public String getResourceDesc()
    {
        return resourceDesc;
    }
    public void setResourceDesc(String resourceDesc)
    {
        this.resourceDesc=resourceDesc;
    }
    /**
     * Names start empty but the objects start null, so getAct, getInitS and getFinalS return null
     * until assigned. resource and resourceDesc also start null.
     */
    public BaseTransition()
	{
		name = "";
		desc = "";
		initStatusName = "";
		finalStatusName = "";
        activityName = "";
        initStatus = null;
        finalStatus = null;
        activity = null;
	}
	/**
	 * Stores every argument as given, nulls included. Transition.NONE uses this with null names
	 * and the NONE sentinels.
	 */
	public BaseTransition(String name,String desc,String initName,String finalName,Status init,Status finale,String actName,Activity act)
	{
        this.name = name;
        this.desc = desc;
        this.initStatusName = initName;
        this.finalStatusName = finalName;
        this.initStatus = init;
        this.finalStatus = finale;
        this.activityName = actName;
        this.activity = act;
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
	public Status getInitS()
	{
		return initStatus;
	}
    /**
     * Returns the name string. getInitS gives the Status object, which changing this name does not
     * touch.
     */
    public String getInitStatus()
    {
        return initStatusName;
    }
    public void setInitStatus(String name)
    {
        this.initStatusName = name;
    }
	public void setInitS(Status s)
	{
		this.initStatus = s;
	}
	public Status getFinalS()
	{
		return finalStatus;
	}

	public String getFinalStatus()
	{
		return finalStatusName;
	}
    public void setFinalStatus(String name)
    {
        this.finalStatusName = name;
    }	
	public void setFinalS(Status s)
	{
		this.finalStatus = s;
	}
	public Activity getAct()
	{
		return activity;
	}
    /**
     * Returns the activity name that makeRef looks up. getAct gives the resolved object.
     */
    public String getActivity()
    {
        return activityName;
    }
    public void setActivity(String name)
    {
        this.activityName = name;
    }
	public void setAct(Activity act)
	{
		this.activity = act;
	}
}
