package com.caldanix.gsa.g2s.devices.host;

import com.caldanix.gsa.g2s.common.gui.modelviewer.DMVPropertyObject;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The comm host list an EGM reported ({@code commConfig.commHostList}), read from its command element: one item per
 * host slot with the devices the host owns, configures and is a guest of; it also gives the list as an editable
 * data model.
 */
public class RgsCommConfigCommHostList {

    /**
     * One host slot of the list.
     */
    public static class RgsHostItem implements DMVPropertyObject {

        /**
         * A device named in a host slot.
         */
        public static class RgsCommConfigDevice implements DMVPropertyObject {

            private final DeviceClass deviceClass;

            private final DeviceId deviceId;

            private final boolean deviceActive;

            /**
             * Creates the device.
             *
             * @param deviceClass the class
             * @param deviceId the id
             * @param deviceActive whether it is active
             */
            public RgsCommConfigDevice(final DeviceClass deviceClass, final DeviceId deviceId, final boolean deviceActive) {
                this.deviceClass = deviceClass;
                this.deviceId = deviceId;
                this.deviceActive = deviceActive;
            }

            public DeviceClass getDeviceClass() {
                return this.deviceClass;
            }

            public DeviceId getDeviceId() {
                return this.deviceId;
            }

            public boolean isDeviceActive() {
                return this.deviceActive;
            }
        }

        private final RgsHost host;

        private final List<RgsCommConfigDevice> ownedDevices = new ArrayList<>();

        private final List<RgsCommConfigDevice> configDevices = new ArrayList<>();

        private final List<RgsCommConfigDevice> guestDevices = new ArrayList<>();

        RgsHostItem(final Element item) {
            // The slot index is fixed when the host is created; the other attributes are set
            // afterwards.
            this.host = new RgsHost(G2sXml.readInt(item, "hostIndex"));
            this.host.setHostId(G2sXml.readInt(item, "hostId"));
            this.host.setHostLocation(G2sXml.readString(item, "hostLocation"));
            this.host.setHostRegistered(G2sXml.readBoolean(item, "hostRegistered"));
            this.host.setUseDefaultConfig(G2sXml.readBoolean(item, "useDefaultConfig"));
            this.host.setRequiredForPlay(G2sXml.readBoolean(item, "requiredForPlay"));
            this.host.setTimeToLive(G2sXml.readLong(item, "timeToLive"));
            this.host.setNoResponseTimer(G2sXml.readLong(item, "noResponseTimer"));
            this.host.setAllowMulticast(G2sXml.readBoolean(item, "allowMulticast"));
            this.host.setDisplayCommFault(G2sXml.readBoolean(item, "displayCommFault"));
            // When the attribute is absent, canModLocal keeps whatever RgsHost starts with.
            if (G2sXml.readString(item, "canModLocal") != null) {
                this.host.setCanModLocal(G2sXml.readBoolean(item, "canModLocal"));
            }
            if (G2sXml.readString(item, "canModRemote") != null) {
                this.host.setCanModRemote(G2sXml.readBoolean(item, "canModRemote"));
            } else {
                // When the attribute is absent, every slot except index 0 may be modified
                // remotely.
                this.host.setCanModRemote(this.host.getHostIndex() != 0);
            }
            read(item, "ownedDevice", this.ownedDevices);
            read(item, "configDevice", this.configDevices);
            read(item, "guestDevice", this.guestDevices);
        }

        /**
         * A missing deviceActive attribute counts as active.
         */
        private static void read(final Element item, final String name, final List<RgsCommConfigDevice> into) {
            for (final Element device : G2sXml.children(item, name)) {
                into.add(new RgsCommConfigDevice(DeviceClass.getInstance(G2sXml.readString(device, "deviceClass")),
                        G2sXml.readDeviceId(device, "deviceId"),
                        (G2sXml.readString(device, "deviceActive") == null)
                                || G2sXml.readBoolean(device, "deviceActive")));
            }
        }

        public int getHostIndex() {
            return this.host.getHostIndex();
        }

        public int getHostId() {
            return this.host.getHostId();
        }

        public String getHostLocation() {
            return this.host.getHostLocation();
        }

        public boolean isHostRegistered() {
            return this.host.isHostRegistered();
        }

