/*
 * Editor dialog for a SendScriptCommand response, combining the shared attribute panel with a
 * single text field that holds the script file name taken from the response. validateControl
 * rejects only an empty name, and callers read the result through getScriptFileName and
 * getAttributes.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager.editors;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.responsemanager.PnlResponseCommandAttributes;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendScriptCommand;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to edit settings for a {@link SendScriptCommand} response.
 *
 */
public final class PnlSendScriptResponseEditor extends JPanel implements InterfaceDialogable {

	private static final long serialVersionUID = 1L;

	private PnlResponseCommandAttributes attributes;
	private JTextField scriptFileName;
	private final SendScriptCommand theResponse;

	/**
	 * Default Constructor.
	 *
	 * @param theResponse Response to edit.
	 */
	public PnlSendScriptResponseEditor(final SendScriptCommand theResponse) {
		super();
		// Assigned before initComponent, which reads the current file name from it.
		this.theResponse = theResponse;
		initComponent();
	}

	public PnlResponseCommandAttributes getAttributes() {
		return attributes;
	}

	@Override
	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Save";
	}

	public String getScriptFileName() {
		return scriptFileName.getText();
	}

	@Override
	public String getTitle() {
		return "Script Command Editor";
	}

	@Override
	public boolean validateControl() {
		// if the file is missing.
		if (scriptFileName.getText().isEmpty()) {
			// The error dialog gets a null parent, so it is not tied to this panel the way the
			// other editors' alerts are.
			DialogFacade.alertError(null, "The script file name is empty.\nPlease try again.", "Invalid File Name");

			return false;
		}
		// Only emptiness is checked: a name made of spaces, or one for a file that does not exist,
		// still passes.
		return true;
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		attributes = new PnlResponseCommandAttributes(theResponse, false, false);
		scriptFileName = new JTextField(theResponse.getScriptFileName());

		add(attributes, BorderLayout.CENTER);
		add(LayoutHelper.addTitledBorderTo("Selected Script", scriptFileName), BorderLayout.SOUTH);
	}
}
