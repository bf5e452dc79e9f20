package com.caldanix.gsa.g2s.commands.hopper;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.HopperDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * hopper.hopperStatus: the status of a hopper.
 */
@AnnotationGSACommand(frameKey = HopperHopperStatus.COMMAND_NAME, summary = HopperHopperStatus.SUMMARY,
        commandTag = HopperHopperStatus.COMMAND_NAME)
public class HopperHopperStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "hopperStatus";
    public static final String SUMMARY = "hopper.hopperStatus";

    /**
     * This is always the nested subclass built by a constructor, never the caller's object.
     */
    private HopperDeviceStatusImpl status;

    public HopperHopperStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new HopperDeviceStatusImpl(node);
    }

    public HopperHopperStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final HopperDevice.HopperDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The status is copied field by field, so later changes to the device's status do not
        // alter this response.
        this.status = new HopperDeviceStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class HopperDeviceStatusImpl extends HopperDevice.HopperDeviceStatusImpl {

        /** Reads the status from its element. */
        public HopperDeviceStatusImpl(final Element element) {
            // Reads 23 attributes under the same names that writeStatus writes and in the order
            // the copy constructor copies them. A field added to one of the three and not the
            // others is lost on the round trip or the copy.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
            // The first seven attributes match the hardware status. From here on come the door,
            // level, connection and fault flags.
            setDoorOpen(G2sXml.readBoolean(element, "doorOpen"));
            setIllegalDoorOpen(G2sXml.readBoolean(element, "illegalDoorOpen"));
            setHopperEmpty(G2sXml.readBoolean(element, "hopperEmpty"));
            setHopperFull(G2sXml.readBoolean(element, "hopperFull"));
            setHighWaterMark(G2sXml.readBoolean(element, "highWaterMark"));
            setLowWaterMark(G2sXml.readBoolean(element, "lowWaterMark"));
            setDeviceConnected(G2sXml.readBoolean(element, "deviceConnected"));
            setComponentFault(G2sXml.readBoolean(element, "componentFault"));
            setFirmwareFault(G2sXml.readBoolean(element, "firmwareFault"));
            setMechanicalFault(G2sXml.readBoolean(element, "mechanicalFault"));
            setNvMemoryFault(G2sXml.readBoolean(element, "nvMemoryFault"));
            setOpticalFault(G2sXml.readBoolean(element, "opticalFault"));
            setHopperFault(G2sXml.readBoolean(element, "hopperFault"));
            setHopperJammed(G2sXml.readBoolean(element, "hopperJammed"));
            setIllegalActivity(G2sXml.readBoolean(element, "illegalActivity"));
            setRunawayHopper(G2sXml.readBoolean(element, "runawayHopper"));
        }

        /** A copy of a device's status. */
        public HopperDeviceStatusImpl(final HopperDevice.HopperDeviceStatusImpl source) {
            // Copies all 23 fields, so the copy matches what writeStatus would send for the
            // source.
            setConfigDateTime(source.getConfigDateTime());
            setConfigurationId(source.getConfigurationId());
            setConfigComplete(source.isConfigComplete());
            setEgmEnabled(source.isEgmEnabled());
            setEgmLocked(source.isEgmLocked());
            setHostEnabled(source.isHostEnabled());
            setHostLocked(source.isHostLocked());
            setDoorOpen(source.isDoorOpen());
            setIllegalDoorOpen(source.isIllegalDoorOpen());
            setHopperEmpty(source.isHopperEmpty());
            setHopperFull(source.isHopperFull());
            setHighWaterMark(source.isHighWaterMark());
            setLowWaterMark(source.isLowWaterMark());
            setDeviceConnected(source.isDeviceConnected());
            setComponentFault(source.isComponentFault());
            setFirmwareFault(source.isFirmwareFault());
            setMechanicalFault(source.isMechanicalFault());
            setNvMemoryFault(source.isNvMemoryFault());
            setOpticalFault(source.isOpticalFault());
            setHopperFault(source.isHopperFault());
            setHopperJammed(source.isHopperJammed());
            setIllegalActivity(source.isIllegalActivity());
            setRunawayHopper(source.isRunawayHopper());
        }
    }

    /** Writes the attributes of a status onto its element. */
    static void writeStatus(final Element element, final HopperDevice.HopperDeviceStatusImpl source) {
        // Takes the base type, so any hopper device status can be written, not only this subclass.
        // The names must stay equal to those the element constructor reads.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
        G2sXml.write(element, "doorOpen", source.isDoorOpen());
        G2sXml.write(element, "illegalDoorOpen", source.isIllegalDoorOpen());
        G2sXml.write(element, "hopperEmpty", source.isHopperEmpty());
        G2sXml.write(element, "hopperFull", source.isHopperFull());
        G2sXml.write(element, "highWaterMark", source.isHighWaterMark());
        G2sXml.write(element, "lowWaterMark", source.isLowWaterMark());
        G2sXml.write(element, "deviceConnected", source.isDeviceConnected());
        G2sXml.write(element, "componentFault", source.isComponentFault());
        G2sXml.write(element, "firmwareFault", source.isFirmwareFault());
        G2sXml.write(element, "mechanicalFault", source.isMechanicalFault());
        G2sXml.write(element, "nvMemoryFault", source.isNvMemoryFault());
        G2sXml.write(element, "opticalFault", source.isOpticalFault());
        G2sXml.write(element, "hopperFault", source.isHopperFault());
        G2sXml.write(element, "hopperJammed", source.isHopperJammed());
        G2sXml.write(element, "illegalActivity", source.isIllegalActivity());
        G2sXml.write(element, "runawayHopper", source.isRunawayHopper());
    }

    /** The status the command carries. */
    public HopperDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public HopperDeviceStatusImpl getDeviceStatus() {
        // The DeviceStatusCommand hook. It returns the same object as getStatus, not a copy.
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Status attributes go straight onto the command element, with no wrapping child.
        writeStatus(commandElement, this.status);
    }
}
