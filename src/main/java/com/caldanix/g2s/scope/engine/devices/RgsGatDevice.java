package com.caldanix.g2s.scope.engine.devices;

import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.GATDevice;

import uber.prime.logger.ModernLogger;

/**
 * Extend the basic GAT device to hold verification ids for any incomplete verification sequence
 * 
 *
 */
public class RgsGatDevice extends GATDevice {
    
    /**
     * Both ids stay 0 until a GatVerificationStatus arrives, and 0 is what the getters report when
     * no verification has been recorded.
     */
    private long transactionId;
    private long verificationId = 0;
    
    /**
     * Constructs an instance for a host
     * 
     * @param schemaVersion
     * @param logger
     * @param host
     */
    public RgsGatDevice(
        final G2SSchemaVersion schemaVersion,
        final ModernLogger logger,
        final Host host) {
        super(schemaVersion, logger, host);
        this.transactionId = 0;
    }
    
    /**
     * Constructs an instance from a DeviceDescriptor binding
     * 
     * @param schemaVersion
     * @param logger
     * @param host
     * @param descriptor
     */
    public RgsGatDevice(
        final G2SSchemaVersion schemaVersion,
        final ModernLogger logger,
        final Host host,
        final G2sDeviceDescriptor descriptor) {
        super(schemaVersion, logger, host, descriptor);
        this.transactionId = 0;
    }
    
    /**
     * Get the current GAT transaction ID or 0
     * 
     * @return
     */
    public long getTransactionId() {
        return this.transactionId;
    }
    
    /**
     * Get the current GAT verification ID or 0
     * 
     * @return
     */
    public long getVerificationId() {
        return this.verificationId;
    }
    
    /**
     * Update with the GAT Verification Status command
     * 
     * @param command
     */
    public void update(final GatVerificationStatus command) {
        // Both ids come from the same status object and are overwritten together, but the fields
        // are not volatile or synchronised, so another thread may briefly see one new id with the
        // old other id.
        this.transactionId = command.getStatus().getTransactionId();
        this.verificationId = command.getStatus().getVerificationId();
    }
    
}
