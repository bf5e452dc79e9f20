/*
 * Serves the game play device side of the EGM: host gamePlay requests are parsed, checked against
 * a GamePlayDevice found through the device manager, and answered with transmitResponse or
 * transmitError. A second set of calls drives one game cycle on a recall log entry found by
 * transaction id. primaryGameStarted meters the wager and wagerChanged adds to it.
 * primaryGameEnded, secondaryGame, gameResult, gameEnded and gameIdle then move the entry's play
 * state and raise gamePlay events. setGamePlayState requests are not applied inline; they go into
 * a bounded queue that the GamePlayChangeThread created in start() drains until stop() ends it.
 * Central outcome messages and central games share one CentralGameLinkage built at construction,
 * and the simulator-facing calls report a missing device, cabinet or log entry as an error
 * SmartEgmCallResult instead of throwing.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.GamePlayEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.ProgressiveHitData;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.PullHandleSimpleResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.SmartEgmCallResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.GamePlayChangeThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.GamePlayQueueEntry;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.PlayGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable.PaytableGameFactory;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.simple.CentralGameLinkage;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.simple.PlaySimpleCentralGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.simple.PlaySimpleGame;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGameDenomList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGameDenoms;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetOutcomeLog;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetOutcomeLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetRecallLog;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetRecallLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayOutcomeLogList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayOutcomeLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayRecallLogList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayRecallLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetActiveDenoms;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.core.enums.ComboSelected;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.PlayResult;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayDeviceGameRange;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;

/**
 * Handles the commands and game play actions of the Game Play devices.
 *
 */
public class GamePlayCommandHandler extends SmartEgmCommandHandler {
    /**
     * Built once in the constructor by the overridable createCentralOutcomeLinkage. The same
     * instance receives centralOutcome and commitOutcomeAck messages and is handed to every
     * PlaySimpleCentralGame, so outcomes arriving from the host reach the game that is waiting on
     * them.
     */
    private final CentralGameLinkage centralGameLinkage;
    /**
     * Null until start() runs and again after stop(); volatile so the value written by start or
     * stop is visible to other threads that read it.
     */
    private volatile GamePlayChangeThread gamePlayChangeThread;
    /**
     * Shared with the change thread, which takes entries off it; the capacity is 50, and
     * LinkedBlockingDeque.add throws IllegalStateException instead of blocking once 50 entries are
     * waiting. The field is final, so entries left here after stop() are still present for the
     * thread that a later start() creates.
     */
    private final LinkedBlockingDeque<GamePlayQueueEntry> queue = new LinkedBlockingDeque<>(50);

