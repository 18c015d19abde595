package com.zentafen.common.xml;

import com.zentafen.common.config.ConfigToolkit;
import com.zentafen.common.util.MiscUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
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

public class SimpleXPath
{
	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	//document对象
	private Document m_doc = null;

	//根节点
	private Node m_rootNode;
	
	//当前节点
	private Node m_curNode;

	/**
	 * Set from the input at load time; save() encrypts its output only when this is true.
	 */
	private boolean encrypted = false;
	

	public SimpleXPath(String file) throws Exception
	{
		DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		dfactory.setNamespaceAware(true);
		// Disables external general and parameter entities and external DTD loading, so that
		// content outside the input is not fetched during parsing.
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		FileInputStream in=new FileInputStream(file);
		try {
		 ConfigToolkit ctk = ConfigToolkit.getInstance("");
		 // Detection runs on the raw stream; when it reports encrypted, the parser gets the stream
		 // from dencryptInputStream instead.
		 encrypted = ctk.isEncrypted(in);
		 InputStream newStream = in;
		 if(encrypted){		 
			 newStream = ctk.dencryptInputStream(in);		 
		 }	
		 
		 InputSource is = new InputSource(newStream);
		this.m_doc = dfactory.newDocumentBuilder().parse(is);
		} finally {
			// The file stream is closed even when detection or parsing throws; init runs only
			// after a successful parse.
			in.close();
		}

		init(m_doc);	
	}
	
	public SimpleXPath(byte[] xmlstr) throws Exception
	{
		DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		dfactory.setNamespaceAware(true);	
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		ConfigToolkit ctk = ConfigToolkit.getInstance("");
		 // The decrypted array replaces the input before parsing.
		 encrypted = ctk.isEncrypted(xmlstr);
		 if(encrypted){		 
			 xmlstr = ctk.decryptByteArray(xmlstr);
		 }
		ByteArrayInputStream is = new ByteArrayInputStream(xmlstr);	
		this.m_doc = dfactory.newDocumentBuilder().parse(is);
		init(m_doc);
	}

	/**
	 * Copies e into a fresh document, so edits here never touch e's document.
	 */
	public SimpleXPath(Node e)
	{
		//导入到新的document中
		init(e, false);
	}

	/**
	 * @param e
	 * @param readonly 是否只读，为true时，新的document和原document是关联的；
	 * 为false时，生成新的document.
	 */
	public SimpleXPath(Node e, boolean readonly)
	{
		init(e, readonly);
	}

	public SimpleXPath(Document doc)
	{
		//绑定到doc
		init(doc);
	}

	private void init(Node e, boolean readonly)
	{
		// When readonly, this wrapper shares e and its owner document, so every edit shows up in
		// the original tree.
		if (readonly)
		{
			this.m_rootNode = e;
			this.m_curNode = e;
			m_doc = e.getOwnerDocument();
		}
		else
		{
			DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
			dfactory.setNamespaceAware(true);
			try
			{
				this.m_doc = dfactory.newDocumentBuilder().newDocument();
				Node newNode = copyNode(this.m_doc, e);
				this.m_rootNode = newNode;
				this.m_curNode = newNode;
				this.m_doc.appendChild(newNode);
			}
			catch (ParserConfigurationException e1)
			{
				// On a parser configuration failure the error is only printed, and m_doc,
				// m_rootNode and m_curNode stay null.
				e1.printStackTrace();
			}
		}
	}

	private void init(Document doc)
	{
		this.m_doc = doc;
		// The root is the first element child; doctype, comments and processing instructions
		// before it are skipped. With no element child the root stays null.
		NodeList nl=this.m_doc.getChildNodes();
		for(int j=0;j<nl.getLength();j++)
		{
			if(nl.item(j).getNodeType()==Node.ELEMENT_NODE)
			{
				this.m_rootNode=nl.item(j);
				break;
			}
		}
		this.m_curNode = this.m_rootNode;
	}

	/**
	 * get node values of (pPath)
	 * @param pPath
	 * @return
	 */
	public String[] getNodeValues(String pPath)
	{
		// Each value is fetched by index through getValue, which resolves the path again for every
		// entry.
		List mNodes = getNodeList(pPath);
		if (mNodes == null) return new String[0];
		ArrayList mReturn = new ArrayList();
		for (int i = 0; i < mNodes.size(); i++)
		{
			mReturn.add(getValue(pPath, i));
		}
		return (String[])mReturn.toArray(new String[0]);
	}

