package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A package diagram for a DIL package.
 *
 */
public class DilPackage extends ModuleInPackage {

	/**
	 * Constructor.
	 *
	 * @param parent
	 *            The parent composite for this composite.
	 * @param style
	 *            The SWT style value.
	 */
	public DilPackage(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public Composite addPackageDiagram(Composite shell) {
		// ////////////////////////////////////////////////
		// create the package outline
		// //////////////////////////////////////////////////

		// create the composite
		packageComposite = new Composite(shell, SWT.BORDER);
		// Three columns: left pin edge, chip body, right pin edge. The widgets below fill the grid
		// row by row, so reordering their creation shifts every cell.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		packageComposite.setLayout(layout);
		packageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));

		// determine the number of pins
		int totalPins = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU()
				.getPins().size();
		// Pins are split evenly between the two sides, e.g. 28 pins give 14 per edge.
		int pinsPerEdge = totalPins / 2;
		// if totalPins isn't evenly divisible by 2, complain
		if (pinsPerEdge * 2 != totalPins) {
			throw new IllegalStateException(
					"Trying to build a package with pins on two sides but the number of pins is not a multiple of two!");
		}

		LPCSWM_InUseMcu mcu = LPCSWM_InUseMcu.getTheInUsedDevice();

		// create the top edge: upper left corner
		Label topLeftCorner = new Label(packageComposite, SWT.NONE);
		topLeftCorner.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));
		// Empty middle cell of the top row, above the chip body.
		new Label(packageComposite, SWT.NONE);
		// upper right corner
		Label topRightCorner = new Label(packageComposite, SWT.NONE);
		topRightCorner.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, true));

		//left side pins
		leftPins = new LeftPinEdgeComposite().create(packageComposite, 1,
				pinsPerEdge, mcu, this);

		// ////////////////////////////////////////////////
		// create the body of the chip
		// //////////////////////////////////////////////////
		chipPackage(packageComposite);

		//right side pins
		rightPins = new RightPinEdgeComposite().create(packageComposite,
				2 * pinsPerEdge, pinsPerEdge + 1, mcu, this);

		// ////////////////////////////////////////////////
		// create the bottom edge of the package
		// //////////////////////////////////////////////////

		// create lower-left and lower-right corner
		Label bottomLeftCorner = new Label(packageComposite, SWT.NONE);
		bottomLeftCorner.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, true));
		new Label(packageComposite, SWT.NONE);
		Label bottomRightCorner = new Label(packageComposite, SWT.NONE);
		bottomRightCorner.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, true));

		// Runs only after both edges exist, and before refreshPins shows their current values.
		buildPinButtonList(packageComposite);

		// refresh the pins so that they will show their current values
		refreshPins();
		return packageComposite;
	}

}
