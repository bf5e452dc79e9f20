package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.coinacceptor.CoinAcceptorDeviceCoinData;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S coin acceptor device.
 */
public class CoinAcceptorDevice extends AbstractDevice {

    /**
     * The status of a coin acceptor device.
     */
    public static class CoinAcceptorDeviceStatusImpl extends DeviceStatus {

        /**
         * Each flag is its own volatile field with no lock, so a reader sees every single flag
         * current but may see a mix of old and new values across several flags.
         */
        private volatile boolean doorOpen;

        private volatile boolean illegalDoorOpen;

        private volatile boolean acceptorFault;

        private volatile boolean jammed;

        private volatile boolean diverterFault;

        private volatile boolean lockoutMalfunction;

        private volatile boolean firmwareFault;

        private volatile boolean mechanicalFault;

        private volatile boolean opticalFault;

        private volatile boolean componentFault;

        private volatile boolean nvMemoryFault;

        private volatile boolean illegalActivity;

        private volatile boolean disconnected;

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

        public boolean isAcceptorFault() {
            return this.acceptorFault;
        }

        public void setAcceptorFault(final boolean acceptorFault) {
            this.acceptorFault = acceptorFault;
        }

        public boolean isJammed() {
            return this.jammed;
        }

        public void setJammed(final boolean jammed) {
            this.jammed = jammed;
        }

        public boolean isDiverterFault() {
            return this.diverterFault;
        }

        public void setDiverterFault(final boolean diverterFault) {
            this.diverterFault = diverterFault;
        }

        public boolean isLockoutMalfunction() {
            return this.lockoutMalfunction;
        }

        public void setLockoutMalfunction(final boolean lockoutMalfunction) {
            this.lockoutMalfunction = lockoutMalfunction;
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

        public boolean isOpticalFault() {
            return this.opticalFault;
        }

        public void setOpticalFault(final boolean opticalFault) {
            this.opticalFault = opticalFault;
        }

        public boolean isComponentFault() {
            return this.componentFault;
        }

        public void setComponentFault(final boolean componentFault) {
            this.componentFault = componentFault;
        }

        public boolean isNvMemoryFault() {
            return this.nvMemoryFault;
        }

        public void setNvMemoryFault(final boolean nvMemoryFault) {
            this.nvMemoryFault = nvMemoryFault;
        }

        public boolean isIllegalActivity() {
            return this.illegalActivity;
        }

        public void setIllegalActivity(final boolean illegalActivity) {
            this.illegalActivity = illegalActivity;
        }

        public boolean isDisconnected() {
            return this.disconnected;
        }

        public void setDisconnected(final boolean disconnected) {
            this.disconnected = disconnected;
        }
    }

    /**
     * The profile of a coin acceptor device.
     */
    public static class CoinAcceptorDeviceProfileImpl extends DeviceProfile {

        /**
         * Starts as an empty list, so getCoin before any setCoinData finds nothing and returns
         * null. It must never be null, because getCoin iterates it directly.
         */
        private volatile Collection<CoinAcceptorDeviceCoinData> coinData = new ArrayList<>();

        public Collection<CoinAcceptorDeviceCoinData> getCoinData() {
            return this.coinData;
        }

