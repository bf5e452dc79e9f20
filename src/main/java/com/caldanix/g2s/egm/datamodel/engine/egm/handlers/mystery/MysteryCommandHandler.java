/*
 * Implements the mystery device class of the G2S protocol on the EGM side. Each host command
 * handler parses the message, validates it and looks up the target MysteryDevice. It then updates
 * device state, logs or meters, and answers with a status, ack or G2S error. The handler also
 * receives game-play hooks. reportMoneyWagered installs a pending MysteryGameDelay per linked
 * device, gpMysteryGameDelay later runs the longest one and clears them all, and
 * gpReportMysteryGameResult feeds the delay monitors. Per-device threads and delays live in a
 * shared MysteryDeviceContext. Awards end in commitMystery, which registers a SessionResponse in
 * sessions and blocks until mysteryMysteryCommitAck or handleError fills it or the wait times out.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelay;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelayCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SessionResponse;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGameResult;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGameResultAck;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryLog;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryLogStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryProfile;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryAward;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryAwardAck;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryCommit;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryCommitAck;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryLogList;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryLogStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryProfile;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryGameDelay;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryGameDelayMulticast;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryLockOut;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessage;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessageAck;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessageMulticast;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryState;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValue;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueAck;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueMulticast;
import com.caldanix.gsa.g2s.commands.mystery.MysterySkipMysteryGameDelay;
import com.caldanix.gsa.g2s.commands.mystery.MysterySkipMysteryGameDelayMulticast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2SMysteryException;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.MysteryPayMethod;
import com.caldanix.gsa.g2s.core.enums.MysteryState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryCommitInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryCommitInfoImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValue;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Besides handling host commands, this instance is passed as the callback to every
 * MysteryGameDelayMonitor it starts, and as the logger of each lockout thread.
 */
public class MysteryCommandHandler extends SmartEgmCommandHandler implements MysteryGameDelayMonitor.MysteryGameDelayCallback, GameDelayCommandHandler {
    /**
     * Logged by awardMystery when no cabinet device can receive the credits; the award is then
     * failed instead of metered.
     */
    private static final String THERE_IS_NO_CABINET_DEVICE_YOU_CANNOT_AWARD_A_MYSTERY_BONUS_TO_THIS_EGM = "There is no cabinet device.  You cannot award a mystery bonus to this EGM";

    /**
     * Holds one MysteryAwardMonitor per mystery device id; startMysteryAwardMonitor creates
     * entries lazily and reuses them, and stop() stops all of them and empties the map.
     */
    private final Map<DeviceId, MysteryAwardMonitor> awardMonitors = CollectionUtil.newConcurrentTreeMap("sessions", DeviceId.class);
    /**
     * Holds the per-device context; getContext fills it lazily and start() fills it eagerly for
     * every known mystery device.
     */
    private final Map<MysteryDevice, MysteryDeviceContext> contexts;
    /**
     * Pending mysteryCommit exchanges keyed by session id. commitMystery adds an entry before
     * transmitting and removes it after waiting. mysteryMysteryCommitAck and handleError look up
     * the incoming message's session id here to wake that waiter.
     */
    private final Map<Long, SessionResponse> sessions = CollectionUtil.newConcurrentTreeMap("sessions", Long.class);

