package com.caldanix.gsa.g2s.common.gui.modelviewer;

/**
 * Marks an object that the data model viewer does not show as properties (its parts are registered one by one).
 */
public interface DMVNonPropertyObject {
}
