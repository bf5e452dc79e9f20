package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * download.supportedProtocolList: the transfer protocols the EGM supports ({@code supportedProtocol} with its {@code
 * protocol}), in answer to getSupportedProtocols.
 */
@AnnotationGSACommand(frameKey = DownloadSupportedProtocolList.COMMAND_NAME, summary =
        DownloadSupportedProtocolList.SUMMARY,
        commandTag = DownloadSupportedProtocolList.COMMAND_NAME)
public class DownloadSupportedProtocolList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "supportedProtocolList";
    public static final String SUMMARY = "download.supportedProtocolList";

    private final List<String> protocols;

    public DownloadSupportedProtocolList(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.protocols = readProtocols(element);
    }

    /** The EGM's answer. */
    public DownloadSupportedProtocolList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final Collection<String> protocols) {
        super(schemaVersion, request, destination, device);
        this.protocols = new ArrayList<>(protocols);
    }

    private static List<String> readProtocols(final Element element) {
        final List<String> result = new ArrayList<>();
        for (final Element protocol : G2sXml.children(element, "supportedProtocol")) {
            result.add(G2sXml.readString(protocol, "protocol"));
        }
        return result;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The protocols, e.g. {@code http} and {@code ftp}. */
    public List<String> getProtocols() {
        return Collections.unmodifiableList(this.protocols);
    }

    /** The protocols as the list the data model updaters read from list commands. */
    public List<String> getLocales() {
        return getProtocols();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final String protocol : this.protocols) {
            G2sXml.write(G2sXml.addChild(commandElement, "supportedProtocol"), "protocol", protocol);
        }
    }
}
