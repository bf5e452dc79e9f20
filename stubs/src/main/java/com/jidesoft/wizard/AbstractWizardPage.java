// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonNames;
import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * One page of a wizard: a title, a description and content built on first show. The page drives
 * the wizard's buttons through button events (enable, disable, show, hide).
 */
public abstract class AbstractWizardPage extends AbstractDialogPage
{
    private static final long serialVersionUID = 1L;

    /** No pane left of the content. */
    public static final int LEFTPANE_NONE = 0;

    /** A page with a title and a description. */
    protected AbstractWizardPage(final String title, final String description)
    {
        super(title, description);
    }

    /** Builds the content of the page. */
    public abstract JComponent createWizardContent();

    @Override
    public void lazyInitialize()
    {
        setLayout(new BorderLayout(5, 5));
        if (getDescription() != null && !getDescription().isEmpty())
        {
            add(new JLabel(getDescription()), BorderLayout.NORTH);
        }
        add(createWizardContent(), BorderLayout.CENTER);
    }

    /** The items shown left of the content ({@link #LEFTPANE_NONE} here). */
    public int getLeftPaneItems()
    {
        return LEFTPANE_NONE;
    }

    /** Sets the wizard's buttons when the page is shown: Back, Next and Cancel enabled. */
    public void setupWizardButtons()
    {
        fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.BACK);
        fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.NEXT);
        fireButtonEvent(ButtonEvent.DISABLE_BUTTON, ButtonNames.FINISH);
    }
}
