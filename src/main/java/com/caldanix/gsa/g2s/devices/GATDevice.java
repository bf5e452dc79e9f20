package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sBoolean;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S GAT device.
 */
public class GATDevice extends AbstractDevice {

    /**
     * The status of a GAT device.
     */
    public static class GATDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a GAT device.
     */
    public static class GATDeviceProfileImpl extends DeviceProfile {

        private volatile DeviceId idReaderId = DeviceId.CLASS_LEVEL;

        private volatile G2sBoolean supportSpecialFunctions = G2sBoolean.FALSE;

        private volatile boolean useEmployeeIdReader;

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public void setIdReaderId(final DeviceId idReaderId) {
            this.idReaderId = idReaderId;
        }

        public G2sBoolean getSupportSpecialFunctions() {
            return this.supportSpecialFunctions;
        }

        public void setSupportSpecialFunctions(final G2sBoolean supportSpecialFunctions) {
            this.supportSpecialFunctions = supportSpecialFunctions;
        }

        public boolean isUseEmployeeIdReader() {
            return this.useEmployeeIdReader;
        }

        public void setUseEmployeeIdReader(final boolean useEmployeeIdReader) {
            this.useEmployeeIdReader = useEmployeeIdReader;
        }
    }

    private volatile long verificationDelayMin;

    private volatile long verificationDelayMax;

    private volatile int verificationQueueSize;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.GAT, defaultDeviceId(DeviceClass.GAT, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.GAT, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.GAT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.GAT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.GAT, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new GATDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public GATDeviceStatusImpl getStatus() {
        return (GATDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new GATDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public GATDeviceProfileImpl getProfile() {
        return (GATDeviceProfileImpl) getDeviceProfile();
    }

    public long getVerificationDelayMin() {
        return this.verificationDelayMin;
    }

    public void setVerificationDelayMin(final long verificationDelayMin) {
        this.verificationDelayMin = verificationDelayMin;
    }

    public long getVerificationDelayMax() {
        return this.verificationDelayMax;
    }

    public void setVerificationDelayMax(final long verificationDelayMax) {
        this.verificationDelayMax = verificationDelayMax;
    }

    public int getVerificationQueueSize() {
        return this.verificationQueueSize;
    }

    public void setVerificationQueueSize(final int verificationQueueSize) {
        this.verificationQueueSize = verificationQueueSize;
    }
}
