package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import java.util.Calendar;
import java.util.Collection;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * An event report as the EGM builds it before sending: the event and the devices, meters and transactions it
 * names.
 */
public interface EventHandlerEventReportFastCommand {

    Collection<EventHandlerDeviceLogEntry.DeviceSelect> getAffectedMeterDevices();

    Collection<EventHandlerDeviceLogEntry.DeviceSelect> getAffectedStatusDevices();

    Collection<EventHandlerDeviceLogEntry.TransactionSelect> getAffectedTransactionList();

    G2sDeviceIdentifier getDevice();

    String getEventCode();

    Calendar getEventDateTime();

    long getEventId();

    String getEventText();

    long getTransactionId();

    /** True when the event is kept until the host acknowledges it. */
    boolean isPersisted();
}
