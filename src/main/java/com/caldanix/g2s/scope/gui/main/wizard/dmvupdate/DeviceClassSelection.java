package com.caldanix.g2s.scope.gui.main.wizard.dmvupdate;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardStyle;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.g2s.smarthost.v1.scriptrunner.dmvupdate.DmvUpdateScriptConfig;

import javax.swing.JComponent;

/**
 *
 * The Class DeviceClassSelection.
 */
public final class DeviceClassSelection extends AbstractWizardPage implements InterfaceSummaryText, PageListener {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The DMV update configuration of this macro. */
	private DmvUpdateScriptConfig config;

	/** The editor responsible for creating the Device Class and checkbox tree. */
	private PnlClassDeviceSelection editor;

	/**  Flag used to identify if the macro is being edited or not. */
	private boolean isEdit;

	/**
	 * Instantiates a new Device Class Selection.
	 *
	 * @param title
	 *            the title
	 * @param description
	 *            the description
	 */
	public DeviceClassSelection(final String title, final String description) {
		super(title, description);
		addPageListener(this);
	}

	/**
	 * Instantiates a new Device Class Selection.
	 *
	 * @param title
	 *            the title
	 * @param description
	 *            the description
	 * @param config
	 *            the DMV update configuration of the macro
	 * @param isEdit
	 *            the is edit
	 */
	public DeviceClassSelection(final String title, final String description, final DmvUpdateScriptConfig config, final boolean isEdit) {
		this(title, description);
		this.config = config;
		this.isEdit = isEdit;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.jidesoft.wizard.AbstractWizardPage#createWizardContent()
	 */
	@Override
	public JComponent createWizardContent() {
		// The editor is created lazily with the config, which may be null for a new macro so that
		// no class starts checked.
		editor = new PnlClassDeviceSelection(config);
		return editor;
	}

	/**
	 * Gets the editor.
	 *
	 * @return the editor
	 */
	public PnlClassDeviceSelection getEditor() {
		return editor;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.jidesoft.wizard.AbstractWizardPage#getLeftPaneItems()
	 */
	@Override
	public int getLeftPaneItems() {
		return WizardStyle.getStyle() == 2 ? 4 : super.getLeftPaneItems();
	}

	/**
	 * Gets the summary text.
	 *
	 * @return the summary text
	 */
	@Override
	@SuppressWarnings("synthetic-access")
	public String getSummaryText() {
		return editor.displayString();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.jidesoft.dialog.PageListener#pageEventFired(com.jidesoft.dialog.PageEvent)
	 */
	@SuppressWarnings("synthetic-access")
	@Override
	public void pageEventFired(final PageEvent e) {
		/* Not used */
	}

	/**
	 * Setup wizard buttons.
	 */
	@Override
	public void setupWizardButtons() {
		fireButtonEvent(3301, "BACK");
		fireButtonEvent(3301, "NEXT");
		// FINISH is fired with 3301 here whether or not the macro is edited, so the isEdit check
		// below repeats the same event.
		fireButtonEvent(3301, "FINISH");

		if (isEdit)
			fireButtonEvent(3301, "FINISH");
	}
}
