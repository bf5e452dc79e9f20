package com.caldanix.gsa.g2s.datamodel.bindings.commconfig;

import java.util.Collection;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * One host of a G2S commConfig change ({@code commHostItem}): where the host is, its communications settings, and
 * the devices it owns, configures and is a guest of.
 */
public interface CommConfigDeviceCommConfigHost {

    /**
     * Hosts are compared by these devices, with owned and guest devices, in
     * CommConfigSetCommChangeData.Util.areEquals.
     */
    Collection<? extends ConfigDevice> getConfigDevices();

    /** The device this host configures, or null when it does not configure it. */
    ConfigDevice getConfigDevice(G2sDeviceIdentifier device);

    Collection<? extends GuestDevice> getGuestDevices();

    /** The device this host is a guest of, or null. */
    GuestDevice getGuestDevice(G2sDeviceIdentifier device);

    HostId getHostId();

    /**
     * Together with the location, this must match for areEquals to treat two changes' hosts as the
     * same.
     */
    int getHostIndex();

    String getHostLocation();

    /**
     * The configurable skeleton defaults this to 300000 ms and timeToLive to 30000 ms.
     */
    long getNoResponseTimer();

    Collection<? extends OwnedDevice> getOwnedDevices();

    /** The devices of one class that this host owns. */
    Collection<? extends OwnedDevice> getOwnedDevice(DeviceClass deviceClass);

    /** The device this host owns, or null. */
    OwnedDevice getOwnedDevice(DeviceClass deviceClass, DeviceId deviceId);

    long getTimeToLive();

    boolean isAllowMulticast();

    boolean isDisplayCommFault();

    boolean isHostRegistered();

    boolean isRequiredForPlay();

    boolean isUseDefaultConfig();

    /**
     * A device that the host configures.
     */
    interface ConfigDevice {

        G2sDeviceIdentifier getDevice();

        boolean isDeviceActive();
    }

    /**
     * A device that the host is a guest of.
     */
    interface GuestDevice {

        G2sDeviceIdentifier getDevice();

        boolean isDeviceActive();
    }

    /**
     * A device that the host owns.
     */
    interface OwnedDevice {

        G2sDeviceIdentifier getDevice();

        boolean isDeviceActive();
    }

    /**
     * Base for a configured device: no device, active.
     */
    abstract class ConfigDeviceSkeleton implements ConfigDevice {

        /**
         * Subclasses must override getDevice for owned devices. The configurable skeleton's
         * getOwnedDevice(DeviceClass) calls getDevice().getDeviceClass(), which fails on this null
         * default.
         */
        protected ConfigDeviceSkeleton() {
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return null;
        }

        @Override
        public boolean isDeviceActive() {
            // A device counts as active unless a subclass says otherwise.
            return true;
        }
    }

    /**
     * Base for a guest device: no device, active.
     */
    abstract class GuestDeviceSkeleton implements GuestDevice {

        protected GuestDeviceSkeleton() {
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return null;
        }

        @Override
        public boolean isDeviceActive() {
            return true;
        }
    }

    /**
     * Base for an owned device: no device, active.
     */
    abstract class OwnedDeviceSkeleton implements OwnedDevice {

        protected OwnedDeviceSkeleton() {
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return null;
        }

        @Override
        public boolean isDeviceActive() {
            return true;
        }
    }
}