        public boolean isUseDefaultConfig() {
            return this.host.isUseDefaultConfig();
        }

        public boolean isRequiredForPlay() {
            return this.host.isRequiredForPlay();
        }

        public long getTimeToLive() {
            return this.host.getTimeToLive();
        }

        public long getNoResponseTimer() {
            return this.host.getNoResponseTimer();
        }

        public boolean isAllowMulticast() {
            return this.host.isAllowMulticast();
        }

        public boolean isDisplayCommFault() {
            return this.host.isDisplayCommFault();
        }

        public boolean isCanModLocal() {
            return this.host.isCanModLocal();
        }

        public boolean isCanModRemote() {
            return this.host.isCanModRemote();
        }

        public Collection<RgsCommConfigDevice> getOwnedDeviceList() {
            return Collections.unmodifiableList(this.ownedDevices);
        }

        public Collection<RgsCommConfigDevice> getConfigDeviceList() {
            return Collections.unmodifiableList(this.configDevices);
        }

        public Collection<RgsCommConfigDevice> getGuestDeviceList() {
            return Collections.unmodifiableList(this.guestDevices);
        }
    }

    private final List<RgsHostItem> hostItems = new ArrayList<>();

    /**
     * Reads the list.
     *
     * @param commandElement the {@code commHostList} element
     */
    public RgsCommConfigCommHostList(final Element commandElement) {
        // Items keep the order of the element's commHostItem children.
        for (final Element item : G2sXml.children(commandElement, "commHostItem")) {
            this.hostItems.add(new RgsHostItem(item));
        }
    }

    /**
     * Creates an empty list (before the EGM reported one).
     */
    public RgsCommConfigCommHostList() {
    }

    public List<RgsHostItem> getHostItems() {
        return Collections.unmodifiableList(this.hostItems);
    }

    /**
     * Makes an editable copy of the list: a host per slot and a device entry per device named, with its owner,
     * configurator and guests.
     *
     * @return a new data model
     */
    public RgsCommHostDataModel getDataModel() {
        // Each call builds a new model, so editing it leaves this list unchanged.
        final RgsCommHostDataModel model = new RgsCommHostDataModel();
        for (final RgsHostItem item : this.hostItems) {
            final RgsHost host = new RgsHost(item.getHostIndex());
            // Attributes are copied field by field, so the model's hosts are separate from the
            // ones read here.
            host.setHostId(item.host.getHostId());
            host.setHostLocation(item.host.getHostLocation());
            host.setHostRegistered(item.host.isHostRegistered());
            host.setUseDefaultConfig(item.host.isUseDefaultConfig());
            host.setRequiredForPlay(item.host.isRequiredForPlay());
            host.setTimeToLive(item.host.getTimeToLive());
            host.setNoResponseTimer(item.host.getNoResponseTimer());
            host.setAllowMulticast(item.host.isAllowMulticast());
            host.setDisplayCommFault(item.host.isDisplayCommFault());
            host.setCanModLocal(item.host.isCanModLocal());
            host.setCanModRemote(item.host.isCanModRemote());
            model.getHosts().add(host);
        }
        // Devices are attached in a second pass, after every host slot is already in the model.
        for (final RgsHostItem item : this.hostItems) {
            // Devices are linked by host id, not by slot index.
            final int hostId = item.host.getHostId();
            for (final RgsHostItem.RgsCommConfigDevice device : item.ownedDevices) {
                // The same class and id can be named by several slots; per the method's contract,
                // owner, configurator and guests all end up on one entry for the device.
                final RgsCommHostDataModel.RgsCommConfigDevice entry = model.device(device.getDeviceClass(),
                        device.getDeviceId());
                entry.setOwner(hostId);
                // The active flag comes only from the owning slot; configurator and guest entries
                // do not set it.
                entry.setDeviceActive(device.isDeviceActive());
            }
            for (final RgsHostItem.RgsCommConfigDevice device : item.configDevices) {
                model.device(device.getDeviceClass(), device.getDeviceId()).setConfigHost(hostId);
            }
            for (final RgsHostItem.RgsCommConfigDevice device : item.guestDevices) {
                // Guests from every slot are added to the device's entry.
                model.device(device.getDeviceClass(), device.getDeviceId()).addGuest(hostId);
            }
        }
        return model;
    }
}
