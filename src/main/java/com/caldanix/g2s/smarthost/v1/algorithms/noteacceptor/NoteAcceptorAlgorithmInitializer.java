/*
 * Brings every note acceptor device owned by the algorithm into a known state at start-up. execute
 * walks the owned devices and hands each to processDevice. processDevice sends three requests in
 * order: get status, get profile, then set state with the enable flag true. Each successful
 * response is written back into the device object and logged. A failed request ends the whole run
 * with false.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorProfile;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNoteAcceptorProfile;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNoteAcceptorStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorSetNoteAcceptorState;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

public class NoteAcceptorAlgorithmInitializer extends AlgorithmInitializerSkeleton {
    protected NoteAcceptorAlgorithmInitializer(final NoteAcceptorAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {

        // Initialise all note acceptor devices
        for (final NoteAcceptorDevice nadev : getAllOwnedDevices(NoteAcceptorDevice.class))
            if (!processDevice(nadev))
                return false;

        return true;
    }

    /**
     * Protected so a subclass can change the per-device sequence; each step runs only if the step
     * before it returned true.
     */
    protected boolean processDevice(final NoteAcceptorDevice device) {
        if (!sendGetNoteAcceptorStatus(device))
            return false;
        // Despite its name, this step sends a get-profile request and stores the returned profile
        // on the device.
        if (!sendSetNoteAccpetorProfile(device))
            return false;
        // Enabling comes last, after the host has read the device's current status and profile.
        if (!sendSetNoteAcceptorState(device))
            return false;

        return true;
    }

    private void logProfile(final NoteAcceptorDevice device) {
        infof("Note Acceptor Profile: %s", device);
    }

    private void logStatus(final NoteAcceptorDevice device) {
        infof("Note Acceptor Device Status: %s", device);
        // Reads the status stored by the preceding update call, so it must follow that call.
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    private boolean sendGetNoteAcceptorStatus(final NoteAcceptorDevice device) {
        final NoteAcceptorGetNoteAcceptorStatus request = new NoteAcceptorGetNoteAcceptorStatus(device);

        final ResponseAPICallResult2<NoteAcceptorNoteAcceptorStatus> result =
                sendRequest(request, NoteAcceptorNoteAcceptorStatus.class, "NA Initializer");

        // Called before the error check, so the result is passed to logIt on both the success and
        // the failure path.
        logIt(result, "Failed to deliver the noteAcceptor.getNoteAcceptorStatus command");

        if (result.isError())
            return false;

        // Update status of device from response
        device.update(result.getResponse().getStatus());

        logStatus(device);
        return true;
    }

    private boolean sendSetNoteAcceptorState(final NoteAcceptorDevice device) {
        // Enable the device from the host side
        final NoteAcceptorSetNoteAcceptorState request =
                new NoteAcceptorSetNoteAcceptorState(device, true, "");

        final ResponseAPICallResult2<NoteAcceptorNoteAcceptorStatus> result =
                sendRequest(request, NoteAcceptorNoteAcceptorStatus.class, "NA Initializer");

        logIt(result, "Failed to deliver the noteAcceptor.setNoteAcceptorState command");

        if (result.isError())
            return false;

        // Update status of device from response
        device.update(result.getResponse().getStatus());

        logStatus(device);
        return true;
    }

    private boolean sendSetNoteAccpetorProfile(final NoteAcceptorDevice device) {
        // Request the Profile of the Device
        final NoteAcceptorGetNoteAcceptorProfile request = new NoteAcceptorGetNoteAcceptorProfile(device);

        final ResponseAPICallResult2<NoteAcceptorNoteAcceptorProfile> result =
                sendRequest(request, NoteAcceptorNoteAcceptorProfile.class, "NA Initializer");

        logIt(result, "Failed to deliver the noteAcceptor.getNoteAcceptorProfile command");

        if (result.isError())
            return false;

        // Update profile of device from response
        device.update(result.getResponse().getProfile());

        logProfile(device);
        return true;
    }
}
