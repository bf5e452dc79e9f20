package com.caldanix.common.gui.wizard;

import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.wizard.AbstractWizardPage;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The last page of a wizard: the summaries of the earlier pages, and the Finish button.
 */
public class CompletionPage extends AbstractWizardPage
{
    private static final long serialVersionUID = 1L;

    private final InterfaceSummaryText[] pages;
    private final JTextArea summary = new JTextArea();

    /** A completion page summarising the given pages. */
    public CompletionPage(final InterfaceSummaryText[] pages)
    {
        super("Summary", "Press Finish to save these choices.");
        // A copy, so later changes to the caller's array leave the summarised pages alone.
        this.pages = pages.clone();
        this.summary.setEditable(false);
        // Rebuilt each time the page opens, since earlier pages may have changed after going back.
        addPageListener(e -> {
            if (e.getID() == PageEvent.PAGE_OPENED)
            {
                refresh();
            }
        });
    }

    private void refresh()
    {
        final StringBuilder text = new StringBuilder();
        for (final InterfaceSummaryText page : this.pages)
        {
            final String s = page.getSummaryText();
            // Pages answering null are left out; the others are split by a blank line.
            if (s != null)
            {
                text.append(s).append("\n\n");
            }
        }
        this.summary.setText(text.toString());
        // Scrolls back to the top after the text is replaced.
        this.summary.setCaretPosition(0);
    }

    @Override
    public JComponent createWizardContent()
    {
        refresh();
        return new JScrollPane(this.summary);
    }

    @Override
    public void setupWizardButtons()
    {
        fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.BACK);
        // The last page: Next stays off and Finish on.
        fireButtonEvent(ButtonEvent.DISABLE_BUTTON, ButtonNames.NEXT);
        fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.FINISH);
    }
}
