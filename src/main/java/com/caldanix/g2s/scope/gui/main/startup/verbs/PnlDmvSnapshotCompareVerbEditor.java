/*
 * Edits a DMV snapshot compare verb: two snapshot names, whether to show the results in the GUI
 * and/or store them in an XML file, and that file's name. initComponents fills the controls from
 * the given verb, or uses defaults with XML output on. The checkbox listener keeps the file name
 * field enabled only while XML output is selected. validateControl normalises the file name and
 * checks the inputs, and consituteVerb builds a new verb from the current control states.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotCompareVerb;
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

public final class PnlDmvSnapshotCompareVerbEditor extends PnlFrameHarness implements InterfaceDialogable,
		RshdScriptComponentGuiControl, ActionListener {

	private static final int HEIGHT2 = 125;

	private static final String INCORRECT_INPUT = "Incorrect input";

	private static final long serialVersionUID = 1L;

	private static final int WIDTH2 = 400;

	public static void main(final String args[]) {
		new PnlPauseVerbEditor(null).executeHarness("Pause Verb Editor", WIDTH2, HEIGHT2);
	}

	private JTextField firstName;
	private JCheckBox jcbOutputToGUI;
	private JCheckBox jcbOutputToXmlFile;
	private JTextField outputFileName;
	private JTextField secondName;
	/**
	 * Verb to edit, or null for a new one; it is read only while the controls are built.
	 */
	private final RshdDmvSnapshotCompareVerb verb;

	public PnlDmvSnapshotCompareVerbEditor() {
		this(null);
	}

	/**
	 * @param verb
	 */
	public PnlDmvSnapshotCompareVerbEditor(final RshdDmvSnapshotCompareVerb verb) {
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
			// Disabling the field keeps its typed text, and consituteVerb still passes that text
			// on.
			this.outputFileName.setEnabled(enabled);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RshdScriptComponent consituteVerb() {
		// The file name text is passed whether or not XML output is selected.
		return new RshdDmvSnapshotCompareVerb(this.firstName.getText(), this.secondName.getText(),
				this.jcbOutputToGUI.isSelected(), this.jcbOutputToXmlFile.isSelected(),
				this.outputFileName.getText());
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
		return "DMV Snapshot Compare Verb Configuration";
	}

	public boolean validateControl() {
		// The extension is added before any check, so it stays even if validation then fails. The
		// test ignores case: "out" becomes "out.xml", while "OUT.XML" is left as is.
		if (!this.outputFileName.getText().isEmpty()
				&& !this.outputFileName.getText().toLowerCase().endsWith(".xml")) {
			this.outputFileName.setText(this.outputFileName.getText() + ".xml");
		}
		// Checks stop at the first failure, each showing a single error dialog; names are compared
		// exactly and case-sensitively.
		if (this.firstName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must include a first snapshot name.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		if (this.secondName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must include a second snapshot name.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		if (this.firstName.getText().equals(this.secondName.getText())) {
			DialogFacade.alertError(this,
				"The first snapshot name cannot match the second snapshot name.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		// At least one output target must be chosen, and a file name is required only for XML
		// output.
		if (!this.jcbOutputToGUI.isSelected() && !this.jcbOutputToXmlFile.isSelected()) {
			DialogFacade.alertError(this, "Please select how you want to output the compare results.",
				"Missing input");
			return false;
		}
		if (this.jcbOutputToXmlFile.isSelected() && this.outputFileName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must supply an output filename.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		return true;
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());

		this.firstName = new JTextField(this.verb == null ? "" : this.verb.getFirstName());
		this.firstName.setName("First Snapshot Name :");
		this.secondName = new JTextField(this.verb == null ? "" : this.verb.getSecondName());
		this.secondName.setName("Second Snapshot Name :");

		this.jcbOutputToGUI = new JCheckBox();
		this.jcbOutputToGUI.setName("Display Results in GUI :");
		this.jcbOutputToGUI.setSelected(this.verb == null ? false : this.verb.isOutputToGUI());

		this.jcbOutputToXmlFile = new JCheckBox();
		this.jcbOutputToXmlFile.setName("Store Results in XML File :");
		// A new verb defaults to XML output on and GUI display off.
		this.jcbOutputToXmlFile.setSelected(this.verb == null ? true : this.verb.isOutputToXmlFile());
		this.jcbOutputToXmlFile.addActionListener(this);

		this.outputFileName = new JTextField(this.verb == null ? "" : this.verb.getOutputFileName());
		this.outputFileName.setName("XML File Name :");
		// The initial enabled state follows the checkbox, matching what actionPerformed does on
		// later clicks.
		this.outputFileName.setEnabled(this.jcbOutputToXmlFile.isSelected());

		// Shows the directory reported by MarlieEngine as a label below the file name field.
		final JLabel jlblFileLocation = new JLabel(MarlieEngine.getLogsDirectory());
		jlblFileLocation.setName("File Location :");

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
				this.firstName, this.secondName, this.jcbOutputToGUI, this.jcbOutputToXmlFile,
				this.outputFileName, jlblFileLocation });

		this.add(LayoutHelper.addTitledBorderTo("DMV Snapshot Compare Command", lcp), BorderLayout.CENTER);
	}

}
