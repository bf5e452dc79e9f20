package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;

import org.w3c.dom.Element;

/**
 * download.scriptStatus: the state of a script (its log entry), in answer to a script request or sent on its own when
 * the script moves on.
 */
@AnnotationGSACommand(frameKey = DownloadScriptStatus.COMMAND_NAME, summary = DownloadScriptStatus.SUMMARY,
        commandTag = DownloadScriptStatus.COMMAND_NAME)
public class DownloadScriptStatus extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    public static final String COMMAND_NAME = "scriptStatus";
    public static final String SUMMARY = "download.scriptStatus";
    public static final String EXPECTED_RESPONSE = "download.scriptStatusAck";
    /**
     * Must name the same command as EXPECTED_RESPONSE; it is the ack the host sends when this
     * status goes out as a request.
     */
    public static final Class<DownloadScriptStatusAck> EXPECTED_RESPONSE_CLASS = DownloadScriptStatusAck.class;

    private final DownloadScriptLogEntry status;

    public DownloadScriptStatus(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // The command node itself is the log entry, because its fields sit directly under
        // scriptStatus.
        this.status = DownloadScriptLogEntry.fromElement(element);
    }

    /** The EGM's answer. */
    public DownloadScriptStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final DownloadScriptLogEntry status) {
        super(schemaVersion, request, destination, device);
        this.status = status;
    }

    /** The EGM sends it to the source's host in a request of its own. */
    public DownloadScriptStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final DownloadScriptLogEntry status) {
        super(schemaVersion, source, destination, device);
        // With no session type from the source, the status goes out as a request of its own with
        // the default time to live, since it answers nothing. A source that brings a session type
        // keeps it.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
        this.status = status;
    }

    /** A script status with no script yet (id 0), kept by a host before any status arrives. */
    public DownloadScriptStatus(final G2SSchemaVersion schemaVersion) {
        // The placeholder is addressed to the first download device.
        super(schemaVersion, com.caldanix.gsa.g2s.core.types.G2sCommandDevice.of(
                com.caldanix.gsa.g2s.core.enums.DeviceClass.DOWNLOAD, com.caldanix.gsa.g2s.core.types.DeviceId.FIRST));
        // The entry is read from an empty scriptStatus element in a fresh document, so it holds
        // whatever fromElement yields when no field is present.
        this.status = DownloadScriptLogEntry.fromElement(
                G2sDom.newDocument().createElementNS(G2sXml.G2S_NAMESPACE, "G:" + COMMAND_NAME));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The script as its log entry holds it. */
    public DownloadScriptLogEntry getStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // transactionId is written first, then the entry's own fields, all directly under the
        // command element.
        G2sXml.write(commandElement, "transactionId", this.status.getTransactionId());
        this.status.writeTo(commandElement);
    }
}
