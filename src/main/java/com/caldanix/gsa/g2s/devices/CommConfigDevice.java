package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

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

        /**
         * The only status flag this class has; it is read and written through the device accessors
         * below.
         */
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

        /**
         * Defaults to 0 until set.
         */
        private volatile int minimumLogEntries;

        /**
         * Defaults to 30000, the same starting value as noResponseTimer in the communications
         * device profile.
         */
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

    /**
     * Null until set; callers must handle a device that has never received a list state time.
     */
    private volatile Calendar listStateDateTime;

    private volatile boolean deviceLockingEgm;

    /**
     * Defaults to 0 until set.
     */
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
        // The entry goes into the log built with a size of 100 above; it is not checked or copied
        // here.
        this.log.add(entry);
    }

    /**
     * Gets the newest log entry the EGM reported.
     *
     * @return the entry, or null
     */
    public CommConfigDeviceCommChangeLogEntry getLatestLogEntry() {
        // Null when no entry has been reported yet.
        return this.log.getLatest();
    }

    // ---------------------------------------------------------------- comm host list

    /**
     * Builds the comm host list of the EGM: per host slot, the host's settings (from its communications device)
     * and the devices it owns, configures and is a guest of.
     *
     * @param hosts the hosts of the EGM
     * @param deviceManager the devices of the EGM
     * @return one entry per host, in host index order
     */
    public List<CommConfigDeviceCommConfigHostImpl> toCommConfigHostList(final Collection<Host> hosts,
            final DeviceManager deviceManager) {
        // The hosts are copied before sorting so the caller's collection is never reordered.
        // List.sort is stable, so hosts sharing an index keep their input order.
        final List<Host> sorted = new ArrayList<>(hosts);
        sorted.sort(Comparator.comparingInt(Host::getHostIndex));
        final List<CommConfigDeviceCommConfigHostImpl> result = new ArrayList<>();
        for (final Host host : sorted) {
            final HostId hostId = host.getHostId();
            final CommConfigDeviceCommConfigHostImpl item = new CommConfigDeviceCommConfigHostImpl(host.getHostIndex(),
                    hostId, host.getUrl(), host.isHostRegistered());
            // When the host has no communications device, the entry keeps whatever the constructor
            // set for time to live, timers and flags.
            final CommunicationsDevice comms = deviceManager.getDevice(CommunicationsDevice.class, hostId);
            if (comms != null) {
                item.setTimeToLive(comms.getTimeToLive());
                item.setNoResponseTimer(comms.getProfile().getNoResponseTimer());
                item.setAllowMulticast(comms.getProfile().isAllowMulticast());
                item.setDisplayCommFault(comms.getProfile().isDisplayCommFault());
                item.setRequiredForPlay(comms.isRequiredForPlay());
                // useDefaultConfig is read from the base device profile, not from the
                // communications profile.
                item.setUseDefaultConfig(comms.getDeviceProfile().isUseDefaultConfig());
            }
            // Every device is checked against every host, so the cost is hosts times devices. One
            // device can be added to the same entry up to three times: as owned, as configured and
            // as a guest.
            for (final AbstractDevice device : deviceManager.getAllDevices()) {
                final G2sDeviceIdentifier id = device.getDeviceIdentifier();
                if (device.isOwner(hostId)) {
                    item.addDevice(new CommConfigDeviceCommConfigHostImpl.OwnedDeviceImpl(id, device.isDeviceActive()));
                }
                // The zero host id never gets config entries, though owned and guest entries are
                // still checked for it.
                if (!hostId.isZero() && device.isDeviceConfig(hostId)) {
                    item.addDevice(new CommConfigDeviceCommConfigHostImpl.ConfigDeviceImpl(id, device.isDeviceActive()));
                }
                if (device.isGuestHost(hostId)) {
                    item.addDevice(new CommConfigDeviceCommConfigHostImpl.GuestDeviceImpl(id, device.isDeviceActive()));
                }
            }
            result.add(item);
        }
        // An empty host collection gives an empty list.
        return result;
    }
}
