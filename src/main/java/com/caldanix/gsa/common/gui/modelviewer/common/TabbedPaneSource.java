package com.caldanix.gsa.common.gui.modelviewer.common;

import java.awt.Component;

/**
 * A tabbed pane the model viewer panels open their results in.
 */
public interface TabbedPaneSource {

    /**
     * Appends a tab and selects it.
     *
     * @param title the tab title
     * @param component the tab's content
     * @param tabCloseable whether the user may close it
     */
    void addTab(String title, Component component, boolean tabCloseable);

    /** The number of tabs. */
    int getTabsCount();

    /** True when a tab of this title is open. */
    boolean isTabExist(String title);
}
