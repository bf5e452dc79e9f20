package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceStatus;

import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S ID reader device.
 */
public class IdReaderDevice extends AbstractDevice {

    private volatile boolean softId;

    private volatile boolean idValidExpired;

    private volatile IdReaderDeviceProfile profile = new IdReaderDeviceProfile();

    private volatile IdReaderDeviceStatus status = new IdReaderDeviceStatus();


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.ID_READER, defaultDeviceId(DeviceClass.ID_READER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.ID_READER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.ID_READER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.ID_READER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public IdReaderDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.ID_READER, host, dataElement);
    }

    /**
     * Gets the ID reader status the device last took.
     *
     * @return the status
     */
    public IdReaderDeviceStatus getStatus() {
        return this.status;
    }

    /**
     * Takes a ID reader status.
     *
     * @param status the status
     */
    public void update(final IdReaderDeviceStatus status) {
        this.status = Objects.requireNonNull(status, "status");
    }

    /**
     * Gets the ID reader profile the device last took.
     *
     * @return the profile
     */
    public IdReaderDeviceProfile getProfile() {
        return this.profile;
    }

    /**
     * Takes a ID reader profile.
     *
     * @param profile the profile
     */
    public void update(final IdReaderDeviceProfile profile) {
        this.profile = Objects.requireNonNull(profile, "profile");
    }

    public boolean isSoftId() {
        return this.softId;
    }

    public void setSoftId(final boolean softId) {
        this.softId = softId;
    }

    public boolean isIdValidExpired() {
        return this.idValidExpired;
    }

    public void setIdValidExpired(final boolean idValidExpired) {
        this.idValidExpired = idValidExpired;
    }

    /**
     * Takes the ID off the reader: a fresh, empty status.
     */
    public void removeID() {
        update(new IdReaderDeviceStatus());
        this.idValidExpired = false;
    }
}
