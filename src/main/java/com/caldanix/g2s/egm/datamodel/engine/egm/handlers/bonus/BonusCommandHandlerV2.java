package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.bonus;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelay;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelayCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.bonus.BonusActivityCommandSkeleton;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivity;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivityMulticast;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogList;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusMessageAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusCancelBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonusAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusLog;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusLogStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAward;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusLockOut;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusMessage;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusState;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetGameDelay;
import com.caldanix.gsa.g2s.commands.bonus.BonusSkipGameDelay;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.BonusState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.SimpleMBEvent;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ThreadUtil;

/**
 * The Bonus command handler.
 */
public class BonusCommandHandlerV2 extends SmartEgmCommandHandler implements BonusPeriodMonitor.BonusPeriodCallback, GameDelayCommandHandler {
    /**
     * The bonus host monitors.  The key is the device ID and the value is the monitor.
     */
    private final Map<DeviceId, BonusHostMonitor> bonusHostMonitors = CollectionUtil.newMap("bonusHostMonitors", DeviceId.class);

    /**
     * The running Bonus lockout thread.
     */
    private final Map<DeviceId, BonusLockoutThread> bonusLockoutThreads = CollectionUtil.newMap("bonusLockoutThreads", DeviceId.class);

    /**
     * The running Bonus period monitors.
     */
    private final Map<DeviceId, BonusPeriodMonitor> bonusPeriodMonitors = CollectionUtil.newMap("bonusPeriodMonitors", DeviceId.class);


