package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor.NoteAcceptorDeviceNoteData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S note acceptor device.
 */
public class NoteAcceptorDevice extends AbstractDevice {

    /**
     * The status of a note acceptor device.
     */
    public static class NoteAcceptorDeviceStatusImpl extends DeviceStatus {

        /**
         * Every status flag is an independent volatile and starts false.
         */
        private volatile boolean doorOpen;

        private volatile boolean illegalDoorOpen;

        private volatile boolean stackerDoorOpen;

        private volatile boolean stackerRemoved;

        private volatile boolean stackerNearlyFull;

        private volatile boolean stackerFull;

        private volatile boolean acceptorFault;

        private volatile boolean acceptorJam;

        private volatile boolean componentFault;

        private volatile boolean firmwareFault;

        private volatile boolean illegalActivity;

        private volatile boolean mechanicalFault;

        private volatile boolean nvMemoryFault;

        private volatile boolean opticalFault;

        private volatile boolean stackerFault;

        private volatile boolean stackerJammed;

        private volatile boolean disconnected;

        /**
         * Starts null until a note value is set.
         */
        private volatile G2sDenomId noteValueInEscrow;

        public boolean isDoorOpen() {
            return this.doorOpen;
        }

        public void setDoorOpen(final boolean doorOpen) {
            this.doorOpen = doorOpen;
        }

        public boolean isIllegalDoorOpen() {
            return this.illegalDoorOpen;
        }

        public void setIllegalDoorOpen(final boolean illegalDoorOpen) {
            this.illegalDoorOpen = illegalDoorOpen;
        }

        public boolean isStackerDoorOpen() {
            return this.stackerDoorOpen;
        }

        public void setStackerDoorOpen(final boolean stackerDoorOpen) {
            this.stackerDoorOpen = stackerDoorOpen;
        }

        public boolean isStackerRemoved() {
            return this.stackerRemoved;
        }

        public void setStackerRemoved(final boolean stackerRemoved) {
            this.stackerRemoved = stackerRemoved;
        }

        public boolean isStackerNearlyFull() {
            return this.stackerNearlyFull;
        }

        public void setStackerNearlyFull(final boolean stackerNearlyFull) {
            this.stackerNearlyFull = stackerNearlyFull;
        }

        public boolean isStackerFull() {
            return this.stackerFull;
        }

        public void setStackerFull(final boolean stackerFull) {
            this.stackerFull = stackerFull;
        }

        public boolean isAcceptorFault() {
            return this.acceptorFault;
        }

        public void setAcceptorFault(final boolean acceptorFault) {
            this.acceptorFault = acceptorFault;
        }

        public boolean isAcceptorJam() {
            return this.acceptorJam;
        }

        public void setAcceptorJam(final boolean acceptorJam) {
            this.acceptorJam = acceptorJam;
        }

        public boolean isComponentFault() {
            return this.componentFault;
        }

        public void setComponentFault(final boolean componentFault) {
            this.componentFault = componentFault;
        }

        public boolean isFirmwareFault() {
            return this.firmwareFault;
        }

        public void setFirmwareFault(final boolean firmwareFault) {
            this.firmwareFault = firmwareFault;
        }

        public boolean isIllegalActivity() {
            return this.illegalActivity;
        }

        public void setIllegalActivity(final boolean illegalActivity) {
            this.illegalActivity = illegalActivity;
        }

        public boolean isMechanicalFault() {
            return this.mechanicalFault;
        }

        public void setMechanicalFault(final boolean mechanicalFault) {
            this.mechanicalFault = mechanicalFault;
        }

        public boolean isNvMemoryFault() {
            return this.nvMemoryFault;
        }

        public void setNvMemoryFault(final boolean nvMemoryFault) {
            this.nvMemoryFault = nvMemoryFault;
        }

        public boolean isOpticalFault() {
            return this.opticalFault;
        }

        public void setOpticalFault(final boolean opticalFault) {
            this.opticalFault = opticalFault;
        }

        public boolean isStackerFault() {
            return this.stackerFault;
        }

