/*
 * Shows text vertically by rendering it into a rotated image with draw2d ImageUtilities and
 * setting that image on a wrapped SWT Label. Each text change disposes the previous image and
 * builds a new one from the stored font and colors, filling any unset ones with system defaults;
 * disposing the label also disposes the current image.
 */
package com.ralvelor.pinmux.ss.ui;

import org.eclipse.draw2d.ImageUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class VLabel implements IVLabel 
{
	private final Label label;
	
	private String text = "";
	private Image image = null;
	private Color background = null;
	private Color foreground = null;
	private Font font = null;
	
	public VLabel(Composite parent, int style) 
	{
		label = new Label(parent, style);
		label.addDisposeListener(new DisposeListener() 
		{				
			@Override
			public void widgetDisposed(DisposeEvent e) 
			{
				disposeImage();				
			}
		});
	}

	@Override
	public void setText(String text) 
	{
		// An unchanged text skips rendering; a null argument passes this check because
		// equals(null) is false, and is rejected below.
		if (this.text.equals(text))
			return;

		if (text == null) 
		{
			throw new IllegalArgumentException("Text must be non null (can be and empty string)");
		}

		this.text = text;

		//The code would be smarter here if a text change allowed us only to update the image
		updateLabel(); 
	}

	private void updateLabel() 
	{
		disposeImage();
		image = createImage();

		label.setImage(image);
	}

	public void setFont(Font font) 
	{
		// The stored font is used the next time setText renders a new image.
		this.font = font;
		label.setFont(font);
	}

	private void checkColors() 
	{
		// Display.getCurrent returns null off the UI thread, so filling these defaults, and
		// rendering with them, must happen on that thread.
		if (background == null) 
		{
			Display display = Display.getCurrent();

			background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		}

		if (foreground == null) 
		{
			Display display = Display.getCurrent();

			foreground = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		}

		if (font == null) 
		{
			Display display = Display.getCurrent();

			font = display.getSystemFont();
		}
	}

	private Image createImage() 
	{
		checkColors();
		
		//org.eclipse.draw2d.ImageUtilities
		return ImageUtilities.createRotatedImageOfString(text, font, foreground, background);
	}

	public void disposeImage() 
	{
		if (image != null)
			image.dispose();
	}

	@Override
	public String getText() 
	{
		// the label only shows a rendered image, so the text lives in this field
		return text;
	}

	@Override
	public void setLayoutData(Object layoutData) 
	{
		label.setLayoutData(layoutData);
	}
}
