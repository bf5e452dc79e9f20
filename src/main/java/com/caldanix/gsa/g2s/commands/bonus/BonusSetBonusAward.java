package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.TimeoutRule;
import com.caldanix.gsa.g2s.core.enums.WagerRestriction;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * bonus.setBonusAward: the host awards a bonus: its amount, mode, player and how it is paid.
 */
@AnnotationGSACommand(frameKey = BonusSetBonusAward.COMMAND_NAME, summary = BonusSetBonusAward.SUMMARY,
        commandTag = BonusSetBonusAward.COMMAND_NAME)
public class BonusSetBonusAward extends AbstractG2SCommand implements HostRequest {

    /**
     * COMMAND_NAME is also the annotation's frameKey and commandTag and what getCommandName
     * returns, so all three change together.
     */
    public static final String COMMAND_NAME = "setBonusAward";
    public static final String SUMMARY = "bonus.setBonusAward";
    /**
     * Keep this paired with EXPECTED_RESPONSE_CLASS so the tag and the class name the same reply.
     * The reply is bonusAwardAck, not setBonusAwardAck.
     */
    public static final String EXPECTED_RESPONSE = "bonus.bonusAwardAck";
    public static final Class<BonusBonusAwardAck> EXPECTED_RESPONSE_CLASS = BonusBonusAwardAck.class;

    /**
     * Always a BonusAwardImpl with values fixed at construction. Only its transactionId can change
     * afterwards, through setTransactionId.
     */
    private BonusAwardImpl bonusAward;

    public BonusSetBonusAward(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Every field is read from the command node here. The node itself is not kept.
        this.bonusAward = new BonusAwardImpl(node);
    }

