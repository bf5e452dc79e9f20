package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigAuthorizeCommChange;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.G2SCommConfigCommConfigException;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;

/**
 * <p> Thread to process a setCommChange command.
 */
public final class SetCommChanger extends AbstractHandlerThread {

    final private CommConfigDevice commConfigDevice;
    final private CommConfigSetCommChange setCommChangeCommand;
    final private SmartEgmConfig config;
    final private LinkedBlockingQueue<QueueEntry> queue;
    final private CommConfigDeviceCommChangeLogEntry logEntry;
    /**
     * Volatile because the flag is cleared on this thread and read in loops that poll it between
     * sleeps.
     */
    private volatile boolean running;

    /**
     * <p> Constructor.
     *
     * @param source Command handler source.
     * @param commConfigDevice Comm config device.
     * @param setCommChangeCommand Set comm change command.
     * @param originalMessage the original message from the host.
     * @param config EGM configuration.
     */
    public SetCommChanger(
    		final SmartEgmCommandHandlerSource source,
            final CommConfigDevice commConfigDevice,
            final CommConfigSetCommChange setCommChangeCommand,
            final G2sMessage originalMessage,
            final SmartEgmConfig config) {
        super(source, "Set Comm Changer");

        //----------------------------------------
        // Remember the device and command.
        //----------------------------------------
        this.commConfigDevice = commConfigDevice;
        this.setCommChangeCommand = setCommChangeCommand;
        this.config = config;

        //----------------------------------------
        // Mark us as running while we wait
        // for authorization.
        //----------------------------------------
        running = true;

        //----------------------------------------
        // Allocate our authorization queue.
        //----------------------------------------
        queue = new LinkedBlockingQueue<>();

        //----------------------------------------
        // We create an entry in the log
        //----------------------------------------
        logEntry = getLogManager().add(config.getSchemaVersion(),
                this.commConfigDevice, setCommChangeCommand);
    }

    /**
     * <p> Posts the message for this thread to process.
     *
     * @param message  original message from the host.
     * @param authorizeCommChange authorization command to post.
     * @param device the device the command was received on.
     */
    public void post(G2sMessage message, CommConfigAuthorizeCommChange authorizeCommChange, CommConfigDevice device) {

        //----------------------------------------
        // If there is no pending transaction for
        // the command then we cancel the command
        // by responding with an error.
        //----------------------------------------
        final CommConfigDeviceCommChangeLogEntry aLogEntry =
                getLogManager().getCommConfigLog().getByTransactionId(
                        authorizeCommChange.getTransactionId());
        // A missing entry and a terminal one are treated alike: the authorization is answered with
        // CCX006 here and never reaches the queue, so the worker thread only sees entries whose
        // transaction was still open when posted.
        if (aLogEntry == null || aLogEntry.getChangeStatus().isTerminal()) {

            //----------------------------------------
            // The command has been rejected for some
            // reason, we report this to the host.
            //----------------------------------------
            transmitError(authorizeCommChange, device, "G2S_CCX006", "Transaction is not Pending");
           
        } else {

            //----------------------------------------
            // Add the command to the queue.
            //----------------------------------------
            queue.add(new QueueEntry(authorizeCommChange, device));
        }
    }

    @Override
    protected void doExecute() {

        //----------------------------------------
        // Look for trouble first.
        //----------------------------------------
        if (!checkEverything()) {
            return;
        }

        //----------------------------------------
        // We do this dance so that if an exception
        // is thrown we can mark the apply as failed.
        //----------------------------------------
        try {

            //----------------------------------------
            // Process the conditions.
            //----------------------------------------
            processApplyCondition();

            //----------------------------------------
            // Wait for authorization.
            //----------------------------------------
            waitForAuthorization();

            //----------------------------------------
            // Time to apply the changes.
            //----------------------------------------
            applyChanges();

        } catch (Exception e) {

            //----------------------------------------
            // If we get an exception we have a problem.
            //----------------------------------------
            errorf(e, "Exception while executing setCommChange. EGM will send error status.");
            // Any exception from the condition, authorization or apply steps is reported once here
            // as ERROR_APPLYING_CHANGES with a CCE108 event.
            logEntry.update(G2SCommConfigCommConfigException.ERROR_APPLYING_CHANGES);
            reportLogEntryUpdate();
            generateEvent(commConfigDevice, "G2S_CCE108");
        }
    }

