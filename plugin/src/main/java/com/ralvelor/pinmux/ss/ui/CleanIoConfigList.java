/*
 * Shows the IOCON register settings of each pin as a two-column tree. Register rows sit at the top
 * level, with their bit fields as children, and the Options column can be edited. create builds
 * the tree and feeds it the pin-to-register map from the user's device configuration. The content
 * provider sorts the registers by name, and the label provider decodes each field's current value
 * from its parent register's value. An edit in a combo writes a new register value through the bit
 * field, and the class observes both the IOCON model and the switch-matrix device so it can
 * relabel or reload when either changes.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Type;
import com.ralvelor.pinmux.ss.iocon.BitFieldConfiguration;
import com.ralvelor.pinmux.ss.iocon.IoConRegisterConfiguration;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.register.BitField;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.util.NaturalOrderComparator;

import java.util.Arrays;
import java.util.Map;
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

/**
 * This class represents a sortable tree table for IO configuration tree viewer
 *
 *
 */
public class CleanIoConfigList implements Observer {
	/**
	 * Held only so that dispose can unregister; the tree's data comes from getIoconMap instead.
	 */
	private LPCIOCON_InUsedMCU mcuInUse;

	/**
	 * Null until create runs, and update dereferences it, so create must be called before either
	 * observed model sends a notification.
	 */
	public TreeViewer treeViewer;

	/**
	 * Registers with both the IOCON model and the switch-matrix in-use device, so changes in
	 * either reach update; dispose removes both registrations.
	 */
	public CleanIoConfigList(LPCIOCON_InUsedMCU mcu) {
		mcuInUse = mcu;
		mcu.addObserver(this);

		LPCSWM_InUseMcu.getTheInUsedDevice().addObserver(this);
	}