        public void setStackerFault(final boolean stackerFault) {
            this.stackerFault = stackerFault;
        }

        public boolean isStackerJammed() {
            return this.stackerJammed;
        }

        public void setStackerJammed(final boolean stackerJammed) {
            this.stackerJammed = stackerJammed;
        }

        public boolean isDisconnected() {
            return this.disconnected;
        }

        public void setDisconnected(final boolean disconnected) {
            this.disconnected = disconnected;
        }

        public G2sDenomId getNoteValueInEscrow() {
            return this.noteValueInEscrow;
        }

        public void setNoteValueInEscrow(final G2sDenomId noteValueInEscrow) {
            this.noteValueInEscrow = noteValueInEscrow;
        }

        /**
         * Same field as isStackerJammed; there is no separate stacker-jam flag.
         */
        public boolean isStackerJam() {
            return isStackerJammed();
        }
    }

    /**
     * The profile of a note acceptor device.
     */
    public static class NoteAcceptorDeviceProfileImpl extends DeviceProfile {

        /**
         * Starts empty rather than null. setNoteData or update(Element) replaces the whole
         * collection, never its contents.
         */
        private volatile Collection<NoteAcceptorDeviceNoteData> noteData = new ArrayList<>();

        /**
         * Notes and vouchers both start enabled.
         */
        private volatile boolean noteEnabled = true;

        private volatile boolean voucherEnabled = true;

        public Collection<NoteAcceptorDeviceNoteData> getNoteData() {
            return this.noteData;
        }

        public void setNoteData(final Collection<NoteAcceptorDeviceNoteData> noteData) {
            this.noteData = noteData;
        }

        public boolean isNoteEnabled() {
            return this.noteEnabled;
        }

        public void setNoteEnabled(final boolean noteEnabled) {
            this.noteEnabled = noteEnabled;
        }

        public boolean isVoucherEnabled() {
            return this.voucherEnabled;
        }

        public void setVoucherEnabled(final boolean voucherEnabled) {
            this.voucherEnabled = voucherEnabled;
        }

