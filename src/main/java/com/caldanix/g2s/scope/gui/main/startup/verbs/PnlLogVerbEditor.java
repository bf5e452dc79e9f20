/*
 * Edits a log verb through a level combo box of five fixed names and a message field.
 * initComponents prefills both from the edited verb, or from "info" and an empty message.
 * consituteVerb reads them back into a new RshdLogVerb, and validateControl accepts any input.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdLogVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PnlLogVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private static final int WIDTH2 = 400;

	private static final int HEIGHT2 = 125;

	/**
	 * A preferred size of 400 by 90, less tall than the 125 the harness window uses.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(WIDTH2, 90);

	/** The verb we are editing. */
	private final RshdLogVerb verb;

	private JComboBox<String> level;

	private JTextField message;


	public static void main(String[] args)
	{
		// A null verb starts the harness with the "info" level and an empty message.
		new PnlLogVerbEditor(null).executeHarness("Log Editor", WIDTH2, HEIGHT2);
	}


	/**
	 * Constructor for PnlLogVerbEditor.
	 */
	public PnlLogVerbEditor()
	{
		this(null);
	}


	/**
	 * Constructor for PnlLogVerbEditor.
	 * 
	 * @param verb the verb we are editing
	 */
	public PnlLogVerbEditor(RshdLogVerb verb)
	{
		this.verb = verb;
		// The verb has to be set before initComponents reads it.
		this.initComponents();
	}


	/**
	 * @see com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl#consituteVerb()
	 */
	@Override
	public RshdScriptComponent consituteVerb()
	{
		// The combo box is not editable and holds only Strings, so the cast holds.
		return new RshdLogVerb((String) this.level.getSelectedItem(), this.message.getText());
	}


	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
	 */
	@Override
	public JComponent getMainControl()
	{
		return this;
	}


	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText()
	{
		return "Apply";
	}


	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
	 */
	@Override
	public String getTitle()
	{
		return "Log Verb Configuration";
	}


	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl()
	{
		// No checks are made; an empty message is accepted.
		return true;
	}


	/** The main component init method. */
	private void initComponents()
	{
		this.setLayout(new BorderLayout());

		this.level = new JComboBox<String>(new String[] { "info", "warn", "debug", "error", "fatal" });
		// setSelectedItem ignores a level that is not among the five names, such as "INFO" in
		// capitals. In that case "info", selected when it was added first, stays selected.
		this.level.setSelectedItem(this.verb != null ? this.verb.getLevel() : "info");
		this.level.setName("Log Level : ");

		this.message = new JTextField(this.verb != null ? this.verb.getMessage() : "");
		this.message.setName("The log message : ");

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { this.level, this.message });
		this.add(LayoutHelper.addTitledBorderTo("Log Command", lcp), BorderLayout.CENTER);

		this.setPreferredSize(DEFAULT_PREFERRED_SIZE);
	}
}
