package com.caldanix.gsa.g2s.datamodel.bindings.commconfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

/**
 * A commConfig host built from its values: index, id, location and registration are fixed, the communications
 * settings can be set, and devices are added one by one.
 */
public class CommConfigDeviceCommConfigHostImpl extends CommConfigDeviceCommConfigHostConfigurableSkeleton {

    private final int hostIndex;
    private final HostId hostId;
    private final String hostLocation;
    private final boolean hostRegistered;
    private boolean allowMulticast;
    private boolean displayCommFault;
    /**
     * The skeleton's getters are called explicitly. The overridden ones would return these fields,
     * which are still 0 while the initializers run, so without this the defaults would be 300000
     * and 30000 instead of 0.
     */
    private long noResponseTimer = super.getNoResponseTimer();
    private long timeToLive = super.getTimeToLive();
    private boolean useDefaultConfig;
    private boolean requiredForPlay;
    /**
     * The getters return these lists themselves, so devices added later are seen by every caller
     * holding them.
     */
    private final List<ConfigDevice> configDevices = new ArrayList<>();
    private final List<GuestDevice> guestDevices = new ArrayList<>();
    private final List<OwnedDevice> ownedDevices = new ArrayList<>();

    /**
     * Index, id, location and registration cannot change after construction; only the
     * communications settings have setters.
     */
    public CommConfigDeviceCommConfigHostImpl(final int hostIndex, final HostId hostId, final String hostLocation,
        final boolean hostRegistered) {
        this.hostIndex = hostIndex;
        this.hostId = hostId;
        this.hostLocation = hostLocation;
        this.hostRegistered = hostRegistered;
    }

    /** The device in the collection that has this class and id, or null. */
    static <T> T find(final Collection<? extends T> devices, final G2sDeviceIdentifier device) {
        // Each item must be a ConfigDevice, GuestDevice or OwnedDevice. Anything else fails the
        // OwnedDevice cast. An item that is both a ConfigDevice and a GuestDevice is matched by
        // its ConfigDevice identifier.
        for (final T item : devices) {
            final G2sDeviceIdentifier id;
            if (item instanceof ConfigDevice) {
                id = ((ConfigDevice) item).getDevice();
            } else if (item instanceof GuestDevice) {
                id = ((GuestDevice) item).getDevice();
            } else {
                id = ((OwnedDevice) item).getDevice();
            }
            if (G2sDeviceIdentifier.Utils.equals(id, device)) {
                // The first match is returned, so a duplicate added later is never found.
                return item;
            }
        }
        return null;
    }

    public void addDevice(final ConfigDevice device) {
        // Duplicates are not checked; the same device can be added twice and will count twice in
        // areEquals size checks.
        this.configDevices.add(device);
    }

    public void addDevice(final GuestDevice device) {
        this.guestDevices.add(device);
    }

    public void addDevice(final OwnedDevice device) {
        this.ownedDevices.add(device);
    }

    @Override
    public Collection<? extends ConfigDevice> getConfigDevices() {
        return this.configDevices;
    }

    @Override
    public Collection<? extends GuestDevice> getGuestDevices() {
        return this.guestDevices;
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    @Override
    public int getHostIndex() {
        return this.hostIndex;
    }

    @Override
    public String getHostLocation() {
        return this.hostLocation;
    }

    @Override
    public long getNoResponseTimer() {
        return this.noResponseTimer;
    }

    @Override
    public Collection<? extends OwnedDevice> getOwnedDevices() {
        return this.ownedDevices;
    }

    @Override
    public long getTimeToLive() {
        return this.timeToLive;
    }

    @Override
    public boolean isAllowMulticast() {
        return this.allowMulticast;
    }

    @Override
    public boolean isDisplayCommFault() {
        return this.displayCommFault;
    }

    @Override
    public boolean isHostRegistered() {
        return this.hostRegistered;
    }

    @Override
    public boolean isRequiredForPlay() {
        return this.requiredForPlay;
    }

    @Override
    public boolean isUseDefaultConfig() {
        return this.useDefaultConfig;
    }

    public void setAllowMulticast(final boolean allowMulticast) {
        this.allowMulticast = allowMulticast;
    }

    public void setDisplayCommFault(final boolean displayCommFault) {
        this.displayCommFault = displayCommFault;
    }

    public void setNoResponseTimer(final long noResponseTimer) {
        // Milliseconds, as the skeleton defaults are. No range check is made, so 0 or a negative
        // value is stored as given.
        this.noResponseTimer = noResponseTimer;
    }

    public void setRequiredForPlay(final boolean requiredForPlay) {
        this.requiredForPlay = requiredForPlay;
    }

    public void setTimeToLive(final long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public void setUseDefaultConfig(final boolean useDefaultConfig) {
        this.useDefaultConfig = useDefaultConfig;
    }

    /**
     * A configured device of a given class and id.
     */
    public static class ConfigDeviceImpl extends ConfigDeviceSkeleton {

        private final G2sDeviceIdentifier device;
        private final boolean deviceActive;

        public ConfigDeviceImpl(final G2sDeviceIdentifier device, final boolean deviceActive) {
            this.device = new DeviceIdentifierImpl(device);
            this.deviceActive = deviceActive;
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return this.device;
        }

        @Override
        public boolean isDeviceActive() {
            return this.deviceActive;
        }
    }

    /**
     * A guest device of a given class and id.
     */
    public static class GuestDeviceImpl extends GuestDeviceSkeleton {

        private final G2sDeviceIdentifier device;
        private final boolean deviceActive;

        public GuestDeviceImpl(final G2sDeviceIdentifier device, final boolean deviceActive) {
            this.device = new DeviceIdentifierImpl(device);
            this.deviceActive = deviceActive;
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return this.device;
        }

        @Override
        public boolean isDeviceActive() {
            return this.deviceActive;
        }
    }

    /**
     * An owned device of a given class and id.
     */
    public static class OwnedDeviceImpl extends OwnedDeviceSkeleton {

        private final G2sDeviceIdentifier device;
        private final boolean deviceActive;

        public OwnedDeviceImpl(final G2sDeviceIdentifier device, final boolean deviceActive) {
            this.device = new DeviceIdentifierImpl(device);
            this.deviceActive = deviceActive;
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return this.device;
        }

        @Override
        public boolean isDeviceActive() {
            return this.deviceActive;
        }
    }
}