    /**
     * Uses the current schema version; the next constructor lets the caller pick one. The award is
     * copied, so the caller's object is read only here.
     */
    public BonusSetBonusAward(final G2sDeviceIdentifier device, final BonusSetBonusAwardInfo bonusAward) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.bonusAward = new BonusAwardImpl(bonusAward);
    }

    /** An award in this schema version. */
    public BonusSetBonusAward(final G2SSchemaVersion schemaVersion, final G2sDeviceIdentifier device,
            final BonusSetBonusAwardInfo bonusAward) {
        // The schema version goes to the base as given, with no check here.
        super(schemaVersion, device);
        this.bonusAward = new BonusAwardImpl(bonusAward);
    }

    /**
     * Built by the editors and scripts from named values: bonusAwardAmount, bonusDateTime, bonusId, bonusMode,
     * creditType, expireDateTime, idNumber, idReaderType, idRestriction, maxMultiWin, messageDuration, minMultWin,
     * numberOfGames, overrideEligibleTimer, payMethod, playerId, startTime, stopTime, textMessage, timeout,
     * timeoutRule, transactionId, wMAwardAmt, wagerRestriction, winMultiplier, autoPlay, cardOutEnd, cashOutEnd,
     * expireCredits, lowCreditReject, multicast; the others keep their defaults.
     */
    public BonusSetBonusAward(final G2sCommandDevice device, final CommandParams params) {
        // The anonymous skeleton answers each getter from params and falls back to the skeleton's
        // own value through super. BonusAwardImpl's copy calls each getter once, so params is read
        // only while this constructor runs. A getter not overridden here keeps the skeleton value.
        this(device, new BonusSetBonusAwardInfoSkeleton() {
            @Override
            public G2sMeterValue getBonusAwardAmount() {
                // Each call names its value by a display name and by the tag the field has on the
                // element.
                return G2sBeanXml.param(params, "Bonus Award Amount", "bonusAwardAmount", G2sMeterValue::getInstance,
                        super.getBonusAwardAmount());
            }

            @Override
            public Calendar getBonusDateTime() {
                return G2sBeanXml.param(params, "Bonus Date Time", "bonusDateTime", super.getBonusDateTime());
            }

            @Override
            public long getBonusId() {
                return G2sBeanXml.param(params, "Bonus ID", "bonusId", super.getBonusId());
            }

            @Override
            public BonusModes getBonusMode() {
                return G2sBeanXml.param(params, "Bonus Mode", "bonusMode", BonusModes::getInstance,
                        super.getBonusMode());
            }

            @Override
            public CreditType getCreditType() {
                return G2sBeanXml.param(params, "Credit Type", "creditType", CreditType::getInstance,
                        super.getCreditType());
            }

            @Override
            public Calendar getExpireDateTime() {
                return G2sBeanXml.param(params, "Expire Date Time", "expireDateTime", super.getExpireDateTime());
            }

            @Override
            public String getIdNumber() {
                return G2sBeanXml.param(params, "ID Number", "idNumber", super.getIdNumber());
            }

            @Override
            public IdReaderType getIdReaderType() {
                return G2sBeanXml.param(params, "ID Reader Type", "idReaderType", IdReaderType::getInstance,
                        super.getIdReaderType());
            }

            @Override
            public IDRestriction getIdRestriction() {
                return G2sBeanXml.param(params, "ID Restriction", "idRestriction", IDRestriction::getInstance,
                        super.getIdRestriction());
            }

            @Override
            public G2sMeterValue getMaxMultiWin() {
                return G2sBeanXml.param(params, "Max Multi Win", "maxMultiWin", G2sMeterValue::getInstance,
                        super.getMaxMultiWin());
            }

            @Override
            public long getMessageDuration() {
                return G2sBeanXml.param(params, "Message Duration", "messageDuration", super.getMessageDuration());
            }

            @Override
            public G2sMeterValue getMinMultWin() {
                return G2sBeanXml.param(params, "Min Mult Win", "minMultWin", G2sMeterValue::getInstance,
                        super.getMinMultWin());
            }

            @Override
            public int getNumberOfGames() {
                return G2sBeanXml.param(params, "Number Of Games", "numberOfGames", super.getNumberOfGames());
            }

            // The interface names this boolean getter with get rather than is, so the override
            // keeps that name.
            @Override
            public boolean getOverrideEligibleTimer() {
                return G2sBeanXml.param(params, "Override Eligible Timer", "overrideEligibleTimer",
                        super.getOverrideEligibleTimer());
            }

            @Override
            public BonusPayMethod getPayMethod() {
                return G2sBeanXml.param(params, "Pay Method", "payMethod", BonusPayMethod::getInstance,
                        super.getPayMethod());
            }

            @Override
            public String getPlayerId() {
                return G2sBeanXml.param(params, "Player ID", "playerId", super.getPlayerId());
            }

            @Override
            public Calendar getStartTime() {
                return G2sBeanXml.param(params, "Start Time", "startTime", super.getStartTime());
            }

            @Override
            public Calendar getStopTime() {
                return G2sBeanXml.param(params, "Stop Time", "stopTime", super.getStopTime());
            }

            @Override
            public String getTextMessage() {
                return G2sBeanXml.param(params, "Text Message", "textMessage", super.getTextMessage());
            }

            @Override
            public int getTimeout() {
                return G2sBeanXml.param(params, "Timeout", "timeout", super.getTimeout());
            }

            @Override
            public TimeoutRule getTimeoutRule() {
                return G2sBeanXml.param(params, "Timeout Rule", "timeoutRule", TimeoutRule::getInstance,
                        super.getTimeoutRule());
            }

            @Override
            public long getTransactionId() {
                return G2sBeanXml.param(params, "Transaction ID", "transactionId", super.getTransactionId());
            }

            @Override
            public G2sMeterValue getWMAwardAmt() {
                return G2sBeanXml.param(params, "W MAward Amt", "wMAwardAmt", G2sMeterValue::getInstance,
                        super.getWMAwardAmt());
            }

            @Override
            public WagerRestriction getWagerRestriction() {
                return G2sBeanXml.param(params, "Wager Restriction", "wagerRestriction", WagerRestriction::getInstance,
                        super.getWagerRestriction());
            }

            @Override
            public int getWinMultiplier() {
                return G2sBeanXml.param(params, "Win Multiplier", "winMultiplier", super.getWinMultiplier());
            }

            @Override
            public boolean isAutoPlay() {
                return G2sBeanXml.param(params, "Auto Play", "autoPlay", super.isAutoPlay());
            }

            @Override
            public boolean isCardOutEnd() {
                return G2sBeanXml.param(params, "Card Out End", "cardOutEnd", super.isCardOutEnd());
            }

            @Override
            public boolean isCashOutEnd() {
                return G2sBeanXml.param(params, "Cash Out End", "cashOutEnd", super.isCashOutEnd());
            }

            @Override
            public boolean isExpireCredits() {
                return G2sBeanXml.param(params, "Expire Credits", "expireCredits", super.isExpireCredits());
            }

            @Override
            public boolean isLowCreditReject() {
                return G2sBeanXml.param(params, "Low Credit Reject", "lowCreditReject", super.isLowCreditReject());
            }

            @Override
            public boolean isMulticast() {
                return G2sBeanXml.param(params, "Multicast", "multicast", super.isMulticast());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A bonus award as a {@code setBonusAward} element carries it.
     */
    public static class BonusAwardImpl implements BonusSetBonusAwardInfo {

        /**
         * Every field but transactionId is final.
         */
        private final G2sMeterValue bonusAwardAmount;
        private final Calendar bonusDateTime;
        private final long bonusId;
        private final BonusModes bonusMode;
        private final CreditType creditType;
        private final Calendar expireDateTime;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final IDRestriction idRestriction;
        private final G2sMeterValue maxMultiWin;
        private final long messageDuration;
        private final G2sMeterValue minMultWin;
        private final int numberOfGames;
        private final boolean overrideEligibleTimer;
        private final BonusPayMethod payMethod;
        private final String playerId;
        private final Calendar startTime;
        private final Calendar stopTime;
        private final String textMessage;
        private final int timeout;
        private final TimeoutRule timeoutRule;
        /**
         * Not final, because setTransactionId can replace it after construction. The next write
         * then carries the new value.
         */
        private long transactionId;
        private final G2sMeterValue wMAwardAmt;
        private final WagerRestriction wagerRestriction;
        private final int winMultiplier;
        private final boolean autoPlay;
        private final boolean cardOutEnd;
        private final boolean cashOutEnd;
        private final boolean expireCredits;
        private final boolean lowCreditReject;
        private final boolean multicast;

        /** The values an element carries. */
        public BonusAwardImpl(final Element element) {
            this.bonusAwardAmount = G2sXml.readMeterValue(element, "bonusAwardAmount");
            this.bonusDateTime = G2sXml.readDateTime(element, "bonusDateTime");
            // Absent ids and numbers take 0, and absent flags take false. The meter, date, enum
            // and string reads pass no default.
            this.bonusId = G2sBeanXml.readLong(element, "bonusId", 0L);
            this.bonusMode = G2sXml.readEnum(element, "bonusMode", BonusModes::getInstance);
            this.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
            this.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
            this.idNumber = G2sXml.readString(element, "idNumber");
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.idRestriction = G2sXml.readEnum(element, "idRestriction", IDRestriction::getInstance);
            this.maxMultiWin = G2sXml.readMeterValue(element, "maxMultiWin");
            // messageDuration stays a long, as getMessageDuration returns one, so it is read
            // without a cast.
            this.messageDuration = G2sBeanXml.readLong(element, "messageDuration", 0L);
            this.minMultWin = G2sXml.readMeterValue(element, "minMultWin");
            // The cast keeps the low 32 bits of the long: a numberOfGames of 4294967297 (2^32 + 1)
            // becomes 1. timeout and winMultiplier narrow the same way.
            this.numberOfGames = (int) G2sBeanXml.readLong(element, "numberOfGames", 0L);
            this.overrideEligibleTimer = G2sBeanXml.readBoolean(element, "overrideEligibleTimer", false);
            this.payMethod = G2sXml.readEnum(element, "payMethod", BonusPayMethod::getInstance);
            this.playerId = G2sXml.readString(element, "playerId");
            this.startTime = G2sXml.readDateTime(element, "startTime");
            this.stopTime = G2sXml.readDateTime(element, "stopTime");
            this.textMessage = G2sXml.readString(element, "textMessage");
            this.timeout = (int) G2sBeanXml.readLong(element, "timeout", 0L);
            this.timeoutRule = G2sXml.readEnum(element, "timeoutRule", TimeoutRule::getInstance);
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
            this.wMAwardAmt = G2sXml.readMeterValue(element, "wMAwardAmt");
            this.wagerRestriction = G2sXml.readEnum(element, "wagerRestriction", WagerRestriction::getInstance);
            this.winMultiplier = (int) G2sBeanXml.readLong(element, "winMultiplier", 0L);
            this.autoPlay = G2sBeanXml.readBoolean(element, "autoPlay", false);
            this.cardOutEnd = G2sBeanXml.readBoolean(element, "cardOutEnd", false);
            this.cashOutEnd = G2sBeanXml.readBoolean(element, "cashOutEnd", false);
            this.expireCredits = G2sBeanXml.readBoolean(element, "expireCredits", false);
            this.lowCreditReject = G2sBeanXml.readBoolean(element, "lowCreditReject", false);
            this.multicast = G2sBeanXml.readBoolean(element, "multicast", false);
        }

        /** A copy of the other's values. */
        public BonusAwardImpl(final BonusSetBonusAwardInfo other) {
            // Each getter of other is called exactly once. For the params-backed skeleton, this is
            // the only time params is read. A null from other stays null.
            this.bonusAwardAmount = other.getBonusAwardAmount();
            this.bonusDateTime = other.getBonusDateTime();
            this.bonusId = other.getBonusId();
            this.bonusMode = other.getBonusMode();
            this.creditType = other.getCreditType();
            this.expireDateTime = other.getExpireDateTime();
            this.idNumber = other.getIdNumber();
            this.idReaderType = other.getIdReaderType();
            this.idRestriction = other.getIdRestriction();
            this.maxMultiWin = other.getMaxMultiWin();
            this.messageDuration = other.getMessageDuration();
            this.minMultWin = other.getMinMultWin();
            this.numberOfGames = other.getNumberOfGames();
            this.overrideEligibleTimer = other.getOverrideEligibleTimer();
            this.payMethod = other.getPayMethod();
            this.playerId = other.getPlayerId();
            this.startTime = other.getStartTime();
            this.stopTime = other.getStopTime();
            this.textMessage = other.getTextMessage();
            this.timeout = other.getTimeout();
            this.timeoutRule = other.getTimeoutRule();
            // The copied transactionId is only the starting value; setTransactionId may replace
            // it.
            this.transactionId = other.getTransactionId();
            this.wMAwardAmt = other.getWMAwardAmt();
            this.wagerRestriction = other.getWagerRestriction();
            this.winMultiplier = other.getWinMultiplier();
            this.autoPlay = other.isAutoPlay();
            this.cardOutEnd = other.isCardOutEnd();
            this.cashOutEnd = other.isCashOutEnd();
            this.expireCredits = other.isExpireCredits();
            this.lowCreditReject = other.isLowCreditReject();
            this.multicast = other.isMulticast();
        }

        @Override
        public G2sMeterValue getBonusAwardAmount() {
            return this.bonusAwardAmount;
        }

        @Override
        public Calendar getBonusDateTime() {
            // Returns the stored Calendar itself, so changing it changes this award. The same
            // holds for startTime, stopTime and expireDateTime.
            return this.bonusDateTime;
        }

        @Override
        public long getBonusId() {
            return this.bonusId;
        }

        @Override
        public BonusModes getBonusMode() {
            return this.bonusMode;
        }

        @Override
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        public Calendar getExpireDateTime() {
            return this.expireDateTime;
        }

        @Override
        public String getIdNumber() {
            return this.idNumber;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        public IDRestriction getIdRestriction() {
            return this.idRestriction;
        }

        @Override
        public G2sMeterValue getMaxMultiWin() {
            return this.maxMultiWin;
        }

        @Override
        public long getMessageDuration() {
            return this.messageDuration;
        }

        @Override
        public G2sMeterValue getMinMultWin() {
            return this.minMultWin;
        }

        @Override
        public int getNumberOfGames() {
            return this.numberOfGames;
        }

        @Override
        public boolean getOverrideEligibleTimer() {
            return this.overrideEligibleTimer;
        }

        @Override
        public BonusPayMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public Calendar getStartTime() {
            return this.startTime;
        }

        @Override
        public Calendar getStopTime() {
            return this.stopTime;
        }

        @Override
        public String getTextMessage() {
            return this.textMessage;
        }

        @Override
        public int getTimeout() {
            return this.timeout;
        }

        @Override
        public TimeoutRule getTimeoutRule() {
            return this.timeoutRule;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public G2sMeterValue getWMAwardAmt() {
            return this.wMAwardAmt;
        }

        @Override
        public WagerRestriction getWagerRestriction() {
            return this.wagerRestriction;
        }

        @Override
        public int getWinMultiplier() {
            return this.winMultiplier;
        }

        @Override
        public boolean isAutoPlay() {
            return this.autoPlay;
        }

        @Override
        public boolean isCardOutEnd() {
            return this.cardOutEnd;
        }

        @Override
        public boolean isCashOutEnd() {
            return this.cashOutEnd;
        }

        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        @Override
        public boolean isLowCreditReject() {
            return this.lowCreditReject;
        }

        @Override
        public boolean isMulticast() {
            return this.multicast;
        }
        /**
         * The only mutator. It changes what getTransactionId returns and what the next
         * writeCommand puts on the element. Every other value stays as built.
         */
        @Override
        public void setTransactionId(final long value) {
            this.transactionId = value;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final BonusSetBonusAwardInfo value) {
            // This works only through the getters of value, so it can write any
            // BonusSetBonusAwardInfo. Each tag must match the one read for the same field in the
            // element constructor, or a written award will not read back the same.
            G2sXml.write(element, "bonusAwardAmount", value.getBonusAwardAmount());
            G2sXml.write(element, "bonusDateTime", value.getBonusDateTime());
            G2sXml.write(element, "bonusId", value.getBonusId());
            G2sXml.write(element, "bonusMode", value.getBonusMode());
            G2sXml.write(element, "creditType", value.getCreditType());
            G2sXml.write(element, "expireDateTime", value.getExpireDateTime());
            G2sXml.write(element, "idNumber", value.getIdNumber());
            G2sXml.write(element, "idReaderType", value.getIdReaderType());
            G2sXml.write(element, "idRestriction", value.getIdRestriction());
            G2sXml.write(element, "maxMultiWin", value.getMaxMultiWin());
            G2sXml.write(element, "messageDuration", value.getMessageDuration());
            G2sXml.write(element, "minMultWin", value.getMinMultWin());
            G2sXml.write(element, "numberOfGames", value.getNumberOfGames());
            G2sXml.write(element, "overrideEligibleTimer", value.getOverrideEligibleTimer());
            G2sXml.write(element, "payMethod", value.getPayMethod());
            G2sXml.write(element, "playerId", value.getPlayerId());
            G2sXml.write(element, "startTime", value.getStartTime());
            G2sXml.write(element, "stopTime", value.getStopTime());
            G2sXml.write(element, "textMessage", value.getTextMessage());
            G2sXml.write(element, "timeout", value.getTimeout());
            G2sXml.write(element, "timeoutRule", value.getTimeoutRule());
            // Read through the getter at write time, so a transaction id set after construction is
            // the one sent.
            G2sXml.write(element, "transactionId", value.getTransactionId());
            G2sXml.write(element, "wMAwardAmt", value.getWMAwardAmt());
            G2sXml.write(element, "wagerRestriction", value.getWagerRestriction());
            G2sXml.write(element, "winMultiplier", value.getWinMultiplier());
            G2sXml.write(element, "autoPlay", value.isAutoPlay());
            G2sXml.write(element, "cardOutEnd", value.isCardOutEnd());
            G2sXml.write(element, "cashOutEnd", value.isCashOutEnd());
            G2sXml.write(element, "expireCredits", value.isExpireCredits());
            G2sXml.write(element, "lowCreditReject", value.isLowCreditReject());
            G2sXml.write(element, "multicast", value.isMulticast());
        }
    }

    /**
     * Returns the internal BonusAwardImpl, not a copy. Calling setTransactionId on the result
     * changes this command's transaction id.
     */
    public BonusSetBonusAwardInfo getBonusAward() {
        return this.bonusAward;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        BonusAwardImpl.write(commandElement, this.bonusAward);
    }
}
