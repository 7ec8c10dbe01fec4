package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * A tree table listing the modules of the MCU, their functions and the pins
 * they are assigned to.
 *
 */
public class FunctionList implements Observer
{
	/**
	 * The in-use MCU model element.
	 */
	private LPCSWM_InUseMcu mcuInUse;

	/**
	 * The instance of the tree viewer
	 */
	public TreeViewer treeViewer;

	/**
	 * Constructor.
	 *
	 * @param mcu The in-use MCU model element.
	 */
	public FunctionList(LPCSWM_InUseMcu mcu)
	{
		// Every notification from the MCU re-reads its module list in update.
		mcuInUse = mcu;
		mcu.addObserver(this);
	}

	/**
	 * Creates the control.
	 *
	 * @param parent The parent composite.
	 * @return The tree viewer control.
	 */
	public TreeViewer create(Composite parent)
	{
		Tree functionTree = new Tree(parent, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		functionTree.setHeaderVisible(true);

		treeViewer = new TreeViewer(functionTree);
		// The column order must match the indexes 0 to 2 used in getColumnText.
		TreeColumn column1 = new TreeColumn(functionTree, SWT.LEFT);
		functionTree.setLinesVisible(true);
		column1.setAlignment(SWT.LEFT);
		column1.setText("Function");
		column1.setWidth(160);

		// Created with the RIGHT style, but setAlignment(SWT.LEFT) left-aligns the text.
		TreeColumn column2 = new TreeColumn(functionTree, SWT.RIGHT);
		column2.setAlignment(SWT.LEFT);
		column2.setText("Pin");
		column2.setWidth(70);

		TreeColumn column3 = new TreeColumn(functionTree, SWT.RIGHT);
		column3.setAlignment(SWT.LEFT);
		column3.setText("Function description");
		column3.setWidth(400);

		treeViewer.setContentProvider(new ModuleContentProvider());
		treeViewer.setLabelProvider(new TableLabelProvider());

		// The module list is the input; getElements returns its entries as the root rows.
		treeViewer.setInput(mcuInUse.getMCU().getModules());

		treeViewer.collapseAll();
		return treeViewer;
	}

	class ModuleContentProvider implements ITreeContentProvider
	{
		/**
		 * Version ID for serialization.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public Object[] getChildren(Object parentElement)
		{
			// A List yields modules as roots, a Module yields its signals, and anything else
			// yields no children.
			if (parentElement instanceof List)
			{
				return ((List<?>) parentElement).toArray();
			}
			else if (parentElement instanceof Module)
			{
				return ((Module) parentElement).getSignals().toArray();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element)
		{
			if (element instanceof Signal)
			{
				return ((Signal) element).getParent();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element)
		{
			// An empty list or a module without signals shows no expander.
			if (element instanceof List)
			{
				if (((List<?>) element).size() > 0)
				{
					return true;
				}
				return false;
			}
			else if (element instanceof Module)
			{
				if (((Module) element).getSignals().size() > 0)
				{
					return true;
				}
				return false;
			}
			else
			{
				return false;
			}
		}

		@Override
		public Object[] getElements(Object parent)
		{
			return getChildren(parent);
		}

		@Override
		public void dispose()
		{
			// Detaches the list from the MCU and clears the outer mcuInUse, so FunctionList.dispose
			// finds it null afterwards and does nothing.
			FunctionList.this.dispose();
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}

	class TableLabelProvider implements ITableLabelProvider
	{
		/**
		 * Version ID for serialization.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex)
		{
			switch (columnIndex)
			{
			case 0:
				if (element instanceof Module)
				{
					return ((Module) element).getName();
				}
				else if (element instanceof Signal)
				{
					return ((Signal) element).getName();
				}
				break;
			case 1:
				if (element instanceof Signal)
				{
					return getPinName((Signal) element);
				}
				break;
			case 2:
				// Falls through to default, so non-signal rows return null in this column.
				if (element instanceof Signal) {
					return ((Signal) element).getDescription();
				}
			default:
				break;
			}
			return null;
		}

		/**
		 * Given a Signal, return back the Pin Ball name assigned to it. If the signal does not have any
		 * pin assigned to it then return back " NULL"
		 *
		 * @param signal the signal to look up
		 * @return the ball name of the assigned pin, or " NULL"
		 */
		private String getPinName(Signal signal) {
			// " NULL" has one leading space, and an assigned pin gets two, e.g. "  " followed by
			// the ball name.
			String result = "";
			if(signal.getInUsedPin() == null) {
				result = " NULL";
			} else {
				result = "  " + signal.getInUsedPin().getBallname();
			}
			return result;
		}

		@Override
		public void addListener(ILabelProviderListener listener)
		{
		}

		@Override
		public void dispose()
		{
		}

		@Override
		public boolean isLabelProperty(Object element, String property)
		{
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener)
		{
		}
	}

	@Override
	public void update(Observable o, Object arg)
	{
		// The modules are fetched again on every notification, because the MCU itself may have
		// changed.
		treeViewer.setInput(mcuInUse.getMCU().getModules());
		treeViewer.refresh();
	}

	/**
	 * Disposes of an interface.
	 */
	public void dispose()
	{
		// The null check makes repeated calls do nothing.
		if (mcuInUse != null)
		{
			mcuInUse.deleteObserver(this);
			mcuInUse = null;
		}
	}
}
