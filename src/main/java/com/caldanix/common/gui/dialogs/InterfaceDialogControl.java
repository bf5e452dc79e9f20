package com.caldanix.common.gui.dialogs;

/**
 * The part of a dialog that its content may drive, such as enabling the positive button.
 */
public interface InterfaceDialogControl
{
    /** Enables or disables the positive button. */
    void setPositiveButtonState(boolean enabled);
}
