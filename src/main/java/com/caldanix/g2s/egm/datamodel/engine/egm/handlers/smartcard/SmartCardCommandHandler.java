/*
 * Runs the smart card device class on an EGM. It answers host G2S smartCard commands for profile,
 * status, log, state, lockout, host messages and transaction report acks. It moves money between
 * the cabinet credit meters and an inserted smart card, and it reports each transfer to the host.
 * Card insertion and removal go through the linked ID reader handler, and card attribute
 * notifications are copied into device status and events. Per-device state lives in a concurrent
 * map of contexts. A sessions map keyed by session id lets a report thread block until the host
 * acks, while start() launches monitor threads that retry unacknowledged reports through
 * SmartCardCommandSender.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerCallBack;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.IDReaderCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard.scap.ScapHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard.scap.caldanix.CaldaNixScapHandler;
import com.caldanix.g2s.egm.datamodel.engine.tiger.databases.IdManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.smartcard.services.SmartCardServiceApi;
import com.caldanix.gsa.common.smartcard.types.ScLogEntry;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.common.smartcard.types.ScSmartCardImpl;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardLog;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardLogStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardProfile;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardGetSmartCardStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardHostMsg;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSetSmartCardLockOut;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSetSmartCardState;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardLogList;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardLogStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardMsg;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardProfile;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardTransactionReport;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardTransactionReportAck;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.ScCashOutMode;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.ScException;
import com.caldanix.gsa.g2s.core.enums.ScState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.ScTransactionReport;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.ScTransactionReportSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.APICallResult;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Plays four roles at once: the ScAP source that sends card-originated messages to the host, the
 * listener for card attribute changes (notify), a cash-out handler (cashOut), and a message-bus
 * listener that reacts to game end with an auto transfer.
 */
public class SmartCardCommandHandler extends SmartEgmCommandHandler implements ScapHandler.ScapSource, ScSmartCard.ScSmartCardListener, CashOutHandler, MessageBus.MessageBusListener {

    /**
     * Callback contract handed to each SmartCardDeviceMonitor. The implementation near the end of
     * the class forwards both calls to this handler's package-private methods of the same names,
     * so a monitor can check for and resend unacknowledged transaction reports without seeing the
     * rest of the handler.
     */
    public static interface SmartCardCommandSender {
        public boolean retryTransaction(SmartCardDevice smartCardDevice);
        public boolean unAcknowledgedTransactions(SmartCardDevice smartCardDevice, long maxUnackedTimeMillis);
    }

