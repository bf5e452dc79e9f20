package com.caldanix.gsa.g2s.datamodel;

import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The configuration of a simulated EGM: its identity, URLs, schema, its hosts (host 0 being the EGM itself) and its
 * devices.
 */
public class SmartEgmConfig {

    /**
     * Posted on the bus of an EGM when its configuration changed.
     */
    public static class ConfigChangedMBEvent extends AbstractMBEvent {

        private final SmartEgmConfig config;

        /**
         * Creates the event.
         *
         * @param config the configuration that changed
         */
        public ConfigChangedMBEvent(final SmartEgmConfig config) {
            // The event is keyed by the EGM of the configuration, so config must not be null.
            super(config.getEgmId(), "SmartEgmConfig.configChanged");
            this.config = config;
        }

        public SmartEgmConfig getConfig() {
            return this.config;
        }
    }

    /**
     * The settings of the EGM beyond its hosts and devices: how it communicates and how it numbers new devices.
     */
    public final class SmartEgmConfiguration {

        private final CommunicationsConfiguration communicationsConfiguration = new CommunicationsConfiguration();

        private final DeviceClassConfiguration deviceClassConfiguration = new DeviceClassConfiguration();

        public CommunicationsConfiguration getCommunicationsConfiguration() {
            return this.communicationsConfiguration;
        }

        public DeviceClassConfiguration getDeviceClassConfiguration() {
            return this.deviceClassConfiguration;
        }
    }

    /**
     * How the EGM communicates.
     */
    public static final class CommunicationsConfiguration {

        private volatile boolean multicastSupported = true;

        /**
         * Tells whether the EGM joins multicast groups.
         *
         * @return true when it does
         */
        public boolean isMulticastSupported() {
            return this.multicastSupported;
        }

        public void setMulticastSupported(final boolean multicastSupported) {
            this.multicastSupported = multicastSupported;
        }
    }

    /**
     * How the EGM numbers the devices it adds.
     */
    public final class DeviceClassConfiguration {

        private final Map<DeviceClass, Long> lastIds = new HashMap<>();

        /**
         * Takes the next device id of a class: one above the highest id the class has had.
         *
         * @param deviceClass the class
         * @return the id
         */
        public synchronized DeviceId update(final DeviceClass deviceClass) {
            // Starts from the highest id this class was ever handed, so an id stays taken after
            // its device is removed, and even after clear(). Example: lastIds holds 6 and the
            // class has devices 1 and 4, so the result is 7. A class with no devices and no entry
            // gets 1.
            long highest = this.lastIds.getOrDefault(deviceClass, 0L);
            // Current devices count too, so an id added directly through add() is never handed out
            // again.
            for (final AbstractDevice device : SmartEgmConfig.this.devices) {
                if (device.getDeviceClass().equals(deviceClass)) {
                    highest = Math.max(highest, device.getDeviceId().getValue());
                }
            }
            final long next = highest + 1;
            this.lastIds.put(deviceClass, next);
            return DeviceId.getInstance(next);
        }
    }

    private final SmartEgmConfiguration smartEgmConfiguration = new SmartEgmConfiguration();

    private final EgmId egmId;

    private final String egmUrl;

    private final G2SSchemaVersion schemaVersion;

    private volatile String description = "";

    private volatile String bindUrl = "";

    private volatile String ssBindUrl = "";

    private volatile String vendorType = "GSA";

    private final List<Host> hosts = new CopyOnWriteArrayList<>();

    private final List<AbstractDevice> devices = new CopyOnWriteArrayList<>();

    /**
     * Creates an empty configuration.
     *
     * @param egmId the EGM
     * @param egmUrl the URL the EGM answers at
     * @param schemaVersion the G2S schema it speaks
     */
    public SmartEgmConfig(final EgmId egmId, final String egmUrl, final G2SSchemaVersion schemaVersion) {
        this.egmId = Objects.requireNonNull(egmId, "egmId");
        // A null URL is stored as "", so the getter never returns null.
        this.egmUrl = egmUrl == null ? "" : egmUrl;
        this.schemaVersion = Objects.requireNonNull(schemaVersion, "schemaVersion");
    }