	/**
	 * return the nodelist of node's children match with xpath-like string
	 * @param path
	 * @return null if not find
	 */
	public List getNodeList(String path)
	{
		//change to be absolute path
		if (path.indexOf("./") == 0)
		{
			// Rewrites "./x" as an absolute path under the root's name, e.g. root "xconf" and
			// "./ldap/host" give "/xconf/ldap/host".
			path = new StringBuffer().append("/").append(this.m_rootNode.getNodeName()).append(path.substring(1)).toString();
		}

		List list = new ArrayList();
		String[] paths = MiscUtil.split(path, "/");

		//get the current position
		int i = 0;
		Node node;
		// A leading slash yields an empty first segment. The second segment must equal the root's
		// name or the result is null, e.g. "/other/a" on root "xconf".
		if ("".equals(paths[0])) //绝对路径
		{
			// if paths[1] is not the same as the root node name
			if (!this.m_rootNode.getNodeName().equals(paths[1]))
			{
				return null;
			}

			if (paths.length <= 2) //"/xconfxx"
			{
				list.add(this.m_rootNode);
				return list;
			}

			i = 2;
			node = this.m_rootNode;
		}
		else //相对路径
		{
			node = this.m_curNode;
		}

		// Every segment but the last picks a single node through getChild, i.e. the first match
		// for that step.
		for (; i < paths.length - 1; i++)
		{
			node = this.getChild(node, paths[i]);
			if (null == node)
			{
				break;
			}
		}

		if (null != node)
		{
			// Side effect: the parent of the last segment becomes the current node, so later
			// relative paths resolve from here.
			this.m_curNode = node;
			NodeList nl = node.getChildNodes();
			int index = 0;

			// find result
			for (int j = 0; j < nl.getLength(); j++)
			{
				String nodename = nl.item(j).getNodeName();
				String name = paths[i];

				//判断能不能匹配
				if (name.indexOf("[") > 0)
				{
					String attrname = "";
					String attrvalue = "";
					String realname = name.substring(0, name.indexOf("["));

					//得到条件
					String condition = name.substring(name.indexOf("[") + 1, name.indexOf("]"));

					//判断条件对不对
					if (condition.indexOf("@") > -1 && condition.indexOf("=") > 0)
					{
						// An [@name=value] condition adds every same-named child whose attribute
						// equals value; quoted and unquoted values compare alike.
						attrname = condition.substring(condition.indexOf("@") + 1, condition.indexOf("="));
						attrvalue = condition.substring(condition.indexOf("=") + 1, condition.length());

						//如果attrvalue是""扩住的,去掉
						if (attrvalue.indexOf("\"") == 0 && attrvalue.lastIndexOf("\"") == attrvalue.length() - 1)
						{
							attrvalue = attrvalue.substring(1, attrvalue.length() - 1);
						}

						//判断该节点是不是有这个属性，并且值相等
						if (nodename.equals(realname) && nl.item(j).getAttributes() != null && nl.item(j).getAttributes().getNamedItem(attrname) != null && attrvalue.equals(nl.item(j).getAttributes().getNamedItem(attrname).getNodeValue()))
						{
							list.add(nl.item(j));
						}
					}
					else
					{
						//得到结点位置
						try
						{
							// The position is parsed once, on the first child; a non-numeric value
							// leaves it 0, i.e. the first match.
							if (j == 0) index = Integer.valueOf(name.substring(name.indexOf("[") + 1, name.indexOf("]"))).intValue();
						}
						catch (Exception ex)
						{
							//do nothing,index will remain zero
						}

						//判断名字得行不行
						if (nodename.equals(realname))
						{
							// Counts down over same-named children only, so "test[1]" adds just
							// the second test element, 0-based.
							if (index == 0)
							{
								list.add(nl.item(j));
							}
							index--;
						}
					}
				}
				else if (nodename.equals(paths[i]))
				{
					// Without a predicate every child with the name is returned, in document
					// order.
					list.add(nl.item(j));
				}
			}

			return list;
		}

		// Reached when an intermediate step has no match; a missing last segment instead gives an
		// empty list.
		return null;
	}