    CommConfigDevice getCommConfigDevice() {
        return commConfigDevice;
    }

    //-------------------------------------------------------------------------
    // PRIVATE METHODS
    //-------------------------------------------------------------------------

    /**
     * <p> This method applies the changes to our comm config.
     */
    private void applyChanges() {

        //----------------------------------------
        // Anything to do?
        //----------------------------------------
        if (!running) {
            return;
        }

        //----------------------------------------
        // Begin.
        //----------------------------------------
        infof("--> applyChanges");
        infof("* Compile the changes.");

        //----------------------------------------
        // We compile the changes.
        //----------------------------------------
        final DeltaCompiler compiler = new DeltaCompiler(
                this,
                getConfig(),
                setCommChangeCommand.getSetCommChange(),
                getDeviceManager(),
                getDestinationManager());
        
        final InstructionSet instructionSet = compiler.compile();

        //----------------------------------------
        // Debug
        //----------------------------------------
        infof("* We have compiled %d change(s)", instructionSet.getSize());
        for (final DeltaCompilerInstruction instruction : instructionSet.getInstructions()) {
            infof("    %s", instruction);
        }

        //----------------------------------------
        // Remove hosts.
        //----------------------------------------
        instructionSet.getInstructions(InstructionDeleteHost.class).stream().forEach(i -> {
            infof("Removing host %s.  Need to stop communications FIRST.", i.getDeletedHost());
            getSource().removeHost(i.getDeletedHost().getHostId());
        });

        //----------------------------------------
        // Execute the change(s).
        //----------------------------------------
        final DeltaExecutor executor = new DeltaExecutor(getSource(), instructionSet, this);
        infof("* Apply the change(s).");
        executor.execute();
        infof("* Changes have been applied.");

        //----------------------------------------
        // Update the log books.
        //----------------------------------------
        logEntry.update(G2sChangeStatus.APPLIED);
        reportLogEntryUpdate();
        generateEvent(commConfigDevice, "G2S_CCE106");

        //----------------------------------------
        // Notify the message bus that the configuration has changed.
        //----------------------------------------
        MessageBusFactoryImpl.getInstance().getInstance(config.getEgmId())
                .postAsync(new SmartEgmConfig.ConfigChangedMBEvent(config));

        //----------------------------------------
        // Register device events with any event handlers.
        //----------------------------------------
        registerDeviceEventsWithEventHandlers();

        //----------------------------------------
        // At this point we need to tell the EGM comms to shutdown
        // and come back up.
        //----------------------------------------
        handleCommunications(instructionSet);
    }

    /**
     * <p> Process command data.
     *
     * @return True if successful, false otherwise.
     */
    private boolean checkEverything() {

        //----------------------------------------
        // Start over.
        //----------------------------------------
        infof("--> checkEverything");

        //----------------------------------------
        // A little log.
        //----------------------------------------
        infof("The host is requesting we change our Comm Settings [device=%s]", commConfigDevice);

        //----------------------------------------
        // Validate the command.
        //----------------------------------------
        if (!validateCommand()) {
            return false;
        }

        //----------------------------------------
        // Send the status to the Host.
        //----------------------------------------
        G2sCommandDestinationImpl destination = getDestinationManager().getDestination(commConfigDevice.getHost());
        CommConfigCommChangeStatus newCommand = new CommConfigCommChangeStatus(
                getSchemaVersion(),
                new ResponseAdapter(setCommChangeCommand),
                destination,
                commConfigDevice,
                logEntry);
        transmitCommand(commConfigDevice, newCommand);

        //----------------------------------------
        // Tell the world.
        //----------------------------------------
        if (logEntry.getChangeException() == G2SCommConfigCommConfigException.COMMAND_SUCCESSFUL) {
            generateEvent(commConfigDevice, "G2S_CCE103");
        }

        //----------------------------------------
        // Are we OK?
        //----------------------------------------
        return (logEntry.getChangeException() == G2SCommConfigCommConfigException.COMMAND_SUCCESSFUL);
    }

