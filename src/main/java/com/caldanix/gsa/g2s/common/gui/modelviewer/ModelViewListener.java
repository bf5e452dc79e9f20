package com.caldanix.gsa.g2s.common.gui.modelviewer;

/**
 * Told of changes to a {@link ModelRepository} (while its listeners are enabled).
 */
public interface ModelViewListener {

    /** A new entry was added. */
    void entryAdded(ModelViewEntry entry);

    /** An entry's value changed. */
    void entryUpdated(ModelViewEntry entry);

    /** An entry was removed. */
    void entryRemoved(ModelViewEntry entry);
}
