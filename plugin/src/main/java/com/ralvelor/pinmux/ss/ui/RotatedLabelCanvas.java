/*
 * Canvas that routes each paint event through its listener to the protected paintControl, which is
 * empty here, so a subclass overriding it does the drawing.
 */
package com.ralvelor.pinmux.ss.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class RotatedLabelCanvas extends Canvas
{
	private static final long serialVersionUID = 1L;

	public RotatedLabelCanvas(Composite parent, int style)
    {
        super(parent, style);
        
        addPaintListener(new PaintListener()
        {
			private static final long serialVersionUID = 1L;

			public void paintControl(PaintEvent e)
            {
                // The qualified call targets the canvas, not this listener's own paintControl.
                RotatedLabelCanvas.this.paintControl(e);
            }
        });
    }
    
    private String text;
    
    protected void paintControl(PaintEvent e)
    {        
    }
}
