package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommand;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ValidateUtils;

/**
 * One outstanding EGM-initiated request waiting for the host's answer, keyed by its session id. It starts in error,
 * so a timeout reads as an error with no response; a reply other than a {@link G2SError} clears the error.
 */
public class SessionResponse {

    private volatile boolean error;

    private final String expectedResponse;

    private final long sessionId;

    private final Semaphore sessionLock;

    private volatile G2sCommand sessionResponse;

    /**
     * Creates the pending session.
     *
     * @param sessionId the session id of the request (positive)
     * @param expectedResponse the name of the expected answer, for logging
     */
    public SessionResponse(final long sessionId, final String expectedResponse) {
        ValidateUtils.isTrue(sessionId > 0);
        ValidateUtils.notNull(expectedResponse);
        this.sessionId = sessionId;
        this.expectedResponse = expectedResponse;
        // The semaphore starts with no permits, so waitOnResponse blocks until setResponse
        // releases one or the timeout passes.
        this.sessionLock = new Semaphore(0);
        this.error = true;
    }

    public String getExpectedResponse() {
        return expectedResponse;
    }

    public Long getKey() {
        return sessionId;
    }

    public G2sCommand getSessionResponse() {
        return sessionResponse;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Records the host's answer and releases the waiter.
     *
     * @param response the answer (an ack, or a {@link G2SError})
     */
    public void setResponse(final G2sCommand response) {
        // The response is stored before the permit is released, so a waiter woken by the release
        // reads it rather than null.
        sessionResponse = response;
        if (!(response instanceof G2SError)) {
            error = false;
        }
        sessionLock.release();
    }

    /**
     * Waits for the answer; an interrupt counts as a timeout.
     *
     * @param timeout the longest wait in milliseconds
     */
    public void waitOnResponse(final long timeout) {
        boolean result;
        try {
            result = sessionLock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            result = false;
        }
        // A timeout only writes a log line. Callers tell the outcome from isError and
        // getSessionResponse, which stays null.
        if (!result) {
            LoggerFacade.infof("We timed out waiting for %s response from the host.", expectedResponse);
        }
    }
}
