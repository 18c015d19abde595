/*
 * Loads an XmlConfig by running an Apache Commons Digester built from the config's own rule URL,
 * with the config as the root object that the rules fill in. The stream variant detects and
 * decrypts content carrying the ConfigToolkit marker, then parses it as GBK text; the URL variant
 * opens a buffered stream and delegates to it. Failures are logged and rethrown as
 * ConfigException.
 */
package com.zentafen.common.config;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class XmlConfigParser
{
	/**
	 * 日志记录器
	 */
	protected static Log log = LogFactory.getLog (XmlConfigParser.class.getName());
	
	/**
	 * 使用digester分析XML配置文件
	 * @param config 配置类
	 * @param in 配置文件输入流
	 * @throws ConfigException 分析失败
	 */
	public static void parseConfig (XmlConfig config, InputStream in) 
	throws ConfigException
	{
		URL rule = config.getRule();
		Digester digester = DigesterLoader.createDigester(rule);
        // The config sits at the bottom of the Digester stack, so the rules fill it in directly.
        digester.push(config);

        digester.setNamespaceAware(true);
        digester.setValidating(false);

        String[] registrations = config.getRegistrations();

        if (registrations == null) registrations = new String[0];
        // Entries are read in pairs: an identifier, then a resource path resolved against the
        // config's class; for example {"id", "rules.dtd"} registers id to that resource's URL, and
        // a path that resolves to null is skipped.
        for (int i = 0; i < registrations.length; i += 2) {
            URL url = config.getClass().getResource(registrations[i + 1]);

            if (url != null) {
                digester.register(registrations[i], url.toString());
            }
        }

        digester.setUseContextClassLoader(true);

        try {
            InputStreamReader reader = null;
            
            /* 判断是否为加密的配置文件 */
            InputStream plainIn = in;
            
            // 检测配置文件是否为加密的
            ConfigToolkit ctk = ConfigToolkit.getInstance ( "" );
            
            // The empty key passed above selects the shared default-key instance; encrypted input
            // is replaced by its decrypted stream.
            if ( ctk.isEncrypted (in) )
            {
            	plainIn = ctk.dencryptInputStream ( in );
            }            
            
            
            // Content is decoded as GBK whatever the platform charset is.
            reader = new InputStreamReader(plainIn, "GBK"); // 指定编码方式
            
            digester.parse(reader);
            
        } catch (SAXException ex) {
            log.error(ex.getMessage(), ex);
            throw new ConfigException("error.config.parse", ex);
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
            throw new ConfigException("error.config.parse", ex);
        } catch (Exception ex) {
            // Any other failure, such as the KoalException from a failed decryption, uses the
            // decryption message key.
            log.error(ex.getMessage(), ex);
            throw new ConfigException("error.config.decrypted", ex);
        } finally {
            // The stream passed in is always closed here, even on success, so callers cannot reuse
            // it.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    // ignore exception
                }
            }
        }
    }

    /**
     * 使用digester分析XML配置文件
     * @param config 配置类
     * @param resource 配置文件地址
     * @throws ConfigException 分析失败
     */
    public static void parseConfig(XmlConfig config, URL resource)
        				throws ConfigException {
        try {
            // Buffering gives the stream the mark support that isEncrypted uses to rewind after
            // peeking.
            InputStream in = new BufferedInputStream(resource.openStream());

            parseConfig(config, in);
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
            throw new ConfigException("error.config.parse", ex);
        }
    }
}
