package com.caldanix.common.gui.dialogs;

import javax.swing.JComponent;

/**
 * A panel that can be shown inside a {@link DlgGenericDialog}: it supplies the control, the title,
 * the text of the positive button and the check run before the dialog closes on that button.
 */
public interface InterfaceDialogable
{
    /** The component placed in the centre of the dialog. */
    JComponent getMainControl();

    /** The dialog title. */
    String getTitle();

    /** Called when the positive button is hit; the dialog closes only when this answers true. */
    boolean validateControl();

    /** The text of the positive button; null hides the positive button. */
    String getPositiveButtonText();

    /** Copies the controls' values into the object edited; the dialog's owner calls it after a positive close. */
    default void populateFields()
    {
    }
}
