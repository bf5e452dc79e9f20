package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import java.util.Calendar;
import java.util.Collection;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * One reported event in the event handler log ({@code eventHandlerLog}): the event, the subscription it matched,
 * and the devices, meters and transactions that the report named.
 */
public interface EventHandlerDeviceLogEntry {

    /**
     * Both collections hold DeviceSelect, so affected meters are named by their device, not by
     * meter.
     */
    Collection<DeviceSelect> getAffectedDevices();

    Collection<DeviceSelect> getAffectedMeters();

    Collection<TransactionSelect> getAffectedTransactions();

    G2sDeviceIdentifier getDevice();

    String getEventCode();

    Calendar getEventDateTime();

    long getEventId();

    /**
     * The held subscription that this event matched, tied to one host's event handler device.
     */
    EventHandlerDeviceEventSubscriptionInstance getEventSubscription();

    Calendar getLastProcessedDateTime();

    long getTransactionId();

    boolean isEventAck();

    /**
     * A device named by the report ({@code deviceSelect}).
     */
    @FunctionalInterface
    interface DeviceSelect {

        /**
         * A single method, so a lambda giving the device, such as () -> device, can serve as one.
         */
        G2sDeviceIdentifier getDevice();
    }

    /**
     * A transaction named by the report ({@code transactionSelect}): the device and its transaction id.
     */
    interface TransactionSelect {

        G2sDeviceIdentifier getDevice();

        /**
         * A transaction is named by its device together with this id.
         */
        long getTransactionId();
    }
}