	public TreeViewer create(Composite parent) {
		Tree ioconTree = new Tree(parent, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		ioconTree.setHeaderVisible(true);

		treeViewer = new TreeViewer(ioconTree);
		TreeViewerColumn column1 = new TreeViewerColumn(treeViewer, SWT.LEFT);
		ioconTree.setLinesVisible(true);
		column1.getColumn().setText("Name");
		column1.getColumn().setWidth(270);

		TreeViewerColumn column2 = new TreeViewerColumn(treeViewer, SWT.LEFT);
		column2.getColumn().setText("Options");
		column2.getColumn().setWidth(420);
		// Only the Options column has editing support; the Name column is read-only.
		column2.setEditingSupport(new IoConfigEditingSupport(treeViewer));

		treeViewer.setContentProvider(new ModuleContentProvider());
		treeViewer.setLabelProvider(new TableLabelProvider());

		// The input is the pin-to-register map itself; getElements turns it into the sorted
		// top-level register rows.
		treeViewer.setInput(getIoconMap());

		// Starts with only the register rows visible.
		treeViewer.collapseAll();
		return treeViewer;
	}

	/**
	 * Read again on each call, so update picks up a map that the user configuration has replaced.
	 */
	private Map<Pin, IoConRegisterConfiguration> getIoconMap() {
		return UserSingleton.getInstance().getDeviceConfig().getIoconMap();
	}

	/**
	 * This class represents an editing support for each bitfield values
	 *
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
			// Only bit-field rows get an editor, and register rows return null. The items are the
			// option names in option order, so the combo's selection index is the option index
			// that getValue and setValue exchange.
			if (element instanceof BitFieldConfiguration) {
				String[] items = ((BitFieldConfiguration) element)
						.getBitField().getOptionNames();
				Composite parent = ((TreeViewer) this.getViewer()).getTree();
				// Created lazily on the first edit with the tree as parent; later activations
				// reuse it and only swap in the items of the field being edited.
				if (combo == null) {
					combo = new ComboBoxCellEditor(parent, items,
							SWT.READ_ONLY);
				} else {
					combo.setItems(items);
				}
				return combo;
			}
			return null;
		}

		@Override
		protected boolean canEdit(Object element) {
			// Fields without options are shown as raw hex and cannot be edited.
			if (element instanceof BitFieldConfiguration) {
				// only return true if the given bitfield has options
				if (((BitFieldConfiguration) element).getBitField()
						.getOptions().length > 0) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		@Override
		protected Object getValue(Object element) {
			// Decodes the option index from the parent register's current value; register rows and
			// fields without options yield -1.
			if (element instanceof BitFieldConfiguration) {
				BitField bf = ((BitFieldConfiguration) element).getBitField();
				int regValue = ((BitFieldConfiguration) element).getParent()
						.getValue();
				if (bf.getOptions().length > 0) {
					return bf.getOptionIndexGivenRegVal(regValue);
				}
			}
			return -1;
		}

		@Override
		protected void setValue(Object element, Object value) {
			// given the new value, change the current given bitfield's value
			// change the register
			if (value instanceof Integer && (Integer) value != -1) {
				if (element instanceof BitFieldConfiguration) {
					int optionValue = (Integer) value;
					int oldRegisterVal = ((BitFieldConfiguration) element)
							.getParent().getValue();
					// setOption merges the chosen option into the old register value and returns
					// the full new register value, which is then stored back on the parent
					// register.
					int newRegVal = ((BitFieldConfiguration) element)
							.getBitField().setOption(optionValue,
									oldRegisterVal);
					((BitFieldConfiguration) element).getParent().setValue(
							newRegVal);
					// refresh the viewer
					getViewer().update(element, null);
				}
			}
		}
	}

	class ModuleContentProvider implements ITreeContentProvider {
		private static final long serialVersionUID = 6790234882010624776L;

		@Override
		public Object[] getChildren(Object parentElement) {
			// A register row's children are its bit-field configurations; any other element is a
			// leaf.
			if (parentElement instanceof IoConRegisterConfiguration) {
				return ((IoConRegisterConfiguration) parentElement)
						.getBitFieldConfig();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof BitFieldConfiguration) {
				return ((BitFieldConfiguration) element).getParent();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Every register row is treated as expandable without checking how many fields it has.
			if (element instanceof IoConRegisterConfiguration) {
				return true;
			}
			return false;
		}

		@Override
		public Object[] getElements(Object parent) {
			if (parent instanceof Map) {
				// Only the map's values are used; the pin keys are dropped, and row order comes
				// entirely from the sort below.
				IoConRegisterConfiguration[] ioconConfig = ((Map<Pin, IoConRegisterConfiguration>) parent).values().toArray(new IoConRegisterConfiguration[0]);
				Arrays.sort(ioconConfig, new NaturalOrderComparator(){

					@Override
					public int compare(Object o1, Object o2) {
						if(o1 instanceof IoConRegisterConfiguration && o2 instanceof IoConRegisterConfiguration)
						{
							// Register rows are compared by their names rather than by the objects
							// themselves.
							return super.compare(((IoConRegisterConfiguration)o1).getName(),((IoConRegisterConfiguration)o2).getName() );
							
						}
						// Objects that are not register configurations fall back to the base
						// comparator.
						return super.compare(o1,o2);
					}
					
				});
				return ioconConfig;
			}
			// Input that is not a map is handled like a parent element.
			return getChildren(parent);
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	class TableLabelProvider implements ITableLabelProvider {
		private static final long serialVersionUID = 5886650101454592138L;

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			switch (columnIndex) {
			case 0:
				if (element instanceof IoConRegisterConfiguration) {
					StringBuilder sb = new StringBuilder();
					IoConRegisterConfiguration regConf = (IoConRegisterConfiguration) element;
					sb.append(regConf.getName());
					// The suffix is appended to the register name, so a register named X is shown
					// as X_REG.
					sb.append("_REG");
					return sb.toString();
				} else if (element instanceof BitFieldConfiguration) {
					return ((BitFieldConfiguration) element).getBitField()
							.getName();
				}
				break;
			case 1:
				if (element instanceof IoConRegisterConfiguration) {
					StringBuilder sb = new StringBuilder();
					sb.append(" => ");
					Pin pin = ((IoConRegisterConfiguration) element).getPin();
					// With no chosen signal the text is " =>  (none)"; otherwise only the first
					// chosen signal's name is shown, followed by " is selected".
					if (pin.getChosenSignals().size() == 0) {
						sb.append(" (none)");
						return sb.toString();
					}
					sb.append(pin.getChosenSignals().get(0).getName());
					sb.append(" is selected");
					return sb.toString();
				} else if (element instanceof BitFieldConfiguration) {
					BitField bf = ((BitFieldConfiguration) element)
							.getBitField();
					int regValue = ((BitFieldConfiguration) element)
							.getParent().getValue();
					if (bf.getOptions().length > 0) {
						int optionIndex = bf
								.getOptionIndexGivenRegVal(regValue);
						// The option index is decoded from the parent register's value, so this
						// label always reflects the stored register rather than any cached choice.
						return bf.getOptions()[optionIndex].getName();
					} else {
						// A field without options shows its extracted value in lowercase hex; for
						// example, an extracted value of 10 becomes "0xa".
						return (new StringBuilder()).append("0x")
								.append(Integer.toHexString(bf.extractBitField(regValue))).toString();
					}
				}
				break;
			}
			// Null is returned for unknown columns or element types.
			return null;
		}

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
	}

	@Override
	public void update(Observable o, Object arg) {
		// A Type argument relabels only that one element; any other notification reloads the whole
		// map and refreshes the tree.
		if (arg instanceof Type) {
			treeViewer.update(arg, null);
		} else {
			treeViewer.setInput(getIoconMap());
			treeViewer.refresh();
		}
	}

	/**
	 * Unregisters from both models the constructor registered with. After this, mcuInUse is null,
	 * so a second call throws NullPointerException.
	 */
	public void dispose() {
		mcuInUse.deleteObserver(this);
		LPCSWM_InUseMcu.getTheInUsedDevice().deleteObserver(this);
		// Cleared last, after both observers are removed.
		mcuInUse = null;
	}
}