	/**
	 * 得到节点的孩子节点
	 * @param fathernode 父节点
	 * @param name 节点名字
	 * @return 符合条件的孩子节点 
	 */
	private Node getChild(Node fathernode, String name)
	{
		// Returns one same-named child: the n-th (0-based) for [n], the first whose attribute
		// equals the value for [@a=v], else the first by name; null if none.
		int index = 0;
		String realname = name;
		String attrname = "";
		String attrvalue = "";

		//判断是否能匹配
		if (name.indexOf("[") > 0)
		{
			//获得真实姓名
			realname = name.substring(0, name.indexOf("["));

			//获得条件
			String condition = name.substring(name.indexOf("[") + 1, name.indexOf("]"));

			//判断条件是否符合
			if (condition.indexOf("@") > -1 && condition.indexOf("=") > 0)
			{
				attrname = condition.substring(condition.indexOf("@") + 1, condition.indexOf("="));
				attrvalue = condition.substring(condition.indexOf("=") + 1, condition.length());

				//如果attrvalue是""扩住的,去掉
				if (attrvalue.indexOf("\"") == 0 && attrvalue.lastIndexOf("\"") == attrvalue.length() - 1)
				{
					attrvalue = attrvalue.substring(1, attrvalue.length() - 1);
				}
			}
			else
			{
				try
				{
					index = Integer.valueOf(name.substring(name.indexOf("[") + 1, name.indexOf("]"))).intValue();
				}
				catch (Exception ex)
				{
					//do nothing,index will remain zero
				}
			}
		}

		//find result
		NodeList nl = fathernode.getChildNodes();
		for (int j = 0; j < nl.getLength(); j++)
		{
			String nodename = nl.item(j).getNodeName();
			if (nodename.equals(realname))
			{
				if (index == 0 && "".equals(attrname))
				{
					return nl.item(j); //不需要判断是否有属性
				}

				//判断属性
				if (nl.item(j).getAttributes() != null && nl.item(j).getAttributes().getNamedItem(attrname) != null && attrvalue.equals(nl.item(j).getAttributes().getNamedItem(attrname).getNodeValue()))
				{
					return nl.item(j);
				}

				index--;
			}
		}

		return null;
	}

	/**
	 * get first matched node
	 * @param path
	 * @return node
	 * @throws Exception
	 */
	public Node getNode(String path) throws Exception
	{
		return getNode(path, 0);
	}

	/**
	 * return the matched node at the given index, null if not found
	 * @param path
	 * @param index
	 * @return node
	 */
	public Node getNode(String path, int index)
	{
		// 根节点
		if ("/".equals(path) || ".".equals(path))
		{
			// "/" and "." return the root without moving the current node.
			return this.m_rootNode;
		}

		// Any failure, including no match or an index past the end, becomes null.
		try{
			return (Node)getNodeList(path).get(index);
		}catch(Throwable e)
		{
			return null;
		}
	}

	/**
	 * delete first matched node
	 * @param path
	 * @throws Exception
	 */
	public void delNode(String path) throws Exception
	{
		delNode(path, 0);
	}

	/**
	 * delete matched node, first node matched is index 0
	 * @param path
	 * @param index
	 * @throws Exception
	 */
	public void delNode(String path, int index) throws Exception
	{
		//判断节点是不是根节点
		if ("/".equals(path))
		{
			throw new Exception("can't remove root node!");
		}

		Node node=null;
		//得到要删除的节点
		try{
			// Any failure, including no match or an index out of range, is rethrown as one generic
			// exception without its cause.
			node=(Node)getNodeList(path).get(index);
			Node fathernode=node.getParentNode();
			fathernode.removeChild(node);
			return ;
		}catch(Throwable e)
		{
			throw new Exception("the specified Node dose not exists!"); 
		}
	}

	/**
	 * add a new childnode to first matched node
	 * @param path
	 * @param childnode
	 * @throws Exception
	 */
	public void addNode(String path, Node childnode) throws Exception
	{
		addNode(path, 0, childnode);
	}

	/**
	 * add a new childnode to matched node
	 * @param path
	 * @param index
	 * @param childnode
	 * @throws Exception
	 */
	public void addNode(String path, int index, Node childnode) throws Exception
	{
		Node node=null;
		// "/" targets the root without path resolution.
		if ("/".equals(path))
		{
			node=this.m_rootNode;
		}
   
		//得到要添加的节点
		try{
			if (node == null) node=(Node)getNodeList(path).get(index);
			// The node is copied into this document first, so a node from another document can be
			// passed; the passed node itself is not attached.
			Node temp=copyNode(m_doc,childnode);   //imported the node to this document
			node.appendChild(temp);
			return ;
		}catch(Throwable e)
		{
			throw new Exception("the specified Node dose not exists!:"+e.getMessage()); 
		}
	}

	/**
	 * get first mathed node's value (maybe "")
	 * @param path
	 * @return value
	 */
	public String getValue(String path)
	{
		return getValue(path, 0);
	}

