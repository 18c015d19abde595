/*
 * Filters directory listings by a name pattern in which '*' stands for any run of characters. The
 * constructor splits the pattern into literal segments, and accept checks them in order against
 * each name, so FileTools can select files by pattern while still descending into every
 * subdirectory.
 */
package com.zentafen.common.file;

import com.zentafen.common.util.MiscUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 本FilenameFilter类主要用来作为File类的list函数的一个参数，过滤数据内容。
 * 过滤相应文件名的准则在构造函数中指定
 */
public class KoalFilenameFilter implements FilenameFilter {
    /**
     * Null lets every file pass: the pattern was null, blank or "*.*".
     */
    private String [] m_lstFilterPattern = null;
    // 模式以*结尾时，文件名的结尾不限
    private boolean m_bOpenEnd = false;

    public KoalFilenameFilter(String szFilterPattern) {
        if(szFilterPattern != null) {
            szFilterPattern = szFilterPattern.trim();
            if(szFilterPattern.length() == 0) {
                m_lstFilterPattern = null;

            }
            else if(szFilterPattern.equals("*.*")) {
                //match all patterns
                m_lstFilterPattern = null;
            }
            else {
                // ':' is the split mark, so any ':' already in the pattern also acts as a
                // wildcard.
                String tmp = szFilterPattern.replace('*', ':');
                m_lstFilterPattern = MiscUtil.split(tmp, ":");
                m_bOpenEnd = tmp.endsWith(":");
            }
        }
    }

    /**
     * 实现接口FilenameFilter的accept函数
     * @param dir File
     * @param name String
     * @return boolean
     */
    public boolean accept(File dir, String name) {
    	// 子目录总是接受
    	File file = new File(new StringBuffer().append(dir).append(File.separator).append(name).toString());
    	if(file.isDirectory()) {
    		return true;
    	}
        if(dir == null || name == null) {
            return false;
        }
        if(m_lstFilterPattern == null) {
            return true;
        }
        if(m_lstFilterPattern.length == 0) {
            return true;
        }
        int nCount = m_lstFilterPattern.length;

        int pos = 0;
        int from = 0;
        // 各段依次匹配：首段在开头，末段(模式不以*结尾时)在结尾
        for(int n=0; n<nCount; n++) {
            if(m_lstFilterPattern[n] == null || m_lstFilterPattern[n].length() == 0) {
                continue;
            }
            // Example: log*.txt gives the segments "log" and ".txt". For log1.txt, "log" is found
            // at 0 and from becomes 3; ".txt" is the last segment, so it must start at 8-4=4, and
            // it does. For log.txt.bak, ".bak" is at that place, so it fails. A pattern without
            // '*' must equal the whole name, case-sensitively.
            pos = (n == nCount - 1 && !m_bOpenEnd) ? name.length() - m_lstFilterPattern[n].length() : name.indexOf(m_lstFilterPattern[n], from);
            if( pos < from || (n == 0 && pos != 0) || !name.startsWith(m_lstFilterPattern[n], pos) ) {
                return false;
            }
            from = pos + m_lstFilterPattern[n].length();
        }
        return true;
    }

    public static void main(String[] args) {
    }
}
