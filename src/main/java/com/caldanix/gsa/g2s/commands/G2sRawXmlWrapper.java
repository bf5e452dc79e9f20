package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * A G2S message sent exactly as typed: nothing in it is stamped or checked before it goes out, so it may carry
 * any ids, session or even XML the EGM is expected to refuse. Its class and command names are read from it when
 * it parses, for display and response matching; otherwise they are "unknown".
 */
public class G2sRawXmlWrapper extends AbstractG2SCommand implements TransportMessageOutbound {

    private static final String UNKNOWN = "unknown";

    private final XmlContent content;
    private final String className;
    private final String commandName;

    public G2sRawXmlWrapper(final G2SSchemaVersion schemaVersion, final XmlContent content) {
        // The device is not read from the XML; it is always the all-classes, all-devices one.
        super(schemaVersion, G2sCommandDevice.of(DeviceClass.ALL, DeviceId.ALL_DEVICES));
        this.content = content;
        String theClass = UNKNOWN;
        String theCommand = UNKNOWN;
        // These steps run in order until one throws. A message with a class element but no command
        // element keeps its class name and ids, and only the command name stays unknown. Absent
        // ids read as 0.
        try {
            final Document document = G2sXmlWrapper.parse(content);
            final Element classElement = G2sXmlWrapper.classElement(document);
            theClass = G2sXmlWrapper.localName(classElement);
            setSessionId(G2sDom.getLongAttribute(classElement, "sessionId", 0L));
            setCommandId(G2sDom.getLongAttribute(classElement, "commandId", 0L));
            theCommand = G2sXmlWrapper.localName(G2sXmlWrapper.commandElement(document));
        } catch (final IllegalArgumentException e) {
            // raw XML need not be a well-formed message; the names stay unknown
        }
        this.className = theClass;
        this.commandName = theCommand;
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    @Override
    public String getCommandName() {
        return this.commandName;
    }

    /** The XML as given. */
    public XmlContent getContent() {
        return this.content;
    }

    /** The message parsed; refused when the text is not well-formed XML. */
    @Override
    public Document getDOM() {
        // The text is parsed again on every call, so malformed text throws
        // IllegalArgumentException here rather than in the constructor.
        return G2sXmlWrapper.parse(this.content);
    }

    @Override
    public String getQualifiedCommandName() {
        // Gives "unknown.unknown" when the constructor could not read the names.
        return this.className + "." + this.commandName;
    }

    /** False: the message carries its own command id. */
    @Override
    public boolean isCommandIdNeeded() {
        return false;
    }

    @Override
    public String toString() {
        // The whole XML, not a summary.
        return this.content.getContent();
    }

    @Override
    public String toSummary() {
        return getQualifiedCommandName() + " [raw XML, " + this.content.getLength() + " characters]";
    }

    /** The XML exactly as given. */
    @Override
    public XmlContent toXML() {
        return this.content;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // the message is sent as given
    }
}
