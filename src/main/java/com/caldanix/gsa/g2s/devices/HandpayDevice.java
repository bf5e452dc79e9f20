package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S handpay device.
 */
public class HandpayDevice extends AbstractDevice {

    /**
     * The status of a handpay device.
     */
    public static class HandpayDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a handpay device.
     */
    public static class HandpayDeviceProfileImpl extends DeviceProfile {

        /**
         * Starts at CLASS_LEVEL until a reader id is set.
         */
        private volatile DeviceId idReaderId = DeviceId.CLASS_LEVEL;

        /**
         * Each mode has separate enabled and disabled flags. Nothing here stops a pair from both
         * being true or both being false.
         */
        private volatile boolean disabledLocalCredit;

        private volatile boolean disabledLocalHandpay;

        private volatile boolean disabledLocalVoucher;

        private volatile boolean disabledRemoteCredit;

        private volatile boolean disabledRemoteHandpay;

        private volatile boolean disabledRemoteVoucher;

        private volatile boolean enabledLocalCredit;

        /**
         * Local handpay is the only mode enabled by default; every other enabled and disabled flag
         * starts false.
         */
        private volatile boolean enabledLocalHandpay = true;

        private volatile boolean enabledLocalVoucher;

        private volatile boolean enabledRemoteCredit;

        private volatile boolean enabledRemoteHandpay;

        private volatile boolean enabledRemoteVoucher;

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public void setIdReaderId(final DeviceId idReaderId) {
            this.idReaderId = idReaderId;
        }

        public boolean isDisabledLocalCredit() {
            return this.disabledLocalCredit;
        }

        public void setDisabledLocalCredit(final boolean disabledLocalCredit) {
            this.disabledLocalCredit = disabledLocalCredit;
        }

        public boolean isDisabledLocalHandpay() {
            return this.disabledLocalHandpay;
        }

        public void setDisabledLocalHandpay(final boolean disabledLocalHandpay) {
            this.disabledLocalHandpay = disabledLocalHandpay;
        }

        public boolean isDisabledLocalVoucher() {
            return this.disabledLocalVoucher;
        }

        public void setDisabledLocalVoucher(final boolean disabledLocalVoucher) {
            this.disabledLocalVoucher = disabledLocalVoucher;
        }

        public boolean isDisabledRemoteCredit() {
            return this.disabledRemoteCredit;
        }

        public void setDisabledRemoteCredit(final boolean disabledRemoteCredit) {
            this.disabledRemoteCredit = disabledRemoteCredit;
        }

        public boolean isDisabledRemoteHandpay() {
            return this.disabledRemoteHandpay;
        }

        public void setDisabledRemoteHandpay(final boolean disabledRemoteHandpay) {
            this.disabledRemoteHandpay = disabledRemoteHandpay;
        }

        public boolean isDisabledRemoteVoucher() {
            return this.disabledRemoteVoucher;
        }

        public void setDisabledRemoteVoucher(final boolean disabledRemoteVoucher) {
            this.disabledRemoteVoucher = disabledRemoteVoucher;
        }

        public boolean isEnabledLocalCredit() {
            return this.enabledLocalCredit;
        }

        public void setEnabledLocalCredit(final boolean enabledLocalCredit) {
            this.enabledLocalCredit = enabledLocalCredit;
        }

        public boolean isEnabledLocalHandpay() {
            return this.enabledLocalHandpay;
        }

        public void setEnabledLocalHandpay(final boolean enabledLocalHandpay) {
            this.enabledLocalHandpay = enabledLocalHandpay;
        }

        public boolean isEnabledLocalVoucher() {
            return this.enabledLocalVoucher;
        }

        public void setEnabledLocalVoucher(final boolean enabledLocalVoucher) {
            this.enabledLocalVoucher = enabledLocalVoucher;
        }

        public boolean isEnabledRemoteCredit() {
            return this.enabledRemoteCredit;
        }

        public void setEnabledRemoteCredit(final boolean enabledRemoteCredit) {
            this.enabledRemoteCredit = enabledRemoteCredit;
        }

        public boolean isEnabledRemoteHandpay() {
            return this.enabledRemoteHandpay;
        }

        public void setEnabledRemoteHandpay(final boolean enabledRemoteHandpay) {
            this.enabledRemoteHandpay = enabledRemoteHandpay;
        }

        public boolean isEnabledRemoteVoucher() {
            return this.enabledRemoteVoucher;
        }

        public void setEnabledRemoteVoucher(final boolean enabledRemoteVoucher) {
            this.enabledRemoteVoucher = enabledRemoteVoucher;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public HandpayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.HANDPAY, defaultDeviceId(DeviceClass.HANDPAY, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public HandpayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.HANDPAY, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public HandpayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.HANDPAY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public HandpayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        // Same as the constructor above; only the parameter order differs.
        super(schemaVersion, logger, DeviceClass.HANDPAY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public HandpayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        // Reads nothing from the element beyond what the superclass constructor reads. The profile
        // flags keep the defaults above unless set later.
        super(schemaVersion, logger, DeviceClass.HANDPAY, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        // The handpay status adds no fields to DeviceStatus.
        return new HandpayDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public HandpayDeviceStatusImpl getStatus() {
        // The cast holds only while the status comes from newStatus above. A status of another
        // type throws ClassCastException here.
        return (HandpayDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        // A new profile starts with local handpay enabled and the reader id at CLASS_LEVEL.
        return new HandpayDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public HandpayDeviceProfileImpl getProfile() {
        // The same holds for the profile, which must come from newProfile for this cast to
        // succeed.
        return (HandpayDeviceProfileImpl) getDeviceProfile();
    }
}
