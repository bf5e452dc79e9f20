package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S hopper device.
 */
public class HopperDevice extends AbstractDevice {

    /**
     * The status of a hopper device.
     */
    public static class HopperDeviceStatusImpl extends DeviceStatus {

        private volatile boolean doorOpen;

        private volatile boolean illegalDoorOpen;

        private volatile boolean hopperEmpty;

        private volatile boolean hopperFull;

        private volatile boolean highWaterMark;

        private volatile boolean lowWaterMark;

        /**
         * The only flag that starts true: a new hopper counts as connected with no door, level or
         * fault flags raised.
         */
        private volatile boolean deviceConnected = true;

        private volatile boolean componentFault;

        private volatile boolean firmwareFault;

        private volatile boolean mechanicalFault;

        private volatile boolean nvMemoryFault;

        private volatile boolean opticalFault;

        private volatile boolean hopperFault;

        private volatile boolean hopperJammed;

        private volatile boolean illegalActivity;

        private volatile boolean runawayHopper;

        public boolean isDoorOpen() {
            return this.doorOpen;
        }

        public void setDoorOpen(final boolean doorOpen) {
            this.doorOpen = doorOpen;
        }

        public boolean isIllegalDoorOpen() {
            return this.illegalDoorOpen;
        }

        public void setIllegalDoorOpen(final boolean illegalDoorOpen) {
            this.illegalDoorOpen = illegalDoorOpen;
        }

        public boolean isHopperEmpty() {
            return this.hopperEmpty;
        }

        public void setHopperEmpty(final boolean hopperEmpty) {
            this.hopperEmpty = hopperEmpty;
        }

        public boolean isHopperFull() {
            return this.hopperFull;
        }

        public void setHopperFull(final boolean hopperFull) {
            this.hopperFull = hopperFull;
        }

        public boolean isHighWaterMark() {
            return this.highWaterMark;
        }

        public void setHighWaterMark(final boolean highWaterMark) {
            this.highWaterMark = highWaterMark;
        }

        public boolean isLowWaterMark() {
            return this.lowWaterMark;
        }

        public void setLowWaterMark(final boolean lowWaterMark) {
            this.lowWaterMark = lowWaterMark;
        }

        public boolean isDeviceConnected() {
            return this.deviceConnected;
        }

        public void setDeviceConnected(final boolean deviceConnected) {
            this.deviceConnected = deviceConnected;
        }

        public boolean isComponentFault() {
            return this.componentFault;
        }

        public void setComponentFault(final boolean componentFault) {
            this.componentFault = componentFault;
        }

        public boolean isFirmwareFault() {
            return this.firmwareFault;
        }

        public void setFirmwareFault(final boolean firmwareFault) {
            this.firmwareFault = firmwareFault;
        }

        public boolean isMechanicalFault() {
            return this.mechanicalFault;
        }

        public void setMechanicalFault(final boolean mechanicalFault) {
            this.mechanicalFault = mechanicalFault;
        }

        public boolean isNvMemoryFault() {
            return this.nvMemoryFault;
        }

        public void setNvMemoryFault(final boolean nvMemoryFault) {
            this.nvMemoryFault = nvMemoryFault;
        }

        public boolean isOpticalFault() {
            return this.opticalFault;
        }

        public void setOpticalFault(final boolean opticalFault) {
            this.opticalFault = opticalFault;
        }

        public boolean isHopperFault() {
            return this.hopperFault;
        }

        public void setHopperFault(final boolean hopperFault) {
            this.hopperFault = hopperFault;
        }

        public boolean isHopperJammed() {
            return this.hopperJammed;
        }

        public void setHopperJammed(final boolean hopperJammed) {
            this.hopperJammed = hopperJammed;
        }

        public boolean isIllegalActivity() {
            return this.illegalActivity;
        }

        public void setIllegalActivity(final boolean illegalActivity) {
            this.illegalActivity = illegalActivity;
        }

        public boolean isRunawayHopper() {
            return this.runawayHopper;
        }

        public void setRunawayHopper(final boolean runawayHopper) {
            this.runawayHopper = runawayHopper;
        }

        /**
         * isConnected and isDisconnected are views of deviceConnected and always disagree with
         * each other.
         */
        public boolean isConnected() {
            return isDeviceConnected();
        }

        public boolean isDisconnected() {
            return !isDeviceConnected();
        }
    }

    /**
     * The profile of a hopper device.
     */
    public static class HopperDeviceProfileImpl extends DeviceProfile {

        /**
         * Starts at ZERO, but the setter accepts null; dispenseCoin treats null as zero.
         */
        private volatile G2sMeterValue baseCashableAmount = G2sMeterValue.ZERO;

        /**
         * Null until setMoney is called, so isValidCoin compares against null before then.
         */
        private volatile G2sMoney money;

        public G2sMeterValue getBaseCashableAmount() {
            return this.baseCashableAmount;
        }

        public void setBaseCashableAmount(final G2sMeterValue baseCashableAmount) {
            this.baseCashableAmount = baseCashableAmount;
        }

        public G2sMoney getMoney() {
            return this.money;
        }

