package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * informedPlayer.ipStatus: the EGM reports the status of an informed player device, in answer to the host or on its
 * own.
 */
@AnnotationGSACommand(frameKey = InformedPlayerIpStatus.COMMAND_NAME, summary = InformedPlayerIpStatus.SUMMARY,
        commandTag = InformedPlayerIpStatus.COMMAND_NAME)
public class InformedPlayerIpStatus extends AbstractG2SCommand implements EgmResponse, EgmRequest,
        DeviceStatusCommand {

    public static final String COMMAND_NAME = "ipStatus";
    public static final String SUMMARY = "informedPlayer.ipStatus";

    /**
     * Typed as the device's status class, so it can hold the nested class below or any other
     * device status.
     */
    private InformedPlayerDevice.InformedPlayerDeviceStatusImpl status;

    /**
     * The status of an informed player device as an ipStatus element carries it.
     */
    public static class InformedPlayerDeviceStatusImpl extends InformedPlayerDevice.InformedPlayerDeviceStatusImpl {

        public InformedPlayerDeviceStatusImpl() {
            super();
        }

        /** Reads the attributes of an ipStatus element. */
        public InformedPlayerDeviceStatusImpl(final Element statusElement) {
            super();
            G2sBeanXml.read(statusElement, this);
        }
    }

    public InformedPlayerIpStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Inside this class the bare name InformedPlayerDeviceStatusImpl is the nested class,
        // which shadows the device's class of the same name. The fields and parameters use the
        // qualified name to mean the device's class.
        this.status = new InformedPlayerDeviceStatusImpl(node);
    }

    /** The EGM's status of the device, in answer to the host. */
    public InformedPlayerIpStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final InformedPlayerDevice.InformedPlayerDeviceStatusImpl status) {
        // This is the answer to a host request; setIpState and setIpGameDelay both expect ipStatus
        // back.
        super(schemaVersion, request, destination, device);
        this.status = status;
    }

    /** The EGM reports its status on its own (a request the host acknowledges with ipStatusAck). */
    public InformedPlayerIpStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final InformedPlayerDevice.InformedPlayerDeviceStatusImpl status) {
        super(schemaVersion, source, destination, device);
        // Only a source with no session type is made a request with the default time to live. A
        // source that already has a session type is left as it is.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
        this.status = status;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public InformedPlayerDevice.InformedPlayerDeviceStatusImpl getStatus() {
        return this.status;
    }

    /**
     * Returns the same object as getStatus, for the DeviceStatusCommand view.
     */
    @Override
    public InformedPlayerDevice.InformedPlayerDeviceStatusImpl getDeviceStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sBeanXml.write(commandElement, this.status);
    }
}
