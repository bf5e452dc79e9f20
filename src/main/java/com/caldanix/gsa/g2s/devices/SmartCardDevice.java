package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.ScCashOutMode;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardDeviceStatus;

import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S smart card device.
 */
public class SmartCardDevice extends AbstractDevice {

    /**
     * The profile of a smart card device.
     */
    public static class SmartCardDeviceProfileImpl extends DeviceProfile {

        /**
         * The message texts start empty rather than null, so a profile that was never configured
         * still returns a string.
         */
        private volatile String autoTransferMsg = "";

        private volatile String cardBlockedMsg = "";

        private volatile String cashOutInitiatedMsg = "";

        /**
         * No default: this is null until setCashOutMode is called.
         */
        private volatile ScCashOutMode cashOutMode;

        private volatile String cashOutPendingMsg = "";

        /**
         * Defaults to the class-level id until a specific reader is set.
         */
        private volatile DeviceId idReaderId = DeviceId.CLASS_LEVEL;

        /**
         * Defaults to 10000 until set. setMsgDuration takes any long, including zero or a negative
         * value.
         */
        private volatile long msgDuration = 10000L;

        private volatile String smartCardAppProtocol = "";

        private volatile String transactionFailedMsg = "";

        private volatile String transferToCardMsg = "";

        private volatile String transferToEgmMsg = "";

        private volatile boolean cashOutToSmartCard;

        public String getAutoTransferMsg() {
            return this.autoTransferMsg;
        }

        public void setAutoTransferMsg(final String autoTransferMsg) {
            this.autoTransferMsg = autoTransferMsg;
        }

        public String getCardBlockedMsg() {
            return this.cardBlockedMsg;
        }

        public void setCardBlockedMsg(final String cardBlockedMsg) {
            this.cardBlockedMsg = cardBlockedMsg;
        }

        public String getCashOutInitiatedMsg() {
            return this.cashOutInitiatedMsg;
        }

        public void setCashOutInitiatedMsg(final String cashOutInitiatedMsg) {
            this.cashOutInitiatedMsg = cashOutInitiatedMsg;
        }

        public ScCashOutMode getCashOutMode() {
            return this.cashOutMode;
        }

        public void setCashOutMode(final ScCashOutMode cashOutMode) {
            this.cashOutMode = cashOutMode;
        }

        public String getCashOutPendingMsg() {
            return this.cashOutPendingMsg;
        }

        public void setCashOutPendingMsg(final String cashOutPendingMsg) {
            this.cashOutPendingMsg = cashOutPendingMsg;
        }

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public void setIdReaderId(final DeviceId idReaderId) {
            this.idReaderId = idReaderId;
        }

        public long getMsgDuration() {
            return this.msgDuration;
        }

        public void setMsgDuration(final long msgDuration) {
            this.msgDuration = msgDuration;
        }

        public String getSmartCardAppProtocol() {
            return this.smartCardAppProtocol;
        }

        public void setSmartCardAppProtocol(final String smartCardAppProtocol) {
            this.smartCardAppProtocol = smartCardAppProtocol;
        }

        public String getTransactionFailedMsg() {
            return this.transactionFailedMsg;
        }

        public void setTransactionFailedMsg(final String transactionFailedMsg) {
            this.transactionFailedMsg = transactionFailedMsg;
        }

        public String getTransferToCardMsg() {
            return this.transferToCardMsg;
        }

        public void setTransferToCardMsg(final String transferToCardMsg) {
            this.transferToCardMsg = transferToCardMsg;
        }

        public String getTransferToEgmMsg() {
            return this.transferToEgmMsg;
        }

        public void setTransferToEgmMsg(final String transferToEgmMsg) {
            this.transferToEgmMsg = transferToEgmMsg;
        }

        public boolean isCashOutToSmartCard() {
            return this.cashOutToSmartCard;
        }

