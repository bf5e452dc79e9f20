package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig.EnterCommConfigModeThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig.SetCommChanger;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigAuthorizeCommChange;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCancelCommChange;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeLogList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeLogStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatusAck;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostListAck;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigEnterCommConfigMode;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommChangeLog;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommChangeLogStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ThreadUtil;

/**
 * Provides support for all of the Comm Config class commands.
 */
public final class CommConfigCommandHandler extends SmartEgmCommandHandler {
    /** The thread of execution that monitors the executing of the AuthorizeCommChange command. */
    private SetCommChanger setCommChanger;

    /** The thread of execution that asynchronously executes the EnterCommConfigMode command. */
    private volatile EnterCommConfigModeThread enterCommConfigModeThread;

    /**
     * Initializes a new instance of the <code>CommConfigCommandHandler</code> class with the specified data.
     * 
     * @param source - The source of the message processing container.
     */
    public CommConfigCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.COMM_CONFIG);
    }

    /**
     * Posts the AuthorizeCommChange command to the SetCommChanger thread.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigAuthorizeCommChange(final G2sMessage message) {
        // The request is parsed and validated before any device lookup, so a malformed message is
        // rejected without touching device state.
        CommConfigAuthorizeCommChange command = new CommConfigAuthorizeCommChange(message);
        command.validateRequest();
        CommConfigDevice device = getDeviceManager().getDevice(CommConfigDevice.class, command.getDeviceId());
        // Every handler returns at once when sanityChecks fails; the check is assumed to have
        // answered the host already, so nothing more is sent here.
        if (!sanityChecks(message, command, device)) {
            return;
        }

        // It should be okay to just check whether or not the thread is running to know if we
        // have an open transaction.
        if (setCommChanger == null) {
            // No changer has been started since this handler was created, so there is no
            // SetCommChange transaction for the host to authorize.
            reportNoOpenTransaction(command, device);
            return;
        }

        // A changer that has finished or was stopped also counts as no open transaction; only a
        // live changer may receive the authorization.
        if (!setCommChanger.isRunning()) {
            reportNoOpenTransaction(command, device);
            return;
        }

        // The authorization is handed to the changer's own thread rather than handled here, so
        // this handler thread does not block on the change stages.
        setCommChanger.post(message, command, device);
    }

    /**
     * Posts the CancelCommChange command
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigCancelCommChange(final G2sMessage message) {
        CommConfigCancelCommChange command = new CommConfigCancelCommChange(message);
        command.validateRequest();

        CommConfigDevice device = getDeviceManager().getDevice(CommConfigDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        G2sCommandDestinationImpl destination = getDestination(message);
        infof("The host is canceling our Comm Change [device=%s transactionId=%d]", device.toDisplayable(),
                command.getTransactionId());

        // The transaction is looked up in the Comm Config log by the host's identifier; an unknown
        // identifier gets G2S_CCX005, distinct from the not-pending error below.
        CommConfigDeviceCommChangeLogEntry logEntry =
                getLogManager().getCommConfigLog().getByTransactionId(command.getTransactionId());
        if (logEntry == null) {
            transmitError(command, device, "G2S_CCX005", "Invalid Transaction Identifier");
            return;
        }

        // Only a PENDING entry can be canceled; an entry already applied, canceled or otherwise
        // closed is reported with G2S_CCX006.
        if (logEntry.getChangeStatus() != G2sChangeStatus.PENDING) {
            reportNoOpenTransaction(command, device);
            return;
        }

        // Update this transaction so we know it has been canceled.
        logEntry.update(G2sChangeStatus.CANCELLED);

        // And be sure to stop any changer already in progress.
        if ((setCommChanger != null) && setCommChanger.isRunning()) {
            // stop is only called on a running changer; the reference itself is kept, so a later
            // AuthorizeCommChange sees it as not running and reports no open transaction.
            setCommChanger.stop();
        }

        // The status reply is built from the updated log entry and sent before event G2S_CCE105 is
        // generated.
        CommConfigCommChangeStatus newCommand =
                new CommConfigCommChangeStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device,
                        logEntry);
        transmitCommand(destination, newCommand);
        generateEvent(device, "G2S_CCE105");
    }

    /**
     * The handling of the ACK for CommChangeStatus response.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigCommChangeStatusAck(final G2sMessage message) {
        CommConfigCommChangeStatusAck command = new CommConfigCommChangeStatusAck(message);
        command.validateResponse();
        infof("We received the Comm Change Status ACK");
    }

    /**
     * The handling of the ACK for CommHostList response.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigCommHostListAck(final G2sMessage message) {
        CommConfigCommHostListAck command = new CommConfigCommHostListAck(message);
        command.validateResponse();
        infof("We received the Comm Host List ACK");
    }

    /**
     * Enters the middleware into the Comm Config Mode.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigEnterCommConfigMode(final G2sMessage message) {
        CommConfigEnterCommConfigMode command = new CommConfigEnterCommConfigMode(message);
        command.validateRequest();

        CommConfigDevice device = getDeviceManager().getDevice(CommConfigDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        // The mode change is queued for a worker thread because it may wait on the credit meter
        // and idle period before replying.
        sendToEnterCommConfigModeThread(message, command, device);
    }

    /**
     * Handles the reporting of the entire Comm Config Change Log the host.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigGetCommChangeLog(final G2sMessage message) {
        CommConfigGetCommChangeLog command = new CommConfigGetCommChangeLog(message);
        command.validateRequest();

        CommConfigDevice device;
        // A device id of zero in the message means the first CommConfig device is used instead of
        // a lookup by id.
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(CommConfigDevice.class);
        } else {
            device = getDeviceManager().getDevice(CommConfigDevice.class, command.getDeviceId());
        }

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Comm Config Change Log [device=%s]", device);
        G2sCommandDestinationImpl destination = getDestination(message);
        CommConfigCommChangeLogList newCommand =
                new CommConfigCommChangeLogList(getSchemaVersion(), new ResponseAdapter(command), destination, device,
                        getLogManager().getCommConfigLog().getLog(command));
        transmitCommand(destination, newCommand);
    }

    /**
     * Handles the reporting of the Comm Config Change Log Status to the host.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigGetCommChangeLogStatus(final G2sMessage message) {
        CommConfigGetCommChangeLogStatus command = new CommConfigGetCommChangeLogStatus(message);
        command.validateRequest();

        CommConfigDevice device;
        // Same zero-device rule as for the change log: zero selects the first CommConfig device.
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(CommConfigDevice.class);
        } else {
            device = getDeviceManager().getDevice(CommConfigDevice.class, command.getDeviceId());
        }

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Comm Config Change Log Status [device=%s]", device);
        G2sCommandDestinationImpl destination = getDestination(message);
        CommConfigCommChangeLogStatus newCommand =
                new CommConfigCommChangeLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination,
                        device, getLogManager().getCommConfigLog());
        transmitCommand(destination, newCommand);
    }

    /**
     * Handles the reporting of the Comm Config Mode Status to the host.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigGetCommConfigModeStatus(final G2sMessage message) {
        CommConfigGetCommConfigModeStatus command = new CommConfigGetCommConfigModeStatus(message);
        command.validateRequest();

        CommConfigDevice device = getDeviceManager().getDevice(CommConfigDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Comm Config Config Mode Status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        CommConfigCommConfigModeStatus newCommand =
                new CommConfigCommConfigModeStatus(getSchemaVersion(), new ResponseAdapter(command), destination,
                        device, device.getStatus());
        transmitCommand(destination, newCommand);
    }

    /**
     * Handles the reporting of the Comm Config Profile status to the host.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigGetCommConfigProfile(final G2sMessage message) {
        CommConfigGetCommConfigProfile command = new CommConfigGetCommConfigProfile(message);
        command.validateRequest();

        CommConfigDevice device = getDeviceManager().getDevice(CommConfigDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Comm Config Profile [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        CommConfigCommConfigProfile newCommand =
                new CommConfigCommConfigProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device,
                        device.getProfile());
        transmitCommand(destination, newCommand);
    }

    /**
     * Handles the reporting of the Comm Config Host List to the host.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigGetCommHostList(final G2sMessage message) {
        CommConfigGetCommHostList command = new CommConfigGetCommHostList(message);
        command.validateRequest();

        CommConfigDevice device = getDeviceManager().getDevice(CommConfigDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Comm Config Host List [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        // The host list is derived from the configured hosts together with the device manager, so
        // it reflects the current configuration on every request.
        CommConfigCommHostList newCommand =
                new CommConfigCommHostList(getSchemaVersion(), new ResponseAdapter(command), destination, device,
                        device.toCommConfigHostList(getConfig().getHosts(), getDeviceManager()));
        transmitCommand(destination, newCommand);
    }

    /**
     * Starts the SetCommChanger to handle the SetCommChange command.
     * 
     * @param message - The original message belonging to the command.
     */
    public void commConfigSetCommChange(final G2sMessage message) {
        CommConfigSetCommChange setCommChangeCommand = new CommConfigSetCommChange(message);
        setCommChangeCommand.validateRequest();

        CommConfigDevice device =
                getDeviceManager().getDevice(CommConfigDevice.class, setCommChangeCommand.getDeviceId());
        if (!sanityChecks(message, setCommChangeCommand, device)) {
            return;
        }

        // Starting a new changer stops any one already running, so only one SetCommChange
        // transaction is ever in progress.
        startSetCommChanger(device, setCommChangeCommand, message);
    }

    /**
     * Sends a CommHostList command to the host with the request attribute, which solicits a response from the host with
     * the current contents of its ComConfig table.
     * 
     * @param device - The CommConfig device sending the list.
     * @return The result of our action.
     */
    public GameApi.ApiResult sendCommsHostListAsRequest(final CommConfigDevice device) {
        // Unlike the handlers above, this is not a reply to a host request: the destination comes
        // from the device and the source wraps the destination host.
        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
        CommConfigCommHostList command =
                new CommConfigCommHostList(getSchemaVersion(), sourceWrapper, destination, device,
                        device.toCommConfigHostList(getConfig().getHosts(), getDeviceManager()));
        transmitCommand(destination, command);
        return new GameApi.ApiResult();
    }

    @Override
    public void stop() {
        super.stop();

        // Both workers may never have been created, hence the null checks before stopping them.
        if (setCommChanger != null) {
            setCommChanger.stop();
        }
        if (enterCommConfigModeThread != null) {
            enterCommConfigModeThread.stop();
        }
    }

    /**
     * Reports that there is no open transaction with the host.
     * 
     * @param command - The original command triggering the report.
     * @param device - The device reporting the error.
     */
    protected void reportNoOpenTransaction(final AbstractG2SCommand command, final CommConfigDevice device) {
        transmitError(command, device, "G2S_CCX006", "Transaction Is Not Pending");
    }

    /**
     * Submits the EnterCommConfigMode command to the EnterCommConfigModeThread as work to be done.
     * 
     * @param message - The original message that provides our environment.
     * @param command - The EnterCommConfigMode command.
     * @param device - The target CommConfig device.
     */
    private void sendToEnterCommConfigModeThread(final G2sMessage message, final CommConfigEnterCommConfigMode command,
            final CommConfigDevice device) {
        startEnterCommConfigModeThread();
        // The thread is started (or restarted) before posting, so the post always reaches a live
        // worker.
        enterCommConfigModeThread.post(this, message, command, device);
    }

    /**
     * Starts the EnterCommConfigModeThread thread.
     */
    private void startEnterCommConfigModeThread() {
        // A new worker replaces one that was never created or has ended; a running worker is
        // reused so requests queue on one thread.
        if (enterCommConfigModeThread == null || !enterCommConfigModeThread.isRunning()) {
            enterCommConfigModeThread = new EnterCommConfigModeThread(getSource());
            Thread thread =
                    getSource().createThread(enterCommConfigModeThread, "enter-comm-config-thread");
            thread.start();
        }
    }

    /**
     * Starts the thread that handles the comm change stages after a AuthorizeCommChange command is received from the
     * host.
     * 
     * @param commConfigDevice - The device containing the changer.
     * @param setCommChangeCommand - The message from the host.
     * @param originalMessage - The original message.
     */
    private void startSetCommChanger(final CommConfigDevice commConfigDevice,
            final CommConfigSetCommChange setCommChangeCommand, final G2sMessage originalMessage) {
        // The previous changer is stopped before the field is replaced, so two changers never run
        // for the same handler.
        if (setCommChanger != null) {
            setCommChanger.stop();
        }

        setCommChanger =
                new SetCommChanger(getSource(), commConfigDevice, setCommChangeCommand, originalMessage, getConfig());
        Thread thread =
                getSource().createThread(setCommChanger, "commconfig-set-comm-change");
        thread.start();
    }
    /**
     * Handles the actual entry into the Comm Config Mode.
     */
    class EnterConfigModeStarter extends ShortRunningThread {
        /** The EnterCommConfigMode command that engages this starter. */
        private final CommConfigEnterCommConfigMode command;

        /** The target device. */
        private final CommConfigDevice commConfigDevice;

        /** The thread of execution belonging to the starter. */
        private volatile Thread thread;

        /**
         * Initializes a new instance of <code>EnterConfigModeStarter</code> with the specified data.
         * 
         * @param logger - The logger used by the thread.
         * @param commConfigDevice - The device that enters Comm Config Mode.
         * @param command - The command instigating the action.
         */
        EnterConfigModeStarter(final ModernLogger logger, final CommConfigDevice commConfigDevice,
                final CommConfigEnterCommConfigMode command) {

            super(logger);

            this.commConfigDevice = commConfigDevice;
            this.command = command;
        }

        public void execute() {
            // The running thread is recorded so isRunning and stop can act on it; it is cleared in
            // finally so a thread that ended by exception reads as not running.
            thread = Thread.currentThread();

            CommConfigCommandHandler.this.infof("Enter Comm Config Mode thread has started.");
            try {
                doExecute();
            } finally {
                thread = null;
            }

            CommConfigCommandHandler.this.infof("Enter Comm Config Mode thread has stopped.");
        }

        /**
         * Returns a value indicating whether or not our thread of execution is alive.
         * 
         * @return <b>true</b> if our thread is alive.
         */
        public boolean isRunning() {
            // Both a cleared field and a dead thread mean not running.
            return (thread != null) && thread.isAlive();
        }

        /**
         * Interrupts our thread of execution if it is alive.
         */
        public void stop() {
            if ((thread != null) && thread.isAlive()) {
                thread.interrupt();
                // stop waits for the thread to finish after interrupting it, so on return the
                // starter no longer touches device state.
                ThreadUtil.join(thread);
            }
        }

        /**
         * Waits for the right stuff to happen then tells the host that we are now running in Comm Config Mode.
         */
        private void doExecute() {
            CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

            // Wait for the Credit Meter to reach zero.
            CommConfigCommandHandler.this.infof("Waiting for the Credit Meter to reach zero.");
            // The credit meter is polled every 500 ms; an interrupt ends the wait and the starter
            // returns without entering the mode or replying.
            while (!cabinetDevice.getCreditMeter().isZero()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
            CommConfigCommandHandler.this.infof("The Credit Meter is zero.");

            CommConfigCommandHandler.this.infof("Waiting out the Idle Time Period of %d milliseconds.",
                    cabinetDevice.getProfile().getIdleTimePeriod());
            try {
                // After the meter reaches zero the idle time period is waited in full; an
                // interrupt here also abandons entry with no reply to the host.
                Thread.sleep(cabinetDevice.getProfile().getIdleTimePeriod());

                // OK, now set the state of the host lock and let the host know about it either
                // true or false, depending.
                CommConfigCommandHandler.this.infof("Entering the Comm Config Mode - %s", Thread.currentThread());
                // The previous lock state is kept so event G2S_CCE101 can report both the old and
                // the new value.
                boolean oldHostLocked = commConfigDevice.isHostLocked();
                // The host lock follows the command's enable flag, so the same command can lock or
                // unlock.
                commConfigDevice.setHostLocked(command.isEnable());
                G2sCommandDestinationImpl destination = getDestinationAcceptable(commConfigDevice);
                CommConfigCommConfigModeStatus newCommand =
                        new CommConfigCommConfigModeStatus(getSchemaVersion(), new ResponseAdapter(command),
                                destination, commConfigDevice, commConfigDevice.getStatus());
                transmitCommand(destination, newCommand);
                generateEvent(commConfigDevice, "G2S_CCE101", oldHostLocked, commConfigDevice.isHostLocked());

                // Now set the host enabled flag as false and lock the host.
                cabinetDevice.setHostEnabled(false);
                // The cabinet is disabled and locked only after the status reply and event, and
                // only when the whole wait completed.
                cabinetDevice.setHostLocked(true);

            } catch (InterruptedException e) {
                return;
            }
        }

    }


}
