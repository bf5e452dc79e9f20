package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.id;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;

import java.util.concurrent.TimeUnit;

public final class IDValidTimeoutThread extends AbstractHandlerThread {

    /**
     * One tick is 1000 ms, so expiry is detected up to a second late.
     */
    private static final long SLEEP_TIMER = TimeUnit.SECONDS.toMillis(1);

    private final IdReaderDevice device;

    /**
     * Counts up in 1000 ms steps and is read only against the profile timeout; resetting it
     * restarts the wait.
     */
    private long inActiveTimer;

    public IDValidTimeoutThread(final SmartEgmCommandHandlerSource source, final IdReaderDevice device) {
        super(source, "IDValidTimeout Thread");
        this.device = device;
        resetInactiveTimer();
    }

    public void resetInactiveTimer() {
        this.inActiveTimer = 0;
    }

    @Override
    protected void doExecute() {

        while (isRunning()) {

            try {
                // wait for one second
                Thread.sleep(SLEEP_TIMER);

                // add the amount of time we waited to our inactive timer
                inActiveTimer += SLEEP_TIMER;

                // check whether the ID has expired
                if (isIDValidExpired()) {

                    // If the status already shows expired, no second event or removal is sent, but
                    // the thread still stops.
                    if (!device.getStatus().isIdValidExpired()) {

                        // update the status of the device
                        device.setIdValidExpired(true);

                        // Send the G2S_IDE107
                        generateEvent(device, "G2S_IDE107");

                        // automatically remove the expired ID
                        getMasterCommandHandler().getIdReaderCommandHandler().removeId(device, true);
                    }

                    // terminate this thread
                    setRunning(false);
                    // This resets the count so a later run of the same object starts from zero.
                    resetInactiveTimer();

                }
            } catch (InterruptedException e) {
                setRunning(false);
            }
        }
    }

    private long getIDValidTimeout() {
        return device.getProfile().getValidTimeOut();
    }

    private boolean isIDValidExpired() {

        // Zero turns the timeout off, so this thread then keeps counting without ever firing.
        if (getIDValidTimeout() == 0) {
            // the timeout is not set.
            return false;
        }

        // Strictly greater: with a 3000 ms timeout, expiry fires on the fourth tick at 4000 ms,
        // not at 3000.
        if (inActiveTimer > getIDValidTimeout()) {
            return true;
        }

        // not expired yet
        return false;
    }
}