        public void setCashOutToSmartCard(final boolean cashOutToSmartCard) {
            this.cashOutToSmartCard = cashOutToSmartCard;
        }
    }

    /**
     * Held here and replaced whole by update. getStatus reads this field, not getDeviceStatus as
     * the other devices do. It starts as an empty SmartCardDeviceStatus, so it is never null.
     */
    private volatile SmartCardDeviceStatus status = new SmartCardDeviceStatus();


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public SmartCardDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.SMART_CARD, defaultDeviceId(DeviceClass.SMART_CARD, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public SmartCardDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.SMART_CARD, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public SmartCardDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.SMART_CARD, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public SmartCardDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.SMART_CARD, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public SmartCardDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.SMART_CARD, host, dataElement);
    }

    /**
     * Gets the smart card status the device last took.
     *
     * @return the status
     */
    public SmartCardDeviceStatus getStatus() {
        // Never null: the field starts set, and update refuses null.
        return this.status;
    }

    /**
     * Takes a smart card status.
     *
     * @param status the status
     */
    public void update(final SmartCardDeviceStatus status) {
        // Null is refused so that getStatus keeps its non-null guarantee.
        this.status = Objects.requireNonNull(status, "status");
    }

    @Override
    protected DeviceProfile newProfile() {
        return new SmartCardDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public SmartCardDeviceProfileImpl getProfile() {
        return (SmartCardDeviceProfileImpl) getDeviceProfile();
    }

    // ---------------------------------------------------------------- card

    /** The card in the device, or null. */
    private volatile ScSmartCard smartCard;

    /**
     * Gets the card in the device.
     *
     * @return the card, or null when none is inserted
     */
    public ScSmartCard getSmartCard() {
        return this.smartCard;
    }

    /**
     * Puts a card in the device.
     *
     * @param card the card
     */
    public void insertCard(final ScSmartCard card) {
        // A card already inserted is replaced without a removal step. Null is refused; use
        // removeCard to empty the device.
        this.smartCard = Objects.requireNonNull(card, "card");
    }

    /**
     * Takes the card out of the device.
     */
    public void removeCard() {
        // After this, getSmartCard returns null and isMoneyInEnabled returns true again.
        this.smartCard = null;
    }

    /**
     * Tells whether the card in the device can take part in transfers.
     *
     * @return true when a card is inserted and it is negotiable
     */
    public boolean isSmartCardNegotiable() {
        // The volatile field is read once, so a removeCard on another thread between the null
        // check and the call cannot cause a NullPointerException.
        final ScSmartCard card = this.smartCard;
        return (card != null) && card.isNegotiable();
    }

    /**
     * Tells whether the device lets money in: not while the card in it is blocked or beyond its maximum balance.
     *
     * @return true when money may come in
     */
    public boolean isMoneyInEnabled() {
        final ScSmartCard card = this.smartCard;
        // With no card, money may come in. With a card, either a block or an exceeded maximum
        // balance stops it.
        return (card == null) || !(card.isCardBlocked() || card.isMaxBalanceExceeded());
    }

    /**
     * Tells whether the card in the device holds a balance (cashable, promotional and non-cashable together).
     *
     * @param balance the balance
     * @return true when a card is inserted and its balance is the one given
     */
    public boolean isSmartCardBalance(final G2sMeterValue balance) {
        // Reads the field once, for the same reason as isSmartCardNegotiable.
        final ScSmartCard card = this.smartCard;
        // No card, or a card with no balance, never matches, not even a zero balance.
        if ((card == null) || (card.getBalanceAmt() == null)) {
            return false;
        }
        final G2sAmount amount = card.getBalanceAmt();
        // The three parts are summed and then compared with equals. For example, cashable 500,
        // promotional 200 and non-cashable 100 give 800, which matches only a balance of 800.
        return amount.getCashableAmount().addTo(amount.getPromoAmount()).addTo(amount.getNonCashAmount())
                .equals(balance);
    }
}
