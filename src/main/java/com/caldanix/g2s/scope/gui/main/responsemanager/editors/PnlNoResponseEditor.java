/*
 * Editor dialog for a NoResponse response, which has no settings of its own here, so the only
 * content is the shared command-attribute panel filling the centre. validateControl always returns
 * true, and callers read any edits through getAttributes.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager.editors;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.responsemanager.PnlResponseCommandAttributes;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.NoResponse;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel to edit the attributes relating to a <code>NoResponse</code> response.
 *
 */
public class PnlNoResponseEditor extends JPanel implements InterfaceDialogable {
	private static final long serialVersionUID = 1L;

	private PnlResponseCommandAttributes attributes;
	private final NoResponse theResponse;

	/**
	 * Default Constructor.
	 *
	 * @param theResponse Response to edit.
	 */
	public PnlNoResponseEditor(final NoResponse theResponse) {
		super();
		// Assigned before initComponent, which passes the response to the attribute panel.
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

	@Override
	public String getTitle() {
		return "No Response Editor";
	}

	@Override
	public boolean validateControl() {
		// With no fields beyond the attributes, there is nothing to check.
		return true;
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		attributes = new PnlResponseCommandAttributes(theResponse, false, false);
		add(attributes, BorderLayout.CENTER);
	}

}
