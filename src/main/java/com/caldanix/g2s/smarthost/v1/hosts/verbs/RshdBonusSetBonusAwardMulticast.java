package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusSetBonusAwardMulticastVerb;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.TimeoutRule;
import com.caldanix.gsa.g2s.core.enums.WagerRestriction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoRelative;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoSkeleton;

import java.util.Calendar;
import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;

/**
 * A send-command verb that sets a bonus award on every device in one multicast group. It can be
 * built from values, read back from its saved XML element, copied, written to XML, or turned into
 * a Marlie script verb.
 */
public final class RshdBonusSetBonusAwardMulticast extends RshdSendCommandVerb {

    // ------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------

    public static final String ELEMENT_NAME = "bonusMulticast-setBonusAward";
    /**
     * These attribute names are used both by toXml and by the Element constructors. Renaming one
     * means scripts saved earlier load with that field's default instead of its saved value.
     */
    static final String MULTICAST_ID = "multicast-id";
    static final String BONUS_AWARD_AMOUNT = "bonus-award-amount";
    static final String BONUS_ID = "bonus-id";
    static final String BONUS_MODE = "bonus-mode";
    static final String CREDIT_TYPE = "credit-type";
    static final String EXPIRE_DATE_TIME = "expire-date-time";
    static final String ID_NUMBER = "id-number";
    static final String ID_READER_TYPE = "id-reader-type";
    static final String ID_RESTRICTION = "id-restriction";
    static final String MAX_MULTI_WIN = "max-multi-win";
    static final String MESSAGE_DURATION = "message-duration";
    static final String MIN_MULTI_WIN = "min-multi-win";
    static final String NUMBER_OF_GAMES = "number-of-games";
    static final String OVERRIDE_ELIGIBLE_TIMER = "override-eligible-timer";
    static final String PAY_METHOD = "pay-method";
    static final String PLAYER_ID = "player-id";
    static final String START_DATE_TIME = "start-date-time";
    static final String STOP_DATE_TIME = "stop-date-time";
    static final String TEXT_MESSAGE = "text-message";
    static final String TIMEOUT = "timeout";
    static final String TIMEOUT_RULE = "timeout-rule";
    static final String TRANSACTION_ID = "transaction-id";
    static final String WAGER_RESTRICTION = "wager-restriction";
    static final String WIN_MULTIPLIER = "win-multiplier";
    static final String WM_AWARD_AMOUNT = "wm-award-amount";
    static final String AUTO_PLAY = "auto-play";
    static final String CARD_OUT_END = "card-out-end";
    static final String CASH_OUT_END = "cash-out-end";
    static final String EXPIRE_CREDITS = "expire-credits";
    static final String LOW_CREDIT_REJECT = "low-credit-reject";

    // ------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------

    private final BonusSetBonusAwardInfoImpl bonusAwardInfo;
    private final MulticastId multicastId;

    // ------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------

    public RshdBonusSetBonusAwardMulticast(
            final boolean ignoreError,
            final String comment,
            final MulticastId multicastId,
            final BonusSetBonusAwardInfoRelative bonusAwardInfo,
            final boolean ignorePermission) {
        super(ignoreError, comment, ignorePermission);
        this.multicastId = multicastId;
        // The incoming info is copied field by field into a private immutable holder, so later
        // changes to the caller's object's own fields do not reach this verb.
        this.bonusAwardInfo = new BonusSetBonusAwardInfoImpl(bonusAwardInfo);
    }

    @ClassUtil.NewInstanceConstructor
    public RshdBonusSetBonusAwardMulticast(final Element root) {
        super(ELEMENT_NAME, root);
        this.bonusAwardInfo = new BonusSetBonusAwardInfoImpl(root);
        // If the multicast-id attribute is absent, the MulticastId is built from an empty string.
        this.multicastId = new MulticastId(W3CUtils.getAttribute(root, MULTICAST_ID, ""));
    }

    /**
     * Used by duplicate(). The copy shares the same award-info holder and MulticastId rather than
     * copying them; this works only because both fields are final and the holder exposes no
     * setters.
     */
    RshdBonusSetBonusAwardMulticast(final RshdBonusSetBonusAwardMulticast verb) {
        super(verb);
        this.bonusAwardInfo = verb.bonusAwardInfo;
        this.multicastId = verb.multicastId;
    }

    // ------------------------------------------------------------------
    // implementation of ScriptComponent
    // ------------------------------------------------------------------

    @Override
    public RshdScriptComponent duplicate() {
        // Goes through the copy constructor, so the duplicate shares the award info with this
        // verb.
        return new RshdBonusSetBonusAwardMulticast(this);
    }

