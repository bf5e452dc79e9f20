/*
 * Handles the cabinet device class of a simulated EGM. Each host command method parses a
 * G2sMessage, looks up the addressed CabinetDevice and runs sanityChecks, then updates the cabinet
 * status and answers with a response or an error. The public methods let the local game report
 * door, fault, mode, win and state changes. Long waits run on helper threads: MasterResetThread
 * collects host authorizations through a queue before resetting every device, CabinetLockoutThread
 * ends a timed host lockout, and CabinetOccupancyThread expires occupancy after a quiet period.
 * Occupancy is a state machine re-evaluated under the device's monitor, sharing
 * timeEgmOccupiedEntered and previousCreditMeter with those threads. start applies the time zone,
 * initial occupancy, idle timer, bus listeners and any pending master reset; stop releases blocked
 * waiters and stops every helper thread.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.cabinet.CabinetIdleTimerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher.VoucherCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetAuthorizeMasterReset;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCancelMasterReset;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetMasterResetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetOperatingHours;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetTimeZoneOffsets;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterReset;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterResetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterResetStatusAck;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetOperatingHoursList;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetResetAuditPending;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetResetProcessor;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetResetStarted;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSealLogicDoor;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetLockOut;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetState;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetOperatingHours;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetTimeZoneOffsets;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetTimeZoneOffsetList;
import com.caldanix.gsa.g2s.core.enums.AuditWinAction;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.CabinetOccupancyState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2sBoolean;
import com.caldanix.gsa.g2s.core.enums.MasterResetState;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.AccessDoorType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTimeZoneChange;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.GuestHost;
import com.caldanix.gsa.g2s.devices.SetEgmState;
import com.caldanix.gsa.g2s.events.DeviceOptionsChangedMBEventImpl;
import com.caldanix.gsa.g2s.events.EodTriggerMBEvent;
import com.caldanix.gsa.g2s.events.EvaluateOccupanyStateMBEvent;
import com.caldanix.gsa.g2s.id.IdManagerFactoryImpl;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Registered as a message-bus listener in start and removed in stop; device lookup, event
 * generation and transmission are inherited from SmartEgmCommandHandler.
 */
