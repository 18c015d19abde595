/*
 * Parses an XML configuration file or stream into a DOM Document and keeps it for later queries
 * through getDocument. The path overload opens the file and passes the stream to the stream
 * overload, which builds a namespace-aware parser with external entities turned off.
 */
package com.zentafen.common.bridge;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML 配置信息载入类。
 */
public class XMLConf {
    /**
     * Null until a load succeeds; a failed parse leaves the previous document in place.
     */
    private Document m_doc = null;
    
    public Document getDocument() {
        return m_doc;
    }

    public void load(String configFile) throws Exception {
        // try-with-resources closes the file after parsing, even when parsing throws.
        try (FileInputStream in = new FileInputStream(configFile)) {
            load(in);
        }
    }
    
    public void load(InputStream configin) throws Exception {
        try {
            InputSource is = new InputSource(configin);
            DocumentBuilderFactory dfactory =
                DocumentBuilderFactory.newInstance();
            dfactory.setNamespaceAware(true);
            // 禁止解析外部实体
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            m_doc = dfactory.newDocumentBuilder().parse(is);
        } catch(Exception e) {                      
        	// Prints the failure without a trailing newline, then rethrows the same exception so
        	// the caller still sees it.
        	System.out.print("XMLConf load failed. reason: " + e.getMessage());
            throw e;
        }           
    }  
}
