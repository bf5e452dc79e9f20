package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceStatus;

import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S media display device.
 */
public class MediaDisplayDevice extends AbstractDevice {

    private volatile MediaDisplayDeviceProfile profile = new MediaDisplayDeviceProfile();

    private volatile MediaDisplayDeviceStatus status = new MediaDisplayDeviceStatus();


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, defaultDeviceId(DeviceClass.MEDIA_DISPLAY, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, host, dataElement);
    }

    /**
     * Gets the media display status the device last took.
     *
     * @return the status
     */
    public MediaDisplayDeviceStatus getStatus() {
        return this.status;
    }

    /**
     * Takes a media display status.
     *
     * @param status the status
     */
    public void update(final MediaDisplayDeviceStatus status) {
        this.status = Objects.requireNonNull(status, "status");
    }

    /**
     * Gets the media display profile the device last took.
     *
     * @return the profile
     */
    public MediaDisplayDeviceProfile getProfile() {
        return this.profile;
    }

    /**
     * Takes a media display profile.
     *
     * @param profile the profile
     */
    public void update(final MediaDisplayDeviceProfile profile) {
        this.profile = Objects.requireNonNull(profile, "profile");
    }
}
