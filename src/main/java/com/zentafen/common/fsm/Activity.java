/*
 * Describes an activity that fires transitions, with name, description, command, action and
 * onclick strings. NONE is what BaseFSM.getActivity returns for an unknown name.
 */
package com.zentafen.common.fsm;

import com.zentafen.common.fsm.base.BaseActivity;

public interface Activity
{
    /**
     * Built with null command and action, so under BaseActivity.equals it matches only an activity
     * with those same four values.
     */
    public final static Activity NONE = new BaseActivity("NONE", "NONE",null,null);

    public String getName();
    public void setName(String name);

    public String getDesc();
    public void setDesc(String desc);

    public String getCommand();
    public void setCommand(String command);

    public String getAction();
    public void setAction(String action);
    
    public String getOnclick();
    public void setOnclick(String onclick);    
    
    public boolean equals(Object obj);   
}
