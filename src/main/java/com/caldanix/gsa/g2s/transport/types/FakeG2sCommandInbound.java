package com.caldanix.gsa.g2s.transport.types;

import org.w3c.dom.Document;

/**
 * An inbound request known only by its name and session, for answering a command that could not be read
 * (e.g. one naming an unknown device) with an error.
 */
public final class FakeG2sCommandInbound implements TransportMessageInbound {

    /**
     * Not checked; whatever name is given is reported as the command.
     */
    private final String qualifiedCommandName;

    private final long sessionId;

    /**
     * Creates the request.
     *
     * @param qualifiedCommandName {@code class.command}
     * @param sessionId the session it came in
     */
    public FakeG2sCommandInbound(final String qualifiedCommandName, final long sessionId) {
        this.qualifiedCommandName = qualifiedCommandName;
        this.sessionId = sessionId;
    }

    /** None: the request is not kept as XML. */
    @Override
    public Document getDOM() {
        // Always null, so callers of getDOM must handle a missing document, as
        // TransportMessageInbound allows.
        return null;
    }

    @Override
    public String getQualifiedCommandName() {
        return this.qualifiedCommandName;
    }

    @Override
    public long getSessionId() {
        return this.sessionId;
    }

    @Override
    public String toString() {
        return "FakeG2sCommandInbound( " + this.qualifiedCommandName + ", sessionId=" + this.sessionId + " )";
    }
}
