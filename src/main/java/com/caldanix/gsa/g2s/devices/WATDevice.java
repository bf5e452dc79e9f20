package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.G2sWatAccount;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceWatBalance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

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

        /**
         * Key pair id 0 until the host sends a key pair.
         */
        private volatile G2sKeyPairId keyPairId = G2sKeyPairId.getInstance(0L);

        private volatile boolean cashOutToWat;

        private volatile Calendar keyPairExpiry;

        public Calendar getKeyPairExpiry() {
            return this.keyPairExpiry;
        }

        /**
         * Sets when the key pair of the device expires.
         *
         * @param keyPairExpiry the time, or null for never
         */
        public void setKeyPairExpiry(final Calendar keyPairExpiry) {
            this.keyPairExpiry = keyPairExpiry;
        }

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

    private volatile byte[] keyValue;

    /**
     * Always replaced whole, never changed in place. Volatile so a reader sees the latest profile.
     */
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
        // The cast relies on the status coming from newStatus, which creates this type.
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

    /**
     * Gets the key PINs are hashed with.
     *
     * @return a copy of the key, or null before the host sent one
     */
    public byte[] getKeyValue() {
        // The field is read once, so the null check and the clone apply to the same array.
        final byte[] key = this.keyValue;
        return key == null ? null : key.clone();
    }

    /**
     * Sets the key PINs are hashed with (from the key pair the host sent).
     *
     * @param keyValue the key
     */
    public void setKeyValue(final byte[] keyValue) {
        // The caller's array is copied on the way in and again on the way out, so changing either
        // array later leaves the stored key unchanged.
        this.keyValue = keyValue == null ? null : keyValue.clone();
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

    // ---------------------------------------------------------------- accounts

    /** The accounts of the player, as the host last listed them. */
    private final List<G2sWatAccount> watAccounts = new CopyOnWriteArrayList<>();

    /**
     * Holds only the last balance recorded; null until the first one.
     */
    private volatile WatDeviceWatBalance watBalance;

    /**
     * Gets the accounts the host last listed.
     *
     * @return a copy
     */
    public List<G2sWatAccount> getWatAccounts() {
        // Returns a copy, so changes the caller makes do not reach the device's list.
        return new ArrayList<>(this.watAccounts);
    }

    /**
     * Replaces the accounts.
     *
     * @param accounts the accounts the host listed
     */
    public void setWatAccounts(final Collection<? extends G2sWatAccount> accounts) {
        // Clearing and adding are two separate steps, so a reader between them sees an empty list.
        // Null accounts leave the list empty.
        this.watAccounts.clear();
        if (accounts != null) {
            this.watAccounts.addAll(accounts);
        }
    }

    public WatDeviceWatBalance getWatBalance() {
        return this.watBalance;
    }

    /**
     * Records the balance of an account the host sent.
     *
     * @param watBalance the balance
     */
    public void setWatBalance(final WatDeviceWatBalance watBalance) {
        this.watBalance = watBalance;
    }
}
