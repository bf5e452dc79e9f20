package com.caldanix.gsa.g2s.devices.host;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceCmd;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItem;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItemImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The device list of an EGM ({@code deviceConfig.deviceList}) as the host-side editor changes it: per device class
 * the devices the EGM has, the ones the editor adds and the ones it marks for removal.
 */
public class RgsClassItemDataModel {

    /**
     * The devices of one class.
     */
    public static class RgsDeviceConfigClassItemImpl {

        private final DeviceClass deviceClass;

        private final boolean canAddRemote;

        /**
         * Holds the reported devices and the ones the editor added. Devices marked for removal
         * stay in the list.
         */
        private final List<RgsDeviceConfigDeviceItemImpl> deviceItems = new ArrayList<>();

        /**
         * Creates the item of a class.
         *
         * @param deviceClass the class
         * @param canAddRemote whether the host may add devices of the class
         */
        public RgsDeviceConfigClassItemImpl(final DeviceClass deviceClass, final boolean canAddRemote) {
            this.deviceClass = deviceClass;
            this.canAddRemote = canAddRemote;
        }

        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        public boolean isCanAddRemote() {
            return this.canAddRemote;
        }

        /**
         * Gets the devices of the class.
         *
         * @return the devices, in list order
         */
        public List<RgsDeviceConfigDeviceItemImpl> getRgsDeviceItems() {
            // A read-only view; changes go only through addNewDevice and markForDeletion.
            return Collections.unmodifiableList(this.deviceItems);
        }

        /**
         * Tells whether a device of the class was added or marked for removal.
         *
         * @return true when one was
         */
        public boolean isDirty() {
            for (final RgsDeviceConfigDeviceItemImpl item : this.deviceItems) {
                if (item.isDirty()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Adds a new device of the class, with the next device id not in use, owned by the EGM.
         *
         * @return the new device
         */
        public RgsDeviceConfigDeviceItemImpl addNewDevice() {
            // The new id is one past the highest in use, or 1 for an empty class; gaps are not
            // reused. Ids 1, 2 and 5 give 6. Devices marked for removal still count.
            long next = 1;
            for (final RgsDeviceConfigDeviceItemImpl item : this.deviceItems) {
                next = Math.max(next, item.getDeviceId().getValue() + 1);
            }
            // HostId.ZERO is both owner and configurator; the new device is removable and active.
            final RgsDeviceConfigDeviceItemImpl item = new RgsDeviceConfigDeviceItemImpl(DeviceId.getInstance(next),
                    HostId.ZERO, HostId.ZERO, true, true);
            item.deviceCmd = DeviceCmd.ADD_DEVICE;
            // Kept so that markForDeletion can take the device back out of this class.
            item.addedTo = this;
            this.deviceItems.add(item);
            return item;
        }

        /**
         * Used while reading a reported list. No command is set, so the device is not dirty.
         */
        void add(final RgsDeviceConfigDeviceItemImpl item) {
            this.deviceItems.add(item);
        }
    }

    /**
     * One device of a class.
     */
    public static class RgsDeviceConfigDeviceItemImpl {

        private final DeviceId deviceId;

        private final HostId ownerId;

        private final HostId configId;

        private final boolean canRemoveRemote;

        private final boolean deviceActive;

        /**
         * Null for an unchanged device, ADD_DEVICE for one the editor added, REMOVE_DEVICE for one
         * marked for removal.
         */
        private DeviceCmd deviceCmd;

        /**
         * Set only by addNewDevice. markForDeletion uses it only for ADD_DEVICE devices, so it is
         * null for every other device.
         */
        private RgsDeviceConfigClassItemImpl addedTo;

        /**
         * Creates the device.
         *
         * @param deviceId the id
         * @param ownerId the owner
         * @param configId the configurator
         * @param canRemoveRemote whether the host may remove it
         * @param deviceActive whether it is active
         */
        public RgsDeviceConfigDeviceItemImpl(final DeviceId deviceId, final HostId ownerId, final HostId configId,
                final boolean canRemoveRemote, final boolean deviceActive) {
            this.deviceId = deviceId;
            this.ownerId = ownerId;
            this.configId = configId;
            this.canRemoveRemote = canRemoveRemote;
            this.deviceActive = deviceActive;
        }

        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        public HostId getOwnerId() {
            return this.ownerId;
        }

        public HostId getConfigId() {
            return this.configId;
        }

        public boolean isCanRemoveRemote() {
            return this.canRemoveRemote;
        }

        public boolean isDeviceActive() {
            return this.deviceActive;
        }

        /**
         * Gets what the editor does with the device.
         *
         * @return add or remove, or null when the device stays as it is
         */
        public DeviceCmd getDeviceCmd() {
            return this.deviceCmd;
        }

        public boolean isDirty() {
            return this.deviceCmd != null;
        }

        /**
         * Marks the device for removal; a device the editor added is simply not added.
         */
        public void markForDeletion() {
            // An added device is removed from its class and loses its command, leaving the list as
            // if it was never added.
            if (this.deviceCmd == DeviceCmd.ADD_DEVICE) {
                this.addedTo.deviceItems.remove(this);
                this.deviceCmd = null;
            } else {
                // Marking again keeps REMOVE_DEVICE; nothing here clears the mark.
                this.deviceCmd = DeviceCmd.REMOVE_DEVICE;
            }
        }
    }

    private final List<RgsDeviceConfigClassItemImpl> classItems = new ArrayList<>();

    /**
     * Creates an empty model (before the EGM reported its device list).
     */
    public RgsClassItemDataModel() {
    }

    /**
     * Creates the model of a device list.
     *
     * @param items the class items of the list
     */
    public RgsClassItemDataModel(final Collection<? extends DeviceConfigClassItem> items) {
        // Every device copied here has no command, so a freshly built model is not dirty.
        for (final DeviceConfigClassItem item : items) {
            final RgsDeviceConfigClassItemImpl classItem = new RgsDeviceConfigClassItemImpl(item.getDeviceClass(),
                    item.isCanAddRemote());
            for (final DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl device : item.getDeviceItems()) {
                classItem.add(new RgsDeviceConfigDeviceItemImpl(device.getDeviceId(), device.getOwnerId(),
                        device.getConfigId(), device.isCanRemoveRemote(), device.isDeviceActive()));
            }
            this.classItems.add(classItem);
        }
    }

    /**
     * Gets the class items.
     *
     * @return the items, in list order
     */
    public List<RgsDeviceConfigClassItemImpl> getClassItems() {
        return Collections.unmodifiableList(this.classItems);
    }
}
