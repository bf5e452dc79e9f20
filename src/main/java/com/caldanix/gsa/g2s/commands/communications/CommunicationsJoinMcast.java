package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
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

import org.w3c.dom.Element;

/**
 * communications.joinMcast: the host asks the EGM to join a multicast group ({@code multicastId}) that serves one
 * device ({@code deviceClass}, {@code deviceId}) at a location (address and port), with the group's security
 * parameters when given.
 */
@AnnotationGSACommand(frameKey = CommunicationsJoinMcast.COMMAND_NAME, summary = CommunicationsJoinMcast.SUMMARY,
        commandTag = CommunicationsJoinMcast.COMMAND_NAME)
public class CommunicationsJoinMcast extends AbstractG2SCommand implements HostRequest {

    /**
     * The element tag this command is written and looked up under. SUMMARY is the same name with
     * its class prefix.
     */
    public static final String COMMAND_NAME = "joinMcast";
    public static final String SUMMARY = "communications.joinMcast";
    /**
     * The answer the host waits for. EXPECTED_RESPONSE_CLASS is the class that carries that
     * answer.
     */
    public static final String EXPECTED_RESPONSE = "communications.joinMcastAck";
    public static final Class<CommunicationsJoinMcastAck> EXPECTED_RESPONSE_CLASS = CommunicationsJoinMcastAck.class;

    private final DeviceClass multicastDeviceClass;
    private final DeviceId multicastDeviceId;
    private final MulticastId multicastId;
    private final MulticastLocation multicastLocation;
    private final CMtpCoordination securityParams;
    /**
     * Only the received-message constructor sets this; every other constructor leaves it false.
     */
    private final boolean securityParamsInvalid;

    /**
     * Builds the command from a received message. If the security parameters cannot be read,
     * construction still completes and the failure is recorded in securityParamsInvalid.
     */
    public CommunicationsJoinMcast(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.multicastDeviceClass = DeviceClass.getInstance(G2sXml.readString(element, "deviceClass"));
        this.multicastDeviceId = G2sXml.readDeviceId(element, "deviceId");
        this.multicastId = new MulticastId(G2sXml.readString(element, "multicastId"));
        this.multicastLocation = new MulticastLocation(G2sXml.readString(element, "multicastLocation"));
        CMtpCoordination params;
        boolean invalid;
        try {
            params = CommunicationsXml.readSecurityParams(element);
            invalid = false;
        } catch (final RuntimeException e) {
            params = null;
            invalid = true;
        }
        this.securityParams = params;
        this.securityParamsInvalid = invalid;
    }

    /** Joins the group with no security parameters. */
    public CommunicationsJoinMcast(final G2sDeviceIdentifier device, final DeviceClass multicastDeviceClass,
            final DeviceId multicastDeviceId, final MulticastId multicastId,
                    final MulticastLocation multicastLocation) {
        this(device, multicastDeviceClass, multicastDeviceId, multicastId, multicastLocation, null);
    }

    public CommunicationsJoinMcast(final G2sDeviceIdentifier device, final DeviceClass multicastDeviceClass,
            final DeviceId multicastDeviceId, final MulticastId multicastId, final MulticastLocation multicastLocation,
            final CMtpCoordination securityParams) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.multicastDeviceClass = multicastDeviceClass;
        this.multicastDeviceId = multicastDeviceId;
        this.multicastId = multicastId;
        this.multicastLocation = multicastLocation;
        this.securityParams = securityParams;
        // A locally built command is never flagged invalid, even when its security parameters are
        // null.
        this.securityParamsInvalid = false;
    }

    /**
     * Built by the editors and scripts from named values: multicastId, deviceClass, deviceId, multicastLocation (all
     * required); no security parameters.
     */
    public CommunicationsJoinMcast(final G2sCommandDevice device, final CommandParams params)
            throws CommandParamsException {
        // deviceId comes in as a long and is wrapped by DeviceId.getInstance. This path always
        // builds the command without security parameters.
        this(device, DeviceClass.getInstance(params.getStringParam("deviceClass")),
                DeviceId.getInstance(params.getLongParam("deviceId")),
                new MulticastId(params.getStringParam("multicastId")),
                new MulticastLocation(params.getStringParam("multicastLocation")));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The class of the device the group serves. */
    public DeviceClass getMulticastDeviceClass() {
        return this.multicastDeviceClass;
    }

    /** The id of the device the group serves. */
    public DeviceId getMulticastDeviceId() {
        return this.multicastDeviceId;
    }

    /** The group to join. */
    @Override
    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    /** Where the group's messages arrive. */
    public MulticastLocation getMulticastLocation() {
        return this.multicastLocation;
    }

    /** The group's security parameters; null when none were given. */
    public CMtpCoordination getSecurityParams() {
        return this.securityParams;
    }

    /** True when the received security parameters could not be read. */
    public boolean isSecurityParamsInvalid() {
        return this.securityParamsInvalid;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Fields are written in the order multicastId, deviceClass, deviceId, multicastLocation,
        // then the security block. securityParams is passed on as is, null included.
        G2sXml.write(commandElement, "multicastId", this.multicastId.getValue());
        G2sXml.write(commandElement, "deviceClass", this.multicastDeviceClass.getFacet());
        G2sXml.write(commandElement, "deviceId", this.multicastDeviceId);
        G2sXml.write(commandElement, "multicastLocation", this.multicastLocation.getValue());
        CommunicationsXml.writeSecurityParams(commandElement, this.securityParams);
    }
}
