package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserSetNoteDispenserState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * A wrapper for Note Dispenser Initialization Logic
 */
public class IgtSbxDocumentedNoteDispenserAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {

    /**
     * Instantiates a new Note Dispenser Algorithm Initializer
     *
     * @param algorithm the Note Dispenser Algorithm this class is initializing
     */
    public IgtSbxDocumentedNoteDispenserAlgorithmInitializer(final IgtSbxDocumentedNoteDispenserAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Runs the Note Dispenser Initialization Logic
     *
     * @return true if initialization logic completed successfully
     */
    @Override
    public boolean execute() {
        // Only one initialization step exists, so its result is the overall result.
        return
                noteDispenserSetNoteDispenserStatus();
    }

    /**
     * Sets the note dispensers into the proper state
     *
     * @return true if successful
     */
    private boolean noteDispenserSetNoteDispenserStatus() {
        // Applies the set-state command to each note dispenser device; with no devices the loop is
        // skipped and the result is true.
        for (final AbstractDevice device :
                getTheDevices(DeviceClass.NOTE_DISPENSER)) {

            // Stops at the first failing device, so the remaining devices are left unprocessed.
            if (!processDeviceStatus(NoteDispenserSetNoteDispenserState.class, device)) {
                return false;
            }
        }

        return true;
    }
}
