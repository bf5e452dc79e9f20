package com.caldanix.common.gui.wizard;

/**
 * A wizard page that can summarise what the user chose on it.
 */
public interface InterfaceSummaryText
{
    /** The summary of the page's choices. */
    String getSummaryText();
}
