package com.caldanix.gsa.common.gui.progressives;

/**
 * Told when a database model changed, so its view reloads.
 */
public interface InterfaceModelChanged {

    /** The model changed. */
    void notifyChange();
}
