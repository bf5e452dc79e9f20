package com.caldanix.gsa.g2s.common.gui.modelviewer;

/**
 * Marks an object whose presented getters are shown in the data model viewer as properties of one node.
 */
public interface DMVPropertyObject {
}
