package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceProfile;

import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S WAT device.
 */
public class WATDevice extends AbstractDevice {

    /**
     * The status of a WAT device.
     */
    public static class WATDeviceStatusImpl extends DeviceStatus {

        private volatile G2sKeyPairId keyPairId = G2sKeyPairId.getInstance(0L);

        private volatile boolean cashOutToWat;

        public G2sKeyPairId getKeyPairId() {
            return this.keyPairId;
        }

        public void setKeyPairId(final G2sKeyPairId keyPairId) {
            this.keyPairId = keyPairId;
        }

        public boolean isCashOutToWat() {
            return this.cashOutToWat;
        }

        public void setCashOutToWat(final boolean cashOutToWat) {
            this.cashOutToWat = cashOutToWat;
        }
    }

    private volatile String keyValue = "";

    private volatile WatDeviceProfile profile = new WatDeviceProfile();


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public WATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.WAT, defaultDeviceId(DeviceClass.WAT, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public WATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.WAT, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public WATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.WAT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public WATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.WAT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public WATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.WAT, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new WATDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public WATDeviceStatusImpl getStatus() {
        return (WATDeviceStatusImpl) getDeviceStatus();
    }

    /**
     * Gets the WAT profile the device last took.
     *
     * @return the profile
     */
    public WatDeviceProfile getProfile() {
        return this.profile;
    }

    /**
     * Takes a WAT profile.
     *
     * @param profile the profile
     */
    public void update(final WatDeviceProfile profile) {
        this.profile = Objects.requireNonNull(profile, "profile");
    }

    public String getKeyValue() {
        return this.keyValue;
    }

    public void setKeyValue(final String keyValue) {
        this.keyValue = keyValue;
    }

    public G2sKeyPairId getKeyPairId() {
        return getStatus().getKeyPairId();
    }

    public void setKeyPairId(final G2sKeyPairId keyPairId) {
        getStatus().setKeyPairId(keyPairId);
    }

    public boolean isCashOutToWat() {
        return getStatus().isCashOutToWat();
    }

    public void setCashOutToWat(final boolean cashOutToWat) {
        getStatus().setCashOutToWat(cashOutToWat);
    }
}
