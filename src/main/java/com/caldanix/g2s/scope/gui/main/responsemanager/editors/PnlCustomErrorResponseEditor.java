/*
 * Editor dialog for a custom application error response, pairing the shared command-attribute
 * panel with free-text error code and error text fields seeded from the response. The code must be
 * three uppercase letters or digits, an underscore, then one to six printable ASCII characters.
 * validateControl enforces this before callers read getErrorCode, getErrorText and getAttributes.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager.editors;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.responsemanager.PnlResponseCommandAttributes;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.CustomApplicationError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.SystemUtil;

/**
 * Panel for editing a <code>CustomApplicationErrorResponse</code>.
 *
 */
public class PnlCustomErrorResponseEditor extends JPanel implements InterfaceDialogable {
	private static final long serialVersionUID = 1L;

	/**
	 * Standalone check of the error code pattern: "DDD_000111" has a three-character prefix, an
	 * underscore and a six-character suffix, so it prints Match.
	 */
	public static void main(final String[] args) {
		if (!Pattern.matches("[A-Z0-9]{3}_[ !\"#$%&'()*+,\\-\\./0-9:;<=>\\?@A-Z\\[\\\\\\]\\^_`a-z{\\|}~]{1,6}",
				"DDD_000111")) {
			SystemUtil.println("No match");
		}
		else {
			SystemUtil.println("Match");
		}
	}

	private PnlResponseCommandAttributes attributes;
	private JTextField errorCodeField;

	private JTextField errorTextField;
	private final CustomApplicationError theResponse;

	/**
	 * Default Constructor.
	 *
	 * @param theResponse Response to edit.
	 */
	public PnlCustomErrorResponseEditor(final CustomApplicationError theResponse) {
		super();
		// Stored before initComponent runs, because both text fields are seeded from this
		// response.
		this.theResponse = theResponse;
		initComponent();
	}

	public PnlResponseCommandAttributes getAttributes() {
		return attributes;
	}

	public String getErrorCode() {
		return errorCodeField.getText();
	}

	public String getErrorText() {
		return errorTextField.getText();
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
		return "Custom Application Error Response Editor";
	}

	@Override
	public boolean validateControl() {
		// An empty code is reported on its own, so the user sees a missing-field message rather
		// than a format error.
		if (getErrorCode().isEmpty()) {
			DialogFacade.alertError(this, "Error Code is a required field.  Please try again.",
					"Missing Required Field");
			return false;
		}
		// The suffix may be one to six characters: "ABC_1" passes, while "abc_1" fails on its
		// lowercase prefix and "ABC_1234567" fails on its seven-character suffix.
		if (!Pattern.matches("[A-Z0-9]{3}_[ !\"#$%&'()*+,\\-\\./0-9:;<=>\\?@A-Z\\[\\\\\\]\\^_`a-z{\\|}~]{1,6}",
				getErrorCode())) {
			DialogFacade.alertError(this,
					"Invalid format for Error Code.  It must look like XXX_YYYYYY.  Please try again.",
					"Invalid Error Code Format");
			return false;
		}

		return true;
	}

	private void initComponent() {
		setLayout(new BorderLayout());

		attributes = new PnlResponseCommandAttributes(theResponse, false, false);
		errorCodeField = LayoutHelper.getNamedTextField("Error Code : ", theResponse.getErrorCode());
		errorTextField = LayoutHelper.getNamedTextField("Error Text : ", theResponse.getErrorText());

		add(attributes, BorderLayout.CENTER);
		// The attributes take the centre, and the custom error fields sit below them inside a
		// titled border.
		add(LayoutHelper.addTitledBorderTo("Custom Error",
				new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { errorCodeField,
						errorTextField })),
				BorderLayout.SOUTH);
	}
}
