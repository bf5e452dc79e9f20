/*
 * Keeps a host-side model of an EGM's devices in step with event-handler commands, and posts
 * message-bus events when chosen events arrive. An event report is first stored on the
 * event-handler device. updateDevices then applies the report's status info, meter info and
 * transaction log entries, handing each typed status to processEventHandlerReportDevice.
 * registerEventSnapshot arms snapshot comparison: each later report whose device class and event
 * code match a registered EventToWaitFor gets a new snapshot name, which is posted with the
 * previous name and then becomes the baseline. unregisterEventSnapshot empties the wait set and
 * posts a clear event. A supported-events command posts one bus event per listed event of a known
 * device.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.datamodel.mbevents.SupportedEventMBEvent;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sDeviceStatusFactory;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterResetStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutStatus;
import com.caldanix.gsa.g2s.commands.central.CentralCentralStatus;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorCoinAcceptorStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.dft.DftDftStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadDownloadStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerLogList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerLogStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerProfile;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSupportedEvents;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayStatus;
import com.caldanix.gsa.g2s.commands.hopper.HopperHopperStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNoteAcceptorStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNoteDispenserStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerStatus;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveStatus;
import com.caldanix.gsa.g2s.commands.smartcard.SmartCardSmartCardStatus;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherStatus;
import com.caldanix.gsa.g2s.commands.wat.WatWatStatus;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEvent;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.HopperDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.ClearEventCompareMBEvent;
import com.caldanix.gsa.g2s.events.EventCompareMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * Abstract layer in the updater chain; it relies on inherited helpers such as getDevice,
 * checkConfigurationId, updateLogEntry, updateMeters, warnf and errorf, which are not defined
 * here.
 */
public abstract class DataModelUpdaterEventHandler extends DataModelUpdaterMeters {

    /**
     * Width of the zero-padded event id inside a snapshot name; it works together with
     * MAX_EVENT_ID so the id part never needs more than six digits.
     */
    private static final int EVENT_ID_FIELD_SIZE = 6;
    /**
     * The event id is reduced modulo this value before padding, so only its last six digits are
     * kept: 1234567 becomes 234567 and 1000042 becomes 42.
     */
    private static final int MAX_EVENT_ID = 1000000;

    /**
     * Built once for the EGM's schema version; it turns a raw status XML element into a typed
     * G2sDeviceStatus, or returns null when it cannot, which updateDevices treats as a skipped
     * entry.
     */
    private final G2sDeviceStatusFactory deviceStatusFactory;

    /**
     * Name of the most recent snapshot, used as the baseline of the next compare event. It is
     * volatile so writes are visible across threads, while compareEventSnapshots and
     * eventsToWaitFor are plain fields.
     */
    private volatile String lastSnapshot;
    /**
     * Copied into every EventCompareMBEvent posted for a matching report; it is set only by
     * registerEventSnapshot.
     */
    private boolean compareEventSnapshots;
    /**
     * Device class and event code pairs that trigger a snapshot. Membership is tested with a fresh
     * EventToWaitFor built from each report, so matching depends on EventToWaitFor equality.
     */
    private final Collection<EventToWaitFor> eventsToWaitFor;

    protected DataModelUpdaterEventHandler(final CoreSmartHostEgm egm,
            final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
        // The factory is tied to the schema version read at construction, so status elements are
        // always parsed for that version.
        this.deviceStatusFactory = G2sDeviceStatusFactory.getInstance(egm.getSchemaVersion());
        // Created once and then only cleared or added to, so subclasses that get it through
        // getEventsToWaitFor always see the same instance.
        this.eventsToWaitFor = CollectionUtil.newSet("eventsToWaitFor", EventToWaitFor.class);
    }

    @Override
    public final void registerEventSnapshot(final boolean compare, final String startingSnapshot,
            final Collection<EventToWaitFor> events) {
        // Set before the wait set is filled, so a report that matches one of the new pairs uses
        // the new flag and the new baseline.
        compareEventSnapshots = compare;
        lastSnapshot = startingSnapshot;
        // Pairs are added to any already registered, not swapped for them, so a second
        // registration without unregisterEventSnapshot in between makes both groups of events
        // trigger snapshots.
        eventsToWaitFor.addAll(events);
    }

