package com.caldanix.g2s.scope.gui.main.responsemanager.responses;

import com.caldanix.common.gui.controls.editor.text.PnlTextEditor;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseValidator;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/** <i>ResponseEditorButton</i> is used to provide a standard response editor button. */
public final class ResponseEditorButton extends JButton implements ActionListener {
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(640, 300);

	/** Minimal command shown when no response prototype is available. */
	private static final XmlContent DEFAULT_PROTOTYPE = new XmlContent(
			"<g2s:command xmlns:g2s=\"http://www.gamingstandards.com/g2s/schemas/v1.0.3\" />");

	private static final ModernLogger LOGGER = LoggerFacade.getInstanceByClassName(ResponseEditorButton.class,
			"response-editor-button");

	private static final long serialVersionUID = 1L;

	/** The response XML being edited. */
	private transient XmlContent content;

	/** This is the command whose expected response is being edited. */
	private G2sCommandInfo defaultCommand;

	/** This is the schema whose command set is used to build and validate responses. */
	private final G2SSchemaVersion schema;

	/**
	 * Volatile so that a change made through setShouldValidate is seen by the validator lambda
	 * when it next runs.
	 */
	private volatile boolean shouldValidateXml = true;

	/** CTOR. */
	public ResponseEditorButton(final String text, final G2SSchemaVersion schema) {
		this(text, DEFAULT_PROTOTYPE, schema);
	}

	/** CTOR. */
	private ResponseEditorButton(final String text, final XmlContent content, final G2SSchemaVersion schema) {
		super(text);
		// setContent also enables the button only when the content is not null, so a null
		// prototype leaves it disabled.
		this.setContent(content);
		super.setEnabled(content != null);
		this.schema = schema;
		addActionListener(this);
	}

	/**
	 * Use this method outside of the editor button to validate that the XML provided in the content form is valid.
	 * Missing copy-from-request attributes are filled with defaults before validation. If an invalid response is
	 * found, an error dialog is shown.
	 * 
	 * @param schemaVersion
	 * @param defaultCommand
	 * @param editorContent
	 */
	public static boolean validateTheMessage(final G2SSchemaVersion schemaVersion, final G2sCommandInfo defaultCommand,
			final String editorContent) {

		LOGGER.debugf("XXX ---------------------------------------------------------------------");
		// This needs defaultCommand to be non-null, and its expected response must resolve in the
		// schema's command set; otherwise the parameter loop below throws outside the try block.
		G2sCommandInfo expectedResponse = schemaVersion.getCommandSet().getCommand(defaultCommand.getExpectedResponse());
		LOGGER.debugf("XXX expectedResponse: %s", expectedResponse);

		XmlContent newContent = new XmlContent(TextUtil.trim(editorContent));
		LOGGER.debugf("XXX newContent: %s", newContent.prettyPrint());
		try {
			Document document = W3CUtils.parse(newContent);
			LOGGER.debugf("XXX document: %s", document);
			Element commandElement = document.getDocumentElement();
			LOGGER.debugf("XXX commandElement: %s", commandElement);
			// Only copy-from-request parameters are filled in, because computeResponsePrototype
			// strips them out of the prototype the user edits. Without them added back, validation
			// would report them missing.
			for (G2sCommandInfo.Parameter parameter : expectedResponse.getParameters()) {
				LOGGER.debugf("XXX parameter      : %s", parameter);
				LOGGER.debugf("XXX copyFromRequest: %s", parameter.isCopyFromRequest());
				if (!parameter.isCopyFromRequest()) {
					continue;
				}
				if (!W3CUtils.isAttributeDefined(commandElement, parameter.getAttributeName())) {
					LOGGER.debugf("XXX parameter IS NOT defined in command");
					// The added attribute reuses the root element's namespace and prefix, so it
					// matches the attributes already on the command.
					String prefix = W3CUtils.getPrefix(commandElement, commandElement.getNamespaceURI());
					String defaultValue = computeDefault(parameter);
					W3CUtils.addAttribute(commandElement, commandElement.getNamespaceURI(), prefix,
							parameter.getAttributeName(), defaultValue);
				} else {
					LOGGER.debugf("XXX parameter IS defined in command");
				}
			}
			// If parsing or filling fails, newContent keeps the trimmed text as typed, so the
			// validator still runs and reports the problem.
			newContent = new XmlContent(document);
		} catch (Exception ex) {
			LOGGER.errorf(ex, "Unable to repackage command XML");
		}

		LOGGER.debugf("XXX newContent: %s", newContent.prettyPrint());
		APICallResult result = new ResponseValidator(schemaVersion, defaultCommand, newContent).validate();
		if (result.isError()) {
			DialogFacade
					.alertError(
							null,
							"The XML that you entered is invalid XML or is an invalid G2S Command.\n\nHere is the reason:\n\n   "
									+ result.getMessage() + "\n\n\nPlease try again.", "Invalid XML Found");
			return false;
		}
		return true;
	}

