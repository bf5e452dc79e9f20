/*
 * Swing panel that edits a comment verb. An optional existing verb seeds a formatted text pane,
 * and consituteVerb builds a new verb from whatever text the pane holds at that moment. As a
 * dialog body it offers an "Apply" button and accepts any text. main shows it standalone through
 * the frame harness with no verb, so the pane starts empty.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCommentVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * The <code>RshdCommentVerb</code> Editor.
 */
public class PnlCommentVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl {

	/**
	 * Preferred size of the panel itself; the 400 by 125 passed in main sizes only the standalone
	 * harness window.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 400);
	private static final int HEIGHT2 = 125;
	private static final long serialVersionUID = 1L;
	private static final int WIDTH2 = 400;

	public static void main(final String[] args) {
		new PnlCommentVerbEditor(null).executeHarness("Comment Editor", WIDTH2, HEIGHT2);
	}

	private FormattedTextPane comment;
	private final RshdCommentVerb verb;

	public PnlCommentVerbEditor() {
		this(null);
	}

	/**
	 * Fully-hydrated constructor.
	 * 
	 * @param purpose
	 *        - an optional purpose to provide hydration
	 */
	public PnlCommentVerbEditor(final RshdCommentVerb purpose) {
		// Must be assigned before initComponents, which reads it to seed the text pane; calling
		// them the other way round would always show an empty pane.
		this.verb = purpose;
		initComponents();
	}

	/** {@inheritDoc} */
	@Override
	public RshdScriptComponent consituteVerb() {
		// Returns a new verb built from the pane's current text; the verb given to the constructor
		// is not changed here.
		return new RshdCommentVerb(comment.getText());
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "Comment Verb Configuration";
	}

	/**
	 * No checks, so empty or whitespace-only comments are accepted.
	 */
	public boolean validateControl() {
		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		comment = new FormattedTextPane();
		// A null verb, as from the no-argument constructor or main, gives an empty pane.
		comment.insertText(verb != null ? verb.getText() : "");
		add(LayoutHelper.addTitledBorderTo("Comment Text", comment), BorderLayout.CENTER);

		// Set the preferred size.
		setPreferredSize(DEFAULT_PREFERRED_SIZE);
	}

}
