package com.caldanix.g2s.scope.gui.main.wizard.common.pages;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardStyle;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.wizard.InterfaceSummaryText;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * The Class ScriptDetailsPage.
 */
public class ScriptDetailsPage extends AbstractWizardPage implements InterfaceSummaryText, PageListener {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The editor. */
	private PnlScriptDetails editor;

	/** The is edit. */
	private boolean isEdit;
	
	/** The script file name. */
	private String scriptFileName;
	
	/** The script meta data. */
	private ScriptConfigMetadata scriptMetaData;

	/**
	 * Instantiates a new script details page.
	 *
	 * @param title the title
	 * @param description the description
	 */
	public ScriptDetailsPage(final String title, final String description) {
		super(title, description);
		addPageListener(this);
	}

	/**
	 * Instantiates a new script details page.
	 *
	 * @param title the title
	 * @param description the description
	 * @param scriptConfigData the script config data
	 * @param isEdit the is edit
	 * @param scriptFileName the script file name
	 */
	public ScriptDetailsPage(final String title, final String description, final ScriptConfigMetadata scriptConfigData, final boolean isEdit, final String scriptFileName) {
		this(title, description);
		this.isEdit = isEdit;
		this.scriptFileName = scriptFileName;
		if (scriptConfigData != null)
			this.scriptMetaData = scriptConfigData;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.jidesoft.wizard.AbstractWizardPage#createWizardContent()
	 */
	public JComponent createWizardContent() {
		// The editor exists only after the wizard builds this page's content; getEditor and
		// getSummaryText return null or throw before that.
		editor = new PnlScriptDetails(scriptMetaData, scriptFileName);
		return editor;
	}

	/**
	 * Gets the editor.
	 *
	 * @return the editor
	 */
	public PnlScriptDetails getEditor() {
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
	public String getSummaryText() {
		return editor.displayString();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.jidesoft.dialog.PageListener#pageEventFired(com.jidesoft.dialog.PageEvent)
	 */
	public void pageEventFired(final PageEvent e) {
		switch (e.getID()) {
		case 3200:
			if (e.getSource() instanceof JButton) {
				// Only a NEXT press with an empty file name (which getFileName turns into just
				// ".xml") blocks the page; any other button, or a valid name, allows closing.
				if (((JButton) e.getSource()).getName().equals("NEXT") && editor.getFileName().trim().equalsIgnoreCase(".xml")) {
					DialogFacade.showInformational(this, "Macro File Name is required.\nPlease enter the file name to store your script", "Required Field Missing");
					// The break skips the setAllowClosing(true) below, so the page stays open
					// until a name is present.
					setAllowClosing(false);
					break;
				}
			}
			setAllowClosing(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Setup wizard buttons.
	 */
	@Override
	public void setupWizardButtons() {
		fireButtonEvent(3301, "BACK");
		fireButtonEvent(3301, "NEXT");
		fireButtonEvent(3300, "FINISH");
		// In edit mode FINISH is fired again with 3301, after the 3300 event above, so the later
		// state applies when editing.
		if (isEdit)
			fireButtonEvent(3301, "FINISH");
	}
}
