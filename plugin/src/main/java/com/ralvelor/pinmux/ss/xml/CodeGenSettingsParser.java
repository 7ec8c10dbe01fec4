package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.config.CodeGenTemplates;
import com.ralvelor.pinmux.ss.config.Family;

import java.text.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Parse the codeGeneration.xml file for the code generation settings in each template.
 *  
 */
public class CodeGenSettingsParser extends XmlParser
{
  /**
   * Tag and attribute names as they must appear in codeGeneration.xml.
   */
  private static final String ROOT_NAME = "code_generation_options";
  private static final String VERSION = "version";
  private static final String NAME = "name";
  private static final String DOWNLOAD = "download";
  private static final String DELIMITER_START = "delimiterStart";
  private static final String DELIMITER_STOP = "delimiterStop";
  private static final String TARGET_LIBRARY = "targetLibrary";
  private static final String FORMAT = "format";
  
  public static final String DEFAULT_CODE_GEN_FILENAME = "codeGeneration.xml";

  /**
   * The root element must be code_generation_options. Every targetLibrary found is added to the
   * given family.
   */
  public void parse(String filename, Family family) throws ParseException 
  {
	  Document document = loadDocument(filename);
	  checkRoot(document, filename, ROOT_NAME, family);
	  parseLibraries(document, family);
  }
  
  /**
   * Parse through the file looking for 
   *  targetLibrary
   *  <ul>
   *   <li>download</li>
   *   <li>name</li>
   *   <li>version</li>
   *  </ul>
   *  	 	.template name= format=
   * @param document
   * @param family
   */
  private void parseLibraries(Document document, Family family) throws ParseException
  {
	  // getElementsByTagName matches targetLibrary elements at any depth, not only children of the
	  // root, in document order.
	  NodeList nList = document.getElementsByTagName(TARGET_LIBRARY);
			 
		for (int i = 0; i < nList.getLength(); i++) {
	 
			Node nNode = nList.item(i);
	 
			if (nNode.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element element = (Element) nNode;
				String name = element.getAttribute(NAME);
				String version = element.getAttribute(VERSION);
				String download = element.getAttribute(DOWNLOAD);
				// getAttribute returns an empty string for a missing attribute, so an absent
				// delimiter falls back to '<' or '>'.
				char delimeterStart = getDelimeter(element.getAttribute(DELIMITER_START), '<');
				char delimeterStop = getDelimeter(element.getAttribute(DELIMITER_STOP), '>');

				CodeGenTemplates cgs = new CodeGenTemplates(name, version, download, delimeterStart, delimeterStop);
				// The settings are added to the family before their templates are read, so
				// templates are attached to an object the family already holds.
				family.addCodeGenSettings(cgs);
				parseTemplates(element,cgs);
			}
		}
  }
  
  /**
   * Returns the single-character delimiter, or the default when the attribute is empty.
   * @throws ParseException if the delimiter is longer than one character
   */
  private char getDelimeter(String delimeter, char defaultDelimeter) throws ParseException 
  {
	  // Empty means the attribute is absent or blank. Two or more characters, such as "<<", are
	  // rejected.
	  if (delimeter.isEmpty())
	  {
		  return defaultDelimeter;
	  }
	  else if (delimeter.length() == 1)
	  {
		  return delimeter.charAt(0);
	  }
	  else
	  {
		  throw new ParseException("delimeter needs to be a single character - got '"+delimeter +"'",0);
	  }
  }
  

private void parseTemplates(Element libraryElement, CodeGenTemplates cgs) 
{
	//get all the template elements under the target library
	NodeList nList = libraryElement.getElementsByTagName("template");
	
	for (int i = 0; i < nList.getLength(); i++) {
 
		Node nNode = nList.item(i);
 
		if (nNode.getNodeType() == Node.ELEMENT_NODE) 
		{
			Element element = (Element) nNode;
			String name = element.getAttribute(NAME);
			String format = element.getAttribute(FORMAT);
			cgs.addTemplate(name,format);
		}
	}
	
}


}