        public void setCoinData(final Collection<CoinAcceptorDeviceCoinData> coinData) {
            // The given collection is stored as is, not copied, so later changes the caller makes
            // to it show up in getCoin.
            this.coinData = coinData;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public CoinAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // The id comes from defaultDeviceId for this class and host, so two devices built this way
        // for the same host get the same id.
        super(schemaVersion, logger, DeviceClass.COIN_ACCEPTOR, defaultDeviceId(DeviceClass.COIN_ACCEPTOR, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public CoinAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.COIN_ACCEPTOR, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public CoinAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.COIN_ACCEPTOR, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public CoinAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        // Same as the constructor above with host and descriptor swapped; both pass the same
        // values to the superclass.
        super(schemaVersion, logger, DeviceClass.COIN_ACCEPTOR, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public CoinAcceptorDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.COIN_ACCEPTOR, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        // getStatus casts whatever this returns, so it must stay a CoinAcceptorDeviceStatusImpl or
        // every status accessor below throws ClassCastException.
        return new CoinAcceptorDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public CoinAcceptorDeviceStatusImpl getStatus() {
        return (CoinAcceptorDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        // getProfile casts whatever this returns, so it must stay a CoinAcceptorDeviceProfileImpl.
        return new CoinAcceptorDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public CoinAcceptorDeviceProfileImpl getProfile() {
        return (CoinAcceptorDeviceProfileImpl) getDeviceProfile();
    }

    /**
     * The device keeps no flags of its own; every accessor from here down reads or writes the
     * status object.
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

    public boolean isAcceptorFault() {
        return getStatus().isAcceptorFault();
    }

    public void setAcceptorFault(final boolean acceptorFault) {
        getStatus().setAcceptorFault(acceptorFault);
    }

    public boolean isJammed() {
        return getStatus().isJammed();
    }

    public void setJammed(final boolean jammed) {
        getStatus().setJammed(jammed);
    }

    public boolean isDiverterFault() {
        return getStatus().isDiverterFault();
    }

    public void setDiverterFault(final boolean diverterFault) {
        getStatus().setDiverterFault(diverterFault);
    }

    public boolean isLockoutMalfunction() {
        return getStatus().isLockoutMalfunction();
    }

    public void setLockoutMalfunction(final boolean lockoutMalfunction) {
        getStatus().setLockoutMalfunction(lockoutMalfunction);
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

    public boolean isOpticalFault() {
        return getStatus().isOpticalFault();
    }

    public void setOpticalFault(final boolean opticalFault) {
        getStatus().setOpticalFault(opticalFault);
    }

    public boolean isComponentFault() {
        return getStatus().isComponentFault();
    }

    public void setComponentFault(final boolean componentFault) {
        getStatus().setComponentFault(componentFault);
    }

    public boolean isNvMemoryFault() {
        return getStatus().isNvMemoryFault();
    }

    public void setNvMemoryFault(final boolean nvMemoryFault) {
        getStatus().setNvMemoryFault(nvMemoryFault);
    }

    public boolean isIllegalActivity() {
        return getStatus().isIllegalActivity();
    }

    public void setIllegalActivity(final boolean illegalActivity) {
        getStatus().setIllegalActivity(illegalActivity);
    }

    public boolean isDisconnected() {
        return getStatus().isDisconnected();
    }

    public void setDisconnected(final boolean disconnected) {
        getStatus().setDisconnected(disconnected);
    }

    /**
     * Clears every fault flag of the device.
     */
    public void clearAllFaults() {
        // Only the fault flags are reset here: doorOpen, illegalDoorOpen and disconnected keep
        // their values, but illegalActivity is cleared. These are ten separate volatile writes, so
        // a concurrent reader may see some faults cleared and others not yet.
        getStatus().setAcceptorFault(false);
        getStatus().setJammed(false);
        getStatus().setDiverterFault(false);
        getStatus().setLockoutMalfunction(false);
        getStatus().setFirmwareFault(false);
        getStatus().setMechanicalFault(false);
        getStatus().setOpticalFault(false);
        getStatus().setComponentFault(false);
        getStatus().setNvMemoryFault(false);
        getStatus().setIllegalActivity(false);
    }
    /**
     * Marks the CoinAcceptor as connected.
     */
    public void setCoinAcceptorConnected() {
        // Touches only the disconnected flag; any fault flags set while disconnected stay set.
        getStatus().setDisconnected(false);
    }

    /**
     * Marks the CoinAcceptor as disconnected.
     */
    public void setCoinAcceptorDisconnected() {
        getStatus().setDisconnected(true);
    }

    // ---------------------------------------------------------------- coins

    /**
     * Gets the coin data of a coin.
     *
     * @param money the coin
     * @return the data, or null when the device does not know the coin
     */
    public CoinAcceptorDeviceCoinData getCoin(final G2sMoney money) {
        // Linear scan in collection order through MoneyDevices.same. When two entries match the
        // same coin, the first one wins.
        for (final CoinAcceptorDeviceCoinData coin : getProfile().getCoinData()) {
            if (MoneyDevices.same(coin.getMoney(), money)) {
                return coin;
            }
        }
        return null;
    }

    /**
     * Tells whether the device takes a coin: it knows the coin and the coin is active.
     *
     * @param money the coin
     * @return true when it does
     */
    public boolean isValidCoin(final G2sMoney money) {
        final CoinAcceptorDeviceCoinData coin = getCoin(money);
        // An unknown coin and a known but inactive coin both give false.
        return (coin != null) && coin.isCoinActive();
    }

    /**
     * Meters coins the device sent to the hopper.
     *
     * @param money the coin
     * @param count how many
     */
    public void updateCoinToHopper(final G2sMoney money, final int count) {
        // The meter name is a prefix; updateCoins appends the count and amount suffixes.
        updateCoins("G2S_currencyToHopper", money, count);
    }

    /**
     * Meters coins the device sent to the drop.
     *
     * @param money the coin
     * @param count how many
     */
    public void updateCoinToDrop(final G2sMoney money, final int count) {
        updateCoins("G2S_currencyToDrop", money, count);
    }

    private void updateCoins(final String meter, final G2sMoney money, final int count) {
        final CoinAcceptorDeviceCoinData coin = getCoin(money);
        // Unit value per coin: the coin's base cashable amount when the coin is known and has one,
        // otherwise a value built from money's denom id. For that fallback, money must be non-null
        // and carry a denom id. count is not checked, so 0 or a negative count reaches the meters
        // as given.
        final G2sMeterValue value = (coin != null) && (coin.getBaseCashableAmount() != null)
                ? coin.getBaseCashableAmount() : G2sMeterValue.getInstance(money.getDenomId().getValue());
        // Every call adds to the G2S_currencyIn totals as well as to the destination meter, so the
        // currencyIn meters track the sum of the hopper and drop updates made here. Example: a
        // base amount of 25 and a count of 4 add 4 to each count meter and 25 multiplied by 4 to
        // each amount meter. The four updates are separate calls and are not applied as one step.
        updateMeter("G2S_currencyIn" + MoneyDevices.CNT, count);
        updateMeter("G2S_currencyIn" + MoneyDevices.AMT, value.multiplyBy(count));
        updateMeter(meter + MoneyDevices.CNT, count);
        updateMeter(meter + MoneyDevices.AMT, value.multiplyBy(count));
    }
}
