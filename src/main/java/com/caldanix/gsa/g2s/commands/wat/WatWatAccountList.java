package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.G2sWatAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * wat.watAccountList: the host answers getWatAccounts with the player's wagering accounts ({@code watAccount}
 * children).
 */
@AnnotationGSACommand(frameKey = WatWatAccountList.COMMAND_NAME, summary = WatWatAccountList.SUMMARY,
        commandTag = WatWatAccountList.COMMAND_NAME)
public class WatWatAccountList extends AbstractG2SCommand implements HostResponse {

    /**
     * The annotation uses this as both frame key and command tag, and getCommandName returns it,
     * so it must stay the element name.
     */
    public static final String COMMAND_NAME = "watAccountList";
    public static final String SUMMARY = "wat.watAccountList";

    private IdReaderType idReaderType;
    private String idNumber;
    private String playerId;
    /**
     * One entry per watAccount, in document or caller order. Both constructors build a list here,
     * so it is never null after construction.
     */
    private List<G2sWatAccount> accounts;

    /**
     * A wagering account as a watAccount element carries it.
     */
    public static class WatAccountImpl implements G2sWatAccount {

        private final String accountId;
        private final String accountDescription;
        private final String idNumber;
        private final String playerId;
        private final G2sMeterValue cashableAmount;
        private final G2sMeterValue promoAmount;
        private final G2sMeterValue nonCashableAmount;
        private final G2sMeterValue depositMax;
        private final G2sMeterValue withdrawMax;
        private final G2sMeterValue defaultAmt;
        private final String expireDateTime;
        private final boolean authRequired;
        private final boolean cashDepositOk;
        private final boolean promoDepositOk;
        private final boolean nonCashDepositOk;
        private final boolean withdrawOk;
        private final boolean selectAmt;
        private final boolean expireCredits;
        private final boolean frozen;

        /** Reads the attributes of the element. */
        public WatAccountImpl(final Element node) {
            this.accountId = G2sXml.readString(node, "accountId");
            this.accountDescription = G2sXml.readString(node, "accountDescription");
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.playerId = G2sXml.readString(node, "playerId");
            this.cashableAmount = G2sXml.readMeterValue(node, "cashableAmount");
            this.promoAmount = G2sXml.readMeterValue(node, "promoAmount");
            this.nonCashableAmount = G2sXml.readMeterValue(node, "nonCashableAmount");
            this.depositMax = G2sXml.readMeterValue(node, "depositMax");
            this.withdrawMax = G2sXml.readMeterValue(node, "withdrawMax");
            this.defaultAmt = G2sXml.readMeterValue(node, "defaultAmt");
            this.expireDateTime = G2sXml.readString(node, "expireDateTime");
            this.authRequired = G2sXml.readBoolean(node, "authRequired");
            this.cashDepositOk = G2sXml.readBoolean(node, "cashDepositOk");
            this.promoDepositOk = G2sXml.readBoolean(node, "promoDepositOk");
            this.nonCashDepositOk = G2sXml.readBoolean(node, "nonCashDepositOk");
            this.withdrawOk = G2sXml.readBoolean(node, "withdrawOk");
            this.selectAmt = G2sXml.readBoolean(node, "selectAmt");
            this.expireCredits = G2sXml.readBoolean(node, "expireCredits");
            this.frozen = G2sXml.readBoolean(node, "frozen");
        }

        public String getAccountId() {
            return this.accountId;
        }

        public String getAccountDescription() {
            return this.accountDescription;
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public G2sMeterValue getCashableAmount() {
            return this.cashableAmount;
        }

        public G2sMeterValue getPromoAmount() {
            return this.promoAmount;
        }

        public G2sMeterValue getNonCashableAmount() {
            return this.nonCashableAmount;
        }

        public G2sMeterValue getDepositMax() {
            return this.depositMax;
        }

        public G2sMeterValue getWithdrawMax() {
            return this.withdrawMax;
        }

        public G2sMeterValue getDefaultAmt() {
            return this.defaultAmt;
        }

        public String getExpireDateTime() {
            return this.expireDateTime;
        }

        public boolean isAuthRequired() {
            return this.authRequired;
        }

        public boolean isCashDepositOk() {
            return this.cashDepositOk;
        }

        public boolean isPromoDepositOk() {
            return this.promoDepositOk;
        }

        public boolean isNonCashDepositOk() {
            return this.nonCashDepositOk;
        }

        public boolean isWithdrawOk() {
            return this.withdrawOk;
        }

        public boolean isSelectAmt() {
            return this.selectAmt;
        }

        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        public boolean isFrozen() {
            return this.frozen;
        }

    }

    public WatWatAccountList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The idReaderType attribute text is mapped to the enum through IdReaderType.getInstance.
        this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.playerId = G2sXml.readString(node, "playerId");
        // The accounts are the watAccount children of the command node; with no such children the
        // list is empty.
        this.accounts = readAccounts(node);
    }

    /** The host's answer: the player's wagering accounts. */
    public WatWatAccountList(final G2sDeviceIdentifier device, final IdReaderType idReaderType, final String idNumber,
            final String playerId, final Collection<? extends G2sWatAccount> accounts) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.idReaderType = idReaderType;
        this.idNumber = idNumber;
        this.playerId = playerId;
        // Copies the caller's collection, so later changes to it do not alter this command. A null
        // collection throws NullPointerException.
        this.accounts = new ArrayList<>(accounts);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    /** The player's wagering accounts. */
    public List<G2sWatAccount> getWATAccounts() {
        // A read-only view of the held list; callers cannot add or remove accounts through it.
        return Collections.unmodifiableList(this.accounts);
    }

    private static List<G2sWatAccount> readAccounts(final Element node) {
        final List<G2sWatAccount> result = new ArrayList<>();
        // Children are added in document order, which is the order writeCommand later writes them.
        for (final Element child : G2sXml.children(node, "watAccount")) {
            result.add(new WatAccountImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The header attributes are written first, then one watAccount child per account in list
        // order.
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "playerId", this.playerId);
        for (final G2sWatAccount account : this.accounts) {
            // This name list must match the attributes WatAccountImpl reads. A name dropped or
            // renamed here is lost when the command is read back.
            PayloadXml.write(G2sXml.addChild(commandElement, "watAccount"), account, "accountId",
                    "accountDescription", "idNumber", "playerId", "cashableAmount", "promoAmount",
            "nonCashableAmount", "depositMax", "withdrawMax", "defaultAmt", "expireDateTime", "authRequired",
            "cashDepositOk", "promoDepositOk", "nonCashDepositOk", "withdrawOk", "selectAmt", "expireCredits",
            "frozen");
        }
    }
}
