/*
 * Edits a notice verb's prompt text in a single formatted text pane. initComponents loads the
 * edited verb's prompt, or empty text for a new verb. consituteVerb returns a new RshdNoticeVerb
 * built from the pane's current text, and validateControl accepts anything.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdNoticeVerb;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;

public final class PnlNoticeVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private static final int WIDTH2 = 400;

	private static final int HEIGHT2 = 125;

	/** The Default Preferred Size to use */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 400);

	/** The verb we are editing. */
	private final RshdNoticeVerb verb;

	/**
	 * Holds the prompt text; its content at apply time becomes the new verb's prompt.
	 */
	private FormattedTextPane notice;


	public static void main(String[] args)
	{
		// A null verb opens the pane empty.
		new PnlNoticeVerbEditor(null).executeHarness("Pause Editor", WIDTH2, HEIGHT2);
	}


	/**
	 * Constructor for PnlNoticeVerbEditor.
	 */
	public PnlNoticeVerbEditor()
	{
		this(null);
	}


	/**
	 * Constructor for PnlNoticeVerbEditor.
	 * 
	 * @param verb the verb we are editing
	 */
	public PnlNoticeVerbEditor(RshdNoticeVerb verb)
	{
		this.verb = verb;
		this.initComponents();
	}


	/**
	 * @see com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl#consituteVerb()
	 */
	@Override
	public RshdNoticeVerb consituteVerb()
	{
		// Declares the narrower RshdNoticeVerb return type, which Java allows for an override.
		return new RshdNoticeVerb(this.notice.getText());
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
		return "Notice Verb Configuration";
	}


	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl()
	{
		// No checks are made; empty notice text is accepted.
		return true;
	}


	/** The main component init method. */
	private void initComponents()
	{
		this.setLayout(new BorderLayout());

		this.notice = new FormattedTextPane();
		this.notice.insertText(this.verb != null ? this.verb.getPrompt() : "");

		// In the center the pane stretches to fill the panel.
		this.add(LayoutHelper.addTitledBorderTo("The Notice Text", this.notice), BorderLayout.CENTER);

		this.setPreferredSize(DEFAULT_PREFERRED_SIZE);
	}
}
