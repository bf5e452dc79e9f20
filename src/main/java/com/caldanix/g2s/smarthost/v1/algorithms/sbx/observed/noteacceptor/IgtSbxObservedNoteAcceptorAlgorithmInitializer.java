package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorSetNoteAcceptorState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Initializes note acceptor device state for the observed note acceptor algorithm.
 */
public class IgtSbxObservedNoteAcceptorAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

    public IgtSbxObservedNoteAcceptorAlgorithmInitializer(final IgtSbxObservedNoteAcceptorAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Executes IgtSbxObservedNoteAcceptor initialization. All methods related to IgtSbxObservedNoteAcceptor
     * device specific initialization must be called from this method.
     */
    @Override
    public boolean execute() {
        // Initialize device status
        return noteAcceptorSetNoteAcceptorStatus();
    }

    /**
     * Returns true when there are no note acceptor devices, since the loop then has nothing to
     * fail on.
     */
    private boolean noteAcceptorSetNoteAcceptorStatus() {
        // Stops at the first note acceptor whose status cannot be processed
        for (AbstractDevice device : getTheDevices(DeviceClass.NOTE_ACCEPTOR)) {
            // A failure leaves the remaining devices unprocessed, so state can be only partly
            // initialized.
            if (!processDeviceStatus(NoteAcceptorSetNoteAcceptorState.class, device)) {
                return false;
            }
        }

        return true;
    }
}
