/*
 * Editor dialog for a SendBadCommand response: the shared attribute panel sits at the top, and an
 * editable text area seeded with the response's raw stored content fills the rest. Any text is
 * accepted, and callers collect the edited text through getResponseText alongside getAttributes.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager.editors;

import com.caldanix.common.gui.controls.editor.text.PnlTextEditor;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.responsemanager.PnlResponseCommandAttributes;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendBadCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel to edit settings for {@link SendBadCommand}.
 *
 */
public final class PnlSendBadResponseEditor extends JPanel implements InterfaceDialogable {

	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 300);

	private static final long serialVersionUID = 1L;

	private PnlResponseCommandAttributes attributes;
	private PnlTextEditor editor;
	private final SendBadCommand theResponse;

	/**
	 * Default Constructor.
	 *
	 * @param theResponse Response that this panel is to edit.
	 */
	public PnlSendBadResponseEditor(final SendBadCommand theResponse) {
		super();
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

	public String getResponseText() {
		return editor.getText();
	}

	@Override
	public String getTitle() {
		return "Send Bad Command Response Editor";
	}

	@Override
	public boolean validateControl() {
		// all text is valid.
		return true;
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		attributes = new PnlResponseCommandAttributes(theResponse, false, false);
		// Loads the content as stored, with no pretty printing, so text that is not well-formed
		// XML still shows exactly as saved.
		editor = new PnlTextEditor(theResponse.getContent().getContent());
		editor.setEditable(true);
		// The 400 by 300 preferred size gives the editor its starting area; placed in the centre
		// of the BorderLayout, it also takes any extra space.
		editor.setPreferredSize(DEFAULT_PREFERRED_SIZE);

		add(attributes, BorderLayout.NORTH);
		add(LayoutHelper.addTitledBorderTo("Response Content", editor), BorderLayout.CENTER);
	}
}
