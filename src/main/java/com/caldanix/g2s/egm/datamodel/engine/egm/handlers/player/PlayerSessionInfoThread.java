/*
 * Periodically raises a player interval-rating event while the thread runs. doExecute sleeps for
 * the interval period and then, if the thread is still running, calls generateIntervalEvent. That
 * method stamps a stop time on the player log entry that matches the device's current transaction,
 * then raises G2S_PRE101 carrying that transaction ID. The period is read from the device profile
 * once, at construction, and can be replaced through setIntervalPeriod. Each loop pass reads the
 * current value, so a change takes effect at the next sleep.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import uber.prime.utils.DateUtil;

public class PlayerSessionInfoThread extends AbstractHandlerThread {
    private final PlayerDevice device;
    /**
     * Passed to Thread.sleep, so the value is read as milliseconds.
     */
    private long intervalPeriod;

    public PlayerSessionInfoThread(final SmartEgmCommandHandlerSource source, final PlayerDevice device) {
        super(source, "Player Interval Rating");
        this.device = device;
        this.intervalPeriod = this.device.getProfile().getIntervalPeriod();
    }

    /**
     * Generates a player interval rating event.
     */
    public void generateIntervalEvent() {

        final PlayerDeviceLogEntry logEntry = getLogManager()
                .getPlayerLog()
                .getByTransactionId(device.getStatus().getTransactionId());
        // When no log entry matches the transaction, no stop time is set but the event is still
        // generated.
        if (logEntry != null) {
            logEntry.setStopDateTime(DateUtil.newInstance());
        }

        generateEvent(device, "G2S_PRE101", SmartEgmCommandHandler.NO_ASSOCIATED_DEVICES,
                device.getStatus().getTransactionId());
    }

    public long getIntervalPeriod() {
        return intervalPeriod;
    }

    public void setIntervalPeriod(final long intervalPeriod) {
        this.intervalPeriod = intervalPeriod;
    }

    @Override
    protected void doExecute() {
        while (isRunning()) {
            try {
                Thread.sleep(getIntervalPeriod());
            } catch (final InterruptedException e) {
                // Interrupted: stop running so no further event is generated
                setRunning(false);
            }

            // Checked again after the sleep so that a stop requested during the wait produces no
            // extra event.
            if (isRunning()) {
                generateIntervalEvent();
            }
        }
    }
}
