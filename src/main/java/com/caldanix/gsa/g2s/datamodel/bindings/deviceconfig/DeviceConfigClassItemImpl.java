package com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig;

import java.util.ArrayList;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The devices of one class in a device list, built item by item.
 */
public class DeviceConfigClassItemImpl implements DeviceConfigClassItem {

    /**
     * Class and canAddRemote are final and are read without the lock. Only the item list is
     * guarded.
     */
    private final DeviceClass deviceClass;
    private final boolean canAddRemote;
    /**
     * Guarded by this. Every add and read of the list is synchronized on the instance.
     */
    private final List<DeviceConfigDeviceItemImpl> deviceItems = new ArrayList<>();

    public DeviceConfigClassItemImpl(final DeviceClass deviceClass, final boolean canAddRemote) {
        this.deviceClass = deviceClass;
        this.canAddRemote = canAddRemote;
    }

    @Override
    public synchronized void addDevice(final AbstractDevice device) {
        // Takes the device's values at the time of the call. Later changes to the device do not
        // reach the item, whose fields are final.
        addDeviceItem(new DeviceConfigDeviceItemImpl(device.getDeviceId(), device.getOwnerId(), device.getConfigHost(),
            device.isDeviceActive(), device.isCanRemoveRemote()));
    }

    public synchronized void addDeviceItem(final DeviceConfigDeviceItemImpl item) {
        this.deviceItems.add(item);
    }

    @Override
    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    @Override
    public synchronized List<DeviceConfigDeviceItemImpl> getDeviceItems() {
        // Returns a copy, so callers can iterate without holding the lock and cannot change this
        // list. The items themselves are shared, but they are immutable.
        return new ArrayList<>(this.deviceItems);
    }

    @Override
    public boolean isCanAddRemote() {
        return this.canAddRemote;
    }

    /**
     * One device of the class ({@code deviceItem}): its id, owner and config host, whether it is active and whether
     * the host may remove it.
     */
    public static class DeviceConfigDeviceItemImpl {

        private final DeviceId deviceId;
        private final HostId ownerId;
        /**
         * Holds the device's config host, as passed from getConfigHost in addDevice.
         */
        private final HostId configId;
        private final boolean deviceActive;
        private final boolean canRemoveRemote;

        public DeviceConfigDeviceItemImpl(final DeviceId deviceId, final HostId ownerId, final HostId configId,
            final boolean deviceActive, final boolean canRemoveRemote) {
            this.deviceId = deviceId;
            this.ownerId = ownerId;
            this.configId = configId;
            this.deviceActive = deviceActive;
            this.canRemoveRemote = canRemoveRemote;
        }

        public HostId getConfigId() {
            return this.configId;
        }

        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        public HostId getOwnerId() {
            return this.ownerId;
        }

        public boolean isCanRemoveRemote() {
            return this.canRemoveRemote;
        }

        public boolean isDeviceActive() {
            return this.deviceActive;
        }
    }
}
