/*
 * Parses XML from files or GB2312-encoded strings into DOM documents, queries them with XPath,
 * builds and copies elements, and writes them back out as text or files. Parsing goes through
 * getDoc or getDocFromString, both set to skip external entities and external DTDs; the resulting
 * Document is then read with getNode/getNodeList or changed with addElement/copyElement. Output
 * takes two routes: saveDoc, elementToString and docToString convert the DOM to JDOM and use its
 * XMLOutputter, while printDOMTree walks the DOM itself and escapes text through escape. All
 * methods are static and share no state besides the logger; errors are logged before being
 * rethrown or turned into a null or partial result.
 */
package com.zentafen.common.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 用于XML解析的工具类
 */
public class XmlUtil {
    /**
     * The one logger shared by every static method; each catch block logs here before rethrowing
     * or returning a fallback value.
     */
    static private Log log = LogFactory.getLog(XmlUtil.class.getName());

    public XmlUtil() {
    }

    /**
     * 获取文档对象
     */
    public static Document getDoc(String fileName) throws Exception {
        // A new factory is made on each call, so the features set below affect only this parse. A
        // parser that rejects one of the three features raises ParserConfigurationException, which
        // is logged and rethrown.
        DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
        Document doc = null;
        try {
            //禁止加载外部实体和外部DTD
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder dBuilder = dfactory.newDocumentBuilder();
            // The parser takes the file's encoding from its own declaration. Any failure is logged
            // with the file name and rethrown unchanged, so a null doc is never returned.
            doc = dBuilder.parse(new File(fileName));
        } catch (ParserConfigurationException e) {
            log.error("获取DOM解析器出错", e);
            throw e;
        } catch (SAXException e) {
            log.error("解析出错,文件名:" + fileName, e);
            throw e;
        } catch (IOException e) {
            log.error("读取出错,文件名:" + fileName, e);
            throw e;
        }
        return doc;

    }

    public static Document getDocFromString(String docString) throws Exception {
        DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
        Document doc = null;
        try {
            //禁止加载外部实体和外部DTD
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder dBuilder = dfactory.newDocumentBuilder();
            // The string is turned into GB2312 bytes, and the parser then decodes them according
            // to the XML declaration. The text should therefore declare encoding GB2312, as the
            // sample in main does. Characters GB2312 cannot hold are replaced by getBytes before
            // parsing ever starts.
            byte[] docBytes = docString.getBytes("GB2312");
            doc = dBuilder.parse(new ByteArrayInputStream(docBytes));
        } catch (ParserConfigurationException e) {
            log.error("获取DOM解析器出错", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            log.error("解析出错,不支持的编码：GB2312", e);
            throw e;
        } catch (SAXException e) {
            log.error("解析出错", e);
            throw e;
        } catch (IOException e) {
            log.error("解析出错", e);
            throw e;
        }
        return doc;

    }

    /**
     * 保存XML文档
     */
    public static void saveDoc(String fileName, Document doc, String encoding)
            throws IOException {
        // The DOM tree is converted into a JDOM document because the output is done by JDOM's
        // XMLOutputter rather than by a DOM serializer.
        DOMBuilder builder = new DOMBuilder();
        org.jdom.Document jDoc = builder.build(doc);
        // The output uses a two-space indent with new lines. The same encoding string goes to the
        // outputter and to the writer below, so the declaration written matches the bytes. An
        // unknown encoding name makes OutputStreamWriter throw UnsupportedEncodingException, an
        // IOException, which is logged and rethrown.
        XMLOutputter outter = new XMLOutputter("  ", true);
        outter.setEncoding(encoding);
        java.io.Writer out = null;
        try {
            out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(fileName), encoding);
            outter.output(jDoc, out);
        } catch (IOException e) {
            log.error("保存文件失败.文件:" + fileName, e);
            throw e;
        } finally {
            // The writer, and with it the file stream, is closed whether or not output failed; an
            // exception from close itself propagates to the caller.
            if (out != null) out.close();
        }
    }

    /**
     * 获取单一结点
     */
    public static Node getNode(Node node, String xPath) {
        try {
            // xPath is evaluated relative to node. A null result means either no match or a
            // malformed expression, since the error is only logged.
            return XPathAPI.selectSingleNode(node, xPath);
        } catch (TransformerException e) {
            log.error("XPath表达式出错:" + xPath, e);
            return null;
        }
    }

    /**
     * 获取结点列表
     */
    public static NodeList getNodeList(Node node, String xPath) {
        
        try {
            // Unlike getNode, a valid expression with no match gives an empty list, so null here
            // signals only a bad expression.
            return XPathAPI.selectNodeList(node, xPath);
        } catch (TransformerException e) {
            log.error("XPath表达式出错:" + xPath, e);
            return null;
        }
    }

