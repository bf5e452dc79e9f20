package com.caldanix.gsa.g2s.devices.host;

import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceList;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;

import uber.prime.logger.ModernLogger;

/**
 * The host's device config device of an EGM: besides the device state it keeps the configuration id and the transaction id
 * of the device config change the host last saw.
 */
public class RgsDeviceConfigDevice extends DeviceConfigDevice {

    /**
     * From the descriptor, or 0 when made with the id constructor.
     */
    private volatile long currentConfigurationId;

    /**
     * Stays 0 until the first updateCurrent.
     */
    private volatile long currentTransactionId;

    /**
     * Creates the device with an id (e.g. for an editor opened without an EGM).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public RgsDeviceConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        // Without a descriptor the configuration id stays 0.
        super(schemaVersion, logger, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public RgsDeviceConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, deviceDescriptor, host);
        this.currentConfigurationId = deviceDescriptor.getConfigurationId();
    }

    public long getCurrentConfigurationId() {
        return this.currentConfigurationId;
    }

    public long getCurrentTransactionId() {
        return this.currentTransactionId;
    }

    /**
     * Records the configuration and transaction of the device config change the host last saw.
     *
     * @param configurationId the configuration id
     * @param transactionId the transaction id
     */
    public void updateCurrent(final long configurationId, final long transactionId) {
        this.currentConfigurationId = configurationId;
        this.currentTransactionId = transactionId;
    }

    /**
     * Starts empty so getDataModel never returns null before the first report.
     */
    private volatile RgsClassItemDataModel dataModel = new RgsClassItemDataModel();

    /**
     * Takes the device list the EGM reported: the editable model is made anew from it.
     *
     * @param deviceList the device list command
     */
    public void update(final DeviceConfigDeviceList deviceList) {
        // Built anew rather than edited. Changes made to the previous model are left behind, and a
        // reader holding the old model keeps it. The volatile write lets other threads see the new
        // one.
        this.dataModel = new RgsClassItemDataModel(deviceList.getClassItems());
    }

    /**
     * Gets the editable model of the device list the EGM last reported (empty before the first report).
     *
     * @return the model
     */
    public RgsClassItemDataModel getDataModel() {
        return this.dataModel;
    }
}
