package com.caldanix.gsa.common.gui.reset;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uber.prime.logger.LoggerFacade;

/**
 * The objects that go back to their start state on a master reset: each registers what it does, and
 * {@link #fireReset()} runs them all.
 */
public final class ResetableObjectFacade {

    private static final List<Runnable> RESETABLES = new CopyOnWriteArrayList<>();

    private ResetableObjectFacade() {
    }

    /**
     * Registers what an object does on a master reset.
     *
     * @param reset the reset
     */
    public static void register(final Runnable reset) {
        RESETABLES.add(reset);
    }

    /** Resets every registered object; one that fails does not stop the others. */
    public static void fireReset() {
        for (final Runnable reset : RESETABLES) {
            try {
                reset.run();
            } catch (final RuntimeException e) {
                LoggerFacade.errorf(e, "Reset of %s failed", reset);
            }
        }
    }
}