    /**
     * <p> This is where we shutdown any old hosts, and start up any new hosts.
     *
     * @param instructionSet The compiled instructions telling us what to handle.
     */
    private void handleCommunications(final InstructionSet instructionSet) {

        //----------------------------------------
        // If there is nothing to handle then take a hike.
        //----------------------------------------
        if (instructionSet.getCommsOnLineTargets().isEmpty()) {
            return;
        }

        //----------------------------------------
        // Sets for remembering the hosts.
        //----------------------------------------
        final Set<HostId> closingHosts = CollectionUtil.<HostId>newSet("closingHosts", HostId.class);
        final Set<HostId> openingHosts = CollectionUtil.<HostId>newSet("openingHosts", HostId.class);
        final Set<HostId> deleteHosts = instructionSet.getInstructions(InstructionDeleteHost.class).stream().map(i -> i.getDeletedHost().getHostId()).collect(Collectors.toSet());

        //----------------------------------------
        // Break the records up.
        //----------------------------------------
        for (final InstructionSet.RebootRecord record : instructionSet.getCommsOnLineTargets()) {
            // A zero host id means the record has no host on that side, for example a newly added
            // host has no original id, so it is neither closed nor opened.
            if (!record.getOriginalHostId().isZero()) {
                closingHosts.add(record.getOriginalHostId());
            }
            if (!record.getNewHostId().isZero()) {
                openingHosts.add(record.getNewHostId());
            }
        }

        //----------------------------------------
        // Remove the deletes host(s)
        //----------------------------------------
        closingHosts.removeAll(deleteHosts);
        openingHosts.removeAll(deleteHosts);

        //----------------------------------------
        // Create a thread which will shutdown and restart communications
        // with all the hosts.
        //----------------------------------------
        final RebootThread rebootThread = new RebootThread(this, closingHosts, openingHosts);
        // The thread may not be created; in that case no hosts are closed or reopened.
        Thread thread = getSource().createThread(rebootThread, "comm-config-reboot-thread");
        if (thread != null) {
            thread.start();
        }
    }

    /**
     * <p> This method wakes up and checks the Apply Condition.
     */
    private void processApplyCondition() {

        //----------------------------------------
        // Did we wake up because we were interrupted?
        //----------------------------------------
        if (!running) {
            return;
        }

        //----------------------------------------
        // A little logging.
        //----------------------------------------
        infof("--> processApplyCondition");
        infof("* Apply Condition   : %s", logEntry.getApplyCondition());
        infof("* Disable Condition : %s", logEntry.getDisableCondition());

        //----------------------------------------
        // Process the various conditions.
        //----------------------------------------
        switch (logEntry.getApplyCondition().getEnumValue()) {

            //----------------------------------------
            // Case: cancel.  If the apply condition is
            // G2S_cancel then the status is Cancelled and
            // we do not apply the command.
            //----------------------------------------
            case CANCEL: {
                infof("Apply Condition is G2S_cancel, we will now cancel this change.");
                logEntry.update(G2sChangeStatus.CANCELLED);
                reportLogEntryUpdate();
                running = false;
                break;
            }

            //----------------------------------------
            // Case: immediate.  We apply the changes now (before we process the disable condition).
            //----------------------------------------
            case IMMEDIATE:
                return;

            //----------------------------------------
            // Case: EGM action.
            //----------------------------------------
            case EGM_ACTION:
                return;

            //----------------------------------------
            // Case: disable.  We have to wait for a condition
            // before continuing.
            //----------------------------------------
            case DISABLE: {
                // The boolean result is not used; a failed or interrupted wait shows up only
                // through running, which sendError or the interrupt handler clears.
                processDisableCondition();
                break;
            }
        }

    }

