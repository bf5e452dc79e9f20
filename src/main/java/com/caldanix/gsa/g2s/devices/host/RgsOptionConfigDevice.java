package com.caldanix.gsa.g2s.devices.host;

import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigOptionList;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import uber.prime.logger.ModernLogger;

/**
 * The host's option config device of an EGM: besides the device state it keeps the configuration id and the transaction id
 * of the option config change the host last saw.
 */
public class RgsOptionConfigDevice extends OptionConfigDevice {

    /**
     * Starts as the descriptor's configuration id; only updateCurrent replaces it.
     */
    private volatile long currentConfigurationId;

    /**
     * Stays 0 until the first updateCurrent.
     */
    private volatile long currentTransactionId;

    /**
     * Starts empty so the getter has a list to return before the first read.
     */
    private volatile RgsOptionConfigOptionList rgsOptionList = new RgsOptionConfigOptionList();

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public RgsOptionConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host, final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, host, deviceDescriptor);
        this.currentConfigurationId = deviceDescriptor.getConfigurationId();
    }

    public long getCurrentConfigurationId() {
        return this.currentConfigurationId;
    }

    public long getCurrentTransactionId() {
        return this.currentTransactionId;
    }

    /** The option list the host last read from the EGM (empty until one is read). */
    public RgsOptionConfigOptionList getRgsOptionList() {
        return this.rgsOptionList;
    }

    /**
     * Keeps the option list just read from the EGM in place of the previous one.
     *
     * @param optionList the option list
     */
    public void update(final RgsOptionConfigOptionList optionList) {
        // Replaced whole; the volatile write lets other threads see the new list reference.
        this.rgsOptionList = optionList;
    }

    /**
     * Records the configuration and transaction of the option config change the host last saw.
     *
     * @param configurationId the configuration id
     * @param transactionId the transaction id
     */
    public void updateCurrent(final long configurationId, final long transactionId) {
        this.currentConfigurationId = configurationId;
        this.currentTransactionId = transactionId;
    }
}
