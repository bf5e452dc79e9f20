package com.caldanix.gsa.g2s.commands.noteacceptor;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * noteAcceptor.noteAcceptorStatus: the status of the device.
 */
@AnnotationGSACommand(frameKey = NoteAcceptorNoteAcceptorStatus.COMMAND_NAME,
        summary = NoteAcceptorNoteAcceptorStatus.SUMMARY, commandTag = NoteAcceptorNoteAcceptorStatus.COMMAND_NAME)
public class NoteAcceptorNoteAcceptorStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "noteAcceptorStatus";
    public static final String SUMMARY = "noteAcceptor.noteAcceptorStatus";

    /**
     * This is always the nested class below, whose simple name shadows
     * NoteAcceptorDevice.NoteAcceptorDeviceStatusImpl in this file.
     */
    private NoteAcceptorDeviceStatusImpl status;

    public NoteAcceptorNoteAcceptorStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new NoteAcceptorDeviceStatusImpl(node);
    }

    public NoteAcceptorNoteAcceptorStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final NoteAcceptorDevice.NoteAcceptorDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // Takes the device status's values at this moment, so later changes to the device's own
        // status object do not alter this response.
        this.status = new NoteAcceptorDeviceStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class NoteAcceptorDeviceStatusImpl extends NoteAcceptorDevice.NoteAcceptorDeviceStatusImpl {

        /** Reads the status from its element. */
        public NoteAcceptorDeviceStatusImpl(final Element element) {
            // The element constructor, the copy constructor and writeStatus all handle the same 25
            // attributes in the same order, so a new attribute must be added to all three.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
            setDoorOpen(G2sXml.readBoolean(element, "doorOpen"));
            setIllegalDoorOpen(G2sXml.readBoolean(element, "illegalDoorOpen"));
            setStackerDoorOpen(G2sXml.readBoolean(element, "stackerDoorOpen"));
            setStackerRemoved(G2sXml.readBoolean(element, "stackerRemoved"));
            setStackerNearlyFull(G2sXml.readBoolean(element, "stackerNearlyFull"));
            setStackerFull(G2sXml.readBoolean(element, "stackerFull"));
            setAcceptorFault(G2sXml.readBoolean(element, "acceptorFault"));
            setAcceptorJam(G2sXml.readBoolean(element, "acceptorJam"));
            setComponentFault(G2sXml.readBoolean(element, "componentFault"));
            setFirmwareFault(G2sXml.readBoolean(element, "firmwareFault"));
            setIllegalActivity(G2sXml.readBoolean(element, "illegalActivity"));
            setMechanicalFault(G2sXml.readBoolean(element, "mechanicalFault"));
            setNvMemoryFault(G2sXml.readBoolean(element, "nvMemoryFault"));
            setOpticalFault(G2sXml.readBoolean(element, "opticalFault"));
            setStackerFault(G2sXml.readBoolean(element, "stackerFault"));
            setStackerJammed(G2sXml.readBoolean(element, "stackerJammed"));
            setDisconnected(G2sXml.readBoolean(element, "disconnected"));
            // The escrow is read as a meter value and turned into a denomination id; a null meter
            // value leaves the escrow null.
            setNoteValueInEscrow(denomOf(G2sXml.readMeterValue(element, "noteValueInEscrow")));
        }

        /** A copy of a device's status. */
        public NoteAcceptorDeviceStatusImpl(final NoteAcceptorDevice.NoteAcceptorDeviceStatusImpl source) {
            setConfigDateTime(source.getConfigDateTime());
            setConfigurationId(source.getConfigurationId());
            setConfigComplete(source.isConfigComplete());
            setEgmEnabled(source.isEgmEnabled());
            setEgmLocked(source.isEgmLocked());
            setHostEnabled(source.isHostEnabled());
            setHostLocked(source.isHostLocked());
            setDoorOpen(source.isDoorOpen());
            setIllegalDoorOpen(source.isIllegalDoorOpen());
            setStackerDoorOpen(source.isStackerDoorOpen());
            setStackerRemoved(source.isStackerRemoved());
            setStackerNearlyFull(source.isStackerNearlyFull());
            setStackerFull(source.isStackerFull());
            setAcceptorFault(source.isAcceptorFault());
            setAcceptorJam(source.isAcceptorJam());
            setComponentFault(source.isComponentFault());
            setFirmwareFault(source.isFirmwareFault());
            setIllegalActivity(source.isIllegalActivity());
            setMechanicalFault(source.isMechanicalFault());
            setNvMemoryFault(source.isNvMemoryFault());
            setOpticalFault(source.isOpticalFault());
            setStackerFault(source.isStackerFault());
            setStackerJammed(source.isStackerJammed());
            setDisconnected(source.isDisconnected());
            // The G2sDenomId is taken over as the same reference, not converted.
            setNoteValueInEscrow(source.getNoteValueInEscrow());
        }
    }

    /** Writes the attributes of a status onto its element. */
    static void writeStatus(final Element element, final NoteAcceptorDevice.NoteAcceptorDeviceStatusImpl source) {
        // These names match the ones the element constructor reads, so a written status reads back
        // into the same values.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
        G2sXml.write(element, "doorOpen", source.isDoorOpen());
        G2sXml.write(element, "illegalDoorOpen", source.isIllegalDoorOpen());
        G2sXml.write(element, "stackerDoorOpen", source.isStackerDoorOpen());
        G2sXml.write(element, "stackerRemoved", source.isStackerRemoved());
        G2sXml.write(element, "stackerNearlyFull", source.isStackerNearlyFull());
        G2sXml.write(element, "stackerFull", source.isStackerFull());
        G2sXml.write(element, "acceptorFault", source.isAcceptorFault());
        G2sXml.write(element, "acceptorJam", source.isAcceptorJam());
        G2sXml.write(element, "componentFault", source.isComponentFault());
        G2sXml.write(element, "firmwareFault", source.isFirmwareFault());
        G2sXml.write(element, "illegalActivity", source.isIllegalActivity());
        G2sXml.write(element, "mechanicalFault", source.isMechanicalFault());
        G2sXml.write(element, "nvMemoryFault", source.isNvMemoryFault());
        G2sXml.write(element, "opticalFault", source.isOpticalFault());
        G2sXml.write(element, "stackerFault", source.isStackerFault());
        G2sXml.write(element, "stackerJammed", source.isStackerJammed());
        G2sXml.write(element, "disconnected", source.isDisconnected());
        // Written from the denomination id; on reading, the same attribute comes back as a meter
        // value and passes through denomOf.
        G2sXml.write(element, "noteValueInEscrow", source.getNoteValueInEscrow());
    }

    /** The status the command carries. */
    public NoteAcceptorDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public NoteAcceptorDeviceStatusImpl getDeviceStatus() {
        // Returns the same object as getStatus, not a copy, so a change made through either is
        // seen by both.
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        writeStatus(commandElement, this.status);
    }

    private static G2sDenomId denomOf(final G2sMeterValue value) {
        // Null gives null. Otherwise the meter value's number becomes the id; for example, a value
        // of 5000 gives G2sDenomId.getInstance(5000).
        return (value == null) ? null : G2sDenomId.getInstance(value.getValue());
    }
}
