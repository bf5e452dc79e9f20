package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItem;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItemImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S device config device.
 */
public class DeviceConfigDevice extends AbstractDevice {

    /**
     * The status of a device config device.
     */
    public static class DeviceConfigDeviceStatusImpl extends DeviceStatus {

        /**
         * Volatile because the status is read and written from more than one thread, without a
         * lock.
         */
        private volatile boolean deviceConfigModeStatus;

        public boolean isDeviceConfigModeStatus() {
            return this.deviceConfigModeStatus;
        }

        public void setDeviceConfigModeStatus(final boolean deviceConfigModeStatus) {
            this.deviceConfigModeStatus = deviceConfigModeStatus;
        }
    }

    /**
     * The profile of a device config device.
     */
    public static class DeviceConfigDeviceProfileImpl extends DeviceProfile {

        private volatile long noResponseTimer = 30000L;

        public long getNoResponseTimer() {
            return this.noResponseTimer;
        }

        public void setNoResponseTimer(final long noResponseTimer) {
            this.noResponseTimer = noResponseTimer;
        }
    }

    private volatile Calendar listStateDateTime;

    private volatile boolean deviceLockingEgm;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public DeviceConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.DEVICE_CONFIG, defaultDeviceId(DeviceClass.DEVICE_CONFIG, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public DeviceConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.DEVICE_CONFIG, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public DeviceConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.DEVICE_CONFIG, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public DeviceConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.DEVICE_CONFIG, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public DeviceConfigDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.DEVICE_CONFIG, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new DeviceConfigDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public DeviceConfigDeviceStatusImpl getStatus() {
        // The cast holds only while newStatus returns a DeviceConfigDeviceStatusImpl. A subclass
        // that overrides it with another type makes this throw ClassCastException.
        return (DeviceConfigDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new DeviceConfigDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public DeviceConfigDeviceProfileImpl getProfile() {
        // The same rule holds for newProfile and DeviceConfigDeviceProfileImpl.
        return (DeviceConfigDeviceProfileImpl) getDeviceProfile();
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
     * The mode flag lives on the status, not on the device, so it goes wherever the status goes.
     */
    public boolean isDeviceConfigModeStatus() {
        return getStatus().isDeviceConfigModeStatus();
    }

    public void setDeviceConfigModeStatus(final boolean deviceConfigModeStatus) {
        getStatus().setDeviceConfigModeStatus(deviceConfigModeStatus);
    }

    /**
     * Tells whether the EGM lets a host add devices of a class (it has them preconfigured, ready to add).
     *
     * @param deviceClass the class
     * @return true for a class that holds many devices
     */
    public boolean isPreConfiguredCanAddRemote(final DeviceClass deviceClass) {
        // The answer depends only on the class. It does not consult addableClasses.
        return deviceClass.isMultiDevice();
    }

    // ---------------------------------------------------------------- log (host side)

    /** The log entries the EGM reported of the device. */
    private final GenericEgmLog<DeviceConfigChangeLogEntry> log = new GenericEgmLog<>(100);

    /**
     * Takes a log entry the EGM reported as the newest.
     *
     * @param entry the entry
     */
    public void updateLog(final DeviceConfigChangeLogEntry entry) {
        this.log.add(entry);
    }

    /**
     * Gets the newest log entry the EGM reported.
     *
     * @return the entry, or null
     */
    public DeviceConfigChangeLogEntry getLatestLogEntry() {
        return this.log.getLatest();
    }

    // ---------------------------------------------------------------- device list

    /** The device classes a host may add devices of. */
    private final Set<DeviceClass> addableClasses = new CopyOnWriteArraySet<>();

    /**
     * Gets the status as a {@code deviceConfigModeStatus} reports it.
     *
     * @return the status
     */
    public DeviceConfigDeviceStatusImpl getDeviceConfigModeStatus() {
        // This returns the whole status, the same object as getStatus, not the boolean flag that
        // isDeviceConfigModeStatus returns.
        return getStatus();
    }

    /**
     * Lets a host add devices of a class.
     *
     * @param deviceClass the class
     */
    public void addAddableClass(final DeviceClass deviceClass) {
        // Adding a class twice keeps one entry. The copy-on-write set lets
        // getPreConfiguredClassItems iterate while classes are added, without a
        // ConcurrentModificationException.
        this.addableClasses.add(deviceClass);
    }

    /**
     * Gets the device list of the EGM, one item per device class it has (and per class a host may add), with
     * whether a host may add devices of the class.
     *
     * @return the class items, in class order
     */
    public List<DeviceConfigClassItem> getPreConfiguredClassItems() {
        // Keys compare by facet alone, so the list runs in facet order. Two classes with the same
        // facet share one item.
        final Map<DeviceClass, DeviceConfigClassItemImpl> items = new TreeMap<>(
                Comparator.comparing(DeviceClass::getFacet));
        // Addable classes go in first, so each one is listed as addable even when the EGM has no
        // device of it yet.
        for (final DeviceClass deviceClass : this.addableClasses) {
            items.put(deviceClass, new DeviceConfigClassItemImpl(deviceClass, true));
        }
        final DeviceManager manager = getDeviceManager();
        // Without a manager, only the addable classes are listed, and none of them holds a device.
        if (manager != null) {
            for (final AbstractDevice device : manager.getAllDevices()) {
                // A class that is already in the map keeps its item and just gains the device. A
                // new class is marked addable only if it is in addableClasses, so a class with
                // devices that a host may not add is listed with false.
                items.computeIfAbsent(device.getDeviceClass(),
                        c -> new DeviceConfigClassItemImpl(c, this.addableClasses.contains(c))).addDevice(device);
            }
        }
        // The returned list is a new copy, so changing it does not touch the map.
        return new ArrayList<>(items.values());
    }
}
