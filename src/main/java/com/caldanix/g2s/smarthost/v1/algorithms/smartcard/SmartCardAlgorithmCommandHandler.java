/*
 * Handles smart card traffic from an EGM for SmartCardAlgorithm: event reports carrying IGT_SCE
 * codes, smart card messages and transaction reports. Event reports are routed by code to
 * handleStatusEvent or handleLogEvent. These parse the payload and keep the card inserted on the
 * SmartCardDevice in step with the card serial number the EGM reports, through checkCard,
 * insertCard and removeCard. They then update card flags or append log entries. Cards are looked
 * up and saved through SmartCardServiceApi, new card objects come from the config's persistence
 * strategy, and each insert or removal posts a SmartCardChangedMBEvent.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.smartcard;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.common.smartcard.scap.ScapCommand;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapCommandFactory;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapVariable;
import com.caldanix.gsa.common.smartcard.services.SmartCardPersistenceStrategy;
import com.caldanix.gsa.common.smartcard.services.SmartCardServiceApi;
import com.caldanix.gsa.common.smartcard.types.ScLogEntry;
import com.caldanix.gsa.common.smartcard.types.ScLogEntryImpl;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardLogList;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardMsg;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardTransactionReport;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardTransactionReportAck;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardLogEntry;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.Collection;

public class SmartCardAlgorithmCommandHandler extends HostAlgorithmCommandHandlerSkeleton<SmartCardAlgorithmConfig> {

    private final SmartCardServiceApi api;
    /**
     * Read once from the algorithm's config at construction; it is used only to build new card
     * objects.
     */
    private final SmartCardPersistenceStrategy persistenceStrategy;

    public SmartCardAlgorithmCommandHandler(
        final SmartCardAlgorithm algorithm, final SmartCardServiceApi api) {

        super(algorithm);
        this.api = api;
        this.persistenceStrategy = algorithm.getConfig().getPersistenceStrategy();
    }

    @Override
    public void eventHandlerEventReport(
        final EventHandlerDevice device,
        final G2sCommsManager commsManager,
        final EventHandlerEventReport request) {

        // The lookup uses the device named inside the report. If no device matches, the report is
        // dropped without further work.
        final SmartCardDevice smartCardDevice = (SmartCardDevice)getDevice(request.getEventReport().getDevice());
        if (smartCardDevice == null) {
            return;
        }

        // Seven status codes, including IGT_SCE113, go to handleStatusEvent and two log codes go
        // to handleLogEvent; every other code is ignored.
        switch (request.getEventCode()) {
            case "IGT_SCE101":
            case "IGT_SCE102":
            case "IGT_SCE113":
            case "IGT_SCE104":
            case "IGT_SCE105":
            case "IGT_SCE106":
            case "IGT_SCE103":
                handleStatusEvent(smartCardDevice, request);
                break;

            case "IGT_SCE110":
            case "IGT_SCE111":
                handleLogEvent(smartCardDevice, request);
                break;

            default:
                break;
        }

    }

    public void smartCardSmartCardMsg(
        final SmartCardDevice device,
        final G2sCommsManager commsManager,
        final SmartCardSmartCardMsg request) {

        infof("The EGM is sending a smart card smart msg %s report for %s.", request.getHint(), device);
        // A message is processed only when the profile uses the "RBG_scap_v1" protocol, a card is
        // inserted, and that card's id number equals the request's; otherwise it is dropped and no
        // reply is sent.
        if (!device.getProfile().getSmartCardAppProtocol().equals("RBG_scap_v1") ||
            device.getSmartCard() == null || !device.getSmartCard().getIdNumber().equals(request.getIdNumber())) {
            return;
        }

        try {
            // The raw message data is parsed into a SCAP command. Only ScapVariable commands
            // change state, by setting the named variable on the inserted card; any other command
            // is only logged.
            final ScapCommand command = ScapCommandFactory.newInstance(request.getMessageData());
            infof("Msg: %s.", command.toString());

            if (command instanceof ScapVariable) {
                final ScapVariable variable = (ScapVariable)command;
                device.getSmartCard().setVariable(variable.getName(), variable.getValue());
            }

        } catch (Exception e) {
            // Any failure while parsing or applying the message ends the method quietly; neither
            // path sends a reply.
            return;
        }
    }

    public void smartCardTransactionReport(
        final SmartCardDevice device,
        final G2sCommsManager commsManager,
        final SmartCardTransactionReport request) {

        infof("The EGM is sending a smart card transaction report for %s.", device);

        // The ack echoes the transaction id and request id from the report and is sent for every
        // report, without checking the inserted card.
        SmartCardTransactionReportAck response = new SmartCardTransactionReportAck(
            device,
            request.getTransactionReport().getTransactionId(),
            request.getTransactionReport().getRequestId());

        sendResponse(request, response);
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // Every event report is accepted here; narrowing is left to the subscription filter and
        // the event-code switch.
        return true;
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // A single filter that covers the smart card device class with all flags set.
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.SMART_CARD).allFlags(true));
        return filterSet;
    }

    /**
     * Overridable hook. The default ignores smartCard and builds an ScLogEntryImpl from the
     * remaining values.
     */
    protected ScLogEntry createLogEntry(
        final ScSmartCard smartCard,
        final long number,
        final ScDirection direction,
        final String entity,
        final G2sAmount reqAmt,
        final G2sAmount transAmt,
        final ScLogEntry.Exception exception) {

        return new ScLogEntryImpl(number, direction, entity, reqAmt, transAmt, exception);
    }

    protected SmartCardServiceApi getSmartCardServiceApi() {
        return this.api;
    }

    void handleLogEvent(final SmartCardDevice smartCardDevice, final EventHandlerEventReport request) {
        SmartCardSmartCardLogList.SmartCardLogEntryImpl smartCardLog = null;

        // TODO - change to collection?

        try {
            final Collection<EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry> logs =
                request.getEventReport().getTransactionLogInfo();

            // Each pass overwrites smartCardLog, so only the last entry counts: with three entries
            // in the payload, only the third is recorded. An empty collection leaves it null, and
            // the method then returns below.
            for (EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry log: logs) {
                smartCardLog = new SmartCardSmartCardLogList.SmartCardLogEntryImpl(log.getLogInfoElement());
            }
        } catch (EventHandlerDeviceEventReportPayload.EventHandlerDeviceEventReportPayloadException e) {
            // unparsable payload: no log entry is recorded
        }

        // Nothing is logged when no entry was parsed or when no card was inserted at the time of
        // the event.
        if (smartCardLog == null || smartCardDevice.getSmartCard() == null) {
            return;
        }

        switch (request.getEventCode()) {
            case "IGT_SCE110":
            case "IGT_SCE111":
                // checkCard runs first so that the entry goes to the card whose serial matches the
                // log entry, swapping cards on the device when the serials differ.
                checkCard(smartCardDevice, smartCardLog);
                final long number = smartCardLog.getSequenceNumber();
                final ScDirection direction = smartCardLog.getDirection();
                // For FROM_EGM entries the entity is the reporting EGM's id; for any other
                // direction it is the literal "smart card".
                final String entity =
                    direction == ScDirection.FROM_EGM ? request.getEgmId().getEgmId() : "smart card";

                final G2sAmount reqAmt = G2sAmount.getInstance(
                    smartCardLog.getReqCashableAmt(),
                    smartCardLog.getReqPromoAmt(),
                    smartCardLog.getReqNonCashAmt());
                final G2sAmount transAmt = G2sAmount.getInstance(
                    smartCardLog.getTranCashableAmt(),
                    smartCardLog.getTranPromoAmt(),
                    smartCardLog.getTranNonCashAmt());
                // IGT_SCE110 maps to NONE and IGT_SCE111 maps to UNKNOWN; no other code reaches
                // this point.
                final ScLogEntry.Exception exception = "IGT_SCE110".equals(request.getEventCode())
                    ? ScLogEntry.Exception.NONE
                    : ScLogEntry.Exception.UNKNOWN;
                final ScLogEntry logEntry = createLogEntry(
                    smartCardDevice.getSmartCard(), number, direction, entity, reqAmt, transAmt, exception);
                smartCardDevice.getSmartCard().addLogEntry(logEntry);
                break;
            default:
                break;
        }
    }

    void handleStatusEvent(final SmartCardDevice smartCardDevice, final EventHandlerEventReport request) {
        SmartCardDeviceStatus status = null;

        // TODO - change this to collection?

        try {
            final Collection<EventHandlerDeviceEventReportPayload.DeviceStatusInfo> statusList =
                request.getEventReport().getStatusInfo();

            // Same last-one-wins rule as the log handler: only the final status element in the
            // payload is used.
            for (EventHandlerDeviceEventReportPayload.DeviceStatusInfo info: statusList) {
                status = new SmartCardSmartCardStatus.SmartCardDeviceStatusImpl(info.getStatusElement());
            }

        } catch (EventHandlerDeviceEventReportPayload.EventHandlerDeviceEventReportPayloadException e) {
            // unparsable payload: the event is ignored
        }

        if (status == null) {
            return;
        }

        ScSmartCard smartCard = null;

        switch (request.getEventCode()) {
            case "IGT_SCE101":
                infof("Got an %s for %s.", request.getEventCode(), smartCardDevice);
                // Card inserted. Any card already on the device is removed first, which saves it
                // and posts a null-card event. The card for the reported id is then loaded, or
                // created from the full status and saved, and inserted, which posts a second event
                // carrying the new card.
                removeCard(smartCardDevice);

                smartCard = this.api.getSmartCard(status.getIdNumber());
                if (smartCard == null) {
                    smartCard = createSmartCard(status);
                    this.api.saveSmartCard(smartCard);
                }

                smartCardDevice.insertCard(smartCard);
                postMBEvent(smartCardDevice.getEgmId(), smartCard);

                break;

            case "IGT_SCE113":
                infof("Got an %s for %s.", request.getEventCode(), smartCardDevice);
                // This case has no null check; it relies on checkCard leaving a card on the
                // device. Each flag is stored as a "true"/"false" string and each amount in
                // displayable form.
                smartCard = checkCard(smartCardDevice, status);
                smartCard.setPinLocked(Boolean.toString(status.isPinLocked()));
                smartCard.setPinRequired(Boolean.toString(status.isPinRequired()));
                smartCard.setPinVerified(Boolean.toString(status.isPinVerified()));
                smartCard.setCardBlocked(Boolean.toString(status.isCardBlocked()));
                smartCard.setMaxBalanceExceeded(Boolean.toString(status.isMaxBalanceExceeded()));
                smartCard.setCashlessEnabled(Boolean.toString(status.isCashlessEnabled()));
                smartCard.setAutoTransfer(Boolean.toString(status.isAutoTransfer()));
                smartCard.setAutoTransferAmt(status.getAutoTransferAmt().toDisplayable());
                smartCard.setAutoTransferThresholdAmt(status.getAutoTransferThreshold().toDisplayable());
                smartCard.setMaxTransferAmt(status.getMaxTransferAmt().toDisplayable());
                break;

            case "IGT_SCE102":
                infof("Got an IGT_SCE102 for %s.", smartCardDevice);

                // Card removal is acted on only when the status carries a non-empty id. The stored
                // card for that id is re-saved if found, the device is cleared, and the event
                // carries null when no card was found.
                if (!status.getIdNumber().isEmpty()) {
                    smartCard = this.api.getSmartCard(status.getIdNumber());
                    if (smartCard != null) {
                        this.api.saveSmartCard(smartCard);
                    }

                    smartCardDevice.removeCard();
                    postMBEvent(smartCardDevice.getEgmId(), smartCard);
                }

                break;

            case "IGT_SCE105":
                // IGT_SCE105/106 set the blocked flag to true or false, IGT_SCE103 sets pin locked
                // and IGT_SCE104 sets pin verified, each after checkCard syncs the device's card.
                // None of these cases saves the card through the service.
                smartCard = checkCard(smartCardDevice, status);
                if (smartCard != null) {
                    smartCard.setCardBlocked(Boolean.TRUE.toString());
                }
                break;

            case "IGT_SCE106":
                smartCard = checkCard(smartCardDevice, status);
                if (smartCard != null) {
                    smartCard.setCardBlocked(Boolean.FALSE.toString());
                }
                break;

            case "IGT_SCE103":
                smartCard = checkCard(smartCardDevice, status);
                if (smartCard != null) {
                    smartCard.setPinLocked(Boolean.TRUE.toString());
                }
                break;

            case "IGT_SCE104":
                smartCard = checkCard(smartCardDevice, status);
                if (smartCard != null) {
                    smartCard.setPinVerified(Boolean.TRUE.toString());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Makes the device hold the card named by the status. Example: the device holds serial A and
     * the status says B, so removeCard saves A and posts a null event, then insertCard loads or
     * creates the card for the status id. With no card present it only inserts; with equal serials
     * it changes nothing. It returns whatever the device holds afterwards.
     */
    private ScSmartCard checkCard(final SmartCardDevice smartCardDevice, final SmartCardDeviceStatus status) {
        ScSmartCard smartCard = smartCardDevice.getSmartCard();
        if (smartCard != null && !smartCard.getSerialNumber().equals(status.getCardSerialNumber())) {
            removeCard(smartCardDevice);
            insertCard(smartCardDevice, status);
        }
        if (smartCard == null) {
            insertCard(smartCardDevice, status);
        }
        return smartCardDevice.getSmartCard();
    }

    /**
     * Same rules as the status overload, keyed on the log entry's serial number and id number.
     */
    private ScSmartCard checkCard(final SmartCardDevice smartCardDevice, final SmartCardLogEntry logEntry) {
        ScSmartCard smartCard = smartCardDevice.getSmartCard();
        if (smartCard != null && !smartCard.getSerialNumber().equals(logEntry.getCardSerialNumber())) {
            removeCard(smartCardDevice);
            insertCard(smartCardDevice, logEntry);
        }
        if (smartCard == null) {
            insertCard(smartCardDevice, logEntry);
        }
        return smartCardDevice.getSmartCard();
    }

    @SuppressWarnings("unused")
    private ScSmartCard createSmartCard(final SmartCardDeviceStatus status) {
        // The full-status form is used only for IGT_SCE101; the other insert paths use the
        // serial-and-id overload.
        return this.persistenceStrategy.createSmartCard(status);
    }

    @SuppressWarnings("unused")
    private ScSmartCard createSmartCard(final String serialNumber, final String idNumber) {
        return this.persistenceStrategy.createSmartCard(serialNumber, idNumber);
    }

    private void insertCard(final SmartCardDevice smartCardDevice, final SmartCardDeviceStatus status) {
        // The lookup is by id number. A missing card is created from the serial and id and saved
        // before insertion, so later lookups for the same id find it.
        ScSmartCard smartCard = this.api.getSmartCard(status.getIdNumber());
        if (smartCard == null) {
            smartCard = createSmartCard(status.getCardSerialNumber(), status.getIdNumber());
            this.api.saveSmartCard(smartCard);
        }
        smartCardDevice.insertCard(smartCard);
        postMBEvent(smartCardDevice.getEgmId(), smartCard);
    }

    private void insertCard(final SmartCardDevice smartCardDevice, final SmartCardLogEntry logEntry) {
        ScSmartCard smartCard = this.api.getSmartCard(logEntry.getIdNumber());
        if (smartCard == null) {
            smartCard = createSmartCard(logEntry.getCardSerialNumber(), logEntry.getIdNumber());
            this.api.saveSmartCard(smartCard);
        }
        smartCardDevice.insertCard(smartCard);
        postMBEvent(smartCardDevice.getEgmId(), smartCard);
    }

    /**
     * A null card in the event signals that the EGM now has no card inserted.
     */
    private void postMBEvent(final EgmId egmId, final ScSmartCard smartCard) {
        postEvent(new SmartCardChangedMBEvent(egmId, smartCard));
    }

    private void removeCard(final SmartCardDevice smartCardDevice) {
        // With no card present, nothing happens. Otherwise the device is cleared, then the card is
        // saved, then an event with a null card is posted.
        ScSmartCard smartCard = smartCardDevice.getSmartCard();
        if (smartCard != null) {
            smartCard = smartCardDevice.getSmartCard();
            smartCardDevice.removeCard();
            this.api.saveSmartCard(smartCard);
            postMBEvent(smartCardDevice.getEgmId(), null);
        }
    }
}
