/*
 * Gives a pin button its background gradient from a visual style name.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.util.Gradient;

import org.eclipse.swt.widgets.Composite;

public class AbstractPinButtonImpl extends AbstractPinButton 
{
	private static final long serialVersionUID = 1L;

	public AbstractPinButtonImpl(Composite parent, Integer style, Pin pin, PackageController controller)
    {
    	super(parent, style, pin, controller);
    }

    /**
     * Each of the four recognized names, pinFocus, pinInUseDefault, pinInUseNonDefault and
     * pinNotMux, is looked up as a gradient of the same name in UserSingleton; any other name, or
     * null, returns early and leaves the current background as it is.
     */
    public void setVisualStyle(String visualStyle)
    {
    	Gradient gradient = null;
    	
    	if("pinFocus".equals(visualStyle))
        	gradient =  UserSingleton.getInstance().getGradient("pinFocus");            
    	else if("pinInUseDefault".equals(visualStyle))
        	gradient =  UserSingleton.getInstance().getGradient("pinInUseDefault");
    	else if("pinInUseNonDefault".equals(visualStyle))
        	gradient =  UserSingleton.getInstance().getGradient("pinInUseNonDefault");
    	else if("pinNotMux".equals(visualStyle))
        	gradient =  UserSingleton.getInstance().getGradient("pinNotMux");    	
    	else
    		return;

    	// The gradient's colors and stops go straight to the inherited button.
    	button.setBackground(gradient.getColors(), gradient.getStops(), true);
    }    
}
