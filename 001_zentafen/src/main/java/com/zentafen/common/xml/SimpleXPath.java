package com.zentafen.common.xml;

import com.zentafen.common.util.MiscUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * 简单XPath实现处理, 缺点是要支持所有的xpath接口,有一定难度
 */
public class SimpleXPath {
	private Document m_doc = null;
	private Node m_rootNode;
	private Node m_curNode;	
	/**
	 * 初始化，将解析XML文档
	 * @param file
	 * @throws Exception
	 */
	public SimpleXPath(String file) throws Exception{		
		DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		dfactory.setNamespaceAware(true);
		// 禁止加载外部实体
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		FileInputStream in = new FileInputStream(file);
		InputSource is = new InputSource(in);
		m_doc = dfactory.newDocumentBuilder().parse(is);	
		init(m_doc);
	}
	
	/**
	 * 初始化，将解析XML文档
	 * @param xmlstr XML文档字节数组
	 * @throws Exception	 
	 */
	public SimpleXPath(byte[] xmlstr) throws Exception{		
		DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		dfactory.setNamespaceAware(true);
		// 禁止加载外部实体
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		ByteArrayInputStream is = new  ByteArrayInputStream(xmlstr);	
		m_doc = dfactory.newDocumentBuilder().parse(is);	
		init(m_doc);
	}
	
	/**
	 * 根据当前节点和当前的节点查询XML文档
	 * @param e 当前节点
	 */
	public SimpleXPath(Node e){
		m_rootNode = e;
		m_curNode = e;
	}
	
	public SimpleXPath(Document doc){
		init(doc);
	}
	
	private void init(Document doc){
		m_doc = doc;
		NodeList nl = m_doc.getChildNodes();
		// 取得根节点，xml规定只允许一个根节点
		for(int j = 0; j < nl.getLength();j++)
			if(nl.item(j).getNodeType() == Node.ELEMENT_NODE){
				m_rootNode = nl.item(j);
				break;
			}
		m_curNode = m_rootNode;		
	}
	
	/**
	 * @param pPath
	 * @return
	 */
	public String[] getNodeValues(String pPath){
		List mNodes = getNodeList(pPath);
		ArrayList mReturn = new ArrayList();
		
		for(int i=0;i<mNodes.size();i++){
			mReturn.add(getValue(pPath,i));
		}
		return (String[])mReturn.toArray(new String[0]);
	}
	
	/**
	 * 根据XPath表达式 查询符合条件节点列表
	 * @param path XPath表达式
	 * @return Node列表
	 */
	public List getNodeList(String path){
		if(path.indexOf("./") == 0)
			path = "/" + m_rootNode.getNodeName() + path.substring(1);
		List list = new ArrayList();
		String[] paths = MiscUtil.split(path,"/");		
		int i = 0;		
		Node node = null;
		if("".equals(paths[0])){
			if(!m_rootNode.getNodeName().equals(paths[1])){
				return null;
			}
			else if(paths.length<=2){
				list.add(m_rootNode);
				return list;
			}
			else{
				node = m_rootNode;
                i = 2;
			}
		}else{
			node = m_curNode;
		}
			
		for(; i < paths.length-1; i++){		
			node = getChild(node, paths[i]);
			if(null == node)
				break;
		}			
		if(null != node){
			m_curNode = node;
			NodeList nl = node.getChildNodes();
			// 支持xpath的属性过滤和序号过滤
			int index = 0;
			for(int j = 0; j < nl.getLength(); j++){
				String nodename = nl.item(j).getNodeName();
				String name = paths[i];
                if(name.indexOf("[")>0){
                	String attrname = "";
                	String attrvalue = "";
                	String realname = name.substring(0,name.indexOf("["));
                	String condition = name.substring(name.indexOf("[") + 1,name.indexOf("]"));
                	if(condition.indexOf("@") > -1 && (condition.indexOf("=") > 0)){
                		attrname = condition.substring(condition.indexOf("@") + 1,condition.indexOf("="));
                		attrvalue = condition.substring(condition.indexOf("=") + 1,condition.length());
                		if(attrvalue.indexOf("\"") == 0 && attrvalue.lastIndexOf("\"") == attrvalue.length() - 1){
                			attrvalue = attrvalue.substring(1, attrvalue.length() - 1);
                		}
                		if(nodename.equals(realname)&&nl.item(j).getAttributes()!=null&&nl.item(j).getAttributes().getNamedItem(attrname) != null){
                			if(attrvalue.equals(nl.item(j).getAttributes().getNamedItem(attrname).getNodeValue()))
                				list.add(nl.item(j));
                		}
                	}else{
                		// 序号只在第一次取, 之后逐个递减
                		if(j == 0){
		                	try{
		                		index = Integer.valueOf(name.substring(name.indexOf("[") + 1,name.indexOf("]")));
		                	}catch(Exception ex){
		                		
		                	}
                		}
	                	if(nodename.equals(realname)){	                		
	                		if(index == 0)
	                			list.add(nl.item(j));
	                		index --;
	                	}
                	}
                }else if(nodename.equals(paths[i])){
                	list.add(nl.item(j));
                }
			}
			return list;
		}
		return null;
	}
	
