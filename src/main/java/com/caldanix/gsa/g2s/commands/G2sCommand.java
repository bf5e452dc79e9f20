package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.types.XmlContent;

/**
 * A G2S command as the transport sees it: named, in a session, and able to write its own XML (built on a DOM).
 */
public interface G2sCommand extends FastG2sCommand {

    /** The command element name, e.g. {@code getCabinetStatus}. */
    String getCommandName();

    /** The session the command is sent in. */
    G2sSessionType getSessionType();

    /** The command read back as an inbound message, as the other side would see it. */
    G2sMessage toG2sMessage() throws com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;

    /** {@code class.command}, e.g. {@code cabinet.getCabinetStatus}. */
    @Override
    String getQualifiedCommandName();

    /**
     * These overrides repeat members of FastG2sCommand; only the ones with a comment narrow their
     * meaning.
     */
    @Override
    G2SSchemaVersion getSchemaVersion();

    @Override
    long getSessionId();

    @Override
    boolean isRequest();

    @Override
    boolean isResponse();

    /** The command as a complete {@code g2sMessage}. */
    @Override
    XmlContent toXML();

    /** One line naming the command, device and session. */
    @Override
    String toSummary();
}
