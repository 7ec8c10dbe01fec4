/*
 * Caches template texts by id in a concurrent map, reading each one as UTF-8 from a classpath
 * resource resolved relative to this class.
 */
package com.ralvelor.pinmux.ss.inmux;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

public class TemplateRegistry {
	
	Map<String, String> registry = new ConcurrentHashMap<>();
	
	public void addTemplateFileIfAbsent(String id, String filepath) throws IOException {
		if (registry.containsKey(id)==false) {
			addTemplateFile(id, filepath);
		}
	}
	
	/**
	 * Always reads the resource again and replaces any text already cached under the id; the
	 * stream is closed by try-with-resources.
	 */
	public void addTemplateFile(String id, String filepath) throws IOException {
		
		try (final InputStream inputStream = TemplateRegistry.class.getResourceAsStream(filepath)) {
			String template = IOUtils.toString(inputStream, "UTF-8");
			registry.put(id, template);
		}
	}
	
	/**
	 * Returns null for an id that was never registered.
	 */
	public String getTemplate(String id) {
		return registry.get(id);
	}
}
