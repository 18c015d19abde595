/*
 * Mutable activity bean holding five strings. The no-arg constructor sets all of them to empty
 * strings. Equality and hash code use name, desc, command and action and ignore onclick, so two
 * activities that differ only in onclick are equal and hash alike.
 */
package com.zentafen.common.fsm.base;

import com.zentafen.common.fsm.Activity;

public class BaseActivity implements Activity
{
    private String name;
    private String desc;
    private String command;
    private String action;
    private String onclick;
    public BaseActivity()
    {
        command = "";
        name = "";
        desc = "";
        action = "";
        onclick="";
    }
    /**
     * Sets four fields as given, nulls included. onclick is not assigned here and stays null,
     * unlike with the no-arg constructor.
     */
    public BaseActivity(String name, String desc, String cmd, String ac)
    {
        this.name = name;
        this.desc = desc;
        this.command = cmd;
        this.action = ac;
    }
    public String getCommand()
    {
        return command;
    }
    public void setCommand(String c)
    {
        command = c;
    }
    public String getAction()
    {
        return action;
    }
    public void setAction(String a)
    {
        action = a;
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
    /**
     * Equal only to another BaseActivity, subclasses included, whose four compared fields all
     * match, with two nulls counted as equal. Any other argument, null included, gives false.
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof BaseActivity)
        {
            BaseActivity compareTo = (BaseActivity)obj;
                                
            // Each block accepts a null on the other side only when this side is null too.
            // Otherwise it uses the other object's String.equals.
            if (compareTo.getName() == null)
            {
                if (this.getName() != null)
                {
                    return false;
                }                                    
            }
            else
            {
                if (!compareTo.getName().equals(this.getName()))
                {
                    return false;
                }
            }
                    
            if (compareTo.getDesc() == null)
            {
                if (this.getDesc() != null)
                {
                    return false;
                }                                    
            }
            else
            {
                if (!compareTo.getDesc().equals(this.getDesc()))
                {
                    return false;
                }
            }

            if (compareTo.getCommand() == null)
            {
                if (this.getCommand() != null)
                {
                    return false;
                }                                    
            }
            else
            {
                if (!compareTo.getCommand().equals(this.getCommand()))
                {
                    return false;
                }
            }
            
            if (compareTo.getAction() == null)
            {
                if (this.getAction() != null)
                {
                    return false;
                }                                    
            }
            else
            {
                if (!compareTo.getAction().equals(this.getAction()))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    // 与equals比较的字段一致
    public int hashCode()
    {
        // XORs the four field hashes, with null counting as 0, so equal objects hash alike.
        // Swapped values, such as name and desc exchanged, give the same hash, which only adds
        // collisions.
        return (name == null ? 0 : name.hashCode()) ^ (desc == null ? 0 : desc.hashCode())
            ^ (command == null ? 0 : command.hashCode()) ^ (action == null ? 0 : action.hashCode());
    }
	/**
	 * onclick takes no part in equals or hashCode, so changing it never alters how an activity
	 * behaves as a map key.
	 */
	public String getOnclick() {
		return onclick;
	}
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
}
