/*
 * Swing panel that edits a DMV assert-equals verb through two text fields, notation and expected
 * value. Both are seeded from an optional existing verb or left empty. The fields are handed to a
 * LabeledControlPanel inside a titled border. consituteVerb reads both fields into a new verb each
 * time it is called, and validateControl accepts any input, including empty fields. main runs the
 * panel standalone with no verb.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvAssertEqualsVerb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The <code>RshdDmvAssertVerb</code> Editor.
 */
public class PnlDmvAssertVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl {

	/**
	 * Only 95 pixels tall, which fits the two single-line fields rather than the larger harness
	 * window size.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 95);
	private static final int HEIGHT2 = 125;
	private static final long serialVersionUID = 1L;
	private static final int WIDTH2 = 400;

	public static void main(final String[] args) {
		new PnlDmvAssertVerbEditor(null).executeHarness("DMV Assert Verb Editor", WIDTH2, HEIGHT2);
	}

	private JTextField expectedValue;
	private JTextField notation;
	private final RshdDmvAssertEqualsVerb verb;

	public PnlDmvAssertVerbEditor() {
		this(null);
	}

	/**
	 * @param thePurpose
	 *        - an optional purpose to provide instantiation
	 */
	public PnlDmvAssertVerbEditor(final RshdDmvAssertEqualsVerb thePurpose) {
		// Stored before initComponents because that method reads it to fill the fields.
		this.verb = thePurpose;
		initComponents();
	}

	/**
	 * @return - the fully-constituted verb
	 * @see RshdScriptComponentGuiControl#consituteVerb()
	 */
	@Override
	public RshdScriptComponent consituteVerb() {
		// The notation goes first and the expected value second, matching the constructor order
		// used in the DMV verb; swapping the fields here would silently swap the assertion's
		// operands.
		return new RshdDmvAssertEqualsVerb(notation.getText(), expectedValue.getText());
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "DMV Assert Verb Configuration";
	}

	public boolean validateControl() {
		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		notation = new JTextField(verb != null ? verb.getNotation() : "");
		// Each field's component name holds label-style text; the fields are then passed to
		// LabeledControlPanel in notation, expected-value order.
		notation.setName("The Notation : ");
		expectedValue = new JTextField(verb != null ? verb.getExpectedValue() : "");
		expectedValue.setName("Expected Value : ");

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
				new Component[] { notation, expectedValue });
		add(LayoutHelper.addTitledBorderTo("DMV Assert Command", lcp), BorderLayout.CENTER);

		// Set the preferred size.
		setPreferredSize(DEFAULT_PREFERRED_SIZE);
	}

}
