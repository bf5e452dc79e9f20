package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceWatBalance;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceWatBalanceSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * wat.watBalance: the host answers getWatBalance with the balance of the account.
 */
@AnnotationGSACommand(frameKey = WatWatBalance.COMMAND_NAME, summary = WatWatBalance.SUMMARY,
        commandTag = WatWatBalance.COMMAND_NAME)
public class WatWatBalance extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "watBalance";
    public static final String SUMMARY = "wat.watBalance";

    /**
     * Any WatDeviceWatBalance implementation. Only the message constructor guarantees a
     * WatBalanceImpl.
     */
    private WatDeviceWatBalance watBalance;

    /**
     * A balance as a watBalance element carries it.
     */
    public static class WatBalanceImpl extends WatDeviceWatBalanceSkeleton {

        private final String accountId;
        private final G2sMeterValue cashableAmount;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final G2sMeterValue nonCashableAmount;
        private final String playerId;
        private final G2sMeterValue promoAmount;
        private final boolean frozen;

        /** Reads the attributes of the element. */
        public WatBalanceImpl(final Element node) {
            this.accountId = G2sXml.readString(node, "accountId");
            this.cashableAmount = G2sXml.readMeterValue(node, "cashableAmount");
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.nonCashableAmount = G2sXml.readMeterValue(node, "nonCashableAmount");
            this.playerId = G2sXml.readString(node, "playerId");
            this.promoAmount = G2sXml.readMeterValue(node, "promoAmount");
            this.frozen = G2sXml.readBoolean(node, "frozen");
        }

        public String getAccountId() {
            return this.accountId;
        }

        public G2sMeterValue getCashableAmount() {
            return this.cashableAmount;
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public G2sMeterValue getNonCashableAmount() {
            return this.nonCashableAmount;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public G2sMeterValue getPromoAmount() {
            return this.promoAmount;
        }

        public boolean isFrozen() {
            return this.frozen;
        }

    }

    public WatWatBalance(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The command node is passed whole because the watBalance attributes sit directly on it.
        this.watBalance = new WatBalanceImpl(node);
    }

    /** The host's balance of the account. */
    public WatWatBalance(final G2sDeviceIdentifier device, final WatDeviceWatBalance watBalance) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.watBalance = watBalance;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The watBalance values (read back from the command when it was built from another implementation). */
    public WatBalanceImpl getWatBalance() {
        // A WatBalanceImpl is returned as is. Any other implementation is written to a message and
        // read back, so the result is a new object on each call and holds exactly what
        // writeCommand emits.
        return (this.watBalance instanceof WatBalanceImpl) ? (WatBalanceImpl) this.watBalance
                : new WatBalanceImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // These names match those WatBalanceImpl reads, which is what makes the read-back in
        // getWatBalance complete.
        PayloadXml.write(commandElement, this.watBalance, "accountId", "cashableAmount", "idNumber", "idReaderType",
                "nonCashableAmount", "playerId", "promoAmount", "frozen");
    }
}
