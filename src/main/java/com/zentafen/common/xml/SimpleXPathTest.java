/*
 * Runs SimpleXPath against XML files on disk and prints or rewrites their contents. testGetValue
 * prints values found through indexed and attribute-filtered path steps. testSetValue clears the
 * kmcservice elements, rebuilds one through setValue2, appends a second hand-built one, and saves
 * over the same file. Any exception turns into fail().
 */
package com.zentafen.common.xml;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SimpleXPathTest extends TestCase {

	private String filename;

	/**
	 * Constructor for SimpleXPathTest.
	 * @param arg0
	 */
	public SimpleXPathTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();

		this.filename = "E:/Project/ECLIPS~1/CA43~1.X/dist/mini/webapps/AA/WEB-INF/conf/certservice.xml";
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Class under test for String getValue(String)
	 */
	public void testGetValue() {
		try {

			SimpleXPath sx = new SimpleXPath(this.filename);

			// ldap[1] skips the first ldap match and takes the second; the quoted DN2 is unquoted
			// before comparing; index 1 picks the second test child.
			System.out.println(sx.getValue("/xconf/ldap[1]/ldapbasedn[@description=\"DN2\"]/test",1));
			// test[0] on the last step keeps only the first matching test child.
			System.out.println(sx.getValue("/xconf/ldap[1]/ldapbasedn[@description=DN2]/test[0]"));

		} catch (Exception ex) {
			ex.printStackTrace();
			fail(ex.toString());
		}

	}

	public void testSetValue() {
		//"打开一个文件做为模板"
		try{String szFilePath="D:\\jakarta-tomcat-4.1.12\\webapps\\CA\\WEB-INF\\conf\\certservice.xml";

		SimpleXPath sx = new SimpleXPath(
				szFilePath);//创建一个操作XML文件的对象

		// With every kmcservice removed, the first setValue2 call's createBaseNode builds a new
		// one, and the later calls reuse it.
		sx.delNodeAll("/xconf/kmc/kmcservice");
		sx.setValue2("/xconf/kmc/kmcservice/kmctype", "CKS");
		sx.setValue2("/xconf/kmc/kmcservice/kmchost", "192.168.101.7");
		sx.setValue2("/xconf/kmc/kmcservice/kmcport", "8800");
		sx.setValue2("/xconf/kmc/kmcservice/kmcmax_connection", "3");
		//添加节点
	
		Document document = sx.getDocument();	
		  Element typeElement = document.createElement("kmctype");
		  Node typeNode = document.createTextNode("EA");
		  typeElement.appendChild(typeNode);
		  
		  
		  Element hostElement = document.createElement("kmchost");
		  Node hostNode = document.createTextNode("192.168.101.7");
		  hostElement.appendChild(hostNode);
		  
		  Element portElement = document.createElement("kmcport");
		  Node portNode = document.createTextNode("8890");
		  portElement.appendChild(portNode);
		  
		  Element maxconnElement = document.createElement("kmcmax_connection");
		  Node maxconnNode = document.createTextNode("3");
		  maxconnElement.appendChild(maxconnNode);
		
		  Element serviceElement = document.createElement("kmcservice");
		  serviceElement.appendChild(typeElement);
		  serviceElement.appendChild(hostElement);
		  serviceElement.appendChild(portElement);
		  serviceElement.appendChild(maxconnElement);
		  // addNode appends a copy made by copyNode, not serviceElement itself.
		  sx.addNode("/xconf/kmc/", serviceElement);
		
		// save re-encrypts the output when the file was read encrypted.
		sx.save(szFilePath);
		
	}catch(Exception e){
		e.printStackTrace();
		fail(e.toString());
	}
		
	}

	public void testGetAttribureValue() {

	}

	/**
	 * Called directly, setUp never runs, which testSetValue doesn't need.
	 */
	public static void main(String[] args) {
	
		SimpleXPathTest obj = new SimpleXPathTest("SimpleXPathTest");
		obj.testSetValue();
		
		

	}

}
