/*
 * Abstract factory for controls that show HTML content inside a parent composite.
 */
package com.ralvelor.pinmux.ss.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class HtmlBlockFactory {

	public abstract Control getHtmlBlock(Composite parent, String content);
}
