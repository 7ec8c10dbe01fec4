/*
 * Builds an SWT grid that lays out a ball-grid package by row and column, with one Ball widget at
 * each position that has a pin. The grid has getCol()+2 equal-width columns, so each row is a
 * row-name label, the ball cells, and a closing label. GridLayout places children in creation
 * order, so create must emit a header row, then every pin row, then a footer row, each with
 * exactly that many children. Every Ball that is created is kept in the balls map under its ball
 * name.
 */
package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.ui.PackageController;
import com.ralvelor.pinmux.ss.xml.ImportDeviceXML;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BgaWidget {

	private final Map<String, Ball> balls = new HashMap<>();

	private MCU_SWM mcu;

	private PackageController controller;

	public Composite create(Composite parent, MCU_SWM mcu, PackageController controller) {

		this.mcu = mcu;
		this.controller = controller;

		Composite grid = new Composite(parent, SWT.NONE);
		// For example, 8 ball columns give 10 grid columns: one label column on each side.
		int numColumns = mcu.getCol()+2; // col plus the side labels
		GridLayout layout = new GridLayout(numColumns, true);
		grid.setLayout(layout);
		addHorizontalLabels(grid,mcu.getCol());
		addPinRows(grid, mcu.getCol(), mcu.getRow(),mcu.getColx(),mcu.getRowx());
		addHorizontalLabels(grid,mcu.getCol());
		return grid;
	}

	private void addPinRows(Composite grid, int numCols, int numRows, int colx, int rowx) {
		// Check that pins don't have the same name.  This would indicate a poorly formed XML file.
		List<Pin> pins = this.mcu.getPins();
		// Keyed by ball name, so a second pin with the same name replaces the first and is
		// reported as an error.
		Map<String, Pin> pinNameMap = new HashMap<>(pins.size());
		for(Pin p:pins) {
			Pin oldPin = pinNameMap.put(p.getBallname(), p);
			if(oldPin!=null) {
				throw new IllegalStateException("Two pin's have the same name: " + p.getBallname());
			}
		}
		// build buttons.
		for (int row = 0; row < numRows; row++) {
			// The row index picks the row letter from ROW_NAMES, so the device must not have more
			// rows than that table holds.
			String rowName = ImportDeviceXML.ROW_NAMES[row];
			Label leftRowLabel = new Label(grid, SWT.RIGHT);
			leftRowLabel.setText(rowName);
			
			GridData leftGd = new GridData(SWT.FILL, SWT.CENTER, false, false);
			leftRowLabel.setLayoutData(leftGd);

			for (int column = 0; column < numCols; column++) {
				// Ball names are the row name followed by a 1-based column number, e.g. row "A"
				// and column 0 give "A1".
				String ballName = rowName + Integer.toString(column + 1);
				// A result of -1 means no pin sits at this position; the empty label keeps the
				// later balls in their correct columns.
				int pinIndex = ImportDeviceXML.fromStringToNum(ballName, mcu);
				if (pinIndex == -1) {
					new Label(grid, SWT.NONE); // Add empty space to put balls where they belong on the map.
				} else {
					Pin pin = mcu.getPins().get(pinIndex);
					if (pin == null) {
						throw new IllegalStateException("No Pin in the pin map named " + ballName);
					}
					// Checks that the index returned for the name points back to a pin with the
					// same name.
					if(!pin.getBallname().equals(ballName)) {
						throw new IllegalStateException("The pin named "+pin.getBallname()+" at index "+pinIndex+" does not match "+ballName);
					}
					Ball ball = new Ball(ballName,pin);
					ball.create(grid, controller);
					balls.put(ballName, ball);
				}
			}

			// This closing label is the row's last child, so the next row starts in the first
			// column.
			Label rightRowLabel = new Label(grid, SWT.CENTER);
			rightRowLabel.setText(rowName);
		}
	}

	private void addHorizontalLabels(Composite grid, int cols) {
		// With the empty labels at both ends and cols number labels between them, a header or
		// footer row fills exactly cols+2 cells.
		new Label(grid, SWT.NONE); // Empty space in the left corner.
		for (int c = 1; c <= cols; c++) {
			Label label = new Label(grid, SWT.CENTER);
			label.setText(Integer.toString(c));
			GridData labelGd = new GridData(SWT.FILL, SWT.FILL, false, false);
			label.setLayoutData(labelGd);
		}
		new Label(grid, SWT.NONE); // Empty space in the right corner.
	}

}
