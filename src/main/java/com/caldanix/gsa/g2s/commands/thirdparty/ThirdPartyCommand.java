package com.caldanix.gsa.g2s.commands.thirdparty;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A command outside the G2S command set (a vendor's own command), sent by a host to a device: its command element is
 * the one of a G2S message given as XML, copied as it is, with the envelope of a host request to the device.
 */
@AnnotationGSACommand(frameKey = ThirdPartyCommand.COMMAND_NAME, summary = ThirdPartyCommand.SUMMARY,
        commandTag = ThirdPartyCommand.COMMAND_NAME)
public class ThirdPartyCommand extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "thirdPartyCommand";
    public static final String SUMMARY = "thirdParty.command";

    private final Element commandNode;

    /** The command element of the message, sent to the device. */
    public ThirdPartyCommand(final G2sDeviceIdentifier device, final G2sMessage message) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // A null message or a missing command element is rejected before anything is kept.
        if (message == null || message.getCommandNode() == null) {
            throw new IllegalArgumentException("A third party command needs a message with a command element");
        }
        // A deep copy, so later changes to the message's element do not change what is sent.
        this.commandNode = (Element) message.getCommandNode().cloneNode(true);
    }

    /** The element name of the carried command. */
    @Override
    public String getCommandName() {
        // Uses the local name when the element was built namespace-aware, and the tag name
        // otherwise. COMMAND_NAME is used only when there is no element.
        return (this.commandNode == null) ? COMMAND_NAME
                : (this.commandNode.getLocalName() != null) ? this.commandNode.getLocalName() : this.commandNode.getTagName();
    }

    /** Copies the attributes and children of the carried command element. */
    @Override
    protected void writeCommand(final Element commandElement) {
        final NamedNodeMap attributes = this.commandNode.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final Attr attribute = (Attr) attributes.item(i);
            // Namespace declarations are not copied as attributes; only the command's own
            // attributes are carried over.
            if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                // A node from another document cannot be attached directly under DOM rules, so
                // each attribute is imported into the target document first.
                commandElement.setAttributeNodeNS((Attr) commandElement.getOwnerDocument().importNode(attribute, true));
            }
        }
        // Every child, including text and comments, is imported deeply and appended in its
        // original order.
        for (Node child = this.commandNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            commandElement.appendChild(commandElement.getOwnerDocument().importNode(child, true));
        }
    }
}