    /**
     * One context per smart card device, keyed by the device object and created lazily by
     * getContext, so code can look up a context for any device without setting it up first.
     */
    private final Map<SmartCardDevice, SmartCardDeviceContext> contexts;
     private final IDReaderCommandHandler idReaderCommandHandler;
     private final ScapHandler scapHandler;
     private final SmartCardServiceApi serviceApi;
     /**
      * Outstanding host requests keyed by G2S session id. An entry exists only while
      * sendTransactionReport waits for its ack, so an empty map means no report is in flight.
      * unAcknowledgedTransactions relies on that to avoid starting a second report.
      */
     private final Map<Long, SessionResponse> sessions;
     /**
      * Registers itself with the ID reader handler so that handler can call back into this one.
      * The smart card service is looked up from platform services and may be absent; then cards
      * are built directly and never saved on removal.
      */
     public SmartCardCommandHandler(final SmartEgmCommandHandlerSource source, final IDReaderCommandHandler idReaderCommandHandler) {
         super(source, DeviceClass.SMART_CARD);

        ValidateUtils.notNull(idReaderCommandHandler);
        this.idReaderCommandHandler = idReaderCommandHandler;
        this.idReaderCommandHandler.setSmartCardCommandHandler(this);

        this.contexts = CollectionUtil.newConcurrentMap("contexts", SmartCardDevice.class);
        // createScapHandler is overridable and is called from the constructor, so an override runs
        // before any subclass field initialisers and must not depend on them.
        this.scapHandler = this.createScapHandler();
        this.sessions = CollectionUtil.newConcurrentTreeMap("sessions", Long.class);
        // A missing service becomes null here. insertCardFromDatabase and removeCard both test for
        // null before using it.
        this.serviceApi = PlatformServicesManagerFactoryImpl.getServiceApi(SmartCardServiceApi.class, true).orElse(null);
    }

/**
    * Constructor for unit testing.
  */
public SmartCardCommandHandler(final SmartEgmCommandHandlerSource source, final IDReaderCommandHandler idReaderCommandHandler, final SmartCardServiceApi serviceApi) {
    super(source, DeviceClass.SMART_CARD);

    // This guard limits the constructor to callers that implement the named unit-test interface.
    // The service API is injected as given and may be null, with the same effects as a missing
    // platform service.
    ValidateUtils.callerImplements("uber.core.junit.extension.UnitTest");
    ValidateUtils.notNull(idReaderCommandHandler);
    this.idReaderCommandHandler = idReaderCommandHandler;
    this.idReaderCommandHandler.setSmartCardCommandHandler(this);

    this.contexts = CollectionUtil.newConcurrentMap("contexts", SmartCardDevice.class);
    this.scapHandler = this.createScapHandler();
    this.sessions = CollectionUtil.newConcurrentTreeMap("sessions", Long.class);
    this.serviceApi = serviceApi;
}

/**
 * Walks every smart card device in turn, offering the amount still untransferred to each card
 * whose profile allows cash-out to card. It returns whatever could not be moved, so the cash-out
 * manager can pay the rest another way. Example: 100.00 requested, the first card takes 60.00, the
 * loop goes on with 40.00 and returns 40.00 if no other card accepts any.
 */
@Override
public G2sAmount cashOut(final G2sAmount amount, final CashOutManagerCallBack callBack) {
    G2sAmount transfer = amount;

    for (SmartCardDevice device : this.getDeviceManager().getAllDevices(SmartCardDevice.class)) {
        // Started and finished callbacks bracket each device, but the early return after a full
        // transfer leaves the loop before cashOutDeviceFinished is called for that device.
        callBack.cashOutDeviceStarted(device);

        if (device.getProfile().isCashOutToSmartCard()) {
            final ScSmartCard smartCard = device.getSmartCard();

            // A card must be present, negotiable and not already over its maximum balance to
            // receive funds. Otherwise it is skipped without any transfer attempt.
            if (smartCard != null && smartCard.isNegotiable() && !smartCard.isMaxBalanceExceeded()) {
                this.displayPlayerMessage(device.getProfile().getCashOutInitiatedMsg(), device.getProfile().getMsgDuration());
                callBack.cashOutStatus("Attempt to transfer funds to " + device.toDisplayable());

                final ScSmartCard.ScTransferResult result = this.transfer(device, ScDirection.FROM_EGM, transfer);

                // Even when the card reports an exception, the partial transAmt is still
                // subtracted below. Failures built by createResult report zero, so they subtract
                // nothing.
                if (result.getException() != ScLogEntry.Exception.NONE) {
                    callBack.cashOutStatus("Exception during transfer: " + result.getException().name());
                }

                // Example: the remaining amount is 50.00 and the card accepts 30.00, which leaves
                // 20.00 for the next device. Only an exact zero ends the method early.
                transfer = transfer.subtractBy(result.getTransAmt());

                if (transfer.isZero()) {
                    return transfer;
                }
            }

            // In smart-card-only mode the pending message is shown each time the loop reaches
            // here, whether or not the card accepted funds, unless IS_RLT is set. It is shown for
            // a fixed 10000 ms instead of the profile's duration.
            if (device.getProfile().getCashOutMode() == ScCashOutMode.SMART_CARD_ONLY && !SmartEgmCommandHandler.IS_RLT) {
                this.displayPlayerMessage(device.getProfile().getCashOutPendingMsg(), 10000L);
                callBack.cashOutStatus(device.getProfile().getCashOutPendingMsg());
            }
        }

        callBack.cashOutDeviceFinished(device);
    }

    return transfer;
}

/**
 * Reacts only to ID reader devices. When a reader is found disabled, every smart card device bound
 * to that reader that holds a card has its card ejected.
 */
public void changedState(final AbstractDevice device) {
    if (device.getDeviceClass() == DeviceClass.ID_READER) {
        for (SmartCardDevice smartCardDevice : this.getDeviceManager().getAllDevices(SmartCardDevice.class)) {
            if (smartCardDevice.getProfile().getIdReaderId().equals(device.getDeviceId()) && !device.isEnabled() && smartCardDevice.getSmartCard() != null) {
                final SmartCardDeviceContext context = this.getContext(smartCardDevice);

                // A card whose ID matches the one checked out from IdManager is removed through
                // removeCardToDatabase, so that ID is released back to its database. Any other
                // card is removed plainly.
                if (context.getLastIdNumberFromDatabase() != null && context.getLastIdNumberFromDatabase().equals(smartCardDevice.getSmartCard().getIdNumber())) {
                    this.removeCardToDatabase(smartCardDevice);
                } else {
                    this.removeCard(smartCardDevice);
                }
            }
        }
    }
}

/**
 * Validates a PIN on the inserted card. Success is judged by reading isPinVerified after
 * validatePin, not by any return value, so a card that stays verified from an earlier check also
 * passes.
 */
public APICallResult enterPin(final SmartCardDevice device, final String pin) {
    ValidateUtils.notNull(device);
    ValidateUtils.notNull(pin);

    this.infof("Attempting to validate PIN for device %s.", device);
    final ScSmartCard smartCard = device.getSmartCard();

    if (smartCard == null) {
        this.warnf("There is no smart card in the device.");
        return new APICallResult("Smart card is not present in the smart card device.");
    }

    // An empty string substitutes the card's own stored PIN, which lets a caller trigger
    // validation without knowing the PIN.
    final String pinToValidate = pin.isEmpty() ? smartCard.getPin() : pin;

    smartCard.validatePin(pinToValidate);

    if (smartCard.isPinVerified()) {
        this.infof("PIN has been verified.");
        return new APICallResult();
    }

    this.warnf("PIN has not been verified.");
    return new APICallResult("The PIN is incorrect. Please try again.");
}

@Override
public void handleError(final G2sMessage message) {
    final G2SError error = new G2SError(message);
    final SessionResponse response = this.sessions.get(message.getSessionId());

    if (response != null) {
        response.setResponse(error);

        // Only transaction-report sessions get a warning. Errors for any other expected response
        // are handed over without logging.
        if ("smartCard.transactionReportAck".equals(response.getExpectedResponse())) {
            this.warnf("We received an error to our transactionReport command, errorCode=%s, errorText=%s.", message.getErrorCode(), message.getErrorText());
        }
    } else {
        this.warnf("We received an unexpected SmartCard error: %s,  message.sessionId=%d", message.getErrorCode(), message.getSessionId());
    }
}

/**
 * Each rejection returns an InsertIDResult flagged as an error and leaves the card unregistered.
 * On success the order matters: the listener is attached before insertCard and
 * postCardInsertionChecks so notifications raised there reach notify. The device must already hold
 * the card at that point, because notify finds the device by the card's serial number.
 */
public SmartEgm.InsertIDResult insertCard(final SmartCardDevice device, final ScSmartCard smartCard) {
    if (device.getSmartCard() != null) {
        this.warnf("Smart card %s already inserted into the smart card device %s.", device.getSmartCard().getSerialNumber(), device);
        // The result carries the new card's ID number, not that of the card already in the device.
        return new SmartEgm.InsertIDResult(true, "Smart card already inserted in device.", smartCard.getIdNumber(), IdReaderType.SMART_CARD.getFacet());
    }

    IdReaderDevice idReaderDevice = this.getDeviceManager().getDevice(IdReaderDevice.class, device.getProfile().getIdReaderId());

    if (idReaderDevice == null) {
        this.warnf("The ID reader device %s associated with the smart card device %s does not exist.", device.getProfile().getIdReaderId(), device);
        return new SmartEgm.InsertIDResult(true, "ID reader device does not exist.", smartCard.getIdNumber(), IdReaderType.SMART_CARD.getFacet());
    }

    if (!idReaderDevice.isEnabled()) {
        this.warnf("The ID reader device %s associated with the smart card device %s is not enabled.", device.getProfile().getIdReaderId(), device);
        return new SmartEgm.InsertIDResult(true, "ID reader device is not enabled.", smartCard.getIdNumber(), IdReaderType.SMART_CARD.getFacet());
    }

    smartCard.addListener(this);
    smartCard.insertCard();
    device.insertCard(smartCard);
    // Records negotiability at insertion. notify compares against this value to detect a later
    // change to negotiable and trigger one auto transfer.
    this.getContext(device).setNegotiable(device.isSmartCardNegotiable());
    this.generateEvent(device, "IGT_SCE101");
    smartCard.postCardInsertionChecks(device);

    if (device.isSmartCardNegotiable()) {
        // Passing false keeps the game-cycle check, so no auto transfer happens while a game is in
        // progress.
        this.attemptAutoTransfer(device, false);
    }

    // The ID reader handler produces the final result, so its error state and message become the
    // outcome of the insertion.
    return this.idReaderCommandHandler.insertID(idReaderDevice, smartCard.getIdNumber());
}

/**
 * Checks out an ID from the named IdManager database, optionally locking it, and inserts a card
 * for it. The database name and ID are kept in the device context so removeCardToDatabase,
 * changedState and stop can release the ID later.
 */
public SmartEgm.InsertIDResult insertCardFromDatabase(final SmartCardDevice device, final String databaseName, final boolean lockId) {
    final SmartCardDeviceContext context = this.getContext(device);
    context.setLastDatabaseName(databaseName);
    context.setLastIdNumberFromDatabase(IdManager.getInstance().getIdNumber(databaseName, lockId));

    // With no ID available, the context keeps the database name but a null ID, so a later
    // removeCardToDatabase releases nothing.
    if (context.getLastIdNumberFromDatabase() == null) {
        if (lockId) {
            return new SmartEgm.InsertIDResult(true, "There are no unlocked IDs in the database", "", "Unknown");
        }

        return new SmartEgm.InsertIDResult(true, "There are no IDs in the database", "", "Unknown");
    }

    final String idNumber = context.getLastIdNumberFromDatabase();
    // Without the service a new card object is built on every call, with the ID used for both
    // string arguments. With the service, a card already known for that ID may be returned
    // instead.
    final ScSmartCard smartCard = this.serviceApi != null ?
                                                   this.serviceApi.getOrCreateSmartCard(device.getSchemaVersion(), idNumber) : new ScSmartCardImpl(device.getSchemaVersion(), idNumber, idNumber);
    return this.insertCard(device, smartCard);
}

@Override
public void notify(final ScSmartCard smartCard, final String attribute, final Object oldValue, final Object newValue) {
    // The lookup is by serial number among cards currently in devices, so notifications from a
    // card that has been removed are dropped with a warning.
    final SmartCardDevice device = this.findDevice(smartCard);

    if (device == null) {
        this.warnf("Received a smart card notification from %s that is no longer associated with a smart card device.", smartCard.getSerialNumber());
        return;
    }

    String event = null;
    switch (attribute) {
        case "cardBlocked":
            // newValue must be a Boolean for this and the other flag cases; a null value throws on
            // unboxing and another type throws on the cast.
            final boolean blocked = (Boolean) newValue;
            this.infof("Smart card %s is %s.", smartCard.getSerialNumber(), blocked ? "blocked" : "un-blocked");
            device.getStatus().setCardBlocked(blocked);
            event = blocked ? "IGT_SCE105" : "IGT_SCE106";

            if (blocked) {
                this.displayPlayerMessage(device.getProfile().getCardBlockedMsg(), device.getProfile().getMsgDuration());
            }

            break;
        case "idNumber":
            final String idNumber = newValue.toString();
            this.infof("Smart card %s's ID number changed to %s.", smartCard.getSerialNumber(), idNumber);
            device.getStatus().setIdNumber(idNumber);
            event = "IGT_SCE113";
            break;
        case "maxBalanceExceeded":
            final boolean exceeded = (Boolean) newValue;
            this.infof("Smart card %s is %s its maximum balance.", smartCard.getSerialNumber(), exceeded ? "above" : "below");
            device.getStatus().setMaxBalanceExceeded(exceeded);
            event = "IGT_SCE113";
            break;
        case "pinLocked":
            final boolean locked = (Boolean) newValue;
            this.infof("Smart card %s PIN %s.", smartCard.getSerialNumber(), locked ? "locked" : "un-locked");
            device.getStatus().setPinLocked(locked);
            event = locked ? "IGT_SCE103" : "IGT_SCE113";
            break;
        case "pinVerified":
            final boolean verified = (Boolean) newValue;
            this.infof("Smart card %s PIN %s.", smartCard.getSerialNumber(), verified ? "is verified" : "has been reset.");
            device.getStatus().setPinVerified(verified);
            event = verified ? "IGT_SCE104" : "IGT_SCE113";
            break;
        case "cashlessEnabled":
            final boolean cashless = (Boolean) newValue;
            this.infof("Smart card %s is %s for cashless transactions.", smartCard.getSerialNumber(), cashless ? "enabled" : "disabled");
            device.getStatus().setCashlessEnabled(cashless);
            event = "IGT_SCE113";
            break;
        case "autoTransfer":
            final boolean autoTransfer = (Boolean) newValue;
            this.infof("Smart card %s is %s for auto transfers.", smartCard.getSerialNumber(), autoTransfer ? "enabled" : "disabled");
            device.getStatus().setAutoTransfer(autoTransfer);
            event = "IGT_SCE113";
            break;
        case "autoTransferAmt":
            final G2sMeterValue autoTransferAmt = (G2sMeterValue) newValue;
            this.infof("Smart card %s's auto transfer amount is now %s.", smartCard.getSerialNumber(), autoTransferAmt.formatAsDollars());
            device.getStatus().setAutoTransferAmt(autoTransferAmt);
            event = "IGT_SCE113";
            break;
        case "autoTransferThresholdAmt":
            final G2sMeterValue autoTransferThresholdAmt = (G2sMeterValue) newValue;
            this.infof("Smart card %s's auto transfer threshold amount is now %s.", smartCard.getSerialNumber(),
                       autoTransferThresholdAmt.formatAsDollars());
            device.getStatus().setAutoTransferThreshold(autoTransferThresholdAmt);
            event = "IGT_SCE113";
            break;
        case "maxTransferAmt":
            final G2sMeterValue maxTransfer = (G2sMeterValue) newValue;
            this.infof("Smart card %s's maximum transfer amount is now %s.", smartCard.getSerialNumber(), maxTransfer.formatAsDollars());
            device.getStatus().setMaxTransferAmt(maxTransfer);
            event = "IGT_SCE113";
            break;
        case "cardInsertedEmptyLog":
            this.infof("Smart card %s inserted with an empty smart card log.", smartCard.getSerialNumber());
            // An empty log is passed on as no entry with the last-entry flag set to true.
            this.scapHandler.post(smartCard, device, null, true);
            break;
        case "logEntry":
            // For this attribute, oldValue carries the last-entry flag and newValue carries the
            // entry itself. A null oldValue would throw when booleanValue is called in the log
            // line.
            final Boolean lastEntry = (Boolean) oldValue;
            final ScLogEntry logEntry = (ScLogEntry) newValue;
            this.infof("Smart card %s inserted with a pending entry log %s (%s).", smartCard.getSerialNumber(), logEntry, lastEntry.booleanValue());
            this.scapHandler.post(smartCard, device, logEntry, lastEntry);
            break;
        // Nothing is done here, but execution still reaches the negotiability check below.
        case "cardUpdated":
            // Don't do anything.
            break;
        default:
            this.debugf("Unknown smart card status attribute of %s.", attribute);
            break;
    }

    if (event != null) {
        this.generateEvent(device, event);
    }

    // The stored flag is only raised here, never lowered, so the transfer fires once on each
    // false-to-true change. insertCard and removeCard reset the flag to the device's current
    // value.
    if (!this.getContext(device).isNegotiable() && device.isSmartCardNegotiable()) {
        this.getContext(device).setNegotiable(device.isSmartCardNegotiable());
        this.attemptAutoTransfer(device, false);
    }
}

@Override
public void post(final AbstractMBEvent event) {
    if (event.isEvent("gamePlay.gameEnd")) {
        for (SmartCardDevice device : this.getDeviceManager().getAllDevices(SmartCardDevice.class)) {
            this.attemptAutoTransfer(device, true);
        }
    }
}

@Override
public void post(final ScSmartCard smartCard, final String idNumber, final String hint, final byte[] messageData) {
    final SmartCardDevice device = this.findDevice(smartCard);

    if (device != null) {
        this.infof("Sending a smartCardMsg from smart card %s.", smartCard.getSerialNumber());
        final G2sCommandDestinationImpl destination = this.getDestinationAcceptable(device);
        // Only send the message while the host is online.
        final CommunicationsDevice commsDevice = this.getSource().getDeviceManager().getDevice(CommunicationsDevice.class, destination.getHost());

        // The message is dropped with only a warning when the destination host has no comms device
        // or is not online. Nothing queues it for later.
        if (commsDevice != null && commsDevice.getCommsState() == CommunicationsState.ONLINE) {
            final G2sCommandSourceWrapper source = new G2sCommandSourceWrapper(destination.getHost(), G2sSessionType.NOTIFICATION);
            final SmartCardSmartCardMsg command = new SmartCardSmartCardMsg(this.getSchemaVersion(), source, destination, device, idNumber, hint, messageData);
            this.transmitCommand(destination, command);
        } else {
            this.warnf("Attempted to send a smartCardMsg from smart card %s; however, the communications with the host was not enabled.", smartCard.getSerialNumber());
        }
    }
}

/**
 * Returns an error without touching the card when the bound ID reader is missing. Otherwise the
 * listener is detached first so the card's own removal raises no notify calls here. The device
 * then drops the card, negotiability is refreshed, an event is raised, and the card is saved when
 * the service exists.
 */
public GameApi.ApiResult removeCard(final SmartCardDevice device) {
    final ScSmartCard smartCard = device.getSmartCard();
    final IdReaderDevice idReaderDevice = this.getDeviceManager().getDevice(IdReaderDevice.class, device.getProfile().getIdReaderId());

    if (idReaderDevice == null) {
        this.warnf("The ID reader device %s associated with the smart card device %s does not exist.", device.getProfile().getIdReaderId(), device);
        return new GameApi.ApiResult(true, "ID reader device does not exist.");
    }

    if (smartCard != null) {
        smartCard.removeListener(this);
        smartCard.removeCard();
        device.removeCard();
        this.getContext(device).setNegotiable(device.isSmartCardNegotiable());
        this.generateEvent(device, "IGT_SCE102");

        if (this.serviceApi != null) {
            this.serviceApi.saveSmartCard(smartCard);
        }
    }

    // When the reader still holds an ID, its removal result is returned even if no card was
    // present. The "already removed" error is returned only when both the reader and the device
    // are empty.
    if (!idReaderDevice.getStatus().getIdNumber().isEmpty()) {
        final GameApi.ApiResult result = this.idReaderCommandHandler.removeId(idReaderDevice, false);
        return new GameApi.ApiResult(result.isError(), result.getMessage());
    } else if (smartCard == null) {
        this.warnf("Smart card already removed from the smart card device %s.", device);
        return new GameApi.ApiResult(true, "Smart card already removed from the device.");
    }

    return new GameApi.ApiResult();
}

/**
 * The database check is made before removeCard so the release uses the values recorded at
 * checkout. The ID is released whether or not removeCard reported an error, and the context is
 * cleared so a second call releases nothing.
 */
public GameApi.ApiResult removeCardToDatabase(final SmartCardDevice device) {
    final SmartCardDeviceContext context = this.getContext(device);
    boolean usedDatabase = true;

    if (context.getLastDatabaseName() == null || context.getLastIdNumberFromDatabase() == null) {
        usedDatabase = false;
    }

    final GameApi.ApiResult result = this.removeCard(device);

    if (usedDatabase) {
        IdManager.getInstance().releaseIdNumber(context.getLastDatabaseName(), context.getLastIdNumberFromDatabase());
        context.setLastDatabaseName(null);
        context.setLastIdNumberFromDatabase(null);
    }

    return result;
}

@Override
public void setDeviceEnabled(final ScSmartCard smartCard, final boolean enabled) {
    for (SmartCardDevice smartCardDevice : this.getSource().getDeviceManager().getAllDevices(SmartCardDevice.class)) {
        if (smartCardDevice.getSmartCard() != null && smartCardDevice.getSmartCard().equals(smartCard)) {
            final boolean previousEnabled = smartCardDevice.isEgmEnabled();

            if (previousEnabled != enabled) {
                smartCardDevice.setEgmEnabled(enabled);
                this.generateEvent(smartCardDevice, enabled ? "IGT_SCE002" : "IGT_SCE001");
            }
        }
    }
}

/**
 * Lets an outside caller raise any event code on a device and always reports success.
 */
public APICallResult smartCardEvent(final SmartCardDevice device, final String event) {
    this.generateEvent(device, event);
    return new APICallResult();
}

/**
 * A device id of zero in the message selects the first smart card device. Any other id is looked
 * up directly, and processing stops when sanityChecks rejects the message, command or device.
 */
public void smartCardGetSmartCardLog(final G2sMessage message) {
    final SmartCardGetSmartCardLog command = new SmartCardGetSmartCardLog(message);
    command.validateRequest();

    final SmartCardDevice device;

    if (message.getDevice().isZero()) {
        device = this.getDeviceManager().getFirstDevice(SmartCardDevice.class);
    } else {
        device = this.getDeviceManager().getDevice(SmartCardDevice.class, command.getDeviceId());
    }

    if (!this.sanityChecks(message, command, device)) {
        return;
    }

    this.infof("The host is asking for our SmartCard Log [device=%s]", device);
    final G2sCommandDestinationImpl destination = this.getDestination(message);
    // The log list is built from the log manager's entries filtered by the request's own
    // parameters, and is sent as the response to the request.
    final SmartCardSmartCardLogList newCommand =
        new SmartCardSmartCardLogList(this.getSchemaVersion(), new ResponseAdapter(command), destination,
                                      device, this.getLogManager().getSmartCardLog().getLog(command));
    this.transmitCommand(destination, newCommand);
}

public void smartCardGetSmartCardLogStatus(final G2sMessage message) {
    final SmartCardGetSmartCardLogStatus command = new SmartCardGetSmartCardLogStatus(message);
    command.validateRequest();

    final SmartCardDevice device;

    if (message.getDevice().isZero()) {
        device = this.getDeviceManager().getFirstDevice(SmartCardDevice.class);
    } else {
        device = this.getDeviceManager().getDevice(SmartCardDevice.class, command.getDeviceId());
    }

    if (!this.sanityChecks(message, command, device)) {
        return;
    }

    this.infof("The host is asking for our SmartCard Log Status [device=%s]", device);
    final G2sCommandDestinationImpl destination = this.getDestination(message);
    // Replies with the log manager's log as a whole for the status, not a filtered list.
    final SmartCardSmartCardLogStatus newCommand =
        new SmartCardSmartCardLogStatus(this.getSchemaVersion(), new ResponseAdapter(command), destination, device,
                                        this.getLogManager().getSmartCardLog());
    this.transmitCommand(destination, newCommand);
}

public void smartCardGetSmartCardProfile(final G2sMessage message) {
    final SmartCardGetSmartCardProfile command = new SmartCardGetSmartCardProfile(message);
    command.validateRequest();

    // Unlike the log commands, a device id of zero is not mapped to the first device here; it goes
    // straight to the lookup.
    final SmartCardDevice device = this.getDeviceManager().getDevice(SmartCardDevice.class, command.getDeviceId());

    if (!this.sanityChecks(message, command, device)) {
        return;
    }

    this.infof("The host is asking for our SmartCard Profile [device=%s]", device);
    final G2sCommandDestinationImpl destination = this.getDestination(message);
    final SmartCardSmartCardProfile newCommand =
        new SmartCardSmartCardProfile(this.getSchemaVersion(), new ResponseAdapter(command), destination, device,
                                      device.getProfile());
    this.transmitCommand(destination, newCommand);
}

public void smartCardGetSmartCardStatus(final G2sMessage message) {
    final SmartCardGetSmartCardStatus command = new SmartCardGetSmartCardStatus(message);
    command.validateRequest();

    // Same direct lookup as the profile request. The reply carries the device's live status
    // object.
    final SmartCardDevice device = this.getDeviceManager().getDevice(SmartCardDevice.class, command.getDeviceId());

    if (!this.sanityChecks(message, command, device)) {
        return;
    }

    this.infof("The host is asking for our SmartCard Status [device=%s]", device);
    final G2sCommandDestinationImpl destination = this.getDestination(message);
    final SmartCardSmartCardStatus newCommand =
        new SmartCardSmartCardStatus(this.getSchemaVersion(), new ResponseAdapter(command), destination, device,
                                     device.getStatus());
    this.transmitCommand(destination, newCommand);
}

public void smartCardHostMsg(final G2sMessage message) {
    final SmartCardHostMsg command = new SmartCardHostMsg(message);
    // This is a notification, so it is validated as one and no response is transmitted. Its data
    // reaches the ScAP handler only when a card is inserted.
    command.validateNotification();

    final SmartCardDevice device = this.getDeviceManager().getDevice(SmartCardDevice.class, command.getDeviceId());

    if (!this.sanityChecks(message, command, device)) {
        return;
    }

    this.infof("The host is sending us a SmartCard Host Msg [device=%s]", device);
    final ScSmartCard smartCard = device.getSmartCard();

    if (smartCard != null) {
        this.scapHandler.handleMessage(smartCard, command.getIdNumber(), command.getHint(), command.getMessageData());
    }
}

public void smartCardSetSmartCardLockOut(final G2sMessage message) {
    final SmartCardSetSmartCardLockOut command = new SmartCardSetSmartCardLockOut(message);
    command.validateRequest();

    final SmartCardDevice device = this.getDeviceManager().getDevice(SmartCardDevice.class, command.getDeviceId());

    if (!this.sanityChecks(message, command, device)) {
        return;
    }

    // A cabinet device is required. Without one the command is dropped with an error log and the
    // host gets no response.
    final CabinetDevice cabinetDevice = this.getDeviceManager().getFirstDevice(CabinetDevice.class);

    if (cabinetDevice == null) {
        this.errorf("There is no cabinet device in this EGM.  SmartCard lock out cannot proceed.");
        return;
    }

    // Locking a disabled device is refused with G2S_APX016. An unlock of a disabled device is
    // still processed.
    if (!device.isEnabled() && command.isLockOut()) {
        this.infof("The host is trying to lock a disabled SmartCard device.");
        this.transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled");
        return;
    }

    this.infof("The host is setting our SmartCard Lock Out [device=%s]", device);
    final boolean oldHostLocked = device.getStatus().isHostLocked();

    // Any running lockout is stopped whether the new command locks or unlocks.
    // stopSmartCardLockoutThread stops the lockout threads of every smart card device, not only
    // this one.
    if (oldHostLocked) {
        if (command.isLockOut()) {
            this.infof("The host has already locked the SmartCard.  We will cancel the first lockout and replace it with the new one.");
        } else {
            this.infof("The lock out has been canceled by the host.");
        }

        this.stopSmartCardLockoutThread();
    }

    // Status is updated and the status response is sent before events, state updates and the new
    // thread, so the reply already shows the new lock state.
    device.setHostLocked(command.isLockOut());
    final G2sCommandDestinationImpl destination = this.getDestination(message);
    final SmartCardSmartCardStatus newCommand =
        new SmartCardSmartCardStatus(this.getSchemaVersion(), new ResponseAdapter(command), destination, device,
                                     device.getStatus());
    this.transmitCommand(destination, newCommand);

    // An unlock while not locked changes nothing, so no event, EGM state update, thread or message
    // follows.
    if (oldHostLocked == false && command.isLockOut() == false) {
        return;
    }

    this.generateEvent(device, command.isLockOut() ? "IGT_SCE009" : "IGT_SCE010");
    this.getSource().getEgmStateManager().updateHostLocked(device, command.getLockText());
    // Only a lock request starts a timeout thread, which clears the lock when the timeout ends
    // unless it is stopped first.
    this.handleSmartCardLockOut(command, device);

    if (command.isLockOut()) {
        this.displayEgmMessage(command.getLockText(), command.getLockTimeOut());
    }
}

public void smartCardSetSmartCardState(final G2sMessage message) {
    final SmartCardSetSmartCardState command = new SmartCardSetSmartCardState(message);
    command.validateRequest();

    final SmartCardDevice device = this.getDeviceManager().getDevice(SmartCardDevice.class, command.getDeviceId());

    if (!this.sanityChecks(message, command, device)) {
        return;
    }

    this.infof("The host is setting our SmartCard State [device=%s]", device);
    // The host-enabled flag is captured before update so that only an actual flip raises an event
    // below.
    final boolean oldHostEnabled = device.getStatus().isHostEnabled();
    device.update(command);
    final G2sCommandDestinationImpl destination = this.getDestination(message);
    final SmartCardSmartCardStatus newCommand =
        new SmartCardSmartCardStatus(this.getSchemaVersion(), new ResponseAdapter(command), destination, device,
                                     device.getStatus());
    this.transmitCommand(destination, newCommand);

    if (oldHostEnabled != device.getStatus().isHostEnabled()) {
        this.generateEvent(device, command.isEnable() ? "IGT_SCE004" : "IGT_SCE003");
    }

    // The EGM state manager and notifyStateChange run on every state command, even when nothing
    // changed.
    this.getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
    this.notifyStateChange(device);

    // Disable text is shown only when disabling and only when the text is not empty.
    if (!command.isEnable() && !command.getDisableText().isEmpty()) {
        this.displayEgmMessage(command.getDisableText());
    }
}

public void smartCardTransactionReportAck(final G2sMessage message) {
    // Passes the ack to the waiting sendTransactionReport through its session, which wakes that
    // thread. An ack for an unknown or finished session is only logged.
    final SmartCardTransactionReportAck command = new SmartCardTransactionReportAck(message);
    command.validateResponse();

    final SmartCardDevice device = this.getDeviceManager().getDevice(SmartCardDevice.class, command.getDeviceId());

    if (!this.sanityChecks(message, command, device)) {
        return;
    }

    final SessionResponse response = this.sessions.get(command.getSessionId());

    if (response != null) {
        response.setResponse(command);
    }

    this.infof("The host is responding to the transactionReport for device %s.", device);
}

/**
      * {@inheritDoc}.
     */
    @Override
    public void start() {
        // Subscribes to game end on this EGM's bus, then builds one monitor per device, bound to
        // the comms device that owns it, and runs each on its own thread. The monitor uses
        // SmartCardCommandSenderImpl to call back into this handler.
        super.start();
        final MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId());
        bus.addListener(this, "gamePlay.gameEnd");

