package com.caldanix.gsa.g2s.commands.optionconfig.util;

/**
 * The option tree of the option editor: one shared tree, loaded from the option list of the device being edited.
 */
public final class RgsOptionConfigFacadeImpl extends RgsOptionConfigTree {

    /**
     * reset() replaces this instance, and callers still holding the old one keep the old tree.
     */
    private static RgsOptionConfigFacadeImpl instance = new RgsOptionConfigFacadeImpl();

    private RgsOptionConfigFacadeImpl() {
    }

    /** The shared tree. */
    public static synchronized RgsOptionConfigFacadeImpl getInstance() {
        return instance;
    }

    /** Replaces the shared tree with an empty one. */
    public static synchronized void reset() {
        // Both methods are synchronized on the class, so getInstance always sees the latest
        // assignment.
        instance = new RgsOptionConfigFacadeImpl();
    }

    /** Loads the tree of this option list, dropping any changes made to the previous one. */
    public void dataChanged(final RgsOptionConfigOptionList optionList) {
        // load clears the tree first, so edits not yet sent are lost.
        load(optionList);
    }
}
