/*
 * Shows a block of HTML text read-only in a scrolling panel with a raised etched border, and
 * supplies a title, a single button label and a main control so a dialog framework can host it.
 * The constructor builds the components before setting the text, because setText writes into the
 * editor pane that initComponents creates.
 */
package com.caldanix.rge.gui.configure;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class PnlRgeURLInfo extends JPanel implements InterfaceDialogable
{
	private static final long serialVersionUID = 1L;
	private volatile JEditorPane jep;

	public PnlRgeURLInfo(final String info)
	{
		initComponents();

		setText(info);
	}

	@Override
	public JComponent getMainControl()
	{
		return this;
	}

	@Override
	public String getPositiveButtonText()
	{
		return "Close";
	}

	@Override
	public String getTitle()
	{
		return "URLs Info";
	}

	public void setText(final String text)
	{
		jep.setText(text);
		// Moving the caret to the start keeps the view scrolled to the top after new text is
		// loaded.
		jep.setCaretPosition(0);
	}

	@Override
	public boolean validateControl()
	{
		return true; //everything is always valid
	}

	private void initComponents()
	{
		setLayout(new BorderLayout());

		setBorder(new EtchedBorder(EtchedBorder.RAISED));

		jep = new JEditorPane();
		jep.setEditable(false);
		// The HTML content type makes setText render the given string as markup rather than plain
		// text.
		jep.setContentType("text/html");

		add(new JScrollPane(jep));

		setPreferredSize(new Dimension(500, 350));
	}

}
