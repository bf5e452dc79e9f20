package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.informedplayer;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;

import java.util.Calendar;

import uber.prime.utils.DateUtil;

/**
 * Watches how long it has been since the host last sent a message to the
 * InformedPlayer device and raises G2S_IPE110 when the host goes silent
 * and G2S_IPE111 when it comes back.
 */
public final class InformedPlayerHostCommuniationThread extends AbstractHandlerThread {

    private final InformedPlayerDevice device;

    /**
     * Written by hostMessageReceived() on other threads and read here, so it is volatile.
     */
    private volatile Calendar lastHostMessageTime;

    public InformedPlayerHostCommuniationThread(final SmartEgmCommandHandlerSource source, final InformedPlayerDevice device) {
        super(source, "ip-host-communication-thread");

        this.device = device;

        // Starts the clock at construction, so the silence timer counts from when this thread is
        // made, not from the first host message.
        this.lastHostMessageTime = DateUtil.newInstance();
    }

    /**
     * Records that a message was just received from the host.
     */
    public void hostMessageReceived() {
        lastHostMessageTime = DateUtil.newInstance();
    }

    @Override
    protected void doExecute() {

        // start the loop to monitor the noMessageReceived thang
        while (isRunning()) {

            try {

                // we need to check the get host communication stuff every second
                Thread.sleep(1000L);

                // whenever we wake up we need to check to make sure 
                // we have actually communicated with a host recently
            } catch (InterruptedException e) {
                setRunning(false);
                // After an interrupt the loop ends with no final check.
                continue;
            }

            checkHostCommunication();
        }

    }

    private void checkHostCommunication() {

        // Compares elapsed milliseconds with the profile's noMessageTimer; e.g. 31000 ms silent
        // against a 30000 ms timer counts as gone.
        if (DateUtil.newInstance().getTime().getTime() - lastHostMessageTime.getTime().getTime() > device.getProfile()
                .getNoMessageTimer()) {

            // Only the first crossing raises G2S_IPE110 and shows the text; later checks while
            // still silent do nothing.
            if (device.getStatus().isHostActive()) {
                // we've gone without hearing from the host for longer than 
                // allowed.
                updateStatus(false);

                // we've had no communication for too long
                generateEvent(device, "G2S_IPE110");

                // Update the game text
                getMasterCommandHandler().getPlayerCommandHandler().displayPlayerMessage(
                    device.getProfile().getNoHostText());
            }

        } else {

            // G2S_IPE111 fires once when the host becomes active again, not on every message.
            if (!device.getStatus().isHostActive()) {
                // the host is talking to us again, so turn things back on
                updateStatus(true);

                generateEvent(device, "G2S_IPE111");
            }
        }
    }

    private void updateStatus(final boolean value) {
        // Host-active and EGM-enabled always move together here, so a silent host also disables
        // the EGM.
        device.updateHostActive(value);
        device.updateEgmEnabled(value);

        // Now update the Device State.
        getSource().getEgmStateManager().updateHostEnabled(device, device.getProfile().getNoHostText());
        // The same no-host text is passed for both updates, whether enabling or disabling.
        getSource().getEgmStateManager().updateEgmEnabled(device, device.getProfile().getNoHostText());
    }
}
