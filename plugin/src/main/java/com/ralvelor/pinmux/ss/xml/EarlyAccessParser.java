/*
 * Reads an earlyAccess XML file and sets a password on families already held in the device store,
 * matching them by name. It must run after the store's families are loaded, because a family
 * element whose name has no match in the store is ignored. A family element found at any depth is
 * read, while a node that is not an element is skipped.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.config.DeviceStore;
import com.ralvelor.pinmux.ss.config.Family;

import java.text.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Parse the earlyAccess file
 *  format:
 *	<earlyAccess>
 * 		<family name="<familyName>" password="<password>" />
 *	</earlyAccess>
 *  
 */
public class EarlyAccessParser extends XmlParser
{
	private static final String ROOT_NAME = "earlyAccess";
	private static final String FAMILY = "family";
	private static final String PASSWORD = "password";
	private static final String NAME = "name";
  

	public void parse(String filename, DeviceStore deviceStore) throws ParseException 
	{
		Document document = loadDocument(filename);
	 	// The document root must be earlyAccess.
	 	checkRoot(document, filename, ROOT_NAME);
	 	parseEarlyAccess(document, deviceStore);

	}
  
  private void parseEarlyAccess(Document document, DeviceStore deviceStore) throws ParseException 
	{
		
		NodeList nList = document.getElementsByTagName(FAMILY);
		 
		for (int i = 0; i < nList.getLength(); i++) {
	 
			Node nNode = nList.item(i);
	 
		   parseFamilyTag(nNode, deviceStore);
		}
		
		
	}
	

		/**
		 * @param nNode
		 * @throws ParseException
		 */
		private void parseFamilyTag(Node nNode, DeviceStore deviceStore) throws ParseException
		{
			if (nNode.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element element = (Element) nNode;
				if ( !FAMILY.equals(element.getTagName())) {
					throw new ParseException(" Expected tag" + FAMILY +" got " + element.getTagName(),0);
				}
				String name = element.getAttribute(NAME);
				String password = element.getAttribute(PASSWORD);
				
				// Looks the name up in the store; nothing is created when it is absent.
				Family family =  deviceStore.getFamilyByName(name);
				if (family != null)
				{
					// A missing password attribute is stored as an empty string, since
					// getAttribute returns that for absent attributes.
					family.setPassword(password);
				}

			}
		}
}
