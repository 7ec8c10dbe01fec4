/*
 * Builds the bottom-docked tab folder where one chip is configured: a Workspace tab, pin and
 * function lists, an IO config editor and generated-code viewers. create must run before anything
 * else. Each tab method called by create builds a FillLayout composite, keeps its viewer in a
 * field and adds its own Selection listener to the whole folder. When its item becomes active,
 * that listener refreshes the viewer where there is one, replaces the shared HelpData text and
 * logs a view path. Whether the part family has an IOCON register set decides which IO config list
 * is built and whether swm.c appears, and an input mux configuration decides whether inmux.c
 * appears. dispose releases only the viewers that were actually built.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.help.HelpData;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SwmTabs {
	/**
	 * Passed to the inmux and iocon code viewers; dispose sets it to null.
	 */
	private LPCSWM_InUseMcu mcu;
	private CTabFolder tabFolder;
	/**
	 * The viewer fields stay null until create builds them, and some remain null for good
	 * depending on the part family and the input mux configuration, which is why dispose checks
	 * most of them.
	 */
	private FunctionList funcList;
	private PinListTable pinTable;
	private IoConfigCodeViewer ioconCodeViewer;
	private SwmCodeViewer swmCodeViewer;
	private IoConfigList ioConfigList;
	private CleanIoConfigList ioConfigListNew;
	private InmuxCodeViewer inmuxCodeViewer;
	/**
	 * Fetched once in the constructor and shared by every tab listener, so the help text shown is
	 * always that of the tab selected last.
	 */
	private final HelpData helpData;

	/**
	 * The toolbar section on its own; the help strings below and those built inside the listeners
	 * repeat this markup inline instead of referencing it, so editing it changes none of them.
	 */
	protected static final String TOOLBAR_HELP = "<big><b>Toolbar</b></big><br/><ul>"
			+ "<li><b>New</b> - choose a different chip to configure.<br/>"
			+ "<li><b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
			+ "<li><b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
			+ "<li><b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
			+ "\t<br/>" + "<li><b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
			+ "<li><b>Help</b> - display this help window.<br/>" + "</ul>";
	/**
	 * Shown when create finishes and again each time the Workspace tab is selected.
	 */
	protected static final String PACKAGE_HELP = "<big><b>Workspace</b></big><br/>Use this view to configure the chip. The tool generates source code for this configuration which can be downloaded for use in your projects.<br/>"
			+ "<br/>"
			+ "<ol>"
			+ "<li> <b>Select a focal peripheral from the drop down box in the center</b><ul>"
			+ "<li> The focal peripheral will be highlighted and shown in the center of the package."
			+ "<li>  If it can be connected to other peripherals these will be shown around the edge.</ul>"
			+ "<li><b> Choose one end of a connection</b><br/><ul>"
			+ "<li> Green buttons indicate connectable elements - clicking on one will highlight it.<br/>"
			+ "<li> The pins and signal buttons will update their color to show if they can be connected to the highlighted item.<br/>"
			+ "<li> To un-highlight the element click on it again.<br/></ul>"
			+ "<li><b>Choose the other end of the connection</b><br/><ul>"
			+ "<li>Click on a second green button. " +
			"    <br/>"
			+ "<li> The label next to the focal peripheral's signal will be updated to show you the link.</ol></ul><br/>"
			+ "<b>Tip:</b> Restore the default assignment to a pin by clicking the 'x' next to an assigned signal.<br/><br/>"
			+ "<big><b>Toolbar</b></big><br/><ul>"
			+ "<li><b>New</b> - choose a different chip to configure.<br/>"
			+ "<li><b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
			+ "<li><b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
			+ "<li><b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
			+ "\t<br/>" + "<li><b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
			+ "<li><b>Help</b> - display this help window.<br/>" + "</ul>";
	/**
	 * The swm.c listener builds a string with this same content inline, so changing this constant
	 * does not change what that tab shows.
	 */
	protected static final String SWITCH_MATRIX_CODE = "<big><b>Switch Matrix code</b></big><br/>This view contains the code generated to configure the switch matrix on your part."
			+ "<br/><br/>If there are more than one libraries supported for this part you can pick the library to use in the drop down box at the top."
			+ "<br/><br/><b>Note:</b> this code is included in the zip bundle that you can get via the download button." + "<br/><br/>"
			+ "<br/><br/><big><b>Toolbar</b></big><br/><ul>" + "<li><b>New</b> - choose a different chip to configure.<br/>"
			+ "<li><b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
			+ "<li><b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
			+ "<li><b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
			+ "\t<br/>" + "<li><b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
			+ "<li><b>Help</b> - display this help window.<br/>" + "</ul>";

	/**
	 * Only stores the part and looks up the shared help data; no widget exists until create is
	 * called.
	 */
	public SwmTabs(final LPCSWM_InUseMcu mcu) {
		this.mcu = mcu;
		helpData = UserSingleton.getInstance().getHelpData();
	}

	/**
	 * Tabs are added in call order, so for a family without IOCON registers the order is
	 * Workspace, Pin List, Function List, swm.c, IO Config, iocon.c, then inmux.c if present (six
	 * or seven tabs); with IOCON registers swm.c is skipped, leaving five or six.
	 */
	public Composite create(Composite parent) {
		tabFolder = new CTabFolder(parent, SWT.BOTTOM);

		packageTab(tabFolder);
		pinListTab(tabFolder);
		functionListTab(tabFolder);
		swmCodeTab(tabFolder);
		Part part = UserSingleton.getInstance().getDeviceConfig().getPart();
		// The family's IOCON register set picks the layout. When it is null, the IoConfigList tab
		// is used and swmCodeTab adds an swm.c tab. When it is non-null, CleanIoConfigList is used
		// and no swm.c tab is added.
		if (part.getFamily().getIoconRegisters() == null) {
			ioconfig(tabFolder);
		} else {
			ioconfigNewer(tabFolder);
		}
		// The iocon.c tab is added for every family, after whichever IO Config variant was chosen.
		ioConCodeTab(tabFolder);
		inmuxCodeTab(tabFolder);

		// Workspace is always index 0. Selecting it in code sends no Selection event, so its
		// listener never runs here, and the two lines below set its help text and log its view
		// path by hand.
		tabFolder.setSelection(0);
		AnalyticsLog.getDefault().log("/view/tabs/package");
		helpData.setHelpText(PACKAGE_HELP);
		return tabFolder;
	}

	/**
	 * Adds the inmux.c tab only when an input mux configuration exists. Otherwise no tab is added
	 * and inmuxCodeViewer stays null.
	 */
	private void inmuxCodeTab(CTabFolder tabFolder) {
		InputMuxConfiguration inmux = UserSingleton.getInstance().getInmuxConfiguration();
		if (inmux == null) {
			return;
		}
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText("inmux.c");

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		inmuxCodeViewer = new InmuxCodeViewer(mcu);
		inmuxCodeViewer.create(composite);
		tabItem.setControl(composite);
		// Every tab listener receives every selection in the folder, and the identity check on
		// event.item keeps all but the matching one from acting.
		tabFolder.addListener(SWT.Selection, new Listener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void handleEvent(Event event) {
				// the new item is becoming active
				if (tabItem == event.item) {
					// The viewer is refreshed each time this tab becomes active, with null passed
					// for both arguments.
					inmuxCodeViewer.update(null, null);
					helpData.setHelpText("<big><b>INMUX code</b></big><br/>This view contains the code generated to configure the Input Muxing configuration on your part."
							+ "<br/><br/>If there are more than one libraries supported for this part you can choose the"
							+ "library in the drop down box at the top."
							+ "<br/><br/><b>Note:</b> - this code is included in the zip bundle that you can get via the download button."
							+ "<br/><br/><br/><br/>" + "<br/><br/><big><b>Toolbar</b></big><br/><ul>"
							+ "<li><b>New</b> - choose a different chip to configure.<br/>"
							+ "<li><b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
							+ "<li><b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
							+ "<li><b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
							+ "\t<br/>"
							+ "<li><b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
							+ "<li><b>Help</b> - display this help window.<br/>" + "</ul>");
					// Each tab logs a distinct path except the two IO Config variants, which share
					// one.
					AnalyticsLog.getDefault().log("/view/tabs/inmuxCode");
				}
			}
		});
	}

	/**
	 * Used when the part family has no IOCON register set; the only difference from ioconfigNewer
	 * is the list class.
	 */
	private void ioconfig(final CTabFolder tabFolder) {
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText("IO Config");

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		// Built from the IOCON in-use device singleton rather than from the mcu field.
		ioConfigList = new IoConfigList(LPCIOCON_InUsedMCU.getTheInUsedDevice());
		ioConfigList.create(composite);
		tabItem.setControl(composite);
		tabFolder.addListener(SWT.Selection, new Listener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void handleEvent(Event event) {
				// the new item is becoming active
				if (tabItem == event.item) {
					// The list is refreshed on every activation of this tab before the help text
					// changes.
					ioConfigList.update(null, null);
					helpData.setHelpText("<big><b>IOCON Configuration</b></big><br/>Use this view to configure the electrical properties of the pins."
							+ "<br/><br/>The tool generates the <code>iocon.c</code> file containing the corresponding configration code."
							+ "<br/><br/><b>Note:</b> - this code is included in the zip bundle that you can get via the download button."
							+ "<br/><br/><br/><br/>" + "<br/><br/><big><b>Toolbar</b></big><br/><ul>"
							+ "<li><b>New</b> - choose a different chip to configure.<br/>"
							+ "<li><b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
							+ "<li><b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
							+ "<li><b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
							+ "\t<br/>" + "<li><b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
							+ "<li><b>Help</b> - display this help window.<br/>" + "</ul>");
					AnalyticsLog.getDefault().log("/view/tabs/iocon");
				}
			}
		});
	}

	/**
	 * Used when the family has an IOCON register set; the tab text, help text and logged path are
	 * the same as in ioconfig, so the two tabs look alike to the user.
	 */
	private void ioconfigNewer(final CTabFolder tabFolder) {
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText("IO Config");

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		// Reads the same IOCON in-use device singleton as ioconfig.
		ioConfigListNew = new CleanIoConfigList(LPCIOCON_InUsedMCU.getTheInUsedDevice());
		ioConfigListNew.create(composite);
		tabItem.setControl(composite);
		tabFolder.addListener(SWT.Selection, new Listener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void handleEvent(Event event) {
				// the new item is becoming active
				if (tabItem == event.item) {
					ioConfigListNew.update(null, null);
					helpData.setHelpText("<big><b>IOCON Configuration</b></big><br/>Use this view to configure the electrical properties of the pins."
							+ "<br/><br/>The tool generates the <code>iocon.c</code> file containing the corresponding configration code."
							+ "<br/><br/><b>Note:</b> - this code is included in the zip bundle that you can get via the download button."
							+ "<br/><br/><br/><br/>" + "<br/><br/><big><b>Toolbar</b></big><br/><ul>"
							+ "<li><b>New</b> - choose a different chip to configure.<br/>"
							+ "<li><b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
							+ "<li><b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
							+ "<li><b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
							+ "\t<br/>" + "<li><b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
							+ "<li><b>Help</b> - display this help window.<br/>" + "</ul>");
					AnalyticsLog.getDefault().log("/view/tabs/iocon");
				}
			}
		});
	}

	/**
	 * Whatever getPackageController returns is discarded, and no field keeps this tab's content,
	 * so dispose does nothing for the Workspace tab.
	 */
	private void packageTab(CTabFolder tabFolder) {
		final CTabItem packageItem = new CTabItem(tabFolder, SWT.NONE);
		packageItem.setText("Workspace");
		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());

		final PackageFactory factory = new PackageFactory();
		factory.getPackageController(composite);

		packageItem.setControl(composite);
		// Unlike the code tabs, this listener refreshes nothing; it only restores PACKAGE_HELP and
		// logs.
		tabFolder.addListener(SWT.Selection, new Listener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void handleEvent(Event event) {
				// the new item is becoming active
				if (packageItem == event.item) {
					helpData.setHelpText(PACKAGE_HELP);
					AnalyticsLog.getDefault().log("/view/tabs/package");
				}
			}
		});
	}

	/**
	 * The pin table is stored in pinTable by addPinList, yet this tab's listener never refreshes
	 * it; it only swaps help text and logs.
	 */
	private void pinListTab(CTabFolder tabFolder) {
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText("Pin List");

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		addPinList(composite);
		tabItem.setControl(composite);
		tabFolder.addListener(SWT.Selection, new Listener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void handleEvent(Event event) {
				// the new item is becoming active
				if (tabItem == event.item) {
					// The toolbar entries here are plain lines with no list markup, unlike the
					// Workspace and code-tab help.
					helpData.setHelpText("<big><b>Pin List</b></big><br/>Use this view to see what functions are on each pin."
							+ "<br/><br/>" + "<br/><br/><big><b>Toolbar</b></big><br/>"
							+ "<b>New</b> - choose a different chip to configure.<br/>"
							+ "<b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
							+ "<b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
							+ "<b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
							+ "\t<br/>"
							+ "<b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
							+ "<b>Help</b> - display this help window.<br/>");
					AnalyticsLog.getDefault().log("/view/tabs/pinList");
				}
			}
		});
	}

	/**
	 * Same pattern as pinListTab: the function list goes into funcList, and selection only updates
	 * help and logs.
	 */
	private void functionListTab(CTabFolder tabFolder) {
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText("Function List");

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		addFunList(composite);
		tabItem.setControl(composite);
		tabFolder.addListener(SWT.Selection, new Listener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void handleEvent(Event event) {
				// the new item is becoming active
				if (tabItem == event.item) {
					helpData.setHelpText("<big><b>Function List</b></big><br/>Use this view to see what functions are on each pin."
							+ "<br/><br/>" + "<br/><br/><big><b>Toolbar</b></big><br/>"
							+ "<b>New</b> - choose a different chip to configure.<br/>"
							+ "<b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
							+ "<b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
							+ "<b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
							+ "\t<br/>"
							+ "<b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
							+ "<b>Help</b> - display this help window.<br/>");
					AnalyticsLog.getDefault().log("/view/tabs/functionList");
				}
			}
		});
	}

	/**
	 * The guard matches the one in addSwmCode, so this tab and its listener exist only when
	 * swmCodeViewer has been built, which the update call in the listener depends on.
	 */
	private void swmCodeTab(CTabFolder tabFolder) {
		Part part = UserSingleton.getInstance().getDeviceConfig().getPart();
		if (part.getFamily().getIoconRegisters() != null)
			return;

		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText("swm.c");

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		addSwmCode(composite);
		tabItem.setControl(composite);
		tabFolder.addListener(SWT.Selection, new Listener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void handleEvent(Event event) {
				// the new item is becoming active
				if (tabItem == event.item) {
					// Refreshes the switch matrix code on each activation, with both arguments
					// null.
					swmCodeViewer.update(null, null);
					helpData.setHelpText("<big><b>Switch Matrix code</b></big><br/>This view contains the code generated to configure the switch matrix on your part."
							+ "<br/><br/>If there are more than one libraries supported for this part you can pick the library to use in the drop down box at the top."
							+ "<br/><br/><b>Note:</b> this code is included in the zip bundle that you can get via the download button."
							+ "<br/><br/>" + "<br/><br/><big><b>Toolbar</b></big><br/><ul>"
							+ "<li><b>New</b> - choose a different chip to configure.<br/>"
							+ "<li><b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
							+ "<li><b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
							+ "<li><b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
							+ "\t<br/>" + "<li><b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
							+ "<li><b>Help</b> - display this help window.<br/>" + "</ul>");
					AnalyticsLog.getDefault().log("/view/tabs/swithMatrixCode");
				}
			}
		});
	}

	/**
	 * Added for every family; this viewer is the only one given both the mcu field and the IOCON
	 * in-use device.
	 */
	private void ioConCodeTab(CTabFolder tabFolder) {
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText("iocon.c");

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		ioconCodeViewer = new IoConfigCodeViewer(mcu, LPCIOCON_InUsedMCU.getTheInUsedDevice());
		ioconCodeViewer.create(composite);
		tabItem.setControl(composite);
		tabFolder.addListener(SWT.Selection, new Listener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void handleEvent(Event event) {
				// the new item is becoming active
				if (tabItem == event.item) {
					// Refreshes the IOCON code on each activation, with both arguments null.
					ioconCodeViewer.update(null, null);
					helpData.setHelpText("<big><b>IOCON code</b></big><br/>This view contains the code generated to configure the IO Configuration on your part."
							+ "<br/><br/>If there are more than one libraries supported for this part you can choose the"
							+ "library in the drop down box at the top."
							+ "<br/><br/><b>Note:</b> this code is included in the zip bundle that you can get via the download button."
							+ "<br/><br/><br/><br/>" + "<br/><br/><big><b>Toolbar</b></big><br/>"
							+ "<b>New</b> - choose a different chip to configure.<br/>"
							+ "<b>Load</b> - upload a previously downloaded <code>.nxp</code> configuration file.<br/>"
							+ "<b>Save</b> - downloads a <code>.nxp</code> file describing this configuration.<br/>"
							+ "<b>Download</b> - downloads a zip containing the generated code to configure the chip as well as the <code>.nxp</code> configuration file."
							+ "\t<br/>"
							+ "<b>Feedback</b> - provide us with feedback on this tool e.g. bug reports.<br/>"
							+ "<b>Help</b> - display this help window.<br/>");
					AnalyticsLog.getDefault().log("/view/tabs/ioconCodeTab");
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private FileCodeViewer fileCodeTab(CTabFolder tabFolder, String filename) {
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(filename);

		final Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new FillLayout());
		FileCodeViewer viewer = new FileCodeViewer(mcu, "/data/" + filename);
		viewer.create(composite);
		tabItem.setControl(composite);
		return viewer;
	}

	/**
	 * Takes the device from the switch matrix in-use singleton, not from the mcu field passed to
	 * the constructor.
	 */
	private void addPinList(Composite composite) {
		pinTable = new PinListTable(LPCSWM_InUseMcu.getTheInUsedDevice());
		pinTable.create(composite);
	}

	/**
	 * Same source as addPinList; the result is kept in funcList for dispose.
	 */
	private void addFunList(Composite composite) {
		funcList = new FunctionList(LPCSWM_InUseMcu.getTheInUsedDevice());
		funcList.create(composite);
	}

	/**
	 * Repeats the family check from swmCodeTab. When the family has IOCON registers the method
	 * returns without building a viewer, and swmCodeViewer stays null.
	 */
	private void addSwmCode(Composite composite) {
		Part part = UserSingleton.getInstance().getDeviceConfig().getPart();
		if (part.getFamily().getIoconRegisters() != null)
			return;

		swmCodeViewer = new SwmCodeViewer(LPCSWM_InUseMcu.getTheInUsedDevice());
		swmCodeViewer.create(composite);
	}

	/**
	 * Intentionally empty: no control in the folder is given focus here.
	 */
	public void setFocus() {
	}

	/**
	 * pinTable and funcList are used without null checks, so dispose must only follow a completed
	 * create, or it throws NullPointerException. Only the viewers are disposed here; the tab
	 * folder and its composites are not.
	 */
	public void dispose() {
		mcu = null;
		pinTable.dispose();
		funcList.dispose();
		// Null when the family has an IOCON register set, since no swm.c tab was made.
		if (swmCodeViewer != null) {
			swmCodeViewer.dispose();
		}
		if (ioconCodeViewer != null) {
			ioconCodeViewer.dispose();
		}
		// Null when the family has an IOCON register set, because ioconfigNewer was used instead.
		if (ioConfigList != null) {
			ioConfigList.dispose();
		}
		// Null when the family has no IOCON register set.
		if (ioConfigListNew != null) {
			ioConfigListNew.dispose();
		}
		// Null when there is no input mux configuration.
		if (inmuxCodeViewer != null) {
			inmuxCodeViewer.dispose();
		}
	}
}