        for (SmartCardDevice device : this.getDeviceManager().getAllDevices(SmartCardDevice.class)) {
            final SmartCardDeviceContext context = this.getContext(device);
            final CommunicationsDevice commsDevice = this.getDeviceManager().getDevice(CommunicationsDevice.class, device.getOwnerId());
            context.setDeviceMonitor(new SmartCardDeviceMonitor(this, commsDevice, device, new SmartCardCommandSenderImpl(this)));
            final Thread thread = this.getSource().createThread(context.getDeviceMonitor(), "smart-card-device-monitor");
            thread.start();
        }
    }

/**
      * {@inheritDoc}.
     */
    @Override
    public void stop() {
        // Cards are removed before monitors are shut down. A remembered database name alone
        // selects removeCardToDatabase, which still skips the release when the ID is null.
        super.stop();
        final MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(this.getSource().getEgmId());
        bus.removeListener(this);

        for (SmartCardDevice device : this.getDeviceManager().getAllDevices(SmartCardDevice.class)) {
            final SmartCardDeviceContext context = this.getContext(device);
            if (context.getLastDatabaseName() != null) {
                this.removeCardToDatabase(device);
            } else {
                this.removeCard(device);
            }

            SmartCardDeviceMonitor monitor = context.getDeviceMonitor();
            if (monitor != null) monitor.shutdown();

            context.setDeviceMonitor(null);
        }
    }

