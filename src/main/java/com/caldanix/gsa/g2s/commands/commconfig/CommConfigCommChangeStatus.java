package com.caldanix.gsa.g2s.commands.commconfig;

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
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;

import org.w3c.dom.Element;

/**
 * commConfig.commChangeStatus: the state of a comm change (its log entry), sent by the EGM in answer to
 * setCommChange, authorizeCommChange and cancelCommChange, or on its own when the change moves on.
 */
@AnnotationGSACommand(frameKey = CommConfigCommChangeStatus.COMMAND_NAME, summary = CommConfigCommChangeStatus.SUMMARY,
        commandTag = CommConfigCommChangeStatus.COMMAND_NAME)
public class CommConfigCommChangeStatus extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    public static final String COMMAND_NAME = "commChangeStatus";
    public static final String SUMMARY = "commConfig.commChangeStatus";
    /**
     * Only when this command is sent as an EGM request does the host answer with
     * commChangeStatusAck.
     */
    public static final String EXPECTED_RESPONSE = "commConfig.commChangeStatusAck";
    public static final Class<CommConfigCommChangeStatusAck> EXPECTED_RESPONSE_CLASS =
            CommConfigCommChangeStatusAck.class;

    private final CommConfigDeviceCommChangeLogEntry status;

    public CommConfigCommChangeStatus(final G2sMessage message) {
        super(message);
        // The log entry is read from the command element itself, not from a child element.
        this.status = CommConfigDeviceCommChangeLogEntry.fromElement(message.getCommandNode());
    }

    /** The EGM's answer to a request about the change. */
    public CommConfigCommChangeStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CommConfigDeviceCommChangeLogEntry status) {
        super(schemaVersion, request, destination, device);
        // The entry is stored by reference, not copied, so later changes to it show in what this
        // command sends.
        this.status = status;
    }

    /** The EGM reports the change to the source's host in a request of its own. */
    public CommConfigCommChangeStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CommConfigDeviceCommChangeLogEntry status) {
        super(schemaVersion, source, destination, device);
        // A source with no session type makes this command a request with the default time to
        // live. Otherwise the session settings are left as the superclass constructor set them.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
        // Stored by reference, as in the response constructor.
        this.status = status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The change as its log entry holds it. */
    public CommConfigDeviceCommChangeLogEntry getStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // transactionId is written here and writeTo adds the rest, the same split the log list
        // uses for each entry.
        G2sXml.write(commandElement, "transactionId", this.status.getTransactionId());
        this.status.writeTo(commandElement);
    }
}
