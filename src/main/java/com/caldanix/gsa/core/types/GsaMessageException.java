package com.caldanix.gsa.core.types;

import com.caldanix.core.exceptions.CaldaNixEmbeddedException;

/**
 * Raised when a G2S or S2S message cannot be parsed, built or validated.
 */
public class GsaMessageException extends CaldaNixEmbeddedException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message the message
     */
    public GsaMessageException(final String message) {
        // Both constructors only pass their arguments on to CaldaNixEmbeddedException, which
        // decides how the message and reason are kept.
        super(message);
    }

    /**
     * Creates the exception with its reason.
     *
     * @param message the message
     * @param reason the underlying failure
     */
    public GsaMessageException(final String message, final Throwable reason) {
        super(message, reason);
    }
}