	/**
	 * 给出父节点和子节点的名称, 然后根据子节点的子节点名称或者属性值取到子节点
	 * @param fathernode 
	 * @param name
	 * @return
	 */
	private Node getChild(Node fathernode, String name){
		int index = 0;
		String realname = name;
		String attrname = "";
		String attrvalue = "";
		if(name.indexOf("[")>0){
			realname = name.substring(0,name.indexOf("["));
			String condition = name.substring(name.indexOf("[") + 1,name.indexOf("]"));
			if(condition.indexOf("@") > -1 && (condition.indexOf("=") > 0)){
				attrname = condition.substring(condition.indexOf("@") + 1,condition.indexOf("="));
				attrvalue = condition.substring(condition.indexOf("=") + 1,condition.length());
				if(attrvalue.indexOf("\"") == 0 && attrvalue.lastIndexOf("\"") == attrvalue.length() - 1){
					attrvalue = attrvalue.substring(1, attrvalue.length() - 1);
				}
			}else{
				try{
					index = Integer.valueOf(name.substring(name.indexOf("[") + 1,name.indexOf("]")));
				}catch(Exception ex){
					
				}
			}
		}
		NodeList nl = fathernode.getChildNodes();
		for(int j = 0; j < nl.getLength(); j++){
			String nodename = nl.item(j).getNodeName();
			if(nodename.equals(realname)){
				if(index == 0 && "".equals(attrname))
					return nl.item(j);
				else{
					if(nl.item(j).getAttributes() != null && nl.item(j).getAttributes().getNamedItem(attrname) != null){
						if(attrvalue.equals(nl.item(j).getAttributes().getNamedItem(attrname).getNodeValue()))
							return nl.item(j);
					}
				}
				index--;
			}
		}
		return null;
	}		
		
	/**
	 * 根据Xpath路径获取Node对象
	 * @param path XPath路径
	 * @return Node
	 * @throws Exception
	 */
	public Node getNode(String path) throws Exception{
		return getNode(path, 0);
	}
	
	/**
	 * 根据Xpath路径获取Node对象
	 * @param path XPath路径
	 * @param index 当前索引
	 * @return Node
	 */
	public Node getNode(String path, int index){
		if("/".equals(path) || ".".equals(path))
			return m_rootNode;
		Node node = null;
		try{
			node = (Node)getNodeList(path).get(index);
		}catch(Throwable e){
			return null;
		}
		return node;
	}
	
	/**
	 * 根据Xpath路径删除节点
	 * @param path XPath路径
	 * @throws Exception
	 */
	public void delNode(String path) throws Exception{
		delNode(path, 0);
	}	
	
