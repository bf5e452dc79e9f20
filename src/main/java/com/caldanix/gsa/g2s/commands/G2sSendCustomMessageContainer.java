package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * A user-written {@code g2sMessage} (one or more class elements) addressed to one EGM: when sent, the body is
 * stamped with the host and EGM, and each class element with the session, the time to live and its own command
 * id; the rest goes out as written. XML that does not parse goes out unchanged.
 */
public class G2sSendCustomMessageContainer implements TransportMessageOutbound {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final XmlContent content;
    private final OffsetDateTime created = OffsetDateTime.now();
    private volatile String comment;
    private G2SSchemaVersion schemaVersion;
    private HostId hostId;
    private EgmId egmId;
    private long timeToLive;
    private long commandId;
    private long sessionId;
    private G2sSessionType sessionType = G2sSessionType.REQUEST;

    public G2sSendCustomMessageContainer(final HostId hostId, final EgmId egmId, final G2SSchemaVersion schemaVersion,
            final XmlContent content, final long timeToLive) {
        this.hostId = hostId;
        this.egmId = egmId;
        this.schemaVersion = schemaVersion;
        this.content = content;
        this.timeToLive = timeToLive;
    }

    @Override
    public String getComment() {
        return this.comment;
    }

    /** The message stamped for sending; refused when the XML does not parse. */
    @Override
    public Document getDOM() {
        final Document document = G2sXmlWrapper.parse(this.content);
        final Element body = G2sXmlWrapper.bodyElement(document);
        final String now = OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME);
        G2sXmlWrapper.stamp(body, "hostId", Integer.toString(this.hostId.getValue()));
        G2sXmlWrapper.stamp(body, "egmId", this.egmId.getValue());
        G2sXmlWrapper.stamp(body, "dateTimeSent", now);
        long id = this.commandId;
        for (final Element classElement : G2sDom.children(body)) {
            G2sXmlWrapper.stamp(classElement, "commandId", Long.toString(id++));
            G2sXmlWrapper.stamp(classElement, "sessionId", Long.toString(this.sessionId));
            G2sXmlWrapper.stamp(classElement, "sessionType", this.sessionType.getFacet());
            G2sXmlWrapper.stamp(classElement, "timeToLive",
                    Long.toString((this.sessionType == G2sSessionType.REQUEST) ? this.timeToLive : 0L));
        }
        return document;
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    /** "class.command" of the first class element, or "unknown.unknown" when the XML does not say. */
    @Override
    public String getQualifiedCommandName() {
        try {
            final Document document = G2sXmlWrapper.parse(this.content);
            return G2sXmlWrapper.localName(G2sXmlWrapper.classElement(document)) + "."
                    + G2sXmlWrapper.localName(G2sXmlWrapper.commandElement(document));
        } catch (final IllegalArgumentException e) {
            return "unknown.unknown";
        }
    }

    @Override
    public long getSessionId() {
        return this.sessionId;
    }

    @Override
    public boolean isCommand(final String commandName) {
        return getQualifiedCommandName().equals(commandName);
    }

    @Override
    public boolean isCommandIdNeeded() {
        return true;
    }

    @Override
    public boolean isError() {
        return false;
    }

    /** True when the message is older than the time to live (milliseconds); zero or less never expires. */
    @Override
    public boolean isExpired(final long timeToLive) {
        return timeToLive > 0 && this.created.plus(timeToLive, ChronoUnit.MILLIS).isBefore(OffsetDateTime.now());
    }

    @Override
    public boolean isNotification() {
        return this.sessionType == G2sSessionType.NOTIFICATION;
    }

    @Override
    public boolean isReorder() {
        return false;
    }

    @Override
    public boolean isRequest() {
        return this.sessionType == G2sSessionType.REQUEST;
    }

    @Override
    public boolean isResponse() {
        return this.sessionType == G2sSessionType.RESPONSE;
    }

    @Override
    public void setCommandId(final long commandId) {
        this.commandId = commandId;
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public void setEgmId(final EgmId egmId) {
        this.egmId = egmId;
    }

    @Override
    public void setHostId(final HostId hostId) {
        this.hostId = hostId;
    }

    @Override
    public void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    @Override
    public void setSessionId(final long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setSessionType(final G2sSessionType sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public void setTimeToLive(final long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @Override
    public String toDisplayable() {
        return "Custom Message: " + getQualifiedCommandName();
    }

    @Override
    public String toString() {
        return toSummary();
    }

    @Override
    public String toSummary() {
        return getQualifiedCommandName() + " [custom message, schema=" + this.schemaVersion + ", session="
                + this.sessionId + "]";
    }

    /** The stamped message; XML that does not parse goes out as written. */
    @Override
    public XmlContent toXML() {
        try {
            return new XmlContent(G2sDom.toString(getDOM()));
        } catch (final IllegalArgumentException e) {
            return this.content;
        }
    }
}
