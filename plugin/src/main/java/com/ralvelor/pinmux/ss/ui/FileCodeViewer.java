/*
 * Fills a code viewer with a class-path resource read as UTF-8 text, or with a C comment naming
 * the missing path or the read error.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * A code viewer that shows the text of one of the plug-in's resources.
 */
public class FileCodeViewer extends CodeViewer {

	private final String path;

	public FileCodeViewer(LPCSWM_InUseMcu mcu, String path) {
		super(mcu);
		this.path = path;
	}

	@Override
	protected void updateContent() {
		// A path without a leading slash is resolved relative to this class's package, and
		// try-with-resources closes the stream when one was found.
		try (InputStream in = FileCodeViewer.class.getResourceAsStream(path)) {
			setContent(in == null ? "/* " + path + " not found */" : IOUtils.toString(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			setContent("/* " + e + " */");
		}
	}
}