    @Override
    public final void unregisterEventSnapshot() {
        // Only the wait set is emptied; lastSnapshot and compareEventSnapshots keep their values
        // until the next registration.
        eventsToWaitFor.clear();
        // Posted asynchronously for this EGM, so listeners may run after this method returns.
        ClearEventCompareMBEvent mbEvent = new ClearEventCompareMBEvent(getEgmId());
        MessageBusFactoryImpl.getInstance().postAsync(mbEvent);
    }

    /**
     * This command is sent to an EGM to delete all enabled event and event notification (status-only)
     * reports from the SDCs associated with the given device.
     */
    public void update(final EventHandlerDevice device, final EventHandlerClearEventSubAck command) {
        /* no-op */
    }

    /**
     * This command is sent to an EGM to obtain part or all of the primary or secondary log associated
     * with a device.
     */
    public void update(final EventHandlerDevice device, final EventHandlerEventHandlerLogList command) {
        // Only the newest entry of the sorted log list is passed on, filed under the device's
        // class.
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    /**
     * This command is sent to an EGM request information on the status of the log associated with a device.
     */
    public void update(final EventHandlerDevice device, final EventHandlerEventHandlerLogStatus command) {
        /* no-op */
    }
    
    /**
     * This command is sent to an EGM to obtain information about a device’s event log profile.
     */
    public void update(final EventHandlerDevice device, final EventHandlerEventHandlerProfile command) {
        // The profile's configuration id is checked against the device before the profile is
        // stored on it.
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
        device.update(command.getProfile());
    }

    /**
     * This command is sent to an EGM to obtain information on the status of a particular device’s event processing.
     */
    public void update(final EventHandlerDevice device, final EventHandlerEventHandlerStatus command) {
        // Same order as for the profile: the configuration id is checked first, then the status is
        // stored.
        checkConfigurationId(device, command);
        device.update(command.getStatus());
    }

    /**
     * This command is sent by an EGM to report an event.  The g2s:eventReport element within the
     * g2s:eventHandler.eventReport command must contain a g2s:eventTime element, a g2s:eventNumber element, a
     * g2s:eventCode element, and a g2s:device element. The g2s:devParam element must contain a g2s:class attribute and
     * a g2s:id attribute.  All other elements are optional.
     */
    public void update(final EventHandlerDevice device, final EventHandlerEventReport command) {
        // The event-handler device records the report before any other device is touched.
        device.update(command);

        // Update the __LAST__ known state of devices
        updateDevices(command);

        // The key uses the class of the device named inside the report payload, not the class of
        // the event-handler device that delivered it.
        final EventToWaitFor event = new EventToWaitFor(command.getEventReport().getDevice().getDeviceClass(),
                command.getEventCode());

        // Reports whose class and code pair is not registered change no snapshot state and post
        // nothing.
        if (eventsToWaitFor.contains(event)) {
            // For event code ABC and event id 1000042 the name is eventCompare.ABC. followed by 42
            // formatted by padLeftZero to width EVENT_ID_FIELD_SIZE. Ids that are equal modulo
            // 1000000 give the same name for the same code.
            final String snapshotName = "eventCompare." + command.getEventCode() + "."
                    + TextUtil.padLeftZero(command.getEventReport().getEventId() % MAX_EVENT_ID,
                            EVENT_ID_FIELD_SIZE);
            // The new snapshot is compared with the last one taken, and then becomes the last one.
            final EventCompareMBEvent mbEvent = new EventCompareMBEvent(getEgmId(), compareEventSnapshots,
                    lastSnapshot, snapshotName);
            // The compare event was built above with the old name, so it must be created before
            // this assignment; swapping the two lines would compare the new snapshot with itself.
            lastSnapshot = snapshotName;
            MessageBusFactoryImpl.getInstance().postAsync(mbEvent);
        }
    }

    /**
     * This command is sent to an EGM to request the list of events and event notifications that are enabled for a
     * device.
     */
    public void update(final EventHandlerDevice device, final EventHandlerEventSubList command) {
        /* no-op */
    }

    /**
     * This command is sent to an EGM to enable an event report or an event notification (status-only) report to be sent
     * to a specified SDC when a particular event is generated on a particular device.
     */
    public void update(final EventHandlerDevice device, final EventHandlerSetEventSubAck command) {
        /* no-op */
    }

    /**
     * This command is sent to an EGM to request the list of events that are supported by a device.
     */
    public void update(final EventHandlerDevice device, final EventHandlerSupportedEvents command) {

        // The event-handler device stores the whole command before the per-event bus messages are
        // posted.
        device.update(command);

        // Local to this call, so each unknown device identifier is warned about once per command,
        // not once per listed event.
        final Set<G2sDeviceIdentifier> unknownDevices = CollectionUtil.newSet("unknownDevices",
                G2sDeviceIdentifier.class);

        for (final EventHandlerSupportedEvent supportedEvent : command.getSupportedEvents()) {
            // A null result means the identifier is not among this EGM's known devices; such
            // entries are skipped after the warning.
            final AbstractDevice dev = getDevice(supportedEvent.getDevice(), true);

            if (dev == null) {
                if (!unknownDevices.contains(supportedEvent.getDevice())) {
                    warnf("Supported Events command references device not in descriptor list: %s",
                            G2sDeviceIdentifier.Utils.toDisplayable(supportedEvent.getDevice()));
                    unknownDevices.add(supportedEvent.getDevice());
                }
                // Events of unknown devices produce no bus event at all.
                continue;
            }

            final MessageBusFactoryImpl mbFactory = MessageBusFactoryImpl.getInstance();
            // One asynchronous bus event per supported event of a known device, carrying the EGM
            // id, the resolved device, the event code and its text.
            mbFactory.postAsync(new SupportedEventMBEvent(getEgmId(), dev, supportedEvent.getEventCode(),
                    supportedEvent.getEventText()));
        }
    }

    /**
     * This command is sent by an EGM to notify of an error condition.
     */
    public void update(final EventHandlerDevice device, final G2sErrorCommand command) {
        /* no-op */
    }

    /**
     * This command is used to transparently carry 3rd party commands whose details are not included in the normal
     * G2S protocol. Since the details of 3rd party commands are not known, they are not processed by the engine - they
     * are merely reported to the operator and they are acknowledged (with ThirdPartyAck) if required.
     */
    public void update(final EventHandlerDevice device, final ThirdPartyCommand command) {
        /* no-op */
    }
    
    /**
     * Returns the live set, not a copy, so changes made by subclasses affect which reports trigger
     * snapshots.
     */
    protected Collection<EventToWaitFor> getEventsToWaitFor() {
        return eventsToWaitFor;
    }

    /**
     * Name that the next matching report will use as its comparison baseline.
     */
    protected String getLastSnapshot() {
        return lastSnapshot;
    }

    protected boolean isCompareEventSnapshots() {
        return compareEventSnapshots;
    }

    /**
     * Applies a device status carried in an event report to the matching device.
     *
     * @return false if the status type is not recognized
     */
    protected boolean processEventHandlerReportDevice(final AbstractDevice dev, final G2sDeviceStatus deviceStatus) {

        //TODO Fix these updates to not be so naive.  device. should have a smarter interface.
        if (deviceStatus instanceof CommunicationsCommsStatus.CommunicationsDeviceStatusImpl) {
            // recognized, nothing to update
        } else if (deviceStatus instanceof BonusBonusStatus.BonusDeviceStatusImpl) {
            // Each branch casts dev to the device type of the matched status. A status paired with
            // a device of another type throws ClassCastException, which reaches the catch in
            // updateDevices and ends the loop over the remaining status entries.
            BonusBonusStatus.BonusDeviceStatusImpl bonusStatus = (BonusBonusStatus.BonusDeviceStatusImpl) deviceStatus;
            ((BonusDevice) dev).update(bonusStatus);
        } else if (deviceStatus instanceof CabinetCabinetStatus.CabinetDeviceStatusImpl) {
            CabinetCabinetStatus.CabinetDeviceStatusImpl cabinetStatus =
                    (CabinetCabinetStatus.CabinetDeviceStatusImpl) deviceStatus;
            ((CabinetDevice) dev).update(cabinetStatus);
        } else if (deviceStatus instanceof CentralCentralStatus.CentralDeviceStatusImpl) {
            CentralCentralStatus.CentralDeviceStatusImpl centralStatus =
                    (CentralCentralStatus.CentralDeviceStatusImpl) deviceStatus;
            ((CentralDevice) dev).update(centralStatus);
        } else if (deviceStatus instanceof CoinAcceptorCoinAcceptorStatus.CoinAcceptorDeviceStatusImpl) {
            CoinAcceptorCoinAcceptorStatus.CoinAcceptorDeviceStatusImpl coinAcceptorStatus =
                    (CoinAcceptorCoinAcceptorStatus.CoinAcceptorDeviceStatusImpl) deviceStatus;
            ((CoinAcceptorDevice) dev).update(coinAcceptorStatus);
        } else if (deviceStatus instanceof CommConfigCommConfigModeStatus.CommConfigDeviceModeStatusImpl) {
            CommConfigCommConfigModeStatus.CommConfigDeviceModeStatusImpl commConfigStatus =
                    (CommConfigCommConfigModeStatus.CommConfigDeviceModeStatusImpl) deviceStatus;
            ((CommConfigDevice) dev).update(commConfigStatus);
        } else if (deviceStatus instanceof DeviceConfigDeviceConfigModeStatus.DeviceConfigDeviceModeStatusImpl) {
            DeviceConfigDeviceConfigModeStatus.DeviceConfigDeviceModeStatusImpl deviceConfigStatus =
                    (DeviceConfigDeviceConfigModeStatus.DeviceConfigDeviceModeStatusImpl) deviceStatus;
            ((DeviceConfigDevice) dev).update(deviceConfigStatus);
        } else if (deviceStatus instanceof DownloadDownloadStatus.DownloadDeviceStatusImpl) {
            DownloadDownloadStatus.DownloadDeviceStatusImpl downloadStatus =
                    (DownloadDownloadStatus.DownloadDeviceStatusImpl) deviceStatus;
            ((DownloadDevice) dev).update(downloadStatus);
        } else if (deviceStatus instanceof EventHandlerEventHandlerStatus.EventHandlerDeviceStatusImpl) {
            EventHandlerEventHandlerStatus.EventHandlerDeviceStatusImpl eventHandlerStatus =
                    (EventHandlerEventHandlerStatus.EventHandlerDeviceStatusImpl) deviceStatus;
            ((EventHandlerDevice) dev).update(eventHandlerStatus);
        } else if (deviceStatus instanceof GamePlayGamePlayStatus.GamePlayDeviceStatusImpl) {
            // Game play status is applied with updateDirect, the same call used by the game play
            // status command handler, not with update.
            GamePlayGamePlayStatus.GamePlayDeviceStatusImpl gamePlayStatus =
                    (GamePlayGamePlayStatus.GamePlayDeviceStatusImpl) deviceStatus;
            ((GamePlayDevice) dev).updateDirect(gamePlayStatus);
        } else if (deviceStatus instanceof HandpayHandpayStatus.HandpayDeviceStatusImpl) {
            HandpayHandpayStatus.HandpayDeviceStatusImpl handpayStatus =
                    (HandpayHandpayStatus.HandpayDeviceStatusImpl) deviceStatus;
            ((HandpayDevice) dev).update(handpayStatus);
        } else if (deviceStatus instanceof HopperHopperStatus.HopperDeviceStatusImpl) {
            HopperHopperStatus.HopperDeviceStatusImpl hopperStatus =
                    (HopperHopperStatus.HopperDeviceStatusImpl) deviceStatus;
            ((HopperDevice) dev).update(hopperStatus);
        } else if (deviceStatus instanceof IdReaderIdReaderStatus.IdReaderDeviceStatusImpl) {
            IdReaderIdReaderStatus.IdReaderDeviceStatusImpl idReaderStatus =
                    (IdReaderIdReaderStatus.IdReaderDeviceStatusImpl) deviceStatus;
            ((IdReaderDevice) dev).update(idReaderStatus);
        } else if (deviceStatus instanceof NoteAcceptorNoteAcceptorStatus.NoteAcceptorDeviceStatusImpl) {
            NoteAcceptorNoteAcceptorStatus.NoteAcceptorDeviceStatusImpl noteAcceptorStatus =
                    (NoteAcceptorNoteAcceptorStatus.NoteAcceptorDeviceStatusImpl) deviceStatus;
            ((NoteAcceptorDevice) dev).update(noteAcceptorStatus);
        } else if (deviceStatus instanceof NoteDispenserNoteDispenserStatus.NoteDispenserDeviceStatusImpl) {
            NoteDispenserNoteDispenserStatus.NoteDispenserDeviceStatusImpl noteDispenserStatus =
                    (NoteDispenserNoteDispenserStatus.NoteDispenserDeviceStatusImpl) deviceStatus;
            ((NoteDispenserDevice) dev).update(noteDispenserStatus);
        } else if (deviceStatus instanceof OptionConfigOptionConfigModeStatus.OptionConfigDeviceModeStatusImpl) {
            OptionConfigOptionConfigModeStatus.OptionConfigDeviceModeStatusImpl optionConfigStatus =
                    (OptionConfigOptionConfigModeStatus.OptionConfigDeviceModeStatusImpl) deviceStatus;
            ((OptionConfigDevice) dev).update(optionConfigStatus);
        } else if (deviceStatus instanceof PlayerPlayerStatus.PlayerDeviceStatusImpl) {
            PlayerPlayerStatus.PlayerDeviceStatusImpl playerStatus =
                    (PlayerPlayerStatus.PlayerDeviceStatusImpl) deviceStatus;
            ((PlayerDevice) dev).update(playerStatus);
        } else if (deviceStatus instanceof PrinterPrinterStatus.PrinterDeviceStatusImpl) {
            PrinterPrinterStatus.PrinterDeviceStatusImpl printerStatus =
                    (PrinterPrinterStatus.PrinterDeviceStatusImpl) deviceStatus;
            ((PrinterDevice) dev).update(printerStatus);
        } else if (deviceStatus instanceof ProgressiveProgressiveStatus.ProgressiveDeviceStatusImpl) {
            ProgressiveProgressiveStatus.ProgressiveDeviceStatusImpl progressiveStatus =
                    (ProgressiveProgressiveStatus.ProgressiveDeviceStatusImpl) deviceStatus;
            ((ProgressiveDevice) dev).update(progressiveStatus);
        } else if (deviceStatus instanceof CashoutCashoutStatus.CashoutDeviceStatusImpl) {
            CashoutCashoutStatus.CashoutDeviceStatusImpl cashoutStatus =
                    (CashoutCashoutStatus.CashoutDeviceStatusImpl) deviceStatus;
            ((CashoutDevice) dev).update(cashoutStatus);
        } else if (deviceStatus instanceof SmartCardSmartCardStatus.SmartCardDeviceStatusImpl) {
            SmartCardSmartCardStatus.SmartCardDeviceStatusImpl smartCardStatus =
                    (SmartCardSmartCardStatus.SmartCardDeviceStatusImpl) deviceStatus;
            ((SmartCardDevice) dev).update(smartCardStatus);
        } else if (deviceStatus instanceof VoucherVoucherStatus.VoucherDeviceStatusImpl) {
            VoucherVoucherStatus.VoucherDeviceStatusImpl voucherStatus =
                    (VoucherVoucherStatus.VoucherDeviceStatusImpl) deviceStatus;
            ((VoucherDevice) dev).update(voucherStatus);
        } else if (deviceStatus instanceof WatWatStatus.WatDeviceStatusImpl) {
            WatWatStatus.WatDeviceStatusImpl watStatus = (WatWatStatus.WatDeviceStatusImpl) deviceStatus;
            ((WATDevice) dev).update(watStatus);
        } else if (deviceStatus instanceof CabinetMasterResetStatus.MasterResetStatusImpl) {
            // recognized, nothing to update
        } else if (deviceStatus instanceof SpcSpcStatus.SpcDeviceStatusImpl) {
            SpcSpcStatus.SpcDeviceStatusImpl spcStatus = (SpcSpcStatus.SpcDeviceStatusImpl) deviceStatus;
            ((SpcDevice) dev).update(spcStatus);
        } else if (deviceStatus instanceof DftDftStatus.DftDeviceStatusImpl) {
            DftDftStatus.DftDeviceStatusImpl dftStatus = (DftDftStatus.DftDeviceStatusImpl) deviceStatus;
            ((DftDevice) dev).update(dftStatus);
        } else if (deviceStatus instanceof MysteryMysteryStatus.MysteryDeviceStatusImpl) {
            MysteryMysteryStatus.MysteryDeviceStatusImpl mysteryStatus =
                    (MysteryMysteryStatus.MysteryDeviceStatusImpl) deviceStatus;
            ((MysteryDevice) dev).update(mysteryStatus);
        } else {
            // Only status types with no branch give false. Communications and master reset
            // statuses give true even though nothing is stored.
            return false;
        }

        return true;
    }

    /**
     * Lets subclasses replace the baseline that the next compare event will carry as its previous
     * snapshot.
     */
    protected void setLastSnapshot(final String lastSnapshot) {
        this.lastSnapshot = lastSnapshot;
    }
    
    /**
     * Applies the status, meter and transaction log information of an event report to the devices.
     */
    protected final void updateDevices(final EventHandlerEventReport command) {

        // The status, meter and log sections below all read from this one payload.
        final EventHandlerDeviceEventReportPayload eventReport = command.getEventReport();

        // The three sections each have their own try block, so an exception in status handling
        // still lets meters and log entries be applied, and so on down.
        try {
            // The try block encloses the whole loop, so an exception on one entry skips every
            // later status entry of this report.
            for (final EventHandlerDeviceEventReportPayload.DeviceStatusInfo statusInfo : eventReport.getStatusInfo()) {
                final Element statusElement = statusInfo.getStatusElement();
                // Each status entry names its own device, which may differ from the device that
                // owns the report.
                final AbstractDevice dev = getDevice(statusInfo.getDevice(), true);
                if (dev == null) {
                    warnf("Event Report Status Info references device not in descriptor list: %s",
                            G2sDeviceIdentifier.Utils.toDisplayable(statusInfo.getDevice()));
                    continue;
                }

                // The element is parsed with the schema-version factory from construction; null
                // means it could not be turned into a typed status.
                final G2sDeviceStatus deviceStatus = deviceStatusFactory.getInstance(statusElement);
                if (deviceStatus == null) {
                    // The element's local name is logged with the g2s: prefix to show which status
                    // element was skipped.
                    warnf("DMV eventReport problem.  Ignored device %s status update (status element name=g2s:%s)",
                            dev.toDisplayable(), statusElement.getLocalName());
                    continue;
                }

                // A false result only logs an error; the loop goes on with the next status entry.
                if (!processEventHandlerReportDevice(dev, deviceStatus)) {
                    errorf("The Data Model Updater failed to process Device Status %s", deviceStatus.getClass());
                }
            }
        } catch (Exception e) {
            errorf(e, "Unable to process eventReport");
        }

        // Update meter information
        try {
            // All meter info is credited to the report's owning device, not to a device named per
            // meter group.
            final AbstractDevice ownerDevice = getDevice(eventReport.getDevice(), true);
            // With an unknown owner the meters are dropped after a warning, while status entries
            // and log entries are still processed.
            if (ownerDevice == null) {
                warnf("Event Report Status Info references device owner not in descriptor list: %s",
                        G2sDeviceIdentifier.Utils.toDisplayable(eventReport.getDevice()));
            } else {
                for (final EventHandlerDeviceEventReportPayload.DeviceMeters deviceMeters : eventReport.getMeterInfo()) {
                    for (final MeterInfo meterInfo : deviceMeters.getMeterInfo()) {
                        // The event code is passed with each meter so the meter update knows which
                        // event carried it.
                        updateMeters(ownerDevice, meterInfo, eventReport.getEventCode());
                    }
                }
            }
        } catch (Exception e) {
            errorf(e, "Unable to process eventReport");
        }

        try {
            // Transaction log entries are applied whether or not the owning device was found
            // above.
            for (final EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry logEntry : eventReport
                    .getTransactionLogInfo()) {
                // Each entry is passed together with the report's event code; an exception on one
                // entry skips the rest, since the try block encloses the whole loop.
                updateLogEntry(logEntry, eventReport.getEventCode());
            }
        } catch (Exception e) {
            errorf(e, "Unable to process eventReport");
        }
    }
}
