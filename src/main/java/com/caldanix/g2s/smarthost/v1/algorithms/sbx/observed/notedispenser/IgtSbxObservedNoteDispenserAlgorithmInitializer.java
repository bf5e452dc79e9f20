package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserSetNoteDispenserState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Initializes note dispenser device state for the observed note dispenser algorithm.
 */
public class IgtSbxObservedNoteDispenserAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

    public IgtSbxObservedNoteDispenserAlgorithmInitializer(final IgtSbxObservedNoteDispenserAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Executes IgtSbxObservedNoteDispenser initialization. All methods related to IgtSbxObservedNoteDispenser
     * device specific initialization must be called from this method.
     */
    @Override
    public boolean execute() {
        // Initialize device status
        return noteDispenserSetNoteDispenserStatus();
    }

    /**
     * Returns true when no note dispenser devices exist, because nothing can fail.
     */
    private boolean noteDispenserSetNoteDispenserStatus() {
        // Stops at the first note dispenser whose status cannot be processed
        for (AbstractDevice device : getTheDevices(DeviceClass.NOTE_DISPENSER)) {
            // The first failure stops the loop, leaving later devices without their status
            // processed.
            if (!processDeviceStatus(NoteDispenserSetNoteDispenserState.class, device)) {
                return false;
            }
        }

        return true;
    }
}