    /**
     * 给父亲结点parent添加子元素child
     */
    public static Element addElement(Element parent, String name) {
        // The child must be created by the parent's own document, because DOM refuses to append a
        // node that belongs to another document.
        Document doc = parent.getOwnerDocument();
        Element child = doc.createElement(name);
        parent.appendChild(child);
        return child;
    }

    /**
     * 复制元素
     */
    public static void copyElement(Node dist, Element src) {
        // The copy is created in dist's document, so src may belong to a different document. dist
        // must lie inside a document: a Document node itself has no owner document.
        Document doc = dist.getOwnerDocument();
        Element copy = doc.createElement(src.getTagName());

        //复制属性
        NamedNodeMap m = src.getAttributes();
        // Attributes are copied by name and value only, without their namespace URI.
        for (int k = 0; k < m.getLength(); k++) {
            Attr a = (Attr) m.item(k);
            copy.setAttribute(a.getName(), a.getValue());
        }

        //复制子结点
        dist.appendChild(copy);
        NodeList l = src.getChildNodes();
        for (int x = 0; x < l.getLength(); x++) {
            Node child = l.item(x);
            // Only element children are recursed into; text, CDATA, comments and processing
            // instructions of src are dropped, so <a>hi<b/></a> copies as <a><b/></a>.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                copyElement(copy, (Element) child);
            }
        }
    }

    // This method writes a DOM node tree to the given writer
    public static void printDOMTree(Node node, PrintWriter out) {
        // The tree is serialized recursively by node type. For <a x="1&2">t</a>, the element case
        // prints <a x="1&amp;2"> and a newline, the child text prints t, and the closing step
        // prints a newline and then </a>.
        int type = node.getNodeType();
        NodeList children = null;

        // Node types without a case here, such as comments and document types, print nothing.
        switch (type) {
        case Node.DOCUMENT_NODE: {
            out.println("<?xml version=\"1.0\" ?>");
            // Only the document element is printed, so comments or processing instructions outside
            // the root are left out.
            printDOMTree(((Document) node).getDocumentElement(), out);
            break;
        }

        case Node.ELEMENT_NODE: {
            out.print('<');
            out.print(node.getNodeName());
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Node attr = attrs.item(i);
                out.print(" " + attr.getNodeName() +
                                        "=\"" + escape(attr.getNodeValue()) + "\"");
            }
            out.println('>');
            children = node.getChildNodes();

            if (children != null) {
                int len = children.getLength();
                for (int i = 0; i < len; i++) {
                    printDOMTree(children.item(i), out);

                }

            }
            break;
        }

        case Node.ENTITY_REFERENCE_NODE: {
            out.print('&');
            out.print(node.getNodeName());
            out.print(';');
            break;
        }

        case Node.CDATA_SECTION_NODE: {
            out.print("<![CDATA[");
            // CDATA content is written as is, without escaping, because its markers already
            // delimit it.
            out.print(node.getNodeValue());
            out.print("]]>");
            break;
        }

        case Node.TEXT_NODE: {
            out.print(escape(node.getNodeValue()));
            break;
        }
        case Node.PROCESSING_INSTRUCTION_NODE: {
            out.print("<?");
            out.print(node.getNodeName());
            String data = node.getNodeValue();
            out.print(" ");
            out.print(data);
            out.print("?>");
            break;
        }
        }

        // The closing tag is written after the switch, once the recursion has printed every child.
        if (type == Node.ELEMENT_NODE) {
            if (children == null) {
                out.print(" />");
            } else {
                out.println();
                out.print("</");
                out.print(node.getNodeName());
                out.print('>');
            }
        }
    }

    // 转义文本和属性值中的XML特殊字符
    private static String escape(String s) {
        // Ampersands are replaced first so that the entity text added by the later steps is not
        // itself rewritten; if < went first, a '<' would end up as &amp;lt;.
        s = StringUtils.replaceAll(s, "&", "&amp;");
        s = StringUtils.replaceAll(s, "<", "&lt;");
        s = StringUtils.replaceAll(s, ">", "&gt;");
        return StringUtils.replaceAll(s, "\"", "&quot;");
    }

    public static String elementToString(Element element) {
        StringWriter sw = new StringWriter();
        DOMBuilder builder = new DOMBuilder();
        // JDOM builds its own element tree from the DOM element, and XMLOutputter then writes it
        // into the StringWriter with a two-space indent.
        org.jdom.Element jElement = builder.build(element);
        XMLOutputter outter = new XMLOutputter("  ", true);
        outter.setEncoding("GB2312");
        try {
            outter.output(jElement, sw);
        } catch (IOException e) {
            // A write failure is only logged, and whatever had been written so far is still
            // returned.
            log.error("输出Element出错", e);

            e.printStackTrace();
        }
        return sw.toString();

    }

	public static String docToString(Document doc) {
		StringBuffer sb=new StringBuffer();
		// The declaration is added by hand because elementToString writes only the element.
		// Anything in doc outside its root element is not included.
		sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
		sb.append(elementToString(doc.getDocumentElement()));
		return sb.toString();
		
		
	}

	/**
	 * Parses an inline sample response with nested elements, attributes and long text bodies, then
	 * prints docToString's version of it, which runs the string parse and the string output path
	 * together.
	 */
	public static void main(String[] args){
		try {
			String docString="<?xml version=\"1.0\" encoding=\"GB2312\"?><response><modules>" +
					"<admin desc=\"系统管理\"><authinfo caname=\"C=CN,CN=DemoTestCA\" entity_id=\"6\" certtype=\"单证书\" " +
					"caurl=\"http://ca.example:8080/CA/UserCertService\">" +
					"<oid>2.5.29.19</oid><oid>2.5.29.15</oid><oid>2.16.840.1.113730.1.1</oid>" +
					"</authinfo></admin><ra desc=\"个人RA机构\"><authinfo caname=\"C=CN,CN=DemoTestCA\" " +
					"entity_id=\"7\" certtype=\"双证书\" caurl=\"http://ca.example:8080/CA/UserCertService\">" +
					"<oid>2.5.29.19</oid><oid>2.5.29.15</oid><oid>2.16.840.1.113730.1.1</oid></authinfo></ra>" +
					"<sitecert desc=\"站点RA机构\"><authinfo caname=\"C=CN,CN=DemoTestCA\" entity_id=\"6\" certtype=\"单证书\" " +
					"caurl=\"http://ca.example:8080/CA/UserCertService\"><oid>2.5.29.19</oid><oid>2.5.29.15</oid>" +
					"<oid>2.16.840.1.113730.1.1</oid></authinfo></sitecert></modules><certChains><DemoTestRoot>" +
					"MIICmTCCAgKgAwIBAgIMSZbAOlNWxMszKg8zMA0GCSqGSIb3DQEBBQUAMEExCzAJBgNVBAYTAkNO" +
					"MQwwCgYDVQQKEwNQS0kxDTALBgNVBAsTBEtPQUwxFTATBgNVBAMTDEtvYWxUZXN0Um9vdDAeFw0w" +
					"MzEwMjAxOTQ3MzdaFw0xMzEwMTcxOTQ3MzdaMEExCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNQS0kx" +
					"DTALBgNVBAsTBEtPQUwxFTATBgNVBAMTDEtvYWxUZXN0Um9vdDCBnzANBgkqhkiG9w0BAQEFAAOB" +
					"jQAwgYkCgYEA2J1q0UUqbr0nLTqiGwvQw6nXSo5yzILYQXACdIOKEwvrpyzbFLtHwjaEudP3wYSx" +
					"/korp1k416bxUvbdM21aTjO2iNRyHqbNV7t9GIRjOYJ80Y8J7O5aTqeT2B36/kGhtFLSUpfMvahr" +
					"UlrUfKnr8sPz92OdV6muCFQO8EBW7tUCAwEAAaOBlTCBkjALBgNVHQ8EBAMCAIYwDAYDVR0TBAUw" +
					"AwEB/zB1BgNVHR8EbjBsMGqgaKBmpGQwYjEPMA0GA1UEChMGa29hbGNhMRwwGgYDVQQLExNDUkxE" +
					"aXN0cmlidXRlUG9pbnRzMRUwEwYDVQQLEwxLb2FsVGVzdFJvb3QxGjAYBgNVBAMTEWVudGl0eWlk" +
					"NGdyb3VwaWQwMA0GCSqGSIb3DQEBBQUAA4GBALXqG4Lh+c3gT0o77oZIQq/2ggXZdaveExo1JdOq" +
					"G/qkThFpHMBXEAn7bRx6Ulw1HfFiGVMns7bqlxiFxDrr3JWHpsyk/hInapWIPkDTlnvQ9u1IIsvG" +
					"RAH9GsNnZex2SnYF70Ujy1fy4G6IDebLos9yfyGfYKcioiK8rqI+9huO</DemoTestRoot><Demo" +
					"TestCA>MIICqDCCAhGgAwIBAgIMcBpCFmFQGPXDDIX2MA0GCSqGSIb3DQEBBQUAMEExCzAJBgNVBAYT" +
					"AkNOMQwwCgYDVQQKEwNQS0kxDTALBgNVBAsTBEtPQUwxFTATBgNVBAMTDEtvYWxUZXN0Um9vdDAe" +
					"Fw0wMzEwMjAxOTUwMTJaFw0wODEwMTgxOTUwMTJaMD8xCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNQ" +
					"S0kxDTALBgNVBAsTBEtPQUwxEzARBgNVBAMTCktvYWxUZXN0Q0EwgZ8wDQYJKoZIhvcNAQEBBQAD" +
					"gY0AMIGJAoGBALZ3/FtRubyHPripIGfPLSf8cBXAVTZavToVw9rp1oVnrEtjROAiHGmlfON4/VEE" +
					"FAaAlvNbkd9MZi8sGCor3pAuCbekesb2pDPfjDvg16tKjraQtbzgWlBf1uy8lhDZdh0K9ukkifVO" +
					"hkomtpQjg+NPrIjmOVjUEYi0SN+s7Ep/AgMBAAGjgaYwgaMwCwYDVR0PBAQDAgCGMAwGA1UdEwQF" +
					"MAMBAf8wcwYDVR0fBGwwajBooGagZKRiMGAxDzANBgNVBAoTBmtvYWxjYTEcMBoGA1UECxMTQ1JM" +
					"RGlzdHJpYnV0ZVBvaW50czETMBEGA1UECxMKS29hbFRlc3RDQTEaMBgGA1UEAxMRZW50aXR5aWQ1" +
					"Z3JvdXBpZDAwEQYJYIZIAYb4QgEBBAQDAgAEMA0GCSqGSIb3DQEBBQUAA4GBAE9V7f3naBMdu4T7" +
					"YkjZZT2CPjEfi7qUQYF8pEhARU1R5L6lkVfdmPRd+qVjnDGyaZpQcWvZyzQ0gSLup7dw4wAgXQr4" +
					"wcP42k01xjIYwryhIWi1YZ+8XQkjkG6ThdrwYfOPA/j5aTYQ3rUKsZAz42McpRgiOHpM2fBgsREU" +
					"PJx+</DemoTestCA></certChains><siteCert>MIIDOzCCAqSgAwIBAgIMLc0/qT20xVfs" +
					"7+xlMA0GCSqGSIb3DQEBBQUAMD8xCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNQS0kxDTALBgNVBAsT" +
					"BEtPQUwxEzARBgNVBAMTCktvYWxUZXN0Q0EwHhcNMDMxMTIwMDg0MTAwWhcNMDQxMTE5MDg0MTAw" +
					"WjCB0zENMAsGA1UEBh4EAEMATjEZMBcGA1UECB4QAFMAaABhAG4AZwBoAGEAaTEZMBcGA1UEBx4Q" +
					"AFMAaABhAG4AZwBIAGEAaTErMCkGA1UECh4iAFkAbwB1AHIAIABPAHIAZwBhAG4AaQB6AGEAdABp" +
					"AG8AbjENMAsGA1UECx4EAEkAVDElMCMGA1UEAx4cAFkAbwB1AHIAIABTAGkAdABlACAATgBhAG0A" +
					"ZTEpMCcGCSqGSIb3DQEJAR4aAHUAcwBlAHIAQABtAGEAaQBsAC4AbgBlAHQwgZ8wDQYJKoZIhvcN" +
					"AQEBBQADgY0AMIGJAoGBAKWgoMe6EnEXlQHlxPWmXKHvD80+7VoqT4dN7cGR7w5vFdxYjIojHdAB" +
					"GG0ixL3dCePk7/c71qHaSBpWBRYzqrY/nssd7j28loDNp3JnoTwFMU/69T8m9aV6mZDnpeTalZ+N" +
					"3V4SW+Ppoo+gxWcA2gApANTz2u/T48a7GY1n72D3AgMBAAGjgaYwgaMwDAYDVR0TBAUwAwEBADAL" +
					"BgNVHQ8EBAMCAPgwEQYJYIZIAYb4QgEBBAQDAgCAMHMGA1UdHwRsMGowaKBmoGSkYjBgMQ8wDQYD" +
					"VQQKEwZrb2FsY2ExHDAaBgNVBAsTE0NSTERpc3RyaWJ1dGVQb2ludHMxEzARBgNVBAsTCktvYWxU" +
					"ZXN0Q0ExGjAYBgNVBAMTEWVudGl0eWlkNmdyb3VwaWQwMA0GCSqGSIb3DQEBBQUAA4GBABmQ+USt" +
					"04b1oIOahdPDnfRYgEJIR6kBfCJKode87CQfHw3bwgio59+DHUvVgpzxQV1sLzzBmvRuI54I18L9" +
					"A6JfnAmJxWwowBnsrJPore8c60JeXgrpaTUJ9Kwp0iyiB4nrkf677JHFH44WvU+hVyIX7PwiQug5" +
					"78gb8gQDuuxY</siteCert></response>";

					// Parsing succeeds here because the sample declares GB2312, which matches the
					// bytes getDocFromString turns it into.
					Document doc=getDocFromString(docString);
					System.out.print(docToString(doc));

					
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
