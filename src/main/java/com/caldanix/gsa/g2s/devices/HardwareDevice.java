package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.hardware.HardwareGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S hardware device.
 */
public class HardwareDevice extends AbstractDevice {

    /**
     * The status of a hardware device.
     */
    public static class HardwareDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a hardware device.
     */
    public static class HardwareDeviceProfileImpl extends DeviceProfile {
    }

    /**
     * Starts null and stays null until update or setLastHardwareChange supplies a time; volatile
     * so readers on other threads see the latest reference without locking.
     */
    private volatile Calendar lastHardwareChange;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public HardwareDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // The id is not given by the caller but derived from the host by defaultDeviceId for the
        // hardware class.
        super(schemaVersion, logger, DeviceClass.HARDWARE, defaultDeviceId(DeviceClass.HARDWARE, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public HardwareDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.HARDWARE, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public HardwareDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.HARDWARE, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public HardwareDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.HARDWARE, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public HardwareDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.HARDWARE, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new HardwareDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public HardwareDeviceStatusImpl getStatus() {
        // The cast holds as long as the base class builds its status through newStatus, which here
        // only ever returns HardwareDeviceStatusImpl.
        return (HardwareDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new HardwareDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public HardwareDeviceProfileImpl getProfile() {
        return (HardwareDeviceProfileImpl) getDeviceProfile();
    }

    public Calendar getLastHardwareChange() {
        return this.lastHardwareChange;
    }

    public void setLastHardwareChange(final Calendar lastHardwareChange) {
        this.lastHardwareChange = lastHardwareChange;
    }

    // ---------------------------------------------------------------- hardware groups

    private final List<HardwareGroup> hardwareGroups = new CopyOnWriteArrayList<>();

    /**
     * Gets the hardware groups of the EGM.
     *
     * @return a copy
     */
    public List<HardwareGroup> getHarwareGroups() {
        // Returns a snapshot: callers may modify it freely, and later updates do not show up in a
        // list already handed out.
        return new ArrayList<>(this.hardwareGroups);
    }

    /**
     * Takes the hardware list: when it last changed and its groups.
     *
     * @param lastChange when the hardware last changed
     * @param groups the groups
     */
    public void update(final Calendar lastChange, final Collection<? extends HardwareGroup> groups) {
        // The time is set before the groups are swapped, and clear and addAll are separate steps,
        // so a reader in between can see the new time with no groups or the old ones. A null
        // lastChange is stored as given.
        setLastHardwareChange(lastChange);
        this.hardwareGroups.clear();
        // Null groups leave the device with no groups rather than failing; an empty collection has
        // the same result.
        if (groups != null) {
            this.hardwareGroups.addAll(groups);
        }
    }
}