	/** {@inheritDoc}. */
	@Override
	public void actionPerformed(final ActionEvent e) {
		XmlContent prototype = this.getContent();
		// The button holds only the placeholder when no prototype could be computed, so the
		// prototype is built again in case the command set can now supply one.
		if ((this.getDefaultCommand() != null) && this.getContent().equals(DEFAULT_PROTOTYPE)) {
			prototype = this.computeResponsePrototype();
		}
		PnlTextEditor editor = new PnlTextEditor(prototype.prettyPrint(true, true));
		// Returning false here keeps the editor dialog open; validation is skipped completely
		// while shouldValidateXml is false.
		editor.setContentValidator((parent, editorContent) -> {
			// If we have set this variable to FALSE, or there is no command to validate against,
			// then return valid all the time.
			if (!this.isShouldValidateXml() || (this.getDefaultCommand() == null)) {
				return true;
			}
			return validateTheMessage(this.getSchema(), this.getDefaultCommand(), editorContent);
		});
		editor.setEditable(true);
		editor.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		DlgGenericDialog dlg = new DlgGenericDialog(editor);
		dlg.loadAndGo(this);
		if (dlg.isResultPositive()) {
			// Content is replaced only on a positive close; a cancel keeps the earlier XML.
			this.setContent(new XmlContent(editor.getText()));
		}
	}

	/**
	 * Getter for property 'content'.
	 * 
	 * @return Value for property 'content'.
	 */
	public XmlContent getContent() {
		return this.content;
	}

	/**
	 * Getter for property 'defaultCommand'.
	 * 
	 * @return Value for property 'defaultCommand'.
	 */
	public G2sCommandInfo getDefaultCommand() {
		return this.defaultCommand;
	}

	/**
	 * Getter for property 'shouldValidateXml'.
	 * 
	 * @return Value for property 'shouldValidateXml'.
	 */
	public boolean isShouldValidateXml() {
		return shouldValidateXml;
	}

	/**
	 * Getter for property 'validCommandSet'.
	 * 
	 * @return Value for property 'validCommandSet'.
	 */
	public boolean isValidCommandSet() {
		// This returns false while the content is still the placeholder, meaning no response
		// prototype was found for the command.
		if (this.content.equals(DEFAULT_PROTOTYPE)) {
			return false;
		}
		return true;
	}

	/**
	 * Setter for property 'defaultCommand'.
	 * 
	 * @param defaultCommand Value to set for property 'defaultCommand'.
	 */
	public void setDefaultCommand(final G2sCommandInfo defaultCommand) {
		this.defaultCommand = defaultCommand;
		// Setting a command replaces any XML the user edited with a fresh prototype.
		this.setContent(this.computeResponsePrototype());
	}

	/**
	 * Setter for property 'shouldValidateXml'.
	 * 
	 * @param shouldValidate Value to set for property 'shouldValidateXml'.
	 */
	public void setShouldValidate(final boolean shouldValidate) {
		this.shouldValidateXml = shouldValidate;
	}

	/**
	 * Getter for property 'schema'.
	 * 
	 * @return Value for property 'schema'.
	 */
	G2SSchemaVersion getSchema() {
		return this.schema;
	}

	/** Builds the expected response prototype with the copy-from-request attributes removed. */
	private XmlContent computeResponsePrototype() {

		LOGGER.debugf("XXX ------------------------------------------------------------------");
		LOGGER.debugf("XXX This is where we lop off the copy-from-request attributes");

		String expectedResponse = this.getDefaultCommand().getExpectedResponse();
		// With no expected response name, or no command found under that name, the placeholder is
		// returned and isValidCommandSet reports false.
		if (expectedResponse.isEmpty()) {
			return DEFAULT_PROTOTYPE;
		}
		G2sCommandInfo expectedResponseCommand = this.schema.getCommandSet().getCommand(expectedResponse);
		if (expectedResponseCommand == null) {
			return DEFAULT_PROTOTYPE;
		}
		XmlContent prototype = expectedResponseCommand.getPrototype();
		LOGGER.debugf("XXX in prototype: %s", prototype.prettyPrint(true, true));

		try {
			Document document = W3CUtils.parse(prototype);
			Element commandElement = document.getDocumentElement();

			// Matching attributes are collected first and removed afterwards, because removing
			// them while iterating the element's attribute map would disturb the iteration.
			Set<Attr> attributesToDelete = new HashSet<>();
			for (Attr attr : W3CUtils.toAttributeIterator(commandElement)) {
				G2sCommandInfo.Parameter param = expectedResponseCommand.getParameterByAttributeName(attr.getLocalName());
				if ((param == null) || !param.isCopyFromRequest()) {
					continue;
				}
				attributesToDelete.add(attr);
			}
			for (Attr attr : attributesToDelete) {
				LOGGER.debugf("XXX delete attr: %s", attr);
				commandElement.getAttributes().removeNamedItemNS(attr.getNamespaceURI(), attr.getLocalName());
			}
			prototype = new XmlContent(commandElement, true, true);
			LOGGER.debugf("XXX out prototype: %s", prototype.prettyPrint(true, true));
		} catch (Exception ex) {
			// On failure the unstripped prototype is returned, still carrying its
			// copy-from-request attributes.
			LOGGER.errorf(ex, "Unable to lop off the prototype attributes");
		}
		return prototype;
	}

	/**
	 * Calendar parameters get their default only if it matches the expected date pattern;
	 * otherwise the current time in XML format is used. All other types return the schema default
	 * as given.
	 */
	private static String computeDefault(final G2sCommandInfo.Parameter parameter) {
		switch (parameter.getType()) {
		case CALENDAR: {
			APICallResult result = DateUtil.isValidPatternDate(parameter.getDefaultValue());
			if (result.isError()) {
				return DateUtil.formatXML();
			}
			return DateUtil.formatXML(DateUtil.parseDate(parameter.getDefaultValue()));
		}
		default:
			return parameter.getDefaultValue();
		}
	}

	/**
	 * Setter for property 'content'.
	 * 
	 * @param content Value to set for property 'content'.
	 */
	private void setContent(final XmlContent content) {
		this.content = content;
		super.setEnabled(content != null);
	}
}
