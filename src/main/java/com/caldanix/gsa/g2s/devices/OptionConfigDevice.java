package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S option config device.
 */
public class OptionConfigDevice extends AbstractDevice {

    /**
     * The status of a option config device.
     */
    public static class OptionConfigDeviceStatusImpl extends DeviceStatus {

        /**
         * The mode flag lives in the status object, so the device's own accessors and
         * getOptionConfigModeStatus both read and write this one value.
         */
        private volatile boolean optionConfigModeStatus;

        public boolean isOptionConfigModeStatus() {
            return this.optionConfigModeStatus;
        }

        public void setOptionConfigModeStatus(final boolean optionConfigModeStatus) {
            this.optionConfigModeStatus = optionConfigModeStatus;
        }
    }

    /**
     * The profile of a option config device.
     */
    public static class OptionConfigDeviceProfileImpl extends DeviceProfile {

        /**
         * Defaults to 30000 until it is set. The setter takes any long, including zero or a
         * negative one, with no range check.
         */
        private volatile long noResponseTimer = 30000L;

        public long getNoResponseTimer() {
            return this.noResponseTimer;
        }

        public void setNoResponseTimer(final long noResponseTimer) {
            this.noResponseTimer = noResponseTimer;
        }
    }

    /**
     * Null until it is set. The Calendar is stored by reference, so if the caller changes it
     * later, the getter returns the changed value.
     */
    private volatile Calendar listStateDateTime;

    /**
     * Kept on the device, not in the status or the profile, so neither of those objects carries
     * it.
     */
    private volatile boolean deviceLockingEgm;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public OptionConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.OPTION_CONFIG, defaultDeviceId(DeviceClass.OPTION_CONFIG, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public OptionConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.OPTION_CONFIG, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public OptionConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.OPTION_CONFIG, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public OptionConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.OPTION_CONFIG, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public OptionConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.OPTION_CONFIG, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new OptionConfigDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public OptionConfigDeviceStatusImpl getStatus() {
        return (OptionConfigDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new OptionConfigDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public OptionConfigDeviceProfileImpl getProfile() {
        return (OptionConfigDeviceProfileImpl) getDeviceProfile();
    }

    public Calendar getListStateDateTime() {
        return this.listStateDateTime;
    }

    public void setListStateDateTime(final Calendar listStateDateTime) {
        this.listStateDateTime = listStateDateTime;
    }

    public boolean isDeviceLockingEgm() {
        return this.deviceLockingEgm;
    }

    public void setDeviceLockingEgm(final boolean deviceLockingEgm) {
        this.deviceLockingEgm = deviceLockingEgm;
    }

    /**
     * Delegates to the status so that the device and its status never hold two copies of the flag.
     */
    public boolean isOptionConfigModeStatus() {
        return getStatus().isOptionConfigModeStatus();
    }

    public void setOptionConfigModeStatus(final boolean optionConfigModeStatus) {
        getStatus().setOptionConfigModeStatus(optionConfigModeStatus);
    }

    // ---------------------------------------------------------------- log (host side)

    /** The log entries the EGM reported of the device. */
    private final GenericEgmLog<OptionConfigLogEntry> log = new GenericEgmLog<>(100);

    /**
     * Takes a log entry the EGM reported as the newest.
     *
     * @param entry the entry
     */
    public void updateLog(final OptionConfigLogEntry entry) {
        // Entries are added in the order this method receives them. The newest one is what
        // getLatestLogEntry returns.
        this.log.add(entry);
    }

    /**
     * Gets the newest log entry the EGM reported.
     *
     * @return the entry, or null
     */
    public OptionConfigLogEntry getLatestLogEntry() {
        return this.log.getLatest();
    }

    /**
     * Gets the status as an {@code optionConfigModeStatus} reports it.
     *
     * @return the status
     */
    public OptionConfigDeviceStatusImpl getOptionConfigModeStatus() {
        // Returns the live status object, not a snapshot. Later changes to the mode flag show
        // through it.
        return getStatus();
    }
}
