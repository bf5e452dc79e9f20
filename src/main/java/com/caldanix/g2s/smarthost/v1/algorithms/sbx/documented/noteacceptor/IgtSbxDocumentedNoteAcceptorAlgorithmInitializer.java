package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorSetNoteAcceptorState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * A wrapper for Note Acceptor Initialization Logic
 *
 */
public class IgtSbxDocumentedNoteAcceptorAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {

    /**
     * Instantiates a new Note Acceptor Algorithm Initializer
     *
     * @param algorithm the Note Acceptor Algorithm this class is initializing
     */
    public IgtSbxDocumentedNoteAcceptorAlgorithmInitializer(final IgtSbxDocumentedNoteAcceptorAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Runs the Note Acceptor Initialization Logic
     *
     * @return true if initialization logic completed successfully
     */
    @Override
    public boolean execute() {
        // Only one initialization step exists, so its result is the overall result.
        return
                noteAcceptorSetNoteAcceptorStatus();
    }

    /**
     * Sets the note acceptors into the proper state
     *
     * @return true if successful
     */
    private boolean noteAcceptorSetNoteAcceptorStatus() {
        // Applies the set-state command to each note acceptor device in turn; with no devices the
        // loop is skipped and the result is true.
        for (final AbstractDevice device :
                getTheDevices(DeviceClass.NOTE_ACCEPTOR)) {

            // Stops at the first device that fails, so later devices are left unprocessed.
            if (!processDeviceStatus(NoteAcceptorSetNoteAcceptorState.class, device)) {
                return false;
            }
        }

        return true;
    }
}
