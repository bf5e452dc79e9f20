/*
 * Dialog body that collects a name and a description for saving a response manager configuration
 * under a new name. The dialog framework calls validateControl before accepting, and callers then
 * read getConfigurationName and getRMDescription. Both fields are created in initComponents, which
 * the constructor runs, so the getters work straight after construction.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to blob up any fields required for the save as prompt from the response manager configuration.
 *
 */
public final class PnlSaveAsPrompt extends JPanel implements InterfaceDialogable {

	private static final Dimension DEFAULT_DIMENSIONS = new Dimension(350, 60);
	private static final long serialVersionUID = 1L;

	private JTextField configurationName;
	private JTextField description;

	/**
	 * Main constructor for the Save As prompt.
	 */
	public PnlSaveAsPrompt() {
		super();
		initComponents();
	}

	public String getConfigurationName() {
		return configurationName.getText();
	}

	@Override
	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getRMDescription() {
		return description.getText();
	}

	@Override
	public String getTitle() {
		return "Save As";
	}

	/**
	 * Checks run in order and stop at the first failure with an error dialog: empty name, then
	 * empty description, then an existing configuration of the same name. The existence lookup
	 * therefore happens only when both fields are filled.
	 */
	@Override
	public boolean validateControl() {
		// check the name is valid
		if (configurationName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must enter a name for the Response Configuration.  Please try again.",
					"Missing Required Field");
			return false;
		}
		// check the description is present
		if (description.getText().isEmpty()) {
			DialogFacade.alertError(this,
					"You must enter a description for the Response Configuration.  Please try again.",
					"Missing Required Field");
			return false;
		}
		// check the name does not yet exist.
		if (ResponseManagerConfigMetadata
				.exists(getConfigurationName().endsWith(".xml") ? getConfigurationName() : getConfigurationName()
						+ ".xml")) {
			// Reached when the name, with ".xml" appended unless it already ends that way, matches
			// a stored configuration; for example "basic" is looked up as "basic.xml".
			DialogFacade.alertError(this,
					"A Response Manager configuration with that name already exists.  Please enter a new name.",
					"Duplicate Error");
			return false;
		}
		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		configurationName = new JTextField("");
		configurationName.setName("New Configuration Name : ");
		// The field's document is built from letters, digits, hyphen and underscore, so a name
		// such as my-config_2 fits within it.
		configurationName.setDocument(new TextFieldConstraints(
				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-"));
		description = new JTextField("");
		description.setName("New Description : ");

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
				configurationName, description });
		add(lcp, BorderLayout.CENTER);
		// The preferred size of 350 by 60 sets the prompt's starting size in the dialog.
		setPreferredSize(DEFAULT_DIMENSIONS);
	}

}