    /**
     * Default constructor.
     *
     * @param source the command handler source
     */
    @ClassUtil.NewInstanceConstructor
    public BonusCommandHandlerV2(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.BONUS);
    }


    /**
     * Processes the incoming {@code bonus.bonusActivity} command from the host.
     *
     * @param message the message which contains the incoming request
     */
    public void bonusBonusActivity(final G2sMessage message) {
        // Create the command class and validate the field of the incoming request
        final BonusBonusActivity command = new BonusBonusActivity(message);
        command.validateRequest();

        // Find the device that we are manipulating and then make sure everything is okay
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // Update the status of the device
        infof("The host is sending us the bonus activity heart beat with bonusActive=%s [device=%s].", command.isBonusActive(), device);
        device.update(command);

        // Start a monitor for this bonus device if needed
        updateBonusHostMonitor(command, device);

        // Send to the host a bonusStatus command
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);
    }


    /**
     * Processes the incoming {@code bonus.bonusActivityMulticast} command from the host.
     *
     * @param message the message which contains the incoming request
     */
    public void bonusBonusActivityMulticast(final G2sMessage message) {
        // Create the command class and validate the field of the incoming request
        final BonusBonusActivityMulticast command = new BonusBonusActivityMulticast(message);
        command.validateRequest();

        // Find all the matching devices for this multicast
        final Collection<BonusDevice> bonusDevices = getDeviceManager().getAllDevices(BonusDevice.class, command.getMulticastId());

        // For each bonus device, update the status and send in the active pulse as needed
        for (final BonusDevice device : bonusDevices) {
            infof("The host is sending us the bonus activity heart beat via MULTICAST [device=%s]", device);

            // Update the status of the device
            device.update(command);

            // Start a monitor for this bonus device if needed
            updateBonusHostMonitor(command, device);
        }
    }

    /**
     * Process the incoming {@code bonus.cancelBonusAward} command.
     *
     * The difference between the standard mode and the jackpot mode is the jackpot amount may start paying before the action is taken and there is no way for a host to reverse it.
     *
     * @param message the G2S message
     */
    public void bonusCancelBonusAward(final G2sMessage message) {
        // Create the command from the message.  This will provide the syntax checking and semantic validation.
        final BonusCancelBonusAward command = new BonusCancelBonusAward(message);
        command.validateRequest();

        // Locate the first bonus device that this command is talking to and do a sanity check
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // We now need to process this command
        infof("The host is attempting to cancel a bonus award for %s/%s [device=%s].", command.getBonusId(), command.getTransactionId(), device);

        // Look for this bonus in our log based on the transaction id
        final BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(command.getTransactionId());

        // If we cannot find the bonus then that is an error - G2S_BNX002
        if (logEntry == null) {
            warnf("The log entry with transaction ID = %s was not found.", command.getTransactionId());
            transmitError(command, device, "G2S_BNX002", "Unable to Cancel Bonus - Bonus Not Found");
            return;
        }

        // If the bonus mode is standard then the bonus must be in the pending state in order to cancel it.
        final boolean standardMode = logEntry.getBonusMode() == BonusModes.STANDARD_MODE;
        // In jackpot modes a non-pending bonus may still be canceled, as long as no pay method has
        // been committed.
        if (standardMode && logEntry.getBonusState() != BonusState.PENDING) {
            warnf("The log entry for transaction ID = %s is not pending.", command.getTransactionId());
            transmitError(command, device, "G2S_BNX007", "Unable to Cancel Bonus - Bonus Not Pending");
            return;
        }

        // If the pay method has already been committed then we should not process the cancel
        if (logEntry.getCommittedPayMethod().isPresent()) {
            warnf("The bonus cannot be cancelled.  Responsibility for the bonus has been transfered to %s.", logEntry.getCommittedPayMethod().get());
            transmitError(command, device, "G2S_BNX007", "Unable to Cancel Bonus - Resposibility has been transfered.");
            return;
        }

        // Otherwise ... all is good.  So we can accept the cancellation and then we can transmit the cancel response afterwards
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusCancelBonusAwardAck newCommand = new BonusCancelBonusAwardAck(getSchemaVersion(), new ResponseAdapter(command), destination, device, command.getTransactionId(), command.getBonusId());
        transmitCommand(destination, newCommand);

        // Since we handled the cancel command, we will post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);

        // This bonus state should be set to canceled
        logEntry.setCanceled(true);

        // If we are using standard mode or if nothing has been paid out to the credit meter yet, we want to cancel the bonus.  Otherwise we let it commit so that any jackpot amount
        // which has been won, can be add to the credit meter.
        if (standardMode || logEntry.getBonusPaidAmount().isZero()) {
            warnf("The Bonus %d/%d will be marked for cancellation.", command.getTransactionId(), command.getBonusId());
            logEntry.update(BonusState.COMMIT, G2SBonusException.BONUS_CANCELED);
            reportBonusCancelled(device, logEntry);
        }

        // Otherwise we want to finish the bonus so that the player can still receive their winnings
        else {
            warnf("The Bonus %d/%d has started to pay to the credit meter.  It will be marked for completion.", command.getTransactionId(), command.getBonusId());
            logEntry.update(BonusState.COMMIT, G2SBonusException.COMMAND_SUCCESSFUL);
            reportBonusPaid(device, logEntry);
        }
    }

    /**
     * Process the incoming {@code bonus.commitBonusAck} command which acknowledges the commit was accepted by the host.  The command is used to send an event G2S_BNE107.
     *
     * @param message the G2S message
     */
    public void bonusCommitBonusAck(final G2sMessage message) {
        // Create the command from the message.  This will provide the syntax checking and semantic validation.
        final BonusCommitBonusAck command = new BonusCommitBonusAck(message);
        command.validateResponse();

        // Locate the first bonus device that this command is talking to and do a sanity check
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // We now need to process this command
        infof("The Host has ACK-ed our Bonus Commit [device=%s]", device);

        // Locate the bonus log entry which has this transactionId
        final BonusLogEntry logEntry = getLogManager().getBonusLog().getByTransactionId(command.getTransactionId());
        if (logEntry != null) {
            // if the bonus was in a commit status then we need to generate the associated event
            final boolean needToSendBNE107 = logEntry.getBonusState() == BonusState.COMMIT;

            // Update the status of this bonus based on the ACK
            logEntry.update(command);

            // if we need to report the event
            if (needToSendBNE107) generateEvent(device, "G2S_BNE107", command.getTransactionId());
        }
        // The transaction ID could not be found
        else {
            // An unknown transaction ID is only logged; the host gets no error and the command is
            // still posted to the monitor.
            errorf("The Transaction ID %d does not match any entry in the Bonus log", command.getTransactionId());
        }

        // Since we handled the bonus commit, we will post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);
    }

    /**
     * Processes the incoming {@code bonus.getBonusLog} command and sends back a bonusLogList command.
     *
     * @param message the message which contains the incoming request
     */
    public void bonusGetBonusLog(final G2sMessage message) {
        // Create the command class and validate the field of the incoming request
        final BonusGetBonusLog command = new BonusGetBonusLog(message);
        command.validateRequest();

        // Find the device that we are manipulating and then make sure everything is okay
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // Send to the host a bonusLogList command
        infof("The host is asking for our bonus log [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusLogList newCommand = new BonusBonusLogList(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getBonusLog().getLog(command));
        transmitCommand(destination, newCommand);

        // Since we handled the log list request, we will post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);
    }

    /**
     * Processes the incoming {@code bonus.getBonusLogStatus} command and sends back a bonusLogStatus command.
     *
     * @param message the message which contains the incoming request
     */
    public void bonusGetBonusLogStatus(final G2sMessage message) {
        // Create the command class and validate the field of the incoming request
        final BonusGetBonusLogStatus command = new BonusGetBonusLogStatus(message);
        command.validateRequest();

        // Find the device that we are manipulating and then make sure everything is okay
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // Send to the host a bonusLogStatus command
        infof("The host is asking for our bonus log status [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusLogStatus newCommand = new BonusBonusLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getBonusLog());
        transmitCommand(destination, newCommand);

        // Since we handled the log status request, we will post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);
    }

    /**
     * Processes the incoming {@code bonus.getBonusProfile} command.
     *
     * @param message the G2S message
     */
    public void bonusGetBonusProfile(final G2sMessage message) {
        // Create the command from the message.  This will provide the syntax checking and semantic validation.
        final BonusGetBonusProfile command = new BonusGetBonusProfile(message);
        command.validateRequest();

        // Locate the first bonus device that this command is talking to and do a sanity check
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // We now need to process this command
        infof("The host is asking for our bonus profile [device=%s].", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusProfile newCommand = new BonusBonusProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile());
        transmitCommand(destination, newCommand);

        // Since we handled the profile request we will post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);
    }

    /**
     * Processes the incoming G2S message.
     *
     * @param message the message which contains the incoming request
     */
    public void bonusGetBonusStatus(final G2sMessage message) {
        // Create the command class and validate the field of the incoming request
        final BonusGetBonusStatus command = new BonusGetBonusStatus(message);
        command.validateRequest();

        // Find the device that we are manipulating and then make sure everything is okay
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // Send to the host a bonusStatus command
        infof("The host is asking for our bonus status [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);

        // Post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);
    }


    @Override
    public void bonusPeriodMonitorIsDone(final BonusDevice bonusDevice) {
        this.bonusPeriodMonitors.remove(bonusDevice.getDeviceId());
    }


    /**
     * Processes the incoming G2S message.
     *
     * @param message the message which contains the incoming request
     */
    public void bonusSetBonusAward(final G2sMessage message) {
        // Create the command class and validate the field of the incoming request
        final BonusSetBonusAward command = new BonusSetBonusAward(message);
        command.validateRequest();

        // Find the device that we are manipulating and then make sure everything is okay
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // We now need to process this command
        infof("The host is sending a set bonus award [device=%s].", device);

        final BonusSetBonusAwardInfo bonusAward = command.getBonusAward();
        // The device does not support this pay method for non standard (jackpot, etc)
        if ((bonusAward.getBonusMode() != BonusModes.STANDARD_MODE) && (bonusAward.getPayMethod() != BonusPayMethod.PAY_CREDIT) && (bonusAward.getPayMethod() != BonusPayMethod.PAY_ANY)) {
            warnf("We received an invalid bonus.setBonusAward.payMethod value for %s.", bonusAward.getBonusMode());
            transmitError(command, device, "G2S_BNX002", "Invalid Bonus Award Specified [we do not support pay method " + bonusAward.getPayMethod().getFacet() + " for " + bonusAward.getBonusMode().getFacet() + "]");
            displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000L);
            return;
        }

        // Count all of the transactions which are not yet acknowledged
        final long pendingCount = getSource().getLogManager().getBonusLog().getLog().stream().filter(entry -> entry.getBonusState() != BonusState.ACK).count();
        // Uses >= so that with maxPendingBonus = 3 and three outstanding entries, a fourth award
        // is refused before a log entry is created.
        if (pendingCount >= device.getProfile().getMaxPendingBonus()) {
            warnf("The number of outstanding pending bonuses %s exceeds the max pending bounus value of %s.", pendingCount, device.getProfile().getMaxPendingBonus());
            transmitError(command, device, "G2S_BNX008", "Bonus award queue full. [Current queue size " + pendingCount + "]");
            displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000L);
            return;
        }

        // We only support the STANDARD_MODE, MULTIPLIED_JACKPOT and WAGER_MATCH bonus modes
        if ((bonusAward.getBonusMode() != BonusModes.STANDARD_MODE) && (bonusAward.getBonusMode() != BonusModes.MULTIPLIED_JACKPOT) && (bonusAward.getBonusMode() != BonusModes.WAGER_MATCH)) {
            warnf("We received an unsupported bonus.setBonusAward.bonusMode value of %s", bonusAward.getBonusMode());
            transmitError(command, device, "IGT_BNX001", "Bonus mode unsupported [we do not support bonus mode " + bonusAward.getBonusMode().toDisplayable() + "]");
            displayPlayerMessage("Bonus Failed - Check Debug Log For Details", 5000L);
            return;
        }

        // See if we already have a bonus with this bonus ID for this device.  If we do, we reuse its log entry
        final Optional<BonusLogEntry> previous = getSource().getLogManager().getBonusLog().getLog().stream().filter(entry -> entry.getDeviceId().equals(command.getDeviceId())).filter(entry -> entry.getBonusId() == command.getBonusAward().getBonusId()).findAny();
        if (previous.isPresent()) {
            warnf("We have a previous bonus for the device %s", command.getDeviceId());
        }

        final BonusLogEntry logEntry = (previous.isPresent()) ? previous.get() : getSource().getLogManager().add(device, command.getBonusAward());

        // Send to the host a bonusAward ack ok
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusAwardAck newCommand = new BonusBonusAwardAck(getSchemaVersion(), new ResponseAdapter(command), destination, device, logEntry.getTransactionId(), logEntry.getBonusId(), logEntry.getIdNumber(), logEntry.getIdReaderType(), logEntry.getPlayerId());
        transmitCommand(destination, newCommand);

        // Post the event - we only want to post the event if we had not seen the bonusId before (as in not a repeat bonus request)
        if (!previous.isPresent()) generateEvent(device, "G2S_BNE103", logEntry.getTransactionId());

        // Post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);
    }

    /**
     * Processes the incoming G2S message.
     *
     * @param message the message which contains the incoming request
     */
    public void bonusSetBonusLockOut(final G2sMessage message) {
        // Create the command class and validate the field of the incoming request
        final BonusSetBonusLockOut command = new BonusSetBonusLockOut(message);
        command.validateRequest();

        // Find the device that we are manipulating and then make sure everything is okay
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // We cannot lock out an EGM which has no cabinet device
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        // Returns without any reply to the host when there is no cabinet device.
        if (cabinetDevice == null) {
            errorf("There is no cabinet device in this EGM.  Bonus lockout cannot be proceed.");
            return;
        }

        // We now need to process this command
        infof("The host is setting our bonus lock out to %s [device=%s].", command.isLockOut(), device);

        // If the device is disabled and the command is to lock the device
        if (!device.isEnabled() && command.isLockOut()) {
            warnf("The bonus device %s is disabled.  Cannot process a setBonusLockOut.lockOut=true", device);
            transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled - Cannot lock disabled device.");
            return;
        }

        // Check whether a previous lock out is in place
        final boolean oldHostLocked = device.getStatus().isHostLocked();
        // These branches only log; the actual replacement of the lockout is done by
        // handleBonusLockOut further down.
        if (oldHostLocked) {
            // The old host lock out is in place, so we will cancel the current lock out and use the new lock out
            if (command.isLockOut()) {
                infof("The host has already locked the Bonus.  We will cancel the first lockout and replace it with the new one.");
            }
            // Otherwise we will stop the lock out and continue
            else {
                infof("The lock out has been canceled by the host.");
            }
        }

        // Update the lock out status
        device.setHostLocked(command.isLockOut());

        // Send to the host a bonus status
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);

        // Post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);

        // Create the bonus lockout thread if needed
        handleBonusLockOut(command, device);

        // Send the event
        if (oldHostLocked != command.isLockOut()) generateEvent(device, command.isLockOut() ? "G2S_BNE007" : "G2S_BNE008");

        // Update the EGM state
        getSource().getEgmStateManager().updateHostLocked(device, command.getLockText());

        if (command.isLockOut()) displayEgmMessage(command.getLockText(), command.getLockTimeOut());
    }

    /**
     * Processes the incoming {@code bonus.setBonusMessage} command.
     *
     * @param message the G2S message
     */
    public void bonusSetBonusMessage(final G2sMessage message) {
        // Create the command from the message.  This will provide the syntax checking and semantic validation.
        final BonusSetBonusMessage command = new BonusSetBonusMessage(message);
        command.validateRequest();

        // Locate the first bonus device that this command is talking to and do a sanity check
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // We now need to process this command
        infof("The host is setting our bonus message [device=%s].", device);

        infof("* Bonus Message: %s", command.getTextMessage());

        // Get the player device if it exists
        final PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

        // If we have a player device then check whether its profile has a display present
        if ((playerDevice != null) && playerDevice.getProfile().isDisplayPresent()) {
            // Check to see if there is an active player session and if not, issue an error code of G2S_BNX009
            if (command.getIdRestriction().equals(IDRestriction.ANY) && !isActivePlayerSession()) {
                warnf("Bonus Message Not Set, No Active Player Session");
                transmitError(command, device, "G2S_BNX009", "Message Not Displayed. Id No Longer Present");
                return;
            }

            // Check to make sure current player id matches the command whenever IdRestriction is set to "THIS"
            // If it does not, issue an error code of G2S_BNX009
            if (command.getIdRestriction().equals(IDRestriction.THIS) && playerDevice.getStatus().getPlayerCardInfo() != null) {
                // The message is rejected only when the player ID differs and the reader type or
                // ID number also differs; a match on either identity is enough.
                if (!playerDevice.getStatus().getPlayerCardInfo().getPlayerId().equals(command.getPlayerId())&&
                        (!playerDevice.getStatus().getPlayerCardInfo().getIdReaderType().equals(command.getIdReaderType()) || !playerDevice.getStatus().getPlayerCardInfo().getIdNumber().equals(command.getIdNumber()))) {
                    warnf("Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
                    transmitError(command, device, "G2S_BNX009", "Message Not Displayed. Player Id or IdReaderType and IdNumber did not match");
                    return;
                }
            }
            // Display the message
            displayPlayerMessage(command.getTextMessage(), command.getMessageDuration());

            // Now we need to send a response
            final G2sCommandDestinationImpl destination = getDestination(message);
            final BonusBonusMessageAck newCommand = new BonusBonusMessageAck(getSchemaVersion(), new ResponseAdapter(command), destination, device);
            transmitCommand(destination, newCommand);

            // Post the command to the bonus host monitor
            postToBonusHostMonitor(command, device);
        }
        // Otherwise we send an G2S_APX008 error
        else {
            transmitError(command, device, "G2S_APX008", "Command Not Supported [" + message.getCommandName() + "]. Player Display Not Present");
        }
    }

    /**
     * Processes the incoming G2S message.
     *
     * @param message the message which contains the incoming request
     */
    public void bonusSetBonusState(final G2sMessage message) {
        // Create the command class and validate the field of the incoming request
        final BonusSetBonusState command = new BonusSetBonusState(message);
        command.validateRequest();

        // Find the device that we are manipulating and then make sure everything is okay
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // We now need to process this command
        infof("The host is setting our bonus state to %s [device=%s].", command.isEnable(), device);

        // Update the status of the device
        final boolean oldHostEnabled = device.getStatus().isHostEnabled();
        device.update(command);

        // Send to the host a bonus status
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);

        if (oldHostEnabled != device.getStatus().isHostEnabled())
            generateEvent(device, command.isEnable() ? "G2S_BNE004" : "G2S_BNE003");

        // Update the EGM state
        getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
        notifyStateChange(device);

        // Post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);

        // If we are disabled then we display the disable text
        if (!command.isEnable() && !command.getDisableText().isEmpty()) displayEgmMessage(command.getDisableText());
    }

    /**
     * Processes the incoming {@code bonus.setGameDelay} command.
     *
     * @param message the G2S message
     */
    public void bonusSetGameDelay(final G2sMessage message) {
        // Create the command from the message.  This will provide the syntax checking and semantic validation.
        final BonusSetGameDelay command = new BonusSetGameDelay(message);
        command.validateRequest();

        // Locate the first bonus device that this command is talking to and do a sanity check
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // Reject invalid game delay parameters
        if (!command.isValid()) {
            warnf("We received an invalid bonus.setDelayGame command");
            transmitError(command, device, "G2S_BNX001", "Invalid Game Delay Parameters");
            return;
        }

        // We now need to process this command
        infof("The host is setting our bonus game delay [device=%s]", device);

        // Update the status of the device
        device.update(command);
        infof("Delay Games : %d", device.getStatus().getDelayGames());
        infof("Delay Time  : %dms", device.getStatus().getDelayTime());
        infof("Delay Value : %dms", device.getStatus().getDelayValue());
        infof("Delay Later ? %s", device.getStatus().isDelayLater());

        // Send to the host a bonus status
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);

        // Register the game delay with the game delay manager
        getSource().getGameDelayManager().setGameDelay(new GameDelay(device, this));

        // Issues BNE101 Event
        reportBonusPeriodStarted(device);

        // Post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);
    }

    /**
     * Processes the incoming {@code bonus.skipGameDelay} command.
     *
     * @param message the G2S message
     */
    public void bonusSkipGameDelay(final G2sMessage message) {
        // Create the command from the message.  This will provide the syntax checking and semantic validation.
        final BonusSkipGameDelay command = new BonusSkipGameDelay(message);
        command.validateRequest();

        // Locate the first bonus device that this command is talking to and do a sanity check
        final BonusDevice device = getDeviceManager().getDevice(BonusDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) return;

        // We now need to process this command
        infof("The host is asking us to skip our game delay [device=%s]", device);

        // Ask the game delay manager to skip the game delay
        getSource().getGameDelayManager().skipGameDelay(device);

        // Send to the host a bonus status
        final G2sCommandDestinationImpl destination = getDestination(message);
        final BonusBonusStatus newCommand = new BonusBonusStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);

        // Post the command to the bonus host monitor
        postToBonusHostMonitor(command, device);
    }

    /**
     * Marks the period as completed and sends the respective event (BNE102)
     *
     * @param gameDelay the game delay which has ended
     */
    @Override
    public void delayPeriodEnded(final GameDelay gameDelay) {
        // locate BonusDevice and report period is done
        final BonusDevice device = (BonusDevice) getSource().getDeviceManager().getDevice(gameDelay.getDevice());
        if (device != null) {
            reportBonusPeriodEnded(device);
        }

    }

    /**
     * Update delay time left and games played until we ran out of time or games.
     *
     * @param gameDelay the game delay whose game cycle ended
     */
    @Override
    public void gameCycleEnded(final GameDelay gameDelay) {
        // locate BonusDevice
        final BonusDevice device = (BonusDevice) getSource().getDeviceManager().getDevice(gameDelay.getDevice());
        // The callback can arrive for a device that is no longer known; the game delay is then
        // left unchanged.
        if (device == null) {
            warnf("Cannot find the bonus device for %s", gameDelay);
            return;
        }

        // will update delay time left and games left until we run out
        device.updateGameDelay(gameDelay.getDelayValue(), gameDelay.getDelayEndTime(), gameDelay.getDelayGames(), gameDelay.isDelayLater());
    }

    @Override
    public void reportBonusPeriodEnded(final BonusDevice bonusDevice) {
        // will flag this game delay as completed
        bonusDevice.bonusPeriodIsDone();

        // Event
        generateEvent(bonusDevice, "G2S_BNE102");

        // Message Bus
        MessageBusFactoryImpl.getInstance().getInstance(bonusDevice.getHost().getOwner()).post(new SimpleMBEvent(bonusDevice.getHost().getOwner(), "bonusDevice.bonusPeriod.ended"));
    }

    @Override
    public void start() {
        super.start();

        // Verify device status and initialize as needed
        for (final BonusDevice bonusDevice : getSource().getDeviceManager().getAllDevices(BonusDevice.class)) {
            // Clears state left over from before a restart: a host lock, an unfinished game delay
            // and the bonus active flag.
            final BonusDevice.BonusDeviceStatusImpl status = bonusDevice.getStatus();

            // If (status.hostLocked=true) ==> unlock the device
            if (status.isHostLocked()) {
                infof("Unlocking bonus device when starting command handler.");
                setHostLocked(bonusDevice, false, "Unlocking after reset.");
            }

            // If (status.delayGames>0 || status.delayTime>0) ==> end the game delay period
            if ((status.getDelayGames() > 0) || (status.getDelayTime() > 0)) {
                infof("Ending game delay period when starting command handler.");
                // Zeros disable the delay, and G2S_BNE102 is raised because a delay was active.
                setGameDelay(bonusDevice, 0, 0, 0, true);
            }

            // If (status.bonusActive = true) ==> set status.bonusActive=false
            if (status.isBonusActive()) {
                infof("Setting bonusActive to false when starting command handler.");
                status.setBonusActive(false);
            }
        }
    }

    @Override
    public void stop() {
        super.stop();

        // Stop all of the bonus host monitor
        for (final BonusHostMonitor monitor : bonusHostMonitors.values()) {
            monitor.stop();
        }

        // Stop all of the bonus lockout threads
        for (final BonusLockoutThread lockout : bonusLockoutThreads.values()) {
            lockout.stop();
        }

        // Clear the monitors
        bonusHostMonitors.clear();
    }


    /**
     * Posts the command to the {@link BonusHostMonitor} of this bonus device, if one is running.
     *
     * @param command     the incoming command
     * @param bonusDevice the bonus device whose monitor receives the command
     */
    void postToBonusHostMonitor(final AbstractG2SCommand command, final BonusDevice bonusDevice) {
        // Find the bonus host monitor that is associated to this device
        final BonusHostMonitor bonusHostMonitor = bonusHostMonitors.get(bonusDevice.getDeviceId());
        // Devices that have never received a bonusActivity have no monitor, and the command is
        // dropped for them.
        if (bonusHostMonitor != null) bonusHostMonitor.post(command);
    }

    /**
     * Reports G2S_BNE106 and sends the commit of the cancelled bonus.
     *
     * @param bonusDevice the bonus device
     * @param logEntry    the log entry
     */
    void reportBonusCancelled(final BonusDevice bonusDevice, final BonusLogEntry logEntry) {
        // Post the entry
        generateEvent(bonusDevice, "G2S_BNE106", logEntry.getTransactionId());

        // Send the commit bonus
        sendBonusCommitted(bonusDevice, logEntry);
    }

    /**
     * Reports G2S_BNE105
     *
     * @param bonusDevice the bonus device
     * @param logEntry    the log entry
     */
    void reportBonusFailed(final BonusDevice bonusDevice, final BonusLogEntry logEntry) {
        // Post the entry
        generateEvent(bonusDevice, "G2S_BNE105", logEntry.getTransactionId());

        // Send the commit bonus
        sendBonusCommitted(bonusDevice, logEntry);
    }

    /**
     * Reports G2S_BNE104
     */
    void reportBonusPaid(final BonusDevice bonusDevice, final BonusLogEntry logEntry) {
        // Post the entry
        generateEvent(bonusDevice, "G2S_BNE104", logEntry.getTransactionId());

        // Send the commit bonus
        sendBonusCommitted(bonusDevice, logEntry);
    }

    /**
     * Sends an commitBonus message to the host for the given bonus award.
     *
     * @param bonusDevice the bonus device
     * @param logEntry    the log entry
     */
    void sendBonusCommitted(final BonusDevice bonusDevice, final BonusLogEntry logEntry) {
        // Latch the last processed timestamp
        logEntry.updateLastProcessed();

        // Transmit the commit to the host (as it's an asynchronous command)
        final G2sCommandDestinationImpl destination = getDestinationAcceptable(bonusDevice);
        // The commit is sent by the EGM on its own, so the source wraps the destination host
        // instead of adapting an incoming request.
        final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
        final BonusCommitBonus command = new BonusCommitBonus(getSchemaVersion(), sourceWrapper, destination, bonusDevice, logEntry);
        transmitCommand(destination, command);
    }

    /**
     * Updates the game delay info (time, games, value and later ?) of the device.
     */
    void setGameDelay(final BonusDevice bonusDevice, final int delayTime, final int delayGames, final int delayValue, final boolean delayLater) {
        // Find out if the game delay is enabled or disabled
        final boolean delayActive = (bonusDevice.getStatus().getDelayGames() > 0) || (bonusDevice.getStatus().getDelayTime() > 0);
        // Only a non-zero delayTime enables the delay; delayGames alone never does. For example
        // (time=0, games=3) disables everything, while (time=5000, games=0) enables a 5000 ms
        // delay.
        final boolean enableDelay = ((delayTime != 0) || (delayGames != 0)) && (delayTime != 0);

        // Update the bonus status with the new value
        bonusDevice.getStatus().setDelayTime(enableDelay ? delayTime : 0);
        bonusDevice.getStatus().setDelayGames(enableDelay ? delayGames : 0);
        bonusDevice.getStatus().setDelayValue(enableDelay ? delayValue : 0);
        // When disabled, delayLater is reset to true rather than false, matching the value start()
        // passes when it clears a leftover delay.
        bonusDevice.getStatus().setDelayLater(enableDelay ? delayLater : true);

        // Send the event
        if (delayActive != enableDelay) generateEvent(bonusDevice, enableDelay ? "G2S_BNE101" : "G2S_BNE102");
    }

    /**
     * Marks the device (bonus) as host locked (or not) and generates the correspondent g2s events.
     */
    void setHostLocked(final BonusDevice bonusDevice, final boolean locked, final String lockingText) {
        // update lock status on bonusdevice
        bonusDevice.setHostLocked(locked);

        // create g2sEvent
        generateEvent(bonusDevice, (locked ? "G2S_BNE007" : "G2S_BNE008"));

        // update egm state manager
        getSource().getEgmStateManager().updateHostLocked(bonusDevice, lockingText);
    }

    private void handleBonusLockOut(final BonusSetBonusLockOut command, final BonusDevice device) {
        // Find any lock and if it exists, stop it
        stopBonusLockoutThread(device);

        // Without the command being a lockout we can now exit this method
        if (!command.isLockOut()) return;

        // We need to create a Lock out thread and initiate the threading
        synchronized (bonusLockoutThreads) {
            BonusLockoutThread lockoutThread = null;
            // The entry is normally already gone because stopBonusLockoutThread removed it just
            // above; this check only catches a thread registered by another caller between the two
            // synchronized blocks, so the map never holds two live lockouts for one device.
            if (bonusLockoutThreads.containsKey(device.getDeviceId())) {
                lockoutThread = bonusLockoutThreads.get(device.getDeviceId());
                lockoutThread.stop();
            }

            // The handler itself is passed as the logger, so lockout thread messages go through
            // this handler's logging.
            lockoutThread = new BonusLockoutThread(this, device, command);
            final Thread thread = getSource().createThread(lockoutThread, "bonus-lockout-" + device.getDeviceId());
            thread.start();

            // The thread is started before it is stored, so a very short lockout can finish before
            // the entry exists; the entry then stays until the next lockout or stop() replaces or
            // stops it.
            bonusLockoutThreads.put(device.getDeviceId(), lockoutThread);
        }
    }

    /**
     * Returns true if the active player session exists, false otherwise.
     *
     * @return true if the active player session exists, false otherwise.
     */
    private boolean isActivePlayerSession() {
        final PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);
        if (device == null) return false;

        return device.getStatus().isActivePlayerSession();
    }

    /**
     * Generates G2S_BNE101 and posts a bonus period started message when the device has a delay value.
     *
     * @param bonusDevice the bonus device
     */
    private void reportBonusPeriodStarted(final BonusDevice bonusDevice) {
        // If the device is now delayed (delayValue > 0) we need to create that event now
        if (bonusDevice.getStatus().getDelayValue() > 0) {
            generateEvent(bonusDevice, "G2S_BNE101");

            // Sends a mb message
            MessageBusFactoryImpl.getInstance().getInstance(bonusDevice.getHost().getOwner()).post(new SimpleMBEvent(bonusDevice.getHost().getOwner(), "bonusDevice.bonusPeriod.started"));

        }
    }

    private void stopBonusLockoutThread(final BonusDevice device) {
        synchronized (bonusLockoutThreads) {
            final BonusLockoutThread lockoutThread = bonusLockoutThreads.remove(device.getDeviceId());
            if (lockoutThread != null) lockoutThread.stop();
        }
    }

    /**
     * Creates a bonus host monitor as needed and submits the command to the thread queue.
     *
     * @param bonusActivity the bonus activity command
     * @param bonusDevice   the bonus device to attach the monitor to
     */
    private void updateBonusHostMonitor(final BonusActivityCommandSkeleton bonusActivity, final BonusDevice bonusDevice) {
        // Entries are added without locking, so two concurrent activity commands for a new device
        // could each start a monitor.
        BonusHostMonitor monitor = bonusHostMonitors.get(bonusDevice.getDeviceId());
        if (monitor == null) {
            // We need to create a monitor along with the thread and prime the pump
            monitor = new BonusHostMonitor(getSource(), bonusDevice);
            // Every monitor thread gets the same name, unlike lockout threads, which carry the
            // device ID.
            final Thread thread = getSource().createThread(monitor, "bonus-host-monitor");
            thread.start();

            // Store this updated monitor
            bonusHostMonitors.put(bonusDevice.getDeviceId(), monitor);
        }

        // Pump this command to the monitor
        monitor.post(bonusActivity);
    }


    private class BonusLockoutThread extends ShortRunningThread {
        private final BonusSetBonusLockOut command;
        private final BonusDevice device;
        private volatile Thread thread;

        BonusLockoutThread(final ModernLogger logger, final BonusDevice device, final BonusSetBonusLockOut command) {
            super(logger);

            this.device = device;
            this.command = command;
        }

        @Override
        public void execute() {
            // The running thread is recorded so stop() can interrupt the sleep and wait for it to
            // end.
            thread = Thread.currentThread();

            try {
                // lockout the system
                infof("The EGM will now remain locked out for %d milliseconds.", command.getLockTimeOut());
                // The sleep is the lockout duration; an interrupt from stop() skips the unlock
                // below and leaves the lock state to the caller.
                Thread.sleep(command.getLockTimeOut());

                // It has successfully waited without being asked to stop, we now want to remove the lock out
                infof("EGM lock from %s is now done.", device);
                // Unlocking through the handler raises G2S_BNE008 and updates the EGM state; the
                // plain device call after it sets the same flag again.
                BonusCommandHandlerV2.this.setHostLocked(device, false, "");
                device.setHostLocked(false);
            } catch (final InterruptedException e) {
                warnf("The lock out thread for %s was interrupted [timeout=%d].", device, command.getLockTimeOut());
            }

            thread = null;
        }

        /**
         * Joins the lockout thread, so calling this from that thread itself would wait on its own
         * completion.
         */
        public void stop() {
            if (thread != null) {
                thread.interrupt();
                ThreadUtil.join(thread);
                thread = null;
            }
        }
    }

}
