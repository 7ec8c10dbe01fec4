package com.ralvelor.pinmux.ss.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog offering one push button per option; pressing a button stores its
 * text as the chosen option and closes the dialog.
 */
public class OptionsDialog extends TitleAreaDialog 
{
	/**
	 * Stays empty unless an option button is pressed, for example after Cancel.
	 */
	private String option = "";
	private final String title;
	private final String message;
	
	private final Button[] optionButtons;
	private final String[] options;

	public OptionsDialog(final Shell parentShell, final String title, final String message, final String[] options) 
	{
		super(parentShell);
		this.title = title;
	    this.message = message;		
		// One button per option; a null options array throws here.
		this.optionButtons = new Button[options.length];		
		this.options = options;
	}

	private final SelectionListener optionListener = new SelectionListener()
	{

		@Override
		public void widgetDefaultSelected(SelectionEvent e) 
		{
		}

		@Override
		public void widgetSelected(SelectionEvent e) 
		{			
			if (e.getSource() instanceof Button)
			{
				Button button = (Button)e.getSource();
				
				option  = button.getText();
				
				// The OK id makes the dialog close through okPressed and callers can tell
				// it apart from Cancel by the return code.
				buttonPressed(IDialogConstants.OK_ID);
			}
		}

	};

	@Override
	public void create()
	{
		super.create();
		// The title and message are set after super.create(), once the title area exists.
		setTitle(title);
		setMessage(message, IMessageProvider.INFORMATION);
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Control area = super.createDialogArea(parent);
		Composite container = new Composite((Composite) area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL));

		GridLayout layout = new GridLayout(1, false);

		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(layout);

		for(int x=0; x<options.length; x++)
		{
			optionButtons[x] = new Button(container, SWT.PUSH);
			optionButtons[x].setText(options[x]);
			optionButtons[x].addSelectionListener(optionListener);
		}
						
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Only a Cancel button is added; true makes it the default button.
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", true);
	}
	
	public String getOption() 
	{
		return option;
	}
	
	
}
