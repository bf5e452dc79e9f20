/*
 * Editor for a delete-all-snapshots verb, which has no settings. It shows a fixed explanatory
 * label, validateControl always returns true, and consituteVerb returns a freshly built verb
 * without reading anything from the panel. With nothing to seed, it has no constructor that takes
 * an existing verb, unlike the other editors. main shows it standalone in the frame harness.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvDeleteAllSnapshotsVerb;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * An editor.
 */
public final class PnlDmvDeleteAllSnapshotsVerbEditor extends PnlFrameHarness implements InterfaceDialogable,
		RshdScriptComponentGuiControl {

	/**
	 * Only 65 pixels tall, sized for the single label line rather than the harness window.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 65);
	private static final int HEIGHT2 = 125;
	private static final long serialVersionUID = 1L;
	private static final int WIDTH2 = 400;

	public static void main(final String[] args) {
		new PnlDmvDeleteAllSnapshotsVerbEditor().executeHarness("Delete All Snapshots", WIDTH2, HEIGHT2);
	}

	public PnlDmvDeleteAllSnapshotsVerbEditor() {
		initComponents();
	}

	@Override
	public RshdScriptComponent consituteVerb() {
		// Each call yields a new instance; the dialog's outcome is the same whatever the user does
		// in the panel.
		return new RshdDmvDeleteAllSnapshotsVerb();
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "DMV Delete All Snapshots";
	}

	public boolean validateControl() {
		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JLabel label = new JLabel("This verb has no configuration parameters.");
		add(label, BorderLayout.CENTER);

		// Set the preferred size.
		setPreferredSize(DEFAULT_PREFERRED_SIZE);
	}
}
