package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.TransportState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * communications.commsStatus: the status of a communications device: the common status attributes, the comms state,
 * the transport state and the flags of the last commsOnLine.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsStatus.COMMAND_NAME, summary = CommunicationsCommsStatus.SUMMARY,
        commandTag = CommunicationsCommsStatus.COMMAND_NAME)
public class CommunicationsCommsStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    /**
     * Used as both frame key and command tag in the annotation above, so the two always agree.
     */
    public static final String COMMAND_NAME = "commsStatus";
    public static final String SUMMARY = "communications.commsStatus";

    /**
     * The status of a communications device as a commsStatus element carries it.
     */
    public static class CommunicationsDeviceStatusImpl extends CommunicationsDevice.CommunicationsDeviceStatusImpl {

        /** The status an element carries. */
        public CommunicationsDeviceStatusImpl(final Element element) {
            // Common status attributes come first; the two states and six flags are set after
            // them.
            update(element);
            final CommunicationsState commsState =
                    G2sXml.readEnum(element, "commsState", CommunicationsState::getInstance);
            // A null state leaves whatever the object already holds instead of setting null.
            if (commsState != null) {
                setCommsState(commsState);
            }
            final TransportState transportState =
                    G2sXml.readEnum(element, "transportState", TransportState::getInstance);
            if (transportState != null) {
                setTransportState(transportState);
            }
            // Unlike the two states, the six commsOnLine flags are set whatever readBoolean
            // returns.
            setDeviceReset(G2sXml.readBoolean(element, "deviceReset"));
            setDeviceChanged(G2sXml.readBoolean(element, "deviceChanged"));
            setMetersReset(G2sXml.readBoolean(element, "metersReset"));
            setSubscriptionLost(G2sXml.readBoolean(element, "subscriptionLost"));
            setInboundOverflow(G2sXml.readBoolean(element, "inboundOverflow"));
            setOutboundOverflow(G2sXml.readBoolean(element, "outboundOverflow"));
        }
    }

    private final CommunicationsDevice.CommunicationsDeviceStatusImpl status;

    public CommunicationsCommsStatus(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // The bare name here is the nested subclass, which does the parsing.
        this.status = new CommunicationsDeviceStatusImpl(element);
    }

    /** The EGM's answer. */
    public CommunicationsCommsStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final CommunicationsDevice.CommunicationsDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        this.status = status;
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The status carried. */
    public CommunicationsDevice.CommunicationsDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status carried, as every device status. */
    @Override
    public CommunicationsDevice.CommunicationsDeviceStatusImpl getDeviceStatus() {
        return this.status;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        CommunicationsXml.writeStatus(commandElement, this.status);
        G2sXml.write(commandElement, "commsState", this.status.getCommsState());
        G2sXml.write(commandElement, "transportState", this.status.getTransportState());
        G2sXml.write(commandElement, "deviceReset", this.status.isDeviceReset());
        G2sXml.write(commandElement, "deviceChanged", this.status.isDeviceChanged());
        G2sXml.write(commandElement, "metersReset", this.status.isMetersReset());
        G2sXml.write(commandElement, "subscriptionLost", this.status.isSubscriptionLost());
        G2sXml.write(commandElement, "inboundOverflow", this.status.isInboundOverflow());
        G2sXml.write(commandElement, "outboundOverflow", this.status.isOutboundOverflow());
    }
}
