package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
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
 * A host request to a device whose command element the user wrote. It is not a typed command: the transport
 * addresses and numbers it, and it writes the envelope (body and class element) around the command element, which
 * is copied as given.
 */
public class G2sSendMyCommand extends OutboundMessageSkeleton {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final G2sCommandDevice device;
    private final RawCommandElement command;

    public G2sSendMyCommand(final G2sDeviceIdentifier device, final Element commandElement) {
        this.device = G2sCommandDevice.of(device);
        // RawCommandElement clones the element, so later changes to the caller's element are not
        // sent.
        this.command = new RawCommandElement(commandElement);
        // The schema, host, EGM and time to live start at these values and change only through the
        // setters of OutboundMessageSkeleton.
        this.schemaVersion = G2SSchemaVersion.getCurrentSchemaVersion();
        this.hostId = HostId.ZERO;
        this.egmId = EgmId.UNDEFINED;
        this.timeToLive = AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;
    }

    /** The command element name, e.g. {@code getCabinetStatus}. */
    public String getCommandName() {
        return this.command.getName();
    }

    public G2sCommandDevice getDevice() {
        return this.device;
    }

    /** The whole {@code g2sMessage}: the body, the class element of the device and the user's command element. */
    @Override
    public Document getDOM() {
        final String ns = this.schemaVersion.getNamespaceURI();
        // The time is read once, so dateTimeSent and dateTime carry the same value. A new document
        // is built on every call.
        final String now = OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME);
        final Document document = G2sDom.newDocument();
        final Element root = document.createElementNS(ns, G2sDom.PREFIX + ":" + G2sDom.MESSAGE);
        document.appendChild(root);
        final Element body = document.createElementNS(ns, G2sDom.PREFIX + ":" + G2sDom.BODY);
        G2sDom.setAttribute(body, "hostId", this.hostId.toString());
        G2sDom.setAttribute(body, "egmId", this.egmId.getValue());
        G2sDom.setAttribute(body, "dateTimeSent", now);
        root.appendChild(body);
        final Element classElement = document.createElementNS(ns,
                G2sDom.PREFIX + ":" + this.device.getDeviceClass().getElementName());
        // Both the class element name and deviceId come from the device given to the constructor.
        G2sDom.setAttribute(classElement, "deviceId", this.device.getDeviceId().toString());
        G2sDom.setAttribute(classElement, "dateTime", now);
        G2sDom.setAttribute(classElement, "commandId", Long.toString(this.commandId));
        G2sDom.setAttribute(classElement, "sessionType", this.sessionType.getFacet());
        G2sDom.setAttribute(classElement, "sessionId", Long.toString(this.sessionId));
        // Only requests carry timeToLive; for other session types the attribute is left out.
        if (this.sessionType == G2sSessionType.REQUEST) {
            G2sDom.setAttribute(classElement, "timeToLive", Long.toString(this.timeToLive));
        }
        body.appendChild(classElement);
        // Always created in the schema namespace with the library prefix, whatever namespace the
        // user's element had. Only its name, attributes and children are taken from it.
        final Element commandElement = document.createElementNS(ns, G2sDom.PREFIX + ":" + getCommandName());
        classElement.appendChild(commandElement);
        this.command.copyInto(commandElement);
        return document;
    }

    public EgmId getEgmId() {
        return this.egmId;
    }

    @Override
    public String getQualifiedCommandName() {
        return this.device.getDeviceClass().getElementName() + "." + getCommandName();
    }

    @Override
    public boolean isCommand(final String commandName) {
        // Both the bare command name, e.g. getCabinetStatus, and the "class.command" form match.
        return getCommandName().equals(commandName) || getQualifiedCommandName().equals(commandName);
    }

    @Override
    public String toDisplayable() {
        return getQualifiedCommandName();
    }

    @Override
    public String toString() {
        return toSummary();
    }

    @Override
    public String toSummary() {
        return getQualifiedCommandName() + " [device=" + this.device.toDisplayable() + ", host=" + this.hostId
                + ", session=" + this.sessionType.getFacet() + "/" + this.sessionId + "]";
    }

    @Override
    public XmlContent toXML() {
        return new XmlContent(G2sDom.toString(getDOM()));
    }
}