/**
 * Builds a G2sAmount from the three meters in cashable, promo, non-cash order. The result is
 * flagged as an error for any exception other than NONE, with the exception's name passed as the
 * message.
 */
public APICallResult transfer(final SmartCardDevice device, final ScDirection direction, final G2sMeterValue cashable, final G2sMeterValue promo,
                              final G2sMeterValue nonCash) {
    final G2sAmount reqAmt = G2sAmount.getInstance(cashable, promo, nonCash);
    final ScSmartCard.ScTransferResult result = this.transfer(device, direction, reqAmt);
    return new APICallResult(result.getException() != ScLogEntry.Exception.NONE, result.getException().name());
}

/**
 * Same as the overload above, but the source reference is passed through to the log entry.
 */
public APICallResult transfer(final SmartCardDevice device, final ScDirection direction, final G2sMeterValue cashable, final G2sMeterValue promo,
                              final G2sMeterValue nonCash, final G2sSourceReference sourceRef) {
    final G2sAmount reqAmt = G2sAmount.getInstance(cashable, promo, nonCash);
    final ScSmartCard.ScTransferResult result = this.transfer(device, direction, reqAmt, sourceRef);
    return new APICallResult(result.getException() != ScLogEntry.Exception.NONE, result.getException().name());
}

/**
    *  Attempt to do an auto transfer.  If conditions are met, transfer money from the smart card to the EGM.
    * @param device the smart card device.
    * @param overrideGameCycleCheck if true then the EGM game cycle state will be ignored; otherwise it must not be in a game cycle.
    */
  protected void attemptAutoTransfer(final SmartCardDevice device, final boolean overrideGameCycleCheck) {
    // The checks run in order and return quietly on the first failure: auto transfer off, zero
    // amount, no card, card not negotiable, no cabinet, EGM not enabled, or in a game cycle unless
    // overridden.
    if (!device.getStatus().isAutoTransfer()) {
        this.debugf("Auto transfer is turned off for %s.", device);
        return;
    }

    // A zero auto-transfer amount disables auto transfer even when the flag is on.
    if (device.getStatus().getAutoTransferAmt().equals(G2sMeterValue.ZERO)) {
        this.debugf("Auto transfer amt is zero. Auto transfer is turned off for %s.", device);
        return;
    }

    final ScSmartCard smartCard = device.getSmartCard();

    if (smartCard == null) {
        this.debugf("There is no smart card associated with %s.", device);
        return;
    }

    if (!device.isSmartCardNegotiable()) {
        this.debugf("Smart Card %s is not negotiable according to %s.", smartCard.getIdNumber(), device);
        return;
    }

    final CabinetDevice cabinet = this.getDeviceManager().getFirstDevice(CabinetDevice.class);

    if (cabinet == null) {
        this.infof("There is no cabinet device.  Auto transfers are not allowed.");
        return;
    }

    if (cabinet.getStatus().getEgmState() != EgmState.ENABLED) {
        this.infof("The EGM is not enabled. Auto transfers are not allowed.");
        return;
    }

    if (!overrideGameCycleCheck && cabinet.isInGameCycle()) {
        this.infof("The EGM is in a game cycle. Auto transfers are not allowed.");
        return;
    }

    G2sMeterValue autoTransferAmt = device.getStatus().getAutoTransferAmt();
    // Tracks whether the auto-transfer message was already shown, so it appears at most once per
    // call.
    boolean displayedMessage = false;

    // Check the non-cashable.
    if (cabinet.getCreditMeter().lessThan(device.getStatus().getAutoTransferThreshold()) && smartCard.getBalanceAmt().getNonCashAmount().isPositive()) {
        displayedMessage = this.displayAutoTransferMessage(device, displayedMessage);

        // getInstance takes cashable, promo and non-cash in that order, so this request places the
        // whole remaining amount in non-cash only.
        final G2sAmount transferAmt = G2sAmount.getInstance(G2sMeterValue.ZERO, G2sMeterValue.ZERO, autoTransferAmt);
        final ScSmartCard.ScTransferResult result = this.transfer(device, ScDirection.TO_EGM, transferAmt);
        autoTransferAmt = autoTransferAmt.subtractBy(result.getTransAmt().getNonCashAmount());
    }

    // Check the promo.
    if (autoTransferAmt.isPositive() && cabinet.getCreditMeter().lessThan(device.getStatus().getAutoTransferThreshold()) && smartCard.getBalanceAmt().getPromoAmount().isPositive()) {
        displayedMessage = this.displayAutoTransferMessage(device, displayedMessage);

        // Promo-only request for whatever the non-cash step left over.
        final G2sAmount transferAmt = G2sAmount.getInstance(G2sMeterValue.ZERO, autoTransferAmt, G2sMeterValue.ZERO);
        final ScSmartCard.ScTransferResult result = this.transfer(device, ScDirection.TO_EGM, transferAmt);
        autoTransferAmt = autoTransferAmt.subtractBy(result.getTransAmt().getPromoAmount());
    }

    // Check the cashable.
    if (autoTransferAmt.isPositive() && cabinet.getCreditMeter().lessThan(device.getStatus().getAutoTransferThreshold()) && smartCard.getBalanceAmt().getCashableAmount().isPositive()) {
        displayedMessage = this.displayAutoTransferMessage(device, displayedMessage);

        // Cashable-only request for what both earlier steps left. The final subtraction has no
        // later reader.
        final G2sAmount transferAmt = G2sAmount.getInstance(autoTransferAmt, G2sMeterValue.ZERO, G2sMeterValue.ZERO);
        final ScSmartCard.ScTransferResult result = this.transfer(device, ScDirection.TO_EGM, transferAmt);
        autoTransferAmt = autoTransferAmt.subtractBy(result.getTransAmt().getCashableAmount());
    }
  }

