/*
 * A transition from an initial status to a final status fired by an activity, each held both as a
 * name string and as a resolved object, plus two resource strings.
 */
package com.zentafen.common.fsm;

import com.zentafen.common.fsm.base.BaseTransition;

public interface Transition
{
    /**
     * Its status and activity references are the NONE sentinels rather than null, so code
     * following them gets sentinels.
     */
    public final static Transition NONE =
        new BaseTransition(null, null, null, null, Status.NONE, Status.NONE, null, Activity.NONE);

    public String getName();

    public void setName(String name);

    public String getDesc();

    public void setDesc(String desc);

    public Status getInitS();

    /**
     * The string getters return the names that BaseFSM.makeRef resolves into the objects returned
     * by getInitS, getFinalS and getAct.
     */
    public String getInitStatus();

    public void setInitS(Status initS);
    public void setInitStatus(String initStatus);

    public Status getFinalS();

    public String getFinalStatus();

    public void setFinalS(Status finalS);
    public void setFinalStatus(String finalState);

    public Activity getAct();

    public String getActivity();

    public void setAct(Activity act);
    public void setActivity(String activity);    

    public void setResource(String resource);
    public String getResource();
    
    public void setResourceDesc(String resourceDesc);
    public String getResourceDesc();
    
    public String toString();
}
