package com.caldanix.gsa.g2s.devices.host;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;

import uber.prime.logger.ModernLogger;

/**
 * The host's comm config device of an EGM: besides the device state it keeps the configuration id and the transaction id
 * of the comm config change the host last saw.
 */
public class RgsCommConfigDevice extends CommConfigDevice {

    /**
     * Starts as the descriptor's configuration id; only updateCurrent replaces it.
     */
    private volatile long currentConfigurationId;

    /**
     * Stays 0 until the first updateCurrent, because the constructor sets only the configuration
     * id.
     */
    private volatile long currentTransactionId;

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public RgsCommConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final G2sDeviceDescriptor deviceDescriptor, final Host host) {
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
     * Records the configuration and transaction of the comm config change the host last saw.
     *
     * @param configurationId the configuration id
     * @param transactionId the transaction id
     */
    public void updateCurrent(final long configurationId, final long transactionId) {
        this.currentConfigurationId = configurationId;
        this.currentTransactionId = transactionId;
    }

    /**
     * Never null: it starts empty and update turns a null into an empty list, so readers need no
     * null check.
     */
    private volatile RgsCommConfigCommHostList commHostList = new RgsCommConfigCommHostList();

    /**
     * Takes the comm host list the EGM last reported.
     *
     * @param hostList the list
     */
    public void update(final RgsCommConfigCommHostList hostList) {
        // One volatile reference swap, so another thread sees either the old list or the new one,
        // never a mix.
        this.commHostList = hostList == null ? new RgsCommConfigCommHostList() : hostList;
    }

    /**
     * Gets the comm host list the EGM last reported (empty before the first report).
     *
     * @return the list
     */
    public RgsCommConfigCommHostList getCommHostList2() {
        return this.commHostList;
    }
}
