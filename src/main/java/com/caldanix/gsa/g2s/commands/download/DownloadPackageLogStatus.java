package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;

import org.w3c.dom.Element;

/**
 * download.packageLogStatus: the newest sequence number of the package log and the number of entries it holds.
 */
@AnnotationGSACommand(frameKey = DownloadPackageLogStatus.COMMAND_NAME, summary = DownloadPackageLogStatus.SUMMARY,
        commandTag = DownloadPackageLogStatus.COMMAND_NAME)
public class DownloadPackageLogStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "packageLogStatus";
    public static final String SUMMARY = "download.packageLogStatus";

    private final G2sLogStatus logStatus;

    public DownloadPackageLogStatus(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // Only the log status fields are read from the command node.
        this.logStatus = DownloadXml.readLogStatus(element);
    }

    /** The EGM's answer. */
    public DownloadPackageLogStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final GenericEgmLog<? extends G2sLogEntry> logStatus) {
        super(schemaVersion, request, destination, device);
        // The status is taken once here. Entries added to the log afterwards do not change this
        // answer.
        this.logStatus = toStatus(logStatus);
    }

    private static G2sLogStatus toStatus(final GenericEgmLog<? extends G2sLogEntry> log) {
        // A detached element in a new document lets a status built from a live log go through
        // fromElement, the same path a received one takes.
        final Element element = G2sDom.newDocument().createElementNS(G2sXml.G2S_NAMESPACE, "G:" + COMMAND_NAME);
        DownloadXml.writeLogStatus(element, log);
        return G2sLogStatus.fromElement(element);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The newest sequence number and the number of entries of the log. */
    public G2sLogStatus getLogStatus() {
        return this.logStatus;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes back exactly the fields fromElement read, so built and received statuses
        // serialize alike.
        this.logStatus.writeTo(commandElement);
    }
}