    /**
     * The super call registers this handler for the GAME_PLAY device class. The linkage is created
     * after it, and because createCentralOutcomeLinkage is overridable and runs inside this
     * constructor, an override runs before any subclass constructor body and cannot rely on
     * subclass fields.
     */
    public GamePlayCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.GAME_PLAY);

        this.centralGameLinkage = createCentralOutcomeLinkage(source);

    }

    /**
     * Forwards a host centralOutcome message unchanged to the shared linkage, where a waiting
     * central game picks it up.
     */
    public void centralCentralOutcome(final G2sMessage message) {
        centralGameLinkage.centralCentralOutcome(message);
    }

    /**
     * Forwards the host's acknowledgement of a committed central outcome to the same linkage.
     */
    public void centralCommitOutcomeAck(final G2sMessage message) {
        centralGameLinkage.centralCommitOutcomeAck(message);
    }

    /**
     * Blocks the calling thread for the device's configured game end delay and only then returns
     * success; an unknown device id returns an error at once without sleeping.
     */
    public SmartEgmCallResult endGameDelay(final DeviceId deviceId) {

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class, deviceId);
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true, "There is no Game Play Device with ID " + deviceId.toDisplayable());
        }

        ThreadUtil.sleep(gamePlayDevice.getGameEndDelay());

        return new SmartEgmCallResult();
    }

    /**
     * Makes the given device and denom the cabinet's selected game combo. If the cabinet has
     * another device selected, or the same device with another denom, changeGameCombo runs; if
     * both already match, nothing changes and success is still returned. A missing device or
     * cabinet is reported as an error before any state is touched.
     */
    public SmartEgmCallResult gameComboSelected(final DeviceId deviceId,
            final G2sDenomId denomId) {

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class, deviceId);
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true, "There is no Game Play Device with ID " + deviceId.toDisplayable());
        }
        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The game play device cannot be changed.");
        }
        // The combo takes theme and paytable from the device and only the denom from the caller,
        // so a device can only be selected with its own theme and paytable.
        G2sGameComboImpl currentGameCombo = new G2sGameComboImpl(gamePlayDevice.getThemeId(), gamePlayDevice.getPaytableId(), denomId);
        // First case: another game play device is currently selected on the cabinet, so the combo
        // changes whatever the denom is.
        if (!cabinetDevice.getStatus().getSelGamePlayId().equals(gamePlayDevice.getDeviceId())) {
            infof("Game combo selected (%s, %s)", gamePlayDevice.toDisplayable(), denomId);
            changeGameCombo(deviceId, denomId, gamePlayDevice, cabinetDevice, currentGameCombo);
            return new SmartEgmCallResult();
        }
        // Second case: this device is already selected, so only a different denom needs the combo
        // update.
        if (!cabinetDevice.getStatus().getSelDenomId().equals(denomId)) {
            infof("Denom changed (%s)", gamePlayDevice.toDisplayable(), denomId);
            changeGameCombo(deviceId, denomId, gamePlayDevice, cabinetDevice, currentGameCombo);
        }

        return new SmartEgmCallResult();
    }

    /**
     * Closes the game recorded under the transaction id and derives its result from the entry's
     * final wager and final win. Equal values give GAME_TIED, otherwise a positive win gives
     * GAME_WON, otherwise GAME_LOST. For example, wager 100 and win 100 is tied, wager 100 and win
     * 250 is won, wager 100 and win 0 is lost. Because the tie test comes first, a zero wager with
     * a zero win also counts as tied.
     */
    public SmartEgmCallResult gameEnded(final long transactionId) {
        GamePlayRecallLogEntry logEntry = getLogManager().getGamePlayRecallLog().getByTransactionId(transactionId);
        if (logEntry == null) {
            return new SmartEgmCallResult(true, "There is no log entry for this transaction.");
        }

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class,
                logEntry.getDevice().getDeviceId());
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true,
                    "There is no Game Play Device with ID " + logEntry.getDevice().getDeviceId());
        }

        PlayResult result = PlayResult.GAME_LOST;
        if (logEntry.getFinalWager().equals(logEntry.getFinalWin())) {
            result = PlayResult.GAME_TIED;
        } else if (logEntry.getFinalWin().isPositive()) {
            result = PlayResult.GAME_WON;
        }

        // The final win is passed back unchanged; only the play state and result are new.
        logEntry.update(PlayState.GAME_ENDED, result, logEntry.getFinalWin());
        // The event carries the transaction id of the newest recall log entry, which matches the
        // given one only while no later game has been logged.
        generateEvent(gamePlayDevice, "G2S_GPE112", getLogManager().getGamePlayRecallLog().getLatest().getTransactionId());

        return new SmartEgmCallResult();
    }

    /**
     * Last step of a game cycle: marks the entry GAME_IDLE and clears the cabinet's in-game flag
     * that primaryGameStarted set. The cabinet is checked before the state changes, so a missing
     * cabinet leaves the entry untouched.
     */
    public SmartEgmCallResult gameIdle(final long transactionId) {
        GamePlayRecallLogEntry logEntry = getLogManager().getGamePlayRecallLog().getByTransactionId(transactionId);
        if (logEntry == null) {
            return new SmartEgmCallResult(true, "There is no log entry for this transaction.");
        }

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class,
                logEntry.getDevice().getDeviceId());
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true,
                    "There is no Game Play Device with ID " + logEntry.getDevice().getDeviceId());
        }

        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The game play device cannot be changed.");
        }

        logEntry.setPlayState(PlayState.GAME_IDLE);
        // As in gameEnded, the event is tagged with the newest recall log entry's transaction id
        // rather than the argument.
        generateEvent(gamePlayDevice, "G2S_GPE113", getLogManager().getGamePlayRecallLog().getLatest().getTransactionId());
        cabinetDevice.setInGameCycle(false);

        return new SmartEgmCallResult();
    }

    /**
     * Applies a simulated fault or RTP event to one device. The device's enabled state is captured
     * first so that the disabled and enabled events are raised only when the change actually flips
     * it. The three RTP cases are rejected with an error, before any state changes, when the
     * cabinet profile does not enforce progressive RTP.
     */
    public SmartEgmCallResult gamePlayEvent(final DeviceId deviceId, final GamePlayEvent event) {

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class, deviceId);
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true, "There is no Game Play Device with ID " + deviceId.toDisplayable());
        }
        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The game play device cannot be changed.");
        }

        infof("Game Play Event [device=%s] %s", gamePlayDevice.toDisplayable(), event);
        // Read before the switch; each case compares it with the value after the change to detect
        // a true-to-false or false-to-true transition.
        boolean oldEgmEnabled = gamePlayDevice.isEgmEnabled();
        switch (event) {
        case GENERAL_TILT:
            warnf("The Game Play has a General fault");
            // Setting the tilt may turn egmEnabled off, which the next check detects.
            gamePlayDevice.setGeneralTilt(true);
            generateEvent(gamePlayDevice, "G2S_GPE202");
            if (oldEgmEnabled && !gamePlayDevice.isEgmEnabled()) {
                generateEvent(gamePlayDevice, "G2S_GPE001");
            }
            // Unlike the other cases, this state manager update runs even when the device was
            // already disabled before the tilt.
            getSource().getEgmStateManager().updateEgmEnabled(gamePlayDevice, "General Tilt");
            break;
        case CLEAR_ALL_FAULTS:
            infof("Clear all Game Play faults.");
            // Clearing faults can re-enable the device; the enabled event and state manager update
            // follow only if it was disabled before and is enabled now.
            gamePlayDevice.clearAllFaults();
            generateEvent(gamePlayDevice, "G2S_GPE099");
            if (!oldEgmEnabled && gamePlayDevice.isEgmEnabled()) {
                generateEvent(gamePlayDevice, "G2S_GPE002");
                getSource().getEgmStateManager().updateEgmEnabled(gamePlayDevice, "Game Play Cleared");
            }
            break;
        case RTP_NOT_VALID:
            if (!cabinetDevice.getProfile().isProgRtpEnforced()) {
                return new SmartEgmCallResult(true, "The EGM is not enforcing RTP (cabinetProfile.progRtpEnforced).  You cannot send this event.");
            }
            infof("RTP is not valid.");
            // Raises the RTP tilt; the disabled event and state manager update follow only if this
            // tilt is what turned egmEnabled off.
            gamePlayDevice.setProgRtpTilt(true);
            generateEvent(gamePlayDevice, "G2S_GPE203");
            if (oldEgmEnabled && !gamePlayDevice.isEgmEnabled()) {
                generateEvent(gamePlayDevice, "G2S_GPE001");
                getSource().getEgmStateManager().updateEgmEnabled(gamePlayDevice, "RTP Tilt");
            }
            break;
        case RTP_VALID:
            if (!cabinetDevice.getProfile().isProgRtpEnforced()) {
                return new SmartEgmCallResult(true, "The EGM is not enforcing RTP (cabinetProfile.progRtpEnforced).  You cannot send this event.");
            }
            infof("RTP is valid.");
            // Clearing the RTP tilt may re-enable the device, reported only on an actual
            // transition.
            gamePlayDevice.setProgRtpTilt(false);
            generateEvent(gamePlayDevice, "G2S_GPE204");
            if (!oldEgmEnabled && gamePlayDevice.isEgmEnabled()) {
                generateEvent(gamePlayDevice, "G2S_GPE002");
                getSource().getEgmStateManager().updateEgmEnabled(gamePlayDevice, "RTP Tilt Cleared");
            }
            break;
        case RTP_CHANGED:
            if (!cabinetDevice.getProfile().isProgRtpEnforced()) {
                return new SmartEgmCallResult(true, "The EGM is not enforcing RTP (cabinetProfile.progRtpEnforced).  You cannot send this event.");
            }
            infof("RTP is changed.");
            // A changed RTP only raises its event; neither tilt nor enabled state is modified.
            generateEvent(gamePlayDevice, "G2S_GPE205");
            break;
        }

        return new SmartEgmCallResult();
    }

    @SuppressWarnings("unchecked")
    public void gamePlayGetGameDenoms(final G2sMessage message) {
        GamePlayGetGameDenoms request = new GamePlayGetGameDenoms(message);
        request.validateRequest();

        GamePlayDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(GamePlayDevice.class);
        } else {
            device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        }
        // sanityChecks returns false when the request must not be processed further; this method
        // then returns without sending anything itself.
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Game Denoms [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);

        // The reply lists the reportable ranges, plus only the denoms not covered by any of those
        // ranges, so a denom inside a range is not listed twice.
        Collection<? extends GamePlayDeviceGameRange> gameRanges = device.getReportableGameRanges();
        Collection<G2sGameDenom> gameDenoms = device.getGameDenomsNotInRange(gameRanges);
        // The raw Collection cast passes the wildcard-typed range collection to the response
        // constructor; it is why the method suppresses unchecked warnings.
        GamePlayGameDenomList response = new GamePlayGameDenomList(getSchemaVersion(), (G2sCommandSource)new ResponseAdapter(request),
                (G2sCommandDestination) destination, (G2sCommandDevice) device, gameDenoms, (Collection)gameRanges);
        transmitResponse(destination, request, response);
    }

    /**
     * Replies with the device's profile; unlike the denom and log requests there is no zero-id
     * fallback, so the device comes only from the request's id.
     */
    public void gamePlayGetGamePlayProfile(final G2sMessage message) {
        GamePlayGetGamePlayProfile request = new GamePlayGetGamePlayProfile(message);
        request.validateRequest();

        GamePlayDevice device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Game Play Profile [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        GamePlayGamePlayProfile response = new GamePlayGamePlayProfile(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                device.getProfile());
        transmitResponse(destination, request, response);
    }

    /**
     * Replies with the device's current status, found by the request's id alone, through the same
     * validate, sanity check, respond sequence.
     */
    public void gamePlayGetGamePlayStatus(final G2sMessage message) {
        GamePlayGetGamePlayStatus request = new GamePlayGetGamePlayStatus(message);
        request.validateRequest();

        GamePlayDevice device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Game Play device status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        GamePlayGamePlayStatus response = new GamePlayGamePlayStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                device.getStatus());
        transmitResponse(destination, request, response);
    }

    /**
     * Replies with outcome log entries selected by getLog from the request's own criteria. The
     * entries come from the log manager's single game play outcome log, fetched without a device
     * argument; the device resolved here, with its zero-id fallback, only addresses the reply.
     */
    public void gamePlayGetOutcomeLog(final G2sMessage message) {
        GamePlayGetOutcomeLog request = new GamePlayGetOutcomeLog(message);
        request.validateRequest();

        GamePlayDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(GamePlayDevice.class);
        } else {
            device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        }
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Game Play Outcome Log [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        GamePlayOutcomeLogList response = new GamePlayOutcomeLogList(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                getLogManager().getGamePlayOutcomeLog().getLog(request));
        transmitResponse(destination, request, response);
    }

    /**
     * Replies with the status of the same outcome log that gamePlayGetOutcomeLog reads; the zero
     * device id again selects the first game play device.
     */
    public void gamePlayGetOutcomeLogStatus(final G2sMessage message) {
        GamePlayGetOutcomeLogStatus request = new GamePlayGetOutcomeLogStatus(message);
        request.validateRequest();

        GamePlayDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(GamePlayDevice.class);
        } else {
            device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        }
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Game Play Outcome Log status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        GamePlayOutcomeLogStatus response = new GamePlayOutcomeLogStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                getLogManager().getGamePlayOutcomeLog());
        transmitResponse(destination, request, response);
    }

    /**
     * Replies with recall log entries selected by the request through getLog, from the log
     * manager's recall log, which is also where the game cycle methods record each game.
     */
    public void gamePlayGetRecallLog(final G2sMessage message) {
        GamePlayGetRecallLog request = new GamePlayGetRecallLog(message);
        request.validateRequest();

        GamePlayDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(GamePlayDevice.class);
        } else {
            device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        }
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Game Play Recall Log [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        GamePlayRecallLogList response = new GamePlayRecallLogList(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                getLogManager().getGamePlayRecallLog().getLog(request));
        transmitResponse(destination, request, response);
    }

    /**
     * Replies with the status of the recall log; device resolution follows the same zero-id rule
     * as the other log requests.
     */
    public void gamePlayGetRecallLogStatus(final G2sMessage message) {
        GamePlayGetRecallLogStatus request = new GamePlayGetRecallLogStatus(message);
        request.validateRequest();

        GamePlayDevice device;
        if (message.getDevice().isZero()) {
            device = getDeviceManager().getFirstDevice(GamePlayDevice.class);
        } else {
            device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        }
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Game Play Recall Log status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        GamePlayRecallLogStatus response = new GamePlayRecallLogStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                getLogManager().getGamePlayRecallLog());
        transmitResponse(destination, request, response);
    }

    @SuppressWarnings("unchecked")
    public void gamePlaySetActiveDenoms(final G2sMessage message) {
        GamePlaySetActiveDenoms request = new GamePlaySetActiveDenoms(message);
        request.validateRequest();

        GamePlayDevice device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        // Without a cabinet device the idle check is skipped and the change is allowed.
        if (cabinetDevice != null) {
            if (!cabinetDevice.isEgmIdle()) {
                reportEgmNotIdleError(request, cabinetDevice, device);
                return;
            }
        }

        // do sanity checks on the validity of the active / range denoms
        List<G2sDenomId> activeDenomsList = new ArrayList<>();
        // Each active denom must be valid for the device and appear only once; for example, a
        // request naming denom 5 twice fails on its second occurrence with G2S_GPX001.
        for (G2sDenomId gameDenom : request.getActiveGameDenoms()) {
            if (!device.isValidGameDenom(gameDenom)) {
                errorf("We received an invalid game denom: %s", gameDenom);
                transmitError(request, device, "G2S_GPX001",
                        "Invalid denomination specified [" + gameDenom + "]");
                return;
            }

            // activeDenomsList holds every denom seen so far, so this catches repeats within the
            // plain denom list.
            if (activeDenomsList.contains(gameDenom)) {
                errorf("Active Denom [%s] was listed more than once", gameDenom);
                transmitError(request, device, "G2S_GPX001",
                        "Active Denom [" + gameDenom + "] was listed more than once");
                return;
            }

            activeDenomsList.add(gameDenom);
        }

        // Each range must be internally valid and all its denoms defined on the device before its
        // denoms are merged into the running list.
        for (GamePlayDeviceGameRange activeRange : request.getActiveGameRange()) {
            // do range checks
            if (!activeRange.isRangeValid()) {
                errorf("We received an invalid active range: %s", activeRange);
                transmitError(request, device, "G2S_GPX001",
                        "Invalid active range specified [" + activeRange + "]");
                return;
            }

            if (!device.isGameRangeDenomsDefined(activeRange)) {
                errorf("We received an invalid active range: %s. Not all active range denoms defined.", activeRange);
                transmitError(request, device, "G2S_GPX001",
                        "Invalid active range specified [" + activeRange + "]. Not all active range denoms defined.");
                return;
            }

            // Range denoms are checked against the plain denoms and against earlier ranges; for
            // example, active denoms 1 and 5 with a range containing 5 and 10 fail on 5.
            for (G2sDenomId denom : activeRange.getRangeDenoms()) {
                if (activeDenomsList.contains(denom)) {
                    errorf("Active Range Denom [%s] was listed more than once", denom);
                    transmitError(request, device, "G2S_GPX001",
                            "Active Range Denom [" + denom + "] was listed more than once");
                    return;
                }

                activeDenomsList.add(denom);
            }
        }

        // The collision check uses every active denom, including those from the active ranges.
        if (getDeviceManager().isGamePlayDeviceCollision(device, activeDenomsList)) {
            errorf("We have detected a game play device collision with game play device %s", device);
            transmitError(request, device, "G2S_GPX002",
                    "EGM does not permit operations that would cause a game play device collision");
            return;
        }

        // The device is updated from the request's own lists, not from the merged
        // activeDenomsList, which exists only for the duplicate and collision checks.
        device.update(request.getActiveGameDenoms(), request.getActiveGameRange());

        G2sCommandDestinationImpl destination = getDestination(message);
        Collection<? extends GamePlayDeviceGameRange> gameRanges = device.getReportableGameRanges();
        Collection<G2sGameDenom> gameDenoms = device.getGameDenomsNotInRange(gameRanges);
        // Built from the device after the update, so the reply reflects the new active denoms and
        // ranges.
        GamePlayGameDenomList response = new GamePlayGameDenomList(getSchemaVersion(), (G2sCommandSource)new ResponseAdapter(request),
                (G2sCommandDestination) destination, (G2sCommandDevice) device, gameDenoms, (Collection)gameRanges);
        transmitResponse(destination, request, response);

        // Raised only after the reply has been transmitted.
        generateEvent(device, "G2S_GPE201");

        // Listeners receive the device's full game denom collection after the update, not only the
        // denoms that changed.
        notify(listener -> listener.gameDenomsChanged(device.getGameDenoms()));
    }

    @SuppressWarnings("unchecked")
    public void gamePlaySetGamePlayState(final G2sMessage message) {
        GamePlaySetGamePlayState request = new GamePlaySetGamePlayState(message);
        // The message's synchronous signal is copied onto the request, which is what goes into the
        // queue.
        request.setSynchronousSignal(message.getSynchronousSignal());

        GamePlayDevice device = getDeviceManager().getDevice(GamePlayDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice != null) {
            // A busy EGM rejects the request with the not-idle error, and nothing is queued.
            if (!cabinetDevice.isEgmIdle()) {
                reportEgmNotIdleError(request, cabinetDevice, device);
                return;
            }
        }

        // The entry bundles the message, device, cabinet (possibly null) and request for the
        // change thread. add throws IllegalStateException when 50 entries are already waiting.
        queue.add(new GamePlayQueueEntry(message, device, cabinetDevice, request));
        // When disabling with a non-empty text, the text is displayed right away, before the
        // queued change has been applied.
        if (!request.isEnable() && !request.getDisableText().isEmpty()) {
            displayEgmMessage(request.getDisableText());
        }
    }

    /**
     * Records a positive final win on the entry by moving it to PAY_GAME_RESULTS; a zero or
     * negative win leaves the entry unchanged. The event is raised in both cases and, unlike
     * gameEnded, carries the transaction id given by the caller.
     */
    public SmartEgmCallResult gameResult(final long transactionId,
            final G2sMeterValue finalWin) {

        GamePlayRecallLogEntry logEntry = getLogManager().getGamePlayRecallLog().getByTransactionId(transactionId);
        if (logEntry == null) {
            return new SmartEgmCallResult(true, "There is no log entry for this transaction.");
        }

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class,
                logEntry.getDevice().getDeviceId());
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true,
                    "There is no Game Play Device with ID " + logEntry.getDevice().getDeviceId());
        }

        if (finalWin.isPositive()) {
            logEntry.update(PlayState.PAY_GAME_RESULTS, finalWin);
        }
        generateEvent(gamePlayDevice, "G2S_GPE111", transactionId);

        return new SmartEgmCallResult();
    }

    @Deprecated
    public PullHandleSimpleResult playPaytableGame(final DeviceId deviceId,
            final G2sDenomId denomToWager,
            final int creditsToWagerCashable,
            final int creditsToWagerNonCashable,
            final int creditsToWagerPromo,
            int secondaryGameCount,
            final boolean winFinalSecondaryGame,
            final boolean winToHandpay,
            final KeyOffType keyOffType,
            final int keyOffTimeout,
            final int inGameDelay,
            final long seed,
            final int finalHandCount,
            final VerbOutcomeRecord outcomeRecord) {
        int creditsToWager = creditsToWagerCashable + creditsToWagerNonCashable + creditsToWagerPromo;
        if (creditsToWager % finalHandCount != 0) {
            return new PullHandleSimpleResult("Total wagered credits must be a multiple of primary outcome count.");
        }

        // A seed of -1 is replaced by the current time in milliseconds, so each such game gets a
        // different seed; any other value is used as given.
        PullHandleParameters.Builder builder = new PullHandleParameters.Builder()
                .deviceId(deviceId)
                .denomToBet(denomToWager)
                .creditsToWagerCashable(creditsToWagerCashable)
                .creditsToWagerNonCashable(creditsToWagerNonCashable)
                .creditsToIncreaseWagerPromo(creditsToWagerPromo)
                .winToHandpay(winToHandpay)
                .keyOffType(keyOffType)
                .keyOffTimeout(keyOffTimeout)
                .inGameDelay(inGameDelay)
                .seed(seed == -1 ? DateUtil.getCurrentTimeMillis() : seed)
                .finalHandCount(finalHandCount)
                .outcomeRecord(outcomeRecord);

        // The factory returns null when the device does not map to a paytable game, which becomes
        // the error result below.
        PlayGame game = getPaytableGameFactory().getInstance(getSource(), builder.build());
        if (game == null) {
            return new PullHandleSimpleResult("The Game Play Device " + deviceId +
                    " does not map to a Paytable game.");
        }

        return game.execute();
    }

    /**
     * Plays one paytable game from a parameter object. The credits that change the wager after
     * start are added to the total before the even-split check, so for 2 hands an initial 3 plus a
     * change of 1 passes (4 % 2 == 0) while 3 alone would fail.
     */
    public PullHandleSimpleResult playPaytableGame(final PullHandleParameters parameters) {
        int creditsToWager = parameters.getCreditsToWagerCashable() +
                parameters.getCreditsToWagerPromo() +
                parameters.getCreditsToWagerNonCashable() +
                parameters.getCreditsToChangeWagerCashable() +
                parameters.getCreditsToChangeWagerPromo() +
                parameters.getCreditsToChangeWagerNonCashable();
        if (creditsToWager % parameters.getFinalHandCount() != 0) {
            return new PullHandleSimpleResult("Total wagered credits must be a multiple of primary outcome count.");
        }

        // The pending hit data is added before the factory sees the parameters, so the game it
        // builds carries the data.
        final PullHandleParameters updatedParameters = addPendingHitResult(parameters);

        PlayGame game = getPaytableGameFactory().getInstance(getSource(), updatedParameters);
        if (game == null) {
            return new PullHandleSimpleResult("The Game Play Device " + parameters.getDeviceId() +
                    " does not map to a Paytable game.");
        }

        return game.execute();
    }

    /**
     * Plays one central-outcome game built by the overridable createPlaySimpleCentralGame, which
     * hands the game the shared linkage; the call returns whatever the game's execute returns.
     */
    public PullHandleSimpleResult playSimpleCentralGame(final DeviceId deviceId,
            final G2sDenomId denomToWager,
            final int creditsToWagerCashable,
            final int creditsToWagerNonCashable,
            final int creditsToWagerPromo,
            final boolean winToHandpay,
            final KeyOffType keyOffType,
            final int keyOffTimeout,
            final int inGameDelay) {

        final PlaySimpleCentralGame game = createPlaySimpleCentralGame(deviceId, denomToWager, creditsToWagerCashable, creditsToWagerNonCashable,
                creditsToWagerPromo, winToHandpay, keyOffType, keyOffTimeout, inGameDelay);

        return game.execute();
    }

    @Deprecated
    public PullHandleSimpleResult playSimpleGame(final DeviceId deviceId,
            final G2sDenomId denomToWager,
            final int creditsToWagerCashable,
            final int creditsToWagerNonCashable,
            final int creditsToWagerPromo,
            final G2sMeterValue primaryWin,
            final int secondaryGameCount,
            final boolean winFinalSecondaryGame,
            final boolean winToHandpay,
            final KeyOffType keyOffType,
            final int keyOffTimeout,
            final boolean progressiveHit,
            final int winLevelIndex,
            final int inGameDelay,
            final int creditsToEgmPaidProgWon) {

        List<ProgressiveHitData> progressiveHitData = new ArrayList<>();
        if (progressiveHit) {
            progressiveHitData.add(new ProgressiveHitData(winLevelIndex, 0L, DeviceId.ZERO));
        }

        PlaySimpleGame game = new PlaySimpleGame(getSource(),
                                                 deviceId,
                                                 denomToWager,
                                                 creditsToWagerCashable,
                                                 creditsToWagerNonCashable,
                                                 creditsToWagerPromo,
                                                 primaryWin,
                                                 secondaryGameCount,
                                                 winFinalSecondaryGame,
                                                 winToHandpay,
                                                 keyOffType,
                                                 keyOffTimeout,
                                                 progressiveHit,
                                                 winLevelIndex,
                                                 inGameDelay,
                                                 creditsToEgmPaidProgWon,
                                                 progressiveHitData);
        return game.execute();
    }

    @Deprecated
    public PullHandleSimpleResult playSimpleGame(final DeviceId deviceId,
            final G2sDenomId denomToWager,
            final int creditsToWagerCashable,
            final int creditsToWagerNonCashable,
            final int creditsToWagerPromo,
            final G2sMeterValue primaryWin,
            final int secondaryGameCount,
            final boolean winFinalSecondaryGame,
            final boolean winToHandpay,
            final KeyOffType keyOffType,
            final int keyOffTimeout,
            final boolean progressiveHit,
            final int winLevelIndex,
            final int inGameDelay,
            final int creditsToEgmPaidProgWon,
            final Collection<ProgressiveHitData> progressiveHitData) {

        PlaySimpleGame game = new PlaySimpleGame(getSource(),
                                                 deviceId,
                                                 denomToWager,
                                                 creditsToWagerCashable,
                                                 creditsToWagerNonCashable,
                                                 creditsToWagerPromo,
                                                 primaryWin,
                                                 secondaryGameCount,
                                                 winFinalSecondaryGame,
                                                 winToHandpay,
                                                 keyOffType,
                                                 keyOffTimeout,
                                                 progressiveHit,
                                                 winLevelIndex,
                                                 inGameDelay,
                                                 creditsToEgmPaidProgWon,
                                                 progressiveHitData);
        return game.execute();
    }

    /**
     * Plays one simple game from a parameter object after adding the pending progressive hit data;
     * unlike playPaytableGame it applies no wager divisibility check.
     */
    public PullHandleSimpleResult playSimpleGame(final PullHandleParameters parameters) {
        final PullHandleParameters updatedParameters = addPendingHitResult(parameters);

        final PlaySimpleGame game = new PlaySimpleGame(getSource(), updatedParameters);
        return game.execute();
    }

    /**
     * Marks the primary game ended on the entry. A positive initial win also records the device's
     * win level at winLevelIndex and the initial win amount; a zero or negative win records
     * neither. Each source reference then links a log entry of the named class to this game.
     */
    public SmartEgmCallResult primaryGameEnded(final long transactionId,
            final int winLevelIndex,
            final G2sMeterValue initialWinAmt,
            final Map<DeviceClass, Long> sourceReferences) {
        GamePlayRecallLogEntry logEntry = getLogManager().getGamePlayRecallLog().getByTransactionId(transactionId);
        if (logEntry == null) {
            return new SmartEgmCallResult(true, "There is no log entry for this transaction.");
        }

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class,
                logEntry.getDevice().getDeviceId());
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true,
                    "There is no Game Play Device with ID " + logEntry.getDevice().getDeviceId());
        }

        if (initialWinAmt.isPositive()) {
            logEntry.update(gamePlayDevice.getWinLevel(winLevelIndex));
            logEntry.updateInitialWin(initialWinAmt);
        }

        // Only PROGRESSIVE and CENTRAL references are looked up, each in its own log by
        // transaction id; references of any other device class are ignored.
        sourceReferences.forEach((dc, srcRefTransactionId) -> {
            if (dc == DeviceClass.PROGRESSIVE) {
                ProgressiveLogEntry progressiveLogEntry = getLogManager().getProgressiveLog().getByTransactionId(srcRefTransactionId);
                logEntry.update(progressiveLogEntry);
            } else if (dc == DeviceClass.CENTRAL) {
                CentralLogEntry centralLogEntry = getLogManager().getCentralLog().getByTransactionId(srcRefTransactionId);
                logEntry.update(centralLogEntry);
            }
        });

        logEntry.setPlayState(PlayState.PRIMARY_GAME_ENDED);
        // Tagged, like gameEnded, with the newest recall log entry's transaction id.
        generateEvent(gamePlayDevice, "G2S_GPE105",
                getLogManager().getGamePlayRecallLog().getLatest().getTransactionId());

        return new SmartEgmCallResult();
    }

    /**
     * Starts a primary game and meters its wager. The device, cabinet, current wager category and
     * current game denom must all exist; each missing one returns its own error before anything is
     * changed. Every wager amount is the denom multiplied by a credit count. Any
     * UberRuntimeException thrown while metering becomes an error result.
     */
    public SmartEgmCallResult primaryGameStarted(final DeviceId deviceId,
            final int cashableCredits,
            final int promoCredits,
            final int nonCashCredits,
            final long transactionId) {
        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class, deviceId);
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true, "There is no Game Play Device with ID " + deviceId.toDisplayable());
        }

        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The game play device cannot be changed.");
        }

        WagerCategoryEntry wagerCategory = gamePlayDevice.getCurrentWagerCategory();
        if (wagerCategory == null) {
            return new SmartEgmCallResult(true, "There is no wager category.");
        }

        G2sGameDenom gameDenom = gamePlayDevice.getCurrentGameDenom();
        if (gameDenom == null) {
            return new SmartEgmCallResult(true, "There is no game denom.");
        }

        G2sDenomId denomId = gameDenom.getDenomId();

        int totalCreditsWagered = cashableCredits + promoCredits + nonCashCredits;
        // A max line count of 0 disables the limit. Otherwise the ceiling is lines times credits
        // per line: 20 lines at 5 credits allow 100, so a 120-credit wager is rejected.
        if (gamePlayDevice.getProfile().getMaxNumberOfLines() != 0) {
            int maxTotalCredits = gamePlayDevice.getProfile().getMaxNumberOfLines()
                    * gamePlayDevice.getProfile().getMaxCreditsPerLine();
            if (totalCreditsWagered > maxTotalCredits) {
                return new SmartEgmCallResult(true, "The total credits wagered " + totalCreditsWagered
                        + " is greater than the max number of credits that can be played " + maxTotalCredits + ".");
            }
        }

        try {
            G2sMeterValue cashableWager = denomId.multiplyBy(cashableCredits).toMeterValue();
            G2sMeterValue promoWager = denomId.multiplyBy(promoCredits).toMeterValue();
            G2sMeterValue nonCashWager = denomId.multiplyBy(nonCashCredits).toMeterValue();
            G2sMeterValue wageredAmt = denomId.multiplyBy(totalCreditsWagered).toMeterValue();

            // Set before any meter changes; gameIdle clears it. If a later step throws, the catch
            // returns an error but the flag stays set.
            cabinetDevice.setInGameCycle(true);
            infof("Play game with wager of %s on game combo [%s, %s, %s]", wageredAmt.format(),
                    gamePlayDevice.getThemeId().toDisplayable(), gamePlayDevice.getPaytableId().toDisplayable(),
                    denomId.format());

            GamePlayRecallLogEntry logEntry;
            // A regular game creates its recall log entry here with the line count and per-line
            // bet. The bet uses integer division: 100 credits over 20 lines gives 5, and 99 gives
            // 4. Other games reuse the entry already logged under transactionId.
            if (gamePlayDevice.isRegularGame()) {
                int numberOfLines = gamePlayDevice.getProfile().getMaxNumberOfLines();
                int betPerLine = gamePlayDevice.getProfile().getMaxNumberOfLines() != 0
                        ? (totalCreditsWagered / gamePlayDevice.getProfile().getMaxNumberOfLines()) : 0;
                logEntry = getSource().getLogManager().add(gamePlayDevice, wageredAmt, denomId, numberOfLines, betPerLine);
            } else {
                logEntry = getSource().getLogManager().getGamePlayRecallLog().getByTransactionId(transactionId);
            }

            // Negated wager amounts reduce the player's cashable, promo and non-cash balances by
            // exactly what is wagered.
            cabinetDevice.updateMeter("G2S_playerCashableAmt", cashableWager.negate());
            cabinetDevice.updateMeter("G2S_playerPromoAmt", promoWager.negate());
            cabinetDevice.updateMeter("G2S_playerNonCashAmt", nonCashWager.negate());

            // updateMeter returns the meter after the addition, so totalWagered already includes
            // this wager when the average is computed below.
            SimpleMeter totalWagered = gamePlayDevice.updateMeter("G2S_wageredAmt", wageredAmt);
            cabinetDevice.updateMeter("G2S_wageredCashableAmt", cashableWager);
            cabinetDevice.updateMeter("G2S_wageredPromoAmt", promoWager);
            cabinetDevice.updateMeter("G2S_wageredNonCashAmt", nonCashWager);

            // Carded meters are added only while the player device's current session log entry is
            // open.
            if (isActivePlayerSession()) {
                cabinetDevice.updateMeter("G2S_cardedWageredCashableAmt", cashableWager);
                cabinetDevice.updateMeter("G2S_cardedWageredPromoAmt", promoWager);
                cabinetDevice.updateMeter("G2S_cardedWageredNonCashAmt", nonCashWager);
            }

            // The theoretical payback is the wager times the category's percentage divided by
            // 10000; for example, a wager of 1000 with a percentage of 9250 gives 1000 * 9250 /
            // 10000 = 925.
            G2sMeterValue theoPaybackAmt = wageredAmt
                    .multiplyByMeter(wagerCategory.getTheoreticalPaybackPercentage()).divideBy(10000L);
            SimpleMeter totalTheoPayback = gamePlayDevice.updateMeter("G2S_theoPaybackAmt", theoPaybackAmt);
            // The average is recomputed from running totals rather than from this game alone:
            // totals of 925 theoretical payback and 1000 wagered give 925 * 10000 / 1000 = 9250,
            // which overwrites the previous value.
            G2sMeterValue avgTheoPaybackPct = totalTheoPayback.getMeterValue().multiplyBy(10000L)
                    .divideBy(totalWagered.getMeterValue());
            gamePlayDevice.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

            // Same totals and average as above, kept separately on the current game denom.
            SimpleMeter gdTotalWagered = gameDenom.update("G2S_wageredAmt", wageredAmt);
            SimpleMeter gdTotalTheoWagered = gameDenom.update("G2S_theoPaybackAmt", theoPaybackAmt);
            avgTheoPaybackPct = gdTotalTheoWagered.getMeterValue().multiplyBy(10000L)
                    .divideBy(gdTotalWagered.getMeterValue());
            gameDenom.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

            wagerCategory.update("G2S_wageredAmt", wageredAmt);

            // The cabinet is passed as an affected device, since its meters changed in the same
            // step.
            generateEvent(gamePlayDevice, "G2S_GPE103", new AbstractDevice[] { cabinetDevice }, logEntry.getTransactionId());

            // Called only after every meter of this wager has been updated, which closes the meter
            // transaction.
            cabinetDevice.reportMeterTransactionDone();

            return new SmartEgmCallResult();
        } catch (UberRuntimeException e) {
            return new SmartEgmCallResult(true, e.getMessage());
        }
    }

    /**
     * Runs one complete double-or-nothing secondary game in a single call: choice, start and end,
     * each raising its own event in that order. The stake is the previous secondary win, or the
     * initial win when no secondary win exists yet. Only regular games may use it.
     */
    public SmartEgmCallResult secondaryGame(final long transactionId, final boolean winSecondaryGame) {
        GamePlayRecallLogEntry logEntry = getLogManager().getGamePlayRecallLog().getByTransactionId(transactionId);
        if (logEntry == null) {
            return new SmartEgmCallResult(true, "There is no log entry for this transaction.");
        }

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class,
                logEntry.getDevice().getDeviceId());
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true,
                    "There is no Game Play Device with ID " + logEntry.getDevice().getDeviceId());
        }

        if (!gamePlayDevice.isRegularGame()) {
            return new SmartEgmCallResult(true, "Secondary games are not allowed on central games.");
        }

        logEntry.update(PlayState.SECONDARY_GAME_CHOICE);
        generateEvent(gamePlayDevice, "G2S_GPE106", logEntry.getTransactionId());

        // Example chain: initial win 50, so the first secondary stake is 50; a win makes the
        // secondary win 100, which becomes the stake of the next call. A loss sets the secondary
        // win to zero, so a following call would stake the initial win again.
        G2sMeterValue secondaryWager = logEntry.getSecondaryWin().isZero() ? logEntry.getInitialWin()
                : logEntry.getSecondaryWin();
        logEntry.update(PlayState.SECONDARY_GAME_STARTED, secondaryWager);
        generateEvent(gamePlayDevice, "G2S_GPE109", logEntry.getTransactionId());

        G2sMeterValue secondaryWin = winSecondaryGame ? secondaryWager.multiplyBy(2) : G2sMeterValue.ZERO;
        // The played count grows by one per call, whether the game was won or lost.
        logEntry.updateSecondaryGameEnd(logEntry.getSecondaryPlayed().addTo(1L), secondaryWin);
        generateEvent(gamePlayDevice, "G2S_GPE110", logEntry.getTransactionId());

        return new SmartEgmCallResult();
    }

    /**
     * Records only the choice step of a secondary game, with the same regular-game restriction as
     * secondaryGame, and leaves stake and win alone.
     */
    public SmartEgmCallResult secondaryGameChoice(final long transactionId) {
        GamePlayRecallLogEntry logEntry = getLogManager().getGamePlayRecallLog().getByTransactionId(transactionId);
        if (logEntry == null) {
            return new SmartEgmCallResult(true, "There is no log entry for this transaction.");
        }

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class,
                logEntry.getDevice().getDeviceId());
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true,
                    "There is no Game Play Device with ID " + logEntry.getDevice().getDeviceId());
        }

        if (!gamePlayDevice.isRegularGame()) {
            return new SmartEgmCallResult(true, "Secondary games are not allowed on central games.");
        }

        logEntry.update(PlayState.SECONDARY_GAME_CHOICE);
        generateEvent(gamePlayDevice, "G2S_GPE106", logEntry.getTransactionId());

        return new SmartEgmCallResult();
    }

    @Override
    public void start() {
        super.start();

        // The thread is given the same queue that gamePlaySetGamePlayState fills, and is named
        // after the EGM id.
        this.gamePlayChangeThread = new GamePlayChangeThread(getSource(), queue);
        ThreadManagerUtil
                .newInstance(gamePlayChangeThread,
                        "[" + getSource().getEgmId().toDisplayable() + "] Game Play Change Thread")
                .start();

        CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice != null) {
            for (GamePlayDevice gamePlay : getSource().getDeviceManager().getAllDevices(GamePlayDevice.class)) {
                // Both values are read before configureRtp so the events below can compare before
                // and after.
                boolean originalProgRtpTilt = gamePlay.getStatus().isProgRtpTilt();
                boolean originalEgmEnabled = gamePlay.getStatus().isEgmEnabled();

                gamePlay.configureRtp(cabinetDevice.getProfile().isProgRtpEnforced());

                // Emitted whenever the tilt was set before configuring, without checking whether
                // configureRtp left it set.
                if (originalProgRtpTilt) {
                    generateEvent(gamePlay, "G2S_GPE204");
                }
                // The enabled event and state manager update follow only if configuring turned a
                // disabled device enabled.
                if (!originalEgmEnabled && gamePlay.isEgmEnabled()) {
                    generateEvent(gamePlay, "G2S_GPE002");
                    getSource().getEgmStateManager().updateEgmEnabled(gamePlay, "RTP Valid");
                }
            }
        }
    }

    @Override
    public void stop() {
        super.stop();

        if (gamePlayChangeThread != null) {
            gamePlayChangeThread.interruptThread();
            gamePlayChangeThread.setRunning(false);
            this.gamePlayChangeThread = null;
        }
    }

    /**
     * Adds a wager increase to a game already started, using the same metering as
     * primaryGameStarted. If the three credit counts sum to zero or less, nothing is metered, no
     * event is raised, and success is returned. The same checks for log entry, device, cabinet,
     * wager category and game denom come first.
     */
    public SmartEgmCallResult wagerChanged(final long transactionId,
            final int cashableCredits,
            final int promoCredits,
            final int nonCashCredits) {
        GamePlayRecallLogEntry logEntry = getLogManager().getGamePlayRecallLog().getByTransactionId(transactionId);
        if (logEntry == null) {
            return new SmartEgmCallResult(true, "There is no log entry for this transaction.");
        }

        GamePlayDevice gamePlayDevice = getDeviceManager().getDevice(GamePlayDevice.class,
                logEntry.getDevice().getDeviceId());
        if (gamePlayDevice == null) {
            return new SmartEgmCallResult(true,
                    "There is no Game Play Device with ID " + logEntry.getDevice().getDeviceId());
        }

        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The game play device cannot be changed.");
        }

        WagerCategoryEntry wagerCategory = gamePlayDevice.getCurrentWagerCategory();
        if (wagerCategory == null) {
            return new SmartEgmCallResult(true, "There is no wager category.");
        }

        G2sGameDenom gameDenom = gamePlayDevice.getCurrentGameDenom();
        if (gameDenom == null) {
            return new SmartEgmCallResult(true, "There is no game denom.");
        }

        try {
            int totalIncreased = cashableCredits + promoCredits + nonCashCredits;
            if (totalIncreased > 0) {
                G2sDenomId denomId = gameDenom.getDenomId();

                // Each amount is the current game denom times its credit count, so the increase is
                // priced at the denom in force now.
                G2sMeterValue cashableChanged = denomId.multiplyBy(cashableCredits).toMeterValue();
                G2sMeterValue promoChanged = denomId.multiplyBy(promoCredits).toMeterValue();
                G2sMeterValue nonCashChanged = denomId.multiplyBy(nonCashCredits).toMeterValue();
                G2sMeterValue wagerChanged = denomId.multiplyBy(totalIncreased).toMeterValue();

                cabinetDevice.updateMeter("G2S_playerCashableAmt", cashableChanged.negate());
                cabinetDevice.updateMeter("G2S_playerPromoAmt", promoChanged.negate());
                cabinetDevice.updateMeter("G2S_playerNonCashAmt", nonCashChanged.negate());

                SimpleMeter totalWagered = gamePlayDevice.updateMeter("G2S_wageredAmt", wagerChanged);
                cabinetDevice.updateMeter("G2S_wageredCashableAmt", cashableChanged);
                cabinetDevice.updateMeter("G2S_wageredPromoAmt", promoChanged);
                cabinetDevice.updateMeter("G2S_wageredNonCashAmt", nonCashChanged);

                if (isActivePlayerSession()) {
                    cabinetDevice.updateMeter("G2S_cardedWageredCashableAmt", cashableChanged);
                    cabinetDevice.updateMeter("G2S_cardedWageredPromoAmt", promoChanged);
                    cabinetDevice.updateMeter("G2S_cardedWageredNonCashAmt", nonCashChanged);
                }

                G2sMeterValue theoPaybackAmt = wagerChanged
                        .multiplyByMeter(wagerCategory.getTheoreticalPaybackPercentage()).divideBy(10000L);
                SimpleMeter totalTheoPayback = gamePlayDevice.updateMeter("G2S_theoPaybackAmt",
                        theoPaybackAmt);
                // Running averages are recomputed from totals that already include this change,
                // exactly as in primaryGameStarted.
                G2sMeterValue avgTheoPaybackPct = totalTheoPayback.getMeterValue().multiplyBy(10000L)
                        .divideBy(totalWagered.getMeterValue());
                gamePlayDevice.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

                SimpleMeter gdTotalWagered = gameDenom.update("G2S_wageredAmt", wagerChanged);
                SimpleMeter gdTotalTheoWagered = gameDenom.update("G2S_theoPaybackAmt", theoPaybackAmt);
                avgTheoPaybackPct = gdTotalTheoWagered.getMeterValue().multiplyBy(10000L)
                        .divideBy(gdTotalWagered.getMeterValue());
                gameDenom.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);
                wagerCategory.update("G2S_wageredAmt", wagerChanged);

                // The final wager is the previous final wager plus this change, so every increase
                // in the game is kept.
                logEntry.updateFinalWager(logEntry.getFinalWager().addTo(wagerChanged));
                // Raised only for a positive increase, with the cabinet as an affected device and
                // the entry's own transaction id.
                generateEvent(gamePlayDevice, "G2S_GPE104", new AbstractDevice[] { cabinetDevice }, logEntry.getTransactionId());

                cabinetDevice.reportMeterTransactionDone();
            }

            return new SmartEgmCallResult();
        } catch (UberRuntimeException e) {
            // Built with the single-argument constructor, unlike the catch in primaryGameStarted,
            // which passes true with the message.
            return new SmartEgmCallResult(e.getMessage());
        }
    }

    /**
     * Hook called from the constructor; overrides may return their own linkage, which then becomes
     * the shared centralGameLinkage.
     */
    protected CentralGameLinkage createCentralOutcomeLinkage(final SmartEgmCommandHandlerSource source) {
        return new CentralGameLinkage(source);
    }

    /**
     * Hook used by playSimpleCentralGame; the default builds the game around the shared linkage so
     * it can receive the host's outcome messages.
     */
    protected PlaySimpleCentralGame createPlaySimpleCentralGame(final DeviceId deviceId,
            final G2sDenomId denomToWager,
            final int creditsToWagerCashable,
            final int creditsToWagerNonCashable,
            final int creditsToWagerPromo,
            final boolean winToHandpay,
            final KeyOffType keyOffType,
            final int keyOffTimeout,
            final int inGameDelay) {
        return new PlaySimpleCentralGame(getSource(), centralGameLinkage, deviceId, denomToWager, creditsToWagerCashable,
                creditsToWagerNonCashable, creditsToWagerPromo, winToHandpay, keyOffType, keyOffTimeout, inGameDelay);
    }

    protected CentralGameLinkage getCentralGameLinkage() {
        return centralGameLinkage;
    }

    /**
     * A new factory is created on each call; the factory decides which paytable game, if any, a
     * device maps to.
     */
    protected PaytableGameFactory getPaytableGameFactory() {
        // subclasses may supply their own factory
        return new PaytableGameFactory();
    }

    /**
     * The default returns null, so addPendingHitResult stores null pending hit data unless a
     * subclass overrides this.
     */
    protected ProgressiveHitData getPendingHitData(final GamePlayDevice device) {
        return null;
    }

    /**
     * Copies the caller's parameters through the builder, changing only the pending progressive
     * hit data. The device is looked up by the parameters' id and passed to the hook even when the
     * lookup returns null.
     */
    private PullHandleParameters addPendingHitResult(final PullHandleParameters parameters) {
        GamePlayDevice gamePlayDevice = getSource().getDeviceManager().getDevice(GamePlayDevice.class, parameters.getDeviceId());
        ProgressiveHitData pendingHitData = getPendingHitData(gamePlayDevice);
        return new PullHandleParameters.Builder(parameters).pendingProgressiveHitData(pendingHitData).build();
    }

    /**
     * Applies a player-chosen combo to the cabinet. It records the selection, then the combo with
     * the current wager category's max wager credits, then marks the device as last played. A
     * cabinet event follows, and a GamePlayDeviceMBEvent is posted asynchronously on this EGM's
     * message bus, so subscribers receive it after this method returns.
     */
    private void changeGameCombo(final DeviceId deviceId,
            final G2sDenomId denomId,
            final GamePlayDevice gamePlayDevice,
            final CabinetDevice cabinetDevice,
            final G2sGameComboImpl currentGameCombo) {
        cabinetDevice.setGameComboSelected(ComboSelected.BY_PLAYER, gamePlayDevice.getDeviceId(), gamePlayDevice.getThemeId(),
                gamePlayDevice.getPaytableId(), denomId);
        cabinetDevice.setGameCombo(deviceId, currentGameCombo, gamePlayDevice.getCurrentWagerCategory().getMaxWagerCredits());
        getSource().getEgmStateManager().lastGamePlayed(gamePlayDevice);
        generateEvent(cabinetDevice, "G2S_CBE341");
        MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId())
                .postAsync(new GamePlayDeviceMBEvent(gamePlayDevice, "G2S_CBE314"));
    }

    /**
     * True only when a player device exists and the player log entry for its current status
     * transaction id has an open session; no player device, no entry or any other session state
     * gives false.
     */
    private boolean isActivePlayerSession() {
        PlayerDevice playerDevice = getSource().getDeviceManager().getFirstDevice(PlayerDevice.class);
        if (playerDevice == null) {
            return false;
        }

        PlayerDeviceLogEntry logEntry = getSource().getLogManager().getPlayerLog()
                .getByTransactionId(playerDevice.getStatus().getTransactionId());
        return logEntry != null && SessionState.SESSION_OPEN.equals(logEntry.getSessionState());
    }

    /**
     * Shared by the set-denoms and set-play-state requests: logs a warning and sends G2S_APX999
     * with the cabinet's explanation of why the EGM is not idle.
     */
    private void reportEgmNotIdleError(final AbstractG2SCommand command,
            final CabinetDevice cabinetDevice,
            final GamePlayDevice gamePlayDevice) {
        warnf("The %s command could not be applied. EGM is not idle. %s", command.getCommandName(),
                cabinetDevice.getEgmNotIdleErrorText());
        transmitError(command, gamePlayDevice, "G2S_APX999", "EGM Must Be Idle. " + cabinetDevice.getEgmNotIdleErrorText());
    }

}
