/*
 * Applies an upgrade shipped as a tar package. loadTarFile extracts the package's configuration
 * file into the temporary directory, and load reads from it the version, description, make date
 * and three lists of variables, patterns and items. upgrade then extracts the whole package and
 * copies each item's src from the temporary directory to its dst, with every {name} variable
 * replaced by its value. The three Vectors and the temporary directory are state shared across
 * these calls, so load must succeed before upgrade; otherwise the item list is empty and upgrade
 * only extracts.
 */
package com.zentafen.common.upgrade;

import com.zentafen.common.file.KoalFilenameFilter;
import com.zentafen.common.upgrade.struct.UpgradeItem;
import com.zentafen.common.upgrade.struct.UpgradePattern;
import com.zentafen.common.upgrade.struct.UpgradeVar;
import com.zentafen.common.xml.SimpleXPath;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Node;

public class UpgradeManager
{
	// 临时目录
	private static final String TMP_DIR = "./tmp";
	
	// 配置文件标识
	private static final String CONFIG_FILE_LABEL = "sysUpgradeConfigFile"; // tgz包中的配置文件名
	private static final String CONFIG_FILE_DESC = "System Upgrade Configure File";
	
	private String	m_szConfigFile = null;
	/**
	 * Name and value pairs: var2real swaps each "{name}" for its value, and real2var swaps each
	 * value back to "{name}".
	 */
	private Vector	m_lstUpgradeVar = new Vector();
	private Vector	m_lstUpgradePattern = new Vector();
	private Vector	m_lstUpgradeItem = new Vector();
	/**
	 * A relative path, so it depends on the working directory; it is both the extraction target
	 * and the root that item sources are copied from.
	 */
	private String  m_szUpgradeTmpDir = TMP_DIR;
	private org.apache.log4j.Logger m_log4j;
        
        // 配置文件信息
        private String version = "1.0.0";
        private String desc = "";
        /**
         * Starts as the creation time; load replaces it with the file's make date, or with the
         * load time when that date does not parse.
         */
        private java.sql.Timestamp time = new java.sql.Timestamp(System.currentTimeMillis());
        
	public UpgradeManager()
	{
            m_log4j = org.apache.log4j.Logger.getLogger(UpgradeManager.class);
	}
	
	// 加载升级包文件
	public boolean loadTarFile(String szTarFile)
	{
		boolean bRet = false;
		
		// 从升级包中释放配置文件
		bRet = com.zentafen.common.file.FileTools.untar(szTarFile, com.zentafen.common.file.FileTools.formatFilePath(m_szUpgradeTmpDir), CONFIG_FILE_LABEL);
		if (!bRet) {
			return false;
		}
		
		// 加载配置文件
		bRet = load(com.zentafen.common.file.FileTools.formatFilePath(m_szUpgradeTmpDir + "/" + CONFIG_FILE_LABEL));
		if (!bRet) {
			return false;
		}
		
		return true;
	}
	
