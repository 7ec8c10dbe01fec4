package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A generic code viewer class which adds the ability to switch between
 * different libraries.
 *
 */
public class CodeViewer implements Observer {
	/**
	 * The in-use MCU model element.
	 */
	protected LPCSWM_InUseMcu mcu;

	/**
	 * The text field used to view the text.
	 */
	private Text text;

	/**
	 * The combo box used to switch between different libraries.
	 */
	private Combo combo;

	/**
	 * The libraries to which this code might be compiled
	 */
	private String[] libraries;

	/**
	 * Constructor.
	 *
	 * @param mcu
	 *            The in-use MCU model element.
	 */
	public CodeViewer(LPCSWM_InUseMcu mcu) {
		// Any change to the in-use MCU calls update, which re-syncs the combo and the content.
		this.mcu = mcu;
		mcu.addObserver(this);
	}

	/**
	 * Creates the control.
	 *
	 * @param parent
	 *            The parent composite.
	 * @return The viewer composite.
	 */
	public Composite create(Composite parent) {
		// create a composite to contain a combo box and the code viewer itself
		Composite composite = new Composite(parent, SWT.NONE);
		// One column: the library switcher row sits above the text area.
		GridLayout layout = new GridLayout(1, false);
		composite.setLayout(layout);

		// construct the list of libraries
		addLibrarySwitcher(composite);

		// build the text window
		text = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL
				| SWT.V_SCROLL);
		text.setFont(UserSingleton.getInstance().getCodeFont());
		// add it to the window
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		return composite;
	}

	/**
	 * Adds the combo box used to switch between different libraries.
	 *
	 * @param composite
	 *            the parent composite that will contain the combo box.
	 */
	protected void addLibrarySwitcher(Composite composite) {
		// query the PART to learn what libraries should be active
		Part part = AppSingleton.getInstance().getDeviceStore()
				.getPartByName(mcu.getMCU().getName());
		libraries = part.getFamily().getCodeGenLibraries().toArray(new String[0]);
		// create the element that will contain the library switcher
		Composite librarySwitch = new Composite(composite, SWT.NONE);
		librarySwitch.setLayout(new RowLayout());
		// make the label
		Label label = new Label(librarySwitch, SWT.NONE);
		label.setText("Choose code library to compile against:");
		// make the list of libraries
		combo = new Combo(librarySwitch, SWT.READ_ONLY);
		combo.setItems(libraries);
		updateLibraryCombo();
		combo.addSelectionListener(new SelectionListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.widget;
				String selected = combo.getText();
				DeviceConfiguration config = UserSingleton.getInstance()
						.getDeviceConfig();
				// The choice is stored in the shared device configuration before the content is
				// regenerated, so updateContent sees the new library.
				config.setLibraryName(selected);
				updateContent();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Update the library combo box based on the current selected library
	 */
	private void updateLibraryCombo() {
		DeviceConfiguration config = UserSingleton.getInstance()
				.getDeviceConfig();
		String libName = config.getLibraryName();
		// The combo is reselected only when the stored name differs from the shown text. A null
		// name, or a name not in libraries, leaves the selection unchanged.
		if(libName != null && !libName.equals(combo.getText())) {
			// and update the combo to SHOW that name
			for(int i = 0; i < libraries.length; i++) {
				if(libraries[i].equals(libName)) {
					combo.select(i);
					break;
				}
			}
		}
	}

	/**
	 * Updates the content; does nothing here, subclasses override it.
	 */
	protected void updateContent() {
	}

	/**
	 * Sets the text content of the viewer.
	 *
	 * @param content
	 *            The content to set.
	 */
	protected void setContent(String content) {
		text.setText(content);
		// Repaints right away instead of waiting for the next paint event.
		text.update();
	}

	@Override
	public void update(Observable o, Object arg) {
		updateLibraryCombo();
		updateContent();
	}

	/**
	 * Returns the content of the text view.
	 *
	 * @return The text contents.
	 */
	public String getContent() {
		return text.getText();
	}

	/**
	 * Disposes of a code viewer.
	 */
	public void dispose() {
		// After this, mcu is null, so a second call throws NullPointerException.
		mcu.deleteObserver(this);
		mcu = null;
	}
}
