package com.caldanix.gsa.g2s.transport.commsmanager.responsemanager;

/**
 * Drops the message and acknowledges nothing, as if it never arrived.
 */
public class G2sAckResponseNoResponse extends G2sAckResponseSkeleton {

    /**
     * Creates the response, applied to every matching message.
     *
     * @param commandName {@code class.command}
     */
    public G2sAckResponseNoResponse(final String commandName) {
        // Keeps dropping every matching message until its set is replaced.
        this(commandName, false);
    }

    /**
     * Creates the response.
     *
     * @param commandName {@code class.command}
     * @param fireOnce true to apply it once
     */
    public G2sAckResponseNoResponse(final String commandName, final boolean fireOnce) {
        super(commandName, fireOnce);
    }
}
