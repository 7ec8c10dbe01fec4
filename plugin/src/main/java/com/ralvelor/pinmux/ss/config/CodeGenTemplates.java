/*
 * Describes one code generation library: its name, version and download link, two delimiter
 * characters, and a map from template type to template format string. Templates are added one at a
 * time. Adding again under the same type replaces the earlier format, and getTemplate returns null
 * for a type never added.
 */
package com.ralvelor.pinmux.ss.config;

import java.util.HashMap;

public class CodeGenTemplates {

    private final String libraryName;
    private final String libraryVersion;
    private final String downloadLink;
    private final char delimiterStart;
    private final char delimiterStop;
    /**
     * Only the map reference is final; the map itself stays mutable through addTemplate.
     */
    private final HashMap<String, String> templates = new HashMap<String, String>();

    public CodeGenTemplates(final String libraryName,
            final String libraryVersion, final String downloadLink,
            final char delimiterStart, final char delimiterStop) {

        this.libraryName = libraryName;
        this.libraryVersion = libraryVersion;
        this.downloadLink = downloadLink;
        this.delimiterStart = delimiterStart;
        this.delimiterStop = delimiterStop;
    }

    public void addTemplate(final String type, final String format) {
        this.templates.put(type, format);
    }

    public String getTemplate(final String type) {
        return this.templates.get(type);
    }

    /**
     * @return the libraryName
     */
    public String getLibraryName() {
        return libraryName;
    }

    /**
     * @return the libraryVersion
     */
    public String getLibraryVersion() {
        return libraryVersion;
    }

    /**
     * @return the downloadLink
     */
    public String getDownloadLink() {
        return downloadLink;
    }

    public char getDelimiterStart() {
        return this.delimiterStart;
    }

    public char getDelimiterStop() {
        return this.delimiterStop;
    }
}
