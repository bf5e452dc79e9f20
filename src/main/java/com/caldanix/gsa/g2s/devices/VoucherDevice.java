package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.voucher.VoucherGetValidationData;
import com.caldanix.gsa.g2s.commands.voucher.VoucherValidationData;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherValidationDataCommand.VoucherValidationIdItem;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;
import uber.prime.radblue.core.utils.JCEUtil;

/**
 * The G2S voucher device.
 */
public class VoucherDevice extends AbstractDevice {

    /**
     * The status of a voucher device.
     */
    public static class VoucherDeviceStatusImpl extends DeviceStatus {

        /**
         * Written every time the id queue changes, so it equals the queue size after each change.
         */
        private volatile int validationIdsRemaining;

        /**
         * The list id from the last validation data; it is sent back in getValidationData
         * requests.
         */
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

    /**
     * Always replaced whole, never changed in place. Volatile so a reader sees the latest profile.
     */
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
        // the element carries the voucherProfile attributes too
        this.profile = VoucherDeviceProfile.fromElement(dataElement);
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
        // The cast relies on the status coming from newStatus, which creates this type.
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

    // ---------------------------------------------------------------- validation data

    /** How long a validation list may be used once received, in milliseconds, when no one sets it. */
    public static final long DEFAULT_VALIDATION_LIST_LIFE = 24L * 60L * 60L * 1000L;

    /** How long after a validation list arrives the EGM asks for a fresh one, in milliseconds, by default. */
    public static final long DEFAULT_VALIDATION_LIST_REFRESH = 60L * 60L * 1000L;

    /** The validation ids not used yet, oldest first. */
    private final Deque<VoucherValidationIdItem> validationIds = new ArrayDeque<>();

    /**
     * Counts the vouchers this device issued. It starts at 0, so the first number handed out is 1.
     */
    private final AtomicInteger voucherSequence = new AtomicInteger();

    /**
     * In milliseconds. A change applies from the next validation data; dates already computed stay
     * as they are.
     */
    private volatile long validationListLife = DEFAULT_VALIDATION_LIST_LIFE;

    private volatile long validationListRefresh = DEFAULT_VALIDATION_LIST_REFRESH;

    /** Until the host sends validation data there is no list to expire or refresh. */
    private volatile Calendar validationListExpirationDate = DateUtil.FAR_IN_THE_FUTURE;

    private volatile Calendar validationListRefreshDate = DateUtil.FAR_IN_THE_FUTURE;

    /**
     * Set by the life timer and cleared only by new validation data. While it is set, no id is
     * handed out.
     */
    private volatile boolean validationListExpired;

    /**
     * Set by the refresh timer and cleared by new validation data. It only affects
     * isVouchersNeeded.
     */
    private volatile boolean validationListRefreshDue;

    public void setValidationListLife(final long validationListLife) {
        this.validationListLife = validationListLife;
    }

    public void setValidationListRefresh(final long validationListRefresh) {
        this.validationListRefresh = validationListRefresh;
    }

    /**
     * Takes the validation data the host sent: its ids join those not used yet (or replace them when the host
     * says so), and the life and refresh times of the list start again.
     *
     * @param command the validation data
     */
    public void update(final VoucherValidationData command) {
        // Clearing and adding under one lock means getNextValidationId never sees the queue half
        // replaced, and the remaining count written matches the queue.
        synchronized (this.validationIds) {
            // Without deleteCurrent the new ids queue behind the old ones, so the old ids are used
            // first.
            if (command.isDeleteCurrent()) {
                this.validationIds.clear();
            }
            this.validationIds.addAll(command.getValidationIds());
            setValidationIdsRemaining(this.validationIds.size());
        }
        // The dates start from when the data is received. With the defaults, data taken at 10:00
        // is due for refresh at 11:00 and expires at 10:00 the next day.
        setValidationListId(command.getValidationListId());
        final long now = System.currentTimeMillis();
        this.validationListExpirationDate = calendarAt(now + this.validationListLife);
        this.validationListRefreshDate = calendarAt(now + this.validationListRefresh);
        // Only new validation data clears the expired and refresh flags.
        this.validationListExpired = false;
        this.validationListRefreshDue = false;
    }

