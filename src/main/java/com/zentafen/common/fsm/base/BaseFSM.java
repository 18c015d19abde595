/*
 * Holds statuses, activities and transitions in three HashMaps keyed by each object's name, so
 * adding a second object with the same name replaces the first. Lookups return the matching NONE
 * sentinel instead of null for a missing name. Transitions carry only names until makeRef swaps in
 * the status and activity objects. makeRef must therefore run after all three maps are filled and
 * before getInitStatusByActivity, which matches transitions by their resolved activity.
 */
package com.zentafen.common.fsm.base;

import com.zentafen.common.fsm.Activity;
import com.zentafen.common.fsm.FSM;
import com.zentafen.common.fsm.Status;
import com.zentafen.common.fsm.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseFSM implements FSM
{
    protected static Log log = LogFactory.getLog(BaseFSM.class);

    protected String name = "";
    protected String desc = "";
    /**
     * The setters replace these maps wholesale and the getters return the field references
     * themselves, so changes made through them show up in lookups.
     */
    protected Map statusMap = new HashMap();
    protected Map transitionMap = new HashMap();
    protected Map activityMap = new HashMap();
    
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
	public void addStatus(Status status)
	{
		statusMap.put(status.getName(), status);
	}
	public void addActivity(Activity activity)
	{
        activityMap.put(activity.getName(), activity);
	}
    public void addTransition(Transition transition)
    {
        transitionMap.put(transition.getName(), transition);
    }
	public Map getStatusMap()
	{
		return statusMap;
	}
	public void setStatusMap(Map map)
	{
		this.statusMap = map;
	}
	public Map getActivityMap()
	{
		return activityMap;
	}
	public void setActivityMap(Map map)
	{
		this.activityMap = map;
	}
    public Map getTransitionMap()
    {
        return transitionMap;
    }
    public void setTransitionMap(Map map)
    {
       this.transitionMap = map;
    }
    public Activity getActivity(String name)
    {
       Activity result = (Activity)activityMap.get(name);
       if(result == null)
           return Activity.NONE;
       return result;
    }
	public Status getStatus(String name)
	{
        Status result = (Status)statusMap.get(name);
        if(result == null)
            return Status.NONE;
        return result;
	}
    public Transition getTransition(String name)
    {
       Transition result = (Transition)transitionMap.get(name);
       if(result == null)
           return Transition.NONE;
       return result;
    }
	
    // 根据名字把每个Transition关联到对应的Activity和Status对象
    public void makeRef()
    {
        Iterator it = transitionMap.keySet().iterator();   
        while(it.hasNext())
        {
            Transition tranz = getTransition((String)it.next());
            // Names with no entry resolve to Activity.NONE or Status.NONE rather than null.
            // Running makeRef again simply re-resolves from the current names.
            tranz.setAct(getActivity(tranz.getActivity()));
            tranz.setInitS(getStatus(tranz.getInitStatus()));
            tranz.setFinalS(getStatus(tranz.getFinalStatus()));
        }
    }
    
    // 返回一个Activity对应的所有TransitionEntry的InitStatus的Status[]
    public Status[] getInitStatusByActivity(String activity) 
    {
        Activity act = getActivity(activity);
        // An unknown activity name gives a one-element array holding Status.NONE. A known activity
        // with no transitions gives an empty array.
        if( Activity.NONE.equals(act))
        {
            return new Status[] { Status.NONE };
        }
        
        else
        {
            List result = new ArrayList();
            Transition[] trans = getTransitionByActivity(act);
            
            for ( int i = 0 ; i < trans.length ; i ++)
            {
                Status initStatus = trans[i].getInitS();
                // Leaves out initial statuses equal to Status.NONE, and keeps repeats. Example:
                // "submit" fired from "draft", from "draft" again and from unknown "x" gives two
                // draft entries.
                if( !Status.NONE.equals(initStatus))
                {
                    result.add(initStatus);
                }
            }
            
            return (Status[]) result.toArray(new Status[0]);
        }
    }
    
    // 获取一个Activity对应的所有Transition
    private Transition[] getTransitionByActivity(Activity act)
    {
    	Iterator trans = this.getTransitionMap().values().iterator();
        List result = new ArrayList();
    	while(trans.hasNext())
        {
    		Transition tran = (Transition)trans.next();
    		// Calls equals on each transition's resolved activity, so getAct must already be
    		// non-null, as makeRef ensures. Result order follows HashMap iteration.
    		if ( tran.getAct().equals(act))
            {
                result.add(tran);
            }
        }
        
        return (Transition[]) result.toArray(new Transition[0]);
	}
}