	/**
	 * get mathed node's value (maybe "")
	 * @param path
	 * @param index
	 * @return value
	 */
	public String getValue(String path, int index)
	{
		// "/a/b/@id" splits into "/a/b" and "id" and reads the attribute; a path without "/@"
		// reads element text.
		String[] paths = MiscUtil.split(path, "/@");
		if (paths.length < 2)
		{
			Node node = getNode(path, index);
			//如果没有节点则返回null
			if (node==null)
			{
				return null;
			} 
			// Only the first child is read: a node with no child yields "" through the caught
			// exception, and a first child that is an element yields null.
			try
			{
				//只有1个节点点,空节点返回""
				return node.getFirstChild().getNodeValue();
			}
			catch (Throwable e)
			{
				return "";
			}
		}
		else
		{
			return getAttributeValue(paths[0], index, paths[1]);
		}
	}

	/**
	 * add/set first matched node's value ("" will be auto append if the node has no value)
	 * @param path
	 * @param value
	 * @throws Exception
	 */
	public void setValue(String path, String value) throws Exception
	{
		// Null or blank input is stored as a single space; the indexed overload writes value
		// unchanged.
		if (value==null || value.trim().equals(""))
		{
			value=" ";
		}
		setValue(path, 0, value);
	}

	/**
	 * add/set mathed node's value ("" will be auto append if the node has no value)
	 * @param path
	 * @param index
	 * @param value
	 * @throws Exception
	 */
	public void setValue(String path, int index, String value) throws Exception
	{
		String[] paths = MiscUtil.split(path, "/@");
		if (paths.length < 2)
		{	
			//第一个节点,如果返回""
			Node node = getNode(path, 0);
			if (node == null)
			{
				// Missing ancestors and the node itself are created first; createBaseNode expects
				// an absolute path.
				createBaseNode(path);
				node = getNode(path, 0);
			}
			//添加第N个节点,如果返回""
			List list = getNodeList(path);
			// Pads with empty same-named siblings until position index exists, e.g. one match and
			// index 2 add two elements. The count is fixed because list is not refreshed.
			for (int i = 0; i < index - list.size() + 1; i++)
			{
				String[] ps = MiscUtil.split(path, "/");
				Element e = m_doc.createElement(ps[ps.length - 1]);
				node.getParentNode().appendChild(e);
			}
			// 后面就可以直接set了
			node = getNode(path, index);
			
			Element element = (Element) node;
			NodeList ns = element.getChildNodes();
			// A childless element gets a new text node; otherwise only the first text child is
			// replaced, and if no child is text the value is not written.
			if (ns.getLength() == 0)
			{
				Text text = m_doc.createTextNode(value);
				element.appendChild(text);
			}
			else
			{
				for (int i = 0; i < ns.getLength(); i++)
				{
					if (ns.item(i).getNodeType() == Node.TEXT_NODE)
					{
						Text text = (Text) ns.item(i);
						text.setNodeValue(value);
						break;
					}
				}
			}
		}
		else
		{
			setAttributeValue(paths[0], index, paths[1], value);
		}
	}

	public void setValue2(String path, String value) throws Exception
	{
		if (value==null || value.trim().equals(""))
		{
			value=" ";
		}
		setValue2(path, 0, value);
	}
	/**
	 * add/set mathed node's value ("" will be auto append if the node has no value)
	 * @param path
	 * @param index
	 * @param value
	 * @throws Exception
	 */
	public void setValue2(String path, int index, String value) throws Exception
	{
		String[] paths = MiscUtil.split(path, "/@");
		if (paths.length < 2)
		{	
			// 没有节点则添加节点
			createBaseNode(path);
			// Position index must already exist; only the first match is created when missing.
			Node node = getNode(path, index);
			Element element = (Element) node;
			NodeList ns = element.getChildNodes();
			if (ns.getLength() == 0)
			{
				Text text = m_doc.createTextNode(value);
				element.appendChild(text);
			}
			else
			{
				for (int i = 0; i < ns.getLength(); i++)
				{
					if (ns.item(i).getNodeType() == Node.TEXT_NODE)
					{
						Text text = (Text) ns.item(i);
						text.setNodeValue(value);
						break;
					}
				}
			}
		}
		else
		{
			setAttributeValue(paths[0], index, paths[1], value);
		}
	}
	/**
	 * Creates each missing element along "/root/a/b" with an empty text child, under the first
	 * match of its parent. The root segment is never created, and empty segments are skipped.
	 */
	public void createBaseNode(String path) throws Exception
	{
		String[] paths = MiscUtil.split(path, "/");
		int len = paths.length;
		String parentTag = new StringBuffer().append("/").append(paths[1]).toString(); //xconf为子节点起始节点
		String nodeTag;
		Element nodeElement;
		Node node;
		for (int n = 2; n < len; n++)
		{
			nodeTag = paths[n];

			if (nodeTag == null || nodeTag.length() == 0)
				continue;

			if (getNode(new StringBuffer().append(parentTag).append("/").append(nodeTag).toString()) == null)
			{
				nodeElement = m_doc.createElement(nodeTag);
				node = m_doc.createTextNode("");
				nodeElement.appendChild(node);
				addNode(parentTag, nodeElement);
			}
			parentTag = new StringBuffer().append(parentTag).append("/").append(nodeTag).toString();
		}
	}


