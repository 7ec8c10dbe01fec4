/*
 * Renders an HTML string in a new SWT Browser under the parent, loaded through setText, and
 * returns the browser as the control.
 */
package com.ralvelor.pinmux.ss.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class HtmlBlockFactoryImpl extends HtmlBlockFactory
{

	@Override
	public Control getHtmlBlock(Composite parent, String html)
	{		
		Browser browser = new Browser(parent, SWT.WRAP);
		
		browser.setText(html);
		
		return browser;
	}

}