        public void setMoney(final G2sMoney money) {
            this.money = money;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public HopperDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.HOPPER, defaultDeviceId(DeviceClass.HOPPER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public HopperDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.HOPPER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public HopperDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.HOPPER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public HopperDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.HOPPER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public HopperDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.HOPPER, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        // Every status this device creates is a HopperDeviceStatusImpl, which keeps the cast in
        // getStatus valid.
        return new HopperDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public HopperDeviceStatusImpl getStatus() {
        return (HopperDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new HopperDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public HopperDeviceProfileImpl getProfile() {
        return (HopperDeviceProfileImpl) getDeviceProfile();
    }

    /**
     * The device-level flag accessors below only forward to the current status object; they hold
     * no state of their own.
     */
    public boolean isDoorOpen() {
        return getStatus().isDoorOpen();
    }

    public void setDoorOpen(final boolean doorOpen) {
        getStatus().setDoorOpen(doorOpen);
    }

    public boolean isIllegalDoorOpen() {
        return getStatus().isIllegalDoorOpen();
    }

    public void setIllegalDoorOpen(final boolean illegalDoorOpen) {
        getStatus().setIllegalDoorOpen(illegalDoorOpen);
    }

    public boolean isHopperEmpty() {
        return getStatus().isHopperEmpty();
    }

    public void setHopperEmpty(final boolean hopperEmpty) {
        getStatus().setHopperEmpty(hopperEmpty);
    }

    public boolean isHopperFull() {
        return getStatus().isHopperFull();
    }

    public void setHopperFull(final boolean hopperFull) {
        getStatus().setHopperFull(hopperFull);
    }

    public boolean isHighWaterMark() {
        return getStatus().isHighWaterMark();
    }

    public void setHighWaterMark(final boolean highWaterMark) {
        getStatus().setHighWaterMark(highWaterMark);
    }

    public boolean isLowWaterMark() {
        return getStatus().isLowWaterMark();
    }

    public void setLowWaterMark(final boolean lowWaterMark) {
        getStatus().setLowWaterMark(lowWaterMark);
    }

    public boolean isDeviceConnected() {
        return getStatus().isDeviceConnected();
    }

    public void setDeviceConnected(final boolean deviceConnected) {
        getStatus().setDeviceConnected(deviceConnected);
    }

    public boolean isComponentFault() {
        return getStatus().isComponentFault();
    }

    public void setComponentFault(final boolean componentFault) {
        getStatus().setComponentFault(componentFault);
    }

    public boolean isFirmwareFault() {
        return getStatus().isFirmwareFault();
    }

    public void setFirmwareFault(final boolean firmwareFault) {
        getStatus().setFirmwareFault(firmwareFault);
    }

    public boolean isMechanicalFault() {
        return getStatus().isMechanicalFault();
    }

    public void setMechanicalFault(final boolean mechanicalFault) {
        getStatus().setMechanicalFault(mechanicalFault);
    }

    public boolean isNvMemoryFault() {
        return getStatus().isNvMemoryFault();
    }

    public void setNvMemoryFault(final boolean nvMemoryFault) {
        getStatus().setNvMemoryFault(nvMemoryFault);
    }

    public boolean isOpticalFault() {
        return getStatus().isOpticalFault();
    }

    public void setOpticalFault(final boolean opticalFault) {
        getStatus().setOpticalFault(opticalFault);
    }

    public boolean isHopperFault() {
        return getStatus().isHopperFault();
    }

    public void setHopperFault(final boolean hopperFault) {
        getStatus().setHopperFault(hopperFault);
    }

    public boolean isHopperJammed() {
        return getStatus().isHopperJammed();
    }

    public void setHopperJammed(final boolean hopperJammed) {
        getStatus().setHopperJammed(hopperJammed);
    }

    public boolean isIllegalActivity() {
        return getStatus().isIllegalActivity();
    }

    public void setIllegalActivity(final boolean illegalActivity) {
        getStatus().setIllegalActivity(illegalActivity);
    }

    public boolean isRunawayHopper() {
        return getStatus().isRunawayHopper();
    }

    public void setRunawayHopper(final boolean runawayHopper) {
        getStatus().setRunawayHopper(runawayHopper);
    }

    /**
     * Clears every fault flag of the device.
     */
    public void clearAllFaults() {
        // Covers the five fault flags plus jammed, illegal activity and runaway. Door, illegal
        // door, empty, full, water-mark and connection flags are left as they are. Each flag is
        // written separately, so another thread may see the faults partly cleared.
        getStatus().setComponentFault(false);
        getStatus().setFirmwareFault(false);
        getStatus().setMechanicalFault(false);
        getStatus().setNvMemoryFault(false);
        getStatus().setOpticalFault(false);
        getStatus().setHopperFault(false);
        getStatus().setHopperJammed(false);
        getStatus().setIllegalActivity(false);
        getStatus().setRunawayHopper(false);
    }

    // ---------------------------------------------------------------- coins

    /**
     * Tells whether the hopper pays out a coin.
     *
     * @param money the coin
     * @return true when it is the hopper's coin
     */
    public boolean isValidCoin(final G2sMoney money) {
        // Compares with the coin stored in the profile; which coin the hopper pays out is set only
        // through the profile's money.
        return MoneyDevices.same(getProfile().getMoney(), money);
    }

    /**
     * Meters coins the hopper paid out.
     *
     * @param count how many
     */
    public void dispenseCoin(final int count) {
        // A null base amount counts as zero, so the amount meter then gains nothing while the
        // count meter still gains count.
        final G2sMeterValue value = getProfile().getBaseCashableAmount() == null ? G2sMeterValue.ZERO
                : getProfile().getBaseCashableAmount();
        // Meter names are built from the "G2S_currencyOut" prefix plus the MoneyDevices suffixes,
        // one for the coin count and one for the amount. The count is not checked, so zero adds
        // nothing and a negative count is passed through unchanged.
        updateMeter("G2S_currencyOut" + MoneyDevices.CNT, count);
        // The amount is the per-coin base amount times the count: a base amount of 25 and a count
        // of 4 add 100 to the amount meter.
        updateMeter("G2S_currencyOut" + MoneyDevices.AMT, value.multiplyBy(count));
    }
}
