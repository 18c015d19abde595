/*
 * Exercises the socket pool by hand against the host and port given as arguments, with a limit of
 * 5. It borrows all five connections, returns them and borrows them again, printing idle and
 * active counts along the way. It then checks that a second getInstance call gives back the same
 * pool.
 */
package com.zentafen.common.pool.hem;

import com.zentafen.common.pool.hem.config.HemConfigEntity;

import org.apache.commons.pool.ObjectPool;

public class testHemConnPool {
	public static void main(String[] args)
	{
		HemConnection[] hc= new HemConnection[5];
		// args must hold a host and a numeric port; otherwise indexing or parsing throws before
		// any pool exists.
		HemConfigEntity hce = new HemConfigEntity(args[0],Integer.parseInt(args[1]),5);
		ObjectPool pool = HemConnectionPoolFactory.getInstance(hce).getPool();
		try{
		for (int i = 0;i<5;i++)
		{
			hc[i]= (HemConnection)pool.borrowObject();
			System.out.println("get hemconnection");
			if (hc[i].isConnected())
				System.out.println("hc is conneced");
			// After the borrow at index i, expect idle 0 and active i+1.
			System.out.println("num idle is"+pool.getNumIdle());
			System.out.println("num active is"+pool.getNumActive());
		}
		for (int i = 0;i<5;i++)
		{
			pool.returnObject(hc[i]);
			System.out.println("return hemconnection");
		}
		for (int i = 0;i<5;i++)
		{
			// Returned connections sit idle, so these borrows reuse the idle ones that pass the
			// open check.
			hc[i]= (HemConnection)pool.borrowObject();
			System.out.println("get hemconnection");
			if (hc[i].isConnected())
				System.out.println("hc is conneced");
			System.out.println("num idle is"+pool.getNumIdle());
			System.out.println("num active is"+pool.getNumActive());
		}
		System.out.println("num idle is"+pool.getNumIdle());
		System.out.println("num active is"+pool.getNumActive());
		for (int i = 0;i<5;i++)
		{
			pool.returnObject(hc[i]);
			System.out.println("return hemconnection");
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// The same instance comes back with the same pool, so the returns through pool below reach
		// pool2.
		ObjectPool pool2 = HemConnectionPoolFactory.getInstance(hce).getPool();
		if (pool==pool2)
		{
			System.out.println("pool is equal pool2");
		}
		try{
		for (int i = 0;i<5;i++)
		{
			hc[i]= (HemConnection)pool2.borrowObject();
			System.out.println("get hemconnection");
			if (hc[i].isConnected())
				System.out.println("hc is conneced");
			System.out.println("num idle is"+pool2.getNumIdle());
			System.out.println("num active is"+pool2.getNumActive());
		}
		for (int i = 0;i<5;i++)
		{
			pool.returnObject(hc[i]);
			System.out.println("return hemconnection");
		}
		for (int i = 0;i<5;i++)
		{
			hc[i]= (HemConnection)pool2.borrowObject();
			System.out.println("get hemconnection");
			if (hc[i].isConnected())
				System.out.println("hc is conneced");
			System.out.println("pool2 num idle is"+pool2.getNumIdle());
			System.out.println("pool2 num active is"+pool2.getNumActive());
		}
		System.out.println("num idle is"+pool.getNumIdle());
		System.out.println("num active is"+pool.getNumActive());
		// The five connections borrowed just above are still active when the pool is closed.
		pool.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
}
