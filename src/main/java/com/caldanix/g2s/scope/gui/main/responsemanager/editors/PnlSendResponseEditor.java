/*
 * Editor dialog for a SendCommand response, showing its XML content pretty-printed in an editable
 * text area under the shared attribute panel. Before accepting, validateControl looks up the
 * response's command in the schema's command set. It then hands the schema, that command and the
 * edited text to ResponseEditorButton.validateTheMessage and returns its result unchanged.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager.editors;

import com.caldanix.common.gui.controls.editor.text.PnlTextEditor;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.responsemanager.PnlResponseCommandAttributes;
import com.caldanix.g2s.scope.gui.main.responsemanager.responses.ResponseEditorButton;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.SendCommand;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel to edit settings for a {@link SendCommand} response object.
 *
 */
public final class PnlSendResponseEditor extends JPanel implements InterfaceDialogable {

	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 300);

	private static final long serialVersionUID = 1L;

	private PnlResponseCommandAttributes attributes;
	private PnlTextEditor editor;
	private final G2SSchemaVersion schema;
	private final SendCommand theResponse;

	/**
	 * Default Constructor.
	 *
	 * @param theResponse Response to Edit.
	 * @param schema Schema loaded for the application.
	 */
	public PnlSendResponseEditor(final SendCommand theResponse, final G2SSchemaVersion schema) {
		super();
		this.theResponse = theResponse;
		// Both fields are set before initComponent; the schema is kept because validateControl
		// needs it later for the command lookup.
		this.schema = schema;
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
		return "Send Command Response Editor";
	}

	@Override
	public boolean validateControl() {
		final String editorContent = editor.getText();
		// Looks up the schema's definition for the command name the response carries, giving the
		// validator the command to check the text against.
		final G2sCommandInfo defaultCommand = schema.getCommandSet().getCommand(theResponse.getCommandName());
		return ResponseEditorButton.validateTheMessage(schema, defaultCommand, editorContent);
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		attributes = new PnlResponseCommandAttributes(theResponse, false, false);
		// Pretty printing only shapes what is displayed; getResponseText returns whatever text the
		// user leaves in the editor, not the stored XML object.
		editor = new PnlTextEditor(theResponse.getXmlContent().prettyPrint());
		editor.setEditable(true);
		editor.setPreferredSize(DEFAULT_PREFERRED_SIZE);

		add(attributes, BorderLayout.NORTH);
		add(LayoutHelper.addTitledBorderTo("Response Content", editor), BorderLayout.CENTER);
	}
}
