/*
 * Edits a cabinet cancel-master-reset verb in a Swing panel with a single request ID spinner. The
 * constructor creates the spinner and then loads the request ID of any verb it was given.
 * consituteVerb builds a fresh verb from the spinner's current value and leaves the given verb
 * unchanged.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCabinetCancelMasterReset;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class PnlCabinetCancelMasterResetEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl, ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Verb to preload from; null leaves the spinner at -1.
	 */
	private final RshdCabinetCancelMasterReset commandVerb;

	private NumericLongSpinner requestId;

	public PnlCabinetCancelMasterResetEditor() {
		this(null);
	}

	/**
	 * The controls are created before loading, since loadCommandVerb sets the spinner's value.
	 */
	public PnlCabinetCancelMasterResetEditor(final RshdCabinetCancelMasterReset commandVerb) {
		this.commandVerb = commandVerb;
		initComponents();
		loadCommandVerb();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {


	}

	/**
	 * @inheritDoc
	 */
	@Override
	public RshdScriptComponent consituteVerb() {

		// Sends -1 unchanged when the user keeps the default; the note below the spinner describes
		// what that value means.
		return new RshdCabinetCancelMasterReset(true,
				"Custom Script",
				requestId.getCurrentValue(),
				true);

	}

	/**
	 * @inheritDoc
	 */
	public JComponent getMainControl() {

		return this;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	/**
	 * @inheritDoc
	 */
	public String getTitle() {

		return "Apply cabinet.cancelMasterReset";
	}

	/**
	 * @inheritDoc
	 */
	public boolean validateControl() {

		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));

		// Initial value -1, minimum -1, maximum Long.MAX_VALUE, step 1.
		requestId = new NumericLongSpinner(-1l, -1l, Long.MAX_VALUE, 1l);
		requestId.setName("Request ID : ");
		add(new LabeledControlPanel(new Component[]{requestId}), BorderLayout.CENTER);

		// Places the explanation of the -1 request ID below the spinner, with a blank label as its
		// west margin.
		add(
		    LayoutHelper.pinToTheWestAndCenter(new JLabel("     "),
		                          new JLabel("<html>A request ID of -1 will set the request ID to the appropriate value.<p/>Otherwise, the request ID will be set to the specified value.</center>")),
		    BorderLayout.SOUTH);
	}

	private void loadCommandVerb() {


		// Only the request ID is copied.
		if (commandVerb != null) {
			requestId.setValue(commandVerb.getMasterResetRequestId());
		}
	}
}