    /**
     * Called by reflection, so renaming or removing this getter breaks that lookup without a
     * compile error.
     */
    @ClassUtil.InvokedByReflection
    public MulticastId getMulticastId() {
        return multicastId;
    }

    /**
     * Called by reflection. It returns the internal holder typed as the Relative interface.
     */
    @ClassUtil.InvokedByReflection
    public BonusSetBonusAwardInfoRelative getSetBonusAwardInfo() {
        return bonusAwardInfo;
    }

    @Override
    public String toDisplayable() {
        return "Set Bonus Award via Multicast";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
                         final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception {
        // Always targets the first device id and always passes true for the flag argument,
        // whatever this verb's own ignore-error setting is.
        MarlieBonusSetBonusAwardMulticastVerb verb = new MarlieBonusSetBonusAwardMulticastVerb(
                getSerialNumber(), DeviceId.FIRST, true, multicastId, bonusAwardInfo);
        verb.setComment(getComment());
        script.add(verb);
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement e = root.addElement(ELEMENT_NAME);
        addComponentAttributes(e);
        addCommandAttributes(e);
        // Each attribute written here must be read back under the same name by the Element
        // constructor. Otherwise a saved and reloaded verb silently takes that field's default.
        e.addAttribute(MULTICAST_ID, multicastId.getValue());
        e.addAttribute(BONUS_AWARD_AMOUNT, bonusAwardInfo.getBonusAwardAmount().toDisplayable());
        e.addAttribute(BONUS_ID, Long.toString(bonusAwardInfo.getBonusId()));
        e.addAttribute(BONUS_MODE, bonusAwardInfo.getBonusMode().getFacet());
        e.addAttribute(CREDIT_TYPE, bonusAwardInfo.getCreditType().getFacet());
        // Times are stored as relative expressions, not Calendar values. The absolute start, stop,
        // expire and bonus Calendars are never written, and on reload they are rebuilt from
        // DateUtil.newInstance().
        e.addAttribute(EXPIRE_DATE_TIME, bonusAwardInfo.getRelativeExpireDateTime());
        e.addAttribute(ID_NUMBER, bonusAwardInfo.getIdNumber());
        e.addAttribute(ID_READER_TYPE, bonusAwardInfo.getIdReaderType().getFacet());
        e.addAttribute(ID_RESTRICTION, bonusAwardInfo.getIdRestriction().getFacet());
        e.addAttribute(MAX_MULTI_WIN, bonusAwardInfo.getMaxMultiWin().toDisplayable());
        e.addAttribute(MESSAGE_DURATION, Long.toString(bonusAwardInfo.getMessageDuration()));
        // The getter is spelled getMinMultWin on the interface, while the attribute is
        // min-multi-win.
        e.addAttribute(MIN_MULTI_WIN, bonusAwardInfo.getMinMultWin().toDisplayable());
        e.addAttribute(NUMBER_OF_GAMES, Integer.toString(bonusAwardInfo.getNumberOfGames()));
        // This boolean defaults to true when read back, unlike the other booleans, which default
        // to false.
        e.addAttribute(OVERRIDE_ELIGIBLE_TIMER, Boolean.toString(bonusAwardInfo.getOverrideEligibleTimer()));
        e.addAttribute(PAY_METHOD, bonusAwardInfo.getPayMethod().getFacet());
        e.addAttribute(PLAYER_ID, bonusAwardInfo.getPlayerId());
        e.addAttribute(START_DATE_TIME, bonusAwardInfo.getRelativeStartTime());
        e.addAttribute(STOP_DATE_TIME, bonusAwardInfo.getRelativeStopTime());
        e.addAttribute(TEXT_MESSAGE, bonusAwardInfo.getTextMessage());
        e.addAttribute(TIMEOUT, Integer.toString(bonusAwardInfo.getTimeout()));
        e.addAttribute(TIMEOUT_RULE, bonusAwardInfo.getTimeoutRule().getFacet());
        e.addAttribute(TRANSACTION_ID, Long.toString(bonusAwardInfo.getTransactionId()));
        e.addAttribute(WAGER_RESTRICTION, bonusAwardInfo.getWagerRestriction().getFacet());
        e.addAttribute(WIN_MULTIPLIER, Integer.toString(bonusAwardInfo.getWinMultiplier()));
        e.addAttribute(WM_AWARD_AMOUNT, bonusAwardInfo.getWMAwardAmt().toDisplayable());
        e.addAttribute(AUTO_PLAY, Boolean.toString(bonusAwardInfo.isAutoPlay()));
        e.addAttribute(CARD_OUT_END, Boolean.toString(bonusAwardInfo.isCardOutEnd()));
        e.addAttribute(CASH_OUT_END, Boolean.toString(bonusAwardInfo.isCashOutEnd()));
        e.addAttribute(EXPIRE_CREDITS, Boolean.toString(bonusAwardInfo.isExpireCredits()));
        e.addAttribute(LOW_CREDIT_REJECT, Boolean.toString(bonusAwardInfo.isLowCreditReject()));
    }


    // ------------------------------------------------------------------
    // Nested Types
    // ------------------------------------------------------------------

    @AnnotationTestGetters(ignoreGetters = "getStartTime, getStopTime,getExpireDateTime,getBonusDateTime")
    private static class BonusSetBonusAwardInfoImpl extends BonusSetBonusAwardInfoSkeleton
            implements BonusSetBonusAwardInfoRelative {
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
        private final G2sMeterValue minMultiWin;
        private final int numberOfGames;
        private final boolean overrideEligibleTimer;
        private final BonusPayMethod payMethod;
        private final String playerId;
        private final String relativeExpireDateTime;
        private final String relativeStartTime;
        private final String relativeStopTime;
        private final Calendar startTime;
        private final Calendar stopTime;
        private final String textMessage;
        private final int timeout;
        private final TimeoutRule timeoutRule;
        private final long transactionId;
        private final WagerRestriction wagerRestriction;
        private final int winMultiplier;
        private final G2sMeterValue wmAwardAmt;
        private final boolean autoPlay;
        private final boolean cardOutEnd;
        private final boolean cashOutEnd;
        private final boolean expireCredits;
        private final boolean lowCreditReject;

        /**
         * Takes each value from the source through its getter. Object-typed values, including the
         * Calendars, are kept as the same references rather than cloned.
         */
        BonusSetBonusAwardInfoImpl(final BonusSetBonusAwardInfoRelative i) {
            this.bonusAwardAmount = i.getBonusAwardAmount();
            this.bonusDateTime = i.getBonusDateTime();
            this.bonusId = i.getBonusId();
            this.bonusMode = i.getBonusMode();
            this.creditType = i.getCreditType();
            this.expireDateTime = i.getExpireDateTime();
            this.idNumber = i.getIdNumber();
            this.idReaderType = i.getIdReaderType();
            this.idRestriction = i.getIdRestriction();
            this.maxMultiWin = i.getMaxMultiWin();
            this.messageDuration = i.getMessageDuration();
            this.minMultiWin = i.getMinMultWin();
            this.numberOfGames = i.getNumberOfGames();
            this.overrideEligibleTimer = i.getOverrideEligibleTimer();
            this.payMethod = i.getPayMethod();
            this.playerId = i.getPlayerId();
            this.relativeExpireDateTime = i.getRelativeExpireDateTime();
            this.relativeStartTime = i.getRelativeStartTime();
            this.relativeStopTime = i.getRelativeStopTime();
            this.startTime = i.getStartTime();
            this.stopTime = i.getStopTime();
            this.textMessage = i.getTextMessage();
            this.timeout = i.getTimeout();
            this.timeoutRule = i.getTimeoutRule();
            this.transactionId = i.getTransactionId();
            this.wagerRestriction = i.getWagerRestriction();
            this.winMultiplier = i.getWinMultiplier();
            this.wmAwardAmt = i.getWMAwardAmt();
            this.autoPlay = i.isAutoPlay();
            this.cardOutEnd = i.isCardOutEnd();
            this.cashOutEnd = i.isCashOutEnd();
            this.expireCredits = i.isExpireCredits();
            this.lowCreditReject = i.isLowCreditReject();
        }

        /**
         * Reads every field from the element's attributes. A missing attribute takes the default
         * shown: zero meter values, STANDARD_MODE, CASHABLE, NONE for the id fields, PAY_CREDIT,
         * IGNORE_TIMEOUT, USE_CURRENT_BET, 0 for numbers, and "" for text.
         */
        BonusSetBonusAwardInfoImpl(final Element root) {
            this.bonusAwardAmount = G2sMeterValue
                    .getInstance(W3CUtils.getAttribute(root, BONUS_AWARD_AMOUNT,
                            G2sMeterValue.ZERO.getValue()));
            // The bonus date-time has no attribute, so it is always a fresh DateUtil instance
            // after loading from XML.
            this.bonusDateTime = DateUtil.newInstance();
            this.bonusId = W3CUtils.getAttribute(root, BONUS_ID, 0L);
            this.bonusMode = BonusModes
                    .getInstance(W3CUtils.getAttribute(root, BONUS_MODE,
                            BonusModes.STANDARD_MODE.getFacet()));
            this.creditType = CreditType
                    .getInstance(W3CUtils.getAttribute(root, CREDIT_TYPE,
                            CreditType.CASHABLE.getFacet()));
            // The expire Calendar is not read from XML; only the relative expire expression is.
            this.expireDateTime = DateUtil.newInstance();
            this.idNumber = W3CUtils.getAttribute(root, ID_NUMBER, "");
            this.idReaderType = IdReaderType
                    .getInstance(W3CUtils.getAttribute(root, ID_READER_TYPE,
                            IdReaderType.NONE.getFacet()));
            this.idRestriction = IDRestriction
                    .getInstance(W3CUtils.getAttribute(root, ID_RESTRICTION,
                            IDRestriction.NONE.getFacet()));
            this.maxMultiWin = G2sMeterValue
                    .getInstance(W3CUtils.getAttribute(root, MAX_MULTI_WIN,
                            G2sMeterValue.ZERO.getValue()));
            this.messageDuration = W3CUtils.getAttribute(root, MESSAGE_DURATION, 0L);
            this.minMultiWin = G2sMeterValue
                    .getInstance(W3CUtils.getAttribute(root, MIN_MULTI_WIN,
                            G2sMeterValue.ZERO.getValue()));
            this.numberOfGames = W3CUtils.getAttribute(root, NUMBER_OF_GAMES, 0);
            // Defaults to true when absent, which toXml must keep writing explicitly so that a
            // false value survives a reload.
            this.overrideEligibleTimer =
                    W3CUtils.getAttribute(root, OVERRIDE_ELIGIBLE_TIMER, true);
            this.payMethod = BonusPayMethod
                    .getInstance(W3CUtils.getAttribute(root, PAY_METHOD,
                            BonusPayMethod.PAY_CREDIT.getFacet()));
            this.playerId = W3CUtils.getAttribute(root, PLAYER_ID, "");
            // "+0 seconds" means no offset. It is the default for all three relative times when
            // their attributes are absent.
            this.relativeExpireDateTime =
                    W3CUtils.getAttribute(root, EXPIRE_DATE_TIME, "+0 seconds");
            this.relativeStartTime =
                    W3CUtils.getAttribute(root, START_DATE_TIME, "+0 seconds");
            this.relativeStopTime =
                    W3CUtils.getAttribute(root, STOP_DATE_TIME, "+0 seconds");
            // Start and stop Calendars are not stored in XML, so they are recreated here. Their
            // getters are excluded from the getter test through the annotation above the class.
            this.stopTime = DateUtil.newInstance();
            this.startTime = DateUtil.newInstance();
            this.textMessage = W3CUtils.getAttribute(root, TEXT_MESSAGE, "");
            this.timeout = W3CUtils.getAttribute(root, TIMEOUT, 0);
            this.timeoutRule = TimeoutRule
                    .getInstance(W3CUtils.getAttribute(root, TIMEOUT_RULE,
                            TimeoutRule.IGNORE_TIMEOUT.getFacet()));
            this.transactionId = W3CUtils.getAttribute(root, TRANSACTION_ID, 0L);
            this.wagerRestriction = WagerRestriction
                    .getInstance(W3CUtils.getAttribute(root, WAGER_RESTRICTION,
                            WagerRestriction.USE_CURRENT_BET.getFacet()));
            this.winMultiplier = W3CUtils.getAttribute(root, WIN_MULTIPLIER, 0);
            this.wmAwardAmt = G2sMeterValue
                    .getInstance(W3CUtils.getAttribute(root, WM_AWARD_AMOUNT,
                            G2sMeterValue.ZERO.getValue()));
            this.autoPlay = W3CUtils.getAttribute(root, AUTO_PLAY, false);
            this.cardOutEnd = W3CUtils.getAttribute(root, CARD_OUT_END, false);
            this.cashOutEnd = W3CUtils.getAttribute(root, CASH_OUT_END, false);
            this.expireCredits = W3CUtils.getAttribute(root, EXPIRE_CREDITS, false);
            // All of the trailing flags default to false when the attribute is absent.
            this.lowCreditReject = W3CUtils.getAttribute(root, LOW_CREDIT_REJECT, false);
        }

        @Override
        @ClassUtil.InvokedByReflection
        public G2sMeterValue getBonusAwardAmount() {
            return this.bonusAwardAmount;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public Calendar getBonusDateTime() {
            return this.bonusDateTime;
        }

        /**
         * Called by reflection. It always returns an empty string, and toXml never writes a
         * relative bonus date-time.
         */
        @ClassUtil.InvokedByReflection
        public String getRelativeBonusDateTime() {
            return "";
        }

        @Override
        @ClassUtil.InvokedByReflection
        public long getBonusId() {
            return this.bonusId;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public BonusModes getBonusMode() {
            return this.bonusMode;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public Calendar getExpireDateTime() {
            return this.expireDateTime;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public String getIdNumber() {
            return this.idNumber;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public IDRestriction getIdRestriction() {
            return this.idRestriction;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public G2sMeterValue getMaxMultiWin() {
            return this.maxMultiWin;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public long getMessageDuration() {
            return this.messageDuration;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public G2sMeterValue getMinMultWin() {
            return this.minMultiWin;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public int getNumberOfGames() {
            return this.numberOfGames;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public boolean getOverrideEligibleTimer() {
            return this.overrideEligibleTimer;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public BonusPayMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public String getRelativeExpireDateTime() {
            return this.relativeExpireDateTime;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public String getRelativeStartTime() {
            return this.relativeStartTime;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public String getRelativeStopTime() {
            return this.relativeStopTime;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public Calendar getStartTime() {
            return this.startTime;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public Calendar getStopTime() {
            return this.stopTime;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public String getTextMessage() {
            return this.textMessage;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public int getTimeout() {
            return this.timeout;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public TimeoutRule getTimeoutRule() {
            return this.timeoutRule;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public WagerRestriction getWagerRestriction() {
            return this.wagerRestriction;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public int getWinMultiplier() {
            return this.winMultiplier;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public G2sMeterValue getWMAwardAmt() {
            return this.wmAwardAmt;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public boolean isAutoPlay() {
            return this.autoPlay;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public boolean isCardOutEnd() {
            return this.cardOutEnd;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public boolean isCashOutEnd() {
            return this.cashOutEnd;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        @Override
        @ClassUtil.InvokedByReflection
        public boolean isLowCreditReject() {
            return this.lowCreditReject;
        }

        @Override
        public boolean equals(final Object object) {
            if (null == object) {
                return false;
            }
            if (object == this) {
                return true;
            }
            if (!(object instanceof BonusSetBonusAwardInfoImpl)) {
                return false;
            }
            final BonusSetBonusAwardInfoImpl other = (BonusSetBonusAwardInfoImpl) object;
            return bonusId == other.bonusId
                    && messageDuration == other.messageDuration
                    && numberOfGames == other.numberOfGames
                    && overrideEligibleTimer == other.overrideEligibleTimer
                    && timeout == other.timeout
                    && transactionId == other.transactionId
                    && winMultiplier == other.winMultiplier
                    && autoPlay == other.autoPlay
                    && cardOutEnd == other.cardOutEnd
                    && cashOutEnd == other.cashOutEnd
                    && expireCredits == other.expireCredits
                    && lowCreditReject == other.lowCreditReject
                    && Objects.equals(bonusAwardAmount, other.bonusAwardAmount)
                    && Objects.equals(bonusMode, other.bonusMode)
                    && Objects.equals(creditType, other.creditType)
                    && Objects.equals(idNumber, other.idNumber)
                    && Objects.equals(idReaderType, other.idReaderType)
                    && Objects.equals(idRestriction, other.idRestriction)
                    && Objects.equals(maxMultiWin, other.maxMultiWin)
                    && Objects.equals(minMultiWin, other.minMultiWin)
                    && Objects.equals(payMethod, other.payMethod)
                    && Objects.equals(playerId, other.playerId)
                    && Objects.equals(relativeExpireDateTime, other.relativeExpireDateTime)
                    && Objects.equals(relativeStartTime, other.relativeStartTime)
                    && Objects.equals(relativeStopTime, other.relativeStopTime)
                    && Objects.equals(textMessage, other.textMessage)
                    && Objects.equals(timeoutRule, other.timeoutRule)
                    && Objects.equals(wagerRestriction, other.wagerRestriction)
                    && Objects.equals(wmAwardAmt, other.wmAwardAmt);
        }

        @Override
        public int hashCode() {
            return 17;
        }
        /**
         * Called by reflection to identify this award info as belonging to the multicast form of
         * the command. It always returns true.
         */
        @ClassUtil.InvokedByReflection
        public boolean isMulticast() {
            return true;
        }
    }
}
