/*
 * Runs host requests to enter or leave device config mode one at a time on a worker thread.
 * Callers hand each request to post, which queues it, and doExecute takes entries off that queue
 * and sends each one through processCommand to the enter or exit path. Each path first busy-waits
 * on cabinet conditions chosen by the disable condition. If the command's time to live runs out or
 * the condition is not supported, it sends an error and stops. Otherwise it updates the device,
 * sends a deviceConfigModeStatus response, raises events, changes the host lock and waits for the
 * device's EGM lock to match.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.deviceconfig;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigEnterDeviceConfigMode;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.types.UberDuration;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The Class EnterDeviceConfigModeThread.
 */
public class EnterDeviceConfigModeThread
        extends AbstractHandlerThread {

    /** The Constant BUSY_SLEEP_TIMEOUT. */
    private static final UberDuration BUSY_SLEEP_TIMEOUT = UberDuration.newInstance(250L);

    /** The queue. */
    private final LinkedBlockingDeque<QueueEntry> queue;

    /**
     * Instantiates a new enter device config mode thread.
     *
     * @param source the source
     */
    public EnterDeviceConfigModeThread(final SmartEgmCommandHandlerSource source) {
        super(source, "Enter Device Config Mode Thread");

        // Created with no capacity bound, so the capacity is Integer.MAX_VALUE and post adds
        // without blocking the caller.
        queue = new LinkedBlockingDeque<>();
    }

    /**
     * Post.
     *
     * @param handler the handler
     * @param message the message
     * @param command the command
     * @param device the device
     */
    public void post(final DeviceConfigCommandHandler handler,
                     final G2sMessage message,
                     final DeviceConfigEnterDeviceConfigMode command,
                     final DeviceConfigDevice device) {
        // Entries are handled first in, first out by the single worker loop. A long wait inside
        // one request therefore delays every request queued after it.
        queue.add(new QueueEntry(handler, message, command, device));
    }

    /**
     * Do execute.
     */
    @Override
    protected void doExecute() {
        // An interrupt ends the loop quietly, and any entries still queued are left unprocessed.
        try {
            for (;;) {
                // Waits up to one minute for work. A null result means nothing arrived in that
                // minute, so the loop breaks and doExecute returns.
                QueueEntry entry = queue.poll(1L, TimeUnit.MINUTES);
                if (entry == null) {
                    break;
                }

                processCommand(entry);
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Process command.
     *
     * @param entry the entry
     */
    protected void processCommand(final QueueEntry entry) {
        DeviceConfigCommandHandler handler = entry.getHandler();
        G2sMessage message = entry.getMessage();
        DeviceConfigEnterDeviceConfigMode command = entry.getCommand();
        DeviceConfigDevice device = entry.getDevice();

        // An enable flag of true means the host wants to enter config mode, and false means it
        // wants to leave.
        if (command.isEnable()) {
            processEnableCommand(handler, message, command, device);
        } else {
            processDisableCommand(handler, message, command, device);
        }
    }

    /**
     * Checks if is within time to live.
     *
     * @param command the command
     * @return true, if is within time to live
     */
    private boolean isWithinTimeToLive(final AbstractG2SCommand command) {
        // A time to live of zero or less means no limit, so the method falls through and returns
        // true.
        long timeToLive = command.getTimeToLive();
        if (timeToLive > 0L) {
            // The deadline is the command's own timestamp plus the time to live in milliseconds.
            // For example, a command stamped at T with a time to live of 30000 gets a deadline of
            // T+30 s, and the method returns false once DateUtil.after reports that this deadline
            // has passed.
            Calendar cal = DateUtil.newInstance(command.getDateTime());
            cal.add(Calendar.MILLISECOND, (int) timeToLive);

            if (DateUtil.after(cal)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Process disable command.
     *
     * @param handler the handler
     * @param message the message
     * @param command the command
     * @param device the device
     */
    private void processDisableCommand(final DeviceConfigCommandHandler handler,
                                       final G2sMessage message,
                                       final DeviceConfigEnterDeviceConfigMode command,
                                       final DeviceConfigDevice device) {
        infof("The host has asked us to exit Device Config Mode [device=%s]", device);

        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        // The cabinet profile and its config delay state are needed below, so processing does not
        // go on without a cabinet device.
        ValidateUtils.notNull(cabinetDevice, "There must be a cabinet device for enterOptionConfigMode.");

        boolean restartAfter = false;
        // The host's restartAfter request is honoured only when the cabinet profile enables
        // enhanced config mode. Otherwise no restart takes place, whatever the command asks.
        if (cabinetDevice.getProfile().isEnhancedConfigMode()) {
            restartAfter = command.isRestartAfter();
        }

        DisableCondition disableCondition = command.getDisableCondition();
        // Only IDLE and IMMEDIATE let an exit go ahead. IDLE first waits out the cabinet's config
        // delay period, checking the time to live on each pass. NONE, ZERO_CREDITS and any other
        // value are rejected with G2S_DCX014, and the device is left unchanged.
        switch (disableCondition.getEnumValue()) {
            case IDLE : {
                if (cabinetDevice.isWithinConfigDelayPeriod()) {
                    infof("Waiting for the config delay period to expire.");
                }

                while (cabinetDevice.isWithinConfigDelayPeriod()) {
                    if (!isWithinTimeToLive(command)) {
                        sendTimeToLiveError(command, device);
                        return;
                    }

                    BUSY_SLEEP_TIMEOUT.sleep();
                }

                break;
            }

            case IMMEDIATE : {
                break;
            }

            case NONE : {
                sendInvalidChangeRequestError(command, device);
                return;
            }

            case ZERO_CREDITS : {
                sendInvalidChangeRequestError(command, device);
                return;
            }

            default : {
                sendInvalidChangeRequestError(command, device);
                return;
            }
        }

        // Both flags are read before device.update(command), so the event and host-lock steps
        // below act on the state as it was before this command.
        boolean oldHostEnabled = device.getDeviceConfigModeStatus().isDeviceConfigModeStatus();
        boolean oldHostLocked = device.isHostLocked();
        device.update(command);

        G2sCommandDestinationImpl destination = getDestination(message);
        // The response carries the config mode status as it stands after the update. It goes to
        // the destination derived from the incoming message and answers the original command.
        DeviceConfigDeviceConfigModeStatus newCommand = new DeviceConfigDeviceConfigModeStatus(
                getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getDeviceConfigModeStatus());

        transmitCommand(destination, newCommand);

        // G2S_DCE102 is raised only if config mode was on before this command, so repeated exit
        // requests do not raise it again.
        if (oldHostEnabled) {
            generateEvent(device, "G2S_DCE102");
        }
        // The lock is cleared, and the EGM state manager told, only when the device held it
        // before. The command's disable text goes along with the update.
        if (oldHostLocked) {
            device.setHostLocked(false);
            handler.getSource().getEgmStateManager().updateHostLocked(device, command.getDisableText());
        }

        boolean done = false;
        int count = 0;
        // Spins until the device stops locking the EGM, then raises G2S_DCE008 and shows the
        // disable text. This wait checks no time to live and has no limit. The log line appears on
        // passes 0, 10, 20 and so on, because count is tested before it is incremented.
        while (!done) {
            if (!device.isDeviceLockingEgm()) {
                generateEvent(device, "G2S_DCE008");
                handler.displayEgmMessage(command.getDisableText());

                done = true;
            }

            if (!done) {
                if (count++ % 10 == 0) {
                    infof("   Busy waiting for the device locking the EGM.");
                }

                BUSY_SLEEP_TIMEOUT.sleep();
            }
        }

        // The restart runs only after the unlock has been seen, and it stops the EGM gracefully
        // before starting it again.
        if (restartAfter) {
            handler.getSource().stopEGMGracefully();
            handler.getSource().start();
        }
    }

    /**
     * Process enable command.
     *
     * @param handler the handler
     * @param message the message
     * @param command the command
     * @param device the device
     */
    private void processEnableCommand(final DeviceConfigCommandHandler handler,
                                      final G2sMessage message,
                                      final DeviceConfigEnterDeviceConfigMode command,
                                      final DeviceConfigDevice device) {
        infof("The host has asked us to enter Device Config Mode [device=%s]", device);

        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        ValidateUtils.notNull(cabinetDevice, "There must be a cabinet device for enterOptionConfigMode.");

        // Without enhanced config mode the host's condition is ignored and IDLE is used. With it,
        // the command's condition decides which wait below applies.
        DisableCondition disableCondition = DisableCondition.IDLE;
        if (cabinetDevice.getProfile().isEnhancedConfigMode()) {
            disableCondition = command.getDisableCondition();
        }

        // One counter is shared by every wait case. It throttles the progress log to every tenth
        // sleep, starting with the first.
        int count = 0;
        switch (disableCondition.getFacet()) {
            case "G2S_idle" : {
                // G2S_idle needs both the game and the EGM to be idle. Each pass re-checks the
                // time to live and sends G2S_APX011 once it has expired.
                if (!cabinetDevice.isGameIdle() || !cabinetDevice.isEgmIdle()) {
                    infof("Waiting for EGM to be idle.");
                }

                while (!cabinetDevice.isGameIdle() || !cabinetDevice.isEgmIdle()) {
                    if (!isWithinTimeToLive(command)) {
                        sendTimeToLiveError(command, device);
                        return;
                    }

                    if (count++ % 10 == 0) {
                        infof("   Busy waiting for cabinet device to go idle.");
                    }
                    BUSY_SLEEP_TIMEOUT.sleep();
                }

                break;
            }

            case "G2S_immediate" : {
                // G2S_immediate waits only for the current game to go idle, not for the whole EGM.
                if (!cabinetDevice.isGameIdle()) {
                    infof("Waiting for the current game to be idle.");
                }

                while (!cabinetDevice.isGameIdle()) {
                    if (!isWithinTimeToLive(command)) {
                        sendTimeToLiveError(command, device);
                        return;
                    }

                    if (count++ % 10 == 0) {
                        infof("   Busy waiting for cabinet device to go idle.");
                    }
                    BUSY_SLEEP_TIMEOUT.sleep();
                }

                break;
            }

            case "G2S_none" : {
                // G2S_none cannot be used to enter config mode, so the request is rejected before
                // any device state changes.
                sendInvalidChangeRequestError(command, device);
                return;
            }

            case "G2S_zeroCredits" : {
                // G2S_zeroCredits waits until the game is idle and the cabinet's credit meter
                // reads zero. It is bound by the same time-to-live check as the other waits.
                if (!cabinetDevice.isGameIdle() || !cabinetDevice.getCreditMeter().isZero()) {
                    infof("Waiting for EGM to have zero credits.");
                }

                while (!cabinetDevice.isGameIdle() || !cabinetDevice.getCreditMeter().isZero()) {
                    if (!isWithinTimeToLive(command)) {
                        sendTimeToLiveError(command, device);
                        return;
                    }

                    if (count++ % 10 == 0) {
                        infof("   Busy waiting for cabinet device to have zero credits.");
                    }
                    BUSY_SLEEP_TIMEOUT.sleep();
                }

                break;
            }

            default : {
                sendInvalidChangeRequestError(command, device);
                return;
            }
        }

        // These are captured before the update for the same reason as on the exit path, so the
        // events and lock changes below fire only on an actual transition.
        boolean oldHostEnabled = device.getDeviceConfigModeStatus().isDeviceConfigModeStatus();
        boolean oldHostLocked = device.isHostLocked();
        device.update(command);

        G2sCommandDestinationImpl destination = getDestination(message);
        DeviceConfigDeviceConfigModeStatus newCommand = new DeviceConfigDeviceConfigModeStatus(
                getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getDeviceConfigModeStatus());

        transmitCommand(destination, newCommand);

        if (!oldHostEnabled) {
            // G2S_DCE101 is raised only when config mode was previously off.
            generateEvent(device, "G2S_DCE101");
        }
        if (!oldHostLocked) {
            // The host lock is set, and the EGM state manager told, only if it was not already
            // held.
            device.setHostLocked(true);
            handler.getSource().getEgmStateManager().updateHostLocked(device, command.getDisableText());
        }

        boolean done = false;
        // Spins until the device reports that it is locking the EGM, then raises G2S_DCE007 and
        // shows the disable text. Unlike the exit path, this wait logs nothing and has no limit.
        while (!done) {
            if (device.isDeviceLockingEgm()) {
                generateEvent(device, "G2S_DCE007");
                handler.displayEgmMessage(command.getDisableText());

                done = true;
            }

            if (!done) {
                BUSY_SLEEP_TIMEOUT.sleep();
            }
        }
    }

    /**
     * Send invalid change request error.
     *
     * @param responseTo the response to
     * @param caller the caller
     */
    private void sendInvalidChangeRequestError(final AbstractG2SCommand responseTo,
                                               final DeviceConfigDevice caller) {
        errorf("The EGM MUST reject the request since G2S_none is an invalid disable condition.");
        // Used for every rejected disable condition on both paths. It sends a G2S_DCX014 error
        // back as the answer to the given command.
        transmitError(responseTo, caller, "G2S_DCX014", "Invalid Change Request");
    }

    /**
     * Send time to live error.
     *
     * @param responseTo the response to
     * @param caller the caller
     */
    private void sendTimeToLiveError(final AbstractG2SCommand responseTo,
                                     final DeviceConfigDevice caller) {
        warnf("Processing of inbound command %s has been stopped.  Time to live has expired.", responseTo.toSummary());
        // Sends G2S_APX011 as the answer to the command whose time to live ran out. The callers
        // return straight after, so the device is left as it was.
        transmitError(responseTo, caller, "G2S_APX011", "Time-to-live Expired");
    }

    /**
     * The Class QueueEntry.
     */
    protected class QueueEntry {

        /** The command. */
        private final DeviceConfigEnterDeviceConfigMode command;

        /** The device. */
        private final DeviceConfigDevice device;

        /** The handler. */
        private final DeviceConfigCommandHandler handler;

        /** The message. */
        private final G2sMessage message;

        /**
         * Instantiates a new queue entry.
         *
         * @param handler the handler
         * @param message the message
         * @param command the command
         * @param device the device
         */
        public QueueEntry(final DeviceConfigCommandHandler handler,
                          final G2sMessage message,
                          final DeviceConfigEnterDeviceConfigMode command,
                          final DeviceConfigDevice device) {
            super();
            // Keeps the handler, message, command and device that were posted together, so the
            // worker processes them as one unit. The fields are final and are only read through
            // the getters.
            this.handler = handler;
            this.message = message;
            this.command = command;
            this.device = device;
        }

        /**
         * Gets the command.
         *
         * @return the command
         */
        public DeviceConfigEnterDeviceConfigMode getCommand() {
            return command;
        }

        /**
         * Gets the device.
         *
         * @return the device
         */
        public DeviceConfigDevice getDevice() {
            return device;
        }

        /**
         * Gets the handler.
         *
         * @return the handler
         */
        public DeviceConfigCommandHandler getHandler() {
            return handler;
        }

        /**
         * Gets the message.
         *
         * @return the message
         */
        public G2sMessage getMessage() {
            return message;
        }
    }
}
