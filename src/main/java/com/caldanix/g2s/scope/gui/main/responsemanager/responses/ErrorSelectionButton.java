package com.caldanix.g2s.scope.gui.main.responsemanager.responses;

import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.common.gui.schemas.SchemaErrorCodesComboBox;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.core.types.G2sErrorCode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** <i>ErrorSelectionButton</i> is used to provide a standard error pick list button. */
public final class ErrorSelectionButton extends JButton implements ActionListener {
	/** Standard size of combo boxes in this GUI. */
	protected static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 35);

	private static final long serialVersionUID = 1L;

	/** This is the error code. */
	private String errorCode;

	/** This is the error text. */
	private String errorText;

	/** This is the schema being used to display errors. */
	private final G2SSchemaVersion schema;

	/** This is the command used to filter out the list of errors presented to the user for selection. */
	private G2sCommandInfo defaultCommand;

	/** CTOR -- must pass version of schema for which the error combo box is to be constructed. */
	public ErrorSelectionButton(final String text, final G2SSchemaVersion schema) {
		// Code and text both start empty, so the selection check in initComponent never sees null
		// before the first choice.
		super(text);
		this.schema = schema;
		this.errorCode = "";
		this.errorText = "";
		addActionListener(this);
	}

	/** {@inheritDoc}. */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// The selector reads defaultCommand from this button when it is built, so
		// setDefaultCommand must be called before the click for filtering to apply.
		ErrorSelector editor = new ErrorSelector(this.schema);
		DlgGenericDialog dlg = new DlgGenericDialog(editor);
		dlg.loadAndGo(this);
		if (dlg.isResultPositive()) {
			this.setToolTipText(editor.getErrorCode() + " - " + editor.getErrorText());
			this.setErrorCode(editor.getErrorCode());
			this.setErrorText(editor.getErrorText());
			this.setText(editor.getErrorCode());
		}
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
	 * Setter for property 'defaultCommand'.
	 * 
	 * @param defaultCommand Value to set for property 'defaultCommand'.
	 */
	public void setDefaultCommand(final G2sCommandInfo defaultCommand) {
		this.defaultCommand = defaultCommand;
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
	 * <i>ErrorSelector</i> provides the JPanel encapsulating the selection routines needed by the button's action
	 * listener.
	 */
	public class ErrorSelector extends JPanel implements InterfaceDialogable {
		private static final long serialVersionUID = 1L;

		/** This is the combo box that contains all selectable error codes. */
		private SchemaErrorCodesComboBox selector;

		/** CTOR . */
		ErrorSelector(final G2SSchemaVersion schema) {
			initComponent(schema);
		}

		/**
		 * Getter for property 'errorCode'.
		 * 
		 * @return Value for property 'errorCode'.
		 */
		public String getErrorCode() {
			// This assumes the combo box holds G2sErrorCode items and that one is selected; a null
			// selection would throw here.
			return ((G2sErrorCode) selector.getSelectedItem()).getErrorCode();
		}

		/**
		 * Getter for property 'errorText'.
		 * 
		 * @return Value for property 'errorText'.
		 */
		public String getErrorText() {
			return ((G2sErrorCode) selector.getSelectedItem()).getErrorText();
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
			return "Error Code Selector";
		}

		/** {@inheritDoc}. */
		@Override
		public boolean validateControl() {
			return true;
		}

		/**
		 * Getter for property 'selector'.
		 * 
		 * @return Value for property 'selector'.
		 */
		protected SchemaErrorCodesComboBox getSelector() {
			return this.selector;
		}

		/** Initialize the sub-panel components for this control. */
		private void initComponent(final G2SSchemaVersion s) {
			super.setLayout(new BorderLayout());

			// With no default command, every error code in the schema file is offered. Otherwise
			// only the command's class group (uppercased) and the APPLICATION group are offered.
			if (ErrorSelectionButton.this.getDefaultCommand() == null) {
				this.selector = new SchemaErrorCodesComboBox(s.getSchemaErrorCodeFile());
			} else {
				Collection<String> groupNames = new ArrayList<>();
				groupNames.add(ErrorSelectionButton.this.getDefaultCommand().getClassName().toUpperCase());
				groupNames.add("APPLICATION");
				this.selector = new SchemaErrorCodesComboBox(s.getSchemaErrorCodeFile(), groupNames);
			}
			this.selector.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// The tooltip follows each change in the combo box while the dialog is open,
					// even if the dialog is later cancelled.
					ErrorSelectionButton.this.setToolTipText(ErrorSelector.this.getSelector().getSelectedToDisplayable());
				}
			});

			// An empty code means nothing was chosen yet, so the combo box keeps its own default
			// selection.
			if (!ErrorSelectionButton.this.getErrorCode().isEmpty()) {
				this.selector.selectItem(ErrorSelectionButton.this.getErrorCode());
			}
			super.add(this.selector, BorderLayout.CENTER);
			this.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		}
	}
}
