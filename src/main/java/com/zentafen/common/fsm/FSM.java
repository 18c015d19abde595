/*
 * Contract for a state machine that keeps statuses, activities and transitions in three maps keyed
 * by name, looks each up by name, and lists the initial statuses of the transitions an activity
 * fires.
 */
package com.zentafen.common.fsm;

import java.util.Map;

public interface FSM
{
    public String getName();

    public void setName(String name);

    public String getDesc();

    public void setDesc(String desc);

    public void addStatus(Status status);

    public void addActivity(Activity activity);

    public void addTransition(Transition transition);
    
    public Map getStatusMap();
    public Map getActivityMap();
    public Map getTransitionMap();

    public void setStatusMap(Map statusMap);
    public void setActivityMap(Map ActivityMap);
    public void setTransitionMap(Map transitionMap);

    /**
     * BaseFSM returns the matching NONE sentinel, never null, when the name is absent.
     */
    public Activity getActivity(String name);
    public Transition getTransition(String name);
    public Status getStatus(String name);
    
    public String toString();
    
    // 返回一个Activity对应的所有TransitionEntry的InitStatus的Status[]
    public Status[] getInitStatusByActivity(String activity);
}
