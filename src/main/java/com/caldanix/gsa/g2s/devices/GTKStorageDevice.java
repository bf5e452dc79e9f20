package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.storage.StorageItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S storage device.
 */
public class GTKStorageDevice extends AbstractDevice {

    /**
     * The status of a storage device.
     */
    public static class GTKStorageDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a storage device.
     */
    public static class GTKStorageDeviceProfileImpl extends DeviceProfile {
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public GTKStorageDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // For a host-owned class, the id is derived from the host rather than passed in.
        super(schemaVersion, logger, DeviceClass.STORAGE, defaultDeviceId(DeviceClass.STORAGE, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public GTKStorageDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.STORAGE, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public GTKStorageDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.STORAGE, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public GTKStorageDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.STORAGE, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public GTKStorageDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.STORAGE, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new GTKStorageDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public GTKStorageDeviceStatusImpl getStatus() {
        // The cast holds only as long as newStatus creates a GTKStorageDeviceStatusImpl.
        return (GTKStorageDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new GTKStorageDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public GTKStorageDeviceProfileImpl getProfile() {
        // The cast holds only as long as newProfile creates a GTKStorageDeviceProfileImpl.
        return (GTKStorageDeviceProfileImpl) getDeviceProfile();
    }

    /**
     * CopyOnWriteArrayList lets getStorageItems copy the items without a lock while update
     * replaces them.
     */
    private final List<StorageItem> storageItems = new CopyOnWriteArrayList<>();

    /**
     * Takes the storage items the EGM reported (host side) in place of those held.
     *
     * @param items the items
     */
    public void update(final List<StorageItem> items) {
        // Clear and addAll are two separate steps. A reader between them sees an empty list rather
        // than a mix of old and new items.
        this.storageItems.clear();
        // Null is taken as "no items": the held list stays empty.
        if (items != null) {
            this.storageItems.addAll(items);
        }
    }

    /**
     * Gets the storage items: the items carry no storage id of their own, so only a request for all (-1) matches.
     *
     * @param storageId the storage asked for, -1 for all
     * @return the items
     */
    @Override
    public Collection<StorageItem> getStorageItems(final long storageId) {
        // Any id other than -1, including 0, gives an empty list. Both branches return a fresh
        // list, so callers may change it without touching the held items.
        return storageId == -1 ? new ArrayList<>(this.storageItems) : new ArrayList<>();
    }
}