    /**
     * <p> This method handles the disable condition.
     *
     * @return True if we're finished, false otherwise.
     */
    private boolean processDisableCondition() {

        //----------------------------------------
        // Get our cabinet device.
        //----------------------------------------
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

        //----------------------------------------
        // Log.
        //----------------------------------------
        infof(" Process Disable Condition");
        infof("* Start Time : %s", logEntry.getStartDateTime());
        infof("* End Time   : %s", logEntry.getEndDateTime());

        //----------------------------------------
        // Decide how to proceed.  Note that if we fall
        // out of the switch we return whether we are
        // still running.
        //----------------------------------------
        switch (logEntry.getDisableCondition().getEnumValue()) {
            // These disable conditions need no waiting, so the change proceeds at once.
            case NONE:
                return true;
            case IMMEDIATE:
                return true;
            case VENDOR_EXTENSION:
                return true;

            //----------------------------------------
            // Case: Wait for zero.  We wait for the cashable credit meter to reach zero.
            // Note that we stop waiting if we reached our end date/time and return false
            // to send an error to the host.
            //----------------------------------------
            case ZERO_CREDITS: {

                //----------------------------------------
                // Wait until our window starts.
                //----------------------------------------
                if (!waitForWindow()) {
                    return false;
                }

                infof("Now we wait for the credit meter to reach zero.");

                //----------------------------------------
                // Now loop until our window ends or we reach zero
                // cashable credit.
                //----------------------------------------
                while (running && DateUtil.newInstance().before(this.setCommChangeCommand.getSetCommChange().getEndDateTime())) {

                    //----------------------------------------
                    // If the cashable credit meter is zero then
                    // we're good.
                    //----------------------------------------
                    if (cabinetDevice.getCashableCreditMeter().isZero()) {
                        return true;
                    }

                    //----------------------------------------
                    // Now wait a sec.
                    //----------------------------------------
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        running = false;
                        return false;
                    }
                }

                //----------------------------------------
                // We timed out waiting for credits to go to zero.
                //----------------------------------------
                if (running) {
                    sendError("The cashable credit meter did not reach zero before the End Date/Time.");
                    return false;
                }

                //----------------------------------------
                // If we got here then we were just interrupted.
                //----------------------------------------
                break;
            }

            //----------------------------------------
            // Case: Wait for idle.  We wait for the game to go idle.
            // Note that we stop waiting if we reached our end date/time and return false
            // to send an error to the host.
            //----------------------------------------
            case IDLE: {

                //----------------------------------------
                // Wait until our window starts.
                //----------------------------------------
                if (!waitForWindow()) {
                    return false;
                }

                infof("Now we wait for the game to go idle.");

                //----------------------------------------
                // Now loop until our window ends or the game
                // goes idle.
                //----------------------------------------
                while (running && DateUtil.newInstance().before(this.setCommChangeCommand.getSetCommChange().getEndDateTime())) {

                    //----------------------------------------
                    // If the game is idle then we are good to go!
                    //----------------------------------------
                    if (cabinetDevice.isGameIdle()) {
                        return true;
                    }

                    //----------------------------------------
                    // Now wait a sec.
                    //----------------------------------------
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        running = false;
                        return false;
                    }
                }

                //----------------------------------------
                // We timed out waiting for the game to go idle.
                //----------------------------------------
                if (running) {
                    sendError("The game did not go idle before the End Date/Time.");
                    return false;
                }

                //----------------------------------------
                // If we got here then we were just interrupted.
                //----------------------------------------
                break;
            }
        }

        //----------------------------------------
        // If we fell out of the switch and we're still
        // running then we return true to default to
        // applying the changes.
        //----------------------------------------
        return running;
    }

    /**
     * <p> Registers all device events with all event handler devices.
     *
     */
    private void registerDeviceEventsWithEventHandlers() {
        for (EventHandlerDevice device : getSource().getDeviceManager().getAllDevices(EventHandlerDevice.class)) {
            // Registrations are cleared first so devices added or removed by this change do not
            // leave stale or duplicate registrations.
            device.clearDeviceEventRegistration();
            device.registerDeviceEvents(getSource().getDeviceManager().getAllDevices());
        }
    }

    /**
     * <p> Reports out the status of our log entry.
     */
    private void reportLogEntryUpdate() {

        //----------------------------------------
        // Find out where to send our command.
        //----------------------------------------
        G2sCommandDestinationImpl destination = getDestination(commConfigDevice.getHost());

        //----------------------------------------
        // Put together and transmit the command.
        //----------------------------------------
        CommConfigCommChangeStatus command = new CommConfigCommChangeStatus(
                getSchemaVersion(),
                commConfigDevice.getHost(),
                destination,
                commConfigDevice,
                logEntry);
        transmitCommand(commConfigDevice, command);

    }

    /**
     * <p> Generates a CCE109 event.
     */
    private void sendCCE109() {
        // The event is suppressed once the change has been cancelled or failed.
        if (running) {
            infof("--> sendCCE109");
            generateEvent(commConfigDevice, "G2S_CCE109");
        }
    }

    /**
     * <p> This reports an error back to the host.
     *
     * @param errorMsg The error text to send.
     */
    private void sendError(final String errorMsg) {

        //----------------------------------------
        // Log.
        //----------------------------------------
        errorf("%s", errorMsg);

        //----------------------------------------
        // Mark the log entry as a failure.
        //----------------------------------------
        logEntry.update(G2SCommConfigCommConfigException.ERROR_APPLYING_CHANGES);

        //----------------------------------------
        // Send the error to the host.
        //----------------------------------------
        transmitError(this.setCommChangeCommand, commConfigDevice, "G2S_CCX018", errorMsg);

        //----------------------------------------
        // Stop running.
        //----------------------------------------
        running = false;
    }

    /**
     * <p> Called to update our data model and respond to a comm config authorize command received from a host.
     *
     * @param authorizeCommChange The authorization command received from the host.
     */
    private void updateDataModel(CommConfigAuthorizeCommChange authorizeCommChange) {

        //----------------------------------------
        // Log.
        //----------------------------------------
        infof("The host is authorizing our Comm Change [device=%s]", commConfigDevice);

        //----------------------------------------
        // Update our data.
        //----------------------------------------
        logEntry.update(authorizeCommChange.getHostId(), AuthorizationState.AUTHORIZED);

        //----------------------------------------
        // Send the status to the Host.
        //----------------------------------------
        G2sCommandDestinationImpl destination = getDestinationManager().getDestination(commConfigDevice.getHost());
        CommConfigCommChangeStatus newCommand = new CommConfigCommChangeStatus(
                getSchemaVersion(),
                new ResponseAdapter(authorizeCommChange),
                destination,
                commConfigDevice,
                logEntry);
        transmitCommand(commConfigDevice, newCommand);

        //----------------------------------------
        // Tell the world.
        //----------------------------------------
        generateEvent(commConfigDevice, "G2S_CCE104");
    }

    /**
     * <p> Validates the command against the rules of the data model.
     *
     * @return True if there were no errors.
     */
    private boolean validateCommand() {

        //----------------------------------------
        // Log.
        //----------------------------------------
        infof("--> validateCommand");

        //----------------------------------------
        // Check it out.
        //----------------------------------------
        ValidateResult result = setCommChangeCommand.validate(this.config);
        if (result.isError()) {
            sendError(result.getMessage());
            return false;
        } else {
            return true;
        }
    }

    /**
     * <p> This is where we wait for authorization from hosts.
     * The logEntry is updated with these authorizations.
     * If authorization fails or we are interrupted we stop running.
     */
    private void waitForAuthorization() {

        //----------------------------------------
        // Did we wake up because we were interrupted?
        //----------------------------------------
        if (!running) {
            return;
        }

        infof("--> waitForAuthorization");

        //----------------------------------------
        // Now wait for authorization.
        //----------------------------------------
        if (!setCommChangeCommand.getSetCommChange().isAuthorizationRequired()) {
            infof("There are no hosts to wait for authorization from");
            return;
        }

        //----------------------------------------
        // Tell the host that we are waiting on authorization.
        //----------------------------------------
        sendCCE109();

        //----------------------------------------
        // Log.
        //----------------------------------------
        for (G2sAuthorizeItem host : setCommChangeCommand.getSetCommChange().getAuthorizeItems()) {
            infof("* Waiting for authorization from %s", host);
        }

        //----------------------------------------
        // Start looking for authorization commands.
        //----------------------------------------
        while (running) {
            try {

                //----------------------------------------
                // Have we authorized all hosts yet?
                //----------------------------------------
                if (!logEntry.isAuthorizationDone()) {

                    //----------------------------------------
                    // Wait for the queue; if nothing is there
                    // after pausing for a second then
                    // we evaluate the authorization timeouts.
                    //----------------------------------------
                    QueueEntry queueEntry = queue.poll(1000, TimeUnit.MILLISECONDS);

                    //----------------------------------------
                    // Did we timeout?
                    //----------------------------------------
                    if (queueEntry == null) {

                        //----------------------------------------
                        // If we did timeout then we need to check the
                        // statuses in the log.
                        //----------------------------------------
                        Calendar now = DateUtil.newInstance();
                        for (G2sAuthorizeStatus status : logEntry.getAuthorizeStatuses()) {

                            //----------------------------------------
                            // If our timeout date is before "now" then
                            // we timed out.
                            // If we timed out then log it and send a CCE110.
                            //----------------------------------------
                            if (status.getTimeoutDate() != null && status.getTimeoutDate().before(now)) {
                                warnf("We timed out waiting for an authorization from Host %s", status);
                                // Setting TIMEOUT presumably lets isAuthorizationDone become true
                                // on a later pass, where isAuthorizationSuccessful then decides
                                // whether to stop.
                                status.setAuthorizationState(AuthorizationState.TIMEOUT);

                                //----------------------------------------
                                // Tell the host that the authorization timed out.
                                //----------------------------------------
                                generateEvent(commConfigDevice, "G2S_CCE110");
                            }
                        }

                        //----------------------------------------
                        // Take a hike.
                        //----------------------------------------
                        continue;
                    }

                    //----------------------------------------
                    // If the authorize command is not for the
                    // current transaction then we reject it.
                    //----------------------------------------
                    CommConfigAuthorizeCommChange authorizeCommChange = queueEntry.getAuthorizeCommChange();

                    infof("XXX Check the IDs!!!");
                    infof("XXX logEntry.transactionId         : %d", logEntry.getTransactionId());
                    infof("XXX logEntry.configurationId       : %d", logEntry.getConfigurationId());
                    infof("XXX authorizeChange.transactionId  : %d", authorizeCommChange.getTransactionId());
                    infof("XXX authorizeChange.configurationId: %d", authorizeCommChange.getConfigurationId());

                    // The transaction check comes first, so an authorization that fails both
                    // checks is answered with CCX004 rather than CCX006.
                    if (logEntry.getTransactionId() != authorizeCommChange.getTransactionId()) {
                        errorf("Comm Config Change Authorization received, Transaction ID is wrong [%d/%d]",
                                logEntry.getTransactionId(),
                                authorizeCommChange.getTransactionId());
                        transmitError(queueEntry.getAuthorizeCommChange(), queueEntry.getDevice(),
                                "G2S_CCX004", "Invalid Transaction Identifier");
                        continue;
                    }

                    // A matching transaction with a different configuration id is reported as not
                    // pending (CCX006), not as an invalid id.
                    if (logEntry.getConfigurationId() != authorizeCommChange.getConfigurationId()) {
                        errorf("Comm Config Change Authorization received, Configuration ID is wrong [%d/%d]",
                                logEntry.getConfigurationId(),
                                authorizeCommChange.getConfigurationId());
                        transmitError(queueEntry.getAuthorizeCommChange(), queueEntry.getDevice(),
                                "G2S_CCX006", "Transaction is not Pending");
                        continue;
                    }
                    infof("We got an authorization from %s", authorizeCommChange.getHostId());
                    updateDataModel(authorizeCommChange);
                    // After an accepted authorization the loop re-checks isAuthorizationDone
                    // before waiting again, so the last authorization ends the wait without
                    // another one-second poll.
                    continue;
                }

                //----------------------------------------
                // We have all authorizations so we're done.
                //----------------------------------------
                else {
                    infof("Authorization is done");
                    // An unsuccessful authorization clears running, which makes applyChanges
                    // return without applying anything.
                    if (!logEntry.isAuthorizationSuccessful()) {
                        warnf("Authorization failed.  We cannot continue with this command.");
                        running = false;
                    }
                    break;
                }

            } catch (InterruptedException e) {
                running = false;
                break;
            }
        }
    }

    /**
     * <p> This method waits until we reach the start date/time of
     * the command.  Note that if the end date/time is now past this
     * method returns immediately with a value of false.
     *
     * @return True if the start date time has been reached and
     * false if either the end date/time has been reached or if we're
     * no longer running we return false as well.
     *
     */
    private boolean waitForWindow() {

        //----------------------------------------
        // Get the current time.
        //----------------------------------------
        Calendar now = DateUtil.newInstance();

        //----------------------------------------
        // Have we already missed the end date/time?
        //----------------------------------------
        if (now.after(this.setCommChangeCommand.getSetCommChange().getEndDateTime())) {
            sendError("We have already missed the End Date/Time.  Changes cannot be applied.");
            return false;
        }

        //----------------------------------------
        // We haven't reached the start date/time yet.
        //----------------------------------------
        if (now.before(this.setCommChangeCommand.getSetCommChange().getStartDateTime())) {

            //----------------------------------------
            // Now set the sleep time to wait for the
            // start date/time.
            //----------------------------------------
            long delta = this.setCommChangeCommand.getSetCommChange().getStartDateTime().getTimeInMillis() - now.getTimeInMillis();
            infof("We have to wait %d milliseconds to reach the Start Date/Time %s", delta, this.setCommChangeCommand.getSetCommChange().getStartDateTime());

            //----------------------------------------
            // Now wait until we reach our start time.
            // If we are interrupted we stop running.
            //----------------------------------------
            try {
                // One sleep covers the whole gap to the start time; the end time is not rechecked
                // until the wait loop begins.
                Thread.sleep(delta);
            } catch (InterruptedException e) {
                running = false;
                return false;
            }
        }

        return true;
    }

    //-------------------------------------------------------------------------
    // INNER CLASS
    //-------------------------------------------------------------------------

    /**
     * <p> Encapsulates an authorization command and the device it arrived on.
     */
    private class QueueEntry {

        private final CommConfigAuthorizeCommChange authorizeCommChange;
        private final CommConfigDevice device;

        /**
         * <p> Constructor.
         *
         * @param authorizeCommChange Authorization command.
         * @param device Device the command was received on.
         */
        QueueEntry(CommConfigAuthorizeCommChange authorizeCommChange, CommConfigDevice device) {
            this.authorizeCommChange = authorizeCommChange;
            this.device = device;
        }

        CommConfigAuthorizeCommChange getAuthorizeCommChange() {
            return authorizeCommChange;
        }

        CommConfigDevice getDevice() {
            return device;
        }
    }

    /**
     * <p> This class waits for a certain period of time, then closes down
     * any closing hosts and opens any opening hosts.
     */
    protected class RebootThread extends ShortRunningThread {

        private final Set<HostId> closingHosts;
        private final Set<HostId> openingHosts;

        /**
         * <p> Constructor.
         *
         * @param logger Logger reference.
         * @param closingHosts Hosts to close communications with.
         * @param openingHosts Hosts to open communications with.
         */
        RebootThread(final ModernLogger logger, final Set<HostId> closingHosts, final Set<HostId> openingHosts) {
            super(logger);

            //----------------------------------------
            // Save off the hosts.
            //----------------------------------------
            this.closingHosts = closingHosts;
            this.openingHosts = openingHosts;
        }

        @Override
        public void execute() {

            //----------------------------------------
            // Log.
            //----------------------------------------
            SetCommChanger.this.infof("The Comm Config Reboot Thread has started [%d ms delay]", getCommConfigDevice().getCommsRecycleDelay());

            //----------------------------------------
            // Wait our delay time.
            //----------------------------------------
            ThreadUtil.sleep(getCommConfigDevice().getCommsRecycleDelay());

            //----------------------------------------
            // Log if we have no hosts to close.
            //----------------------------------------
            if (closingHosts.isEmpty()) {
                warnf("* There are no hosts to close.");
            }

            //----------------------------------------
            // Log if we have no hosts to open.
            //----------------------------------------
            if (openingHosts.isEmpty()) {
                warnf("* There are no hosts to open.");
            }

            //----------------------------------------
            // Go through the closing hosts.
            //----------------------------------------
            for (final HostId hostId : closingHosts) {
                infof("Close down communications with host %s", hostId);
                getSource().closeCommunications(hostId);
            }

            //----------------------------------------
            // Go through the opening hosts.
            //----------------------------------------
            for (final HostId hostId : openingHosts) {
                infof("Open communications with host %s", hostId);
                CommunicationsDevice commsDevice = getSource().getDeviceManager().getDevice(CommunicationsDevice.class, hostId);
                // Marking the device changed and reset lets the reopened session report the new
                // configuration; a host without a communications device is still opened.
                if (commsDevice != null) {
                    commsDevice.setDeviceChanged(true);
                    commsDevice.setDeviceReset(true);
                }
                getSource().openCommunications(hostId);
            }

            infof("The Comm Config Reboot Thread has stopped");
        }
    }

}