/**
    * Creates the ScAP handler; subclasses may supply a custom implementation.
    *
    * @return the ScAP handler.
  */
protected ScapHandler createScapHandler() {
    return new CaldaNixScapHandler(this);
}

protected SmartCardServiceApi getSmartCardServiceApi() {
    return this.serviceApi;
}

/**
 * Overload with no source reference for internal callers such as cash-out and auto transfer.
 */
protected ScSmartCard.ScTransferResult transfer(final SmartCardDevice device, final ScDirection direction, final G2sAmount reqAmt) {
    return this.transfer(device, direction, reqAmt, null);
}

/**
 * Device, card, cabinet and ID reader are checked first. Each failure returns UNKNOWN with a zero
 * amount and without logging. Otherwise it logs the request, asks the card to transfer, updates
 * meters on success, maps the exception and reports to the host on another thread. It returns
 * without waiting for the ack.
 */
protected ScSmartCard.ScTransferResult transfer(final SmartCardDevice device, final ScDirection direction, final G2sAmount reqAmt, final G2sSourceReference sourceRef) {
    if (!device.isEnabled()) {
        this.warnf("Transfer failed since the smart card device (%s) is disabled.", device);
        return this.createResult(ScLogEntry.Exception.UNKNOWN);
    }

    final ScSmartCard smartCard = device.getSmartCard();

    if (smartCard == null) {
        this.warnf("There is no smart card in the smart card device (%s).", device);
        return this.createResult(ScLogEntry.Exception.UNKNOWN);
    }

    // Locate the cabinet and ID reader devices.
    final CabinetDevice cabinetDevice = this.getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);

    if (cabinetDevice == null) {
        this.warnf("Transfer failed since there is no cabinet device.");
        return this.createResult(ScLogEntry.Exception.UNKNOWN);
    }

    final IdReaderDevice idReaderDevice = this.getSource().getDeviceManager().getDevice(IdReaderDevice.class, device.getProfile().getIdReaderId());

    if (idReaderDevice == null) {
        this.warnf("Transfer failed since there is no ID reader device.");
        return this.createResult(ScLogEntry.Exception.UNKNOWN);
    }

    // We always create a requested amount. If it is zero, then we are using the entire credit meter or smart card balance; otherwise, we are using what was provided.
    final G2sAmount amt = reqAmt.isZero() ? (direction == ScDirection.FROM_EGM ? cabinetDevice.getCurrentCreditMeters() : smartCard.getBalanceAmt()) : reqAmt;

    if (direction == ScDirection.FROM_EGM) {
        // If we request the transfer of more money from the EGM than there is in the player's credit meter, then this is an error.
        final G2sAmount creditsAfterTransfer = cabinetDevice.getCurrentCreditMeters().subtractBy(amt);

        if (creditsAfterTransfer.isInvalid()) {
            this.warnf("Cannot transfer more money from the EGM than the player's credit meter.");
            return this.createResult(ScLogEntry.Exception.UNKNOWN);
        }
    }

    this.displayPlayerMessage(direction == ScDirection.FROM_EGM ? device.getProfile().getTransferToCardMsg() : device.getProfile().getTransferToEgmMsg(),
                              device.getProfile().getMsgDuration());

    // Log the request and save the record to the transaction log.
    final long requestId = DateUtil.getCurrentTimeMillis();
    final SmartCardLogEntry logEntry = this.getLogManager()
                                       .add(device, requestId, direction, idReaderDevice.getStatus().getPlayerId(), smartCard, amt, sourceRef);
    this.generateEvent(device, "IGT_SCE109");

    // Perform the transfer on the smart card.
    final ScSmartCard.ScTransferResult result = smartCard.transfer(requestId, this.getSource().getEgmId().getEgmId(), direction, amt);

    if (result.getException() == ScLogEntry.Exception.NONE) {
        final G2sMeterValue transCashable = result.getTransAmt().getCashableAmount();
        final G2sMeterValue transPromo = result.getTransAmt().getPromoAmount();
        final G2sMeterValue transNonCash = result.getTransAmt().getNonCashAmount();

        // We update the cabinet and smart card device meters based on direction.
        if (direction == ScDirection.FROM_EGM) {
            cabinetDevice.updateMeter("G2S_playerCashableAmt", transCashable.negate());
            cabinetDevice.updateMeter("G2S_playerPromoAmt", transPromo.negate());
            cabinetDevice.updateMeter("G2S_playerNonCashAmt", transNonCash.negate());
            device.updateMeter("G2S_cashableOutAmt", transCashable);
            device.updateMeter("G2S_promoOutAmt", transPromo);
            device.updateMeter("G2S_nonCashOutAmt", transNonCash);
            device.updateMeter("G2S_transferOutCnt", 1L);
        } else {
            cabinetDevice.updateMeter("G2S_playerCashableAmt", transCashable);
            cabinetDevice.updateMeter("G2S_playerPromoAmt", transPromo);
            cabinetDevice.updateMeter("G2S_playerNonCashAmt", transNonCash);
            device.updateMeter("G2S_cashableInAmt", transCashable);
            device.updateMeter("G2S_promoInAmt", transPromo);
            device.updateMeter("G2S_nonCashInAmt", transNonCash);
            device.updateMeter("G2S_transferInCnt", 1L);
        }

        // Since money changed, we need to tell our parent that we transferred money.
        cabinetDevice.moneyTransferred();

        // Report that the meter transaction is done.
        cabinetDevice.reportMeterTransactionDone();
    }

    // Process the result - we will log the results regardless.
    final ScException exception;

    // Only MAX_BALANCE_EXCEEDED has its own G2S exception. Every other card exception becomes
    // TRANSFER_DENIED.
    switch (result.getException()) {
    case NONE:
        exception = ScException.SUCCESS;
        break;
    case MAX_BALANCE_EXCEEDED:
        exception = ScException.TOTAL_AMT_EXCEEDS_CREDIT_LIMIT;
        break;
    default:
        exception = ScException.TRANSFER_DENIED;
        break;
    }

    // The entry becomes COMPLETED whatever the outcome. That is the state
    // getFirstUnAcknowledgedTransaction looks for, so failed transfers are also reported and
    // retried until the host acks them.
    logEntry.update(ScState.COMPLETED, result.getTransAmt(), exception);

    if (exception == ScException.SUCCESS) {
        this.generateEvent(device, "IGT_SCE110", cabinetDevice);
    } else {
        // Display a message to the player letting them know about this failure.
        this.displayPlayerMessage(device.getProfile().getTransactionFailedMsg(), device.getProfile().getMsgDuration());
        this.generateEvent(device, "IGT_SCE111");
    }

    // Report the transaction to the host system.
    this.getSource().createThread
    (
        new ShortRunningThread()
        {
            /**
                * {@inheritDoc}.
             */
            @Override
            protected void execute() throws Exception {
                SmartCardCommandHandler.this.sendTransactionReport(device, logEntry);
            }
        }, "send-transaction-report"
    ).start();

    return result;
}

