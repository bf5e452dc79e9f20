package com.caldanix.gsa.common.transcript2.rest;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

/**
 * Base class of the REST endpoints that serve the transcript engine's messages.
 */
public abstract class Transcript2RestSkelton extends LoggerProvider {

    /**
     * Creates the endpoint.
     *
     * @param logger the logger
     */
    protected Transcript2RestSkelton(final ModernLogger logger) {
        // Hands the logger to LoggerProvider, which lets each subclass choose its own logger.
        super(logger);
    }
}