	/**
	 * 根据Xpath路径删除节点
	 * @param path XPath路径
	 * @param index 当前索引
	 * @throws Exception
	 */
	public void delNode(String path,int index) throws Exception{
		if("/".equals(path))
			throw new Exception("can't remove root node!");
		Node node = null;
		try{
			node = (Node)getNodeList(path).get(index);
			Node fathernode = node.getParentNode();		
			fathernode.removeChild(node);		
		}catch(Throwable e){
			throw new Exception("the specified Node dose not exists!");
		}
	}
	
	/**
	 * 根据XPath路径，增加子节点
	 * @param path XPath路径
	 * @param childnode 需要增加的子节点
	 * @throws Exception
	 */
	public void addNode(String path, Node childnode) throws Exception{
		addNode(path, 0, childnode);
	}
	
	/**
	 * 根据XPath路径，增加子节点
	 * @param path XPath路径
	 * @param index 当前索引
	 * @param childnode 需要增加的子节点
	 * @throws Exception
	 */
	public void addNode(String path,int index,Node childnode) throws Exception{	
		Node node = null;
		if("/".equals(path))
			node = m_rootNode;
		try{
			node = (Node)getNodeList(path).get(index);
			Node temp=copyNode(m_doc,childnode);
			node.appendChild(temp);				
		}catch(Throwable e){
			throw new Exception("the specified Node dose not exists!:"+e.getMessage());
		}
	}
	
	/**
	 * 根据xpath路径，返回节点的值
	 * @param path XPath路径
	 * @return String
	 */
	public String getValue(String path){
		return getValue(path,0);
	}
	
	/**
	 * 根据xpath路径，返回节点的值
	 * @param path XPath路径
	 * @param index 当前索引
	 * @return String
	 */
	public String getValue(String path,int index){
		String[] paths = MiscUtil.split(path,"/@");
		if(paths.length<2){			
			Node node = getNode(path,index);
			if(node == null)
				return null;
			String nodevalue;
			try{
				nodevalue = node.getFirstChild().getNodeValue();
			}
			catch(Throwable e){
				nodevalue = "";
			}
			return nodevalue;
		}
		else{
			return getAttributeValue(paths[0],index,paths[1]);
		}
	}
	
	/**
	 * 根据xpath路径，设置节点的值
	 * @param path XPath路径
	 * @param value 节点的值
	 * @throws Exception
	 */
	public void setValue(String path,String value) throws Exception{
		if (value==null || value.trim().equals(""))
		     value=" ";	  
		setValue(path,0,value);
	}
	
	/**
	 * 根据xpath路径，设置节点的值
	 * @param path XPath路径
	 * @param index 当前索引
	 * @param value
	 * @throws Exception
	 */
	public void setValue(String path,int index,String value) throws Exception{
		String[] paths = MiscUtil.split(path,"/@");		
		if(paths.length<2){
			Node node = (Node)getNode(path,index);
			Element element=(Element)node;
			NodeList ns = element.getChildNodes();
			if(ns.getLength()!=0){			
				for(int i=0;i<ns.getLength();i++){
					if(ns.item(i).getNodeType()==Node.TEXT_NODE){
						Text text=(Text)ns.item(i);	
						text.setNodeValue(value);
						break;						
					}				
				}				
			}
			else{
	             Text text = m_doc.createTextNode(value);
	             element.appendChild(text);
	        }
		}
		else{
			setAttributeValue(paths[0],index,paths[1],value);
		}
	}
	
	/**
	 * 根据xpath路径，设置节点的值,如果路径不存在，则动态建立路径
	 * @param path XPath路径
	 * @param value 节点的值
	 * @throws Exception
	 */
	public void setValue2(String path,String value) throws Exception{
		if (value==null || value.trim().equals(""))
		     value=" ";	  
		setValue2(path,0,value);
	}
	