/**
 * Scans the log in its stored order and returns the first COMPLETED entry for this device. Entries
 * leave that state once the host acks them, so the oldest unacked one is found first.
 */
SmartCardLogEntry getFirstUnAcknowledgedTransaction(final SmartCardDevice device) {
    for (SmartCardLogEntry logEntry : this.getLogManager().getSmartCardLog().getLog()) {
        if (logEntry.getDeviceId() == device.getDeviceId() && logEntry.getScState() == ScState.COMPLETED) {
            return logEntry;
        }
    }

    return null;
}

/**
 * Returns true when there is nothing to retry. Otherwise it returns whether the resent report was
 * acknowledged.
 */
boolean retryTransaction(final SmartCardDevice device) {
    final SmartCardLogEntry entry = this.getFirstUnAcknowledgedTransaction(device);
    return entry != null ? this.sendTransactionReport(device, entry) : true;
}

/**
 * The session is registered before transmitting, so an ack that arrives at once finds its waiter.
 * The thread blocks for up to calcTimeToWait and then removes the session either way. Success
 * needs a non-error response within the wait; the entry then becomes ACKED and an event is raised.
 */
boolean sendTransactionReport(final SmartCardDevice device, final SmartCardLogEntry logEntry) {
    final G2sCommandDestinationImpl destination = this.getDestinationAcceptable(device);
    final G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
    final SmartCardTransactionReport command =
        new SmartCardTransactionReport(this.getSchemaVersion(), sourceWrapper, destination, device,
                                       this.createTransactionReport(logEntry));
    final SessionResponse response = new SessionResponse(sourceWrapper.getSessionId(), "smartCard.transactionReportAck");
    this.sessions.put(response.getKey(), response);
    this.transmitCommand(destination, command);
    response.waitOnResponse(this.calcTimeToWait(device));
    this.sessions.remove(response.getKey());

    if (response.isError()) {
        // A null response means a timeout. A stored response with the error flag still set can
        // only be a G2SError, since any other type clears the flag.
        final G2SError error = response.getSessionResponse() != null ? (G2SError) response.getSessionResponse() : null;

        if (error != null) {
            this.warnf("We were unable to send the transaction report due to an error [%s].", error.getErrorText());
        } else {
            this.warnf("We timed out waiting for the transaction report ack message.");
        }
    } else {
        logEntry.update(ScState.ACKED);
        this.generateEvent(device, "IGT_SCE112");
    }

    return !response.isError();
}

