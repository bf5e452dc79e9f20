package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherDeviceProfile;

import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S voucher device.
 */
public class VoucherDevice extends AbstractDevice {

    /**
     * The status of a voucher device.
     */
    public static class VoucherDeviceStatusImpl extends DeviceStatus {

        private volatile int validationIdsRemaining;

        private volatile long validationListId;

        public int getValidationIdsRemaining() {
            return this.validationIdsRemaining;
        }

        public void setValidationIdsRemaining(final int validationIdsRemaining) {
            this.validationIdsRemaining = validationIdsRemaining;
        }

        public long getValidationListId() {
            return this.validationListId;
        }

        public void setValidationListId(final long validationListId) {
            this.validationListId = validationListId;
        }
    }

    private volatile VoucherDeviceProfile profile = new VoucherDeviceProfile();


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public VoucherDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.VOUCHER, defaultDeviceId(DeviceClass.VOUCHER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public VoucherDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.VOUCHER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public VoucherDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.VOUCHER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public VoucherDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.VOUCHER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public VoucherDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.VOUCHER, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new VoucherDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public VoucherDeviceStatusImpl getStatus() {
        return (VoucherDeviceStatusImpl) getDeviceStatus();
    }

    /**
     * Gets the voucher profile the device last took.
     *
     * @return the profile
     */
    public VoucherDeviceProfile getProfile() {
        return this.profile;
    }

    /**
     * Takes a voucher profile.
     *
     * @param profile the profile
     */
    public void update(final VoucherDeviceProfile profile) {
        this.profile = Objects.requireNonNull(profile, "profile");
    }

    public int getValidationIdsRemaining() {
        return getStatus().getValidationIdsRemaining();
    }

    public void setValidationIdsRemaining(final int validationIdsRemaining) {
        getStatus().setValidationIdsRemaining(validationIdsRemaining);
    }

    public long getValidationListId() {
        return getStatus().getValidationListId();
    }

    public void setValidationListId(final long validationListId) {
        getStatus().setValidationListId(validationListId);
    }
}
