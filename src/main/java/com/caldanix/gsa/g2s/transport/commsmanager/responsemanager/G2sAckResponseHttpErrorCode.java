package com.caldanix.gsa.g2s.transport.commsmanager.responsemanager;

/**
 * Drops the message and answers with an HTTP error status.
 */
public class G2sAckResponseHttpErrorCode extends G2sAckResponseSkeleton {

    /**
     * Kept as given, with no range check. This class has no constructor without fireOnce, so every
     * caller chooses it.
     */
    private final int errorCode;

    /**
     * Creates the response.
     *
     * @param commandName {@code class.command}
     * @param errorCode the HTTP status, e.g. 503
     * @param fireOnce true to apply it once
     */
    public G2sAckResponseHttpErrorCode(final String commandName, final int errorCode, final boolean fireOnce) {
        super(commandName, fireOnce);
        this.errorCode = errorCode;
    }

    /**
     * Gets the HTTP status.
     *
     * @return the status
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