    public EgmId getEgmId() {
        return this.egmId;
    }

    public String getEgmUrl() {
        return this.egmUrl;
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description == null ? "" : description;
    }

    public String getBindUrl() {
        return this.bindUrl;
    }

    public void setBindUrl(final String bindUrl) {
        this.bindUrl = bindUrl == null ? "" : bindUrl;
    }

    public String getSsBindUrl() {
        return this.ssBindUrl;
    }

    public void setSsBindUrl(final String ssBindUrl) {
        this.ssBindUrl = ssBindUrl == null ? "" : ssBindUrl;
    }

    public String getVendorType() {
        return this.vendorType;
    }

    public void setVendorType(final String vendorType) {
        this.vendorType = vendorType;
    }

    // ---------------------------------------------------------------- hosts

    /**
     * Adds a host, or replaces the host with the same index.
     *
     * @param host the host
     */
    public void add(final Host host) {
        replace(host);
    }

    /**
     * Replaces the host with the same index (adds the host when there is none).
     *
     * @param host the host
     */
    public synchronized void replace(final Host host) {
        Objects.requireNonNull(host, "host");
        for (int i = 0; i < this.hosts.size(); i++) {
            if (this.hosts.get(i).getHostIndex() == host.getHostIndex()) {
                this.hosts.set(i, host);
                return;
            }
        }
        this.hosts.add(host);
    }

    public Collection<Host> getHosts() {
        // Returns a copy, so callers can change it without touching the configuration.
        return new ArrayList<>(this.hosts);
    }

    /**
     * Gets a host by id.
     *
     * @param hostId the id
     * @return the host, or null
     */
    public Host getHost(final HostId hostId) {
        for (final Host host : this.hosts) {
            if (host.getHostId().equals(hostId)) {
                return host;
            }
        }
        return null;
    }

    /**
     * Gets a host by index.
     *
     * @param hostIndex the index (0 is the EGM itself)
     * @return the host, or null
     */
    public Host getHost(final int hostIndex) {
        for (final Host host : this.hosts) {
            if (host.getHostIndex() == hostIndex) {
                return host;
            }
        }
        return null;
    }

    /**
     * Tells whether a host id names a registered host other than the EGM itself.
     *
     * @param hostId the id
     * @return true when it does
     */
    public boolean isValidHostId(final HostId hostId) {
        final Host host = getHost(hostId);
        // Host 0 is the EGM itself, so it is never a valid host id, even when it is registered. A
        // null id finds no host and gives false.
        return (host != null) && !hostId.isZero() && host.isHostRegistered();
    }

    // ---------------------------------------------------------------- devices

    /**
     * Adds a device, replacing one of the same class and id.
     *
     * @param device the device
     */
    public synchronized void add(final AbstractDevice device) {
        // Removing before adding, under one lock, keeps class plus id unique in the list. A
        // replaced device moves to the end, which changes what the first-match lookups return.
        remove(device);
        this.devices.add(device);
    }

    /**
     * Removes the device of the same class and id.
     *
     * @param device the device
     */
    public synchronized void remove(final AbstractDevice device) {
        this.devices.removeIf(d -> G2sDeviceIdentifier.Utils.equals(d, device));
    }

    public Collection<AbstractDevice> getDevices() {
        return new ArrayList<>(this.devices);
    }

    /**
     * Gets the devices a host owns.
     *
     * @param ownerId the host
     * @return the devices
     */
    public Collection<AbstractDevice> getDevices(final HostId ownerId) {
        return getOwnedDevices(ownerId);
    }