public class CabinetCommandHandler extends SmartEgmCommandHandler implements MessageBus.MessageBusListener {
    /**
     * Seconds that MasterResetThread.stop waits for the reset thread to finish after interrupting
     * it.
     */
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * Read once when the class loads, false by default; when true,
     * handleEvaluateOccupancyStateEvent skips its entry and exit logging.
     */
    private static boolean isRLT = PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false);

    /**
     * Read on every cabinetSetDateTime request with a default of true; setting it false makes the
     * handler refuse host time changes with G2S_CBX001.
     */
    public static final String SET_DATE_TIME_PROPERTY = "com.caldanix.g2s.egm.cabinet.honorSetDateTime";

    private final VoucherCommandHandler voucherCommandHandler;
    /**
     * Outbound commands still waiting for an answer, keyed by session id.
     * sendMasterResetStatusAndEvent adds an entry before transmitting, and
     * cabinetMasterResetStatusAck or handleError fill it in to wake the waiting thread.
     */
    private final Map<Long, SessionResponse> sessions;
    /**
     * Starts true so configureTimeZoneOffset applies the time zone only on the first start, not on
     * later restarts of the handler.
     */
    private final AtomicBoolean firstTime;
    /**
     * Timer of the current host lockout, if any; it is replaced by each lockOut command and
     * stopped when a lockout is cancelled, replaced or the handler stops.
     */
    private CabinetLockoutThread cabinetLockoutThread;
    /**
     * Current master reset, read by the authorize, cancel and status handlers; null when none
     * exists. It is cleared by cleanUpMasterResetThread after the reset thread finishes, or by
     * stopMasterResetThread.
     */
    private MasterResetThread masterResetThread;
    /**
     * Hands the host's resetAuditPending over to a game thread blocked in
     * waitForResetAuditPending; cabinetResetAuditPending and stop each release one permit.
     */
    private final Semaphore auditActionSemaphore;

    public CabinetCommandHandler(final SmartEgmCommandHandlerSource source, final VoucherCommandHandler voucherCommandHandler) {
        super(source, DeviceClass.CABINET);
        this.voucherCommandHandler = voucherCommandHandler;
        sessions = CollectionUtil.newConcurrentTreeMap("sessions", Long.class);
        firstTime = new AtomicBoolean(true);
        // Gives the first occupancy evaluation a credit value to compare against before
        // setOccupancyState has recorded a real one.
        previousCreditMeter = G2sMeterValue.ZERO;
        // Zero permits means the first waitForResetAuditPending blocks until a reset or a stop
        // releases one.
        auditActionSemaphore = new Semaphore(0);
    }

    /**
     * Entry point for a finished game's win. With no cabinet, or with game audit disabled, it does
     * nothing. Otherwise the significant-win check runs before the audit check, and
     * auditWinPending may block the calling thread until the host sends resetAuditPending.
     */
    public void auditGameWin(final G2sMeterValue winAmount) {
        CabinetDevice device = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (device == null) {
            warnf("There is no cabinet device.  Cannot set audit win pending.");
            return;
        }

        if (!device.getProfile().isGameAuditEnabled()) {
            debugf("Game audit is not enabled.  Cannot set audit win pending.");
            return;
        }

        significantWin(device, winAmount);
        auditWinPending(device, winAmount);
    }

    /**
     * Checks run in order: option allowed, sanityChecks, a reset exists, it is not IN_PROCESS, the
     * requestId matches, the host is one of the authorizers, and its slot has not timed out. Each
     * failure answers with an error and queues nothing. On success the command is only queued, so
     * the response and any state change come later from processQueueEntry on the reset thread.
     */
    public void cabinetAuthorizeMasterReset(final G2sMessage message) {
        CabinetAuthorizeMasterReset command = new CabinetAuthorizeMasterReset(message);
        command.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, command.getDeviceId());

        // The option check runs before sanityChecks, so this error is sent even for a request that
        // sanityChecks would reject.
        if (!device.getProfile().isMasterResetAllowed()) {
            transmitError(command, device, "G2S_APX008", "Command Not Supported - GTK_masterResetAllowed option set to false.");
            return;
        }

        if (!sanityChecks(message, command, device)) {
            return;
        }

        if (masterResetThread == null) {
            warnf("There is no outstanding Master Reset Thread.");
            transmitError(command, device, "GTK_CBX005", "Master Reset Not Pending");
            return;
        }

        // The state is read from the device-backed log entry rather than from the request, so an
        // authorize that arrives after the reset started is rejected.
        MasterResetThread.FakeLogEntry logEntry = masterResetThread.getLogEntry();
        if (logEntry.getMasterResetState() == MasterResetState.IN_PROCESS) {
            warnf("Master reset is already in progress.");
            transmitError(command, device, "GTK_CBX003", "Master Reset In Progress");
            return;
        }

        if (logEntry.getRequestId() != command.getRequestId()) {
            warnf("Host %s sent the wrong requestId in the %s command.", command.getHostId(), "authorizeMasterReset");
            transmitError(command, device, "GTK_CBX005", "Master Reset Not Pending");
            return;
        }

        // Null means the sending host is not among the authorize items of the pending reset.
        AuthorizationState authorizationState = logEntry.getAuthorizationState(command.getHostId());
        if (authorizationState == null) {
            warnf("Unknown host %s sent an authorization.", command.getHostId(), "authorizeMasterReset");
            transmitError(command, device, "GTK_CBX005", "Master Reset Not Pending");
            return;
        }

        if (authorizationState == AuthorizationState.TIMEOUT) {
            warnf("Host %s sent the authorization after the timeoutDate.", command.getHostId(), "authorizeMasterReset");
            transmitError(command, device, "GTK_CBX005", "Master Reset Not Pending");
            return;
        }

        infof("Host %s sent an authorization: %s", command.getHostId().toDisplayable(), command.isAuthorized());

        // Queues the command for the reset thread; if that thread has already ended, update drops
        // it and no response is sent from here.
        masterResetThread.update(command);
    }

    /**
     * Cancels a reset only if its state is not IN_PROCESS, CANCELLED or ABORTED and the requestId
     * matches. After cancel, the reset thread's loop sees a non-PENDING state within its
     * one-second poll and sends the owner a separate masterResetStatus with GTK_CBE009.
     */
    public void cabinetCancelMasterReset(final G2sMessage message) {
        CabinetCancelMasterReset request = new CabinetCancelMasterReset(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());
        if (!device.getProfile().isMasterResetAllowed()) {
            transmitError(request, device, "G2S_APX008", "Command Not Supported - GTK_masterResetAllowed option set to false.");
            return;
        }

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking us to cancel the current master reset [device=%s]", device);

        if (masterResetThread == null) {
            warnf("There is no outstanding Master Reset Thread.");
            transmitError(request, device, "GTK_CBX005", "Master Reset Not Pending");
            return;
        }

        MasterResetThread.FakeLogEntry logEntry = masterResetThread.getLogEntry();

        if ((logEntry.getMasterResetState() == MasterResetState.IN_PROCESS) ||
                (logEntry.getMasterResetState() == MasterResetState.CANCELLED) ||
                (logEntry.getMasterResetState() == MasterResetState.ABORTED)) {
            warnf("Master reset already %s. Master reset not pending", logEntry.getMasterResetState());
            transmitError(request, device, "GTK_CBX005", "Master Reset Not Pending");
            return;
        }

        if (logEntry.getRequestId() != request.getRequestId()) {
            warnf("Host %s sent the wrong requestId in the %s command.", request.getHostId(), "cancelMasterReset");
            transmitError(request, device, "GTK_CBX005", "Master Reset Not Pending");
            return;
        }

        // Sets CANCELLED in the device status before the response is built, so the response below
        // already reports the cancelled state.
        masterResetThread.cancel();

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetMasterResetStatus response = new CabinetMasterResetStatus(getSchemaVersion(), new ResponseAdapter(request),
                destination, device, masterResetThread.getLogEntry().getRequestId(),
                masterResetThread.getLogEntry().getMasterResetState(), masterResetThread.getLogEntry().getAuthorizeStatuses());
        transmitResponse(destination, request, response);
    }

    /**
     * Clears the EGM-enabled flag of the cabinet named by deviceId, raises G2S_CBE001 and lets the
     * EGM state manager recompute the overall state. cabinetEnable below is the mirror image and
     * raises G2S_CBE002.
     */
    public SmartEgm.SmartEgmCallResult cabinetDisable(final DeviceId deviceId) {
        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, deviceId);
        if (device == null) {
            return new SmartEgm.SmartEgmCallResult("There is no Cabinet device.");
        }

        device.getStatus().setEgmEnabled(false);
        generateEvent(device, "G2S_CBE001");
        getSource().getEgmStateManager().updateEgmEnabled(device, "Cabinet disabled by EGM");

        return new SmartEgm.SmartEgmCallResult();
    }

    public SmartEgm.SmartEgmCallResult cabinetEnable(final DeviceId deviceId) {
        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, deviceId);
        if (device == null) {
            return new SmartEgm.SmartEgmCallResult("There is no Cabinet device.");
        }

        device.getStatus().setEgmEnabled(true);
        generateEvent(device, "G2S_CBE002");
        getSource().getEgmStateManager().updateEgmEnabled(device, "Cabinet enabled by EGM");

        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * Applies one local cabinet event to the first cabinet device; deviceId is only passed on to
     * the recursive call in LOGIC_DOOR_OPENED. Door and lamp events act only on a real change, so
     * a repeated OPENED or CLOSED is ignored without events. Where a case can change the
     * EGM-enabled flag, oldEgmEnabled decides whether G2S_CBE001 or G2S_CBE002 is raised, so those
     * events fire only on an actual flip.
     */
    public SmartEgm.SmartEgmCallResult cabinetEvent(final DeviceId deviceId, final GameApi.CabinetEvent cabinetEvent) {
        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgm.SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The cabinet cannot be changed.");
        }

        infof("Cabinet Event [device=%s] %s", cabinetDevice.toDisplayable(), cabinetEvent);

        // Captured before any change so each case can compare before and after; for example, a
        // door opening that leaves isEgmEnabled true raises no G2S_CBE001.
        boolean oldEgmEnabled = cabinetDevice.isEgmEnabled();

        switch (cabinetEvent) {
            case AUXILIARY_DOOR_CLOSED:
                if (cabinetDevice.getStatus().isAuxDoorOpen()) {
                    warnf("The Auxiliary Door is closed");

                    // Closing also clears the illegal-access flag, so the next opening is judged
                    // afresh by checkForIllegalAccess.
                    cabinetDevice.setAuxDoorOpen(false);
                    cabinetDevice.setIllegalAuxDoorOpen(false);
                    generateEvent(cabinetDevice, "G2S_CBE306");

                    if (!oldEgmEnabled && cabinetDevice.isEgmEnabled()) {
                        generateEvent(cabinetDevice, "G2S_CBE002");
                    }

                    getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Auxiliary Door Closed");
                }
                break;
            case AUXILIARY_DOOR_OPENED:
                if (!cabinetDevice.getStatus().isAuxDoorOpen()) {
                    warnf("The Auxiliary Door is open");

                    cabinetDevice.setAuxDoorOpen(true);
                    // The auxiliary door is the only door case that clears the EGM-enabled flag
                    // itself; the other door cases only set their door flags.
                    cabinetDevice.setEgmEnabled(false);
                    // The illegal-access event is generated before the generic door-open event.
                    if (checkForIllegalAccess(AccessDoorType.AUXILIARY)) {
                        cabinetDevice.setIllegalAuxDoorOpen(true);
                        generateEvent(cabinetDevice, "G2S_CBE339");
                    }
                    generateEvent(cabinetDevice, "G2S_CBE305");

                    if (oldEgmEnabled && !cabinetDevice.isEgmEnabled()) {
                        generateEvent(cabinetDevice, "G2S_CBE001");
                    }

                    getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Auxiliary Door Opened");
                }
                break;
            case CABINET_DOOR_CLOSED:
                if (cabinetDevice.getStatus().isCabinetDoorOpen()) {
                    warnf("The Cabinet Door is closed");

                    cabinetDevice.setCabinetDoorOpen(false);
                    cabinetDevice.setIllegalCabinetDoorOpen(false);
                    generateEvent(cabinetDevice, "G2S_CBE308");

                    if (!oldEgmEnabled && cabinetDevice.isEgmEnabled()) {
                        generateEvent(cabinetDevice, "G2S_CBE002");
                    }

                    getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Cabinet Door Closed");
                }
                break;
            case CABINET_DOOR_OPENED:
                if (!cabinetDevice.getStatus().isCabinetDoorOpen()) {
                    warnf("The Cabinet Door is open");

                    cabinetDevice.setCabinetDoorOpen(true);
                    if (checkForIllegalAccess(AccessDoorType.CABINET)) {
                        cabinetDevice.setIllegalCabinetDoorOpen(true);
                        generateEvent(cabinetDevice, "G2S_CBE340");
                    }
                    generateEvent(cabinetDevice, "G2S_CBE307");
                    // Also posts an EodTriggerMBEvent carrying this event code, asynchronously
                    // through sendMBEvent; POWER_OFF_CABINET_DOOR_OPEN does the same.
                    generateOpenDoorTriggerMBEvent("G2S_CBE307");

                    if (oldEgmEnabled && !cabinetDevice.isEgmEnabled()) {
                        generateEvent(cabinetDevice, "G2S_CBE001");
                    }

                    getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Cabinet Door Opened");
                }
                break;
            case LOGIC_DOOR_CLOSED:
                if (cabinetDevice.getStatus().isLogicDoorOpen()) {
                    warnf("The Logic Door is closed");

                    cabinetDevice.setLogicDoorOpen(false);
                    cabinetDevice.setIllegalLogicDoorOpen(false);
                    generateEvent(cabinetDevice, "G2S_CBE304");

                    if (!oldEgmEnabled && cabinetDevice.isEgmEnabled()) {
                        generateEvent(cabinetDevice, "G2S_CBE002");
                    }

                    getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Logic Door Closed");
                }
                break;
            case LOGIC_DOOR_OPENED:
                if (!cabinetDevice.getStatus().isLogicDoorOpen()) {
                    warnf("The Logic Door is open");

                    cabinetDevice.setLogicDoorOpen(true);
                    if (checkForIllegalAccess(AccessDoorType.LOGIC)) {
                        cabinetDevice.setIllegalLogicDoorOpen(true);
                        generateEvent(cabinetDevice, "G2S_CBE338");
                    }
                    generateEvent(cabinetDevice, "G2S_CBE303");
                    // Recursive call that breaks the logic seal. Its own oldEgmEnabled is read
                    // after the door flag was set, so if opening the door already made
                    // isEgmEnabled false, the seal break raises no second G2S_CBE001. Its result
                    // is discarded, so a disabled logic seal just means no seal event.
                    cabinetEvent(deviceId, GameApi.CabinetEvent.BREAK_LOGIC_DOOR_SEAL);

                    if (oldEgmEnabled && !cabinetDevice.isEgmEnabled()) {
                        generateEvent(cabinetDevice, "G2S_CBE001");
                    }

                    getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Logic Door Opened");
                }
                break;
            case SERVICE_LAMP_OFF:
                if (cabinetDevice.getStatus().isServiceLampOn()) {
                    infof("Cabinet Service Lamp is Off");
                    cabinetDevice.getStatus().setServiceLampOn(false);
                    generateEvent(cabinetDevice, "G2S_CBE302");
                }
                break;
            case SERVICE_LAMP_ON:
                if (!cabinetDevice.getStatus().isServiceLampOn()) {
                    warnf("Cabinet Service Lamp is On");
                    cabinetDevice.getStatus().setServiceLampOn(true);
                    generateEvent(cabinetDevice, "G2S_CBE301");
                }
                break;
            // Both enum spellings take the same path and raise G2S_CBE323 on every report, with no
            // flag stored.
            case BACKUP_BATTARY_LOW:
            case BACKUP_BATTERY_LOW:
                warnf("Cabinet Backup Battery Low");
                generateEvent(cabinetDevice, "G2S_CBE323");
                break;
            case CASH_OUT:
                warnf("Cash-Out Button is pressed");
                generateEvent(cabinetDevice, "G2S_CBE316");
                break;
            // Fault cases set their flag, raise their event and raise G2S_CBE001 only if the fault
            // turned isEgmEnabled from true to false. Unlike the door cases they have no guard, so
            // a repeated fault raises its event again.
            case NVM_FAILURE:
                warnf("Cabinet NVM Failure");

                cabinetDevice.getStatus().setNvStorageFault(true);
                generateEvent(cabinetDevice, "G2S_CBE311");

                if (oldEgmEnabled && !cabinetDevice.isEgmEnabled()) {
                    generateEvent(cabinetDevice, "G2S_CBE001");
                }

                getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Cabinet NVM Failure");
                break;
            case VIDEO_DISPLAY_ERROR:
                warnf("Cabinet Video Display Fault");

                cabinetDevice.getStatus().setVideoDisplayFault(true);
                generateEvent(cabinetDevice, "G2S_CBE310");

                if (oldEgmEnabled && !cabinetDevice.isEgmEnabled()) {
                    generateEvent(cabinetDevice, "G2S_CBE001");
                }

                getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Cabinet Video Display Error");
                break;
            case CABINET_FAULTS_CLEARED:
                infof("All Cabinet Faults Cleared");

                // Clears every fault flag at once; G2S_CBE002 follows only if this turned
                // isEgmEnabled from false to true.
                cabinetDevice.getStatus().clearAllFaults();
                generateEvent(cabinetDevice, "G2S_CBE313");

                if (!oldEgmEnabled && cabinetDevice.isEgmEnabled()) {
                    generateEvent(cabinetDevice, "G2S_CBE002");
                }

                getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "All Cabinet Faults Cleared");
                break;
            case GENERAL_CABINET_TILT:
                warnf("General Cabinet Tilt");

                cabinetDevice.getStatus().setGeneralCabinetTilt(true);
                generateEvent(cabinetDevice, "G2S_CBE309");

                if (oldEgmEnabled && !cabinetDevice.isEgmEnabled()) {
                    generateEvent(cabinetDevice, "G2S_CBE001");
                }

                getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "General Cabinet Tilt");
                break;
            case GENERAL_MEMORY_FAILURE:
                warnf("Cabinet General Memory Failure");

                cabinetDevice.getStatus().setGeneralMemoryFault(true);
                generateEvent(cabinetDevice, "G2S_CBE312");

                if (oldEgmEnabled && !cabinetDevice.isEgmEnabled()) {
                    generateEvent(cabinetDevice, "G2S_CBE001");
                }

                getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Cabinet General Memory Failure");
                break;
            case EGM_POWER_UP:
                warnf("EGM Power Up");

                // Resets the G2S_gamesSincePowerResetCnt meter before the power-up event is
                // generated.
                cabinetDevice.resetMeterValue("G2S_gamesSincePowerResetCnt");
                generateEvent(cabinetDevice, "G2S_CBE325");
                break;
            case HARD_METERS_DISCONNECTED:
                warnf("Hard Meters Disconnected");

                cabinetDevice.getStatus().setHardMetersDisconnected(true);
                generateEvent(cabinetDevice, "G2S_CBE326");
                break;
            case HARD_METERS_RECONNECTED:
                warnf("Hard Meters Reconnected");

                cabinetDevice.getStatus().setHardMetersDisconnected(false);
                generateEvent(cabinetDevice, "G2S_CBE327");
                break;
            // The power-off door cases only raise events; they leave the door flags unchanged.
            case POWER_OFF_AUXILIARY_DOOR_OPEN:
                warnf("Power Off - Auxiliary Door Open");

                generateEvent(cabinetDevice, "G2S_CBE318");
                break;
            case POWER_OFF_CABINET_DOOR_OPEN:
                warnf("Power Off - Cabinet Door Open");

                generateEvent(cabinetDevice, "G2S_CBE319");
                generateOpenDoorTriggerMBEvent("G2S_CBE319");
                break;
            case POWER_OFF_LOGIC_DOOR_OPEN:
                warnf("Power Off - Logic Door Open");

                generateEvent(cabinetDevice, "G2S_CBE317");
                break;
            // The mode cases raise no event here; they only hand the mode to the EGM state
            // manager, and EXIT_OPERATOR_MENU asks it to leave the current mode.
            case EGM_STATE_AUDIT_MODE:
                warnf("Meter/Audit Mode Initiated");
                getSource().getEgmStateManager().enterMode(EgmState.AUDIT_MODE);
                break;
            case EGM_STATE_DEMO_MODE:
                warnf("Demo Mode Activated");
                getSource().getEgmStateManager().enterMode(EgmState.DEMO_MODE);
                break;
            case EGM_STATE_OPERATOR_DISABLED:
                warnf("EGM Disabled - Operator Menu");
                getSource().getEgmStateManager().enterMode(EgmState.OPERATOR_DISABLED);
                break;
            case EGM_STATE_OPERATOR_LOCKED:
                warnf("EGM Locked - Operator Menu");
                getSource().getEgmStateManager().enterMode(EgmState.OPERATOR_LOCKED);
                break;
            case EGM_STATE_OPERATOR_MODE:
                warnf("Operator Menu Activated");
                getSource().getEgmStateManager().enterMode(EgmState.OPERATOR_MODE);
                break;
            case EXIT_OPERATOR_MENU:
                warnf("Exit Operator Menu");
                getSource().getEgmStateManager().exitMode();
                break;
            case OPERATOR_RESET_CABINET:
                warnf("Operator Reset Cabinet");

                generateEvent(cabinetDevice, "G2S_CBE320");
                break;
            case OPERATOR_CHANGED_CABINET_CONFIG:
            case OPETATOR_CHANGED_CABINET_CONGIF:
                warnf("Operator Changed Cabinet Config");

                // Resets configurationId to 0 before raising G2S_CBE006, the same code
                // setMachineNumber raises; both enum spellings share this path.
                cabinetDevice.getProfile().setConfigurationId(0L);
                generateEvent(cabinetDevice, "G2S_CBE006");
                break;
            case DATE_TIME_CHANGED:
                generateEvent(cabinetDevice, "G2S_CBE315");
                break;
            case BREAK_LOGIC_DOOR_SEAL:
                // Returns a result carrying this message when the profile disables logic seals,
                // and changes nothing.
                if (!cabinetDevice.getProfile().isLogicSealEnabled()) {
                    return new SmartEgm.SmartEgmCallResult(true, "cabinetProfile.logicSealEnabled is set to false.  Event will not be generated.");
                }
                if (!cabinetDevice.getStatus().isLogicSealBroken()) {
                    cabinetDevice.setLogicSealBroken(true);
                    generateEvent(cabinetDevice, "G2S_CBE336");
                    // This case tests only the old flag, raising G2S_CBE001 whenever the EGM was
                    // enabled before the seal broke.
                    if (oldEgmEnabled) {
                        generateEvent(cabinetDevice, "G2S_CBE001");
                        getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Logic Seal Broken");
                    }
                }
                break;
            case SEAL_LOGIC_DOOR:
                if (!cabinetDevice.getProfile().isLogicSealEnabled()) {
                    return new SmartEgm.SmartEgmCallResult(true, "cabinetProfile.logicSealEnabled is set to false.");
                }
                // Sealing is refused while the door is open, the same rule cabinetSealLogicDoor
                // enforces with G2S_CBX005.
                if (cabinetDevice.getStatus().isLogicDoorOpen()) {
                    return new SmartEgm.SmartEgmCallResult(true, "Cannot seal the logic door when the logic door is open.");
                }
                if (cabinetDevice.getStatus().isLogicSealBroken()) {
                    // G2S_CBE002 and the state update follow only if sealing turned the EGM from
                    // disabled to enabled.
                    cabinetDevice.setLogicSealBroken(false);
                    generateEvent(cabinetDevice, "G2S_CBE337");
                    if (!oldEgmEnabled && cabinetDevice.getStatus().isEgmEnabled()) {
                        generateEvent(cabinetDevice, "G2S_CBE002");
                        getSource().getEgmStateManager().updateEgmEnabled(cabinetDevice, "Logic Door Sealed");
                    }
                }
                break;
            default:
                break;
        }

        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * The read-only queries share one shape: parse and validate the request, find the addressed
     * cabinet, stop when sanityChecks returns false, then answer on the destination derived from
     * the message.
     */
    public void cabinetGetCabinetProfile(final G2sMessage message) {
        CabinetGetCabinetProfile request = new CabinetGetCabinetProfile(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our cabinet profile [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetCabinetProfile response = new CabinetCabinetProfile(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getProfile());
        transmitResponse(destination, request, response);
    }


    public void cabinetGetCabinetStatus(final G2sMessage message) {
        CabinetGetCabinetStatus request = new CabinetGetCabinetStatus(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our cabinet status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetCabinetStatus response = new CabinetCabinetStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getStatus());
        transmitResponse(destination, request, response);
    }

    public void cabinetGetDateTime(final G2sMessage message) {
        CabinetGetDateTime request = new CabinetGetDateTime(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our current time [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetCabinetDateTime response = new CabinetCabinetDateTime(getSchemaVersion(), new ResponseAdapter(request), destination, device);
        transmitResponse(destination, request, response);
    }

    /**
     * Answers from the current reset's log entry; with no reset at all the host gets GTK_CBX005
     * rather than an empty status.
     */
    public void cabinetGetMasterResetStatus(final G2sMessage message) {
        CabinetGetMasterResetStatus request = new CabinetGetMasterResetStatus(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());
        if (!device.getProfile().isMasterResetAllowed()) {
            transmitError(request, device, "G2S_APX008", "Command Not Supported - GTK_masterResetAllowed option set to false.");
            return;
        }

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our cabinet master reset status [device=%s]", device);

        if (masterResetThread == null) {
            warnf("The host is asking for the Master Reset Status when have no current or recent Cabinet Master Reset request.");
            transmitError(request, device, "GTK_CBX005", "Master Reset Not Pending");
            return;
        }

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetMasterResetStatus response = new CabinetMasterResetStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                masterResetThread.getLogEntry().getRequestId(),
                masterResetThread.getLogEntry().getMasterResetState(),
                masterResetThread.getLogEntry().getAuthorizeStatuses());
        transmitResponse(destination, request, response);
    }

    /**
     * Only the operating hours that pass the request's weekday filter are returned.
     */
    public void cabinetGetOperatingHours(final G2sMessage message) {
        CabinetGetOperatingHours request = new CabinetGetOperatingHours(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our cabinet operating hours [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetOperatingHoursList response = new CabinetOperatingHoursList(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                device.getOperatingHours(request.getWeekdayFilter()));
        transmitResponse(destination, request, response);
    }

    /**
     * The time-zone-support check runs before sanityChecks, so an EGM without support answers
     * G2S_APX008 whatever sanityChecks would decide.
     */
    public void cabinetGetTimeZoneOffsets(final G2sMessage message) {
        CabinetGetTimeZoneOffsets request = new CabinetGetTimeZoneOffsets(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());
        if (!G2sBoolean.TRUE.equals(device.getProfile().getTimeZoneSupported())) {
            transmitError(request, device, "G2S_APX008", "Command Not Supported - G2S_timeZoneSupported option set to G2S_false.");
            return;
        }

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our cabinet time zone changes [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetTimeZoneOffsetList response = new CabinetTimeZoneOffsetList(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                device.getTimeZoneChanges());
        transmitResponse(destination, request, response);
    }


    /**
     * Starts a new reset only when none exists or the previous one ended ABORTED or CANCELLED.
     * Each authorize item is checked, and any bad item rejects the whole request with GTK_CBX004
     * before any device state is written. The response is sent before the thread starts, so the
     * host first sees the initial state.
     */
    public void cabinetMasterReset(final G2sMessage message) {
        CabinetMasterReset request = new CabinetMasterReset(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());
        if (!device.getProfile().isMasterResetAllowed()) {
            transmitError(request, device, "G2S_APX008", "Command Not Supported - GTK_masterResetAllowed option set to false.");
            return;
        }

        if (!sanityChecks(message, request, device)) {
            return;
        }

        if (masterResetThread != null) {
            MasterResetThread.FakeLogEntry logEntry = masterResetThread.getLogEntry();
            if ((logEntry.getMasterResetState() != MasterResetState.ABORTED) &&
                    (logEntry.getMasterResetState() != MasterResetState.CANCELLED)) {
                warnf("A master reset is already active.");
                transmitError(request, device, "GTK_CBX003", "Master Reset In Progress");
                return;
            }

            // Kill the old master reset thread.
            masterResetThread.stop();
        }

        infof("The host is asking us to perform a Master Reset");
        infof("    Request ID    : %d", request.getRequestId());

        // The timeout bound is now plus one calendar day. Example: for a request at 10:00, an item
        // timing out at 10:30 the next day falls after this bound and is rejected, while 09:59 the
        // next day passes.
        Calendar nextDay = DateUtil.add(DateUtil.newInstance(), Calendar.DAY_OF_MONTH, 1);
        for (G2sAuthorizeItem item : request.getAuthorizeItems()) {
            infof("    Authorize Item: %s", item);

            // The host id text is compared as a string, so -1 is caught before the host lookup.
            if ("-1".equals(item.getHostIdText())) {
                warnf("The Master Reset command is asking us to authenticate against Host ID %s. That host is not valid.", item.getHostIdText());
                transmitError(request, device, "GTK_CBX004", "Invalid Master Reset Request");
                return;
            }

            Host host = getConfig().getHost(item.getHostId());

            if (host == null) {
                warnf("The Master Reset command is asking us to authenticate against Host ID %s. We don't know that host.", item.getHostId());
                transmitError(request, device, "GTK_CBX004", "Invalid Master Reset Request");
                return;
            }

            if (!host.isHostRegistered()) {
                warnf("The Master Reset command is asking us to authenticate against Host ID %s. That host is not registered.", item.getHostId());
                transmitError(request, device, "GTK_CBX004", "Invalid Master Reset Request");
                return;
            }

            if (item.getTimeoutDate() == null) {
                warnf("The Master Reset command is asking us to authenticate against Host ID %s. The timeoutDate is null.", item.getHostId());
                transmitError(request, device, "GTK_CBX004", "Invalid Master Reset Request");
                return;
            }

            if (DateUtil.after(item.getTimeoutDate(), nextDay)) {
                warnf("The Master Reset command is asking us to authenticate against Host ID %s. The timeoutDate is greater than 24 hours.", item.getHostId());
                transmitError(request, device, "GTK_CBX004", "Invalid Master Reset Request");
                return;
            }
        }

        // Building the thread writes the requestId, PENDING state and authorize items into the
        // device status through FakeLogEntry, which is why it follows the validation loop.
        masterResetThread = createMasterResetThread(this, device, request);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetMasterResetStatus response = new CabinetMasterResetStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                request.getRequestId(), masterResetThread.getLogEntry().getMasterResetState(), masterResetThread.getLogEntry().getAuthorizeStatuses());
        transmitResponse(destination, request, response);

        generateEvent(device, "GTK_CBE005");
        // GTK_CBE010 is raised only when at least one host has to authorize.
        if (!request.getAuthorizeItems().isEmpty()) {
            generateEvent(device, "GTK_CBE010");
        }

        Thread thread = getSource().createThread(masterResetThread, "cabinet-master-reset");
        thread.start();
    }

    /**
     * Matches the ack to the sendMasterResetStatusAndEvent call waiting on the same session id; an
     * ack for an unknown or already-expired session is dropped.
     */
    public void cabinetMasterResetStatusAck(final G2sMessage message) {
        CabinetMasterResetStatusAck command = new CabinetMasterResetStatusAck(message);
        command.validateResponse();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) {
            return;
        }

        infof("The host ACKed our master cabinet reset status [device=%s]", device);

        SessionResponse response = getSessions().get(command.getSessionId());
        if (response != null) {
            response.setResponse(command);
        }
    }

    /**
     * The flags are read before they are cleared, so the event and the EGM-lock update fire only
     * if they were set. Releasing the semaphore comes last, after the response, and wakes a game
     * thread blocked in waitForResetAuditPending.
     */
    public void cabinetResetAuditPending(final G2sMessage message) {
        CabinetResetAuditPending request = new CabinetResetAuditPending(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        if (!device.getProfile().isGameAuditEnabled()) {
            infof("The host is trying to reset audit pending but cabinetProfile.gameAuditEnabled = false.");
            transmitError(request, device, "G2S_APX008", "Command Not Supported");
            return;
        }

        infof("The host has told us to reset audit pending [device=%s]", device);

        boolean sendEvent = device.getStatus().isAuditWinPending();
        boolean egmLocked = device.getStatus().isEgmLocked();

        device.getStatus().setAuditWinPending(false);
        device.setEgmLocked(false);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetCabinetStatus response = new CabinetCabinetStatus(getSchemaVersion(), new ResponseAdapter(request),
                destination, device, device.getStatus());
        transmitResponse(destination, request, response);

        if (sendEvent) {
            generateEvent(device, "G2S_CBE333");
        }
        if (egmLocked) {
            getSource().getEgmStateManager().updateEgmLocked(device, "", 0L);
        }

        auditActionSemaphore.release();
    }

    /**
     * Answers with resetStarted and raises G2S_CBE401 then G2S_CBE402; no other state is changed
     * here.
     */
    public void cabinetResetProcessor(final G2sMessage message) {
        CabinetResetProcessor request = new CabinetResetProcessor(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking us to reset our processor [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetResetStarted response = new CabinetResetStarted(getSchemaVersion(), new ResponseAdapter(request),
                destination, device);
        transmitResponse(destination, request, response);

        generateEvent(device, "G2S_CBE401");
        generateEvent(device, "G2S_CBE402");
    }

    /**
     * Here the profile and door checks come after sanityChecks. The response always reports the
     * seal as intact. The events are raised only if the seal was broken, and G2S_CBE002 plus
     * updateEgmEnabled follow only if the EGM is enabled after sealing.
     */
    public void cabinetSealLogicDoor(final G2sMessage message) {
        CabinetSealLogicDoor request = new CabinetSealLogicDoor(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        if (!device.getProfile().isLogicSealEnabled()) {
            infof("The host is trying to seal the logic door but cabinetProfile.logicSealEnabled = false.");
            transmitError(request, device, "G2S_APX008", "Command Not Supported");
            return;
        }

        if (device.getStatus().isLogicDoorOpen()) {
            infof("The host is trying to seal the logic door but it is open.");
            transmitError(request, device, "G2S_CBX005", "Logic Door Open");
            return;
        }

        infof("The host has told us to seal the logic door [device=%s]", device);

        boolean sendEvent = device.getStatus().isLogicSealBroken();
        device.getStatus().setLogicSealBroken(false);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetCabinetStatus response = new CabinetCabinetStatus(getSchemaVersion(), new ResponseAdapter(request),
                destination, device, device.getStatus());
        transmitResponse(destination, request, response);

        if (sendEvent) {
            generateEvent(device, "G2S_CBE337");
            if (device.getStatus().isEgmEnabled()) {
                generateEvent(device, "G2S_CBE002");
                getSource().getEgmStateManager().updateEgmEnabled(device, "Logic Door Sealed");
            }
        }
    }

    public void cabinetSetCabinetLockOut(final G2sMessage message) {
        CabinetSetCabinetLockOut request = new CabinetSetCabinetLockOut(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host has set a Cabinet Lock Out [device=%s]", device);

        // Only a lock request is refused on a disabled device; an unlock request still goes
        // through.
        if (!device.isEnabled() && request.isLockOut()) {
            infof("The host is trying to lock the cabinet when it is already disabled. We will send a G2S_APX016 error to the host.");
            transmitError(request, device, "G2S_APX016", "Command Not Processed, Device Disabled");
            return;
        }

        // Captured before update so the code below can tell apart a fresh lock, a replaced lock, a
        // cancel and an unlock of an unlocked cabinet.
        boolean oldHostLocked = device.getStatus().isHostLocked();

        if (oldHostLocked) {
            if (request.isLockOut()) {
                infof("The host has already locked the cabinet.  We will cancel the first lockout and replace it with the new one.");
            } else {
                infof("The lock out has been canceled by the host.");
            }
            // The old timer is stopped before device.update so it cannot later clear the new lock.
            // stop interrupts it, and an interrupted timer leaves the lock flags alone.
            stopCabinetLockoutThread();
        }

        device.update(device, request);
        getSource().getEgmStateManager().updateHostLocked(device, request.getLockText());

        // We really want the EGM in the locked state when we fire off the response from the command.  This will ensure that
        // game play is stopped.  The notification state changed is done before the response is sent.  To ensure
        // that the EGM state manager has had it's notification sent.  We wait around 100 milliseconds.
        UberDuration.C_100_MILLISECONDS.sleep();

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetCabinetStatus response = new CabinetCabinetStatus(getSchemaVersion(), new ResponseAdapter(request),
                destination, device, device.getStatus());
        transmitResponse(destination, request, response);

        if (!oldHostLocked && !request.isLockOut()) {
            // The cabinet was not locked and the host sent lockOut false.  The response has been sent above; there is
            // nothing else to do.
            return;
        }

        // Chosen from the status after update, so a replacing lock raises G2S_CBE009 again and a
        // cancel raises G2S_CBE010.
        generateEvent(device, device.getStatus().isHostLocked() ? "G2S_CBE009" : "G2S_CBE010");

        // Starts a fresh timer only when lockOut is true; a cancel leaves no timer running.
        handleCabinetLockOut(request, device);

        if (request.isLockOut()) {
            // The lock text is displayed together with the lock timeout.
            displayEgmMessage(request.getLockText(), request.getLockTimeOut());
        }
    }

    public void cabinetSetCabinetState(final G2sMessage message) {
        CabinetSetCabinetState request = new CabinetSetCabinetState(message);
        request.validateRequest();
        // The message's synchronous signal is copied onto the request before the request is used.
        request.setSynchronousSignal(message.getSynchronousSignal());

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is setting our cabinet status [device=%s]", device);

        // The old flags are captured before update so each event below can compare old and new
        // values.
        boolean oldHostEnabled = device.getStatus().isHostEnabled();
        boolean oldGamePlayEnabled = device.getStatus().isEnableGamePlay();
        boolean oldMoneyInEnabled = device.getStatus().isEnableMoneyIn();
        boolean oldMoneyOutEnabled = device.getStatus().isEnableMoneyOut();

        device.update(request);

        getSource().getEgmStateManager().updateHostEnabled(device, request.getDisableText());

        // We really want the EGM in the correct state when we fire off the response from the command.  This will ensure that
        // game play is stopped.  The notification state changed is done before the response is sent.  To ensure
        // that the EGM state manager has had it's notification sent.  We wait around 100 milliseconds.
        UberDuration.C_100_MILLISECONDS.sleep();

        // The host-enable event fires only when that flag changed; the other three calls pass old
        // and new values to the generateEvent overload.
        if (oldHostEnabled != device.getStatus().isHostEnabled()) {
            generateEvent(device, request.isEnable() ? "G2S_CBE004" : "G2S_CBE003");
        }
        generateEvent(device, request.isEnableGamePlay() ? "G2S_CBE102" : "G2S_CBE101", oldGamePlayEnabled, device.getStatus().isEnableGamePlay());
        generateEvent(device, request.isEnableMoneyIn() ? "G2S_CBE104" : "G2S_CBE103", oldMoneyInEnabled, device.getStatus().isEnableMoneyIn());
        generateEvent(device, request.isEnableMoneyOut() ? "G2S_CBE106" : "G2S_CBE105", oldMoneyOutEnabled, device.getStatus().isEnableMoneyOut());

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetCabinetStatus response = new CabinetCabinetStatus(getSchemaVersion(), new ResponseAdapter(request),
                destination, device, device.getStatus());
        transmitResponse(destination, request, response);

        notifyStateChange(device);

        // The disable text is shown when the host disabled the cabinet, game play or money in and
        // supplied text; disabling money out alone shows nothing.
        if ((!request.isEnable() || !request.isEnableGamePlay() || !request.isEnableMoneyIn()) && !request.getDisableText().isEmpty()) {
            displayEgmMessage(request.getDisableText());
        }
    }

    public void cabinetSetDateTime(final G2sMessage message) {
        CabinetSetDateTime request = new CabinetSetDateTime(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        if (PropertiesUtil.getProperty(SET_DATE_TIME_PROPERTY, true)) {
            // A positive delta means the host clock is ahead of the local one; it is computed
            // before the clock is changed.
            long delta = request.getCabinetDateTime().getTimeInMillis() - DateUtil.getCurrentTimeMillis();
            infof("The host is setting our date/time to '%s' [device=%s] [delta=%s]", request.getCabinetDateTime(), device, DateUtil.deltaInHHMMSSmmm(delta));

            DateUtil.setCurrentTime(request.getCabinetDateTime());

            G2sCommandDestinationImpl destination = getDestination(message);
            CabinetCabinetDateTime response = new CabinetCabinetDateTime(getSchemaVersion(), new ResponseAdapter(request), destination, device);
            transmitResponse(destination, request, response);

            // Only a jump of more than five seconds either way raises G2S_CBE315. Example: a host
            // 3000 ms ahead gives no event, while one 7000 ms behind (delta -7000) does.
            if (MathUtil.abs(delta) > TimeUnit.SECONDS.toMillis(5)) {
                generateEvent(device, "G2S_CBE315");
            }
        } else {
            infof("The host tried to set our date/time, we are going to reject it [device=%s]", device);
            transmitError(request, device, "G2S_CBX001", "Command Ignored, Other Time Source In Use");
        }
    }

    public void cabinetSetOperatingHours(final G2sMessage message) {
        CabinetSetOperatingHours request = new CabinetSetOperatingHours(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is setting for our cabinet operating hours [device=%s]", device);

        // Content validation runs after sanityChecks; an invalid schedule is rejected as a whole
        // and the stored hours stay untouched.
        APICallResult result = request.validate();
        if (result.isError()) {
            transmitError(request, device, result);
            // getHostSetsOperatingHoursFailedEvent returns null in this class, so no failure event
            // is raised unless a subclass supplies a code.
            if (getHostSetsOperatingHoursFailedEvent() != null) {
                generateEvent(device, getHostSetsOperatingHoursFailedEvent());
            }
            return;
        }

        device.update(request);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetOperatingHoursList response = new CabinetOperatingHoursList(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                device.getOperatingHours());
        transmitResponse(destination, request, response);

        // The success event code comes from an overridable hook, GTK_CBE001 by default.
        generateEvent(device, getHostSetsOperatingHoursEvent());
    }

    public void cabinetSetTimeZoneOffsets(final G2sMessage message) {
        CabinetSetTimeZoneOffsets request = new CabinetSetTimeZoneOffsets(message);
        request.validateRequest();

        CabinetDevice device = getDeviceManager().getDevice(CabinetDevice.class, request.getDeviceId());
        if (!G2sBoolean.TRUE.equals(device.getProfile().getTimeZoneSupported())) {
            transmitError(request, device, "G2S_APX008", "Command Not Supported - G2S_timeZoneSupported option set to G2S_false.");
            return;
        }
        if (!sanityChecks(message, request, device)) {
            return;
        }

        APICallResult result = request.validate();
        if (result.isError()) {
            transmitError(request, device, result);
            return;
        }

        infof("The host is setting for our cabinet time zone offsets [device=%s]", device);

        device.update(request);

        G2sCommandDestinationImpl destination = getDestination(message);
        CabinetTimeZoneOffsetList response = new CabinetTimeZoneOffsetList(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                device.getTimeZoneChanges());
        transmitResponse(destination, request, response);

        // After responding, re-picks the active offset from the stored changes and applies it to
        // the runtime time zone.
        updateTimeZoneOffset(device);
    }

    /**
     * Routes a cabinet error to the outbound command waiting on the same session id, which wakes
     * it with an error result; errors for unknown sessions are only logged.
     */
    @Override
    public void handleError(final G2sMessage message) {
        G2SError error = new G2SError(message);
        SessionResponse response = getSessions().get(message.getSessionId());
        if (response != null) {
            response.setResponse(error);
            if ("cabinet.masterResetStatus".equals(response.getExpectedResponse())) {
                warnf("We received an error to our masterReset command, errorCode=%s, errorText=%s.", message.getErrorCode(), message.getErrorText());
            }
        } else {
            warnf("We received an unexpected cabinet error: %s,  message.sessionId=%d", message.getErrorCode(), message.getSessionId());
        }
    }

    /**
     * Called by the message bus for the two event types registered in start.
     */
    @Override
    public void post(final AbstractMBEvent event) {
        // Only cabinet option changes are handled. The profile offset is applied only when it
        // differs from the current one.
        if (event instanceof DeviceOptionsChangedMBEventImpl deviceChangedEvent) {
            // The device is cast only after its class is checked, so option changes of other
            // device classes are ignored.
            if (deviceChangedEvent.getDevice().getDeviceClass() == DeviceClass.CABINET) {
                CabinetDevice device = (CabinetDevice) deviceChangedEvent.getDevice();
                if (!device.getProfile().getTimeZoneOffset().equals(currentTimeZoneOffset)) {
                    setTimeZoneOffset(device, device.getProfile().getTimeZoneOffset());
                }
            }
        }
        if (event instanceof EvaluateOccupanyStateMBEvent evaluateEvent) {
            // The occupancy evaluation runs on the bus thread under the device monitor.
            handleEvaluateOccupancyStateEvent(evaluateEvent);
        }
    }

    /**
     * Public entry for EGM state changes; doSetEgmState does the work.
     */
    public void setEgmState(final SetEgmState egmState) {
        doSetEgmState(egmState);
    }

    /**
     * Stores the new machine number on the first cabinet and raises G2S_CBE006; with no cabinet it
     * returns a result carrying the message.
     */
    public SmartEgm.SmartEgmCallResult setMachineNumber(final int machineNum) {
        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return new SmartEgm.SmartEgmCallResult(true, "There is no cabinet device in this EGM.  The cabinet cannot be changed.");
        }

        infof("Changed the machine number to %d.", machineNum);
        cabinetDevice.setMachineNumber(machineNum);
        generateEvent(cabinetDevice, "G2S_CBE006");

        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * Order matters: the time zone is applied first, the occupancy entry time is cleared before
     * the initial state is chosen, and bus listeners are added only after that state exists.
     */
    @Override
    public void start() {
        super.start();
        // Takes effect only on the first start, because firstTime is cleared there.
        configureTimeZoneOffset();
        // Cleared so occupancy time is counted only from the state chosen next.
        timeEgmOccupiedEntered = 0;
        setInitialOccupancyState();
        startIdleTimerThread();
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).addListener(this, DeviceOptionsChangedMBEventImpl.class);
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).addListener(this, EvaluateOccupanyStateMBEvent.class);

        // Check to see if we have a pending Master Reset.  If that is the case then we will be restarting the thread.
        CabinetDevice device = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
        // Resumes a reset still marked pending in the cabinet status; the one-argument factory
        // builds a log entry that leaves that status as it is.
        if (device != null && device.getStatus().getMasterResetStatus().isMasterResetPending()) {
            masterResetThread = createMasterResetThread(this, device);
            Thread thread = getSource().createThread(masterResetThread, "cabinet-master-reset");
            thread.start();
        }
    }

    /**
     * Simulates a master reset from the cabinet's owner host. Every guest host becomes an
     * authorizer with TimeoutAction.ABORT and a timeout one minute from now, and any existing
     * reset thread is stopped first. Unlike cabinetMasterReset, it checks neither the option flag
     * nor whether a reset is already pending.
     */
    public APICallResult startMasterReset() {
        CabinetDevice device = getDeviceManager().getFirstDevice(CabinetDevice.class);

        long requestId = RandomUtil.nextLong(DateUtil.getCurrentTimeMillis());
        infof("Faking a masterReset from host %s (requestId=%s).", device.getOwnerId(), requestId);

        Collection<G2sAuthorizeItem> authorizers = CollectionUtil.newArrayList("authorizers");
        for (GuestHost guestHost : device.getGuestHosts()) {
            infof("  Adding %s as an authorizer", guestHost.getHostId());
            // With a one-minute timeout, an unanswered guest host aborts the simulated reset after
            // about a minute.
            authorizers.add(new G2sAuthorizeItemImpl(guestHost.getHostId(), TimeoutAction.ABORT, DateUtil.newInstance(
                    DateUtil.getCurrentTimeMillis() + UberDuration.C_1_MINUTE.asMilliseconds())));
        }
        CabinetMasterReset command = new CabinetMasterReset(device, requestId, authorizers);

        if (masterResetThread != null) {
            masterResetThread.stop();
        }

        // Constructed directly rather than through createMasterResetThread, so subclass overrides
        // of that factory are not used here.
        masterResetThread = new MasterResetThread(this, device, command);

        G2sCommandDestinationImpl destination = getDestination(device);
        CabinetMasterResetStatus request = new CabinetMasterResetStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device,
                command.getRequestId(), masterResetThread.getLogEntry().getMasterResetState(), masterResetThread.getLogEntry().getAuthorizeStatuses());
        // Sent as a command because there is no host request to respond to.
        transmitCommand(destination, request);
        generateEvent(device, "GTK_CBE005");
        if (!command.getAuthorizeItems().isEmpty()) {
            generateEvent(device, "GTK_CBE010");
        }

        Thread thread = getSource().createThread(masterResetThread, "cabinet-master-reset");
        thread.start();

        return new APICallResult();
    }

    /**
     * Releases the audit semaphore first so a game thread stuck in waitForResetAuditPending
     * returns, then clears the EGM lock and stops every helper thread before leaving the message
     * bus.
     */
    @Override
    public void stop() {
        super.stop();
        auditActionSemaphore.release();
        unlockCabinetDevice();
        stopCabinetLockoutThread();
        stopIdleTimerThread();
        stopOccupancyThread();
        stopMasterResetThread();
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).removeListener(this);
    }

    /**
     * A zero audit limit disables the check, and the win must exceed the limit, not equal it.
     * Example: with limit 1000.00, a win of 1000.00 does nothing, while 1000.01 with action LOCK
     * updates the audit meters, locks the EGM and blocks in waitForResetAuditPending until the
     * host resets it or the handler stops.
     */
    protected void auditWinPending(final CabinetDevice device, final G2sMeterValue gameWinAmount) {
        G2sMeterValue winAuditThreshold = device.getProfile().getAuditWinLimit();

        if (!winAuditThreshold.isZero() && gameWinAmount.greaterThan(winAuditThreshold)) {
            if (device.getProfile().getAuditWinAction() == AuditWinAction.LOCK) {
                device.updateMeter("G2S_auditWinAmt", gameWinAmount);
                device.updateMeter("G2S_auditWinCnt", 1L);
                device.getStatus().setAuditWinPending(true);
                device.setEgmLocked(true);
                getSource().getEgmStateManager().updateEgmLocked(device, "Audit Win Pending", 0L);
                generateEvent(device, "G2S_CBE332");
                waitForResetAuditPending();
            } else {
                infof("The cabinet device is configured for %s audit action.  There is nothing to do.", device.getProfile().getAuditWinAction().getFacet());
            }
        }
    }

    /**
     * Factory hook for subclasses; this form resumes from the master reset status already on the
     * device.
     */
    protected MasterResetThread createMasterResetThread(final ModernLogger logger, final CabinetDevice device) {
        return new MasterResetThread(logger, device);
    }

    /**
     * Factory hook for subclasses; this form starts a new reset from the host request and records
     * it in the device status.
     */
    protected MasterResetThread createMasterResetThread(final ModernLogger logger, final CabinetDevice device, final CabinetMasterReset request) {
        return new MasterResetThread(logger, device, request);
    }

    protected String getHostSetsOperatingHoursEvent() {
        return "GTK_CBE001";
    }

    protected String getHostSetsOperatingHoursFailedEvent() {
        return null;
    }

    protected MasterResetThread getMasterResetThread() {
        return masterResetThread;
    }

    protected VoucherCommandHandler getVoucherCommandHandler() {
        return voucherCommandHandler;
    }

    /**
     * Uses the same rule as the audit check (zero disables it, the win must be strictly greater),
     * but only counts and raises G2S_CBE334, never locks.
     */
    protected void significantWin(final CabinetDevice device, final G2sMeterValue gameWinAmount) {
        G2sMeterValue significantThreshold = device.getProfile().getSignificantWinLimit();

        if (!significantThreshold.isZero() && gameWinAmount.greaterThan(significantThreshold)) {
            device.updateMeter("G2S_significantWinAmt", gameWinAmount);
            device.updateMeter("G2S_significantWinCnt", 1L);
            generateEvent(device, "G2S_CBE334");
        }
    }

    /**
     * Starts the idle timer only if none exists; stopIdleTimerThread clears the field so a later
     * start creates a new one.
     */
    protected void startIdleTimerThread() {
        if (idleTimerThread == null) {
            idleTimerThread = new CabinetIdleTimerThread(getSource(), "cabinet-idletimer-thread");
            Thread thread = getSource().createThread(idleTimerThread, "Cabinet Idle Timer Monitor");
            thread.start();
        }
    }

    /**
     * Called from stop so the cabinet is not left EGM-locked, for example by a pending audit win.
     */
    protected void unlockCabinetDevice() {
        CabinetDevice device = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (device != null) {
            device.setEgmLocked(false);
        }
    }

    /**
     * Protected hook used by MasterResetThread after the reset has re-enabled the cabinet.
     */
    protected void updateEgmEnabled(final AbstractDevice device, final String disableText) {
        getSource().getEgmStateManager().updateEgmEnabled(device, disableText);
    }

    // Inner Classes
    class MasterResetThread extends ShortRunningThread {
        /**
         * View over the master reset status kept in the cabinet's status: every getter and update
         * reads or writes that status, so host handlers and the reset thread share one state.
         * Given a request, the constructor records requestId, PENDING and the authorize items;
         * with a null request it leaves the existing status so a reset can be resumed.
         */
        protected class FakeLogEntry {
            private final CabinetDevice cabinetDevice;

            /**
             * To restore a previous Master Reset operation.
             */
            FakeLogEntry(final CabinetDevice device) {
                this(null, device);
            }

            FakeLogEntry(final CabinetMasterReset request, final CabinetDevice device) {
                cabinetDevice = device;
                if (request != null) {
                    device.getStatus().setMasterResetStatus(request.getRequestId(), MasterResetState.PENDING, request.getAuthorizeItems());
                }
            }

            @Override
            public String toString() {
                return "FakeLogEntry( requestId=" + cabinetDevice.getStatus().getMasterResetStatus().getRequestId()
                        + ", masterResetState=" + cabinetDevice.getStatus().getMasterResetStatus().getMasterResetState()
                        + ", authorizeStatuses=" + cabinetDevice.getStatus().getMasterResetStatus().getAuthorizeStatuses().size() + " )";
            }

            void cancel() {
                cabinetDevice.getStatus().getMasterResetStatus().update(MasterResetState.CANCELLED);
            }

            /**
             * Returns the state of the first slot whose host matches, or null when the host is not
             * an authorizer.
             */
            AuthorizationState getAuthorizationState(final HostId hostId) {
                for (G2sAuthorizeStatus status : getAuthorizeStatuses()) {
                    if (status.getHostId().equals(hostId)) {
                        return status.getAuthorizationState();
                    }
                }
                return null;
            }

            Collection<? extends G2sAuthorizeStatus> getAuthorizeStatuses() {
                return cabinetDevice.getStatus().getMasterResetStatus().getAuthorizeStatuses();
            }

            MasterResetState getMasterResetState() {
                return cabinetDevice.getStatus().getMasterResetStatus().getMasterResetState();
            }

            long getRequestId() {
                return cabinetDevice.getStatus().getMasterResetStatus().getRequestId();
            }

            void inProgress() {
                cabinetDevice.getStatus().getMasterResetStatus().update(MasterResetState.IN_PROCESS);
            }

            boolean isValid(final CabinetAuthorizeMasterReset authorize) {
                return cabinetDevice.getStatus().getMasterResetStatus().isValid(authorize);
            }

            /**
             * Sets each matching host's slot to AUTHORIZED, or back to PENDING when the host said
             * no, then promotes the whole reset to AUTHORIZED only if every slot is AUTHORIZED. A
             * slot that timed out under IGNORE blocks this promotion;
             * checkForTimeoutsAndUpdateLogEntry then finds no PENDING slot on its next pass and
             * promotes the reset instead.
             */
            void update(final CabinetAuthorizeMasterReset authorize) {
                boolean found = false;
                for (G2sAuthorizeStatus authorizeStatus : cabinetDevice.getStatus().getMasterResetStatus().getAuthorizeStatuses()) {
                    if (authorizeStatus.getHostId().equals(authorize.getHostId())) {
                        infof("Host has authorized this master reset: %s", authorize);
                        authorizeStatus.setAuthorizationState(authorize.isAuthorized() ? AuthorizationState.AUTHORIZED : AuthorizationState.PENDING);
                        found = true;
                    }
                }

                if (!found) {
                    errorf("We got an authorization from an unexpected host: %s", authorize);
                }

                boolean done = true;
                for (G2sAuthorizeStatus authorizeStatus : cabinetDevice.getStatus().getMasterResetStatus().getAuthorizeStatuses()) {
                    if (authorizeStatus.getAuthorizationState() != AuthorizationState.AUTHORIZED) {
                        done = false;
                    }
                }

                if (done) {
                    update(MasterResetState.AUTHORIZED);
                }
            }

            /**
             * Sets the state of the first slot matching the host; unlike the authorize overload,
             * it never changes the overall reset state.
             */
            void update(final G2sAuthorizeStatus status, final AuthorizationState authorizationState) {
                boolean found = false;
                for (G2sAuthorizeStatus authorizeStatus : cabinetDevice.getStatus().getMasterResetStatus().getAuthorizeStatuses()) {
                    if (authorizeStatus.getHostId().equals(status.getHostId())) {
                        authorizeStatus.setAuthorizationState(authorizationState);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    errorf("We got an authorization from an unexpected host: %s", status);
                }
            }

            void update(final MasterResetState newMasterResetState) {
                cabinetDevice.getStatus().getMasterResetStatus().update(newMasterResetState);
            }
        }

        /**
         * MasterResetThread holds the cabinet whose status stores the reset, the log entry view,
         * the running thread for stop, and a queue of authorize commands handed over from host
         * handler threads and consumed only by execute.
         */
        private final CabinetDevice device;
        private final FakeLogEntry logEntry;
        private volatile Thread thread;
        private volatile boolean running;
        private final BlockingDeque<CabinetAuthorizeMasterReset> queue;

        /**
         * Resume constructor: with no request, the log entry keeps the status already on the
         * device.
         */
        MasterResetThread(final ModernLogger logger, final CabinetDevice device) {
            this(logger, device, null);
        }

        MasterResetThread(final ModernLogger logger, final CabinetDevice device, final CabinetMasterReset request) {
            super(logger);
            this.device = device;
            // The log entry writes the request into the device status here, at construction, not
            // when the thread starts.
            logEntry = new FakeLogEntry(request, device);
            queue = new LinkedBlockingDeque<>();
        }

        /**
         * Runs the reset. With no authorizers it is AUTHORIZED at once; otherwise it loops while
         * PENDING, checking timeouts and then waiting up to one second for a queued authorize, so
         * cancels and timeouts are noticed within about a second. The final state selects the
         * outcome, and an interrupt ends the loop with the state still PENDING, so nothing is
         * reported. Cleanup always runs last.
         */
        @Override
        public void execute() {
            // Recorded so stop can interrupt and join this thread.
            thread = Thread.currentThread();
            running = true;

            infof("Master Reset thread is now running.");
            if (device.getStatus().getMasterResetStatus().getAuthorizeStatuses().isEmpty()) {
                infof("Master Reset has no authorizations to wait for.");
                logEntry.update(MasterResetState.AUTHORIZED);
            } else {
                infof("Master Reset waiting for all authorizations.");
            }

            while (running &&
                    logEntry.getMasterResetState() == MasterResetState.PENDING) {
                try {
                    // Checked before polling so a timeout that has already passed ends the wait
                    // without waiting another second.
                    if (checkForTimeoutsAndUpdateLogEntry()) {
                        break;
                    }

                    CabinetAuthorizeMasterReset authorize = queue.pollFirst(1, TimeUnit.SECONDS);

                    if (authorize != null) {
                        processQueueEntry(authorize);
                    }
                } catch (InterruptedException e) {
                    running = false; // That will also stop the processing.
                }
            }

            if (logEntry.getMasterResetState() == MasterResetState.CANCELLED) {
                infof("The master reset has been aborted.  Sending a masterResetStatus informing the owner host.");
                sendMasterResetStatusAndEvent("GTK_CBE009");
            }

            if (logEntry.getMasterResetState() == MasterResetState.ABORTED) {
                infof("The master reset has been aborted.  Sending a masterResetStatus informing the owner host.");
                sendMasterResetStatusAndEvent("GTK_CBE008");
            }

            // The reset runs on this thread after the status exchange, which can itself block for
            // up to 30 seconds waiting for an ack.
            if (logEntry.getMasterResetState() == MasterResetState.AUTHORIZED) {
                infof("Master Reset has been authorized.");
                sendMasterResetStatusAndEvent("GTK_CBE006");

                infof("Start the master reset.");
                logEntry.inProgress();
                generateEvent(device, "GTK_CBE007");

                doMasterReset();
            }

            // Stopping and clearing the field is handed to another thread because stop joins this
            // thread, and a thread cannot join itself.
            cleanUpMasterResetThread();
            infof("Master Reset thread has now stopped.");
        }

        /**
         * Walks every slot. A PENDING slot with no timeout or a future timeout keeps the wait
         * going; an expired one becomes TIMEOUT with GTK_CBE012, and an ABORT action forces
         * ABORTED. It writes the state and returns true when an abort happened or no slot is still
         * PENDING. Example: slot A AUTHORIZED and slot B PENDING past its timeout under IGNORE
         * give AUTHORIZED; under ABORT they give ABORTED.
         */
        protected boolean checkForTimeoutsAndUpdateLogEntry() {
            boolean done = false;
            boolean pending = false;
            // Defaults to AUTHORIZED because reaching the write without an abort means no slot is
            // left pending.
            MasterResetState newState = MasterResetState.AUTHORIZED;

            for (G2sAuthorizeStatus status : logEntry.getAuthorizeStatuses()) {
                if (status.getAuthorizationState() == AuthorizationState.PENDING) {
                    // A null timeout never expires, so that slot waits until the host answers, the
                    // reset is cancelled or the thread is stopped.
                    if (status.getTimeoutDate() == null || DateUtil.before(status.getTimeoutDate())) {
                        pending = true;
                    } else {
                        status.setAuthorizationState(AuthorizationState.TIMEOUT);
                        sendEvent("GTK_CBE012");

                        if (status.getTimeoutAction() == TimeoutAction.IGNORE) {
                            infof("We timed out waiting for authorization from Host %s but we will IGNORE it.", status.getHostId());
                        } else {
                            infof("We timed out waiting for authorization from Host %s which will ABORT this command.", status.getHostId());
                            newState = MasterResetState.ABORTED;
                            done = true;
                        }
                    }
                }
            }

            if (done || !pending) {
                logEntry.update(newState);
            }

            return done || !pending;
        }

        /**
         * Validation is delegated to the device's master reset status. A valid authorize updates
         * the slot, answers the authorizing host with the new status, and raises GTK_CBE011 only
         * on a PENDING to AUTHORIZED change, so a duplicate authorize raises no second event.
         */
        protected void processQueueEntry(final CabinetAuthorizeMasterReset authorize) {
            if (logEntry.isValid(authorize)) {
                AuthorizationState previous = logEntry.getAuthorizationState(authorize.getHostId());
                logEntry.update(authorize);
                sendMasterResetStatusResponse(authorize);
                AuthorizationState current = logEntry.getAuthorizationState(authorize.getHostId());

                if (previous == AuthorizationState.PENDING && current == AuthorizationState.AUTHORIZED) {
                    generateEvent(device, "GTK_CBE011");
                }
            } else {
                warnf("The Master Reset Authorize command came from an unexpected host: %s", authorize.getHostId());
            }
        }

        void cancel() {
            logEntry.cancel();
        }

        FakeLogEntry getLogEntry() {
            return logEntry;
        }

        /**
         * Interrupts the running thread, which ends the execute loop, and waits up to
         * DEFAULT_TIMEOUT seconds for it; a thread not yet started or already finished is left
         * alone.
         */
        public void stop() {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
                ThreadUtil.join(thread, DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                thread = null;
            }
        }

        void update(final CabinetAuthorizeMasterReset command) {
            // Add the authorize request to the queue for processing. The host may have sent
            // the command twice, in which case both of them will get processed
            if (thread != null && thread.isAlive()) {
                queue.add(command);
            }
        }

        /**
         * Queues without the liveness check that update applies, after
         * ValidateUtils.callerImplements has checked the caller.
         */
        void updateDirect(final CabinetAuthorizeMasterReset command) {
            ValidateUtils.callerImplements("uber.core.junit.extension.UnitTest");
            queue.add(command);
        }

        /**
         * Closes communications with every host and marks each comms device's meters as reset,
         * then master-resets every device, the log manager and the id manager for this EGM. It
         * then raises the reset events, re-enables the cabinet and reopens communications. Setting
         * running false last ends the thread normally.
         */
        private void doMasterReset() {
            infof("Master Reset has started.");

            infof("Closing all comms to all hosts.");

            for (CommunicationsDevice commsDevice : getSource().getDeviceManager().getAllDevices(CommunicationsDevice.class)) {
                getSource().closeCommunications(commsDevice.getOwnerId());
                commsDevice.setMetersReset(true);
            }

            infof("Resetting all device.");

            for (AbstractDevice tmpDevice : getSource().getDeviceManager().getAllDevices()) {
                tmpDevice.masterReset();
            }

            // Calling reset on the logManager to remove all logs.
            getSource().getLogManager().masterReset();

            IdManagerFactoryImpl.newInstance().getIdManager().masterReset(getSource().getEgmId());

            generateEvent(device, "G2S_CBE321");
            generateEvent(device, "G2S_CBE322");

            // G2S_CBE002 is raised only when the reset actually re-enabled the cabinet; the state
            // manager is updated either way.
            if (!device.isEgmEnabled()) {
                device.setEgmEnabled(true);
                generateEvent(device, "G2S_CBE002");
            }
            updateEgmEnabled(device, "Master Reset");

            infof("Restart comms to all hosts.");
            for (CommunicationsDevice commsDevice : getSource().getDeviceManager().getAllDevices(CommunicationsDevice.class)) {
                getSource().openCommunications(commsDevice.getOwnerId());
            }

            infof("Master Reset has finished.");
            running = false;
        }

        private void sendEvent(final String eventCode) {
            generateEvent(device, eventCode);
        }

        /**
         * Sends the status as a new command to the destination from getDestinationAcceptable and
         * blocks this thread for up to 30 seconds for the answer. If the answer is an error but no
         * response was stored, the wait timed out rather than an error arriving.
         */
        private void sendMasterResetStatusAndEvent(final String eventCode) {
            G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
            // The wrapper's session id keys the sessions entry that the ack or error is matched
            // against.
            G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
            CabinetMasterResetStatus masterResetStatus = new CabinetMasterResetStatus(getSchemaVersion(), sourceWrapper, destination,
                    device, logEntry.getRequestId(), logEntry.getMasterResetState(), logEntry.getAuthorizeStatuses());

            SessionResponse response = new SessionResponse(sourceWrapper.getSessionId(), "smartCard.transactionReportAck");
            // Registered before transmitting so an answer that arrives at once still finds its
            // entry.
            getSessions().put(response.getKey(), response);

            infof("Transmitted masterResetStatus to %s.", destination);
            transmitCommand(destination, masterResetStatus);
            generateEvent(device, eventCode);

            // The wait happens whatever the outcome, and the entry is removed afterwards, so a
            // late ack finds nothing.
            response.waitOnResponse(UberDuration.C_30_SECONDS.asMilliseconds());
            infof("Finished waiting on response from %s.", destination);
            getSessions().remove(response.getKey());

            if (response.isError()) {
                G2SError error = response.getSessionResponse() != null ? (G2SError) response.getSessionResponse() : null;
                if (error != null) {
                    warnf("We were unable to send the masterResetStatus due to an error [%s].", error.getErrorText());
                } else {
                    warnf("We timed out waiting for the masterResetStatusAck message.");
                }
            }
        }

        /**
         * Sends the current status as the response to the authorize command, to the host that sent
         * it.
         */
        private void sendMasterResetStatusResponse(final CabinetAuthorizeMasterReset authorize) {
            G2sCommandDestinationImpl destination = getDestination(authorize);
            CabinetMasterResetStatus response = new CabinetMasterResetStatus(getSchemaVersion(), new ResponseAdapter(authorize), destination,
                    device, logEntry.getRequestId(), logEntry.getMasterResetState(), logEntry.getAuthorizeStatuses());

            infof("Send masterResetStatus response to %s.", destination);
            transmitResponse(destination, authorize, response);
        }
    }


    // Private Inner Classes
    private class CabinetLockoutThread extends ShortRunningThread {
        /**
         * CabinetLockoutThread is the timer of one host lockout. It sleeps for the command's
         * lockTimeOut, then clears the host lock, raises G2S_CBE010 and tells the state manager.
         * If interrupted it only logs, leaving the lock to whoever interrupted it.
         */
        private final CabinetSetCabinetLockOut command;
        private final CabinetDevice device;
        private volatile Thread thread;

        CabinetLockoutThread(final ModernLogger logger, final CabinetDevice device, final CabinetSetCabinetLockOut command) {
            super(logger);
            this.device = device;
            this.command = command;
        }

        @Override
        public void execute() {
            thread = Thread.currentThread();

            try {
                CabinetCommandHandler.this.infof("The EGM will now remain locked out for %s milliseconds.", this.command.getLockTimeOut());
                // The host's lockTimeOut is used directly as milliseconds for Thread.sleep.
                Thread.sleep(command.getLockTimeOut());
                CabinetCommandHandler.this.infof("EGM Lock out is now done.  We return to our normal operating mode.");
                // The lock is cleared on this timer thread, which is why cabinetSetCabinetLockOut
                // stops the timer before applying a new command.
                device.setHostLocked(false);
                generateEvent(device, "G2S_CBE010");
                getSource().getEgmStateManager().updateHostLocked(device, "");
            } catch (InterruptedException e) {
                CabinetCommandHandler.this.warnf("The Lock Out thread was interrupted [timeout=%d].  This may be a bad thing.", this.command.getLockTimeOut());
            }
        }

        /**
         * Waits for the interrupted timer with no time limit.
         */
        public void stop() {
            if (thread != null) {
                thread.interrupt();
                ThreadUtil.join(thread);
                thread = null;
            }
        }
    }

    /**
     * Watches one occupied period: it waits for any game cycle to end, exits if the cabinet is no
     * longer EGM_OCCUPIED, then sleeps for the profile's occupancyTimeOut. If
     * timeEgmOccupiedEntered is unchanged after the sleep, no evaluation restarted the period and
     * occupancy expires; if it changed, the loop starts over from the new entry time.
     */
    private class CabinetOccupancyThread extends ShortRunningThread {
        private final CabinetDevice device;
        private volatile Thread thread;

        CabinetOccupancyThread(final ModernLogger logger, final CabinetDevice device) {
            super(logger);
            this.device = device;
        }

        @Override
        public void execute() {
            thread = Thread.currentThread();
            infof("Occupancy thread executing.  Occupancy Time Out = %d.", device.getProfile().getOccupancyTimeOut());

            try {
                long egmOccupiedEntered;
                while (true) {
                    egmOccupiedEntered = getTimeEgmOccupiedEntered();
                    infof("Starting to evaluate the occupancy based EGM entering OCCUPIED state on %d.", egmOccupiedEntered);

                    // Wait for the current game to finish.
                    boolean firstTimeInLoop = true;
                    // Polls every 500 ms and logs only on the first pass.
                    while (device.isInGameCycle()) {
                        if (firstTimeInLoop) {
                            infof("Waiting for the game cycle to become idle. timeEgmOccupiedEntered=%d", egmOccupiedEntered);
                            firstTimeInLoop = false;
                        }
                        Thread.sleep(500);
                    }

                    infof("The game cycle has completed for %d.", egmOccupiedEntered);

                    CabinetOccupancyState currentState = device.getOccupancyState();
                    infof("Current occupancy state %s for %s.", currentState, egmOccupiedEntered);
                    // Occupancy may have ended during the game cycle; then there is nothing to
                    // expire.
                    if (currentState != CabinetOccupancyState.EGM_OCCUPIED) {
                        infof("The occupancy thread is exiting since the EGM is not occupied (%s - %s).", currentState, egmOccupiedEntered);
                        return;
                    }

                    // A changed entry time means an evaluation during the game cycle already
                    // restarted the period, so the sleep is skipped and the check below loops
                    // again with the new time.
                    if (egmOccupiedEntered == getTimeEgmOccupiedEntered()) {
                        long occupancyTimeOut = device.getProfile().getOccupancyTimeOut();
                        infof("The occupancy thread is waiting %s for the cabinet device occupancy to be expired. Last timeEgmOccupiedEntered = %s.",
                                occupancyTimeOut, egmOccupiedEntered);
                        Thread.sleep(occupancyTimeOut);
                    }

                    if (egmOccupiedEntered == getTimeEgmOccupiedEntered()) {
                        break;
                    }
                }

                // We woke up and the occupancy entry time is unchanged, so the occupancy has expired.
                if (egmOccupiedEntered == getTimeEgmOccupiedEntered()) {
                    infof("The occupancy on the cabinet has expired.");
                    occupancyExpired(device);
                }
            } catch (InterruptedException e) {
                CabinetCommandHandler.this.debugf("The Occupancy thread was interrupted [timeout=%d].", device.getProfile().getOccupancyTimeOut());
            }
        }

        /**
         * Skips everything when called from the occupancy thread itself, which happens when
         * occupancyExpired moves the state and setOccupancyState stops this thread. It also skips
         * the join when the caller holds the device monitor, since the occupancy thread may be
         * blocked on that monitor in occupancyExpired and the join would never return.
         */
        public void stop() {
            if (thread != null && thread != Thread.currentThread()) {
                thread.interrupt();
                if (!Thread.holdsLock(device)) {
                    ThreadUtil.join(thread);
                }
                thread = null;
            }
        }
    }


    /**
     * Credit meter seen at the last setOccupancyState; the OCCUPANCY_SUSPENDED_EXPIRED case
     * compares against it to detect new credit.
     */
    private volatile G2sMeterValue previousCreditMeter;
    private volatile CabinetOccupancyThread cabinetOccupancyThread;
    private volatile CabinetIdleTimerThread idleTimerThread;
    /**
     * Start of the current occupied period in milliseconds, or 0 when not occupied or when the
     * time has already been added to the meter.
     */
    private volatile long timeEgmOccupiedEntered;
    /**
     * Mirrors whether the state is OCCUPANCY_SUSPENDED_EXPIRED; set in setOccupancyState.
     */
    private volatile boolean occupancyExpired;
    /**
     * Offset last applied to the runtime time zone; post compares profile changes against it.
     */
    private volatile String currentTimeZoneOffset;

    /**
     * Captures the instance first and clears the field only if it still holds that instance, so a
     * new reset started meanwhile is kept.
     */
    void cleanUpMasterResetThread() {
        final MasterResetThread finishedThread = masterResetThread;
        if (finishedThread != null) {
            ThreadManagerUtil.newInstance(() ->
            {
                finishedThread.stop();
                if (masterResetThread == finishedThread) {
                    masterResetThread = null;
                }
            }).start();
        }
    }

    Map<Long, SessionResponse> getSessions() {
        return sessions;
    }

    long getTimeEgmOccupiedEntered() {
        return timeEgmOccupiedEntered;
    }

    /**
     * Takes the same device monitor as handleEvaluateOccupancyStateEvent, so the two never
     * interleave. The interrupt check catches a stop that arrived while this thread waited for the
     * monitor, which would otherwise expire a period an evaluation just restarted. The occupied
     * time is added to the meter before the state becomes OCCUPANCY_SUSPENDED_EXPIRED.
     */
    void occupancyExpired(final CabinetDevice device) {
        synchronized (device) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            logOccupancyEntryState(device, "Idle and Occupancy TimeOut");
            updateOccupancyMeter(device, DateUtil.getCurrentTimeMillis());
            setOccupancyState(CabinetOccupancyState.OCCUPANCY_SUSPENDED_EXPIRED);
            logOccupancyExitState(device);
        }
    }

    /**
     * Blocks the calling game thread until a permit appears. Leftover permits from earlier resets
     * are drained first, then it retries every 100 ms. The acquired permit is released again, so
     * one permit stays available until the next call drains it. An interrupt returns without a
     * reset.
     */
    void waitForResetAuditPending() {
        int count = 0;
        auditActionSemaphore.drainPermits();
        while (true) {
            try {
                if (auditActionSemaphore.tryAcquire(UberDuration.C_100_MILLISECONDS.asMilliseconds(), TimeUnit.MILLISECONDS)) {
                    auditActionSemaphore.release();
                    return;
                }
                // count++ is tested before it increments, so tries 0, 10, 20 and so on log, about
                // once a second at 100 ms per try.
                if ((count++) % 10 == 0) {
                    infof("Busy waiting for cabinet device not to be EGM locked.  The host needs to send a resetAuditPending.");
                }
            } catch (InterruptedException e1) {
                warnf("Interrupted while waiting for cabinet device not to be EGM locked.");
                return;
            }
        }
    }


    /**
     * On first start the profile offset wins over the status offset. The else branch re-applies
     * the matching offset so the runtime time zone is still set, although no G2S_CBE331 fires.
     */
    private void configureTimeZoneOffset() {
        if (firstTime.get()) {
            firstTime.getAndSet(false);
            CabinetDevice device = getDeviceManager().getFirstDevice(CabinetDevice.class);
            String defaultTimeZoneOffset = device.getProfile().getTimeZoneOffset();
            currentTimeZoneOffset = device.getStatus().getTimeZoneOffset();
            if (!currentTimeZoneOffset.equals(defaultTimeZoneOffset)) {
                setTimeZoneOffset(device, defaultTimeZoneOffset);
            } else {
                setTimeZoneOffset(device, currentTimeZoneOffset);
            }
        }
    }

    /**
     * Acts only when the state or the locking device differs from the cabinet's current values,
     * then stores the new state and raises one state event. ENABLED raises G2S_CBE205 only from a
     * non-ENABLED state, since a change of locking device alone also reaches this switch.
     * EGM_LOCKED by an OPTION_CONFIG device raises the same code as HOST_LOCKED. Occupancy is then
     * re-evaluated on this thread if the occupancy meter is enabled.
     */
    private void doSetEgmState(final SetEgmState egmState) {
        CabinetDevice device = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (device == null) {
            return;
        }
        EgmState currentState = device.getEgmState();
        G2sDeviceIdentifier currentDevice = device.getStatus().getLockedDevice();
        // check to ensure there is a state change
        if (egmState.getEgmState() != currentState || egmState.getDeviceIdentifier() != currentDevice) {
            device.setEgmState(egmState);
            switch (egmState.getEgmState()) {
                case OPERATOR_DISABLED:
                    generateEvent(device, "G2S_CBE202");
                    break;
                case EGM_DISABLED:
                    generateEvent(device, "G2S_CBE203");
                    break;
                case HOST_DISABLED:
                    generateEvent(device, "G2S_CBE204");
                    break;
                case ENABLED:
                    if (currentState != EgmState.ENABLED) {
                        generateEvent(device, "G2S_CBE205");
                    }
                    break;
                case OPERATOR_MODE:
                    generateEvent(device, "G2S_CBE206");
                    break;
                case DEMO_MODE:
                    generateEvent(device, "G2S_CBE207");
                    break;
                case AUDIT_MODE:
                    generateEvent(device, "G2S_CBE208");
                    break;
                case OPERATOR_LOCKED:
                    generateEvent(device, "G2S_CBE209");
                    break;
                case EGM_LOCKED:
                    if (egmState.getDeviceIdentifier().getDeviceClass().equals(DeviceClass.OPTION_CONFIG)) {
                        generateEvent(device, "G2S_CBE211");
                        break;
                    }
                    generateEvent(device, "G2S_CBE210");
                    break;
                case HOST_LOCKED:
                    generateEvent(device, "G2S_CBE211");
                    break;
                case TRANSPORT_DISABLED:
                    //nothing to do
                    break;
                default:
                    infof("Unknown EGM State %s", egmState.getEgmState().toString());
                    break;
            }
            if (device.isOccupancyMeterEnabled()) {
                // after any of these changes, re-evaluate the occupancy meter
                final EvaluateOccupanyStateMBEvent event = new EvaluateOccupanyStateMBEvent(device, "EGM State Change");
                handleEvaluateOccupancyStateEvent(event);
            }
        }
    }

    /**
     * Posted asynchronously so the door event handling does not wait for listeners.
     */
    private void generateOpenDoorTriggerMBEvent(final String eventCode) {
        EodTriggerMBEvent event = new EodTriggerMBEvent(getSource().getEgmId(), "meters.eodTrigger.onDoorOpen", eventCode);
        sendMBEvent(event);
    }

    /**
     * Relies on cabinetSetCabinetLockOut having stopped any earlier timer; it only starts a new
     * timer for lock requests.
     */
    private void handleCabinetLockOut(final CabinetSetCabinetLockOut command, final CabinetDevice device) {
        if (!command.isLockOut()) {
            return;
        }

        // We need to start a new lockout thread.
        cabinetLockoutThread = new CabinetLockoutThread(this, device, command);
        Thread lockoutThread = getSource().createThread(cabinetLockoutThread, "cabinet-lockout");
        lockoutThread.start();
    }

    /**
     * This is the major state machine for the occupancy state.
     *
     * @param event the event object that caused the occupancy state to be evaluated.
     */
    private void handleEvaluateOccupancyStateEvent(final EvaluateOccupanyStateMBEvent event) {
        // All reads and the transition happen under the device monitor, which is shared with
        // occupancyExpired. Each evaluation first adds the time since entering EGM_OCCUPIED to the
        // meter and zeroes it; setOccupancyState then stamps a new entry time if the state is
        // still occupied. Example: entered at t=1000 and evaluated at t=4000 with credit left: the
        // meter gains 3000, the entry becomes 4000 and the occupancy thread restarts.
        CabinetDevice device = (CabinetDevice) event.getDevice();
        synchronized (device) {

            // With the occupancy meter disabled nothing is updated and the state stays as it was.
            if (!device.isOccupancyMeterEnabled()) {
                warnf("Occupancy meter has been disabled");
                return;
            }
            CabinetOccupancyState occupancyState = device.getOccupancyState();
            boolean gameIdle = !device.isInGameCycle();
            EgmState egmState = device.getEgmState();
            G2sMeterValue creditMeter = device.getCreditMeter();
            boolean expired = occupancyExpired;

            if (!isRLT) {
                logOccupancyEntryState(device, event.getReason());
            }

            long currentTime = DateUtil.getCurrentTimeMillis();
            updateOccupancyMeter(device, currentTime);

            // Determine the new occupancy state.
            CabinetOccupancyState newOccupancyState = occupancyState;
            switch (occupancyState) {
                // EGM_RESTARTED is left at the first evaluation, to occupied or not occupied by
                // credit alone.
                case EGM_RESTARTED:
                    // Leave the EGM_RESTARTED state based on the credit meter.
                    newOccupancyState = creditMeter.isZero() ? CabinetOccupancyState.EGM_NOT_OCCUPIED : CabinetOccupancyState.EGM_OCCUPIED;
                    break;
                case EGM_NOT_OCCUPIED:
                    // Check to see if we have any credit on the EGM.  If there is we go to occupied state.
                    if (!creditMeter.isZero()) {
                        newOccupancyState = CabinetOccupancyState.EGM_OCCUPIED;
                    }
                    break;
                // Any EGM state other than ENABLED, EGM_LOCKED or HOST_LOCKED suspends occupancy
                // first; otherwise occupancy ends only when the credit is zero and no game is
                // running.
                case EGM_OCCUPIED:
                    if ((egmState != EgmState.ENABLED) && (egmState != EgmState.EGM_LOCKED) && (egmState != EgmState.HOST_LOCKED)) {
                        // If we are OCCUPIED and try to move to any other state not listed above we go to OCCUPANCY_SUSPENDED_DISABLED
                        newOccupancyState = CabinetOccupancyState.OCCUPANCY_SUSPENDED_DISABLED;
                    } else if (creditMeter.isZero() && gameIdle) {
                        newOccupancyState = CabinetOccupancyState.EGM_NOT_OCCUPIED;
                    }
                    break;
                case OCCUPANCY_SUSPENDED_DISABLED:
                    // Once the EGM is neither EGM disabled nor host disabled:
                    //   If the game is idle and the credit meter is 0 -> EGM_NOT_OCCUPIED
                    //   Otherwise -> EGM_OCCUPIED
                    if ((egmState != EgmState.EGM_DISABLED) && (egmState != EgmState.HOST_DISABLED)) {
                        if (gameIdle && creditMeter.isZero()) {
                            newOccupancyState = CabinetOccupancyState.EGM_NOT_OCCUPIED;
                        } else {
                            newOccupancyState = CabinetOccupancyState.EGM_OCCUPIED;
                        }
                    }
                    break;
                // previousCreditMeter comes from the last setOccupancyState call, so any credit
                // change since the previous evaluation counts. Example: expired with credit 0,
                // then a player inserts 5.00: the credit differs, so the state becomes
                // EGM_OCCUPIED; with no change and expired still true it stays expired.
                case OCCUPANCY_SUSPENDED_EXPIRED:
                    // Exit criteria:
                    //     The expired flag is false or the credit meter has changed.
                    if ((expired == false) || !creditMeter.equals(previousCreditMeter)) {
                        // That is expired is not true or the credit meter has changed we have to figure out the new state.
                        if (gameIdle && creditMeter.isZero()) {
                            newOccupancyState = CabinetOccupancyState.EGM_NOT_OCCUPIED;
                        } else {
                            newOccupancyState = CabinetOccupancyState.EGM_OCCUPIED;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Called even when the state is unchanged, so previousCreditMeter, the entry time and
            // the occupancy thread are refreshed on every evaluation.
            setOccupancyState(newOccupancyState);
            if (!isRLT) {
                logOccupancyExitState(device);
            }
        }
    }

    private void logOccupancyEntryState(final CabinetDevice device, final String reason) {
        CabinetOccupancyState occupancyState = device.getOccupancyState();
        boolean gameIdle = !device.isInGameCycle();
        EgmState egmState = device.getEgmState();
        G2sMeterValue creditMeter = device.getCreditMeter();
        boolean expired = occupancyExpired;
        G2sMeterValue occupancyMeter = device.getDeviceMeter("G2S_occupancy").getMeterValue();

        debugf("------------");
        infof("Occupancy Thread Received %s", reason);
        debugf("   current occupancy state : %s", occupancyState);
        debugf("   current occupancy meter : %s", occupancyMeter.formatAsCount());
        debugf("     previous credit meter : %s", previousCreditMeter.formatAsDollars());
        debugf("              credit meter : %s", creditMeter.formatAsDollars());
        debugf("                 game idle : %s", Boolean.toString(gameIdle));
        debugf("                 egm state : %s", egmState.toString());
        debugf("                   expired : %s", Boolean.toString(expired));
        debugf("    timeEgmOccupiedEntered : %s", Long.toString(getTimeEgmOccupiedEntered()));
    }

    private void logOccupancyExitState(final CabinetDevice device) {
        debugf("           occupancy state : %s", device.getOccupancyState().toString());
        debugf("       new occupancy meter : %s", device.getDeviceMeter("G2S_occupancy").getMeterValue().formatAsCount());
        debugf("new timeEgmOccupiedEntered : %s", Long.toString(getTimeEgmOccupiedEntered()));
        debugf("------------");
    }

    private void sendMBEvent(final EodTriggerMBEvent eodTriggerMBEvent) {
        MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId()).postAsync(eodTriggerMBEvent);
    }

    /**
     * Set the Occupancy State based on game credit.
     */
    private void setInitialOccupancyState() {
        CabinetDevice device = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (device == null) {
            return;
        }
        // The start state depends on the credit balance only; with credit left, this also starts
        // the occupancy thread.
        setOccupancyState(device.getCreditBalance().isZero() ? CabinetOccupancyState.EGM_NOT_OCCUPIED : CabinetOccupancyState.EGM_OCCUPIED);
    }

    /**
     * Sets the occupancy state of the EGM. Entering EGM_OCCUPIED records the entry time, which is used to update the
     * occupancy meter when the state is left, and starts the occupancy thread; any other state stops that thread.
     *
     * @param occupancyState the new state of the occupancy
     */
    private void setOccupancyState(final CabinetOccupancyState occupancyState) {
        // Entering EGM_OCCUPIED while already occupied still restamps the entry time and restarts
        // the occupancy thread, which is how each evaluation extends the occupied period.
        // G2S_CBE502 fires only when entering either suspended state from outside both.
        CabinetDevice device = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (device == null) {
            return;
        }

        // Recorded on every call, including when the state does not change.
        this.previousCreditMeter = device.getCreditMeter();
        CabinetOccupancyState previousState = device.getOccupancyState();
        device.setOccupancyState(occupancyState);

        if (previousState != occupancyState) {
            switch (occupancyState) {
                case EGM_NOT_OCCUPIED:
                    generateEvent(device, "G2S_CBE503");
                    break;
                case EGM_OCCUPIED:
                    generateEvent(device, "G2S_CBE501");
                    break;
                case OCCUPANCY_SUSPENDED_DISABLED:
                case OCCUPANCY_SUSPENDED_EXPIRED:
                    if (previousState != CabinetOccupancyState.OCCUPANCY_SUSPENDED_DISABLED
                            && previousState != CabinetOccupancyState.OCCUPANCY_SUSPENDED_EXPIRED) {
                        generateEvent(device, "G2S_CBE502");
                    }
                    break;
                default:
                    break;
            }
        }
        // Only EGM_OCCUPIED keeps an entry time; 0 tells updateOccupancyMeter there is nothing to
        // add.
        timeEgmOccupiedEntered = (occupancyState == CabinetOccupancyState.EGM_OCCUPIED) ? DateUtil.getCurrentTimeMillis() : 0;
        occupancyExpired = occupancyState == CabinetOccupancyState.OCCUPANCY_SUSPENDED_EXPIRED;

        if (occupancyState == CabinetOccupancyState.EGM_OCCUPIED) {
            startOccupancyThread(device);
        } else {
            stopOccupancyThread();
        }
    }

    /**
     * needEvent is computed before the status is overwritten. If the runtime time zone cannot be
     * set, the error is logged, but the status and currentTimeZoneOffset still take the new value
     * and G2S_CBE331 still fires on a change.
     */
    private void setTimeZoneOffset(final CabinetDevice device, final String changeTimeZoneOffset) {
        boolean needEvent = !device.getStatus().getTimeZoneOffset().equals(changeTimeZoneOffset);
        try {
            TimeZone tz = DateUtil.toTimeZone(changeTimeZoneOffset);
            DateUtil.setCurrentTimeZone(tz.getID());
        } catch (Exception e) {
            errorf(e, "Could not set Java Runtime time zone offset.");
        }
        currentTimeZoneOffset = changeTimeZoneOffset;
        device.getStatus().setTimeZoneOffset(changeTimeZoneOffset);
        if (needEvent) {
            generateEvent(device, "G2S_CBE331");
        }
    }

    /**
     * Stops the current thread first, which also clears the field, so each occupied period gets
     * its own runnable and thread.
     */
    private void startOccupancyThread(final CabinetDevice device) {
        stopOccupancyThread();
        infof("Starting Occupancy Thread.  timeEgmOccupiedEntered = %d.", timeEgmOccupiedEntered);
        if (cabinetOccupancyThread == null) {
            cabinetOccupancyThread = new CabinetOccupancyThread(this, device);
        }
        Thread thread = getSource().createThread(cabinetOccupancyThread, "cabinet-occupancy");
        thread.start();
    }

    private void stopCabinetLockoutThread() {
        if (cabinetLockoutThread != null) {
            cabinetLockoutThread.stop();
            cabinetLockoutThread = null;
        }
    }

    private void stopIdleTimerThread() {
        if (idleTimerThread != null) {
            idleTimerThread.stop();
            idleTimerThread = null;
        }
    }

    private void stopMasterResetThread() {
        if (masterResetThread != null) {
            infof("Stopping Master Reset Thread");
            masterResetThread.stop();
        }
        masterResetThread = null;
    }

    private void stopOccupancyThread() {
        if (cabinetOccupancyThread != null) {
            infof("Stopping Occupancy Thread.  timeEgmOccupiedEntered = %d.", timeEgmOccupiedEntered);
            cabinetOccupancyThread.stop();
        }
        cabinetOccupancyThread = null;
    }

    /**
     * Adds the time since entering EGM_OCCUPIED; Math.abs keeps the amount positive if the clock
     * moved backwards, for example after cabinetSetDateTime. Example: entered at 5000 and now 3000
     * after a clock change, so 2000 is added. The entry time is zeroed so the same span is never
     * counted twice.
     */
    private void updateOccupancyMeter(final CabinetDevice device, final long currentTime) {
        if (timeEgmOccupiedEntered != 0) {
            long delta = Math.abs(currentTime - timeEgmOccupiedEntered);
            device.updateMeter("G2S_occupancy", delta);
        }
        timeEgmOccupiedEntered = 0;
    }

    /**
     * Picks the offset of the last change, in collection order, whose start is already past; with
     * no past change the profile offset is applied. Example: changes starting at 08:00 and 12:00,
     * now 10:00: the 08:00 offset is applied.
     */
    private void updateTimeZoneOffset(final CabinetDevice device) {
        String defaultTimeZoneOffset = device.getProfile().getTimeZoneOffset();
        currentTimeZoneOffset = device.getStatus().getTimeZoneOffset();
        long currentTime = DateUtil.getCurrentTimeMillis();
        String changeTimeZoneOffset = null;
        for (G2sTimeZoneChange timeZoneChange : device.getTimeZoneChanges()) {
            long changeTime = timeZoneChange.getStartDateTime().getTimeInMillis();
            // The comparison is strict, so a change starting exactly now is not yet applied.
            if (changeTime < currentTime) {
                changeTimeZoneOffset = timeZoneChange.getTimeZoneOffset();
            }
        }
        if (changeTimeZoneOffset == null) {
            infof("No time zone offset changes have been set. Cabinet.timeZoneOffset MUST be set to cabinetProfile.timeZoneOffset.");
            if (defaultTimeZoneOffset != currentTimeZoneOffset) {
                setTimeZoneOffset(device, defaultTimeZoneOffset);
            }
        } else {
            // Applied only when it differs, so repeated calls raise no extra G2S_CBE331.
            if (!changeTimeZoneOffset.equals(currentTimeZoneOffset)) {
                infof("Setting the time zone offset to %s.", changeTimeZoneOffset);
                setTimeZoneOffset(device, changeTimeZoneOffset);
            }
        }
    }

}
