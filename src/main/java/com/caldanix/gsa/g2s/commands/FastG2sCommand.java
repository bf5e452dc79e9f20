package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import com.caldanix.gsa.g2s.core.types.G2sDom;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;

/**
 * A command as the EGM transport sends it: it writes its class element into a text buffer, and the whole message.
 * Hand-written fast commands write the text directly, without a DOM, for the paths that send many commands (event
 * reports, load tests); every {@link G2sCommand} is one too. {@link FastG2sCommandCollection} puts several into one
 * message.
 */
public interface FastG2sCommand {

    /** Forgets where the command came from, so the transport addresses it afresh; nothing is kept by default. */
    default void clearSource() {
        // nothing kept by default
    }

    String getComment();

    /** The command as a complete {@code g2sMessage} document (read back from {@link #toXML()}). */
    default Document getDOM() {
        // A fast command gets a DOM only when one is asked for, by parsing its own text.
        try {
            return G2sDom.parse(toXML().getContent());
        } catch (final SAXException | IOException e) {
            // Text that fails to parse means the command wrote bad XML. It is raised as an
            // unchecked exception that names the command.
            throw new IllegalStateException("The command " + getQualifiedCommandName() + " wrote bad XML", e);
        }
    }

    String getQualifiedCommandName();

    G2SSchemaVersion getSchemaVersion();

    long getSessionId();

    boolean isCommand(String commandName);

    /** True when the transport must stamp a command id on the command. */
    boolean isCommandIdNeeded();

    boolean isError();

    /** True when the command has outlived this time-to-live (milliseconds). */
    boolean isExpired(long timeToLive);

    /** True when the commands of the message may be handled out of order; false unless a command says so. */
    default boolean isReorder() {
        // AbstractG2SCommand overrides this with its own reorder flag. FastG2sCommandCollection
        // keeps this default.
        return false;
    }

    boolean isRequest();

    boolean isResponse();

    void setComment(String comment);

    String toDisplayable();

    String toSummary();

    /** The command as a complete {@code g2sMessage}. */
    XmlContent toXML();

    /** Appends the command's class element (with its command element) to the buffer. */
    void toXML(UberStringBuilder sb);
}
