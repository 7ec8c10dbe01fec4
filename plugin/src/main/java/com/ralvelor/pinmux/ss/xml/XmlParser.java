/*
 * Shared helpers for parsers of XML resources on the classpath. loadDocument parses a named
 * resource through InputMux's class loader and normalizes it. checkRoot verifies the root element
 * name and, optionally, the family attribute. Every failure is reported as a
 * java.text.ParseException with error offset 0.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.inmux.InputMux;

import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for xml parsing.
 */
public class XmlParser {

	private static final String FAMILY = "family";
	
	/**
	 * Reads from the classpath, not the file system. Any load or parse failure is printed and
	 * thrown as a ParseException.
	 */
	protected Document loadDocument(String filename) throws ParseException {
		// Returns null when the resource is absent; DocumentBuilder.parse then throws
		// IllegalArgumentException, which the catch below reports as a ParseException.
		InputStream is = InputMux.class.getClassLoader().getResourceAsStream(filename);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		Document doc;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ParseException("Unable to load " + filename + ": " + e, 0);
		} finally {
			// closeQuietly also accepts a null stream, so a missing resource causes no extra error
			// here.
			IOUtils.closeQuietly(is);
		}

		// Merges adjacent text nodes so later text reads see one node per run of text.
		doc.getDocumentElement().normalize();
		return doc;
	}

	protected void checkRoot(Document document, String filename, String expectedRootname) throws ParseException {
		// The root name must match exactly, including case.
		if (!expectedRootname.equals(document.getDocumentElement().getNodeName())) {
			throw new ParseException("Document loaded from "+filename+" is not the right format. Expected " + expectedRootname, 0);
		}
	}
	
	protected void checkRoot(Document document, String filename, String expectedRootname, Family family) throws ParseException {
		checkRoot(document, filename, expectedRootname);
		Element rootElement = document.getDocumentElement();
		// getAttribute returns an empty string when the attribute is absent, so a document without
		// a family always fails the comparison below.
		String docFamily = rootElement.getAttribute(FAMILY);
		if (!family.getName().equals(docFamily)) {
			String message = "Error parsing code gen settings. Expected family " + family.getName() + " but got " + docFamily;
			throw new ParseException(message, 0);
		}

	}
}
