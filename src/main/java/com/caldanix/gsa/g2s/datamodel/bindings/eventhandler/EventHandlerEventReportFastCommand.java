package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import java.util.Calendar;
import java.util.Collection;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReportFast;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * An event report as the EGM builds it before sending: the event, the devices, meters and transactions it names,
 * and the statuses, meters and log entries to send with it.
 */
public interface EventHandlerEventReportFastCommand {

    /**
     * These list what the report names. What is sent with it is listed separately, in
     * getDeviceStatuses, getMeterInfo and getTransactionInfo.
     */
    Collection<EventHandlerDeviceLogEntry.DeviceSelect> getAffectedMeterDevices();

    Collection<EventHandlerDeviceLogEntry.DeviceSelect> getAffectedStatusDevices();

    /**
     * Transactions named by device and id; getTransactionInfo holds their log entries for sending.
     */
    Collection<EventHandlerDeviceLogEntry.TransactionSelect> getAffectedTransactionList();

    G2sDeviceIdentifier getDevice();

    /** The status of the devices to send with the event ({@code deviceList}); empty for none. */
    Collection<EventHandlerEventReportFast.FastStatusInfo> getDeviceStatuses();

    String getEventCode();

    Calendar getEventDateTime();

    long getEventId();

    String getEventText();

    /** The meters to send with the event ({@code meterList}); empty for none. */
    Collection<EventHandlerEventReportFast.FastMeterInfo> getMeterInfo();

    long getTransactionId();

    /** The log entries of the transactions to send with the event ({@code transactionList}); empty for none. */
    Collection<EventHandlerEventReportFast.FastTransactionInfo> getTransactionInfo();

    /** True when the event is kept until the host acknowledges it. */
    boolean isPersisted();
}
