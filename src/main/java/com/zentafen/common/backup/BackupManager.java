/*
 * Keeps a backup definition (version, save directory, description, time, operator, variables, path
 * patterns and backup items) that is read from and written to an XML file, builds the list of
 * files to back up from the patterns, zips them, and restores them. load, or loadTarFile (which
 * first extracts the definition entry from an archive into the temporary directory), fills three
 * vectors. saveAs rebuilds the item list from the patterns through parseBackupPattern and rewrites
 * the XML. backup zips the items in that list, and restore extracts each entry back to its source
 * path. Paths are stored with {name} placeholders: real2var swaps variable values for placeholders
 * when items are recorded, and var2real expands them again when files are read or written. backup
 * and restore work only from the item list in memory, so load, loadTarFile or saveAs must run
 * before them.
 */
package com.zentafen.common.backup;

import com.zentafen.common.backup.struct.BackupItem;
import com.zentafen.common.backup.struct.BackupPattern;
import com.zentafen.common.backup.struct.BackupVar;
import com.zentafen.common.file.FileTools;
import com.zentafen.common.file.KoalFilenameFilter;
import com.zentafen.common.util.MiscUtil;
import com.zentafen.common.xml.SimpleXPath;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Instances hold mutable state, and the list getters hand out the manager's own Vector objects. A
 * caller that changes a returned list therefore changes what later saves, backups and restores
 * use.
 */
public class BackupManager
{
    // 配置文件中备份的项目的标签
    private final static String TMP_DIR = "./BackupTmp";
    /**
     * Serves three purposes: the zip entry name of the definition file, the file name it gets in
     * the temporary directory after loadTarFile, and the dst value that restore uses to find the
     * definition among the items.
     */
    private final static String CONFIG_FILE_LABEL = "sysBackupConfigFile";
    private final static String CONFIG_FILE_DESC = "System Backup Configure File";
    /**
     * Directory that loadTarFile extracts the definition entry into; setBackupTmpDir can change
     * it.
     */
    private String tmpDir = TMP_DIR;

    // 版本
    private String version = "1.0.0";
    // 保存目录
    private String saveDir = "";
    // 备份描述
    private String desc = "";
    // 备份日期
    private Timestamp time = new Timestamp(System.currentTimeMillis());
    // 操作员
    private String operator = "";
    // 备份配置文件
    private String m_szConfigFile = null;

    // 变量定义列表
    private Vector m_lstBackupVar = new Vector();
    // 备份项模板列表
    private Vector m_lstBackupPattern = new Vector();
    // 备份项列表，当开始备份时，需要根据m_lstBackupPattern列表中的项目构造此列表，以便备份
    private Vector m_lstBackupItem = new Vector();

    private Logger m_log4j = Logger
            .getLogger(BackupManager.class);

    /**
     * @param szTarFile
     * @return
     */
    public boolean loadTarFile(String szTarFile)
    {
        // 将系统配置文件解压到临时目录
        if (!FileTools.untar(szTarFile, FileTools.formatFilePath(this.tmpDir),
                CONFIG_FILE_LABEL))
        {
            // Extraction failed, so nothing is loaded and the manager keeps its earlier state.
            return false;
        }

        // 加载最新的配置文件
        if (!load(FileTools.formatFilePath(this.tmpDir + "/"
                + CONFIG_FILE_LABEL)))
        {
            // load clears the lists before it parses, so after this failure the lists may be empty
            // or only partly filled.
            return false;
        }
        
        return true;
    }