    public MysteryCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.MYSTERY);
        contexts = CollectionUtil.newConcurrentMap("contexts", MysteryDevice.class);
    }

    /** {@inheritDoc} */
    @Override
    public void delayPeriodEnded(final GameDelay delay) {
        // Unconditionally throws, so any call reaching this handler through the
        // GameDelayCommandHandler callback fails with an UberRuntimeException.
        throw new UberRuntimeException("This method should never be called");
    }

    /** {@inheritDoc} */
    @Override
    public void gameCycleEnded(final GameDelay delay) {
        // Same as delayPeriodEnded: every call throws.
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Chooses, among the mystery devices linked to this game play device, the one with the largest
     * delay value and runs only its pending delay, blocking the caller for its duration. Example:
     * linked delays 200, 500 and 500 pick the first 500 device, because the comparison is strictly
     * greater. Afterwards every linked device's pending delay is cleared, so a delay installed by
     * reportMoneyWagered runs at most once per wager.
     */
    public void gpMysteryGameDelay(final GamePlayDevice gamePlayDevice) {
        final List<MysteryDevice> potentialDevices = getMysteryDevicesLinkedToGamePlay(gamePlayDevice);

        // An AtomicReference is used only because the lambda cannot reassign a local variable; the
        // loop itself runs on the calling thread.
        final AtomicReference<MysteryDevice> longestWait = new AtomicReference<>(null);
        potentialDevices.forEach(device -> {
            final MysteryDevice currentLongest = longestWait.get();

            if (currentLongest == null || device.getStatus().getDelayValue() > currentLongest.getStatus().getDelayValue()) {
                longestWait.set(device);
            }
        });

        final MysteryDevice longest = longestWait.get();
        if (longest != null) {
            final MysteryDeviceContext context = getContext(longest);
            final MysteryGameDelay delayThread = context.getGameDelay();

            // If the chosen device has no pending delay (for example, its game delay was disabled
            // when the wager was reported), nothing runs, even when another linked device does
            // have a pending delay.
            if (delayThread != null) {
                infof("Delaying game play for %d milliseconds.", longest.getStatus().getDelayValue());
                delayThread.executeDelay();
            }
        }

        // Clearing runs even when no delay was executed, so the next game needs a fresh
        // reportMoneyWagered to get a delay.
        potentialDevices.forEach(device -> {
            final MysteryDeviceContext deviceContext = getContext(device);
            deviceContext.setGameDelay(null);
        });
    }

    /**
     * For each linked device, a MysteryGameResult is sent only when the device is enabled, its
     * game delay is enabled and the status asks for game results. Its running delay monitor, if
     * any, is told a game was played, whether or not the result was sent.
     */
    public void gpReportMysteryGameResult(final GamePlayDevice gamePlayDevice, final G2sDenomId denomId, final G2sMeterValue baseGameWager, final G2sMeterValue baseGameWin,
            final Calendar gameDateTime) {
        getMysteryDevicesLinkedToGamePlay(gamePlayDevice).forEach(device -> {
            if (device.isEnabled() && device.getStatus().isGameDelayEnabled() && device.getStatus().isSendGameResults()) {
                infof("Send game result to mystery controller [%s].", device);

                final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
                // The source is built from the destination host, so this goes out as an
                // EGM-originated command. No session is registered, and the host's reply only
                // reaches mysteryGameResultAck, which just logs it.
                final G2sCommandSource source = new G2sCommandSourceWrapper(destination.getHost());
                final MysteryGameResult command = new MysteryGameResult(device.getSchemaVersion(), source, destination, device, gamePlayDevice, denomId, baseGameWager, baseGameWin,
                        gameDateTime);
                transmitCommand(destination, command);
            }

            final MysteryGameDelayMonitor monitor = getContext(device).getGameDelayMonitor();
            if (monitor != null) {
                monitor.gamePlayed();
            }
        });
    }

    public void gpReportMysteryMoneyWagered(final GamePlayDevice gamePlayDevice, final G2sMeterValue baseGameWager) {
        // Resolves again by device id in reportMoneyWagered; if that lookup finds no game play
        // device, the wager is silently ignored.
        reportMoneyWagered(gamePlayDevice.getDeviceId(), baseGameWager);
    }

    @Override
    public void handleError(final G2sMessage message) {
        // The error is wrapped before the lookup so the waiting commitMystery call can read its
        // text through the session response.
        final G2SError error = new G2SError(message);

        final SessionResponse response = sessions.get(message.getSessionId());
        // Only errors whose session id matches an outstanding mysteryCommit are delivered; setting
        // the response ends that waiter's block early, and it then reports the error.
        if (response != null) {
            response.setResponse(error);

            warnf("We received an error to our mystery command, errorCode=%s, errorText=%s.", message.getErrorCode(), message.getErrorText());
        } else {
            warnf("We received an unexpected Mystery error: %s,  message.sessionId=%d", message.getErrorCode(), message.getSessionId());
        }
    }

    /**
     * This is called to inform the controller to start a mystery delay cycle. The controller maybe linked against multiple game plays, each of which can call this method, we need to account for
     * this fact.
     *
     * @param gamePlayId The game play device that is calling this method.
     */
    public void mysteryGameDelay(final DeviceId gamePlayId) {
        // An unknown game play id does nothing at all, not even clearing pending delays; otherwise
        // the steps and the tie rule match gpMysteryGameDelay.
        final GamePlayDevice gamePlayDevice = getSource().getDeviceManager().getDevice(GamePlayDevice.class, gamePlayId);
        if (gamePlayDevice != null) {
            final List<MysteryDevice> potentialDevices = getMysteryDevicesLinkedToGamePlay(gamePlayDevice);

            final AtomicReference<MysteryDevice> longestWait = new AtomicReference<>(null);
            potentialDevices.forEach(device -> {
                final MysteryDevice currentLongest = longestWait.get();

                if (currentLongest == null || device.getStatus().getDelayValue() > currentLongest.getStatus().getDelayValue()) {
                    longestWait.set(device);
                }
            });

            final MysteryDevice longest = longestWait.get();
            if (longest != null) {
                final MysteryDeviceContext context = getContext(longest);
                final MysteryGameDelay delayThread = context.getGameDelay();

                if (delayThread != null) {
                    infof("Delaying game play for %d milliseconds.", longest.getStatus().getDelayValue());
                    delayThread.executeDelay();
                }
            }

            potentialDevices.forEach(device -> {
                final MysteryDeviceContext deviceContext = getContext(device);
                deviceContext.setGameDelay(null);
            });
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mysteryGameDelayMonitorIsDone(final MysteryDevice mysteryDevice) {
        // Stops the monitor that reported completion and empties the context slot. This lets a
        // later stopMysteryGameDelay or gpReportMysteryGameResult see no monitor for this device.
        final MysteryDeviceContext context = getContext(mysteryDevice);

        final MysteryGameDelayMonitor monitor = context.getGameDelayMonitor();
        if (monitor != null) {
            monitor.stop();
        }

        context.setGameDelayMonitor(null);
    }

    public void mysteryGameResultAck(final G2sMessage message) {
        final MysteryGameResultAck response = new MysteryGameResultAck(message);
        // Validated as a response rather than a request, because this is the host's reply to a
        // MysteryGameResult the EGM sent.
        response.validateResponse();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, response.getDeviceId());
        // Like every handler here, stops silently when sanityChecks rejects the message, device
        // pair, including when the device id does not resolve.
        if (!sanityChecks(message, response, device)) {
            return;
        }

        // No session is waiting on this ack, so logging is the only effect.
        infof("The host has ACK'd our game result [device=%s]", device);
    }

    public void mysteryGetMysteryLog(final G2sMessage message) {
        final MysteryGetMysteryLog command = new MysteryGetMysteryLog(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our mystery log [device=%s]", device);

        // Replies go back to the message's own destination, and the ResponseAdapter ties the reply
        // to the request.
        final G2sCommandDestinationImpl destination = getDestination(message);
        final MysteryMysteryLogList newCommand = new MysteryMysteryLogList(getSchemaVersion(), new ResponseAdapter(command), destination, device,
                getLogManager().getMysteryLog().getLog(command));
        transmitCommand(destination, newCommand);
    }

    public void mysteryGetMysteryLogStatus(final G2sMessage message) {
        final MysteryGetMysteryLogStatus command = new MysteryGetMysteryLogStatus(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our mystery log status [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);
        // The whole mystery log object is handed over, and the status command derives its log
        // status from it.
        final MysteryMysteryLogStatus newCommand = new MysteryMysteryLogStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, getLogManager().getMysteryLog());
        transmitCommand(destination, newCommand);
    }

    public void mysteryGetMysteryProfile(final G2sMessage message) {
        final MysteryGetMysteryProfile command = new MysteryGetMysteryProfile(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Mystery Profile [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);
        // Answers with the device's current profile as stored; nothing is changed.
        final MysteryMysteryProfile newCommand = new MysteryMysteryProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile());
        transmitCommand(destination, newCommand);
    }

    public void mysteryGetMysteryStatus(final G2sMessage message) {
        final MysteryGetMysteryStatus command = new MysteryGetMysteryStatus(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking for our Mystery Status [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);
        // Answers with the live status object, so it reflects any earlier state, lock or delay
        // updates.
        final MysteryMysteryStatus newCommand = new MysteryMysteryStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);
    }

    public void mysteryMulticastSetMysteryGameDelay(final G2sMessage message) {
        final MysterySetMysteryGameDelayMulticast command = new MysterySetMysteryGameDelayMulticast(message);
        ValidateUtils.notNull(command);
    }

    public void mysteryMulticastSetMysteryMessage(final G2sMessage message) {
        final MysterySetMysteryMessageMulticast command = new MysterySetMysteryMessageMulticast(message);
        ValidateUtils.notNull(command);
    }

    public void mysteryMulticastSetMysteryValue(final G2sMessage message) {
        final MysterySetMysteryValueMulticast command = new MysterySetMysteryValueMulticast(message);
        ValidateUtils.notNull(command);
    }

    public void mysteryMulticastSkipMysteryGameDelay(final G2sMessage message) {
        final MysterySkipMysteryGameDelayMulticast command = new MysterySkipMysteryGameDelayMulticast(message);
        ValidateUtils.notNull(command);
    }

    /**
     * The steps run in a fixed order: pay method check, cabinet readiness, ID reader choice, log
     * entry creation, ack, G2S_MPE103 event, optional player message, then the award monitor. Each
     * failure before the log entry sends a G2S error and shows a failure message for 5000, and no
     * log entry is created.
     */
    public void mysteryMysteryAward(final G2sMessage message) {
        final MysteryMysteryAward command = new MysteryMysteryAward(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is setting a Mystery Award [device=%s]", device);

        // Make sure we support this pay method.
        if (command.getAward().getPayMethod() != MysteryPayMethod.PAY_ANY && command.getAward().getPayMethod() != MysteryPayMethod.PAY_CREDIT) {
            warnf("We received an invalid mystery.mysteryAward.payMethod value");
            transmitError(command, device, "G2S_MPX001", "Invalid Mystery Award Specified [we do not support pay method " + command.getAward().getPayMethod().getFacet() + "]");
            displayPlayerMessage("Mystery Award Failed - Check Debug Log For Details", 5000L);
            return;
        }

        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        // A null result means the cabinet is ready; otherwise the result's message becomes the
        // G2S_APX999 error text and the log warning.
        final GameApi.ApiResult apiResult = checkCabinetDeviceReady(cabinetDevice);
        if (apiResult != null) {
            warnf("%s", apiResult.getMessage());
            transmitError(command, device, "G2S_APX999", apiResult.getMessage());
            displayPlayerMessage("Mystery Award Failed - Check Debug Log For Details", 5000L);
            return;
        }

        // The ID reader comes from the player device's profile when the mystery profile says to
        // use the player's reader, otherwise from the mystery profile. It stays null when the
        // player device is missing, and is passed on as null.
        IdReaderDevice idReaderDevice = null;
        if (device.getProfile().isUsePlayerIdReader()) {
            final PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);
            if (playerDevice == null) {
                warnf("Mystery device is configured to use player device's ID reader but there is no player device.");
            } else {
                idReaderDevice = getDeviceManager().getDevice(IdReaderDevice.class, playerDevice.getProfile().getIdReaderId());
            }
        } else {
            idReaderDevice = getDeviceManager().getDevice(IdReaderDevice.class, device.getProfile().getIdReaderId());
        }

        // The log entry is created before the ack because the ack and the G2S_MPE103 event both
        // carry its transaction id.
        final MysteryLogEntry logEntry = getLogManager().add(device, command.getAward(), idReaderDevice);

        final G2sCommandDestinationImpl destination = getDestination(message);
        final MysteryMysteryAwardAck newCommand = new MysteryMysteryAwardAck(getSchemaVersion(), new ResponseAdapter(command), destination, device, logEntry);
        transmitCommand(destination, newCommand);

        generateEvent(device, "G2S_MPE103", logEntry.getTransactionId());

        // A message duration of zero means the award's text is not shown to the player.
        if (command.getAward().getMsgDuration() != 0) {
            displayPlayerMessage(command.getAward().getTextMessage(), command.getAward().getMsgDuration());
        }

        // Runs after the ack, keyed by the mystery device id; an existing monitor is reused and
        // only gets a new thread when it is not already running.
        startMysteryAwardMonitor(device.getDeviceId());
    }

    /**
     * Handles the host's reply to commitMystery: it wakes the waiting commit, marks the matching
     * log entry MYSTERY_ACK, and raises G2S_MPE107.
     */
    public void mysteryMysteryCommitAck(final G2sMessage message) {
        final MysteryMysteryCommitAck response = new MysteryMysteryCommitAck(message);
        response.validateResponse();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, response.getDeviceId());
        if (!sanityChecks(message, response, device)) {
            return;
        }

        infof("This host has ACK'd our mystery commit [device = %s]", device);

        // A missing session means the waiter already timed out and removed it; the log entry and
        // event are still updated.
        final SessionResponse sessionResponse = sessions.get(response.getSessionId());
        if (sessionResponse != null) {
            sessionResponse.setResponse(response);
        }

        final MysteryLogEntry logEntry = getLogManager().getMysteryLog().getByTransactionId(response.getTransactionId());
        if (logEntry != null) {
            logEntry.update(MysteryState.MYSTERY_ACK);
        }

        // When no log entry matches the acked transaction id, the event is still sent, with
        // transaction id 0.
        final long transactionId = logEntry != null ? logEntry.getTransactionId() : 0L;
        generateEvent(device, "G2S_MPE107", transactionId);
    }

    /**
     * Applies the new delay settings, always stops the current delay monitor, replies with status
     * when the command is a request, and starts a fresh monitor if game delay is now enabled. The
     * event fires only when the enabled flag changed: G2S_MPE102 if the new delay value is 0, else
     * G2S_MPE101. Example: disabled becoming enabled with delay 300 gives G2S_MPE101 and a new
     * monitor.
     */
    public void mysterySetMysteryGameDelay(final G2sMessage message) {
        final MysterySetMysteryGameDelay command = new MysterySetMysteryGameDelay(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is setting our Mystery Game Delay [device=%s]", device);

        // Read before update(command), since the comparison below needs the pre-command value.
        final boolean previousGameDelay = device.getStatus().isGameDelayEnabled();
        device.update(command);

        // Stopping before the possible restart keeps at most one monitor per device, because
        // startMysteryGameDelay overwrites the context slot without stopping the old monitor.
        stopMysteryGameDelay(device);

        if (command.isRequest()) {
            final G2sCommandDestinationImpl destination = getDestination(message);
            final MysteryMysteryStatus newCommand = new MysteryMysteryStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
            transmitCommand(destination, newCommand);
        }

        if (previousGameDelay != device.getStatus().isGameDelayEnabled()) {
            generateEvent(device, device.getStatus().getDelayValue() == 0 ? "G2S_MPE102" : "G2S_MPE101");
        }

        if (device.getStatus().isGameDelayEnabled()) {
            startMysteryGameDelay(device);
        }
    }

    /**
     * Applies a host lock or unlock and replies with status. Any earlier lockout timer is
     * replaced, and a new timer thread starts for a lock. Outcomes: unlocked to locked raises
     * G2S_MPE009 and starts a timer. Locked to locked raises no event but restarts the timer.
     * Locked to unlocked raises G2S_MPE010 and starts no timer. Unlocked to unlocked does nothing
     * after the reply.
     */
    public void mysterySetMysteryLockOut(final G2sMessage message) {
        final MysterySetMysteryLockOut command = new MysterySetMysteryLockOut(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        // With no cabinet the command is dropped without any reply or error to the host.
        if (cabinetDevice == null) {
            errorf("There is no cabinet device in this EGM.  Mystery lock out cannot proceed.");
            return;
        }

        // THe device needs to be active otherwise we cannot lock it only unlock
        if (!device.isEnabled() && command.isLockOut()) {
            infof("The host is trying to lock a disabled Mystery device.");
            transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled");
            return;
        }

        infof("The host is setting our Mystery Lock Out [device=%s]", device);

        final boolean oldHostLocked = device.getStatus().isHostLocked();
        if (oldHostLocked) {
            if (command.isLockOut()) {
                infof("The host has already locked the Mystery.  We will cancel the first lockout and replace it with the new one.");
            } else {
                infof("The lock out has been canceled by the host.");
            }

            // Stopping the old timer also blanks the player message, and it must finish before the
            // new lock state is set so the old thread cannot clear the new lock when it wakes.
            stopMysteryLockoutThread(device);
        }

        // Set before the reply so the returned status shows the new lock state.
        device.setHostLocked(command.isLockOut());

        final G2sCommandDestinationImpl destination = getDestination(message);
        final MysteryMysteryStatus newCommand = new MysteryMysteryStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);

        // If anything has changed, we send an event out.
        if (oldHostLocked || command.isLockOut()) {
            if (oldHostLocked != command.isLockOut()) {
                generateEvent(device, command.isLockOut() ? "G2S_MPE009" : "G2S_MPE010");
                getSource().getEgmStateManager().updateHostLocked(device, command.getLockText());
            }

            // Starts the timer only for a lock; for an unlock it returns at once.
            handleMysteryLockOut(command, device);

            if (command.isLockOut()) {
                displayEgmMessage(command.getLockText(), command.getLockTimeOut());
            }
        }
    }

    /**
     * Accepts either a request or a notification; only requests get an ack or an error back, while
     * notifications fail or succeed silently.
     */
    public void mysterySetMysteryMessage(final G2sMessage message) {
        final MysterySetMysteryMessage command = new MysterySetMysteryMessage(message);
        command.validateRequestOrNotification();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is setting a Mystery Message [device=%s]", device);

        // We need a player device for this command.
        final PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);
        // A missing player device or a player device without a display ends processing, with
        // G2S_APX008 for requests.
        if (playerDevice == null || !playerDevice.getProfile().isDisplayPresent()) {
            if (command.isRequest()) {
                transmitError(command, device, "G2S_APX008", "Command Not Supported [" + message.getCommandName() + "]. Player Display Not Present");
            }

            return;
        }

        // Make sure there is an active player session.
        if (IDRestriction.ANY.equals(command.getIdRestriction()) && !isActivePlayerSession()) {
            warnf("Mystery Message Not Displayed, No Active Player Session");
            if (command.isRequest()) {
                transmitError(command, device, "G2S_BNX009", "Message Not Displayed. Id No Longer Present");
            }
        } else {
            if (command.isRequest()) {
                final G2sCommandDestinationImpl destination = getDestination(message);
                final MysterySetMysteryMessageAck newCommand = new MysterySetMysteryMessageAck(getSchemaVersion(), new ResponseAdapter(command), destination, device);
                transmitCommand(destination, newCommand);
            }

            displayPlayerMessage(command.getTextMessage(), command.getMessageDuration());
        }
    }

    /**
     * Applies the host enable or disable and always replies with the resulting status.
     */
    public void mysterySetMysteryState(final G2sMessage message) {
        final MysterySetMysteryState command = new MysterySetMysteryState(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is setting our Mystery State [device=%s]", device);

        // Captured before update(command), so events and linked-device updates happen only on a
        // real change.
        final boolean oldHostEnabled = device.getStatus().isHostEnabled();
        device.update(command);

        final G2sCommandDestinationImpl destination = getDestination(message);
        final MysteryMysteryStatus newCommand = new MysteryMysteryStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);

        // If our state has changed, send an event. Update the EGM state with the disable text.
        if (oldHostEnabled != device.getStatus().isHostEnabled()) {
            // The event is chosen from the command's flag, which agrees with the new status
            // whenever the state actually changed.
            generateEvent(device, command.isEnable() ? "G2S_MPE004" : "G2S_MPE003");
            getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
            notifyStateChange(device);
            // Propagates the new enabled state to linked game play devices, but only when the
            // profile asks for that.
            updateLinkedDevices(device);
        }

        // The disable text is shown whenever the command disables with non-empty text, even if the
        // device was already disabled.
        if (!command.isEnable() && !command.getDisableText().isEmpty()) {
            displayEgmMessage(command.getDisableText());
        }
    }

    public void mysterySetMysteryValue(final G2sMessage message) {
        final MysterySetMysteryValue command = new MysterySetMysteryValue(message);
        command.validateRequest();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is setting our Mystery Value [device=%s]", device);

        // Merge in the old values with the new ones.
        final Map<Integer, MysteryDeviceLevelValue> statusLevels = device.getStatus().getMysteryLevelValues().stream()
                .collect(Collectors.toMap(MysteryDeviceLevelValue::getLevelId, Function.identity()));

        // Incoming values replace or add levels by id, but only entries for this device's own
        // mystery id are kept. Example: status levels 1 and 2 plus incoming levels 2 and 3 for our
        // id and level 4 for another id give 1, the new 2, and 3.
        command.getLevelValues().stream().filter(item -> item.getMysteryId() == device.getProfile().getMysteryId()) // Only save our collection point.
                .forEach(item -> statusLevels.put(item.getLevelId(), item));

        // The whole merged collection replaces the status levels; levels the command did not
        // mention keep their old values.
        device.getStatus().setMysteryLevelValues(statusLevels.values());

        // Notifications update the values without any reply.
        if (command.isRequest()) {
            final G2sCommandDestinationImpl destination = getDestination(message);
            final MysterySetMysteryValueAck newCommand = new MysterySetMysteryValueAck(getSchemaVersion(), new ResponseAdapter(command), destination, device);
            transmitCommand(destination, newCommand);
        }
    }

    /**
     * Cancels the device's pending game delay, if any, and replies with status for requests; a
     * notification only cancels.
     */
    public void mysterySkipMysteryGameDelay(final G2sMessage message) {
        final MysterySkipMysteryGameDelay command = new MysterySkipMysteryGameDelay(message);
        command.validateRequestOrNotification();

        final MysteryDevice device = getDeviceManager().getDevice(MysteryDevice.class, command.getDeviceId());
        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host is asking to skip Mystery game delay [device=%s]", device);

        final MysteryDeviceContext context = getContext(device);
        final MysteryGameDelay gameDelay = context.getGameDelay();
        if (gameDelay != null) {
            // A pending delay that was already executed by gpMysteryGameDelay has been cleared
            // from the context, so only a delay still waiting can be skipped here.
            gameDelay.skipGameDelay();
        }

        if (command.isRequest()) {
            final G2sCommandDestinationImpl destination = getDestination(message);
            final MysteryMysteryStatus newCommand = new MysteryMysteryStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
            transmitCommand(destination, newCommand);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void reportGameHasFinished(final MysteryDevice mysteryDevice) {
        // Only forwards the event to the device; no G2S event is generated here.
        mysteryDevice.gameHasFinished();
    }

    /**
     * For each mystery device linked to the game play device, this adds the wager to
     * G2S_wageredAmt, counts one play in G2S_playedCnt and raises G2S_MPE100. Devices with game
     * delay enabled also get a fresh pending MysteryGameDelay, which gpMysteryGameDelay later
     * runs. That call must come after this one for any delay to exist.
     */
    public void reportMoneyWagered(final DeviceId gamePlayId, final G2sMeterValue baseGameWager) {
        final GamePlayDevice gamePlayDevice = getSource().getDeviceManager().getDevice(GamePlayDevice.class, gamePlayId);
        if (gamePlayDevice != null) {
            getMysteryDevicesLinkedToGamePlay(gamePlayDevice).forEach(device -> {
                device.updateMeter("G2S_wageredAmt", baseGameWager);
                device.updateMeter("G2S_playedCnt", 1L);
    
                // Send the event.
                generateEvent(device, "G2S_MPE100");
    
                if (device.getStatus().isGameDelayEnabled()) {
                    final MysteryDeviceContext context = getContext(device);
    
                    // Skip the current delay if there is one and set up a new one.
                    final MysteryGameDelay gameDelay = context.getGameDelay();
                    // Any earlier delay that was never run or cleared is skipped before being
                    // replaced, so an abandoned delay is not left pending.
                    if (gameDelay != null) {
                        gameDelay.skipGameDelay();
                    }
    
                    context.setGameDelay(new MysteryGameDelay(device));
                }
            });
        }
    }

    /** {@inheritDoc} */
    @Override
    public void reportMysteryGameDelayEnded(final MysteryDevice mysteryDevice) {
        // The device state is updated before the event, so the G2S_MPE102 report follows the
        // device's own change.
        mysteryDevice.gameDelayEnded();

        generateEvent(mysteryDevice, "G2S_MPE102");
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
        // The superclass starts first; contexts are then created for every mystery device, so
        // later lookups find them already present.
        super.start();

        // Create a context for every device.
        for (final MysteryDevice device : getDeviceManager().getAllDevices(MysteryDevice.class)) {
            getContext(device);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void stop() {
        // Stopping each lockout thread also blanks the player message once per device. Award
        // monitors are stopped and the map cleared, so a later award builds a new monitor.
        super.stop();

        for (final MysteryDevice device : getDeviceManager().getAllDevices(MysteryDevice.class)) {
            stopMysteryLockoutThread(device);
        }

        awardMonitors.values().forEach(AbstractHandlerThread::stop);
        awardMonitors.clear();
    }

    /**
     * Returns null when the cabinet's EGM state is ENABLED or DEMO_MODE and money-in is enabled;
     * otherwise returns an ApiResult naming the first failed condition.
     */
    protected GameApi.ApiResult checkCabinetDeviceReady(final CabinetDevice cabinetDevice) {
        final EgmState egmState = cabinetDevice.getEgmState();
        if (egmState != EgmState.ENABLED && egmState != EgmState.DEMO_MODE) {
            return new GameApi.ApiResult("The EGM is not ready to accept mystery award. [" + egmState.getLabel() + "]");
        }

        if (!getSource().isMoneyInEnabled()) {
            return new GameApi.ApiResult("Money In has been disabled.  Therefore you cannot award a mystery award.");
        }

        return null; // It is okay
    }

    /**
     * When the mystery profile asks for it, this copies the mystery device's enabled flag onto
     * every active game play device linked to it. For each one it records the change in the EGM
     * state with an explanatory text and raises G2S_GPE002 or G2S_GPE001 to match.
     */
    protected void updateLinkedDevices(final MysteryDevice device) {
        // Do we synchronize the mystery state with the game play device.
        if (device.getProfile().isDisableLinkedGames()) {
            infof("Updating linked devices for %s.", device.getDeviceId());

            for (final GamePlayDevice gpDevice : getDeviceManager().getAllDevices(GamePlayDevice.class)) {
                // If the device is enabled as well and the link exists between the profile of mystery and game play, then do something.
                if (gpDevice.isDeviceActive() && device.isGamePlayLinked(gpDevice)) {
                    gpDevice.setEgmEnabled(device.isEnabled());

                    getSource().getEgmStateManager().updateEgmEnabled(gpDevice, TextUtil.format("Game Play device %s by Mystery link.", device.isEnabled() ? "enabled" : "disabled"));
                    generateEvent(gpDevice, gpDevice.isEgmEnabled() ? "G2S_GPE002" : "G2S_GPE001");
                }
            }
        }
    }

    /**
     * Credits an award that was already logged, then commits it to the host. Without a cabinet it
     * fails with UNABLE_TO_AWARD instead. G2S_transferInCnt counts one for every credit type. Each
     * type then adds the award amount to its own mystery and cabinet meters, and the entry is
     * committed as SUCCESSFUL. The call blocks until the commit is acked or times out.
     */
    void awardMystery(final MysteryDevice mysteryDevice, final MysteryLogEntry logEntry) {
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            errorf(THERE_IS_NO_CABINET_DEVICE_YOU_CANNOT_AWARD_A_MYSTERY_BONUS_TO_THIS_EGM);
            failMystery(mysteryDevice, logEntry, G2SMysteryException.UNABLE_TO_AWARD);
            return;
        }

        mysteryDevice.updateMeter("G2S_transferInCnt", 1L);

        switch (logEntry.getCreditType()) {
        case CASHABLE:
            mysteryDevice.updateMeter("G2S_cashableInAmt", logEntry.getMysteryAwardAmt());

            // While this is not the correct meter, we do something!
            if (isActivePlayerSession()) {
                cabinetDevice.updateMeter("G2S_cardedBonusWonAmt", logEntry.getMysteryAwardAmt());
            }

            cabinetDevice.updateMeter("G2S_playerCashableAmt", logEntry.getMysteryAwardAmt());
            cabinetDevice.updateMeter("G2S_egmPaidBonusWonAmt", logEntry.getMysteryAwardAmt());
            break;

        case NON_CASHABLE:
            mysteryDevice.updateMeter("G2S_nonCashInAmt", logEntry.getMysteryAwardAmt());
            cabinetDevice.updateMeter("G2S_playerNonCashAmt", logEntry.getMysteryAwardAmt());
            cabinetDevice.updateMeter("G2S_egmPaidBonusNonWonAmt", logEntry.getMysteryAwardAmt());
            break;

        case PROMO:
            mysteryDevice.updateMeter("G2S_promoInAmt", logEntry.getMysteryAwardAmt());
            cabinetDevice.updateMeter("G2S_playerPromoAmt", logEntry.getMysteryAwardAmt());
            cabinetDevice.updateMeter("G2S_egmPaidBonusNonWonAmt", logEntry.getMysteryAwardAmt());
            break;

        // An unmatched credit type adds nothing beyond the transfer count, yet the cabinet is
        // still told about the transfer and the entry is still committed as SUCCESSFUL.
        default:
            break; // No credit transfer type!
        }
        // The cabinet is told money was transferred, and that the meter transaction is done, only
        // after all meters for this award are updated.
        cabinetDevice.moneyTransferred();
        cabinetDevice.reportMeterTransactionDone();

        final MysteryCommitInfo commitInfo = new MysteryCommitInfoImpl(logEntry, G2SMysteryException.SUCCESSFUL);
        logEntry.update(commitInfo);

        commitMystery(mysteryDevice, logEntry, true);
    }

    /**
     * Uses the device's time to live, compared in milliseconds, but never less than 5 seconds.
     * Example: 2000 gives 5000 and 12000 stays 12000. This bounds how long commitMystery blocks.
     */
    long calcTimeToWait(final MysteryDevice device) {
        long timeToLive = device.getTimeToLive();
        if (timeToLive < TimeUnit.SECONDS.toMillis(5)) {
            timeToLive = TimeUnit.SECONDS.toMillis(5);
        }

        return timeToLive;
    }

    /**
     * Commits the mystery entry to the host.
     *
     * @param mysteryDevice The mystery device the entry belongs to.
     * @param logEntry The log entry to commit.
     * @param sendEvent Whether to generate the commit event.
     */
    void commitMystery(final MysteryDevice mysteryDevice, final MysteryLogEntry logEntry, final boolean sendEvent) {
        final G2sCommandDestinationImpl destination = getDestinationAcceptable(mysteryDevice);
        final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
        final MysteryMysteryCommit command = new MysteryMysteryCommit(mysteryDevice.getSchemaVersion(), sourceWrapper, destination, mysteryDevice, logEntry);
        // The command carries the wrapper's session id so the host's ack or error comes back with
        // the key registered below.
        command.setSessionId(sourceWrapper.getSessionId());

        final SessionResponse response = new SessionResponse(sourceWrapper.getSessionId(), "mystery.mysteryCommitAck");
        // Registered before transmitting so that even an immediate reply finds a waiting session.
        sessions.put(response.getKey(), response);

        transmitCommand(destination, command);

        // On success G2S_MPE104 also lists the cabinet device as affected; any other exception in
        // the log entry raises G2S_MPE105.
        if (sendEvent) {
            if (logEntry.getMysteryException() == G2SMysteryException.SUCCESSFUL) {
                final CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);

                generateEvent(mysteryDevice, "G2S_MPE104", new AbstractDevice[] { cabinetDevice }, logEntry.getTransactionId());
            } else {
                generateEvent(mysteryDevice, "G2S_MPE105", logEntry.getTransactionId());
            }
        }

        // Blocks the calling thread until the ack handler or handleError supplies a response, or
        // the wait elapses; the session is removed in every case.
        response.waitOnResponse(calcTimeToWait(mysteryDevice));
        sessions.remove(response.getKey());

        if (response.isError()) {
            // An error with a response object came from handleError; an error with none is treated
            // as a timeout.
            final G2SError error = response.getSessionResponse() != null ? (G2SError) response.getSessionResponse() : null;
            if (error != null) {
                warnf("We were unable to send the mystery commit due to an error [%s].", error.getErrorText());
            } else {
                warnf("We timed out waiting for the mystery commit ack message.");
            }
        }
    }

    /**
     * Records the given exception in the log entry and commits it with events, which takes the
     * G2S_MPE105 path for anything but SUCCESSFUL.
     */
    void failMystery(final MysteryDevice mysteryDevice, final MysteryLogEntry logEntry, final G2SMysteryException exception) {
        infof("Failed to award mystery jackpot (mysteryId=%d).", logEntry.getMysteryId());

        final MysteryCommitInfo commitInfo = new MysteryCommitInfoImpl(logEntry, exception);
        logEntry.update(commitInfo);

        commitMystery(mysteryDevice, logEntry, true);
    }

    /**
     * Returns a new list that may be empty, in which case every caller does nothing for that game
     * play device.
     */
    List<MysteryDevice> getMysteryDevicesLinkedToGamePlay(final GamePlayDevice gamePlayDevice) {
        return getSource().getDeviceManager().getAllDevices(MysteryDevice.class).stream()
                .filter(device -> device.isGamePlayLinked(gamePlayDevice))
                .collect(Collectors.toList());
    }

    /**
     * Reports false when there is no player device at all.
     */
    boolean isActivePlayerSession() {
        final PlayerDevice device = getDeviceManager().getFirstDevice(PlayerDevice.class);
        if (device == null) {
            return false;
        }

        return device.getStatus().isActivePlayerSession();
    }

    /**
     * Synchronized so that two threads asking for the same device at once share a single context.
     * The check and insert run under the handler's lock.
     */
    private synchronized MysteryDeviceContext getContext(final MysteryDevice device) {
        if (!contexts.containsKey(device)) {
            contexts.putIfAbsent(device, new MysteryDeviceContext());
        }

        return contexts.get(device);
    }

    private MysteryAwardMonitor getMysteryAwardMonitor(final DeviceId deviceId) {
        return awardMonitors.get(deviceId);
    }

    /**
     * Kicks off a new lock out monitor.
     * 
     * @param command The lock out command from the host.
     * @param device The mystery device being locked.
     */
    private void handleMysteryLockOut(final MysterySetMysteryLockOut command, final MysteryDevice device) {
        // If we are unlocking, there is nothing more to do.
        if (!command.isLockOut()) {
            return;
        }

        final MysteryDeviceContext context = getContext(device);
        // Stored in the context before the thread starts so stopMysteryLockoutThread can always
        // find and stop it.
        context.setLockoutThread(new MysteryLockoutThread(this, device, command));

        final Thread lockoutThread = getSource().createThread(context.getLockoutThread(), "mystery-lockout");
        lockoutThread.start();
    }

    private void startMysteryAwardMonitor(final DeviceId deviceId) {
        // The monitor is created once per device and reused. A thread is started only when it is
        // not running, so repeated awards do not start parallel monitors for one device.
        MysteryAwardMonitor monitor = getMysteryAwardMonitor(deviceId);
        if (monitor == null) {
            monitor = new MysteryAwardMonitor(getSource());
            awardMonitors.put(deviceId, monitor);
        }

        if (!monitor.isRunning()) {
            final Thread thread = getSource().createThread(monitor, "mystery-award");
            thread.start();
        }
    }

    /**
     * This creates and runs a new mystery game delay thread.
     * 
     * @param device The device to start the thread on.
     */
    private void startMysteryGameDelay(final MysteryDevice device) {
        final MysteryDeviceContext context = getContext(device);

        // Overwrites the context slot without stopping an earlier monitor;
        // mysterySetMysteryGameDelay calls stopMysteryGameDelay first for that reason.
        final MysteryGameDelayMonitor monitor = new MysteryGameDelayMonitor(getSource(), device, this);
        context.setGameDelayMonitor(monitor);

        final Thread thread = getSource().createThread(monitor, "mystery-game-delay-monitor");
        thread.start();
    }

    /**
     * Stops the running mystery game delay thread.
     * 
     * @param device The device whose thread is stopped.
     */
    private void stopMysteryGameDelay(final MysteryDevice device) {
        // Always leaves the slot empty, even when no monitor was running.
        final MysteryDeviceContext context = getContext(device);

        final MysteryGameDelayMonitor monitor = context.getGameDelayMonitor();
        if (monitor != null) {
            monitor.stop();
        }

        context.setGameDelayMonitor(null);
    }

    /**
     * Interrupts and waits for any running lockout timer, clears the context slot, then shows a
     * single blank message for a duration of 1 to overwrite any lockout text on the player
     * display.
     */
    private void stopMysteryLockoutThread(final MysteryDevice device) {
        final MysteryDeviceContext context = getContext(device);

        final MysteryLockoutThread thread = context.getLockoutThread();
        if (thread != null) {
            thread.stop();
        }

        context.setLockoutThread(null);

        displayPlayerMessage(" ", 1L);
    }

    /**
     * This class keeps track of the various threads and objects that service a mystery device.
     */
    private static class MysteryDeviceContext {
        /**
         * All three fields are volatile because handler, game play and monitor threads set and
         * read them without holding a lock.
         */
        private volatile MysteryGameDelayMonitor delayMonitor;
        /**
         * Set by reportMoneyWagered and cleared by gpMysteryGameDelay or mysteryGameDelay after
         * running.
         */
        private volatile MysteryGameDelay gameDelay;
        /**
         * Set only while a host lockout timer exists; stopMysteryLockoutThread empties it.
         */
        private volatile MysteryLockoutThread lockoutThread;

        MysteryDeviceContext() {
        }

        /**
         * @return the gameDelay
         */
        MysteryGameDelay getGameDelay() {
            return gameDelay;
        }

        MysteryGameDelayMonitor getGameDelayMonitor() {
            return delayMonitor;
        }

        /**
         * @return the lockoutThread
         */
        MysteryLockoutThread getLockoutThread() {
            return lockoutThread;
        }

        void setGameDelay(final MysteryGameDelay delayThread) {
            this.gameDelay = delayThread;
        }

        void setGameDelayMonitor(final MysteryGameDelayMonitor monitor) {
            this.delayMonitor = monitor;
        }

        /**
         * @param lockoutThread the lockoutThread to set
         */
        void setLockoutThread(final MysteryLockoutThread lockoutThread) {
            this.lockoutThread = lockoutThread;
        }
    }

    /**
     * A non-static inner class, so it can raise events and update the EGM state through the
     * handler that created it.
     */
    private class MysteryLockoutThread extends ShortRunningThread {
        private final MysterySetMysteryLockOut command;
        private final MysteryDevice device;
        private volatile Thread thread;

        MysteryLockoutThread(final ModernLogger logger, final MysteryDevice device, final MysterySetMysteryLockOut command) {
            super(logger);

            this.device = device;
            this.command = command;
        }

        public void execute() {
            // Recorded so that stop() can interrupt this very thread.
            thread = Thread.currentThread();
            try {
                infof("The EGM will now remain locked out for %d milliseconds.", command.getLockTimeOut());
                // Sleeps for the host's lock timeout. If the sleep completes, the host lock is
                // released, G2S_MPE010 is raised and the EGM state gets an empty lock text. If
                // interrupted, the lock state is left for the caller to set.
                Thread.sleep(command.getLockTimeOut());

                infof("EGM Lock out is now done.  We return to our normal operating mode.");
                device.setHostLocked(false);

                MysteryCommandHandler.this.generateEvent(device, "G2S_MPE010");
                MysteryCommandHandler.this.getSource().getEgmStateManager().updateHostLocked(device, "");
            } catch (final InterruptedException e) {
                warnf("The Lock Out thread was interrupted [timeout=%d].  This may be a bad thing.", command.getLockTimeOut());
            }
        }

        /**
         * Interrupts the sleep and joins, so once stop() returns the timer can no longer release a
         * newer lock; it does nothing if execute has not yet recorded its thread.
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
