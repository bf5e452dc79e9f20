package com.caldanix.gsa.g2s.commands.coinacceptor;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * coinAcceptor.coinAcceptorStatus: the status of a coin acceptor.
 */
@AnnotationGSACommand(frameKey = CoinAcceptorCoinAcceptorStatus.COMMAND_NAME,
        summary = CoinAcceptorCoinAcceptorStatus.SUMMARY, commandTag = CoinAcceptorCoinAcceptorStatus.COMMAND_NAME)
public class CoinAcceptorCoinAcceptorStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "coinAcceptorStatus";
    public static final String SUMMARY = "coinAcceptor.coinAcceptorStatus";

    /**
     * Both constructors build a fresh instance of the nested type, so this command never holds the
     * device's own status object.
     */
    private CoinAcceptorDeviceStatusImpl status;

    public CoinAcceptorCoinAcceptorStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The status attributes sit on the command element itself, not on a child element.
        this.status = new CoinAcceptorDeviceStatusImpl(node);
    }

    public CoinAcceptorCoinAcceptorStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CoinAcceptorDevice.CoinAcceptorDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // A field-by-field copy, so later setter calls on the device's status object do not change
        // what this command reports or sends.
        this.status = new CoinAcceptorDeviceStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class CoinAcceptorDeviceStatusImpl extends CoinAcceptorDevice.CoinAcceptorDeviceStatusImpl {

        /** Reads the status from its element. */
        public CoinAcceptorDeviceStatusImpl(final Element element) {
            // These attribute names must match the ones writeStatus uses, or a status that is
            // written and read back would lose fields. A new status field needs a line here, in
            // the copy constructor and in writeStatus.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
            setDoorOpen(G2sXml.readBoolean(element, "doorOpen"));
            setIllegalDoorOpen(G2sXml.readBoolean(element, "illegalDoorOpen"));
            setAcceptorFault(G2sXml.readBoolean(element, "acceptorFault"));
            setJammed(G2sXml.readBoolean(element, "jammed"));
            setDiverterFault(G2sXml.readBoolean(element, "diverterFault"));
            setLockoutMalfunction(G2sXml.readBoolean(element, "lockoutMalfunction"));
            setFirmwareFault(G2sXml.readBoolean(element, "firmwareFault"));
            setMechanicalFault(G2sXml.readBoolean(element, "mechanicalFault"));
            setOpticalFault(G2sXml.readBoolean(element, "opticalFault"));
            setComponentFault(G2sXml.readBoolean(element, "componentFault"));
            setNvMemoryFault(G2sXml.readBoolean(element, "nvMemoryFault"));
            setIllegalActivity(G2sXml.readBoolean(element, "illegalActivity"));
            setDisconnected(G2sXml.readBoolean(element, "disconnected"));
        }

        /** A copy of a device's status. */
        public CoinAcceptorDeviceStatusImpl(final CoinAcceptorDevice.CoinAcceptorDeviceStatusImpl source) {
            // Mirrors the element reader one field at a time. A field left out here keeps the base
            // class default rather than the source's value.
            setConfigDateTime(source.getConfigDateTime());
            setConfigurationId(source.getConfigurationId());
            setConfigComplete(source.isConfigComplete());
            setEgmEnabled(source.isEgmEnabled());
            setEgmLocked(source.isEgmLocked());
            setHostEnabled(source.isHostEnabled());
            setHostLocked(source.isHostLocked());
            setDoorOpen(source.isDoorOpen());
            setIllegalDoorOpen(source.isIllegalDoorOpen());
            setAcceptorFault(source.isAcceptorFault());
            setJammed(source.isJammed());
            setDiverterFault(source.isDiverterFault());
            setLockoutMalfunction(source.isLockoutMalfunction());
            setFirmwareFault(source.isFirmwareFault());
            setMechanicalFault(source.isMechanicalFault());
            setOpticalFault(source.isOpticalFault());
            setComponentFault(source.isComponentFault());
            setNvMemoryFault(source.isNvMemoryFault());
            setIllegalActivity(source.isIllegalActivity());
            setDisconnected(source.isDisconnected());
        }
    }

    /** Writes the attributes of a status onto its element. */
    static void writeStatus(final Element element, final CoinAcceptorDevice.CoinAcceptorDeviceStatusImpl source) {
        // Every field is written on each call, with no check for defaults. Package-private so
        // other commands in this package can write the same attribute set.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
        G2sXml.write(element, "doorOpen", source.isDoorOpen());
        G2sXml.write(element, "illegalDoorOpen", source.isIllegalDoorOpen());
        G2sXml.write(element, "acceptorFault", source.isAcceptorFault());
        G2sXml.write(element, "jammed", source.isJammed());
        G2sXml.write(element, "diverterFault", source.isDiverterFault());
        G2sXml.write(element, "lockoutMalfunction", source.isLockoutMalfunction());
        G2sXml.write(element, "firmwareFault", source.isFirmwareFault());
        G2sXml.write(element, "mechanicalFault", source.isMechanicalFault());
        G2sXml.write(element, "opticalFault", source.isOpticalFault());
        G2sXml.write(element, "componentFault", source.isComponentFault());
        G2sXml.write(element, "nvMemoryFault", source.isNvMemoryFault());
        G2sXml.write(element, "illegalActivity", source.isIllegalActivity());
        G2sXml.write(element, "disconnected", source.isDisconnected());
    }

    /** The status the command carries. */
    public CoinAcceptorDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public CoinAcceptorDeviceStatusImpl getDeviceStatus() {
        // Returns the same object as getStatus, not a copy, so changes made through either are
        // seen by both and by writeCommand.
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The written attributes are the stored copy taken at construction, not the device's
        // current state.
        writeStatus(commandElement, this.status);
    }
}