	/**
	 * get first mathed node's attribute value
	 * @param path
	 * @param attrName
	 * @return attriute value
	 * @throws Exception
	 */
	public String getAttributeValue(String path, String attrName) throws Exception
	{
		return getAttributeValue(path, 0, attrName);
	}

	/**
	 * get mathed node's attribute value
	 * @param path
	 * @param index
	 * @param attrName
	 * @return attriute value
	 */
	public String getAttributeValue(String path, int index, String attrName)
	{
		Node node = getNode(path, index);
		if (node == null)
		{
			return null;
		}
		if (node.getAttributes().getNamedItem(attrName) != null) //属性存在
		{
			return node.getAttributes().getNamedItem(attrName).getNodeValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * set first mathed node's attribute value (attibute will be append if not exists)
	 * @param path
	 * @param attrName
	 * @param value
	 * @throws Exception
	 */
	public void setAttributeValue(String path, String attrName, String value) throws Exception
	{
		setAttributeValue(path, 0, attrName, value);
	}

	/**
	 * set matched node's attribute value (attibute will be append if not exists)
	 * @param path
	 * @param index
	 * @param attrName
	 * @param value
	 * @throws Exception
	 */
	public void setAttributeValue(String path, int index, String attrName, String value) throws Exception
	{
		Node node = getNode(path, index);
		//没有节点则创建节点
		if (node == null)
		{
			createBaseNode(path);
			node = getNode(path, index);
		}

		// An existing attribute is updated in place; a new one is created without a namespace and
		// added to the node's attribute map.
		if (node.getAttributes().getNamedItem(attrName) != null) //属性存在
		{
			//属性已存在
			Element element = (Element) node;
			element.setAttribute(attrName, value);
		}
		else
		{
			//建立新的属性
			NamedNodeMap map = node.getAttributes();
			Attr attr = this.m_doc.createAttribute(attrName);
			attr.setValue(value);
			map.setNamedItemNS(attr);
		}
	}

	/**
	 * get first mathed node's attributes
	 * @param path
	 * @return attributes
	 * @throws Exception
	 */
	public List getAttributes(String path) throws Exception
	{
		return getAttributes(path, 0);
	}

	/**
	 * get mathed node's attributes
	 * @param path
	 * @param index
	 * @return attributes
	 * @throws Exception
	 */
	public List getAttributes(String path, int index) throws Exception
	{
		Node node = getNode(path, index);
		List list = new ArrayList();
		// The node must exist; no match ends in a NullPointerException here.
		NamedNodeMap nm = node.getAttributes();
		for (int i = 0; i < nm.getLength(); i++)
		{
			Attr a = (Attr) nm.item(i);
			list.add(a);
		}
		return list;
	}

	/**
	 * format the xml document and convert to string
	 * @return
	 */
	public String convert2String() throws Exception
	{
		// Defaults to GB2312, the same encoding save() writes.
		return this.convert2String("GB2312");
	}

	public String convert2String(String encodingtype) throws Exception
	{
		// initialize a document builder
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(false);
		dbf.setValidating(false);
		dbf.setIgnoringElementContentWhitespace(false);
		dbf.setCoalescing(false);

		DocumentBuilder docBuilder = null;
		try
		{
			// A parser configuration failure returns "" instead of throwing.
			docBuilder = dbf.newDocumentBuilder();
		}
		catch (ParserConfigurationException ex)
		{
			return "";
		}
		// configure document output properties
		OutputFormat format = new OutputFormat(m_doc);
		format.setEncoding(encodingtype);
		format.setIndenting(true);
		// Output is indented with CRLF line ends and decoded with the same encoding it was written
		// in.
		format.setLineSeparator("\r\n");
		//serialize to string
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(os, encodingtype);
		XMLSerializer serializer = new XMLSerializer(writer, format);
		serializer.serialize(m_doc);

		//return result string
		return new String(os.toByteArray(), encodingtype);
	}

	/**
	 * copy node and sub-node to document d
	 * @param d
	 * @param n
	 * @return
	 */
	public Node copyNode(Document d, Node n)
	{
		if (n == null)
		{
			return null;
		}

		Node copy = null;

		// Only element, text, CDATA, entity reference, processing instruction and comment nodes
		// are copied; any other type returns null and its subtree is dropped.
		switch (n.getNodeType())
		{
			case Node.ELEMENT_NODE :
				// Elements and attributes are recreated by qualified name, so copies carry no
				// namespace URI.
				copy = d.createElement(((Element) n).getTagName());
				NamedNodeMap m = n.getAttributes();
				for (int k = 0; k < m.getLength(); k++)
				{
					Attr a = (Attr) m.item(k);
					((Element) copy).setAttribute(a.getName(), a.getValue());
				}
				break;
			case Node.TEXT_NODE :
				copy = d.createTextNode(((CharacterData) n).getData());
				break;
			case Node.CDATA_SECTION_NODE :
				copy = d.createCDATASection(((CharacterData) n).getData());
				break;
			case Node.ENTITY_REFERENCE_NODE :
				copy = d.createEntityReference(n.getNodeName());
				break;
			case Node.PROCESSING_INSTRUCTION_NODE :
				String target = ((ProcessingInstruction) n).getTarget();
				String data = ((ProcessingInstruction) n).getData();
				copy = d.createProcessingInstruction(target, data);
				break;
			case Node.COMMENT_NODE :
				copy = d.createComment(((CharacterData) n).getData());
				break;
		}

		if (copy == null)
		{
			return null;
		}

		NodeList l = n.getChildNodes();
		for (int x = 0; x < l.getLength(); x++)
		{
			Node child = copyNode(d, l.item(x));
			if (child != null)
			{
				copy.appendChild(child);
			}
		}

		return copy;
	}
	public void delNodeAll(String path) throws Exception
	{
		//判断节点是不是根节点
		if ("/".equals(path))
		{
			throw new Exception("can't remove root node!");
		}

		//得到要删除的节点
		
			List mNodes = getNodeList(path);
			// No match deletes nothing and returns quietly.
			if (mNodes == null) return;
			// The list is a separate copy, so removing nodes from the tree does not shift this
			// iteration.
			for(int i=0;i<mNodes.size();i++){
				Node fathernode=((Node)mNodes.get(i)).getParentNode();
				fathernode.removeChild((Node)mNodes.get(i));
			}
			return;
	}
	public void addNode(String pPath, String pValue)throws Exception
	{
		if ("/".equals(pPath.trim()))
		{
			throw new Exception("can't remove root node!");
		}
		// Splits at the last slash, e.g. "/xconf/kmc/kmctype" gives parent "/xconf/kmc" and tag
		// "kmctype". A new child is always appended, even beside a same-named one.
		int Sep = pPath.lastIndexOf("/");
		String mParentPath = pPath.substring(0,Sep);
		String mTag = pPath.substring(Sep+1);
		//得到父节点(如果不存在父节点则抛出异常)
		Node parentNode = getNode(mParentPath);
		Element childNode = m_doc.createElement(mTag);
		//增加子节点(和同名子节点)
		Node mTextNode = m_doc.createTextNode(pValue);
		childNode.appendChild(mTextNode);
		parentNode.appendChild(childNode);
	}

	/**
	 * @return Returns the doc.
	 */
	public Document getDocument()
	{
		return m_doc;
	}

	/**
	 * @param document The doc to set.
	 */
	public void setDocument(Document document)
	{
		// Only the document is replaced; m_rootNode and m_curNode still point into the previous
		// one.
		this.m_doc = document;
	}
	public void save(String path) throws Exception{
		FileOutputStream outfile=new FileOutputStream(path);
		// Always GB2312 whatever was read, and encrypted again when the source was.
		byte[] content=convert2String().getBytes("GB2312");
		if(encrypted){
			ConfigToolkit ctk = ConfigToolkit.getInstance("");
			content = ctk.encryptByteArray(content);
		}
		outfile.write(content);
		outfile.flush();
		outfile.close();
	}
}
