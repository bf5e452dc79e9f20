/*
 * Brings every note dispenser device owned by the algorithm into a known state at start-up. For
 * each device, execute sends three requests in order: get status, get profile, then set state with
 * the enable flag true. Each successful response is written back into the device object and
 * logged. Any failed request ends the whole run with false, and no further devices are processed.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNoteDispenserProfile;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserGetNoteDispenserStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNoteDispenserProfile;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNoteDispenserStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserSetNoteDispenserState;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class NoteDispenserAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    NoteDispenserAlgorithmInitializer(final NoteDispenserAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        // Initialise all note dispenser devices
        for (final NoteDispenserDevice nddev : getAllOwnedDevices(NoteDispenserDevice.class)) {
            if (!sendGetNoteDispenserStatus(nddev))
                return false;

            // Despite the method name, this step sends a get-profile request and stores the
            // returned profile.
            if (!sendSetNoteDispenserProfile(nddev))
                return false;

            // Enabling comes last, after the host has read the device's current status and
            // profile.
            if (!sendSetNoteDispenserState(nddev))
                return false;
        }

        return true;
    }

    private void logProfile(final NoteDispenserDevice device) {
        infof("Note Dispenser Profile: %s", device);
    }

    private void logStatus(final NoteDispenserDevice device) {
        infof("Note Dispenser Device Status: %s", device);
        // Reads the status stored by the preceding update call, so it must follow that call.
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    private boolean sendGetNoteDispenserStatus(final NoteDispenserDevice device) {
        final NoteDispenserGetNoteDispenserStatus request = new NoteDispenserGetNoteDispenserStatus(device);
        final ResponseAPICallResult2<NoteDispenserNoteDispenserStatus> result = sendRequest(request, NoteDispenserNoteDispenserStatus.class, "ND Initializer");
        // Called before the error check, so logIt sees the result on both the success and the
        // failure path.
        logIt(result, "Failed to deliver the noteDispenser.getNoteDispenserStatus command");

        if (result.isError())
            return false;

        // Update status of device from response
        device.update(result.getResponse().getStatus());

        logStatus(device);
        return true;
    }

    private boolean sendSetNoteDispenserProfile(final NoteDispenserDevice device) {
        final NoteDispenserGetNoteDispenserProfile request = new NoteDispenserGetNoteDispenserProfile(device);
        final ResponseAPICallResult2<NoteDispenserNoteDispenserProfile> result = sendRequest(request, NoteDispenserNoteDispenserProfile.class, "ND Initializer");
        logIt(result, "Failed to deliver the noteDispenser.getNoteDispenserProfile command");

        if (result.isError())
            return false;

        // Update profile of device from response
        device.update(result.getResponse().getProfile());

        logProfile(device);
        return true;
    }

    private boolean sendSetNoteDispenserState(final NoteDispenserDevice device) {
        // True is passed as the enable flag; the reply is parsed as a status message and stored
        // like the get-status reply.
        final NoteDispenserSetNoteDispenserState request = new NoteDispenserSetNoteDispenserState(device,
                true, "");

        final ResponseAPICallResult2<NoteDispenserNoteDispenserStatus> result =
                sendRequest(request, NoteDispenserNoteDispenserStatus.class, "ND Initializer");

        logIt(result, "Failed to deliver the noteDispenser.setNoteDispenserState command");

        if (result.isError())
            return false;

        // Update status of device from response
        device.update(result.getResponse().getStatus());

        logStatus(device);
        return true;
    }
}