    /**
     * Gets the devices a host owns.
     *
     * @param ownerId the host
     * @return the devices
     */
    public Collection<AbstractDevice> getOwnedDevices(final HostId ownerId) {
        final List<AbstractDevice> result = new ArrayList<>();
        for (final AbstractDevice device : this.devices) {
            if (device.isOwner(ownerId)) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * Gets a device a host owns.
     *
     * @param ownerId the host
     * @param deviceClass the class
     * @param deviceId the id
     * @return the device, or null
     */
    public AbstractDevice getOwnedDevice(final HostId ownerId, final DeviceClass deviceClass, final DeviceId deviceId) {
        for (final AbstractDevice device : getOwnedDevices(ownerId)) {
            if (device.getDeviceClass().equals(deviceClass) && device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Gets the devices of a class with an id ({@link DeviceId#ALL_DEVICES} for all of the class).
     *
     * @param deviceClass the class
     * @param deviceId the id
     * @return the devices
     */
    public Collection<AbstractDevice> getDevice(final DeviceClass deviceClass, final DeviceId deviceId) {
        final List<AbstractDevice> result = new ArrayList<>();
        for (final AbstractDevice device : this.devices) {
            // An "all" class or id acts as a wildcard, so both can be combined to list every
            // device.
            if ((deviceClass.isAll() || device.getDeviceClass().equals(deviceClass))
                    && (deviceId.isAll() || device.getDeviceId().equals(deviceId))) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * Gets the device of a class a host owns.
     *
     * @param deviceClass the class
     * @param ownerId the host
     * @return the device, or null
     */
    public AbstractDevice getDevice(final DeviceClass deviceClass, final HostId ownerId) {
        // Gives the first match in list order when a host owns several devices of the class.
        for (final AbstractDevice device : getOwnedDevices(ownerId)) {
            if (device.getDeviceClass().equals(deviceClass)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Gets the very device an identifier names.
     *
     * @param identifier the identifier
     * @return the device, or null
     */
    public AbstractDevice getExactDevice(final G2sDeviceIdentifier identifier) {
        for (final AbstractDevice device : this.devices) {
            if (G2sDeviceIdentifier.Utils.equals(device, identifier)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Checks the configuration: it needs host 0, at least one device, each device owned by a known host, and one
     * cabinet device.
     *
     * @return the problems found, empty when valid
     */
    public Collection<ValidateResult> validate() {
        final List<ValidateResult> problems = new ArrayList<>();
        // All checks run and every problem is collected; an empty list means the configuration is
        // valid.
        if (getHost(0) == null) {
            problems.add(new ValidateResult("The EGM host (index 0) is not defined"));
        }
        if (this.devices.isEmpty()) {
            problems.add(new ValidateResult("There must be at least one device defined"));
        }
        // ALL_DEVICES matches any id of the class, so any number of cabinets passes this check.
        if (getDevice(DeviceClass.CABINET, DeviceId.ALL_DEVICES).isEmpty()) {
            problems.add(new ValidateResult("There must be a cabinet device"));
        }
        for (final AbstractDevice device : this.devices) {
            // Every device is checked, so one unknown owner gives one problem per device that has
            // it.
            if (getHost(device.getOwnerId()) == null) {
                problems.add(new ValidateResult("Device " + device.toDisplayable() + " is owned by the unknown host "
                        + device.getOwnerId().toDisplayable()));
            }
        }
        return problems;
    }

    @Override
    public String toString() {
        return "SmartEgmConfig( " + this.egmId + ", hosts=" + this.hosts.size() + ", devices=" + this.devices.size()
                + " )";
    }

    /**
     * Gets the settings of the EGM beyond its hosts and devices.
     *
     * @return the settings
     */
    public SmartEgmConfiguration getSmartEgmConfiguration() {
        return this.smartEgmConfiguration;
    }

    /**
     * Forgets the hosts and devices (when the EGM stops).
     */
    public synchronized void clear() {
        this.hosts.clear();
        this.devices.clear();
    }
}
