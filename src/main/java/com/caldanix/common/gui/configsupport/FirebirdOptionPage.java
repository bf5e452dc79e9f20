package com.caldanix.common.gui.configsupport;

import com.jidesoft.dialog.AbstractDialogPage;
import java.awt.BorderLayout;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The base of configuration pages: a titled page with an icon whose content is built on first use
 * ({@link #getContent()}), with the dirty and restart-required flags.
 */
public abstract class FirebirdOptionPage extends AbstractDialogPage implements InterfaceFirebirdOptionPage
{
    private static final long serialVersionUID = 1L;

    private boolean dirty;
    private boolean restartRequired;

    /** A page with a title and an icon. */
    protected FirebirdOptionPage(final String title, final Icon icon)
    {
        super(title, icon);
    }

    /** Builds the content of the page. */
    public abstract JComponent getContent();

    @Override
    public void lazyInitialize()
    {
        // The content is built here, on first initialization, not when the page is constructed.
        setLayout(new BorderLayout());
        add(getContent(), BorderLayout.CENTER);
    }

    @Override
    public boolean isDirty()
    {
        return this.dirty;
    }

    @Override
    public void setDirty(final boolean dirty)
    {
        this.dirty = dirty;
    }

    /** Answers true when a saved change needs the program to restart. */
    public boolean isRestartRequired()
    {
        return this.restartRequired;
    }

    /** Marks whether a saved change needs the program to restart. */
    public void setRestartRequired(final boolean restartRequired)
    {
        this.restartRequired = restartRequired;
    }

    @Override
    public void operationCancelled()
    {
        // Cancelling clears only the dirty flag. The restart flag is kept.
        this.dirty = false;
    }
}
