package com.caldanix.gsa.g2s.transport.commsmanager.responsemanager;

/**
 * Drops the message and answers with a SOAP fault.
 */
public class G2sAckResponseSoapFault extends G2sAckResponseSkeleton {

    /**
     * Creates the response, applied to every matching message.
     *
     * @param commandName {@code class.command}
     */
    public G2sAckResponseSoapFault(final String commandName) {
        // Applies to every matching message until its set is replaced.
        this(commandName, false);
    }

    /**
     * Creates the response.
     *
     * @param commandName {@code class.command}
     * @param fireOnce true to apply it once
     */
    public G2sAckResponseSoapFault(final String commandName, final boolean fireOnce) {
        super(commandName, fireOnce);
    }
}
