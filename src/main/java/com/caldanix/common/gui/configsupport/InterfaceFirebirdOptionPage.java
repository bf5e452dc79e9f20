package com.caldanix.common.gui.configsupport;

/**
 * One page of a configuration dialog: it knows whether it was changed, checks and saves its values.
 */
public interface InterfaceFirebirdOptionPage
{
    /** Answers true when the page was changed since it was loaded or saved. */
    boolean isDirty();

    /** Marks the page changed or not. */
    void setDirty(boolean dirty);

    /** Checks the values; tells the user and answers false when one is wrong. */
    boolean verifyData();

    /** Saves the values; answers true on success. */
    boolean saveChanges();

    /** Called when the dialog is cancelled. */
    void operationCancelled();
}
