package com.caldanix.gsa.g2s.datamodel.bindings.commconfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Base for a configurable commConfig host. The default answers describe an empty host: no devices, host id 0,
 * index 0, no location, G2S default timers; the device lookups search the device collections.
 */
public abstract class CommConfigDeviceCommConfigHostConfigurableSkeleton implements CommConfigDeviceCommConfigHostConfigurable {

    /** The G2S default timeToLive and noResponseTimer, in milliseconds. */
    private static final long DEFAULT_TIME_TO_LIVE = 30000L;
    /**
     * 300000 ms is five minutes; 30000 ms above is thirty seconds.
     */
    private static final long DEFAULT_NO_RESPONSE_TIMER = 300000L;

    protected CommConfigDeviceCommConfigHostConfigurableSkeleton() {
    }

    @Override
    public ConfigDevice getConfigDevice(final G2sDeviceIdentifier device) {
        // The lookup goes through getConfigDevices, so a subclass that overrides only the
        // collection also gets a working lookup.
        return CommConfigDeviceCommConfigHostImpl.find(getConfigDevices(), device);
    }

    @Override
    public Collection<? extends ConfigDevice> getConfigDevices() {
        // A new empty list on each call, so adding to the returned list has no lasting effect.
        return new ArrayList<>();
    }

    @Override
    public GuestDevice getGuestDevice(final G2sDeviceIdentifier device) {
        return CommConfigDeviceCommConfigHostImpl.find(getGuestDevices(), device);
    }

    @Override
    public Collection<? extends GuestDevice> getGuestDevices() {
        return new ArrayList<>();
    }

    @Override
    public HostId getHostId() {
        // A host that keeps this default has id 0, and getHost finds it only under id 0.
        return HostId.ZERO;
    }

    @Override
    public int getHostIndex() {
        return 0;
    }

    @Override
    public String getHostLocation() {
        return null;
    }

    @Override
    public long getNoResponseTimer() {
        return DEFAULT_NO_RESPONSE_TIMER;
    }

    @Override
    public Collection<? extends OwnedDevice> getOwnedDevice(final DeviceClass deviceClass) {
        final List<OwnedDevice> result = new ArrayList<>();
        for (final OwnedDevice owned : getOwnedDevices()) {
            // Every owned device must return a non-null identifier here. Classes are compared by
            // identity.
            if (owned.getDevice().getDeviceClass() == deviceClass) {
                result.add(owned);
            }
        }
        return result;
    }

    @Override
    public OwnedDevice getOwnedDevice(final DeviceClass deviceClass, final DeviceId deviceId) {
        // The first match wins; later owned devices with the same class and id are never returned.
        for (final OwnedDevice owned : getOwnedDevices()) {
            if (G2sDeviceIdentifier.Utils.equals(owned.getDevice(), deviceClass, deviceId)) {
                return owned;
            }
        }
        return null;
    }

    @Override
    public Collection<? extends OwnedDevice> getOwnedDevices() {
        return new ArrayList<>();
    }

    @Override
    public long getTimeToLive() {
        return DEFAULT_TIME_TO_LIVE;
    }

    @Override
    public boolean isAllowMulticast() {
        return false;
    }

    @Override
    public boolean isDisplayCommFault() {
        return false;
    }

    @Override
    public boolean isHostRegistered() {
        return false;
    }

    @Override
    public boolean isRequiredForPlay() {
        return false;
    }

    @Override
    public boolean isUseDefaultConfig() {
        return false;
    }

    @Override
    public String toString() {
        // Shows only index, id and location; devices and timers are left out.
        return "CommConfigHost(hostIndex=" + getHostIndex() + ", hostId=" + getHostId() + ", hostLocation="
            + getHostLocation() + ")";
    }
}
