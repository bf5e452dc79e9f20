package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes and reads the parts that several commConfig commands share: the {@code commHostItem} elements of a host
 * list and the common status and profile attributes of a device.
 */
final class CommConfigXml {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private CommConfigXml() {
    }

    /** Writes one {@code commHostItem} per host under the element. */
    static void writeHosts(final Element parent, final Collection<? extends CommConfigDeviceCommConfigHost> hosts) {
        // Each host becomes one commHostItem, in the order the collection iterates; an empty
        // collection adds no children.
        for (final CommConfigDeviceCommConfigHost host : hosts) {
            final Element item = G2sXml.addChild(parent, "commHostItem");
            G2sXml.write(item, "hostIndex", host.getHostIndex());
            G2sXml.write(item, "hostId", host.getHostId());
            G2sXml.write(item, "hostLocation", host.getHostLocation());
            G2sXml.write(item, "hostRegistered", host.isHostRegistered());
            G2sXml.write(item, "useDefaultConfig", host.isUseDefaultConfig());
            G2sXml.write(item, "requiredForPlay", host.isRequiredForPlay());
            G2sXml.write(item, "timeToLive", host.getTimeToLive());
            G2sXml.write(item, "noResponseTimer", host.getNoResponseTimer());
            G2sXml.write(item, "allowMulticast", host.isAllowMulticast());
            G2sXml.write(item, "displayCommFault", host.isDisplayCommFault());
            // Owned, then config, then guest devices are written as separate groups. readHosts
            // looks each kind up by element name, so the three element names here must match the
            // ones read there.
            for (final CommConfigDeviceCommConfigHost.OwnedDevice device : host.getOwnedDevices()) {
                writeDevice(item, "ownedDevice", device.getDevice(), device.isDeviceActive());
            }
            for (final CommConfigDeviceCommConfigHost.ConfigDevice device : host.getConfigDevices()) {
                writeDevice(item, "configDevice", device.getDevice(), device.isDeviceActive());
            }
            for (final CommConfigDeviceCommConfigHost.GuestDevice device : host.getGuestDevices()) {
                writeDevice(item, "guestDevice", device.getDevice(), device.isDeviceActive());
            }
        }
    }

    /** Reads the {@code commHostItem} children of the element. */
    static List<CommConfigDeviceCommConfigHostImpl> readHosts(final Element parent) {
        // With no commHostItem children the result is an empty list, never null.
        final List<CommConfigDeviceCommConfigHostImpl> hosts = new ArrayList<>();
        for (final Element item : G2sXml.children(parent, "commHostItem")) {
            // Index, id, location and registration go through the constructor; the remaining
            // fields are set one by one. Items repeating a hostIndex are all kept, in document
            // order.
            final CommConfigDeviceCommConfigHostImpl host = new CommConfigDeviceCommConfigHostImpl(
                    G2sXml.readInt(item, "hostIndex"), G2sXml.readHostId(item, "hostId"),
                    G2sXml.readString(item, "hostLocation"), G2sXml.readBoolean(item, "hostRegistered"));
            host.setUseDefaultConfig(G2sXml.readBoolean(item, "useDefaultConfig"));
            host.setRequiredForPlay(G2sXml.readBoolean(item, "requiredForPlay"));
            host.setTimeToLive(G2sXml.readLong(item, "timeToLive"));
            host.setNoResponseTimer(G2sXml.readLong(item, "noResponseTimer"));
            host.setAllowMulticast(G2sXml.readBoolean(item, "allowMulticast"));
            host.setDisplayCommFault(G2sXml.readBoolean(item, "displayCommFault"));
            // All three kinds go through the same addDevice call; the Impl type passed in is what
            // records the kind.
            for (final Element device : G2sXml.children(item, "ownedDevice")) {
                host.addDevice(new CommConfigDeviceCommConfigHostImpl.OwnedDeviceImpl(readDevice(device),
                        activeOf(device)));
            }
            for (final Element device : G2sXml.children(item, "configDevice")) {
                host.addDevice(new CommConfigDeviceCommConfigHostImpl.ConfigDeviceImpl(readDevice(device),
                        activeOf(device)));
            }
            for (final Element device : G2sXml.children(item, "guestDevice")) {
                host.addDevice(new CommConfigDeviceCommConfigHostImpl.GuestDeviceImpl(readDevice(device),
                        activeOf(device)));
            }
            hosts.add(host);
        }
        return hosts;
    }

    /** Writes the status attributes every device class has. */
    static void writeStatus(final Element element, final AbstractDevice.DeviceStatus status) {
        G2sXml.write(element, "configurationId", status.getConfigurationId());
        G2sXml.write(element, "egmEnabled", status.isEgmEnabled());
        G2sXml.write(element, "hostEnabled", status.isHostEnabled());
        G2sXml.write(element, "egmLocked", status.isEgmLocked());
        G2sXml.write(element, "hostLocked", status.isHostLocked());
        G2sXml.write(element, "configComplete", status.isConfigComplete());
        G2sXml.write(element, "configDateTime", status.getConfigDateTime());
    }

    /** Writes the profile attributes every device class has. */
    static void writeProfile(final Element element, final AbstractDevice.DeviceProfile profile) {
        G2sXml.write(element, "configurationId", profile.getConfigurationId());
        G2sXml.write(element, "restartStatus", profile.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", profile.isUseDefaultConfig());
        G2sXml.write(element, "requiredForPlay", profile.isRequiredForPlay());
        G2sXml.write(element, "minLogEntries", profile.getMinLogEntries());
        G2sXml.write(element, "timeToLive", profile.getTimeToLive());
    }

    /** The single child element of this name, or null. */
    static Element child(final Element parent, final String name) {
        final List<Element> children = G2sXml.children(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    private static void writeDevice(final Element parent, final String name, final G2sDeviceIdentifier device,
            final boolean active) {
        final Element element = G2sXml.addChild(parent, name);
        // The device class is written as its facet, and readDevice turns it back with
        // DeviceClass.getInstance, so the two must use the same form.
        G2sXml.write(element, "deviceClass", device.getDeviceClass().getFacet());
        G2sXml.write(element, "deviceId", device.getDeviceId());
        G2sXml.write(element, "deviceActive", active);
    }

    private static G2sDeviceIdentifier readDevice(final Element element) {
        return G2sCommandDevice.of(DeviceClass.getInstance(G2sXml.readString(element, "deviceClass")),
                G2sXml.readDeviceId(element, "deviceId"));
    }

    /**
     * A deviceActive that reads as null counts as active, so an absent attribute gives true;
     * "false" gives false.
     */
    private static boolean activeOf(final Element element) {
        return G2sXml.readString(element, "deviceActive") == null || G2sXml.readBoolean(element, "deviceActive");
    }
}