	// 加载升级配置文件
	public boolean load(String szFile)
	{
		m_szConfigFile = com.zentafen.common.file.FileTools.formatFilePath(szFile);
		// The lists are emptied before parsing, so a parse that throws partway leaves whatever was
		// read up to that point while load returns false.
		m_lstUpgradeVar.removeAllElements();
		m_lstUpgradePattern.removeAllElements();
		m_lstUpgradeItem.removeAllElements();
		
		boolean bRet = false;
		
		try
		{
			SimpleXPath sx = new SimpleXPath(m_szConfigFile);
                        this.version = sx.getValue("/xconf/version", 0);
                        this.desc = sx.getValue("/xconf/upgradedesc", 0);
                        try {
                            String tmp = sx.getValue("/xconf/makedate", 0);
                            // Timestamp.valueOf needs text like "2020-01-31 12:00:00"; other text,
                            // or null, throws and the current time is used instead.
                            this.time = java.sql.Timestamp.valueOf(tmp);
                        } catch(Exception e) {
                            this.time = new java.sql.Timestamp(System.currentTimeMillis());
                        }   
                        
			// 加载“升级变量”记录
			java.util.List lstVarTmp = sx.getNodeList("/xconf/upgradevars/var");		
			// A null result is skipped, so any of the three sections may be absent.
			if (lstVarTmp != null)
			{
				for (int n=0; n<lstVarTmp.size(); n++)
				{
					Node node = (Node)lstVarTmp.get(n);
					SimpleXPath tmp = new SimpleXPath(node);
					UpgradeVar var = new UpgradeVar();
					var.setName( tmp.getValue("./name") );
					var.setValue( tmp.getValue("./value") );
					
					// 加入“升级变量”列表
					m_lstUpgradeVar.add(var);
				}
			}
			
			// 加载“升级模式”记录
			java.util.List lstPatternTmp = sx.getNodeList("/xconf/upgradepatterns/pattern");
			if (lstPatternTmp != null)
			{
				for (int n=0; n<lstPatternTmp.size(); n++)
				{
					Node node = (Node)lstPatternTmp.get(n);
					SimpleXPath tmp = new SimpleXPath(node);
					UpgradePattern pattern = new UpgradePattern();
					pattern.setPattern( tmp.getValue("./pattern") );
					pattern.setRemark( tmp.getValue("./remark") );
					// Boolean of a string is true only for "true" in any case; missing or other
					// text gives false.
					pattern.setRecursion( new Boolean(tmp.getValue("./recursion")).booleanValue() );
					pattern.setOp( tmp.getValue("./op") );
					
					// 加入“升级模式”列表
					m_lstUpgradePattern.add(pattern);
				}
			}
			
			// 加载“升级清单”记录
			java.util.List lstItemTmp = sx.getNodeList("/xconf/upgradeitems/item");
			if (lstItemTmp != null)
			{
				for (int n=0; n<lstItemTmp.size(); n++)
				{
					Node node = (Node)lstItemTmp.get(n);
					SimpleXPath tmp = new SimpleXPath(node);
					UpgradeItem item = new UpgradeItem();
					item.setSrc( tmp.getValue("./src") );
					item.setDst( tmp.getValue("./dst") );
					item.setRemark( tmp.getValue("./remark") );
					
					// 加入“升级清单”列表
					m_lstUpgradeItem.add(item);
				}
			}
			// Reached only when all three sections were read without an exception.
			bRet = true;
		}
		catch (Exception e)
		{
			// Failures are logged, not thrown, and the caller sees false.
			m_log4j.error(e.toString());
			if( m_log4j.isDebugEnabled() ) {
				e.printStackTrace();
			}
		}
		
		return bRet;
	}
        
        public String getDesc() {
            return this.desc;
        }
        
        public String getVersion() {
            return this.version;
        }
        
        public void setDesc(String value) {
            this.desc = value;
        }
        
        public void setVersion(String value) {
            this.version = value;
        }     
        
        public java.sql.Timestamp getTime() {
            return this.time;
        }

	public void setTime(java.sql.Timestamp value) {
            this.time = value;
        }
        
	// 升级变量操作
	public Vector getUpgradeVar()
	{
		return m_lstUpgradeVar;
	}
	
	public void addUpgradeVar(String szName, String szValue){
		UpgradeVar var = new UpgradeVar();
		var.setName(szName);
		var.setValue(szValue);
		m_lstUpgradeVar.add(var);
	}
	
	public void clearupUpgradeVar()
	{
		m_lstUpgradeVar.removeAllElements();
	}
	
	// 升级模式操作
	public Vector getUpgradePattern()
	{
		return m_lstUpgradePattern;
	}
	
	public void setUpgradePattern(Vector patterns)
	{
		// Keeps the caller's own Vector, so later adds and deletes here change that object.
		m_lstUpgradePattern = patterns;
	}
	
	public void addUpgradePattern(String szPattern, String szRemark, boolean bRecursion){
		UpgradePattern pattern = new UpgradePattern();
		pattern.setPattern(szPattern);
		pattern.setRemark(szRemark);
		pattern.setRecursion(bRecursion);
		m_lstUpgradePattern.add(pattern);
	}
	
	public void deleteUpgradePattern(String szPattern)
	{
		if(szPattern != null){
			int nCount = m_lstUpgradePattern.size();
			
			// 从后向前遍历，删除元素时不影响未访问的下标
			for(int n=nCount-1; n>=0; n--){
				UpgradePattern pattern = (UpgradePattern)m_lstUpgradePattern.get(n);
				// Matching ignores case, and every matching pattern is removed, not just the
				// first.
				if(pattern != null && pattern.getPattern().equalsIgnoreCase(szPattern)){
					m_lstUpgradePattern.remove(n);
				}
			}
		}
	}
	
	public void clearupUpgradePattern()
	{
		m_lstUpgradePattern.removeAllElements();
	}
	
	// 升级清单操作
	private void addUpgradeItem(String src, String dst, String remark)
	{
		UpgradeItem item = new UpgradeItem();
		// The source is kept in variable form: with home=/opt/app, "/opt/app/lib/a.jar" is stored
		// as "{home}/lib/a.jar".
		String szVarSrc = real2var(src);
		
		item.setSrc(szVarSrc);
		item.setDst(dst);
		item.setRemark(remark);
		
		// 加入“升级清单”列表
		m_lstUpgradeItem.add(item);
	}
	
