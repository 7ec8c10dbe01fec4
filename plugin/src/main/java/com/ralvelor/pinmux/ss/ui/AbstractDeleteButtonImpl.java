/*
 * Builds the small delete icon shown beside a signal assigned to a pin. The constructor loads a
 * normal and a hover image, then adds a label-based button to the parent only when the inherited
 * isNonDefaultSignal check passes for the pin and signal. Pressing the button sends a disable
 * message for that pair to the in-use device, and entering or leaving it swaps the two images.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.switchmatrix.Message_SignalAndPin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;

public class AbstractDeleteButtonImpl extends AbstractDeleteButton
{
    private final Image image;
    private final Image imageHover;
    private final Pin pin;
    private final Signal signal;

    public AbstractDeleteButtonImpl(Pin pin, Signal signal, Composite parent)
    {
        image = UserSingleton.getInstance().getImage("/icons/circle_delete_no_ring_14.png");
        imageHover = UserSingleton.getInstance().getImage("/icons/circle_delete_14.png");
        
        this.pin = pin;
        this.signal = signal;
        
        // When the check fails nothing is added to the parent and the fetched images go unused.
        if(isNonDefaultSignal(pin, signal))
        	createButton(parent);
    }

    private CLabel createButton(Composite parent) 
    {
	final CLabel delButton = new CLabel(parent, SWT.NONE);
        // RowData only takes effect when the parent uses a RowLayout; it fixes the button at 14 by
        // 14 pixels.
        delButton.setLayoutData(new RowData(14, 14));
        delButton.setBackground(image);
       
        delButton.setToolTipText("Remove " + signal.getName() + " from this pin.");

        delButton.addMouseListener(new MouseListener()
        {
            public void mouseUp(MouseEvent e) 
            {
            }

            // Removal fires on the press itself; mouseUp and mouseDoubleClick do nothing.
            public void mouseDown(MouseEvent e) 
            {
                Message_SignalAndPin message = new Message_SignalAndPin();
                message.setPin(pin);
                message.setSignal(signal);
                // Setting disable to true marks the message as a removal of the signal from the
                // pin, matching the tooltip.
                message.setDisable(true);
		LPCSWM_InUseMcu.getTheInUsedDevice().changeDeviceState(message);
            }

            public void mouseDoubleClick(MouseEvent e) 
            {
            }
        });

        delButton.addMouseTrackListener(new MouseTrackListener() 
        {
        	
            public void mouseHover(MouseEvent e) 
            {
            	
            }

            public void mouseExit(MouseEvent e) 
            {
            	if (e.widget instanceof CLabel)
            		((CLabel)e.widget).setBackground(image);
            }

            public void mouseEnter(MouseEvent e) 
            {
            	if (e.widget instanceof CLabel)
            		((CLabel)e.widget).setBackground(imageHover);
            }
        });
        
        return delButton;
    }
}
