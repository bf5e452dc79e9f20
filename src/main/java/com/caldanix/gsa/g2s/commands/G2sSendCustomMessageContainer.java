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
public class G2sSendCustomMessageContainer extends OutboundMessageSkeleton {

    /**
     * Three millisecond digits, and the offset as +hh:mm, or Z for UTC.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final XmlContent content;

    public G2sSendCustomMessageContainer(final HostId hostId, final EgmId egmId, final G2SSchemaVersion schemaVersion,
            final XmlContent content, final long timeToLive) {
        this.hostId = hostId;
        this.egmId = egmId;
        this.schemaVersion = schemaVersion;
        this.content = content;
        this.timeToLive = timeToLive;
    }

    /** The message stamped for sending; refused when the XML does not parse. */
    @Override
    public Document getDOM() {
        // Parsed afresh from the stored text on every call, so stamps never build up in it and
        // each call gets its own dateTimeSent.
        final Document document = G2sXmlWrapper.parse(this.content);
        final Element body = G2sXmlWrapper.bodyElement(document);
        final String now = OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME);
        G2sXmlWrapper.stamp(body, "hostId", Integer.toString(this.hostId.getValue()));
        G2sXmlWrapper.stamp(body, "egmId", this.egmId.getValue());
        G2sXmlWrapper.stamp(body, "dateTimeSent", now);
        // Class elements take consecutive ids starting at commandId. With commandId 40 and three
        // class elements, they get 40, 41 and 42.
        long id = this.commandId;
        for (final Element classElement : G2sDom.children(body)) {
            G2sXmlWrapper.stamp(classElement, "commandId", Long.toString(id++));
            G2sXmlWrapper.stamp(classElement, "sessionId", Long.toString(this.sessionId));
            G2sXmlWrapper.stamp(classElement, "sessionType", this.sessionType.getFacet());
            // Sessions other than requests are stamped with a time to live of 0.
            G2sXmlWrapper.stamp(classElement, "timeToLive",
                    Long.toString((this.sessionType == G2sSessionType.REQUEST) ? this.timeToLive : 0L));
        }
        return document;
    }

    /** "class.command" of the first class element, or "unknown.unknown" when the XML does not say. */
    @Override
    public String getQualifiedCommandName() {
        // The content is parsed on every call.
        try {
            final Document document = G2sXmlWrapper.parse(this.content);
            return G2sXmlWrapper.localName(G2sXmlWrapper.classElement(document)) + "."
                    + G2sXmlWrapper.localName(G2sXmlWrapper.commandElement(document));
        } catch (final IllegalArgumentException e) {
            return "unknown.unknown";
        }
    }

    @Override
    public boolean isCommand(final String commandName) {
        // Only the qualified "class.command" form matches; a bare command name does not.
        return getQualifiedCommandName().equals(commandName);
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
        // IllegalArgumentException covers both text that does not parse and a message without the
        // expected root or body.
        try {
            return new XmlContent(G2sDom.toString(getDOM()));
        } catch (final IllegalArgumentException e) {
            return this.content;
        }
    }
}
