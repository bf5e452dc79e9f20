/*
 * Edits a prompt verb: button text, a timeout spinner and formatted prompt text are filled from
 * the given verb, or from defaults when it is null. validateControl gates the dialog by rejecting
 * empty button text. consituteVerb then reads the three controls into a new RshdPromptVerb, so
 * edits never touch the verb passed in.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPromptVerb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JTextField;

import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;

public final class PnlPromptVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl {

	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 400);
	/**
	 * Spinner value used only when no verb is supplied; the constructor overwrites it with the
	 * verb's own timeout otherwise.
	 */
	private static final Calendar DEFAULT_TIMEOUT = DateUtil.newInstance(0, 0, 30, 0);
	private static final int HEIGHT2 = 125;
	private static final long serialVersionUID = 1L;
	private static final int WIDTH2 = 400;
	private JTextField buttonText;
	private FormattedTextPane prompt;
	private PnlFormattedDateSpinner timeout;
	private final RshdPromptVerb verb;

	/**
	 * Shows the editor standalone in the frame harness with no verb, so every control shows its
	 * default value.
	 */
	public static void main(final String[] args) {
		new PnlPromptVerbEditor(null).executeHarness("Prompt Editor",
				PnlPromptVerbEditor.WIDTH2,
				PnlPromptVerbEditor.HEIGHT2);
	}

	public PnlPromptVerbEditor() {
		this(null);
	}

	public PnlPromptVerbEditor(final RshdPromptVerb verb) {
		super();

		this.verb = verb;
		this.initComponents();
	}

	@Override
	public RshdPromptVerb consituteVerb() {
		// Builds a fresh verb from whatever the controls hold now; the spinner supplies its value
		// already converted to milliseconds.
		return new RshdPromptVerb(this.prompt.getText(),
				this.buttonText.getText(),
				this.timeout.getTimeInMilliseconds());
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "Prompt Verb Configuration";
	}

	/**
	 * Only the button text is checked; an empty prompt passes, and the timeout is bounded by the
	 * spinner's own range.
	 */
	public boolean validateControl() {
		if (this.buttonText.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must supply some Button text.  Please try again.", "Incorrect input");

			return false;
		}

		return true;
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());

		// With no verb, the button label starts as "Continue".
		this.buttonText = new JTextField((this.verb != null) ? this.verb.getButton1() : "Continue");
		this.buttonText.setName("Button Text : ");

		this.prompt = new FormattedTextPane();
		this.prompt.insertText((this.verb != null) ? this.verb.getPrompt() : "");

		// Upper bound of the timeout spinner comes from the configured milliseconds format, with
		// zero as the lower bound.
		long maxTimeValue = TimeFormat.getTimeFormat(
				ConfigOptions.getConfig().getDefaultMillisecondsFormat()).getMaxValue();

		this.timeout = new PnlFormattedDateSpinner(TimeConfig.getFormat(),
				PnlPromptVerbEditor.DEFAULT_TIMEOUT,
				0L,
				maxTimeValue);
		// Must follow spinner construction so the verb's stored timeout replaces DEFAULT_TIMEOUT.
		if (this.verb != null) {
			this.timeout.setValueInMilliseconds(this.verb.getTimeout());
		}
		this.timeout.setName("Timeout : ");

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
				this.buttonText, this.timeout });

		this.add(LayoutHelper.addTitledBorderTo("Prompt Command", lcp), BorderLayout.NORTH);
		// The prompt text sits in CENTER so it takes whatever space the fixed-height NORTH panel
		// leaves.
		this.add(LayoutHelper.addTitledBorderTo("The Prompt Text", this.prompt), BorderLayout.CENTER);

		this.setPreferredSize(PnlPromptVerbEditor.DEFAULT_PREFERRED_SIZE);
	}
}
