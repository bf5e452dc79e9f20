/*
 * Edits a DMV snapshot verb: a snapshot name, whether to show the snapshot in the GUI and/or store
 * it in an XML file, and that file's name. The controls start from the given verb or from blanks.
 * The checkbox listener enables the file name only while XML storage is selected. validateControl
 * normalises and checks the inputs, and consituteVerb builds a new verb from the controls.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class PnlDmvSnapshotVerbEditor extends PnlFrameHarness implements InterfaceDialogable,
		RshdScriptComponentGuiControl, ActionListener {

	private static final int HEIGHT2 = 125;

	private static final long serialVersionUID = 1L;

	private static final int WIDTH2 = 400;

	public static void main(final String args[]) {
		new PnlPauseVerbEditor(null).executeHarness("Pause Verb Editor", WIDTH2, HEIGHT2);
	}

	private JCheckBox jcbOutputToGUI;
	private JCheckBox jcbOutputToXmlFile;
	private JTextField outputFileName;
	private JTextField snapshotName;
	/**
	 * Verb to edit, or null for a new one; it is read only while the controls are built.
	 */
	private final RshdDmvSnapshotVerb verb;

	public PnlDmvSnapshotVerbEditor() {
		this(null);
	}

	/**
	 * @param verb
	 */
	public PnlDmvSnapshotVerbEditor(final RshdDmvSnapshotVerb verb) {
		this.verb = verb;
		this.initComponents();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// The listener is registered only on the XML checkbox, so any other source is ignored.
		if (e.getSource() == this.jcbOutputToXmlFile) {
			final boolean enabled = this.jcbOutputToXmlFile.isSelected();
			this.outputFileName.setEnabled(enabled);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RshdScriptComponent consituteVerb() {
		// The file name text is passed even when XML storage is off.
		return new RshdDmvSnapshotVerb(this.snapshotName.getText(), this.jcbOutputToGUI.isSelected(),
				this.jcbOutputToXmlFile.isSelected(), this.outputFileName.getText());
	}

	public JComponent getMainControl() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "DMV Snapshot Verb Configuration";
	}

	public boolean validateControl() {
		// ".xml" is appended, ignoring case, before any check; for example, "snap" becomes
		// "snap.xml" while "snap.XML" is kept.
		if (!this.outputFileName.getText().isEmpty()
				&& !this.outputFileName.getText().toLowerCase().endsWith(".xml")) {
			this.outputFileName.setText(this.outputFileName.getText() + ".xml");
		}
		// Neither output option is required; only the snapshot name is enforced, plus a file name
		// when XML storage is on.
		if (this.snapshotName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must include a snapshot name.  Please try again.",
					"Incorrect input");
			return false;
		}
		if (this.jcbOutputToXmlFile.isSelected() && this.outputFileName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must supply an output filename.  Please try again.",
					"Incorrect input");
			return false;
		}
		return true;
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());

		this.snapshotName = new JTextField(this.verb == null ? "" : this.verb.getName());
		this.snapshotName.setName("Snapshot Name : ");

		this.jcbOutputToGUI = new JCheckBox();
		this.jcbOutputToGUI.setName("Display Results in GUI :");
		this.jcbOutputToGUI.setSelected(this.verb == null ? false : this.verb.isOutputToGUI());

		this.jcbOutputToXmlFile = new JCheckBox();
		this.jcbOutputToXmlFile.setName("Store Snapshot in XML File :");
		// A new verb starts with both output options off, so the file name field below starts
		// disabled.
		this.jcbOutputToXmlFile.setSelected(this.verb == null ? false : this.verb.isOutputToXmlFile());
		this.jcbOutputToXmlFile.addActionListener(this);

		this.outputFileName = new JTextField(this.verb == null ? "" : this.verb.getOutputFileName());
		this.outputFileName.setName("XML File Name :");
		this.outputFileName.setEnabled(this.jcbOutputToXmlFile.isSelected());

		// Shows the directory reported by MarlieEngine as a label below the file name field.
		final JLabel jlblFileLocation = new JLabel(MarlieEngine.getLogsDirectory());
		jlblFileLocation.setName("File Location :");

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
				this.snapshotName, this.jcbOutputToGUI, this.jcbOutputToXmlFile, this.outputFileName,
				jlblFileLocation });

		this.add(LayoutHelper.addTitledBorderTo("DMV Snapshot Command", lcp), BorderLayout.CENTER);
	}

}
