package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.types.UberDuration;

/**
 * Represents the source of service requests for a transaction monitor.
 * 
 * @param <D> - The type of device associated with the monitor.
 */
public interface DeviceTransactionMonitorSource<D extends AbstractDevice> {
    /**
     * Attempts to send an un-acknowledged transaction (if there are any) for the device to the host.
     * 
     * @param device - The device associated with the transaction.
     * @return <b>true</b> if we succeeded in retrying the transaction.
     */
    boolean retryTransaction(D device);

    /**
     * Checks to see if the device has an entry in its log that we should be waiting for acknowledgement on.
     * 
     * @param device - The device.
     * @param useDelay - The delay.
     * @return <b>true</b> if we detect that there are un-acknowledged transactions that need to be processed.
     */
    boolean unAcknowledgedTransactions(D device, UberDuration useDelay);

}
