package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceNoteData;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S note dispenser device.
 */
public class NoteDispenserDevice extends AbstractDevice {

    /**
     * The status of a note dispenser device.
     */
    public static class NoteDispenserDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a note dispenser device.
     */
    public static class NoteDispenserDeviceProfileImpl extends DeviceProfile {

        /**
         * Defaults to an empty list, so getNote returns null for every note until note data is
         * set. The field is volatile so a reader sees the latest collection that setNoteData
         * assigned.
         */
        private volatile Collection<NoteDispenserDeviceNoteData> noteData = new ArrayList<>();

        public Collection<NoteDispenserDeviceNoteData> getNoteData() {
            return this.noteData;
        }

        /**
         * Keeps the caller's collection itself, with no copy. Later changes the caller makes to it
         * show in getNote.
         */
        public void setNoteData(final Collection<NoteDispenserDeviceNoteData> noteData) {
            this.noteData = noteData;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public NoteDispenserDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.NOTE_DISPENSER, defaultDeviceId(DeviceClass.NOTE_DISPENSER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public NoteDispenserDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.NOTE_DISPENSER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public NoteDispenserDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.NOTE_DISPENSER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public NoteDispenserDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.NOTE_DISPENSER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public NoteDispenserDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.NOTE_DISPENSER, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new NoteDispenserDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public NoteDispenserDeviceStatusImpl getStatus() {
        // This cast works only while newStatus is where the base status comes from, because
        // newStatus returns this type.
        return (NoteDispenserDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new NoteDispenserDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public NoteDispenserDeviceProfileImpl getProfile() {
        // This cast works only while newProfile is where the base profile comes from, because
        // newProfile returns this type.
        return (NoteDispenserDeviceProfileImpl) getDeviceProfile();
    }

    // ---------------------------------------------------------------- notes

    /**
     * Gets the note data of a note.
     *
     * @param money the note
     * @return the data, or null when the device does not dispense the note
     */
    public NoteDispenserDeviceNoteData getNote(final G2sMoney money) {
        // Scans in the collection's order and returns the first note that MoneyDevices.same
        // matches, so of two entries for the same money only the first is ever found.
        for (final NoteDispenserDeviceNoteData note : getProfile().getNoteData()) {
            if (MoneyDevices.same(note.getMoney(), money)) {
                return note;
            }
        }
        return null;
    }

    /**
     * True only when the profile holds a matching note. An empty note list makes every note
     * invalid.
     */
    public boolean isValidNote(final G2sMoney money) {
        return getNote(money) != null;
    }

    /**
     * Meters a note the device dispensed.
     *
     * @param note the note
     */
    public void dispenseNote(final NoteDispenserDeviceNoteData note) {
        // Each call meters exactly one note: the count meter goes up by 1 and the amount meter by
        // that note's base cashable amount. Dispensing three notes takes three calls. A note with
        // no amount adds ZERO, so the count still moves while the amount stays the same.
        updateMeter("G2S_currencyOut" + MoneyDevices.CNT, 1L);
        updateMeter("G2S_currencyOut" + MoneyDevices.AMT,
                note.getBaseCashableAmount() == null ? G2sMeterValue.ZERO : note.getBaseCashableAmount());
    }
}
