package com.caldanix.gsa.common.gui.modelviewer.common;

/** SKELETON TabbedPaneSource. */
public interface TabbedPaneSource {
}
