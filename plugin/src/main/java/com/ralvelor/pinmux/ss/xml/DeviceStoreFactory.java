/*
 * Builds a DeviceStore from XML in one of two ways: from one part_inventory file, whose family
 * elements are read in place and whose index elements point to further family files, or by
 * searching the plugin bundle for every index.xml under a data root. Each family element becomes a
 * Family that is added to the store, followed by its part entries; component and board entries are
 * attached to the family itself. The parentFolder field is set by makeDeviceStore and read by
 * parseIndex, so index paths resolve against the inventory file most recently passed to this
 * instance. A wrong root tag in an index file surfaces as a ParseException.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.Activator;
import com.ralvelor.pinmux.ss.auth.AbstractAuthentcation;
import com.ralvelor.pinmux.ss.config.Board;
import com.ralvelor.pinmux.ss.config.DeviceStore;
import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.config.Part;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.util.Enumeration;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeviceStoreFactory extends XmlParser
{
	  private static final String CONFIG_FILE = "configFile";
	 private static final String IMAGE = "image";
	private static final String BOARD = "board";
	/**
	 * Root tag expected in the inventory file passed to makeDeviceStore.
	 */
	private static final String ROOT_NAME = "part_inventory";
	 private static final String FAMILY = "family";
	 private static final String INDEX = "index";
	 private static final String FOLDER = "folder";
	 private static final String FILE = "file";
	 private static final String PART = "part";
	 private static final String NAME = "name";
	 private static final String MOVABLE = "movable";
	 private static final String VISIBILITY = "visibility";
	 private static final String BUTTON_LABEL = "buttonLabel";
	 private static final String PACKAGE_IMAGE = "packageImage";
	 private static final String NUM_PINS = "numPins";
	 private static final String COMPONENT = "component";
 
	 /**
	  * Folder of the inventory file last given to makeDeviceStore; it stays empty until then and
	  * is kept between calls on the same instance.
	  */
	 private String parentFolder = "";
	  
	 /**
	   * Creates a device store - where we will store all the config details of the various families, modules, signals and pins
	   * 
	   * @param filename
	   * @return 
	   */
	  public DeviceStore makeDeviceStore(String filename) throws ParseException
	  {
		  // Must be set before parseInventory runs, because parseIndex builds index file paths
		  // from it.
		  parentFolder = getParentFolder(filename);
		  
		  Document document = loadDocument(filename);
		  checkRoot(document, filename, ROOT_NAME);
		  DeviceStore deviceStore =  new DeviceStore();
		  parseInventory(document, deviceStore);
		  
		  return deviceStore;
	}
	  
	  /**
	   * Builds a device store from all index.xml files found under dataRoot in the bundle.
	   */
	  public DeviceStore makeDeviceStoreFromSearch(String dataRoot) throws ParseException
	  {
		  // Each call starts a new store, and the families from every index file found are added
		  // to it.
		  DeviceStore deviceStore =  new DeviceStore();
		  findAndProcessIndexFiles(dataRoot, deviceStore);
		  return deviceStore;
	  }
	  /**
	   * Return the parent folder of a filepath
	   *   the parent folder is the root for specifying relative filepaths in the configuration file
	   * @param filename
	   * @return
	   */
	  private String getParentFolder(String filename) 
	  {
			 // removeLastSegments(1) drops the file name, e.g. "data/parts/inventory.xml" gives
			 // "data/parts".
			 IPath path  = new Path(filename);
			 IPath parentPath = path.removeLastSegments(1);		
			 Activator.getDefault().log("Parent path of '" + filename + "' is '" + parentPath.toString() + "'");
			 getFileListing(parentPath.toFile());
			 return parentPath.toString();
	}
	  
		/**
		 * Lists the folder's files and logs every index.xml entry under the bundle's data folder,
		 * one URL per line.
		 */
		private File[] getFileListing(File folder)
		{
			File[] files = folder.listFiles();
			 Bundle bundle = Activator.getDefault().getBundle();
			 // OSGi findEntries searches recursively here and returns null when nothing matches,
			 // hence the check below.
			 Enumeration<URL> indexEntries = bundle.findEntries("data", "index.xml", true);
			 
			 StringBuilder sb = new StringBuilder();
			 if (indexEntries != null)
			 {
				 while (indexEntries.hasMoreElements())
				 {
					 sb.append(indexEntries.nextElement());
					 sb.append('\n');
				 }
			 }
			 Activator.getDefault().log(sb.toString());
			 return files;
		}
		/**
		 * @param dataRoot
		 * @param deviceStore
		 * @throws ParseException
		 */
		private void findAndProcessIndexFiles(String dataRoot, DeviceStore deviceStore) throws ParseException 
		{
			Bundle bundle = Activator.getDefault().getBundle();
			// Matches entries named exactly index.xml at any depth under dataRoot; a null result
			// means none were found, and the store stays empty.
			Enumeration<URL> indexFiles = bundle.findEntries(dataRoot, "index.xml", true);
			if (indexFiles == null)
			{
				Activator.getDefault().log("No index files could be found.");
				return;
			}
			
			while (indexFiles.hasMoreElements())
			{
				URL resourceUrl = indexFiles.nextElement();
				// Only the path part of the bundle entry URL is passed on as the filename to load.
				String filename = resourceUrl.getPath();
				processIndex(deviceStore, filename);
			}
		}
		/**
		 	* parse the entire document looking for families and index files
		 * @param document
		 * @return
		 * @throws ParseException
		 */
		private DeviceStore parseInventory(Document document,  DeviceStore deviceStore) throws ParseException 
		{
			
			// getElementsByTagName returns matches at any depth in document order, so nested
			// family elements are read too; inline families are all added before any family from
			// an index file.
			NodeList nList = document.getElementsByTagName(FAMILY);
			 
			for (int i = 0; i < nList.getLength(); i++) {
		 
				Node nNode = nList.item(i);
		 
			   parseFamilyTag(nNode, deviceStore);
			}
			
			nList = document.getElementsByTagName(INDEX);
			for (int i = 0; i < nList.getLength(); i++) {
		 
				Node nNode = nList.item(i);
				parseIndex(nNode, deviceStore);
			}
			
			return deviceStore;
		}
	

		/**
		 * Only elements reach this method, since getElementsByTagName returns Element nodes, so
		 * the cast holds for its caller.
		 */
		private void parseIndex(Node nNode, DeviceStore deviceStore) throws ParseException
		{
			Element element = (Element) nNode;
			if ( !INDEX.equals(element.getTagName())) {
				throw new ParseException(" Expected tag" + INDEX  +" got " + element.getTagName(),0);
			}
			String folder = element.getAttribute(FOLDER);
			String file = element.getAttribute(FILE);
			// Example: parentFolder "data", folder "fam", file "index.xml" give
			// "data/fam/index.xml"; a missing attribute reads as an empty string, so a missing
			// folder gives "data//index.xml".
			String filename = parentFolder+"/"+folder+"/"+file;
			processIndex(deviceStore, filename);
		}
		
		/**
		 * @param deviceStore
		 * @param filename
		 * @throws ParseException
		 */
		private void processIndex(DeviceStore deviceStore, String filename)
				throws ParseException 
		{
			Document indexdoc = loadDocument(filename);
			// The root element of each index file must itself be a family tag, otherwise
			// parseFamilyTag throws a ParseException.
			parseFamilyTag(indexdoc.getDocumentElement(), deviceStore);
		}

		/**
		 * @param nNode
		 * @throws ParseException
		 */
		private void parseFamilyTag(Node nNode, DeviceStore deviceStore) throws ParseException
		{
			// Nodes that are not elements are skipped without error.
			if (nNode.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element element = (Element) nNode;
				if ( !FAMILY.equals(element.getTagName())) {
					throw new ParseException(" Expected tag" + FAMILY +" got " + element.getTagName(),0);
				}
				String name = element.getAttribute(NAME);
				String movableFilename = element.getAttribute(MOVABLE);
				// DOM getAttribute returns an empty string rather than null for a missing
				// attribute, so a missing sortName is logged and sortIndex stays 0; "2.5" gives
				// 2.5, and text that is not a number makes Double.parseDouble throw
				// NumberFormatException.
				String sortName = element.getAttribute("sortName");
				double sortIndex = 0;
				if (sortName != null)
				{
					if (!sortName.isEmpty())
					{
						sortIndex = Double.parseDouble(sortName);
					}
					else
					{
						Activator.getDefault().log("Missing sortName in " + name);
					}
				}

				Family family =  new Family(name,movableFilename, sortIndex );
				parseFamilyMembers(family, element, deviceStore);
		
			}
		}
	
	
		
		private void parseFamilyMembers(Family family, Element familyElement, DeviceStore deviceStore) throws ParseException
		{
			 // The family is added to the store before any of its parts are added.
			 deviceStore.addFamily(family);
			 
			// Part elements are matched at any depth inside the family element, not only as direct
			// children.
			NodeList nList = familyElement.getElementsByTagName(PART);
			 
		    for (int i = 0; i < nList.getLength(); i++) {
		 
		        Node nNode = nList.item(i);
		 
		        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		 
		            Element element = (Element) nNode;
		            String name = element.getAttribute(NAME);
		            String visibility = element.getAttribute(VISIBILITY);
		            String buttonLabel = element.getAttribute(BUTTON_LABEL);
		            String packageImage = element.getAttribute(PACKAGE_IMAGE);
		            String numberOfPins = element.getAttribute(NUM_PINS);
		            String flash = element.getAttribute("flash");
		            String sram = element.getAttribute("sram");
		            String core = element.getAttribute("core");
	            
		            
		            
		            // Turns the two-character sequence backslash-n from the attribute into a real
		            // line break, so a label "A\nB" shows on two lines.
		            buttonLabel = buttonLabel.replace("\\n", "\n");
		            // The visibility text becomes an access level that is stored on the part.
		            AbstractAuthentcation.Level visLevel = AbstractAuthentcation.getLevelFronmString(visibility);
		          
		            Part part = new Part(name, visLevel, buttonLabel, family);
		            part.setPackageImage(packageImage);
		            part.setNumberOfPins(numberOfPins);
		            part.setFlash(flash);
		            part.setSram(sram);
		            part.setCore(core);
		            
		            deviceStore.addPart(part);
		        }
		    }
		    
		   
			nList = familyElement.getElementsByTagName(COMPONENT);
			 
		     for (int i = 0; i < nList.getLength(); i++) {
		 
		         Node nNode = nList.item(i);
		 
		         if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		 
		             Element element = (Element) nNode;
		             String name = element.getAttribute(NAME);
		             String file = element.getAttribute(FILE);
   
		             // The family path and the file attribute are joined as they are, with no
		             // separator added between them.
		             family.addComponentXml(name, family.getFamilyPath()+file);
		         }
		     }
		     
		     nList =familyElement.getElementsByTagName(BOARD);
		     
		     for (int i = 0; i < nList.getLength(); i++) 
		     {
			 
		            Node nNode = nList.item(i);
				 
		           if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				 
		                Element element = (Element) nNode;
		                String name = element.getAttribute(NAME);
		                String image = element.getAttribute(IMAGE);
		                // A board's configuration file comes from the configFile attribute, not
		                // from file as for components.
		                String file = element.getAttribute(CONFIG_FILE);
		                String visibility = element.getAttribute(VISIBILITY);
		               AbstractAuthentcation.Level visLevel = AbstractAuthentcation.getLevelFronmString(visibility);
		                        
		                family.addBoard(new Board(name, file, image, visLevel, family));
		            }
		      }
		}
	  
	  
}
