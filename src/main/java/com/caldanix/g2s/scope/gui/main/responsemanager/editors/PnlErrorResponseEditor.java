/*
 * Editor dialog for an application error response that lets the user pick the error from the
 * schema's error code list instead of typing it. The list is limited to the group named after the
 * command's prefix plus the APPLICATION group, and the response's current code is preselected.
 * validateControl always returns true.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager.editors;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.responsemanager.PnlResponseCommandAttributes;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ApplicationError;
import com.caldanix.gsa.common.gui.schemas.SchemaErrorCodesComboBox;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sErrorCode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.TextUtil;

/**
 * Editor for an <code>ApplicationError</code> type response.
 *
 */
public final class PnlErrorResponseEditor extends JPanel implements InterfaceDialogable {
	private static final long serialVersionUID = 1L;

	private PnlResponseCommandAttributes attributes;
	private SchemaErrorCodesComboBox selector;
	private final ApplicationError theResponse;

	/**
	 * Constructor.
	 *
	 * @param theResponse {@link ApplicationError} response to edit.
	 * @param schema Schema used in the error capture system.
	 */
	public PnlErrorResponseEditor(final ApplicationError theResponse, final G2SSchemaVersion schema) {
		super();
		this.theResponse = theResponse;
		// theResponse is assigned first, since initComponent reads its command name and error
		// code.
		initComponent(schema);
	}

	public PnlResponseCommandAttributes getAttributes() {
		return attributes;
	}

	/**
	 * Assumes the combo box holds a selected G2sErrorCode; the code and the text both come from
	 * that one entry, so they stay consistent.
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
		return "Application Error Response Editor";
	}

	@Override
	public boolean validateControl() {
		return true;
	}

	private void initComponent(final G2SSchemaVersion s) {
		setLayout(new BorderLayout());
		attributes = new PnlResponseCommandAttributes(theResponse, false, false);

		final Collection<String> groupNames = new ArrayList<String>();
		// The command name is split on dots and its first segment is upper-cased, so a command
		// named "cabinet.getStatus" yields the groups CABINET and APPLICATION.
		final String[] c = TextUtil.split(theResponse.getCommandName(), '.');
		groupNames.add(c[0].toUpperCase());
		groupNames.add("APPLICATION");

		selector = new SchemaErrorCodesComboBox(s.getSchemaErrorCodeFile(), groupNames);
		selector.selectItem(theResponse.getErrorCode());

		add(attributes, BorderLayout.CENTER);
		add(LayoutHelper.addTitledBorderTo("Selected Error", selector), BorderLayout.SOUTH);
	}
}
