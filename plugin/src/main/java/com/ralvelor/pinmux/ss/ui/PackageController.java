/*
 * Builds a scrollable SWT diagram of the MCU held by LPCSWM_InUseMcu. A help block spans the top,
 * and below it sit a left pin column, a central chip with one toggle button per module, and a
 * right pin column. Pin buttons come from ImplementationLoader and are then gathered by walking
 * the widget tree into allPinButtons. refreshPins updates each button from its pin and resizes the
 * scroll area. Selecting a module button makes it the focal one: it becomes the MCU's only visible
 * module, and the pins are refreshed so their state reflects that module.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;
import com.ralvelor.pinmux.ss.widgets.ModuleComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class PackageController {

	/**
	 * The module toggle currently shown pressed. chipPackage resets it to null so that the first
	 * button it creates becomes focal.
	 */
	private ModuleButton focalModuleButton = null;
	protected Composite leftPins, rightPins, innerModuleComposite, packageComposite;
	protected ScrolledComposite scrolledComposite;
	protected List<ModuleComposite> allModuleComposites = new ArrayList<ModuleComposite>();
    /**
     * Keep track of all pin buttons
     */
    protected List<AbstractPinButton> allPinButtons = null;

    protected int chipWidth = 450;

    public PackageController(Composite parent, int style)
    {
        // The scrolled composite must exist before addPackageDiagram runs, because refreshPins
        // dereferences it.
        this.scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        this.scrolledComposite.setExpandHorizontal(true);
        this.scrolledComposite.setExpandVertical(true);

        final Composite diagram = addPackageDiagram(this.scrolledComposite);
        diagram.layout();
        this.scrolledComposite.setContent(diagram);
        // The minimum size is the diagram's preferred size, so scrollbars appear whenever the view
        // is smaller than the diagram. It is set here because refreshPins finds no content before
        // setContent.
        this.scrolledComposite.setMinSize(diagram.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // Recomputes the minimum size on each resize so the scroll range keeps up with the
        // diagram's preferred size.
        diagram.addListener(SWT.Resize, new Listener() {
            private static final long serialVersionUID = 1L;

            public void handleEvent(Event event) {
                Point newSize = diagram.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                scrolledComposite.setMinSize(newSize);
            }
        });
    }
	
	public Composite addPackageDiagram(Composite shell) {
		packageComposite = new Composite(shell, SWT.NONE);
    	// Three columns: the help block spans all three in the first row, then the left pins, the
    	// chip and the right pins fill the second row in that order of creation.
    	packageComposite.setLayout(new GridLayout(3, false));
    	addHelp(packageComposite);
    	int totalPins = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getPins().size();
    	// Integer division: 28 pins gives 14 per side, and with an odd count the highest-numbered
    	// pin gets no row.
    	int pinsPerSide = totalPins / 2;
    	leftPins = leftPins(packageComposite, pinsPerSide);
    	chipPackage(packageComposite);
    	rightPins = rightPins(packageComposite, pinsPerSide);

        // Runs only after both pin columns exist, so the recursive walk finds every pin button.
        buildPinButtonList(packageComposite);
        refreshPins();
    	return packageComposite;
	}
	
	public Composite leftPins(Composite shell, int pinsPerSide) {
    	// Left Column of Pins
    	Composite leftPins = new Composite(shell, SWT.NONE);
    	// Each row fills three columns: the blue default-function label, the description label,
    	// then the pin button, which therefore sits next to the chip.
    	leftPins.setLayout(new GridLayout(3, false));
    	GridData gd_composite = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
    	leftPins.setLayoutData(gd_composite);
    	Label defaultPinAssignment;
    	// Ball names are 1-based numbers, so row i shows pin "i+1": 1 to pinsPerSide from top to
    	// bottom.
    	for (int i = 0; i < pinsPerSide; i++) {
    		Pin pin = LPCSWM_InUseMcu.getTheInUsedDevice().getPinFromBallname(Integer.toString((i + 1)));
    		defaultPinAssignment = new Label(leftPins, SWT.NONE);
            defaultPinAssignment.setForeground(UserSingleton.getInstance().getColorRegistry().get(ColorId.BLUE.toString()));
            defaultPinAssignment.setText("[" + pin.getName().trim() + "]");
    		Label lblPindesc = new Label(leftPins, SWT.NONE);
    		// Looks up the constructor taking (Composite, Integer, Pin, PackageController) and
    		// passes this controller as the last argument.
    		AbstractPinButton button = ImplementationLoader.newInstance(AbstractPinButton.class, new Class<?>[] { Composite.class, Integer.class, Pin.class, PackageController.class }, new Object[] { leftPins, AbstractPinButton.RECTANGULAR, pin, this });
    		button.setPinLabel(lblPindesc);
    	}
    	return leftPins;
	}
	
	public Composite rightPins(Composite shell, int pinsPerSide) {
    	// Right Column of Pins
    	Composite rightPins = new Composite(shell, SWT.NONE);
    	// Mirrors the left column: button, description, then the right-aligned blue label, so
    	// buttons on both sides face the chip.
    	rightPins.setLayout(new GridLayout(3, false));
    	GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    	rightPins.setLayoutData(gd_composite);
    	Label defaultPinAssignment;
    	// The right side counts down from 2*pinsPerSide to pinsPerSide+1, e.g. 20 down to 11. Pin
    	// numbering thus runs down the left and back up the right.
    	for (int i = (2 * pinsPerSide) - 1; i >= pinsPerSide; i--) {
    		Pin pin = LPCSWM_InUseMcu.getTheInUsedDevice().getPinFromBallname(Integer.toString((i + 1)));
    		AbstractPinButton button = ImplementationLoader.newInstance(AbstractPinButton.class, new Class<?>[] { Composite.class, Integer.class, Pin.class, PackageController.class }, new Object[] { rightPins, AbstractPinButton.RECTANGULAR, pin, this });
    		Label lblPindesc = new Label(rightPins, SWT.NONE);
    		button.setPinLabel(lblPindesc);
    		defaultPinAssignment = new Label(rightPins, SWT.NONE);
            defaultPinAssignment.setForeground(UserSingleton.getInstance().getColorRegistry().get(ColorId.BLUE.toString()));
            defaultPinAssignment.setText("[" + pin.getName().trim() + "]");
            defaultPinAssignment.setAlignment(SWT.RIGHT);
            defaultPinAssignment.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    	}
    	return rightPins;
	}
	
	protected Composite createOuterChipPackage(Composite shell) {
        // Bordered single-column shell with 2-pixel margins and no spacing, placed in the middle
        // cell of the package grid.
        Composite chipComposite = new Composite(shell, SWT.BORDER);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		chipComposite.setLayout(layout);
    	GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
    	chipComposite.setLayoutData(gd_composite_1);
    	return chipComposite;
	}
	
	protected Composite createModuleComposite(Composite chipComposite) {
		Composite moduleComposite = new Composite(chipComposite, SWT.BORDER);
		GridLayout modulelayout = new GridLayout(2, false);
		moduleComposite.setLayout(modulelayout);
		// Grabs spare space in both directions and centres itself, so the module buttons stay in
		// the middle of the chip outline.
		GridData moduleCompositeGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		moduleComposite.setLayoutData(moduleCompositeGridData);
		return moduleComposite;
	}
	
	protected Composite innerModuleWrapper(Composite moduleComposite) {
		Composite innerModuleComposite = new Composite(moduleComposite, SWT.BORDER);
		GridLayout modulelayout = new GridLayout(2, false);
		innerModuleComposite.setLayout(modulelayout);
		// Spans both columns of its parent and holds the module buttons two per row. Its resize
		// listener only prints to standard output.
		GridData moduleCompositeGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1);
		innerModuleComposite.setLayoutData(moduleCompositeGridData);
		innerModuleComposite.addListener(SWT.Resize, new Listener() {
            private static final long serialVersionUID = 1L;

            public void handleEvent(Event event) {
                System.out.println("Resize on innerModule");
            }
        });
		return innerModuleComposite;
	}
	
	protected void fillModuleComposite(Composite moduleComposite) {
	    // One listener instance is shared by every module button. It reacts only when the event
	    // source is a ModuleButton.
	    SelectionListener selectionListener = new SelectionListener() {
            private static final long serialVersionUID = 1L;

            public void widgetSelected(SelectionEvent e) {
	            Object source = e.getSource();
                if (source instanceof ModuleButton) {
	                ModuleButton moduleButton = (ModuleButton) source;
	                    setFocalModule(moduleButton);
                }
	        }
	        public void widgetDefaultSelected(SelectionEvent e) {
	            
	        } 
        };
    	for (Module module : LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getModules()) {
            ModuleButton moduleButton = new ModuleButton(moduleComposite, SWT.TOGGLE, module);
            // setFocalModule first deselects the current focal button, so that button must be
            // non-null. Assigning the first button before the call meets that, and the first
            // module ends up selected and visible.
            if (focalModuleButton == null) {
                    focalModuleButton = moduleButton;
                    setFocalModule(moduleButton);
            }
            GridData gd_btnSct = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
            moduleButton.setLayoutData(gd_btnSct);
            moduleButton.addSelectionListener(selectionListener);
	    }
	}
	
    public Composite chipPackage(Composite shell) {
		// The chip bit in the middle to choose module
		Composite chipComposite = createOuterChipPackage(shell);
		Composite moduleComposite = createModuleComposite(chipComposite);
		// Cleared before filling, so the first module of the rebuilt chip becomes focal instead of
		// a button from an earlier build.
		focalModuleButton = null;
		innerModuleComposite = innerModuleWrapper(moduleComposite);
		fillModuleComposite(innerModuleComposite);
		
		chipComposite.layout();
		return chipComposite;
	}
	
	/**
	 * Requires focalModuleButton to be non-null. The visible-module list on the MCU is replaced
	 * with a one-element list, so exactly one module is visible after the call.
	 */
	protected void setFocalModule(ModuleButton moduleButton) {
        focalModuleButton.setSelection(false);
        focalModuleButton = moduleButton;
        focalModuleButton.setSelection(true);
        List<Module> visibleModules = new ArrayList<Module>();
        visibleModules.add(moduleButton.getModule());
        LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().setVisibleModules(visibleModules);
        refreshPins();
    }
	
    public void refreshPins() {
        if (allPinButtons == null || allPinButtons.isEmpty()) {
            return;
        }

        for (AbstractPinButton pinButton : allPinButtons) {
            pinButton.updateFromPin();
        }
        
        // simulate resize
        Control control = scrolledComposite.getContent();
        if (control != null) {
            scrolledComposite.setMinSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }
    }
    
    /**
     * Build pin button list after package initialisation.
     * 
     * @param parent parent widget.
     */
    protected void buildPinButtonList(Composite parent) {
        // With no parent, allPinButtons keeps its previous value and no listeners are added.
        if (parent == null) {
            return;
        }

        // A new list replaces any earlier one, so a rebuild does not keep buttons from a previous
        // diagram.
        this.allPinButtons = new ArrayList<AbstractPinButton>();
        // now build pin button list and register listener
        buildPinButtonListHelper(parent);

        // add selection listeners to pins to detect click on it
        addSelectionListenersToAllPinButtons();
    }
    
    /**
     * Helper to recursively fill list of pin buttons
     * (which can be in nested groups).
     * 
     * @param parent parent widget.
     */
    private void buildPinButtonListHelper(Composite parent) {
        // Children are visited in creation order, so the list holds the left pins top to bottom
        // and then the right pins from the highest number down. A control carrying the ID data is
        // taken as a button and is not descended into.
        for (Control control : parent.getChildren()) {
            if (control.getData(AbstractPinButton.ID) != null) {
                AbstractPinButton pinButton = (AbstractPinButton) control.getData(AbstractPinButton.ID);
                this.allPinButtons.add(pinButton);
            } else if (control instanceof Composite) {
                buildPinButtonListHelper((Composite) control);
            }
        }
    }

    /**
     * Empty hook. buildPinButtonList calls it after the list is complete, so overrides can use
     * allPinButtons.
     */
    protected void addSelectionListenersToAllPinButtons() {
    }

    /**
     * Must be the first child added to the package composite so that it takes the first row of the
     * three-column grid.
     */
    private void addHelp(Composite composite) {
		HtmlBlockFactory factory = ImplementationLoader.newInstance(HtmlBlockFactory.class);
    	Control label = factory.getHtmlBlock(composite, "<span style=\"color: red; font-size: 14pt\">HOW TO USE</span>" +
        		"<br/>- <b>Black</b> text shows the current function of the Pin, <span style=\"color: blue\"><b>Blue</b> text shows the default function</span>" +
        		"<br/>  - Select the peripheral module to assign functions from by highlighting it in the center of the diagram.<br/>  - Click on pins to assign and remove functions to/from them.<br/>  - Green pins can be configured with functions from the currently selected peripheral, <br/> - Yellow pins have been configured with functions from the currently selected peripheral, <br/> - Grey pins cannot be configured." +
        		"<br/><br/>"
        		);
    	GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
    	gd.horizontalSpan = 3;
    	label.setLayoutData(gd);
	}
	
	/**
	 * Gets main composite
	 * @return main composite
	 */
	public Composite getMainComposite() {
    	// This is the widget placed in the parent; packageComposite is the scrolled content inside
    	// it.
    	return scrolledComposite;
	}

    public Composite getPackageComposite() {
        return this.packageComposite;
    }
}
