package com.caldanix.gsa.common.gui.reset;

/**
 * The master reset of the objects that go back to their start state; no object registers one yet, so
 * {@link #fireReset()} has nothing to run.
 */
public final class ResetableObjectFacade {

    /**
     * Only static members, so the private constructor keeps the class from being instantiated.
     */
    private ResetableObjectFacade() {
    }

    /** Resets every object that goes back to its start state on a master reset (none so far). */
    public static void fireReset() {
        // no object registers a reset
    }
}
