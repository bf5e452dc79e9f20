package com.caldanix.g2s.scope.gui.main.responsemanager.responses;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** <i>CustomErrorSelectionButton</i> is used to provide a custom error entry button. */
public final class CustomErrorSelectionButton extends JButton implements ActionListener {
	/** Preferred size of the selector panel. */
	static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 75);

	private static final long serialVersionUID = 1L;

	/** This is the error code -- required. */
	private String errorCode;

	/** This is the error text -- optional. */
	private String errorText = "";

	/**
	 * The error code starts empty so the selector dialog opens with a blank field, and the
	 * required-field check rejects it until the user types one.
	 */
	public CustomErrorSelectionButton(final String text) {
		super(text);
		this.errorCode = "";
		addActionListener(this);
	}

	/** {@inheritDoc}. */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// A new selector is built on each click, so its fields always start from the button's
		// current code and text.
		CustomErrorSelector editor = new CustomErrorSelector();
		DlgGenericDialog dlg = new DlgGenericDialog(editor);
		dlg.loadAndGo(this);
		// Code, text, label and tooltip change only when the dialog ends positively; a cancelled
		// dialog leaves all four as they were.
		if (dlg.isResultPositive()) {
			this.setToolTipText(editor.getErrorCode() + " - " + editor.getErrorText());
			this.setErrorCode(editor.getErrorCode());
			this.setErrorText(editor.getErrorText());
			// The button label becomes the chosen code, so the original constructor text is shown
			// only until the first selection.
			this.setText(editor.getErrorCode());
		}
	}

	/**
	 * Getter for property 'errorCode'.
	 * 
	 * @return Value for property 'errorCode'.
	 */
	public String getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Getter for property 'errorText'.
	 * 
	 * @return Value for property 'errorText'.
	 */
	public String getErrorText() {
		return this.errorText;
	}

	/**
	 * Setter for property 'errorCode'.
	 * 
	 * @param errorCode Value to set for property 'errorCode'.
	 */
	public void setErrorCode(final String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Setter for property 'errorText'.
	 * 
	 * @param errorText Value to set for property 'errorText'.
	 */
	public void setErrorText(final String errorText) {
		this.errorText = errorText;
	}

	/**
	 * <i>CustomErrorSelector</i> provides the JPanel encapsulating the entry fields needed by the button's action
	 * listener.
	 */
	public class CustomErrorSelector extends JPanel implements InterfaceDialogable {
		private static final long serialVersionUID = 1L;

		/** This is the error code -- required. */
		private JTextField errorCodeField;

		/** This is the error text -- optional. */
		private JTextField errorTextField;

		/** CTOR. */
		public CustomErrorSelector() {
			initComponent();
		}

		/**
		 * Getter for property 'errorCode'.
		 * 
		 * @return Value for property 'errorCode'.
		 */
		public String getErrorCode() {
			return this.errorCodeField.getText();
		}

		/**
		 * Getter for property 'errorText'.
		 * 
		 * @return Value for property 'errorText'.
		 */
		public String getErrorText() {
			return this.errorTextField.getText();
		}

		/** {@inheritDoc}. */
		@Override
		public JComponent getMainControl() {
			return this;
		}

		/** {@inheritDoc}. */
		@Override
		public String getPositiveButtonText() {
			return "Select";
		}

		/** {@inheritDoc}. */
		@Override
		public String getTitle() {
			return "Custom Error Code Selector";
		}

		/** {@inheritDoc}. */
		@Override
		public boolean validateControl() {
			if (this.errorCodeField.getText().isEmpty()) {
				DialogFacade.alertError(this, "Error Code is a required field.  Please try again.",
						"Missing Required Field");
				return false;
			}
			// The code must be three uppercase letters or digits, an underscore, then one to six
			// printable ASCII characters (space through tilde). For example "G2S_APX001" passes,
			// but "g2s_X" and "G2S_TOOLONG" fail.
			if (!Pattern.matches("[A-Z0-9]{3}_[ !\"#$%&'()*+,\\-\\./0-9:;<=>\\?@A-Z\\[\\\\\\]\\^_`a-z{\\|}~]{1,6}",
					this.getErrorCode())) {
				DialogFacade.alertError(this,
						"Invalid format for Error Code.  It must look like XXX_YYYYYY.  Please try again.",
						"Invalid Error Code Format");
				return false;
			}
			return true;
		}

		/** Initialize the sub-panel components for this control. */
		private void initComponent() {
			super.setLayout(new BorderLayout());

			this.errorCodeField = LayoutHelper.getNamedTextField("Error Code : ");
			// The fields are seeded from the enclosing button, so reopening the dialog shows the
			// last accepted values.
			this.errorCodeField.setText(CustomErrorSelectionButton.this.getErrorCode());
			this.errorTextField = LayoutHelper.getNamedTextField("Error Text : ");
			this.errorTextField.setText(CustomErrorSelectionButton.this.getErrorText());
			super.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
					new Component[] { this.errorCodeField, this.errorTextField }), BorderLayout.CENTER);
			this.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		}
	}
}
