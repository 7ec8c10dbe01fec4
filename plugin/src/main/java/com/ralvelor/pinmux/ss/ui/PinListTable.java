/*
 * Shows the pins of the in-use MCU in a three-column JFace table: ball name, chosen signal names
 * and a description. The constructor registers the table as an observer of the MCU, and any
 * notification resets the input to the current pin list and refreshes. create must run before the
 * first notification, since update uses the viewer. dispose unregisters the observer.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * 
 * This class used to display the LPC's Pins and configuration in a table
 * 
 */
public class PinListTable implements Observer {

  /**
   * Null until create runs.
   */
  private TableViewer viewer;
  private LPCSWM_InUseMcu mcuInUse;

  public PinListTable(LPCSWM_InUseMcu mcu) {

    mcuInUse = mcu;
    // Registered here, before create builds the viewer.
    mcu.addObserver(this);

  }

  public TableViewer create(Composite composite) {

    int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL;

    viewer = new TableViewer(composite, style);

    // ArrayContentProvider turns the pin list into one row per pin.
    viewer.setContentProvider(new ArrayContentProvider());

    List<Pin> pins = mcuInUse.getMCU().getPins();

    // Columns are created before the input is set so that each row gets rendered through the label
    // providers.
    createColumns(viewer);
    viewer.setInput(pins);

    Table table = viewer.getTable();
    table.setHeaderVisible(true);
    table.setLinesVisible(true);

    return viewer;
  }

  private void createColumns(TableViewer viewer) {

    {
      TableViewerColumn pinColumn = new TableViewerColumn(viewer, SWT.NONE);
      pinColumn.getColumn().setWidth(200);
      pinColumn.getColumn().setText("Pin");
      pinColumn.setLabelProvider(new ColumnLabelProvider() {
        private static final long serialVersionUID = 1L;

        public String getText(Object element) {
          Pin pin = (Pin) element;

          return pin.getBallname();

        }
      });
    }
    {
      TableViewerColumn functionColumn = new TableViewerColumn(viewer,
          SWT.NONE);

      functionColumn.getColumn().setWidth(200);
      functionColumn.getColumn().setText("Function");
      functionColumn.setLabelProvider(new ColumnLabelProvider() {
        private static final long serialVersionUID = 1L;

        // Examples: no chosen signal gives "  " plus the pin name for NOT_MUX and "  NULL"
        // otherwise; one signal A gives "  A"; signals A and B give "    (A ,  B)".
        public String getText(Object element) {
          Pin pin = (Pin) element;

          List<Signal> signals = pin.getChosenSignals();

          String s = "";
          if (signals.size() == 0) {
            if (pin.getState().equals(State.NOT_MUX)) {
              s = "  " + pin.getName();
            } else {
              s = "  NULL";
            }

          } else if (signals.size() == 1) {
            s += "  " + signals.get(0).getName();
          } else {
            s += "    (";
            for (int i = 0; i < signals.size(); i++) {
              if (i != signals.size() - 1) {
                s += signals.get(i).getName() + " ,  ";
              } else {
                s += signals.get(i).getName() + ")";
              }

            }
          }

          return s;
        }
      });
    }
    {

      TableViewerColumn descColumn = new TableViewerColumn(viewer, SWT.NONE);

      descColumn.getColumn().setWidth(400);
      descColumn.getColumn().setText("Function Description");
      descColumn.setLabelProvider(new ColumnLabelProvider() {
        private static final long serialVersionUID = 1L;

        // Applies the same empty-list rules as the Function column; one signal shows its
        // description, and more than one shows "  Conflict".
        public String getText(Object element) {
          Pin pin = (Pin) element;

          List<Signal> signals = pin.getChosenSignals();

          String s = "";
          if (signals.size() == 0) {
            if (pin.getState().equals(State.NOT_MUX)) {
              s = "  " + pin.getName();
            } else {
              s = "  NULL";
            }

          } else if (signals.size() == 1) {
            s += "  " + signals.get(0).getDescription();
          } else {
            s += "  Conflict";
          }

          return s;
        }
      });
    }

  }

  public TableViewer getViewer() {
    return this.viewer;
  }

  @Override
  public void update(Observable o, Object arg) {
    // The input is reset with the current pin list, then refreshed, so that every label is
    // computed again.
    this.viewer.setInput(mcuInUse.getMCU().getPins());
    this.viewer.refresh();
  }

  /**
   * After this the table no longer follows the MCU.
   */
  public void dispose() {
    mcuInUse.deleteObserver(this);
    mcuInUse = null;
  }

}
