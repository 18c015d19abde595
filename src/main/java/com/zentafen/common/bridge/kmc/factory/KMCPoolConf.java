/*
 * Reads the kmcservice entries of an XML configuration and builds up to two TCP connection pools,
 * one for entries typed CKS and one for EA. Each pool is kept in its own field for the getters.
 * Both load methods walk the same node list and read the host, port and maximum connection count
 * of each entry, but the two-argument form handles only entries of the given type. A pool that
 * fails to build is set to null and logged. Failures outside the per-pool blocks are wrapped in a
 * KMCException.
 */
package com.zentafen.common.bridge.kmc.factory;

import com.zentafen.common.bridge.XMLConf;
import com.zentafen.common.bridge.kmc.KMCException;
import com.zentafen.common.bridge.kmc.comm.KMCConnectionPool;
import com.zentafen.common.bridge.kmc.comm.KMCConnectionPoolImpl;
import com.zentafen.common.bridge.kmc.comm.TCPConnection;
import com.zentafen.common.constant.ErrorCode;

import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.zentafen.common.xml.SimpleXPath;

public class KMCPoolConf extends XMLConf {
	private Logger m_log4j = Logger.getLogger(KMCPoolConf.class);
	private KMCConnectionPool m_EAConnectionPool;
	private KMCConnectionPool m_CKSConnectionPool;

	public void load(String file) throws KMCException {
		try {
			super.load(file);
			Document doc = this.getDocument();
			SimpleXPath sx = new SimpleXPath(doc);
			// A null list means the kmcservice path is absent. The method then returns without
			// touching either field, so pools from an earlier load remain.
			List	  nodes = sx.getNodeList("/xconf/kmc/kmcservice");
			
			if ( nodes == null ) {
				m_log4j.error("KMC configure not found in certservice.xml");
				return;
			}

			for (int i = 0; i < nodes.size(); i++) {
				sx = new SimpleXPath((Node)nodes.get(i));
				String strConnectionType = sx.getValue("./kmctype");
				
				String strHost = sx.getValue("./kmchost");
				String strPort = sx.getValue("./kmcport");
				// A missing or non-numeric count throws here, outside the per-pool blocks. That
				// aborts the whole loop and surfaces as the wrapped KMCException below, while
				// entries already processed keep their pools.
				int nMaxPool = Integer.valueOf(sx.getValue("./kmcmax_connection")).intValue();

				if(m_log4j.isInfoEnabled())
					m_log4j.info(strConnectionType+": "+strHost+":"+strPort+":"+nMaxPool);

				// An entry with an empty or missing host builds nothing and is only logged. The
				// type match is exact, so only CKS and EA produce pools, and a later entry of the
				// same type replaces the earlier pool.
				if (strHost != null && strHost.length() != 0) {
					try {
						if (strConnectionType.equals("CKS")) {
							m_CKSConnectionPool = KMCConnectionPoolImpl.getInstance(TCPConnection.class,
									strHost, strPort, nMaxPool);

							if(m_log4j.isInfoEnabled())
								m_log4j.info("CKS connection pool intialize successfully.");
						}
					} catch(Exception e) {
						m_CKSConnectionPool = null;
						m_log4j.error("Failed to intialize CKS connection pool. Reason: "+e.getMessage());
					}
					
					
					try {						
						if (strConnectionType.equals("EA")) {
							m_EAConnectionPool = KMCConnectionPoolImpl.getInstance(TCPConnection.class,
									strHost, strPort, nMaxPool);

							if(m_log4j.isInfoEnabled())
								m_log4j.info("EA connection pool intialize successfully.");
						} 
					} catch(Exception e) {
						m_EAConnectionPool = null;
						m_log4j.error("Failed to intialize EA connection pool. Reason: "+e.getMessage());
					}
					
				} else {
					if(m_log4j.isInfoEnabled())
						m_log4j.info("KMC OPTION: '"+strConnectionType+"' is ignore!");
				}
			}
	
		} catch(KMCException ke) {
			// A KMCException from the base load passes through unchanged, so its own error code is
			// kept. Anything else is wrapped with the KMC configuration-parse code.
			throw ke;
		} catch(Exception ex) {
			throw new KMCException("\u00b3\u00f5\u00ca\u00bc\u00bb\u00afKMC\u00c1\u00ac\u00bd\u00d3\u00b3\u00d8\u00ca\u00a7\u00b0\u00dc(\u00bd\u00e2\u00ce\u00f6\u00c5\u00e4\u00d6\u00c3\u00ce\u00c4\u00bc\u00fe\u00ca\u00a7\u00b0\u00dc)", ex, ErrorCode.KE_CA_KMCParseConfConnError);
		}
	}

