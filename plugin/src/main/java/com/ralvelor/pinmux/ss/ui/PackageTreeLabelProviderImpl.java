/*
 * Supplies the text and images for a table-style tree holding Family, Part and Board elements.
 * Column 0 shows each element's toString; Part rows add pin count, flash, SRAM and core in columns
 * 2 to 5, and Part and Board rows get an image in column 1 loaded through UserSingleton. Listener
 * registration is ignored and isLabelProperty always answers false.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Board;
import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.config.Part;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class PackageTreeLabelProviderImpl implements ITableLabelProvider
{
	private static final long serialVersionUID = 1L;
	private final Map<String, Image> packageImages;
    
    public PackageTreeLabelProviderImpl()
    {
        super();
        this.packageImages = new HashMap<String, Image>();
    }

    public void addListener(ILabelProviderListener listener) 
    {
    }

    public void dispose() 
    {
        disposeImages();
    }

    public boolean isLabelProperty(Object element, String property)
    {
        return false;
	}

    public void removeListener(ILabelProviderListener listener) 
    {
    }

    /**
     * The image name comes from the element and is prefixed with a folder per kind, packages/h60
     * for parts and boards/h60 for boards; every other element or column gets null, so no image is
     * drawn.
     */
    public Image getColumnImage(Object element, int columnIndex)
    {
    	if (element instanceof Part)
    	{
    		switch (columnIndex)
    		{
    			case 1:
    			{
    				return UserSingleton.getInstance().getImage("/icons/packages/h60/" + ((Part)element).getPackageImage());
    			}
    		}
    	}
    	else if (element instanceof Board)
    	{
    		switch (columnIndex)
    		{
    			case 1:
    			{
    				return UserSingleton.getInstance().getImage("/icons/boards/h60/" + ((Board)element).getImage());
    			}
    		}    		
    	}
    	
    	return null;
    }

    public String getColumnText(Object element, int columnIndex)
    {
        if(element instanceof Family) 
        {
            switch(columnIndex) 
            {
                case 0: return element.toString();
            }
        }
        else if(element instanceof Part) 
        {
            switch(columnIndex) 
            {
                case 0: return element.toString();
                // Column 1 of a Part stays blank because getColumnImage draws the package picture
                // there.
                case 1: return "";                    
                case 2: return ((Part)element).getNumberOfPins();
                case 3: return ((Part)element).getFlash();
                case 4: return ((Part)element).getSram();
                case 5: return ((Part)element).getCore();                    
            }
        }
        else if (element instanceof Board)
        {
        	switch(columnIndex) 
            {
                case 0: return element.toString();
            }        			
        }

        // Unmatched element types and columns fall back to an empty string.
        return "";
    }
    
    private String getImageUrl(String image)
    {
        return "TODO: loadthe images";
    }
    
    /**
     * Disposes every image held in packageImages and then empties the map, so a second dispose has
     * nothing left to release.
     */
    private void disposeImages()
    {
        for(final Image image : this.packageImages.values()) 
        {
            image.dispose();
        }
        this.packageImages.clear();
    }
}
