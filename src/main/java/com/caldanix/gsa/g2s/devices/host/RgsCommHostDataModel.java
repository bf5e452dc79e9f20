package com.caldanix.gsa.g2s.devices.host;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * The comm host list of an EGM as the host-side editors change it: the hosts of the host slots and every device
 * with its owner, configurator and guests (host ids as plain numbers, 0 for the EGM).
 */
public class RgsCommHostDataModel {

    /**
     * One device of the list: its class and id, its owner, its configurator and its guests.
     */
    public static class RgsCommConfigDevice {

        /**
         * Never null: the constructor and the setter reject null, so device(...) and isHostDevice
         * can dereference it without a check.
         */
        private DeviceClass deviceClass;

        private DeviceId deviceId;

        /**
         * Host id as a plain number; 0 means the EGM owns the device.
         */
        private int owner;

        /**
         * 0 means no configurator; RgsHost.toCommConfigHost relies on this when it skips the
         * config entry for host 0.
         */
        private int configHost;

        /**
         * A new entry, including one made by device(...), counts as active until set otherwise.
         */
        private boolean deviceActive = true;

        /**
         * Holds no duplicates, because addGuest is the only way in; the order of first addition is
         * kept.
         */
        private final List<Integer> guestHosts = new ArrayList<>();

        /**
         * Creates a device entry.
         *
         * @param deviceClass the device class
         * @param deviceId the device id
         * @param owner the owner host id
         * @param configHost the configurator host id (0 for none)
         */
        public RgsCommConfigDevice(final DeviceClass deviceClass, final DeviceId deviceId, final int owner,
                final int configHost) {
            this.deviceClass = Objects.requireNonNull(deviceClass, "deviceClass");
            this.deviceId = Objects.requireNonNull(deviceId, "deviceId");
            this.owner = owner;
            this.configHost = configHost;
        }

        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        public void setDeviceClass(final DeviceClass deviceClass) {
            this.deviceClass = Objects.requireNonNull(deviceClass, "deviceClass");
        }

        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        public void setDeviceId(final DeviceId deviceId) {
            this.deviceId = Objects.requireNonNull(deviceId, "deviceId");
        }

        public int getOwner() {
            return this.owner;
        }

        public void setOwner(final int owner) {
            this.owner = owner;
        }

        public int getConfigHost() {
            return this.configHost;
        }

        public void setConfigHost(final int configHost) {
            this.configHost = configHost;
        }

        public boolean isDeviceActive() {
            return this.deviceActive;
        }

        public void setDeviceActive(final boolean deviceActive) {
            this.deviceActive = deviceActive;
        }

        /**
         * Gets the guest hosts.
         *
         * @return a copy of the host ids
         */
        public List<Integer> getGuestHosts() {
            // A copy, so a caller cannot add a duplicate by going around addGuest.
            return new ArrayList<>(this.guestHosts);
        }

        /**
         * Replaces the guest hosts.
         *
         * @param hostIds the host ids
         */
        public void setGuestHosts(final Collection<Integer> hostIds) {
            // Cleared first so the call replaces rather than merges; a null collection leaves no
            // guests. A null element fails on unboxing to int in addGuest.
            this.guestHosts.clear();
            if (hostIds != null) {
                for (final Integer hostId : hostIds) {
                    addGuest(hostId);
                }
            }
        }

        /**
         * Adds a guest host (once).
         *
         * @param hostId the host id
         */
        public void addGuest(final int hostId) {
            if (!this.guestHosts.contains(hostId)) {
                this.guestHosts.add(hostId);
            }
        }

        public boolean isGuestOfDevice(final int hostId) {
            return this.guestHosts.contains(hostId);
        }

        public void removeGuestOfDevice(final int hostId) {
            // Boxing is needed: remove(int) would remove by position, not by host id.
            this.guestHosts.remove(Integer.valueOf(hostId));
        }

        public boolean isConfigHostOfDevice(final int hostId) {
            return this.configHost == hostId;
        }

        /**
         * Tells whether the device is the device of a host-owned class that belongs to a host (its id is the
         * host's id).
         *
         * @param hostId the host id
         * @return true when it is
         */
        public boolean isHostDevice(final int hostId) {
            // Both must hold, so a device of a class that is not host-owned never counts, even
            // when its id equals the host id.
            return this.deviceClass.isHostOwned() && (this.deviceId.getValue() == hostId);
        }

        /**
         * Gets the class and id of the device.
         *
         * @return the identifier
         */
        public G2sDeviceIdentifier toDeviceIdentifier() {
            return G2sCommandDevice.of(this.deviceClass, this.deviceId);
        }

        @Override
        public String toString() {
            return G2sDeviceIdentifier.Utils.toDisplayable(this.deviceClass, this.deviceId) + " owner=" + this.owner
                    + " config=" + this.configHost + " guests=" + this.guestHosts;
        }
    }

    /**
     * Live list handed out by getHosts; callers edit it in place.
     */
    private final List<RgsHost> hosts = new ArrayList<>();

    private final List<RgsCommConfigDevice> devices = new ArrayList<>();

    /**
     * Creates an empty model.
     */
    public RgsCommHostDataModel() {
    }

    /**
     * Creates a model of hosts and devices an editor changed.
     *
     * @param hosts the hosts
     * @param devices the devices
     */
    public RgsCommHostDataModel(final Collection<RgsHost> hosts, final Collection<RgsCommConfigDevice> devices) {
        // Null collections throw. The lists are new, but the entries are the caller's objects, so
        // later edits through either side are shared.
        this.hosts.addAll(hosts);
        this.devices.addAll(devices);
    }

    /**
     * Gets the hosts (the live list, in host index order as given).
     *
     * @return the hosts
     */
    public List<RgsHost> getHosts() {
        return this.hosts;
    }

    /**
     * Gets the devices (the live list).
     *
     * @return the devices
     */
    public List<RgsCommConfigDevice> getDevices() {
        return this.devices;
    }

    /**
     * Gets the entry of a device, made (owned by the EGM) when it is not there yet.
     *
     * @param deviceClass the class
     * @param deviceId the id
     * @return the entry
     */
    RgsCommConfigDevice device(final DeviceClass deviceClass, final DeviceId deviceId) {
        // Linear search; the first entry matching both class and id wins.
        for (final RgsCommConfigDevice device : this.devices) {
            if (device.getDeviceClass().equals(deviceClass) && device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        // Owner 0 and config host 0 make it EGM-owned with no configurator. It is added, so the
        // next lookup returns this same entry.
        final RgsCommConfigDevice device = new RgsCommConfigDevice(deviceClass, deviceId, 0, 0);
        this.devices.add(device);
        return device;
    }
}
