package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;

/**
 * Several fast commands sent as one {@code g2sMessage}: one body with the host id, EGM id and time sent, holding
 * each command's class element in order.
 */
public final class FastG2sCommandCollection implements FastG2sCommand {

    /**
     * Same pattern as AbstractG2SCommand, so time stamps in both paths look alike.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final G2SSchemaVersion schemaVersion;
    private final List<FastG2sCommand> commands;
    /**
     * The age used by isExpired counts from when the collection was made, not from a time stamp in
     * the XML.
     */
    private final long created = System.currentTimeMillis();
    private HostId hostId = HostId.ZERO;
    private EgmId egmId = EgmId.UNDEFINED;
    private String comment;

    public FastG2sCommandCollection(final G2SSchemaVersion schemaVersion, final List<? extends FastG2sCommand> commands) {
        // At least one command is needed, since the name, session and request or response checks
        // read the first command.
        if (commands == null || commands.isEmpty()) {
            throw new IllegalArgumentException("A collection needs at least one command");
        }
        this.schemaVersion = schemaVersion;
        // Copied so later changes to the caller's list do not change the message. getCommands
        // hands out a copy as well.
        this.commands = new ArrayList<>(commands);
    }

    @Override
    public String getComment() {
        return this.comment;
    }

    /** The commands, in order. */
    public List<FastG2sCommand> getCommands() {
        return new ArrayList<>(this.commands);
    }

    /** The name of the first command. */
    @Override
    public String getQualifiedCommandName() {
        // Name, session id, request and response all come from the first command only.
        return this.commands.get(0).getQualifiedCommandName();
    }

    @Override
    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    @Override
    public long getSessionId() {
        return this.commands.get(0).getSessionId();
    }

    /** True when any command of the collection has this name. */
    @Override
    public boolean isCommand(final String commandName) {
        for (final FastG2sCommand command : this.commands) {
            if (command.isCommand(commandName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCommandIdNeeded() {
        // One command that needs a command id is enough for the whole message.
        for (final FastG2sCommand command : this.commands) {
            if (command.isCommandIdNeeded()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isError() {
        // The collection itself is never an error, even if a command inside it is one.
        return false;
    }

    /** True when the collection was made longer ago than the time-to-live. */
    @Override
    public boolean isExpired(final long timeToLive) {
        // With a time-to-live of 30000, a collection made 30001 ms ago is expired and one made
        // exactly 30000 ms ago is not. Zero or less never expires.
        return timeToLive > 0 && System.currentTimeMillis() - this.created > timeToLive;
    }

    @Override
    public boolean isRequest() {
        return this.commands.get(0).isRequest();
    }

    @Override
    public boolean isResponse() {
        return this.commands.get(0).isResponse();
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setEgmId(final EgmId egmId) {
        this.egmId = egmId;
    }

    public void setHostId(final HostId hostId) {
        this.hostId = hostId;
    }

    @Override
    public String toDisplayable() {
        return toSummary();
    }

    @Override
    public String toSummary() {
        return this.commands.size() + " commands, first " + getQualifiedCommandName();
    }

    @Override
    public XmlContent toXML() {
        final UberStringBuilder sb = new UberStringBuilder();
        // The G2S namespace is declared once on the root, for the prefixed class elements the
        // commands write inside it.
        sb.append("<" + G2sDom.PREFIX + ":" + G2sDom.MESSAGE + " xmlns:" + G2sDom.PREFIX + "=\""
                + this.schemaVersion.getNamespaceURI() + "\">");
        // dateTimeSent is the time of writing, so each call to toXML stamps a new time.
        sb.append("<" + G2sDom.PREFIX + ":" + G2sDom.BODY + " " + G2sDom.PREFIX + ":hostId=\"" + this.hostId + "\" "
                + G2sDom.PREFIX + ":egmId=\"" + escape(this.egmId.getValue()) + "\" " + G2sDom.PREFIX + ":dateTimeSent=\""
                + OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME) + "\">");
        // The class elements follow in list order inside a single body.
        toXML(sb);
        sb.append("</" + G2sDom.PREFIX + ":" + G2sDom.BODY + ">");
        sb.append("</" + G2sDom.PREFIX + ":" + G2sDom.MESSAGE + ">");
        return new XmlContent(sb);
    }

    /** Appends every command's class element. */
    @Override
    public void toXML(final UberStringBuilder sb) {
        for (final FastG2sCommand command : this.commands) {
            command.toXML(sb);
        }
    }

    private static String escape(final String text) {
        // The ampersand is replaced first so the entities added after it are not escaped again.
        // For example, a"b&c becomes a&quot;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