	/**
	 * Collects file paths accepted by the filter into a map keyed and valued by path, so repeats
	 * collapse. It returns the map's whole size, including entries from earlier calls, or 0 when
	 * the path lists nothing. Subdirectories are entered only if the filter accepts their names
	 * too.
	 */
	private int findUpgradeItem(String szPath, String filter, boolean bRecursion, java.util.HashMap mapUpgradeItems)
	{
		if (szPath != null && mapUpgradeItems != null)
		{
			File file = new File(szPath);
			KoalFilenameFilter fileFilter = new KoalFilenameFilter(filter);
			File[] files = file.listFiles(fileFilter);
			
			if (files == null) {
				return 0;
			}
			
			if (files.length == 0) {
				return 0;
			}
			
			int nFileCount = files.length;
			for (int n=0; n<nFileCount; n++)
			{
				if (files[n].isDirectory())
				{
					if (bRecursion) {
						// The recursive count is ignored; the result is read from the shared map's
						// size.
						this.findUpgradeItem(files[n].getPath(), filter, bRecursion, mapUpgradeItems);
					}
				}
				else
				{
					mapUpgradeItems.put(files[n].getPath(), files[n].getPath());
				}
			}
			
			return mapUpgradeItems.size();
		}
		
		return 0;
	}
	
	private String var2real(String szVar)
	{
		if (szVar != null && m_lstUpgradeVar != null)
		{
			String szReal = szVar;			
			for (int n=0; n<m_lstUpgradeVar.size(); n++)
			{
				UpgradeVar var = (UpgradeVar)m_lstUpgradeVar.get(n);
				if (var != null) {
					// Each replacement works on the previous result in list order: with
					// home=/opt/app, "{home}/lib" becomes "/opt/app/lib".
					szReal = com.zentafen.common.util.MiscUtil.replace(szReal, "{" + var.getName()+ "}", var.getValue());
				}
			}
			return szReal;
		}
		
		return null;
	}
	
	private String real2var(String szReal)
	{
		if (szReal != null && m_lstUpgradeVar != null)
		{
			String szVar = szReal;
			for (int n=0; n<m_lstUpgradeVar.size(); n++)
			{
				UpgradeVar var = (UpgradeVar)m_lstUpgradeVar.get(n);				
				if (var != null) {
					// Order matters when one value contains another: with a=/opt listed before
					// b=/opt/app, "/opt/app/x" becomes "{a}/app/x" and b never matches.
					szVar = com.zentafen.common.util.MiscUtil.replace(szVar, var.getValue(), "{" + var.getName()+ "}");
				}
			}
			
			return szVar;
		}
		
		return null;
	}
	
	// 升级
	public boolean upgrade(String szTarFile)
	{
		boolean bRet = false;
		
		try
		{
			// 从升级包中释放升级资源
			if (!com.zentafen.common.file.FileTools.untar(szTarFile, com.zentafen.common.file.FileTools.formatFilePath(m_szUpgradeTmpDir)))
				return false;
			
			// 复制新文件
			UpgradeItem item;
			int nUpgradeItemCount = m_lstUpgradeItem.size();
			
			for (int n=0; n<nUpgradeItemCount; n++)
			{
				item = (UpgradeItem)m_lstUpgradeItem.get(n);
				if (item != null) {
					// The source is the temporary directory plus src as stored, with no variable
					// expansion; only the destination is expanded. The first failed copy returns
					// false and leaves earlier copies in place.
					if (!com.zentafen.common.file.FileTools.copyFile(com.zentafen.common.file.FileTools.formatFilePath(m_szUpgradeTmpDir + "/") + item.getSrc(), var2real(item.getDst())))
						return false;
				}
			}
			bRet = true;
		}
		catch (Exception e)
		{
			// Any exception is logged and turns into a false result.
			m_log4j.error(e.toString());
		}
			
		return bRet;
	}	
	
	public static String getJavaHome()
	{
		// Drops the last component after the final separator: "/usr/lib/jvm/jdk/jre" gives
		// "/usr/lib/jvm/jdk".
		String szJre = com.zentafen.common.file.FileTools.formatFilePath(System.getProperty("java.home"));
		
		// An empty string stands for a missing property or a path with no separator.
		if (szJre == null) return "";
		
		int nEnd = szJre.lastIndexOf(File.separator);
		if (nEnd == -1) return "";
		
		return szJre.substring(0, nEnd);
	}
	
	public String getUpgradeTmpDir()
	{
		return m_szUpgradeTmpDir;
	}
	
	public void setUpgradeTmpDir(String value)
	{
		// Changes both where loadTarFile reads the configuration and where upgrade reads the item
		// sources.
		m_szUpgradeTmpDir = value;
	}        
}