/**
 * Returns false while any report is in flight for any device, so the monitor does not start a
 * second one. Otherwise it returns true only when the oldest completed entry is older than
 * timeOut. Example: transfer at 1000 ms and timeOut 30000 gives true only after 31000 ms.
 */
boolean unAcknowledgedTransactions(final SmartCardDevice device, final long timeOut) {
    if (!this.sessions.isEmpty()) {
        return false;
    }

    final SmartCardLogEntry logEntry = this.getFirstUnAcknowledgedTransaction(device);

    if (logEntry != null && DateUtil.getCurrentTimeMillis() > logEntry.getTransferDateTime().getTimeInMillis() + timeOut) {
        return true;
    }

    return false;
}

/**
 * Sets a floor of 5000 ms on the device's time-to-live: a TTL of 2000 gives 5000, and 12000 stays
 * 12000.
 */
private long calcTimeToWait(final SmartCardDevice device) {
    long timeToLive = device.getTimeToLive();

    if (timeToLive < TimeUnit.SECONDS.toMillis(5)) {
        timeToLive = TimeUnit.SECONDS.toMillis(5);
    }

    return timeToLive;
}

/**
 * A failure result with a zero transferred amount, so callers that subtract transAmt change
 * nothing.
 */
private ScSmartCard.ScTransferResult createResult(final ScLogEntry.Exception exception) {
    return new ScSmartCard.ScTransferResult() {
        @Override
        public ScLogEntry.Exception getException() {
            return exception;
        }

        @Override
        public G2sAmount getTransAmt() {
            return G2sAmount.ZERO;
        }
    };
}

/**
 * A live view over the log entry: each getter reads the entry when called, so later updates show
 * through. Source references are always a new empty list.
 */
private ScTransactionReport createTransactionReport(final SmartCardLogEntry logEntry) {
    return new ScTransactionReportSkeleton() {
        @Override
        public String getAccountId() {
            return logEntry.getAccountId();
        }

        @Override
        public String getCardSerialNumber() {
            return logEntry.getCardSerialNumber();
        }

        @Override
        public ScDirection getDirection() {
            return logEntry.getDirection();
        }

        @Override
        public Calendar getExpireDateTime() {
            return logEntry.getExpireDateTime();
        }

        @Override
        public String getIdNumber() {
            return logEntry.getIdNumber();
        }

        @Override
        public IdReaderType getIdReaderType() {
            return logEntry.getIdReaderType();
        }

        @Override
        public String getPlayerId() {
            return logEntry.getPlayerId();
        }

        @Override
        public G2sAmount getReqAmt() {
            return logEntry.getReqAmt();
        }

        @Override
        public long getRequestId() {
            return logEntry.getRequestId();
        }

        @Override
        public ScState getScState() {
            return logEntry.getScState();
        }

        @Override
        public ScException getSmartCardException() {
            return logEntry.getSmartCardException();
        }

        @Override
        public List<ScTransactionReport.SmartCardSourceRef> getSmartCardSourceRefs() {
            return CollectionUtil.newArrayList("smartCardSourceRefs");
        }

        @Override
        public G2sAmount getTranAmt() {
            return logEntry.getTranAmt();
        }

        @Override
        public long getTransactionId() {
            return logEntry.getTransactionId();
        }

        @Override
        public Calendar getTransferDateTime() {
            return logEntry.getTransferDateTime();
        }

        @Override
        public boolean isExpireCredits() {
            return logEntry.isExpireCredits();
        }
    };
}

/**
 * Shows the message only on the first call and always returns true, so once stored by the caller
 * the flag stays set for the rest of that auto transfer.
 */
private boolean displayAutoTransferMessage(final SmartCardDevice device, final boolean displayedMessage) {
    if (!displayedMessage) {
        this.displayPlayerMessage(device.getProfile().getAutoTransferMsg(), device.getProfile().getMsgDuration());
    }

    return true;
}

