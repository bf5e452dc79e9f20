/*
 * Swing panel that edits a balanced-meters analysis verb: two snapshot names and an output file
 * name. The fields are seeded from an optional existing verb. validateControl checks the fields in
 * a fixed order, shows an error dialog for the first problem only and returns false; otherwise it
 * returns true. consituteVerb reads the raw field text into a new verb and does no checking of its
 * own. Unlike the sibling editors, no preferred size is set, so the layout decides the size.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvBalancedMetersAnalyzeVerb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The <code>RshdDmvBalancedMetersAnalyzeVerb</code> Editor.
 */
public final class PnlDmvBalancedMetersAnalyzeVerbEditor extends PnlFrameHarness implements InterfaceDialogable,
		RshdScriptComponentGuiControl {

	private static final int HEIGHT2 = 125;
	/**
	 * Shared title for every validation error dialog below.
	 */
	private static final String INCORRECT_INPUT = "Incorrect input";
	private static final long serialVersionUID = 1L;
	private static final int WIDTH2 = 400;

	public static void main(final String[] args) {
		new PnlPauseVerbEditor(null).executeHarness("Pause Verb Editor", WIDTH2, HEIGHT2);
	}

	private JTextField firstName;
	private JTextField outputFileName;
	private JTextField secondName;
	private final RshdDmvBalancedMetersAnalyzeVerb verb;

	public PnlDmvBalancedMetersAnalyzeVerbEditor() {
		this(null);
	}

	/**
	 * Fully-hydrated constructor.
	 * 
	 * @param purpose
	 *        - an optional purpose to provide hydration
	 */
	public PnlDmvBalancedMetersAnalyzeVerbEditor(final RshdDmvBalancedMetersAnalyzeVerb purpose) {
		// Assigned before initComponents, which reads it for the initial field values.
		this.verb = purpose;
		initComponents();
	}

	/**
	 * @return - a copy of the edited {@link RshdDmvBalancedMetersAnalyzeVerb} instance
	 * @see RshdScriptComponentGuiControl#consituteVerb()
	 */
	@Override
	public RshdScriptComponent consituteVerb() {
		// Argument order is first snapshot, second snapshot, output file, matching the field roles
		// set in initComponents.
		return new RshdDmvBalancedMetersAnalyzeVerb(firstName.getText(), secondName.getText(),
				outputFileName.getText());
	}

	/**
	 * @return - this panel
	 */
	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	/**
	 * @return - the title of this component
	 */
	public String getTitle() {
		return "Balanced Meter Analysis Configuration";
	}

	/**
	 * @return - true if this control is valid, false if not valid
	 */
	public boolean validateControl() {
		// Each failed check shows one dialog and returns at once. For example, first "A", second
		// "A" and output "" stops at the equality check, and the empty output name is only
		// reported on a later try.
		if (firstName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must include a first snapshot name.  Please try again.",
					INCORRECT_INPUT);
			return false;
		}
		if (secondName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must include a second snapshot name.  Please try again.",
					INCORRECT_INPUT);
			return false;
		}
		// The comparison is exact and case-sensitive, and nothing is trimmed. "Snap" and "snap"
		// pass, and a single space counts as a non-empty name.
		if (firstName.getText().equals(secondName.getText())) {
			DialogFacade.alertError(this,
					"The first snapshot name cannot match the second snapshot name.  Please try again.",
					INCORRECT_INPUT);
			return false;
		}
		// Checked last, so with both the first name and the output empty, only the first-name
		// message appears.
		if (outputFileName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must supply an output filename.  Please try again.", INCORRECT_INPUT);
			return false;
		}
		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		firstName = new JTextField(verb != null ? verb.getFirstName() : "");
		firstName.setName("Starting Snapshot : ");
		secondName = new JTextField(verb != null ? verb.getSecondName() : "");
		secondName.setName("Ending Snapshot : ");
		// The relative logs default applies only when no verb is given; an existing verb's output
		// name is used as is, even if empty.
		outputFileName = new JTextField(verb != null ? verb.getOutputFileName() : "../logs/balanced-meters.xml");
		outputFileName.setName("Output File Name : ");

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
				new Component[] { firstName, secondName, outputFileName });

		// The border title repeats the dialog title returned by getTitle.
		add(LayoutHelper.addTitledBorderTo("Balanced Meter Analysis Configuration", lcp), BorderLayout.CENTER);
	}

}