        /** Takes also the notes of the device's element in a configuration ({@code noteAcceptorData}). */
        @Override
        public void update(final Element element) {
            // The base profile fields are taken before the notes.
            super.update(element);
            // Notes are gathered into a new list and swapped in with one write, so a reader of
            // getNoteData never sees a half-filled list.
            final List<NoteAcceptorDeviceNoteData> notes = new ArrayList<>();
            for (final Element child : G2sXml.children(element, "noteAcceptorData")) {
                notes.add(NoteAcceptorDeviceNoteData.fromElement(child));
            }
            // An element without noteAcceptorData children keeps the notes already held instead of
            // clearing them.
            if (!notes.isEmpty()) {
                this.noteData = notes;
            }
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public NoteAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.NOTE_ACCEPTOR, defaultDeviceId(DeviceClass.NOTE_ACCEPTOR, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public NoteAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.NOTE_ACCEPTOR, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public NoteAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.NOTE_ACCEPTOR, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public NoteAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.NOTE_ACCEPTOR, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public NoteAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.NOTE_ACCEPTOR, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new NoteAcceptorDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public NoteAcceptorDeviceStatusImpl getStatus() {
        return (NoteAcceptorDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new NoteAcceptorDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public NoteAcceptorDeviceProfileImpl getProfile() {
        return (NoteAcceptorDeviceProfileImpl) getDeviceProfile();
    }

    /**
     * Every accessor goes to the current status object; the device keeps no copy.
     */
    public boolean isDoorOpen() {
        return getStatus().isDoorOpen();
    }

    public void setDoorOpen(final boolean doorOpen) {
        getStatus().setDoorOpen(doorOpen);
    }

    public boolean isIllegalDoorOpen() {
        return getStatus().isIllegalDoorOpen();
    }

    public void setIllegalDoorOpen(final boolean illegalDoorOpen) {
        getStatus().setIllegalDoorOpen(illegalDoorOpen);
    }

    public boolean isStackerDoorOpen() {
        return getStatus().isStackerDoorOpen();
    }

    public void setStackerDoorOpen(final boolean stackerDoorOpen) {
        getStatus().setStackerDoorOpen(stackerDoorOpen);
    }

    public boolean isStackerRemoved() {
        return getStatus().isStackerRemoved();
    }

    public void setStackerRemoved(final boolean stackerRemoved) {
        getStatus().setStackerRemoved(stackerRemoved);
    }

    public boolean isStackerNearlyFull() {
        return getStatus().isStackerNearlyFull();
    }

    public void setStackerNearlyFull(final boolean stackerNearlyFull) {
        getStatus().setStackerNearlyFull(stackerNearlyFull);
    }

    public boolean isStackerFull() {
        return getStatus().isStackerFull();
    }

    public void setStackerFull(final boolean stackerFull) {
        getStatus().setStackerFull(stackerFull);
    }

    public boolean isAcceptorFault() {
        return getStatus().isAcceptorFault();
    }

    public void setAcceptorFault(final boolean acceptorFault) {
        getStatus().setAcceptorFault(acceptorFault);
    }

    public boolean isAcceptorJam() {
        return getStatus().isAcceptorJam();
    }

    public void setAcceptorJam(final boolean acceptorJam) {
        getStatus().setAcceptorJam(acceptorJam);
    }

    public boolean isComponentFault() {
        return getStatus().isComponentFault();
    }

    public void setComponentFault(final boolean componentFault) {
        getStatus().setComponentFault(componentFault);
    }

    public boolean isFirmwareFault() {
        return getStatus().isFirmwareFault();
    }

    public void setFirmwareFault(final boolean firmwareFault) {
        getStatus().setFirmwareFault(firmwareFault);
    }

    public boolean isIllegalActivity() {
        return getStatus().isIllegalActivity();
    }

    public void setIllegalActivity(final boolean illegalActivity) {
        getStatus().setIllegalActivity(illegalActivity);
    }

    public boolean isMechanicalFault() {
        return getStatus().isMechanicalFault();
    }

    public void setMechanicalFault(final boolean mechanicalFault) {
        getStatus().setMechanicalFault(mechanicalFault);
    }

    public boolean isNvMemoryFault() {
        return getStatus().isNvMemoryFault();
    }

    public void setNvMemoryFault(final boolean nvMemoryFault) {
        getStatus().setNvMemoryFault(nvMemoryFault);
    }

    public boolean isOpticalFault() {
        return getStatus().isOpticalFault();
    }

    public void setOpticalFault(final boolean opticalFault) {
        getStatus().setOpticalFault(opticalFault);
    }

    public boolean isStackerFault() {
        return getStatus().isStackerFault();
    }

    public void setStackerFault(final boolean stackerFault) {
        getStatus().setStackerFault(stackerFault);
    }

    public boolean isStackerJammed() {
        return getStatus().isStackerJammed();
    }

    public void setStackerJammed(final boolean stackerJammed) {
        getStatus().setStackerJammed(stackerJammed);
    }

    public boolean isDisconnected() {
        return getStatus().isDisconnected();
    }

    public void setDisconnected(final boolean disconnected) {
        getStatus().setDisconnected(disconnected);
    }

    public G2sDenomId getNoteValueInEscrow() {
        return getStatus().getNoteValueInEscrow();
    }

    public void setNoteValueInEscrow(final G2sDenomId noteValueInEscrow) {
        getStatus().setNoteValueInEscrow(noteValueInEscrow);
    }

    /**
     * Clears every fault flag of the device.
     */
    public void clearAllFaults() {
        // Clears the ten fault, jam and illegal-activity flags. Door, illegal door, stacker
        // removed, nearly full, full, disconnected and the escrow value keep their values.
        getStatus().setAcceptorFault(false);
        getStatus().setAcceptorJam(false);
        getStatus().setComponentFault(false);
        getStatus().setFirmwareFault(false);
        getStatus().setIllegalActivity(false);
        getStatus().setMechanicalFault(false);
        getStatus().setNvMemoryFault(false);
        getStatus().setOpticalFault(false);
        getStatus().setStackerFault(false);
        getStatus().setStackerJammed(false);
    }
    /**
     * Marks the NoteAcceptor as connected.
     */
    public void setNoteAcceptorConnected() {
        // Touches only the disconnected flag; faults set while disconnected stay set.
        getStatus().setDisconnected(false);
    }

    /**
     * Marks the NoteAcceptor as disconnected.
     */
    public void setNoteAcceptorDisconnected() {
        getStatus().setDisconnected(true);
    }

    // ---------------------------------------------------------------- notes

    private volatile int maxNotesInStacker;

    /**
     * Gets how many notes the stacker holds before notes go to the dispenser (0 when none go there).
     *
     * @return the number
     */
    public int getMaxNotesInStacker() {
        return this.maxNotesInStacker;
    }

    public void setMaxNotesInStacker(final int maxNotesInStacker) {
        this.maxNotesInStacker = maxNotesInStacker;
    }

    /**
     * Gets the note data of a note.
     *
     * @param money the note
     * @return the data, or null when the device does not know the note
     */
    public NoteAcceptorDeviceNoteData getNote(final G2sMoney money) {
        // Scans the notes in their stored order and returns the first match, so with duplicate
        // entries for the same money the earliest wins. A null money never matches and gives null.
        for (final NoteAcceptorDeviceNoteData note : getProfile().getNoteData()) {
            if (MoneyDevices.same(note.getMoney(), money)) {
                return note;
            }
        }
        return null;
    }

    /**
     * Tells whether the device takes a note: it knows the note and the note is active.
     *
     * @param money the note
     * @return true when it does
     */
    public boolean isValidNote(final G2sMoney money) {
        // An unknown note and an inactive one both give false; getNote tells the two apart.
        final NoteAcceptorDeviceNoteData note = getNote(money);
        return (note != null) && note.isNoteActive();
    }

    /**
     * Meters a note sent to the note dispenser.
     *
     * @param note the note
     * @param amount its value
     */
    public void updateNoteToDispenser(final NoteAcceptorDeviceNoteData note, final G2sMeterValue amount) {
        updateNotes("G2S_currencyToDispenser", amount);
    }

    /**
     * Meters a note sent to the drop (the stacker).
     *
     * @param note the note
     * @param amount its value
     */
    public void updateNoteToDrop(final NoteAcceptorDeviceNoteData note, final G2sMeterValue amount) {
        updateNotes("G2S_currencyToDrop", amount);
    }

    private void updateNotes(final String meter, final G2sMeterValue amount) {
        // Meter names are built by concatenation, e.g. "G2S_currencyIn" + CNT gives
        // "G2S_currencyInCnt". Each note updates four meters: count by 1 and amount by its value,
        // both for the total and for the chosen destination. For example, a note of 20 to the drop
        // adds 1 and 20 to both G2S_currencyIn and G2S_currencyToDrop. The total therefore equals
        // dispenser plus drop when every note is metered here.
        updateMeter("G2S_currencyIn" + MoneyDevices.CNT, 1L);
        updateMeter("G2S_currencyIn" + MoneyDevices.AMT, amount);
        updateMeter(meter + MoneyDevices.CNT, 1L);
        updateMeter(meter + MoneyDevices.AMT, amount);
    }

    /**
     * Meters a voucher the device took in.
     */
    public void insertVoucher() {
        // Only the count is metered; there is no voucher amount meter here.
        updateMeter("G2S_voucherIn" + MoneyDevices.CNT, 1L);
    }

    /**
     * Meters an opening of the drop (stacker) door.
     */
    public void incrementDropDoorOpenCount() {
        // Only the count of openings is metered.
        updateMeter("G2S_dropDoorOpen" + MoneyDevices.CNT, 1L);
    }

    /**
     * Tells whether a mechanical fault keeps the device disabled.
     *
     * @return true when the status shows one
     */
    public boolean hasMechanicalFault() {
        // Reads the same flag as isMechanicalFault; the other fault flags are not considered.
        return getStatus().isMechanicalFault();
    }
}
