/*
 * Presents the IOCON structures of the in-use module as a two-column tree, where each Struct is a
 * row and its Type children carry options editable through a combo box in the Options column. The
 * content provider takes a List of Structs as input and lists each Struct's types below it, while
 * the label provider names structs with a _REG suffix and shows the pin's first chosen signal. An
 * edit writes the chosen option into the Type, updates the module and notifies the IOCON device.
 * This object observes that device and the switch-matrix device, and create must run before any
 * notification because update uses treeViewer.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Struct;
import com.ralvelor.pinmux.ss.device.Type;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class IoConfigList implements Observer{

	private LPCIOCON_InUsedMCU mcuInUse;
	public TreeViewer treeViewer;
	
	/**
	 * Tree content for the viewer: a List input gives the roots, a Struct's children are its
	 * types, and anything else is a leaf.
	 */
	class ModuleContentProvider implements ITreeContentProvider {

		private static final long serialVersionUID = 6790234882010624776L;

		@Override
		public void dispose() {
			
			
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
			
		}

		/**
		 * The roots are the children of the input, so the List passed to setInput yields its
		 * Structs.
		 */
		@Override
		public Object[] getElements(Object element) {
			
			return getChildren(element);
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof List)
			{
				return ((List<?>) parentElement).toArray();
			}
			else if (parentElement instanceof Struct)
			{
				return ((Struct) parentElement).getTypes().toArray();
			}
			else
			{	
				return new Object[0];
			}
		}

		@Override
		public Object getParent(Object element) {
			// Only a Type reports a parent; Structs and other elements return null and are treated
			// as roots.
			if (element instanceof Type)
				return ((Type) element).getParent();
			else
				return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Agrees with getChildren, so an empty list or a struct with no types shows no expand
			// arrow.
			if (element instanceof List)
			{
				if (((List<?>) element).size() > 0)
					return true;
				else
					return false;
			}
			else if (element instanceof Struct)
			{
				if (((Struct) element).getTypes().size() > 0)
					return true;
				else
					return false;
			}
			else
				return false;				
		}		
	}
	
	class TableLabelProvider implements ITableLabelProvider {

		private static final long serialVersionUID = 5886650101454592138L;

		@Override
		public void addListener(ILabelProviderListener listener) {
			
			
		}

		@Override
		public void dispose() {
			
			
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
			
			
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			
			return null;
		}

		/**
		 * Column 0 holds the name and column 1 the current option; an element that is neither
		 * Struct nor Type, or any other column index, gives null.
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {

			String s = null;
			
			switch (columnIndex)
			{
			case 0: //Name
				// A struct named PIO0 is shown as PIO0_REG.
				if (element instanceof Struct)
				{
					StringBuilder sb = new StringBuilder();
					sb.append(((Struct) element).getName());
					sb.append("_REG");
					s = sb.toString();
				}
				else if (element instanceof Type)
				{
					s = ((Type) element).getDescription();
				}
				break;
			case 1: //Options
				if (element instanceof Struct)
				{
					StringBuilder sb = new StringBuilder();
					sb.append(" => ");
					// Each Struct in this tree must carry a Pin as its object, otherwise the cast
					// throws ClassCastException.
					Pin pin = (Pin) ((Struct) element).getObject();
					// With no chosen signal the cell reads " =>  (none)"; otherwise only the first
					// chosen signal is named, e.g. " => X is selected".
					if (pin.getChosenSignals().size() == 0)
					{
						sb.append(" (none)");
						s = sb.toString();
						break;
					}
					sb.append(pin.getChosenSignals().get(0).getName());
					sb.append(" is selected");
					s = sb.toString();
				}
				else if (element instanceof Type)
				{
					s = ((Type) element).getInUsedPara();
					// A Type with no option chosen shows an empty cell rather than null.
					if (s == null)
						s = "";
				}
				break;
			default:
				break;			
			}
			
			return s;
		}

	}
	
	
	/**
	 * Both devices can notify as soon as this constructor returns, and update needs the viewer
	 * that create builds.
	 */
	public IoConfigList(LPCIOCON_InUsedMCU ioConfigMcu) {
		mcuInUse = ioConfigMcu;
		
		//observe MCU changes
		mcuInUse.addObserver(this);
		
		//observe changes in pin selected signal in switch matrix
		LPCSWM_InUseMcu.getTheInUsedDevice().addObserver(this);
	}

	/**
	 * Builds a Name column and an editable Options column, installs the providers and loads the
	 * structs of the in-use module, which must exist since getInUsedModule is dereferenced
	 * directly.
	 */
	public TreeViewer create(Composite parent) {
		
		// Set an all line tree
		Tree ioconTree = new Tree(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		ioconTree.setHeaderVisible(true);
		treeViewer = new TreeViewer(ioconTree);
		
		// Column Name
		TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.LEFT);
		ioconTree.setLinesVisible(true);
		column.getColumn().setText("Name");
		column.getColumn().setWidth(270);
		
		// Column Options
		column = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		column.getColumn().setText("Options");
		column.getColumn().setWidth(420);
		// Only the Options column gets editing support, so names stay read-only.
		column.setEditingSupport(new IoConfigEditingSupport(treeViewer));
		
		// Set content and label provider and input
		treeViewer.setContentProvider(new ModuleContentProvider());
		treeViewer.setLabelProvider(new TableLabelProvider());
		List<Struct> structs = mcuInUse.getMCU().getInUsedModule().getStructs();
		treeViewer.setInput(structs);
		treeViewer.collapseAll();
		return treeViewer;
	}

	/**
	 * Edits a Type's chosen option by index into its list of options.
	 */
	class IoConfigEditingSupport extends EditingSupport {

		private static final long serialVersionUID = -4654760151963940361L;
		
		/**
		 * One combo editor serves every activation; it is disposed with the tree.
		 */
		private ComboBoxCellEditor combo = null;
		
		public IoConfigEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// canEdit lets only Type elements reach here, so the cast holds; a Type whose combo
			// box is disabled gets no editor and stays read-only.
			Type type = (Type) element;
			if (type.isComboboxEnable())
			{
				List<String> options = type.getParas();
				String [] items = options.toArray(new String[options.size()]);
				Composite parent = ((TreeViewer) getViewer()).getTree();
				// The editor is made on first use and afterwards only its items are replaced, so
				// each activation lists the options of the Type being edited.
				if (combo == null) {
					combo = new ComboBoxCellEditor(parent, items, SWT.READ_ONLY);
				} else {
					combo.setItems(items);
				}
				// Preselects the current option, or no item when getValue gives -1.
				combo.setValue(getValue(element));
				return combo;
			}
			else
			{
				return null;
			}
		}

		@Override
		protected boolean canEdit(Object element) {
			if (element instanceof Type)
				return true;
			else 
				return false;
		}

		@Override
		protected Object getValue(Object element) {
			Type type = (Type) element;
			List<String> options = type.getParas();
			String chosen = type.getInUsedPara();
			// For options [A, B, C] with B chosen this returns 1; no choice, or a choice not in
			// the list, returns -1.
			return options.indexOf(chosen);
		}

		@Override
		protected void setValue(Object element, Object value) {
			// ComboBoxCellEditor reports the selection as an Integer index; -1 means nothing was
			// selected, and the Type is then left as it is.
			if ((value instanceof Integer)==false) return;
			int i = (Integer) value;
			if (i==-1) return;
			
			Type type = (Type) element;
			String selectedValue = type.getParas().get(i);
			String oldValue = type.getInUsedPara();
			
			// Skipping an unchanged value avoids a module update and an observer notification. The
			// old value is null while no option has been chosen.
			if (selectedValue.equals(oldValue))
				return;

			// The module is updated before the notification, so observers see the new option.
			type.setInUsedPara(selectedValue);
			type.getParent().getParent().updateModule();
			
			mcuInUse.notifySignalAndPinChanged(true, type);
		}

	}

	@Override
	public void update(Observable o, Object arg) {
		// A Type argument means one option changed, so only its row is redrawn; any other
		// argument, null included, reloads the structs of the current module and refreshes the
		// whole tree.
		if (arg instanceof Type) {
			treeViewer.update(arg, null);
		} else 
		{	
			List<Struct> structs = mcuInUse.getMCU().getInUsedModule().getStructs();
			treeViewer.setInput(structs);
			treeViewer.refresh();
		}
	}
	
	/**
	 * tell outside owner i'm done.
	 */
	public void dispose()
	{
		// Undoes both registrations made in the constructor and drops the device reference; the
		// tree widget itself is not disposed here.
		mcuInUse.deleteObserver(this);
		LPCSWM_InUseMcu.getTheInUsedDevice().deleteObserver(this);
		mcuInUse = null;
	}
}
