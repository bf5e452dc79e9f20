package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;

import uber.prime.exceptions.UberRuntimeException;

/**
 * This is unchecked, so the throws clauses only serve as documentation.
 */
public final class GameCycleException extends UberRuntimeException {
    /**
     * Only the message of the call result is kept.
     */
    public GameCycleException(final SmartEgm.SmartEgmCallResult result) {
        super(result.getMessage());
    }

    /**
     * Instantiates a new game cycle exception.
     *
     * @param fmt  the exception description.
     * @param args embedded references, if necessary.
     */
    public GameCycleException(final String fmt, final Object...args) {
        super(fmt, args);
    }

    /**
     * Instantiates a new game cycle exception.
     *
     * @param cause the cause
     * @param fmt   the exception description.
     * @param args  embedded references, if necessary.
     */
    public GameCycleException(final Throwable cause, final String fmt, final Object...args) {
        super(cause, fmt, args);
    }
}
