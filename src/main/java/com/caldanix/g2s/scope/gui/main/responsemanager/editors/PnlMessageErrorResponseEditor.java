/*
 * Editor dialog for a message error response, where the error is picked from the MESSAGE group of
 * the schema's error code list and the response's stored code is preselected. The shared attribute
 * panel is built and then given a control state from the response's command name. Validation
 * always passes, and callers read the chosen entry through getErrorCode and getErrorText.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager.editors;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.responsemanager.PnlResponseCommandAttributes;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.MessageError;
import com.caldanix.gsa.common.gui.schemas.SchemaErrorCodesComboBox;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sErrorCode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel for editing a <code>MessageError</code> response.
 *
 */
public class PnlMessageErrorResponseEditor extends JPanel implements InterfaceDialogable {
	private static final long serialVersionUID = 1L;

	private PnlResponseCommandAttributes attributes;
	private SchemaErrorCodesComboBox selector;
	private final MessageError theResponse;

	/**
	 * Default Constructor.
	 *
	 * @param theResponse Response to edit.
	 * @param schema Schema to extract the error codes from.
	 */
	public PnlMessageErrorResponseEditor(final MessageError theResponse, final G2SSchemaVersion schema) {
		super();
		this.theResponse = theResponse;
		initComponent(schema);
	}

	public PnlResponseCommandAttributes getAttributes() {
		return attributes;
	}

	/**
	 * Relies on a selected G2sErrorCode in the combo box; both getters read from the same entry.
	 */
	public String getErrorCode() {
		return ((G2sErrorCode) selector.getSelectedItem()).getErrorCode();
	}

	public String getErrorText() {
		return ((G2sErrorCode) selector.getSelectedItem()).getErrorText();
	}

	@Override
	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Save";
	}

	@Override
	public String getTitle() {
		return "Message Error Response Editor";
	}

	@Override
	public boolean validateControl() {
		return true;
	}

	private void initComponent(final G2SSchemaVersion s) {
		setLayout(new BorderLayout());
		attributes = new PnlResponseCommandAttributes(theResponse, false, false);
		// Unlike the application error editor, this one calls setAllControlState with true and the
		// command name right after building the attributes panel.
		attributes.setAllControlState(true, theResponse.getCommandName());

		final Collection<String> groupNames = new ArrayList<String>();
		// Only the MESSAGE group is offered, with no group derived from the command name.
		groupNames.add("MESSAGE");

		selector = new SchemaErrorCodesComboBox(s.getSchemaErrorCodeFile(), groupNames);
		selector.selectItem(theResponse.getErrorCode());

		add(attributes, BorderLayout.CENTER);
		add(LayoutHelper.addTitledBorderTo("Selected Error", selector), BorderLayout.SOUTH);
	}
}
