package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.DftLogEntry;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S dft device.
 */
public class DftDevice extends AbstractDevice {

    /**
     * The status of a dft device.
     */
    public static class DftDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a dft device.
     */
    public static class DftDeviceProfileImpl extends DeviceProfile {

        /**
         * Until a reader id is set, the profile names the class level rather than a single device.
         */
        private volatile DeviceId idReaderId = DeviceId.CLASS_LEVEL;

        /**
         * Each flag is volatile on its own, so a reader sees every single write, but two flags set
         * one after the other are not read as one change.
         */
        private volatile boolean allowFromEgm;

        private volatile boolean allowToEgm;

        private volatile boolean usePlayerIdReader;

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public void setIdReaderId(final DeviceId idReaderId) {
            this.idReaderId = idReaderId;
        }

        public boolean isAllowFromEgm() {
            return this.allowFromEgm;
        }

        public void setAllowFromEgm(final boolean allowFromEgm) {
            this.allowFromEgm = allowFromEgm;
        }

        public boolean isAllowToEgm() {
            return this.allowToEgm;
        }

        public void setAllowToEgm(final boolean allowToEgm) {
            this.allowToEgm = allowToEgm;
        }

        public boolean isUsePlayerIdReader() {
            return this.usePlayerIdReader;
        }

        public void setUsePlayerIdReader(final boolean usePlayerIdReader) {
            this.usePlayerIdReader = usePlayerIdReader;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public DftDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // The id comes from the class and the host, so every host gets one dft device under this
        // constructor.
        super(schemaVersion, logger, DeviceClass.DFT, defaultDeviceId(DeviceClass.DFT, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public DftDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.DFT, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public DftDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        // This and the next constructor do the same thing; only the order of the host and
        // descriptor parameters differs.
        super(schemaVersion, logger, DeviceClass.DFT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public DftDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.DFT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public DftDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.DFT, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new DftDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public DftDeviceStatusImpl getStatus() {
        // The cast holds because newStatus below is what makes this device's status; a subclass
        // that overrides newStatus with another type breaks this getter.
        return (DftDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new DftDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public DftDeviceProfileImpl getProfile() {
        // The cast holds only while newProfile returns a DftDeviceProfileImpl.
        return (DftDeviceProfileImpl) getDeviceProfile();
    }

    // ---------------------------------------------------------------- log (host side)

    /** The log entries the EGM reported of the device. */
    private final GenericEgmLog<DftLogEntry> log = new GenericEgmLog<>(100);

    /**
     * Takes a log entry the EGM reported as the newest.
     *
     * @param entry the entry
     */
    public void updateLog(final DftLogEntry entry) {
        // The entry is added as the newest; getLatestLogEntry returns the last one added here.
        this.log.add(entry);
    }

    /**
     * Gets the newest log entry the EGM reported.
     *
     * @return the entry, or null
     */
    public DftLogEntry getLatestLogEntry() {
        // This is null while no entry has been added.
        return this.log.getLatest();
    }
}
