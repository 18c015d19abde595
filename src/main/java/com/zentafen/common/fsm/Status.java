/*
 * A status of the machine, identified by id, name and description.
 */
package com.zentafen.common.fsm;

import com.zentafen.common.fsm.base.BaseStatus;

public interface Status
{
    /**
     * START_POINT is the id of INIT. NONE, with id "-1", is what BaseFSM.getStatus returns for an
     * unknown name.
     */
    public static final String START_POINT = "*";
    public final static Status NONE = new BaseStatus("-1", "NONE","NONE");
    
    public final static Status INIT = new BaseStatus(START_POINT, "INIT","INIT");

    public String getName();
    public void setName(String name);

    public String getId();
    public void setId(String id);    
    
    public String getDesc();
    public void setDesc(String desc);   
    
    public String toString();
}