    /**
     * 加载定义文件
     * 
     * @param szFile
     *            定义文件路径
     * @return true -- 成功
     * @return false -- 失败
     */
    public boolean load(String szFile)
    {
        // The path is stored before parsing, so even a failed load changes the file that save()
        // writes and that parseBackupPattern adds as a backup item.
        this.m_szConfigFile = FileTools.formatFilePath(szFile);
        
        // 清空内容
        this.m_lstBackupVar.removeAllElements();
        this.m_lstBackupPattern.removeAllElements();
        // All three lists are cleared so that reloading replaces the earlier definition instead of
        // appending to it.
        this.m_lstBackupItem.removeAllElements();

        boolean bRet = false;

        try
        {
            // 初始化配置文件xpath
            SimpleXPath sx = new SimpleXPath(this.m_szConfigFile);

            // 获取配置文件的版本号
            this.version = sx.getValue("/xconf/version", 0);

            // 获取保存目录数据
            setSaveDir(sx.getValue("/xconf/savedir", 0));

            // 获取备份描述
            this.desc = sx.getValue("/xconf/backupdesc", 0);

            // 获取备份时间
            try
            {
                // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.f...] form, which is the
                // form backup writes here.
                String tmp = sx.getValue("/xconf/backupdate", 0);
                this.time = Timestamp.valueOf(tmp);
            }
            catch (Exception e)
            {
                // If the value is missing, unreadable or badly formed, the time falls back to now
                // instead of failing the whole load.
                this.time = new Timestamp(System.currentTimeMillis());
            }

            // 获取操作员
            this.operator = sx.getValue("/xconf/operator", 0);

            // 获取配置文件中的变量定义列表
            List lstVarTmp = sx.getNodeList("/xconf/backupvars/var");
            // A null list just means the section yields nothing, and the variable list stays
            // empty.
            if (lstVarTmp != null)
            {
                for (int n = 0; n < lstVarTmp.size(); n++)
                {
                    Node node = (Node) lstVarTmp.get(n);
                    SimpleXPath tmp = new SimpleXPath(node);

                    BackupVar var = new BackupVar();
                    var.setName(tmp.getValue("./name"));
                    var.setValue(tmp.getValue("./value"));

                    this.m_lstBackupVar.add(var);
                }
            }

            // 获取配置文件中的备份项模板
            List lstPatternTmp = sx.getNodeList("/xconf/backuppatterns/pattern");
            if (lstPatternTmp != null)
            {
                for (int n = 0; n < lstPatternTmp.size(); n++)
                {
                    Node node = (Node) lstPatternTmp.get(n);
                    SimpleXPath tmp = new SimpleXPath(node);

                    BackupPattern pattern = new BackupPattern();
                    pattern.setPattern(tmp.getValue("./pattern"));
                    pattern.setRemark(tmp.getValue("./remark"));
                    // Boolean.valueOf is true only for the text "true" in any case; any other
                    // text, or none, gives a non-recursive pattern.
                    pattern.setRecursion(Boolean.valueOf(tmp.getValue("./recursion")));

                    this.m_lstBackupPattern.add(pattern);
                }
            }

            // 获取配置文件中的备份项列表
            List lstItemTmp = sx.getNodeList("/xconf/backupitems/item");
            if (lstItemTmp != null)
            {
                for (int n = 0; n < lstItemTmp.size(); n++)
                {
                    Node node = (Node) lstItemTmp.get(n);
                    SimpleXPath tmp = new SimpleXPath(node);

                    BackupItem item = new BackupItem();
                    // src is kept exactly as stored, with its {name} placeholders; backup and
                    // restore expand it through var2real at the time of use.
                    item.setSrc(tmp.getValue("./src"));
                    item.setDst(tmp.getValue("./dst"));
                    item.setRemark(tmp.getValue("./remark"));

                    this.m_lstBackupItem.add(item);
                }
            }

            // Reached only when every section was read without an exception.
            bRet = true;
        }
        catch (Exception e)
        {
            // Any parse error ends up here: it is logged and load returns false, and the lists may
            // be left partly filled.
            this.m_log4j.error(e.toString());
            if (this.m_log4j.isDebugEnabled())
            {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    /**
     * 另存为
     * 
     * @param szConfigFile
     * @return
     */
    public boolean saveAs(String szConfigFile)
    {
        boolean bRet = false;

        szConfigFile = FileTools.formatFilePath(szConfigFile);
        
        // 如果配置文件不存在，首先创建此配置文件，如果已存在则不再创建
        try
        {
            File fileConfig = new File(szConfigFile);
            fileConfig.getParentFile().mkdirs();
            // createNewFile returns true only when the file did not exist yet. In that case a
            // skeleton with the three empty list elements is written, so the XPath edits below
            // find the parent nodes they append to.
            if (fileConfig.createNewFile())
            {
                // 新建的配置文件写入最小的配置内容
                FileOutputStream fo = new FileOutputStream(fileConfig);
                fo.write("<?xml version=\"1.0\" encoding=\"GB2312\"?><xconf><backupvars/><backuppatterns/><backupitems/></xconf>".getBytes());
                fo.close();
            }
        }
        catch (Exception e)
        {
        }

        // parseBackupPattern runs on every save, so the item list is replaced by whatever the
        // current patterns match on disk; items that were loaded or held before are dropped.
        try
        {
            // 首先根据变量定义的模板列表构造实际的备份项列表
            parseBackupPattern();

            // 初始化配置文件的xpath
            SimpleXPath backupConfig = new SimpleXPath(szConfigFile);

            // Version and save directory are written only when non-empty, so an empty value leaves
            // the file's existing element unchanged. The description, by contrast, is written even
            // when empty, so a cleared description replaces the old one.
            if (this.version != null && this.version.length() > 0)
            {
                backupConfig.setValue("/xconf/version", this.version);
            }

            if (this.saveDir != null && this.saveDir.length() > 0)
            {
                backupConfig.setValue("/xconf/savedir", this.saveDir);
            }

            if (this.desc != null && this.desc.length() > 0)
            {
                backupConfig.setValue("/xconf/backupdesc", this.desc);
            }
            else
            // 如果备份描述为空，也同样写如配置文件
            {
                backupConfig.setValue("/xconf/backupdesc", "");
            }
            
            // New elements are created from this Document because nodes must belong to the same
            // document that addNode inserts them into.
            Document document = backupConfig.getDocument();

            // 重新将变量定义列表写入配置文件
            try
            {
                // Old entries are removed first so the list in memory replaces, rather than adds
                // to, the one in the file; a failed delete is ignored and the new entries are
                // still appended.
                backupConfig.delNodeAll("/xconf/backupvars/var");
            }
            catch (Exception ex)
            {
            }
            // Each non-null variable becomes <var><name/><value/></var> under /xconf/backupvars,
            // in list order, which is the shape load reads back.
            for (int n = 0; n < this.m_lstBackupVar.size(); n++)
            {
                BackupVar var = (BackupVar) m_lstBackupVar.get(n);

                if (var != null)
                {
                    Element nameElement = document.createElement("name");
                    Node nameNode = document.createTextNode(var.getName());
                    nameElement.appendChild(nameNode);

                    Element valueElement = document.createElement("value");
                    Node valueNode = document.createTextNode(var.getValue());
                    valueElement.appendChild(valueNode);

                    Element varElement = document.createElement("var");
                    varElement.appendChild(nameElement);
                    varElement.appendChild(valueElement);

                    backupConfig.addNode("/xconf/backupvars", varElement);
                }
            }

            // 重新将备份项模板列表写入配置文件
            try
            {
                backupConfig.delNodeAll("/xconf/backuppatterns/pattern");
            }
            catch (Exception ex)
            {
            }
            for (int n = 0; n < this.m_lstBackupPattern.size(); n++)
            {
                BackupPattern pattern = (BackupPattern) m_lstBackupPattern
                        .get(n);

                if (pattern != null)
                {
                    Element patternValueElement = document.createElement("pattern");
                    Node patternValueNode = document.createTextNode(pattern.getPattern());
                    patternValueElement.appendChild(patternValueNode);

                    Element remarkElement = document.createElement("remark");
                    Node remarkNode = document
                            .createTextNode(pattern.getRemark());
                    remarkElement.appendChild(remarkNode);

                    Element recursionElement = document.createElement("recursion");
                    // recursion is written as "true" or "false", which load turns back into a
                    // boolean with Boolean.valueOf.
                    Node recursionNode = document.createTextNode(String.valueOf(pattern.isRecursion()));
                    recursionElement.appendChild(recursionNode);
                    
                    Element patternElement = document.createElement("pattern");
                    patternElement.appendChild(patternValueElement);
                    patternElement.appendChild(remarkElement);
                    patternElement.appendChild(recursionElement);

                    backupConfig.addNode("/xconf/backuppatterns",
                            patternElement);
                }
            }

            // 重新将备份项写入配置文件
            try
            {
                backupConfig.delNodeAll("/xconf/backupitems/item");
            }
            catch (Exception ex)
            {
            }
            // Items are written with src in placeholder form, as addBackupItem produced it during
            // parseBackupPattern above.
            for (int n = 0; n < this.m_lstBackupItem.size(); n++)
            {
                BackupItem item = (BackupItem) m_lstBackupItem.get(n);
                if (item != null)
                {
                    Element srcElement = document.createElement("src");
                    Node srcNode = document.createTextNode(item.getSrc());
                    srcElement.appendChild(srcNode);

                    Element dstElement = document.createElement("dst");
                    Node dstNode = document.createTextNode(item.getDst());
                    dstElement.appendChild(dstNode);

                    Element remarkElement = document.createElement("remark");
                    Node remarkNode = document.createTextNode(item.getRemark());
                    remarkElement.appendChild(remarkNode);

                    Element itemElement = document.createElement("item");
                    itemElement.appendChild(srcElement);
                    itemElement.appendChild(dstElement);
                    itemElement.appendChild(remarkElement);

                    backupConfig.addNode("/xconf/backupitems", itemElement);
                }
            }

            // The edited document is written back to the same path it was read from.
            backupConfig.save(szConfigFile);

            // Only a run with no exception from parseBackupPattern through the save reports
            // success; a failure to create the skeleton file earlier is swallowed silently.
            bRet = true;
        }
        catch (Exception e)
        {
            this.m_log4j.error(e.toString());
            if (this.m_log4j.isDebugEnabled())
            {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    /**
     * 保存
     * @return
     */
    public boolean save()
    {
        // Writes to the path set by the last load or restore.
        return saveAs(this.m_szConfigFile);
    }

    // ///////////////////PUBLIC METHODS/////////////////
    /**
     * 获取备份描述
     * @return String
     */
    public String getDesc()
    {
        return desc;
    }

    /**
     * 获取操作员
     * @return String
     */
    public String getOperator()
    {
        return operator;
    }

    /**
     * 获取备份路径
     * @return String
     */
    public String getSaveDir()
    {
        return saveDir;
    }

    /**
     * 获取配置文件版本
     * @return String
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * 设置备份描述
     * @param string
     */
    public void setDesc(String string)
    {
        desc = string;
    }

    /**
     * 设置操作员
     * @param string
     */
    public void setOperator(String string)
    {
        operator = string;
    }

    /**
     * 设置备份路径
     * @param string
     */
    public void setSaveDir(String string)
    {
        // null is stored as an empty string; any other value goes through FileTools.formatFilePath
        // first.
        this.saveDir = string == null ? "" : FileTools.formatFilePath(string);
    }

    /**
     * 设置配置文件版本
     * @param string
     */
    public void setVersion(String string)
    {
        version = string;
    }

    /**
     * 获取备份日期
     * @return Timestamp
     */
    public Timestamp getTime()
    {
        return time;
    }

    /**
     * 设置备份日期
     * @param timestamp
     */
    public void setTime(Timestamp timestamp)
    {
        time = timestamp;
    }

    /**
     * 获取变量定义列表
     * @return Vector
     */
    public Vector getVarList()
    {
        // Returns the live list, not a copy.
        return this.m_lstBackupVar;
    }

    /**
     * 添加一个列表项
     * @param szName
     * @param szValue
     */
    public void addVarItem(String szName, String szValue)
    {
        BackupVar var = new BackupVar();
        var.setName(szName);
        var.setValue(szValue);

        this.m_lstBackupVar.add(var);
    }

    /**
     * 清空变量列表
     */
    public void cleanVarList()
    {
        this.m_lstBackupVar.removeAllElements();
    }

    /**
     * 获取模板列表
     * @return Vector
     */
    public Vector getPatternList()
    {
        return this.m_lstBackupPattern;
    }

    /**
     * 设置备份项模板列表
     * @param vector
     */
    public void setPatternList(Vector vector)
    {
        // The given Vector becomes the manager's own list, shared with the caller. Other methods
        // call size on it, so it must not be null.
        this.m_lstBackupPattern = vector;
    }

    /**
     * 添加一个列表项
     * @param szPattern
     * @param szRemark
     * @param bRecursion
     */
    public void addPatternItem(String szPattern, String szRemark, boolean bRecursion)
    {
        BackupPattern pattern = new BackupPattern();
        pattern.setPattern(szPattern);
        pattern.setRemark(szRemark);
        pattern.setRecursion(bRecursion);

        this.m_lstBackupPattern.add(pattern);
    }

    /**
     * 删除一个列表项
     * @param szPattern
     */
    public void deletePatternItem(String szPattern)
    {
        if (szPattern != null)
        {
            int nCount = this.m_lstBackupPattern.size();

            for (int n = 0; n < nCount; n++)
            {
                BackupPattern pattern = (BackupPattern) this.m_lstBackupPattern
                        .get(n);

                // The match ignores case, and every matching entry is removed, not just the first.
                if (pattern != null
                        && pattern.getPattern()
                                .equalsIgnoreCase(szPattern))
                {
                    // Example with [A, a, B] and "a": at n=0 A is removed and the list becomes [a,
                    // B]. n drops to -1 and then loops back to 0, so the shifted "a" is checked
                    // and removed as well.
                    this.m_lstBackupPattern.remove(n);
                    // 删除后列表缩短，下一项移到当前位置
                    n--;
                    nCount--;
                }
            }
        }
    }

    /**
     * 清空模板列表
     */
    public void cleanPatternList()
    {
        this.m_lstBackupPattern.removeAllElements();
    }

    /**
     * 添加一个备份列表项
     * @param src
     * @param dst
     * @param remark
     */
    private void addBackupItem(String src, String dst, String remark)
    {
        BackupItem item = new BackupItem();
        
        // src is stored in placeholder form. For example, with root=/opt/app, the path
        // /opt/app/conf/x.xml is stored as {root}/conf/x.xml.
        String szVarSrc = real2var(src);

        item.setSrc(szVarSrc);
        item.setDst(dst);
        item.setRemark(remark);

        this.m_lstBackupItem.add(item);
    }

    /**
     * 枚举所有符合filter规则的所有文件
     * @param szPath
     * @param filter
     * @param bRecursion
     * @param mapBackupItems
     * @return int
     */
    private int enumBackupItem(String szPath, String filter, boolean bRecursion,
            HashMap mapBackupItems)
    {
        // A null path or map adds nothing and returns 0.
        if ((szPath != null) && (mapBackupItems != null))
        {
            File file = new File(szPath);
            KoalFilenameFilter fileFilter = new KoalFilenameFilter(filter);

            // The filter is applied to every entry, subdirectories included, so recursion descends
            // only into directories that the same filter accepts.
            File[] files = file.listFiles(fileFilter);

            // listFiles returns null when szPath is not a directory or cannot be read; such a
            // pattern adds nothing.
            if (files == null)
            {
                return 0;
            }

            if (files.length == 0)
            {
                return 0;
            }

            int nFileCount = files.length;

            for (int n = 0; n < nFileCount; n++)
            {
                if (files[n].isDirectory())
                {
                    if (bRecursion)
                    {
                        enumBackupItem(files[n].getPath(), filter, bRecursion,
                                mapBackupItems);
                    }
                }
                else
                {
                    // Both key and value are the path, so a file matched by several patterns, or
                    // by the same one twice, is kept only once.
                    mapBackupItems.put(files[n].getPath(), files[n].getPath());
                }
            }

            // This is the size of the whole shared map, including the definition file and earlier
            // patterns' files, not the number found by this call; callers ignore it, recursive
            // ones included.
            return mapBackupItems.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * 将模板中的变量转换为实际值
     * @param szVar
     * @return String
     */
    private String var2real(String szVar)
    {
        if ((szVar != null) && (this.m_lstBackupVar != null))
        {
            String szReal = szVar;

            // Each variable is applied once, in list order. A value containing another placeholder
            // is expanded only if that placeholder's variable comes later in the list.
            for (int n = 0; n < this.m_lstBackupVar.size(); n++)
            {
                BackupVar var = (BackupVar) this.m_lstBackupVar.get(n);

                if (var != null)
                {
                    szReal = MiscUtil.replace(szReal,"{" + var.getName() + "}", var
                            .getValue());
                }
            }

            return szReal;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 将实际值转换为模板中的变量
     * @param szReal
     * @return String
     */
    private String real2var(String szReal)
    {
        if ((szReal != null) && (this.m_lstBackupVar != null))
        {
            String szVar = szReal;

            for (int n = 0; n < this.m_lstBackupVar.size(); n++)
            {
                BackupVar var = (BackupVar) this.m_lstBackupVar.get(n);

                if (var != null)
                {
                    // Earlier variables take precedence. With a=/opt before b=/opt/app, the path
                    // /opt/app/x becomes {a}/app/x, and b no longer matches.
                    szVar = MiscUtil.replace(szVar,var.getValue(),"{" + var.getName() + "}");
                }
            }

            return szVar;
        }
        else
        {
            return null;
        }
    }

    /**
     * 根据模板，生成备份列表
     */
    private void parseBackupPattern()
    {
        // 清空
        this.m_lstBackupItem.removeAllElements();

        // The definition file is added first, so it is always among the backup items, and the map
        // removes duplicate paths.
        HashMap mapBackupItems = new HashMap();

        // 添加系统配置文件的备份项
        mapBackupItems.put(m_szConfigFile, m_szConfigFile);

        // 根据模板列表构建备份项列表
        int nPatternCount = this.m_lstBackupPattern.size();

        int nFileCount = 0;

        // 动态构造备份项的列表
        for (int n = 0; n < nPatternCount; n++)
        {
            BackupPattern pattern = (BackupPattern) m_lstBackupPattern.get(n);

            if (pattern != null)
            {
                // 获取当前模板
                String szPattern = pattern.getPattern();
                // 如果有变量则先把所有的变量都转换为实际值，再进行处理
                String szRealPattern = var2real(szPattern);

                String szPath = null;
                String szFilter = null;

                // 然后拆分实际模板中的path和filter
                int nSplit = szRealPattern.lastIndexOf(File.separator);

                // lastIndexOf never returns the length or more, so only the -1 case, a pattern
                // with no separator, goes to the else branch, where the whole pattern is the path
                // and the filter is null.
                if (0 <= nSplit && nSplit < szRealPattern.length())
                {
                    szFilter = szRealPattern.substring(nSplit + 1, szRealPattern.length());
                    szPath = szRealPattern.substring(0, nSplit);
                }
                else
                {
                    szPath = szRealPattern;
                    szFilter = null;
                }

                // 最后，根据路径和过滤器进行全部数据的遍历
                enumBackupItem(szPath, szFilter, pattern.isRecursion(),
                        mapBackupItems);

            }
        }

        // 最后，将hashmap中的文件加入到备份项列表中
        Object[] lstTmp = mapBackupItems.values().toArray();
        // The order follows HashMap iteration, not pattern order, so which file gets file0, file1
        // and so on can differ from one run to the next.
        int nBackupItemCount = lstTmp == null ? 0 : lstTmp.length;
        
        for (int v = 0; v < nBackupItemCount; v++)
        {
            String szItemName = (String) lstTmp[v];
            
            // Any path containing "backup.log" anywhere is left out of the backup.
            if (szItemName.indexOf("backup.log") == -1)
            {
                // The definition file, matched ignoring case, gets the fixed entry name. Every
                // other file gets file0, file1, and so on; the counter advances only for those
                // files.
                if (szItemName.equalsIgnoreCase(this.m_szConfigFile)){
                    addBackupItem(szItemName, CONFIG_FILE_LABEL, CONFIG_FILE_DESC);
                } else {
                    addBackupItem(szItemName, "file" + nFileCount++, "");
                }
            }
        }
    }

    /**
     * 将备份项列表中的文件压缩到保存目录下的备份文件中，返回备份文件的路径，失败时返回null
     */
    public String backup(String szTarFile)
    {
        // 首先将备份时间和操作员写入配置文件
        try
        {
            SimpleXPath backupConfig = new SimpleXPath(this.m_szConfigFile);
            // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f...; keeping the first 19 characters
            // drops the fraction, which is the form load parses with Timestamp.valueOf.
            backupConfig.setValue2("/xconf/backupdate", this.time.toString().substring(
                    0, 19));
            backupConfig.setValue2("/xconf/operator", this.operator);
            
            // The definition is saved before zipping so that its archived copy carries this date
            // and operator. A failure here is only logged, and the archive is still made.
            backupConfig.save(m_szConfigFile);
        }
        catch (Exception e)
        {
            this.m_log4j.error(e.toString());
            if (this.m_log4j.isDebugEnabled())
            {
                e.printStackTrace();
            }
        }
        
        // 最终返回的路径
        String szTarFileAllPath = null;

        try
        {
            // 首先获取现在时间
            String szNowTime = new Timestamp(System.currentTimeMillis())
                    .toString();

            // 拼装新的压缩文件名
            String szTarFilePath = szNowTime + "_" + szTarFile;

            // 将szTarFilePath里的"-" ":" " "全部替换为"_"
            szTarFilePath = szTarFilePath.replace('-', '_');
            szTarFilePath = szTarFilePath.replace(' ', '_');
            szTarFilePath = szTarFilePath.replace(':', '_');

            // 保证要保存的目录存在
            File fileSaveDir = new File(this.saveDir);
            fileSaveDir.mkdirs();
            szTarFileAllPath = this.saveDir + File.separator + szTarFilePath;

            File fileTar = new File(szTarFileAllPath);
            if (!fileTar.exists())
            {
                fileTar.createNewFile();
            }

            ZipOutputStream zos = new ZipOutputStream(
                    new FileOutputStream(fileTar));
            // 设置压缩方法
            zos.setMethod(ZipOutputStream.DEFLATED);

            // Only the item list in memory is archived; backup does not rebuild it from the
            // patterns.
            int nBackupItemCount =  this.m_lstBackupItem.size();
            for (int n = 0; n < nBackupItemCount; n++)
            {
                BackupItem item = (BackupItem) m_lstBackupItem.get(n);

                // Items with a null or empty src or dst are skipped without error.
                if (item != null && item.getDst() != null && item.getDst().length()!= 0 && item.getSrc() != null && item.getSrc().length() != 0)
                {

                    FileInputStream fis = null;
                    try
                    {
                        // The entry is named by dst (the definition label or fileN), while the
                        // file content is read from src after its placeholders are expanded.
                        zos.putNextEntry(new ZipEntry(item.getDst()));
                        // The wrapper is never closed, because closing it would close the zip
                        // stream before the remaining entries are written.
                        DataOutputStream dos = new DataOutputStream(zos);

                        File fileBackupItem = new File(var2real(item.getSrc()));
                        fis = new FileInputStream(fileBackupItem);

                        byte[] buff = new byte[2048];

                        int len = 0;
                        while (true)
                        {
                            len = fis.read(buff);
                            // read returns 0 only for a zero-length buffer, so in practice the
                            // loop ends at end of file, when read returns -1.
                            if ((len == -1) || (len == 0))
                            {
                                break;
                            }
                            else
                            {
                                dos.write(buff, 0, len);
                            }
                        }

                        // Each entry must be closed before putNextEntry starts the next one.
                        zos.closeEntry();

                        fis.close();
                    }
                    catch (Exception e)
                    {
                        // 有一项备份失败即整个备份失败
                        FileTools.oStreamClose(zos);
                        // Rethrowing sends control to the outer catch, so backup returns null; the
                        // partly written archive file stays in the save directory.
                        throw e;
                    }
                    finally
                    {
                        FileTools.iStreamClose(fis);
                    }
                }
            }

            // 关闭
            zos.flush();
            // close writes the zip's central directory; without it the archive cannot be read.
            zos.close();
        }
        catch (Exception e)
        {
            // 发生错误，不返回路径
            szTarFileAllPath = null;
            
            this.m_log4j.error(e.toString());
            if (this.m_log4j.isDebugEnabled())
            {
                e.printStackTrace();
            }
        }

        // Returns the full archive path on success, or null after any failure in the zipping
        // stage.
        return szTarFileAllPath;
    }

    /**
     * 恢复备份文件，注意，恢复的文件都是覆盖式保存
     * 
     * @param szTarFile
     * @return
     */
    public boolean restore(String szTarFile)
    {
        // 返回值
        boolean bRet = false;

        try
        {
            // 首先查找在备份列表中“名字”为文件名的配置文件
            String szTmpConfigFile = "";

            // restore relies on the item list already loaded, for example by loadTarFile on the
            // same archive, which extracts the definition and loads its items.
            int nBackupItemCount = this.m_lstBackupItem.size();

            // 逐项解压备份文件
            for (int n = 0; n < nBackupItemCount; n++)
            {
                BackupItem item = (BackupItem) this.m_lstBackupItem.get(n);

                if (item != null)
                {
                    // Remembers the item carrying the definition label, so its restored file can
                    // become the current definition afterwards.
                    if (item.getDst().equalsIgnoreCase(CONFIG_FILE_LABEL))
                    {
                        szTmpConfigFile = item.getSrc();
                    }
                    // Each entry goes to its src path, expanded with the current variable values,
                    // so changing a variable before restoring moves where files land. The first
                    // failure returns false, and files already restored stay overwritten.
                    if (!FileTools.untarItem(szTarFile, var2real(item.getSrc()), item
                            .getDst()))
                        return false;
                }
            }

            // 更新配置文件中的备份描述和变量定义列表
            try
            {
                // The restored definition file becomes the current one, so a later save() writes
                // to it.
                this.m_szConfigFile = var2real(szTmpConfigFile);
                
                SimpleXPath backupConfig = new SimpleXPath(
                        this.m_szConfigFile);
                // The description and variables held in this manager replace the values that came
                // out of the archive.
                backupConfig.setValue2("/xconf/backupdesc", this.desc);

                // 重新将变量定义列表写入配置文件
                try
                {
                    backupConfig.delNodeAll("/xconf/backupvars/var");
                }
                catch (Exception ex)
                {
                }
                
                Document document = backupConfig.getDocument();
                for (int n = 0; n < this.m_lstBackupVar.size(); n++)
                {
                    BackupVar var = (BackupVar) m_lstBackupVar.get(n);

                    if (var != null)
                    {
                        Element nameElement = document.createElement("name");
                        Node nameNode = document.createTextNode(var.getName());
                        nameElement.appendChild(nameNode);

                        Element valueElement = document.createElement("value");
                        Node valueNode = document.createTextNode(var.getValue());
                        valueElement.appendChild(valueNode);

                        Element varElement = document.createElement("var");
                        varElement.appendChild(nameElement);
                        varElement.appendChild(valueElement);

                        backupConfig.addNode("/xconf/backupvars", varElement);
                    }
                }
                
                backupConfig.save(this.m_szConfigFile);
            }
            catch (Exception e)
            {
                this.m_log4j.error(e.toString());
                if (this.m_log4j.isDebugEnabled())
                {
                    e.printStackTrace();
                }
                // Failing to update the restored definition reports failure, even though the files
                // themselves were already restored.
                return false;
            }

            bRet = true;
        }
        catch (Exception e)
        {
            // The outer failure is only logged, without a stack trace, and restore returns false.
            this.m_log4j.error(e.toString());
        }

        return bRet;
    }

    /**
     * @return Returns the tmpDir.
     */
    public String getBackupTmpDir()
    {
        // The directory that loadTarFile uses.
        return tmpDir;
    }

    /**
     * @param string The tmpDir to set.
     */
    public void setBackupTmpDir(String string)
    {
        // Affects only later loadTarFile calls; a definition that is already loaded is not
        // changed.
        this.tmpDir = string;
    }

}