	/**
	 * 根据xpath路径，设置节点的值,如果路径不存在，则动态建立路径
	 * @param path XPath路径
	 * @param index 当前索引
	 * @param value
	 * @throws Exception
	 */
	public void setValue2(String path,int index,String value) throws Exception{
		String[] paths = MiscUtil.split(path,"/@");		
		if(paths.length<2){
			// 检查配置项路径
			createBaseNode(path);		
			Node node = (Node)getNode(path,index);
			Element element=(Element)node;
			NodeList ns = element.getChildNodes();
			if(ns.getLength()!=0){			
				for(int i=0;i<ns.getLength();i++){
					if(ns.item(i).getNodeType()==Node.TEXT_NODE){
						Text text=(Text)ns.item(i);	
						text.setNodeValue(value);
						break;						
					}				
				}				
			}
			else{
	             Text text = m_doc.createTextNode(value);
	             element.appendChild(text);
	        }
		}
		else{
			setAttributeValue(paths[0],index,paths[1],value);
		}
	}
		
	/**
	 * 检查配置项路径
	 * @param path 配置项路径
	 * @throws Exception
	 */
	public void createBaseNode(String path)throws Exception{
		String[] paths = MiscUtil.split(path,"/");
		int len = paths.length;		
		String parentTag = "/"+paths[1];			
		for(int n=2;n<len;n++){
			String nodeTag = paths[n];			
			if(nodeTag==null||nodeTag.length()==0) continue;			
			if(getNode(parentTag+"/"+nodeTag)==null){ 
		          Element nodeElement = m_doc.createElement(nodeTag);			        
			      Node node = m_doc.createTextNode("");
			      nodeElement.appendChild(node);
			      addNode(parentTag,nodeElement);
			}				
		    parentTag += "/"+nodeTag;
		}		
    }
	
	/**
	 * 根据xpath路径和属性名，返回节点属性值
	 * @param path XPath路径
	 * @param attrName 属性名称
	 * @return String
	 */
	public String getAttributeValue(String path,String attrName) throws Exception{
		return getAttributeValue(path,0,attrName);
	}
	
	/**
	 * 根据xpath路径和属性名，返回节点属性值
	 * @param path XPath路径
	 * @param index 当前索引
	 * @param attrName 属性名称
	 * @return String
	 */
	public String getAttributeValue(String path,int index,String attrName)
	{
		Node node = getNode(path,index);
		if(node == null)
			return null;
		if(node.getAttributes().getNamedItem(attrName)!=null)
			return node.getAttributes().getNamedItem(attrName).getNodeValue();	    
		else 
			return null;
	}
	
	/**
	 * 根据xpath路径和属性名，设置节点属性值
	 * @param path XPath路径
	 * @param attrName 属性名称
	 * @param value
	 * @throws Exception
	 */
	public void setAttributeValue(String path,String attrName,String value) throws Exception{
		setAttributeValue(path,0,attrName,value);
	}
	
	/**
	 * 根据xpath路径和属性名，设置节点属性值
	 * @param path XPath路径
	 * @param index 当前索引
	 * @param attrName 属性名称
	 * @param value
	 * @throws Exception
	 */
	public void setAttributeValue(String path,int index,String attrName,String value) throws Exception{
		Node node = (Node)getNode(path,index);		
		if(node.getAttributes().getNamedItem(attrName)!=null){
			Element element=(Element)node;
			element.setAttribute(attrName,value);
		}		
	}
	
	/**
	 * 根据xpath路径获取节点属性列表
	 * @param path XPath路径
	 * @return
	 * @throws Exception
	 */
	public List getAttributes(String path) throws Exception{
		return getAttributes(path,0);
	}
	
	/**
	 * 根据xpath路径获取节点属性列表
	 * @param path XPath路径
	 * @param index 当前索引
	 * @return
	 * @throws Exception
	 */
	
	public List getAttributes(String path,int index) throws Exception{		
		Node node = (Node)getNode(path,index);
		List list = new ArrayList();
		node.getAttributes();
		return list;		
	}
	
	public String convert2String() throws Exception{
		return convert2String("GB2312");
	}
	
