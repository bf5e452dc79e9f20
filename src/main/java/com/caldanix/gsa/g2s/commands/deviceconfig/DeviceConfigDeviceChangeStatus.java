package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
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
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * deviceConfig.deviceChangeStatus: the state of a device change.
 */
@AnnotationGSACommand(frameKey = DeviceConfigDeviceChangeStatus.COMMAND_NAME,
        summary = DeviceConfigDeviceChangeStatus.SUMMARY, commandTag = DeviceConfigDeviceChangeStatus.COMMAND_NAME)
public class DeviceConfigDeviceChangeStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "deviceChangeStatus";
    public static final String SUMMARY = "deviceConfig.deviceChangeStatus";

    /**
     * The change entry's attributes sit directly on the command element, next to
     * listStateDateTime.
     */
    private Calendar listStateDateTime;
    private DeviceConfigChangeLogEntry changeStatus;

    public DeviceConfigDeviceChangeStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.listStateDateTime = G2sXml.readDateTime(node, "listStateDateTime");
        // The change is read from the command element itself, not from a child element.
        this.changeStatus = DeviceConfigChangeLogEntry.fromElement(node);
    }

    /**
     * An answer to a request. It keeps the session type that super sets up from the
     * ResponseAdapter.
     */
    public DeviceConfigDeviceChangeStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final DeviceConfigChangeLogEntry changeStatus, final Calendar listStateDateTime) {
        super(schemaVersion, request, destination, device);
        this.changeStatus = changeStatus;
        this.listStateDateTime = listStateDateTime;
    }

    public DeviceConfigDeviceChangeStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final DeviceConfigChangeLogEntry changeStatus, final Calendar listStateDateTime) {
        super(schemaVersion, source, destination, device);
        // A ResponseAdapter source, or a source that already has a session type, keeps what super
        // set. Only an unsolicited status is turned into a request with the default time to live.
        if (!(source instanceof ResponseAdapter) && source.getSessionType() == null) {
            // sent by the EGM on its own when a change is applied: a request the host acknowledges
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
        this.changeStatus = changeStatus;
        this.listStateDateTime = listStateDateTime;
    }

    /** The change, as the EGM logged it. */
    public DeviceConfigChangeLogEntry getChangeStatus() {
        return this.changeStatus;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public Calendar getListStateDateTime() {
        return this.listStateDateTime;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "listStateDateTime", this.listStateDateTime);
        // changeStatus must not be null here. The transaction id is written by this command before
        // the entry adds its own attributes.
        G2sXml.write(commandElement, "transactionId", this.changeStatus.getTransactionId());
        this.changeStatus.writeTo(commandElement);
    }
}