	public void load(String file, String connType) throws KMCException {
		try {
			super.load(file);
			Document doc = this.getDocument();
			SimpleXPath sx = new SimpleXPath(doc);
			List	  nodes = sx.getNodeList("/xconf/kmc/kmcservice");
			
			if ( nodes == null ) {
				m_log4j.error("KMC configure not found in certservice.xml");
				return;
			}

			for (int i = 0; i < nodes.size(); i++) {
				sx = new SimpleXPath((Node)nodes.get(i));
				String strConnectionType = sx.getValue("./kmctype");
				// The filter ignores case, but pools are built only when the stored type equals
				// CKS or EA exactly. For example, with connType "cks", an entry typed "cks" passes
				// the filter yet builds nothing.
				if(strConnectionType.equalsIgnoreCase(connType)){
					String strHost = sx.getValue("./kmchost");
					String strPort = sx.getValue("./kmcport");
					int nMaxPool = Integer.valueOf(sx.getValue("./kmcmax_connection")).intValue();
	
					if(m_log4j.isInfoEnabled())
						m_log4j.info(strConnectionType+": "+strHost+":"+strPort+":"+nMaxPool);
	
					if (strHost != null && strHost.length() != 0) {
						try {
							// Only the field for this type can change here, so reloading one type
							// leaves the other pool as it was.
							if (strConnectionType.equals("CKS")) {
								m_CKSConnectionPool = KMCConnectionPoolImpl.getInstance(TCPConnection.class,
										strHost, strPort, nMaxPool);
	
								if(m_log4j.isInfoEnabled())
									m_log4j.info("CKS connection pool intialize successfully. Connection pool size: "+m_CKSConnectionPool.getNumOfUsable());
							}
						} catch(Exception e) {
							m_CKSConnectionPool = null;
							m_log4j.error("Failed to intialize CKS connection pool. Reason: "+e.getMessage());
						}
						
						
						try {						
							if (strConnectionType.equals("EA")) {
								m_EAConnectionPool = KMCConnectionPoolImpl.getInstance(TCPConnection.class,
										strHost, strPort, nMaxPool);
	
								if(m_log4j.isInfoEnabled())
									m_log4j.info("EA connection pool intialize successfully. Connection pool size: "+m_EAConnectionPool.getNumOfUsable());
							} 
						} catch(Exception e) {
							m_EAConnectionPool = null;
							m_log4j.error("Failed to intialize EA connection pool. Reason: "+e.getMessage());
						}
						
					} else {
						if(m_log4j.isInfoEnabled())
							m_log4j.info("KMC OPTION: '"+strConnectionType+"' is ignore!");
					}
				}
			}
	
		} catch(KMCException ke) {
			throw ke;
		} catch(Exception ex) {
			throw new KMCException("\u00b3\u00f5\u00ca\u00bc\u00bb\u00afKMC\u00c1\u00ac\u00bd\u00d3\u00b3\u00d8\u00ca\u00a7\u00b0\u00dc(\u00bd\u00e2\u00ce\u00f6\u00c5\u00e4\u00d6\u00c3\u00ce\u00c4\u00bc\u00fe\u00ca\u00a7\u00b0\u00dc)", ex, ErrorCode.KE_CA_KMCParseConfConnError);
		}
	}


	/**
	 * Both getters return whatever the last load left, which is null before any load or after a
	 * failed build.
	 */
	public KMCConnectionPool getEAConnectionPool() {
		return this.m_EAConnectionPool;
	}
	public KMCConnectionPool getCKSConnectionPool() {
		return this.m_CKSConnectionPool;
	}
	
}
