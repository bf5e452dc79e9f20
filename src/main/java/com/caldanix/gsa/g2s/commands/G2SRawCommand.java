package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.Host;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import uber.prime.types.XmlContent;

/**
 * A command an EGM sends to a host whose command element the user wrote as XML: the envelope is built as for any
 * EGM-initiated request, the command element is copied as given.
 */
public class G2SRawCommand extends AbstractG2SCommand {

    private final RawCommandElement command;

    public G2SRawCommand(final G2SSchemaVersion schemaVersion, final Host host, final G2sCommandDestination destination,
            final G2sDeviceIdentifier device, final XmlContent xml) {
        // The host is the command source, so the envelope is built as for any EGM-initiated
        // request.
        super(schemaVersion, new G2sCommandSourceWrapper(host), destination, device);
        // Parsing at construction makes malformed XML fail here with an IllegalArgumentException
        // rather than when the message is written.
        this.command = new RawCommandElement(parse(schemaVersion, xml.getContent()));
    }

    /**
     * The command element of the text; a fragment that uses the {@code G} or {@code g2s} prefix without declaring
     * it is read in the G2S namespace of the schema version.
     */
    private static Element parse(final G2SSchemaVersion schemaVersion, final String xml) {
        try {
            return G2sDom.parse(xml).getDocumentElement();
        } catch (final SAXException | IOException e) {
            // The retry wraps the text in an element binding both prefixes to the schema
            // namespace, so a fragment with undeclared prefixes can resolve.
            final String ns = schemaVersion.getNamespaceURI();
            try {
                final Element wrapper = G2sDom.parse("<w xmlns:" + G2sDom.PREFIX + "=\"" + ns + "\" xmlns:"
                        + G2SSchemaVersion.BASE_PREFIX + "=\"" + ns + "\">" + xml + "</w>").getDocumentElement();
                // Only the first element of the fragment is kept; further ones are dropped. A
                // fragment with no element throws here and is reported below.
                return G2sDom.children(wrapper).get(0);
            } catch (final SAXException | IOException | IndexOutOfBoundsException e2) {
                // The first parse's message and cause are reported, not the wrapper's.
                throw new IllegalArgumentException("The raw command is not XML: " + e.getMessage(), e);
            }
        }
    }

    @Override
    public String getCommandName() {
        return this.command.getName();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.command.copyInto(commandElement);
    }
}
