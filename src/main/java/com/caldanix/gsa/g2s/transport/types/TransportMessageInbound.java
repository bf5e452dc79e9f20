package com.caldanix.gsa.g2s.transport.types;

import org.w3c.dom.Document;

/**
 * A message the transport received: the request a response answers is named by it.
 */
public interface TransportMessageInbound {

    /**
     * Gets the message as a {@code g2sMessage} document.
     *
     * @return the document, null when the message is not kept as XML
     * @throws Exception when it cannot be read back
     */
    Document getDOM() throws Exception;

    /** {@code class.command}, e.g. {@code cabinet.getCabinetStatus}. */
    String getQualifiedCommandName();

    /**
     * Gets the session the message came in.
     *
     * @return the session id
     */
    long getSessionId();
}
