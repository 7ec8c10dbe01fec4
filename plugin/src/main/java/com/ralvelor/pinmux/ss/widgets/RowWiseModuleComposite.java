/*
 * Lays out one module's signals in a seven-column grid below a title row. From left to right the
 * columns are: connection label, button and inner label for a left signal; a spacer; then inner
 * label, button and connection label for a right signal. The first half of the list goes down the
 * left side and the rest down the right. Placeholders fill the left cells once the left half runs
 * out. The title row is also sized to seven columns: the title spans all seven, and the focal
 * label, combo and filler take two, three and two.
 */
package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.ui.ModuleInPackage;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class RowWiseModuleComposite extends ModuleComposite {

	public RowWiseModuleComposite(Composite parent, Module module, ModuleInPackage moduleInPackage) {
		super(parent, module, moduleInPackage);
	}

	@Override
	protected Composite createModuleComposite(Composite parent) {
		// Zero vertical spacing lets the rows of inner labels and spacers join into one continuous
		// band.
		Composite outer = createOuter(parent, 7);
		((GridLayout)outer.getLayout()).verticalSpacing = 0;
		fillTitleRow(outer);
		rowWise(outer);
		return outer;
	}
	
	@Override
	protected void fillTitleRow(Composite outer) {	
		
		Control title = moduleInPackage.showChipTitle(outer);

		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 7, 1));
		
		final Label focal = new Label(outer, SWT.RIGHT);
		focal.setText("Focal peripheral: ");
		
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		gd.horizontalAlignment = SWT.RIGHT;
		gd.grabExcessHorizontalSpace = false;
		focal.setLayoutData(gd);
		
		final CCombo combo = moduleInPackage.makeModuleComboMenu(outer);
		
		GridData comboGd = (GridData) combo.getLayoutData();
		comboGd.horizontalSpan = 3;
		
		Label filler = new Label(outer, SWT.LEFT);
		filler.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

	}

	/**
	 * Lays out the signals to show in rows: the first half on the left side,
	 * the rest on the right side, with a spacer in between.
	 * @param outer
	 */
	protected void rowWise(Composite outer) {
		List<Signal> signals = getSignalsToShow();
		
		// Integer division gives the left side the smaller half. For example, five signals give
		// two on the left and three on the right, so three rows are built.
		int numLeftSigs = signals.size()/2;
		int numRightSigs = signals.size() - numLeftSigs;
		
		// Loops over the right-side count because it is never smaller than the left one. Each row
		// must add exactly seven cells or later rows shift.
		for(int row = 0; row<numRightSigs; row++) {
			rowLeftSide(outer, row, numLeftSigs);
			rowSpacer(outer);
			rowRightSide(outer, row, numLeftSigs);
		}
	}

	private void rowSpacer(Composite outer) {
		Label spacer = new Label(outer, SWT.NONE);
		spacer.setText(" ");
		GridData gdLabel = new GridData(SWT.FILL, SWT.FILL, false, false);
		spacer.setLayoutData(gdLabel);
		
		setInnerBackgroundColor(spacer);
	}

	private void rowRightSide(Composite outer, int row, int numLeftSigs) {
		// Right-side signals follow the left ones in the list. With two left signals, rows 0 to 2
		// show signals 2, 3 and 4.
		int signalIndex = row+numLeftSigs;
		
		makeInnerLabel(outer, signalIndex, SWT.RIGHT);
		CLabel button = makeConnectionButton(outer, signalIndex);

		GridData gd = new GridData();
		gd.heightHint = 18;
		gd.widthHint = 18;
		button.setLayoutData(gd);

		Label connectionLabel = makeConnectionLabel(outer, signalIndex, getSignalsToShow(),
				SWT.FILL, SWT.LEFT);
		
		GridData connectGd = (GridData) connectionLabel.getLayoutData();
		connectGd.grabExcessHorizontalSpace = true;
	}
	
	private void rowLeftSide(Composite outer, int row, int numLeftSigs) {
		// The placeholder branch adds the same three cells as the real branch. Without it, the
		// spacer and right-side widgets would slide into the left columns.
		if (row < numLeftSigs) {
			Label connectionLabel = makeConnectionLabel(outer, row, getSignalsToShow(),
					SWT.FILL, SWT.RIGHT);
			
			GridData connectGd = (GridData) connectionLabel.getLayoutData();
			connectGd.grabExcessHorizontalSpace = true;
			
			CLabel button = makeConnectionButton(outer, row);
			
			GridData gd = new GridData();
			gd.heightHint = 18;
			gd.widthHint = 18;
			button.setLayoutData(gd);
		
			// Inner label with the signal's short name
			makeInnerLabel(outer, row, SWT.LEFT);
			
		} else {
			/** place holders for lack of connections that should be in sync with 
			 * the first case in this if-statement
			 */
			new Label(outer, SWT.NULL); // placeholder for the connection label
			new Label(outer, SWT.NULL); // placeholder for the connection button
			Label label = new Label(outer, SWT.SHADOW_IN);
			label.setText(" ");
			label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, 
										false, false));
			
			setInnerBackgroundColor(label);			
		}
	}


	/**
	 * Shows the shortened signal name as a label, with the signal description as its tooltip. The
	 * label is stored by list index so other code can reach it later.
	 */
	private void makeInnerLabel(Composite composite, int signalIndex, int style) {
		// Indexed by position in getSignalsToShow(), so innerLabels must hold at least
		// that many entries.
		innerLabels[signalIndex] = 
			new Label(composite, style);
		innerLabels[signalIndex]
		     .setText(contractName(getSignalsToShow().get(signalIndex).getName()));

		setInnerBackgroundColor(innerLabels[signalIndex]);

		innerLabels[signalIndex].setToolTipText
		 	(getTooltipForSignal(getSignalsToShow().get(signalIndex)));

		GridData gd = new GridData(GridData.FILL, GridData.FILL, false, false);
		innerLabels[signalIndex].setLayoutData(gd);
	}
}
