/*
 * Code generation templates with fixed values: a constant library name, version, link and both
 * delimiters are passed to the superclass. getTemplate ignores any added templates and returns the
 * same message for every type, never null.
 */
package com.ralvelor.pinmux.ss.config;

public class NullCodeGenTemplates extends CodeGenTemplates {

    private static final String libraryName = "No library chosen";
    private static final String libraryVersion = "0";
    private static final String downloadLink = "(none)";
    private static final char delimiterStart = '!';
    private static final char delimiterStop = '!';

    public NullCodeGenTemplates() {
        super(libraryName, libraryVersion, downloadLink, delimiterStart,
                delimiterStop);
    }

    @Override
    public String getTemplate(final String type) {
        return "No templates loaded";
    }
}
