package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import org.w3c.dom.Element;

/**
 * communications.leaveMcast: the host asks the EGM to leave a multicast group ({@code multicastId}) that serves one
 * device ({@code deviceClass}, {@code deviceId}).
 */
@AnnotationGSACommand(frameKey = CommunicationsLeaveMcast.COMMAND_NAME, summary = CommunicationsLeaveMcast.SUMMARY,
        commandTag = CommunicationsLeaveMcast.COMMAND_NAME)
public class CommunicationsLeaveMcast extends AbstractG2SCommand implements HostRequest {

    /**
     * The element tag of the command. EXPECTED_RESPONSE is the ack the host waits for.
     */
    public static final String COMMAND_NAME = "leaveMcast";
    public static final String SUMMARY = "communications.leaveMcast";
    public static final String EXPECTED_RESPONSE = "communications.leaveMcastAck";
    public static final Class<CommunicationsLeaveMcastAck> EXPECTED_RESPONSE_CLASS = CommunicationsLeaveMcastAck.class;

    private final DeviceClass multicastDeviceClass;
    private final DeviceId multicastDeviceId;
    private final MulticastId multicastId;

    /**
     * Reads the three fields from a received message. Unlike joinMcast, this command has no
     * location and no security block.
     */
    public CommunicationsLeaveMcast(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.multicastDeviceClass = DeviceClass.getInstance(G2sXml.readString(element, "deviceClass"));
        this.multicastDeviceId = G2sXml.readDeviceId(element, "deviceId");
        this.multicastId = new MulticastId(G2sXml.readString(element, "multicastId"));
    }

    /**
     * Always uses the current schema version.
     */
    public CommunicationsLeaveMcast(final G2sDeviceIdentifier device, final DeviceClass multicastDeviceClass,
            final DeviceId multicastDeviceId, final MulticastId multicastId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.multicastDeviceClass = multicastDeviceClass;
        this.multicastDeviceId = multicastDeviceId;
        this.multicastId = multicastId;
    }

    /** Built by the editors and scripts from named values: multicastId, deviceClass, deviceId (all required). */
    public CommunicationsLeaveMcast(final G2sCommandDevice device, final CommandParams params)
            throws CommandParamsException {
        // deviceId comes in as a long and is wrapped by DeviceId.getInstance.
        this(device, DeviceClass.getInstance(params.getStringParam("deviceClass")),
                DeviceId.getInstance(params.getLongParam("deviceId")),
                new MulticastId(params.getStringParam("multicastId")));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The class of the device the group serves.
     */
    public DeviceClass getMulticastDeviceClass() {
        return this.multicastDeviceClass;
    }

    public DeviceId getMulticastDeviceId() {
        return this.multicastDeviceId;
    }

    /** The group to leave. */
    @Override
    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    /** The end point the request names, to look up among a device's end points. */
    public CommunicationsDeviceMulticastEndPoint toEndPoint() {
        // The request carries only the group, device class and device id, so location and the last
        // value are null. A comparison with a stored end point can rely only on the first three.
        return new CommunicationsDevice.CommunicationsDeviceMulticastEndPointImpl(this.multicastId,
                this.multicastDeviceClass, this.multicastDeviceId, null, null);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the same first three fields as joinMcast, in the same order, with no location and
        // no security block.
        G2sXml.write(commandElement, "multicastId", this.multicastId.getValue());
        G2sXml.write(commandElement, "deviceClass", this.multicastDeviceClass.getFacet());
        G2sXml.write(commandElement, "deviceId", this.multicastDeviceId);
    }
}
