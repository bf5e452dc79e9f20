package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S comm config device.
 */
public class CommConfigDevice extends AbstractDevice {

    /**
     * The status of a comm config device.
     */
    public static class CommConfigDeviceStatusImpl extends DeviceStatus {

        private volatile boolean commConfigModeStatus;

        public boolean isCommConfigModeStatus() {
            return this.commConfigModeStatus;
        }

        public void setCommConfigModeStatus(final boolean commConfigModeStatus) {
            this.commConfigModeStatus = commConfigModeStatus;
        }
    }

    /**
     * The profile of a comm config device.
     */
    public static class CommConfigDeviceProfileImpl extends DeviceProfile {

        private volatile int minimumLogEntries;

        private volatile long noResponseTimer = 30000L;

        public int getMinimumLogEntries() {
            return this.minimumLogEntries;
        }

        public void setMinimumLogEntries(final int minimumLogEntries) {
            this.minimumLogEntries = minimumLogEntries;
        }

        public long getNoResponseTimer() {
            return this.noResponseTimer;
        }

        public void setNoResponseTimer(final long noResponseTimer) {
            this.noResponseTimer = noResponseTimer;
        }
    }

    private volatile Calendar listStateDateTime;

    private volatile boolean deviceLockingEgm;

    private volatile long commsRecycleDelay;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public CommConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.COMM_CONFIG, defaultDeviceId(DeviceClass.COMM_CONFIG, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public CommConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.COMM_CONFIG, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public CommConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.COMM_CONFIG, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public CommConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.COMM_CONFIG, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public CommConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.COMM_CONFIG, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new CommConfigDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public CommConfigDeviceStatusImpl getStatus() {
        return (CommConfigDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new CommConfigDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public CommConfigDeviceProfileImpl getProfile() {
        return (CommConfigDeviceProfileImpl) getDeviceProfile();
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

    public long getCommsRecycleDelay() {
        return this.commsRecycleDelay;
    }

    public void setCommsRecycleDelay(final long commsRecycleDelay) {
        this.commsRecycleDelay = commsRecycleDelay;
    }

    public boolean isCommConfigModeStatus() {
        return getStatus().isCommConfigModeStatus();
    }

    public void setCommConfigModeStatus(final boolean commConfigModeStatus) {
        getStatus().setCommConfigModeStatus(commConfigModeStatus);
    }

    // ---------------------------------------------------------------- log (host side)

    /** The log entries the EGM reported of the device. */
    private final GenericEgmLog<CommConfigDeviceCommChangeLogEntry> log = new GenericEgmLog<>(100);

    /**
     * Takes a log entry the EGM reported as the newest.
     *
     * @param entry the entry
     */
    public void updateLog(final CommConfigDeviceCommChangeLogEntry entry) {
        this.log.add(entry);
    }

    /**
     * Gets the newest log entry the EGM reported.
     *
     * @return the entry, or null
     */
    public CommConfigDeviceCommChangeLogEntry getLatestLogEntry() {
        return this.log.getLatest();
    }
}
