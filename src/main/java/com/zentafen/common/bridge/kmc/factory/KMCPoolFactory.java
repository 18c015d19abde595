/*
 * Static front over one shared KMCPoolConf that registers the CKS and EA pools with
 * KMCPoolFactoryStub and rebuilds a missing pool on demand. load must run first, because it
 * records the file path that later rebuilds read again.
 */
package com.zentafen.common.bridge.kmc.factory;

import com.zentafen.common.bridge.kmc.KMCException;
import com.zentafen.common.bridge.kmc.comm.KMCConnectionPool;
import com.zentafen.common.bridge.kmc.comm.KMCPoolFactoryStub;

/**
 * KMCPoolFactory
 */
public class KMCPoolFactory
{
	public KMCPoolFactory() {
	}

	/**
	 * getConnectionPool
	 * 
	 * @param connType String
	 * @throws KMCException
	 * @return KMCConnectionPool
	 * 
	 */
	public static KMCConnectionPool getConnectionPool(String connType) throws KMCException
	{
		// On a miss, only the entries of this type are reloaded and the stub is queried again. The
		// result can still be null if the entry is absent or its pool failed to build.
		KMCConnectionPool retPool = KMCPoolFactoryStub.getConnectionPool(connType);
		if(retPool == null){
			reInitByConnType(  connType);
		}
		retPool = KMCPoolFactoryStub.getConnectionPool(connType);
		return retPool;
	}

	

	/**
	 * load
	 * 
	 * @param file String
	 * @throws KMCException
	 * 
	 */
	public static void load(String file) throws KMCException
	{
		filefullpath = file;
		s_conf.load(file);
		if(null != s_conf.getCKSConnectionPool())
			KMCPoolFactoryStub.addPool("CKS", s_conf.getCKSConnectionPool());
		if(null != s_conf.getEAConnectionPool())
			KMCPoolFactoryStub.addPool("EA", s_conf.getEAConnectionPool());
	}

	
	/**
	 * The pool for this type is passed to the stub even when the reload left it null.
	 */
	public static void reInitByConnType(String connType  ) throws KMCException{
		s_conf.load(filefullpath,connType);
		if(connType.equalsIgnoreCase("CKS"))
		KMCPoolFactoryStub.addPool("CKS", s_conf.getCKSConnectionPool());
		if(connType.equalsIgnoreCase("EA"))
		KMCPoolFactoryStub.addPool("EA", s_conf.getEAConnectionPool());
	}
	
	/**
	 * An exception from either destroy is printed and skips the remaining steps, so the stub is
	 * reset only when both destroys succeed.
	 */
	public static void free()
	{
		try {
			if(null != s_conf.getEAConnectionPool())
				s_conf.getEAConnectionPool().destroy();
			if(null != s_conf.getCKSConnectionPool())
				s_conf.getCKSConnectionPool().destroy();
			KMCPoolFactoryStub.reset();
		} catch(Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	private static KMCPoolConf s_conf = new KMCPoolConf();
	private static String filefullpath;
}
