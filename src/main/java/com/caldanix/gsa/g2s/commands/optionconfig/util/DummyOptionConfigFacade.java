package com.caldanix.gsa.g2s.commands.optionconfig.util;

/**
 * An option tree of example options, for trying an option editor without an EGM.
 */
public class DummyOptionConfigFacade extends RgsOptionConfigTree {

    /**
     * Loads a freshly parsed example list, so each instance starts with the same options.
     */
    public DummyOptionConfigFacade() {
        load(ExampleOptionConfigEditor.makeOptionConfig());
    }
}