    /**
     * The Calendar uses the default time zone; only the instant it holds matters here.
     */
    private static Calendar calendarAt(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * Gets what a {@code voucher.getValidationData} asks for: the list the EGM holds and enough ids to fill it up.
     *
     * @return the request
     */
    public VoucherGetValidationData.GetValidationDataRequest getValidationData() {
        final long listId = getValidationListId();
        // For example, with a profile maximum of 100 and 30 ids left, it asks for 70. When more
        // ids are left than the maximum, which an update without deleteCurrent can cause, it asks
        // for 0 rather than a negative count.
        final int wanted = Math.max(0, this.profile.getMaxValidationIds() - getValidationIdsRemaining());
        // Both values are read once, so the request stays the same even if ids are taken after it
        // is built.
        return new VoucherGetValidationData.GetValidationDataRequest() {
            @Override
            public long getValidationListId() {
                return listId;
            }

            @Override
            public int getNumValidationIds() {
                return wanted;
            }

            @Override
            public String toString() {
                return "validationListId=" + listId + ", numValidationIds=" + wanted;
            }
        };
    }

    /**
     * Tells whether the EGM should ask for validation data: the ids ran down to the profile's minimum level, or
     * the list expired or is due for refresh.
     *
     * @return true when it should
     */
    public boolean isVouchersNeeded() {
        // The check is "at or below", so with a minimum level of 10 the request starts when
        // exactly 10 ids are left.
        return this.validationListExpired || this.validationListRefreshDue
                || (getValidationIdsRemaining() <= this.profile.getMinLevelValidationIds());
    }

    /**
     * Tells whether a voucher can be issued: an id is left and the list has not expired.
     *
     * @return true when it can
     */
    public boolean isVouchersAvailable() {
        return isNextValidationIdAvailable();
    }

    public boolean isNextValidationIdAvailable() {
        synchronized (this.validationIds) {
            // An expired list counts as having no id, even before its ids are cleared.
            return !this.validationListExpired && !this.validationIds.isEmpty();
        }
    }

    /**
     * Takes the next validation id.
     *
     * @return the id, or null when none is left
     */
    public VoucherValidationIdItem getNextValidationId() {
        synchronized (this.validationIds) {
            // An expired list gives null just as an empty queue does, even if ids remain in it.
            if (this.validationListExpired) {
                return null;
            }
            // pollFirst returns null on an empty queue instead of throwing, and the count is
            // written in either case.
            final VoucherValidationIdItem next = this.validationIds.pollFirst();
            setValidationIdsRemaining(this.validationIds.size());
            return next;
        }
    }

    /**
     * Gets the sequence number of the next voucher issued.
     *
     * @return the number, from 1
     */
    public int getNextVoucherSequence() {
        // incrementAndGet keeps concurrent callers from getting the same number. It goes negative
        // after Integer.MAX_VALUE vouchers.
        return this.voucherSequence.incrementAndGet();
    }

    /**
     * Drops every validation id not used yet.
     */
    public void expireValidationIds() {
        synchronized (this.validationIds) {
            // The remaining count is zeroed with the queue. The list id and the dates are left as
            // they were.
            this.validationIds.clear();
            setValidationIdsRemaining(0);
        }
    }

    /**
     * The life of the validation list ended: its ids may no longer be used.
     */
    public void expireValidationDataLifeTimer() {
        // The flag is set before the ids are cleared, so a caller running between the two steps
        // already sees no id available.
        this.validationListExpired = true;
        expireValidationIds();
    }

    /**
     * The refresh time of the validation list came: the EGM asks for a fresh list.
     */
    public void expireValidationDataRefreshTimer() {
        // The ids stay usable; this only makes isVouchersNeeded true.
        this.validationListRefreshDue = true;
    }

    public Calendar getValidationListExpirationDate() {
        return this.validationListExpirationDate;
    }

    public Calendar getValidationListRefeshDate() {
        return this.validationListRefreshDate;
    }

    /**
     * Computes the authentication id printed on a voucher: an HMAC-SHA256 keyed by the validation seed over the
     * EGM, the validation id and the amount, as hexadecimal text.
     *
     * @param egmId the EGM
     * @param validationId the validation id
     * @param validationSeed the seed the host sent with the id
     * @param amount the amount of the voucher
     * @return the id
     * @throws JCEUtil.JCEUtilsException when the digest cannot be computed
     */
    public String computeVoucherAuthenticationId(final EgmId egmId, final String validationId,
            final String validationSeed, final G2sMeterValue amount) throws JCEUtil.JCEUtilsException {
        // A null or empty seed is reported as a JCEUtilsException before any key is built.
        if ((validationSeed == null) || validationSeed.isEmpty()) {
            throw new JCEUtil.JCEUtilsException("The validation id " + validationId + " has no seed");
        }
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            // The UTF-8 bytes of the seed are the key itself, so the side that checks the id must
            // encode the seed the same way.
            mac.init(new SecretKeySpec(validationSeed.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The fields are joined with "|" in this order; changing the order or the separator
            // changes every id.
            final String text = egmId.getValue() + "|" + validationId + "|" + amount.getValue();
            final StringBuilder hex = new StringBuilder();
            for (final byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two uppercase hex digits, negative bytes included, so the
                // 32-byte SHA-256 result gives 64 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (final GeneralSecurityException e) {
            // A missing HmacSHA256 algorithm and a rejected key both end up here, under one
            // exception type.
            throw new JCEUtil.JCEUtilsException(e, "Cannot compute the authentication id of %s", validationId);
        }
    }
}