private SmartCardDevice findDevice(final ScSmartCard smartCard) {
    for (SmartCardDevice device : this.getDeviceManager().getAllDevices(SmartCardDevice.class)) {
        // Matching is by serial number, not object identity, so a different card object with the
        // same serial resolves to the same device. The first match wins.
        if (device.getSmartCard() != null && device.getSmartCard().getSerialNumber().equals(smartCard.getSerialNumber())) {
            return device;
        }
    }

    return null;
}

/**
 * Synchronized so concurrent first calls for a device create one context. putIfAbsent never
 * replaces an existing context, so every caller gets the same instance.
 */
private synchronized SmartCardDeviceContext getContext(final SmartCardDevice device) {
    if (!this.contexts.containsKey(device)) {
        this.contexts.putIfAbsent(device, new SmartCardDeviceContext());
    }

    return this.contexts.get(device);
}

/**
 * Only the latest lockout thread is kept in the context, so the caller must stop any earlier one
 * first, as smartCardSetSmartCardLockOut does.
 */
private void handleSmartCardLockOut(final SmartCardSetSmartCardLockOut command, final SmartCardDevice device) {
    if (command.isLockOut() == false) {
        return;
    }

    // Create the lockout thread based on the lock request and start it. This thread maintains the lockout for the appropriate amount of time.
    final SmartCardDeviceContext context = this.getContext(device);
    context.setLockoutThread(new SmartCardLockoutThread(this, device, command));
    final Thread lockoutThread = this.getSource().createThread(context.getLockoutThread(), "smart-card-lockout");
    lockoutThread.start();
}

/**
 * Stops and clears the lockout of every smart card device. For each one it also blanks the player
 * message with a single space shown for 1 ms.
 */
private void stopSmartCardLockoutThread() {
    for (SmartCardDevice device : this.getDeviceManager().getAllDevices(SmartCardDevice.class)) {
        final SmartCardDeviceContext context = this.getContext(device);
        final SmartCardLockoutThread thread = context.getLockoutThread();

        if (thread != null) {
            thread.stop();
        }

        context.setLockoutThread(null);
        this.displayPlayerMessage(" ", 1L);
    }
}

/**
  *  Each smart card device gets a context connected to it.
*/
private static class SmartCardDeviceContext {
    /**
     * Fields are volatile because host-command, card-listener, lockout, monitor and report threads
     * read and write them without a shared lock.
     */
    private volatile SmartCardDeviceMonitor deviceMonitor;
    private volatile String lastDatabaseName;
    private volatile String lastIdNumberFromDatabase;
    private volatile SmartCardLockoutThread lockoutThread;
    /**
     * Negotiability last recorded by this handler. notify compares it with the device's current
     * value to detect a change to negotiable.
     */
    private volatile boolean negotiable;

    SmartCardDeviceContext() {
    }

    SmartCardDeviceMonitor getDeviceMonitor() {
        return this.deviceMonitor;
    }

    String getLastDatabaseName() {
        return this.lastDatabaseName;
    }

    String getLastIdNumberFromDatabase() {
        return this.lastIdNumberFromDatabase;
    }

    SmartCardLockoutThread getLockoutThread() {
        return this.lockoutThread;
    }

    boolean isNegotiable() {
        return this.negotiable;
    }

    void setDeviceMonitor(final SmartCardDeviceMonitor deviceMonitor) {
        this.deviceMonitor = deviceMonitor;
    }

    void setLastDatabaseName(final String lastDatabaseName) {
        this.lastDatabaseName = lastDatabaseName;
    }

    void setLastIdNumberFromDatabase(final String lastIdNumberFromDatabase) {
        this.lastIdNumberFromDatabase = lastIdNumberFromDatabase;
    }

    void setLockoutThread(final SmartCardLockoutThread lockoutThread) {
        this.lockoutThread = lockoutThread;
    }

    void setNegotiable(final boolean isNegotiable) {
        this.negotiable = isNegotiable;
    }
}

    /**
     *  Thread that handles the locking out of the EGM.
     */
private class SmartCardLockoutThread extends ShortRunningThread {
    private final SmartCardSetSmartCardLockOut command;
    private final SmartCardDevice device;
    private volatile Thread thread;

    SmartCardLockoutThread(final ModernLogger logger, final SmartCardDevice device, final SmartCardSetSmartCardLockOut command) {
        super(logger);
        this.device = device;
        this.command = command;
    }

    @Override
    public void execute() {
        // Records the running thread so stop() can interrupt it. stop() has an effect only after
        // this line has run.
        this.thread = Thread.currentThread();

        try {
            this.infof("The EGM will now remain locked out for %d milliseconds.", this.command.getLockTimeOut());
            // Sleeps for the lock timeout in milliseconds. Only a full sleep clears the host lock
            // and raises the event; an interrupt skips both and leaves the lock state to the
            // command that caused the stop.
            Thread.sleep(this.command.getLockTimeOut());
            this.infof("EGM Lock out is now done.  We return to our normal operating mode.");
            this.device.setHostLocked(false);
            SmartCardCommandHandler.this.generateEvent(this.device, "IGT_SCE010");
            SmartCardCommandHandler.this.getSource().getEgmStateManager().updateHostLocked(this.device, "");
        } catch (InterruptedException e) {
            this.warnf("The Lock Out thread was interrupted [timeout=%d].  This may be a bad thing.", this.command.getLockTimeOut());
        }
    }

    /**
     * Interrupts the sleeping thread and waits for it to end before clearing the reference, so no
     * timeout action from the old lockout can run after stop returns.
     */
    public void stop() {
        if (this.thread != null) {
            this.thread.interrupt();
            ThreadUtil.join(this.thread);
            this.thread = null;
        }
    }
}

/**
 * One-time meeting point between the report thread and the host-response handlers. The semaphore
 * starts with no permits, setResponse releases one, and waitOnResponse takes it or times out.
 * error starts true, so a timeout counts as failure.
 */
private class SessionResponse {
    private volatile boolean error;
    private final String expectedResponse;
    private final long sessionId;
    private final Semaphore sessionLock;
    private volatile G2sCommand sessionResponse;

    SessionResponse(final long sessionId, final String expectedResponse) {
        // Session ids must be positive, and an expected response name is required for logging and
        // error routing.
        ValidateUtils.isTrue(sessionId > 0);
        ValidateUtils.notNull(expectedResponse);

        this.sessionId = sessionId;
        this.sessionLock = new Semaphore(0);
        this.expectedResponse = expectedResponse;
        this.error = true;
    }

    public String getExpectedResponse() {
        return this.expectedResponse;
    }

    Long getKey() {
        return this.sessionId;
    }

    G2sCommand getSessionResponse() {
        return this.sessionResponse;
    }

    boolean isError() {
        return this.error;
    }
    void setResponse(final G2sCommand response) {
        this.sessionResponse = response;

        // Only a non-error response clears the flag. A G2SError is still stored and still wakes
        // the waiter.
        if (!(response instanceof G2SError)) {
            this.error = false;
        }

        this.sessionLock.release();
    }

    /**
     * An interrupt is handled like a timeout: the wait ends, and if no response arrived the error
     * flag stays set.
     */
    void waitOnResponse(final long timeout) {
        boolean result = false;

        try {
            result = this.sessionLock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Fall through.
        }

        if (!result) {
            SmartCardCommandHandler.this.infof("We timed out waiting for %s response from the host.", this.expectedResponse);
        }
    }
}

    /**
     * Adapter given to each device monitor. It forwards to the handler's package-private retry and
     * check methods, so the monitor needs only the SmartCardCommandSender contract.
     */
    private class SmartCardCommandSenderImpl extends LoggerProvider implements SmartCardCommandSender {
        SmartCardCommandSenderImpl(final ModernLogger logger) {
            super(logger);
        }

    @Override
    public boolean retryTransaction(final SmartCardDevice device) {
        return SmartCardCommandHandler.this.retryTransaction(device);
    }

    @Override
    public boolean unAcknowledgedTransactions(final SmartCardDevice device, final long timeOut) {
        return SmartCardCommandHandler.this.unAcknowledgedTransactions(device, timeOut);
    }
    }
}
