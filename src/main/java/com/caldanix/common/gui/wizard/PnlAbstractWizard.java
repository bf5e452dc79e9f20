package com.caldanix.common.gui.wizard;

import com.caldanix.common.gui.common.PnlFrameHarness;
import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonListener;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.AbstractWizardPage;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A modal wizard: the pages given by {@link #loadWizardPages(PageList)} one after another with
 * Back, Next, Finish and Cancel. A page may refuse to be left (its allow-closing flag after the
 * page-closing event). Finish calls {@link #retrieveData()} and marks the wizard finished.
 */
public abstract class PnlAbstractWizard extends PnlFrameHarness implements ButtonListener
{
    private static final long serialVersionUID = 1L;

    private final String title;
    private final int width;
    private final int height;
    private final PageList pages = new PageList();
    private final CardLayout cards = new CardLayout();
    private final JPanel pagePanel = new JPanel(this.cards);
    private final JLabel pageTitle = new JLabel();
    /**
     * Keyed by ButtonNames; page button events for any other name are ignored.
     */
    private final Map<String, AbstractButton> buttons = new TreeMap<>();
    private JDialog dialog;
    private int current;
    private boolean finishHit;

    /** A wizard with a title and a size. */
    protected PnlAbstractWizard(final String title, final int width, final int height)
    {
        this.title = title;
        this.width = width;
        this.height = height;
    }

    /** Adds the pages, in order. */
    public abstract void loadWizardPages(PageList model);

    /** Reads the pages' data when Finish is hit. */
    public abstract void retrieveData();

    /** Loads the pages and shows the wizard; returns when it closes. */
    protected void startWizard()
    {
        // Pages come first; below they become cards and their button events reach this wizard.
        loadWizardPages(this.pages);
        setLayout(new BorderLayout(5, 5));
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addButton(buttonPanel, ButtonNames.BACK, "< Back", () -> show(this.current - 1, true));
        addButton(buttonPanel, ButtonNames.NEXT, "Next >", () -> show(this.current + 1, true));
        addButton(buttonPanel, ButtonNames.FINISH, "Finish", this::finish);
        // All four buttons must exist before show, which looks them up.
        addButton(buttonPanel, ButtonNames.CANCEL, "Cancel", this::close);
        for (int i = 0; i < this.pages.getPageCount(); i++)
        {
            final AbstractDialogPage page = this.pages.getPage(i);
            page.addButtonListener(this);
            // Each card is named by its page index as text.
            this.pagePanel.add(page, Integer.toString(i));
        }
        add(this.pageTitle, BorderLayout.NORTH);
        add(this.pagePanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // The first page is shown without leaving one, so no closing events are sent; with no
        // pages nothing is shown.
        if (this.pages.getPageCount() > 0)
        {
            show(0, false);
        }
        // Modal: setVisible blocks until the dialog is disposed, so isFinishHit can be read once
        // this returns.
        this.dialog = new JDialog((java.awt.Frame) null, this.title, true);
        this.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.dialog.getContentPane().add(this);
        this.dialog.setSize(this.width, this.height);
        this.dialog.setLocationRelativeTo(null);
        this.dialog.setVisible(true);
    }

    private void addButton(final JPanel panel, final String name, final String text, final Runnable action)
    {
        final JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        this.buttons.put(name, button);
        panel.add(button);
    }

    private boolean leaveCurrent()
    {
        final AbstractDialogPage page = this.pages.getPage(this.current);
        // Reset first so a page that refused before is asked afresh; a PAGE_CLOSING listener
        // clears it to refuse.
        page.setAllowClosing(true);
        page.firePageEvent(PageEvent.PAGE_CLOSING);
        if (!page.allowClosing())
        {
            return false;
        }
        page.firePageEvent(PageEvent.PAGE_CLOSED);
        return true;
    }

    private void show(final int index, final boolean leaving)
    {
        // Out of range, or a page refusing to close, leaves the current page shown.
        if (index < 0 || index >= this.pages.getPageCount() || (leaving && !leaveCurrent()))
        {
            return;
        }
        this.current = index;
        final AbstractDialogPage page = this.pages.getPage(index);
        page.initialize();
        this.pageTitle.setText("<html><b>" + page.getTitle() + "</b></html>");
        this.cards.show(this.pagePanel, Integer.toString(index));
        // Defaults first; a wizard page's setupWizardButtons then overrides them.
        this.buttons.get(ButtonNames.BACK).setEnabled(index > 0);
        this.buttons.get(ButtonNames.NEXT).setEnabled(index < this.pages.getPageCount() - 1);
        this.buttons.get(ButtonNames.FINISH).setEnabled(index == this.pages.getPageCount() - 1);
        if (page instanceof AbstractWizardPage)
        {
            ((AbstractWizardPage) page).setupWizardButtons();
        }
        // Sent last, after the card is shown and the buttons are set.
        page.firePageEvent(PageEvent.PAGE_OPENED);
    }

    private void finish()
    {
        // The last page may refuse, and then nothing is read or closed.
        if (!leaveCurrent())
        {
            return;
        }
        retrieveData();
        // retrieveData runs before the flag is set; Cancel or closing the window never sets it.
        this.finishHit = true;
        close();
    }

    private void close()
    {
        if (this.dialog != null)
        {
            this.dialog.dispose();
        }
    }

    /** Enables, disables, shows or hides a button as a page asks. */
    @Override
    public void buttonEventFired(final ButtonEvent e)
    {
        final AbstractButton button = this.buttons.get(e.getButtonName());
        if (button == null)
        {
            return;
        }
        switch (e.getID())
        {
            case ButtonEvent.ENABLE_BUTTON -> button.setEnabled(true);
            case ButtonEvent.DISABLE_BUTTON -> button.setEnabled(false);
            case ButtonEvent.SHOW_BUTTON -> button.setVisible(true);
            case ButtonEvent.HIDE_BUTTON -> button.setVisible(false);
            case ButtonEvent.CHANGE_BUTTON_TEXT -> button.setText(e.getUserObject());
            default -> { }
        }
    }

    /** Answers true when the wizard was closed with Finish. */
    public boolean isFinishHit()
    {
        return this.finishHit;
    }
}