	public String convert2String(String encodingtype) throws Exception{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	dbf.setNamespaceAware(false);
	    	dbf.setValidating(false);	    
	    	dbf.setIgnoringElementContentWhitespace(false);
	    	dbf.setCoalescing(false);
	    	
	    	DocumentBuilder docBuilder = null;
	    	try
	    	{
	    		docBuilder = dbf.newDocumentBuilder();
	    	}
	    	catch (ParserConfigurationException ex)
	    	{
	    		return "";
	    	}	
	    	
	    	OutputFormat format = new  OutputFormat( m_doc );
	        format.setEncoding(encodingtype);
	        format.setIndenting(true);
	        format.setLineSeparator("\r\n" );        	
	 	
	     	ByteArrayOutputStream os = new  ByteArrayOutputStream();
	    	Writer writer = new OutputStreamWriter(os, encodingtype);
	    	XMLSerializer serializer = new  XMLSerializer( writer, format );
	    	serializer.serialize(m_doc);		
	    	String xconf = new String(os.toByteArray(),encodingtype);		
		return xconf;
	}
	
	
	public Node copyNode(Document d,Node n){
		if (n==null)
			return null;
		
		Node copy=null;
		
		switch ( n.getNodeType() ) {
			case Node.ELEMENT_NODE: {
		
				copy = d.createElement( ( (Element)n ).getTagName() );
				NamedNodeMap m = n.getAttributes();
				for ( int k = 0 ; k < m.getLength() ; k++ ) {
					Attr a = (Attr)m.item( k );
					( (Element)copy ).setAttribute( a.getName(), a.getValue() );
				}
				break;
			}
			case Node.TEXT_NODE: {
				copy = d.createTextNode( ( (CharacterData)n ).getData() );
				break;
			}
	
			case Node.CDATA_SECTION_NODE: {
				copy = d.createCDATASection( ( (CharacterData)n ).getData() );
				break;
			}
	
			case Node.ENTITY_REFERENCE_NODE: {
				copy = d.createEntityReference( n.getNodeName() );
				break;
			}
	
			case Node.PROCESSING_INSTRUCTION_NODE: {
				String target = ( (ProcessingInstruction)n ).getTarget();
				String data = ( (ProcessingInstruction)n ).getData();
				copy = d.createProcessingInstruction( target, data );
				break;
			}
		case Node.COMMENT_NODE:
			copy=d.createComment( ((CharacterData) n).getData());
			break;
		default:
			break;
		}
	
		if ( copy == null )
			return null;
		
		
	
			NodeList l = n.getChildNodes();
			for ( int x = 0 ; x < l.getLength() ; x++ ) {
				Node child = copyNode( d, (Node) l.item( x ) );
				if ( child != null )
					copy.appendChild(child );
			}
	
			return copy;
	}
	
	//删除本节点和其旗下所有的子节点;
	public  void delNodeAll(String path) throws Exception{
		if("/".equals(path))
			throw new Exception("can't remove root node!");
		List mNodes = getNodeList(path);
		for(int i=0;i<mNodes.size();i++){
			Node fathernode = ((Node)mNodes.get(i)).getParentNode();		
			fathernode.removeChild((Node)mNodes.get(i));		
		}
	}
	
	public void addNode(String pPath, String pValue) throws Exception {
		if("/".equals(pPath.trim()))
			throw new Exception("can't remove root node!");
		int Sep = pPath.lastIndexOf("/");
		String mParentPath = pPath.substring(0, Sep);
		String mTag = pPath.substring(Sep + 1);
		Node parentNode = this.getNode(mParentPath);
		Element childNode = m_doc.createElement(mTag);
		Node mTextCode = m_doc.createTextNode(pValue);
		childNode.appendChild(mTextCode);
		parentNode.appendChild(childNode);
	}
	
	public Document getDocument() {
		return m_doc;
	}

	public void setDocument(Document document) {
		m_doc = document;
	}
	
}
