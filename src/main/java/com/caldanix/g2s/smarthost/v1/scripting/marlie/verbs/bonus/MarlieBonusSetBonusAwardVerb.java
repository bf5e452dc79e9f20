/*
 * Builds a bonus.setBonusAward command for a bonus device from a script verb, keeping the award
 * settings in the inner BonusSetBonusAwardInfoImpl. Those settings come from one of three
 * constructors: a copy of a BonusSetBonusAwardInfoRelative, a few explicit values with fixed
 * defaults for the rest, or the attributes of a parsed XML element. toXML writes the settings back
 * as attributes of a bonus-setBonusAward element, under the same names the XML constructor reads,
 * so a parsed verb can be written out again. When the command is made, makeCommand first replaces
 * the bonus id with a fresh sequence number and then hands the settings object to
 * BonusSetBonusAward, which reads them through the getters.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAward;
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
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoRelative;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoSkeleton;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;

/**
 * bonus.setBonusAward
 */
public class MarlieBonusSetBonusAwardVerb extends MarlieSendCommandVerbSkeleton<BonusDevice>
        implements MarlieG2sCommandVerb, MarlieCommandVerbInfo {

    /**
     * Element name written by toXML; the verb's XML form is one element with this name carrying
     * the attributes below.
     */
    public static final String ELEMENT_NAME = "bonus-setBonusAward";

    // XML Attributes
    final static String AUTO_PLAY = "auto-play";
    /**
     * Attribute names shared by toXML and the XML constructor of BonusSetBonusAwardInfoImpl;
     * renaming one changes both the written and the parsed form, so a script still using the
     * former name would fall back to that attribute's default.
     */
    final static String BONUS_AWARD_AMOUNT = "bonus-award-amount";
    final static String BONUS_ID = "bonus-id";
    final static String BONUS_MODE = "bonus-mode";
    final static String CARD_OUT_END = "card-out-end";
    final static String CASH_OUT_END = "cash-out-end";
    final static String CREDIT_TYPE = "credit-type";
    final static String EXPIRE_CREDITS = "expire-credits";
    final static String EXPIRE_DATE_TIME = "expire-date-time";
    final static String ID_NUMBER = "id-number";
    final static String ID_READER_TYPE = "id-reader-type";
    final static String ID_RESTRICTION = "id-restriction";
    final static String LOW_CREDIT_REJECT = "low-credit-reject";
    final static String MAX_MULTI_WIN = "max-multi-win";
    final static String MESSAGE_DURATION = "message-duration";
    final static String MIN_MULTI_WIN = "min-multi-win";
    final static String NUMBER_OF_GAMES = "number-of-games";
    final static String OVERRIDE_ELIGIBLE_TIMER = "override-eligible-timer";
    final static String PAY_METHOD = "pay-method";
    final static String PLAYER_ID = "player-id";
    final static String START_DATE_TIME = "start-date-time";
    final static String STOP_DATE_TIME = "stop-date-time";
    final static String TEXT_MESSAGE = "text-message";
    final static String TIMEOUT = "timeout";
    final static String TIMEOUT_RULE = "timeout-rule";
    final static String TRANSACTION_ID = "transaction-id";
    final static String WAGER_RESTRICTION = "wager-restriction";
    final static String WIN_MULTIPLIER = "win-multiplier";
    final static String WM_AWARD_AMOUNT = "wm-award-amount";

    // Command arguments
    private final BonusSetBonusAwardInfoImpl bonusAwardInfo;

    /**
     * Copies every value from the given relative info, including its start, stop and expire times
     * in text form; the superclass gets bonus.setBonusAward as the command name.
     */
    public MarlieBonusSetBonusAwardVerb(final long serialNumber, final DeviceId deviceId,
                                        final boolean ignoreError, final boolean ignorePermission,
                                        final BonusSetBonusAwardInfoRelative bonusAwardInfo) {
        super(serialNumber, "bonus.setBonusAward", BonusDevice.class, deviceId, ignoreError,
                ignorePermission);
        this.bonusAwardInfo = new BonusSetBonusAwardInfoImpl(bonusAwardInfo);
    }

    /**
     * Sets only the amount, credit type, message text and its duration; every other value takes
     * the fixed default of the matching BonusSetBonusAwardInfoImpl constructor.
     */
    public MarlieBonusSetBonusAwardVerb(final long serialNumber, final DeviceId deviceId,
                                        final boolean ignoreError, final boolean ignorePermission,
                                        final G2sMeterValue bonusAwardAmount, final CreditType creditType,
                                        final String textMessage, final long messageDuration) {
        super(serialNumber, "bonus.setBonusAward", BonusDevice.class, deviceId, ignoreError, ignorePermission);
        this.bonusAwardInfo = new BonusSetBonusAwardInfoImpl(bonusAwardAmount, creditType, textMessage, messageDuration);
    }

    /**
     * Builds the verb from a parsed script element in the given mode; the superclass reads its
     * shared part from root, and the award values come from root's attributes, each with a default
     * when the attribute is missing.
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieBonusSetBonusAwardVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super("bonus.setBonusAward", BonusDevice.class, mode, root);
        bonusAwardInfo = new BonusSetBonusAwardInfoImpl(root);
    }

    /**
     * @return True if the classes are equivalent.
     * @see Object#equals
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        // Equality looks only at the class: no award field is compared, so any two instances of
        // this verb are equal.
        if (!(obj instanceof MarlieBonusSetBonusAwardVerb))
            return false;

        return true;
    }

    @Override
    public Attributes getAttributes() {
        // Returns the superclass attributes unchanged; no award value is added here.
        return super.getAttributes();
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, which treats all instances as
        // equal.
        return 17;
    }

    @Override
    public String toNaturalString() {
        // Returns only the command label; no award value is included.
        return "bonus.setBonusAward: ";
    }

    @Override
    public String toString() {
        // Shows the superclass fields and the comment, not the award settings.
        return "MarlieBonusSetBonusAwardVerb( " + super.toString() +
                ", comment=" + getComment() + " )";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        // Add an element named after the verb
        XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
        // Extra elements come from the inherited addExtraElements and are added before any
        // attribute is set.
        addExtraElements(xelement);
        // Add all attributes
        xelement.addAttribute(BONUS_AWARD_AMOUNT, bonusAwardInfo.getBonusAwardAmount().toDisplayable());
        // After makeCommand has run, this is the generated sequence number, not the id first
        // parsed or copied.
        xelement.addAttribute(BONUS_ID, Long.toString(bonusAwardInfo.getBonusId()));
        xelement.addAttribute(BONUS_MODE, bonusAwardInfo.getBonusMode().getFacet());
        xelement.addAttribute(CREDIT_TYPE, bonusAwardInfo.getCreditType().getFacet());
        // Times are written as the stored text, for example the default +10 minutes from the XML
        // constructor, not as calendar values.
        xelement.addAttribute(EXPIRE_DATE_TIME, bonusAwardInfo.getRelativeExpireDateTime());
        xelement.addAttribute(ID_NUMBER, bonusAwardInfo.getIdNumber());
        xelement.addAttribute(ID_READER_TYPE, bonusAwardInfo.getIdReaderType().getFacet());
        xelement.addAttribute(ID_RESTRICTION, bonusAwardInfo.getIdRestriction().getFacet());
        xelement.addAttribute(MAX_MULTI_WIN, bonusAwardInfo.getMaxMultiWin().toDisplayable());
        xelement.addAttribute(MESSAGE_DURATION, Long.toString(bonusAwardInfo.getMessageDuration()));
        // Written under min-multi-win from getMinMultWin; the XML constructor reads that same
        // attribute name into minMultiWin.
        xelement.addAttribute(MIN_MULTI_WIN, bonusAwardInfo.getMinMultWin().toDisplayable());
        xelement.addAttribute(NUMBER_OF_GAMES, Integer.toString(bonusAwardInfo.getNumberOfGames()));
        xelement.addAttribute(OVERRIDE_ELIGIBLE_TIMER, Boolean.toString(bonusAwardInfo.getOverrideEligibleTimer()));
        xelement.addAttribute(PAY_METHOD, bonusAwardInfo.getPayMethod().getFacet());
        xelement.addAttribute(PLAYER_ID, bonusAwardInfo.getPlayerId());
        xelement.addAttribute(START_DATE_TIME, bonusAwardInfo.getRelativeStartTime());
        xelement.addAttribute(STOP_DATE_TIME, bonusAwardInfo.getRelativeStopTime());
        xelement.addAttribute(TEXT_MESSAGE, bonusAwardInfo.getTextMessage());
        xelement.addAttribute(TIMEOUT, Integer.toString(bonusAwardInfo.getTimeout()));
        xelement.addAttribute(TIMEOUT_RULE, bonusAwardInfo.getTimeoutRule().getFacet());
        xelement.addAttribute(TRANSACTION_ID, Long.toString(bonusAwardInfo.getTransactionId()));
        xelement.addAttribute(WAGER_RESTRICTION, bonusAwardInfo.getWagerRestriction().getFacet());
        xelement.addAttribute(WIN_MULTIPLIER, Integer.toString(bonusAwardInfo.getWinMultiplier()));
        xelement.addAttribute(WM_AWARD_AMOUNT, bonusAwardInfo.getWMAwardAmt().toDisplayable());
        // The five boolean flags come last; their order in the element does not matter when
        // parsing, since the XML constructor looks each attribute up by name.
        xelement.addAttribute(AUTO_PLAY, Boolean.toString(bonusAwardInfo.isAutoPlay()));
        xelement.addAttribute(CARD_OUT_END, Boolean.toString(bonusAwardInfo.isCardOutEnd()));
        xelement.addAttribute(CASH_OUT_END, Boolean.toString(bonusAwardInfo.isCashOutEnd()));
        xelement.addAttribute(EXPIRE_CREDITS, Boolean.toString(bonusAwardInfo.isExpireCredits()));
        xelement.addAttribute(LOW_CREDIT_REJECT, Boolean.toString(bonusAwardInfo.isLowCreditReject()));
    }

    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context,
                                             final BonusDevice device) {
        // A new id from the sequence named bonusId is stored on each call before the command is
        // built, replacing whatever id came from the constructor; toXML afterwards writes this
        // generated id.
        bonusAwardInfo.setBonusId(SequenceGenerator.getNextSequenceNumberAsLong("bonusId"));
        // The settings object is passed as is, so BonusSetBonusAward gets the award through the
        // getters below, with the id just stored.
        return new BonusSetBonusAward(G2SSchemaVersion.getDefault(), device, bonusAwardInfo);
    }

    /**
     * Holds the award values behind the getters of BonusSetBonusAwardInfoSkeleton. As an inner
     * class it can use the outer attribute-name constants in its XML constructor. Every field is
     * final except bonusId, which makeCommand sets through setBonusId.
     */
    private class BonusSetBonusAwardInfoImpl extends BonusSetBonusAwardInfoSkeleton {
        private final boolean autoPlay;
        private final G2sMeterValue bonusAwardAmount;
        /**
         * Neither read from XML nor written by toXML; the XML and explicit-values constructors
         * take it from DateUtil.newInstance.
         */
        private final Calendar bonusDateTime;
        private long bonusId;
        private final BonusModes bonusMode;
        private final boolean cardOutEnd;
        private final boolean cashOutEnd;
        private final CreditType creditType;
        private final boolean expireCredits;
        /**
         * The expire, start and stop times are kept as relative text, not as calendars; the
         * getRelative getters return them as they are stored.
         */
        private final String expireDateTime;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final IDRestriction idRestriction;
        private final boolean lowCreditReject;
        private final G2sMeterValue maxMultiWin;
        private final long messageDuration;
        private final G2sMeterValue minMultiWin;
        private final int numberOfGames;
        private final boolean overrideEligibleTimer;
        private final BonusPayMethod payMethod;
        private final String playerId;
        private final String startDateTime;
        private final String stopDateTime;
        private final String textMessage;
        private final int timeout;
        private final TimeoutRule timeoutRule;
        private final long transactionId;
        private final WagerRestriction wagerRestriction;
        private final int winMultiplier;
        private final G2sMeterValue wmAwardAmount;

        /**
         * Copies each value through the source's getters; the three times are taken in their
         * relative text form.
         */
        BonusSetBonusAwardInfoImpl(final BonusSetBonusAwardInfoRelative command) {
            this.autoPlay = command.isAutoPlay();
            this.bonusAwardAmount = command.getBonusAwardAmount();
            this.bonusDateTime = command.getBonusDateTime();
            this.bonusId = command.getBonusId();
            this.bonusMode = command.getBonusMode();
            this.cardOutEnd = command.isCardOutEnd();
            this.cashOutEnd = command.isCashOutEnd();
            this.creditType = command.getCreditType();
            this.expireCredits = command.isExpireCredits();
            this.expireDateTime = command.getRelativeExpireDateTime();
            this.idNumber = command.getIdNumber();
            this.idReaderType = command.getIdReaderType();
            this.idRestriction = command.getIdRestriction();
            this.lowCreditReject = command.isLowCreditReject();
            this.maxMultiWin = command.getMaxMultiWin();
            this.messageDuration = command.getMessageDuration();
            this.minMultiWin = command.getMinMultWin();
            this.numberOfGames = command.getNumberOfGames();
            this.overrideEligibleTimer = command.getOverrideEligibleTimer();
            this.payMethod = command.getPayMethod();
            this.playerId = command.getPlayerId();
            this.startDateTime = command.getRelativeStartTime();
            this.stopDateTime = command.getRelativeStopTime();
            this.textMessage = command.getTextMessage();
            this.timeout = command.getTimeout();
            this.timeoutRule = command.getTimeoutRule();
            this.transactionId = command.getTransactionId();
            this.wagerRestriction = command.getWagerRestriction();
            this.winMultiplier = command.getWinMultiplier();
            this.wmAwardAmount = command.getWMAwardAmt();
        }

        BonusSetBonusAwardInfoImpl(final Element root) {
            // Each attribute falls back to a default when absent: booleans false except
            // override-eligible-timer, numbers 0, meter values ZERO, enums a fixed facet, and
            // strings empty except the stop and expire times.
            this.autoPlay = W3CUtils.getAttribute(root, AUTO_PLAY, false);
            // Meter values are read as raw values and wrapped with G2sMeterValue.getInstance; a
            // missing attribute gives ZERO's value.
            this.bonusAwardAmount = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, BONUS_AWARD_AMOUNT,
                    G2sMeterValue.ZERO.getValue()));
            this.bonusDateTime = DateUtil.newInstance();
            // Parsed here, but makeCommand replaces it before the command is built.
            this.bonusId = W3CUtils.getAttribute(root, BONUS_ID, 0L);
            // Enums are read as facet text and mapped back with getInstance, the reverse of what
            // toXML writes through getFacet.
            this.bonusMode = BonusModes.getInstance(W3CUtils.getAttribute(root, BONUS_MODE,
                    BonusModes.STANDARD_MODE.getFacet()));
            this.cardOutEnd = W3CUtils.getAttribute(root, CARD_OUT_END, false);
            this.cashOutEnd = W3CUtils.getAttribute(root, CASH_OUT_END, false);
            this.creditType = CreditType.getInstance(W3CUtils.getAttribute(root, CREDIT_TYPE,
                    CreditType.CASHABLE.getFacet()));
            this.expireCredits = W3CUtils.getAttribute(root, EXPIRE_CREDITS, false);
            // leave expireDateTime as text for now
            this.expireDateTime = W3CUtils.getAttribute(root, EXPIRE_DATE_TIME, "+10 minutes");
            this.idNumber = W3CUtils.getAttribute(root, ID_NUMBER, "");
            this.idReaderType = IdReaderType.getInstance(W3CUtils.getAttribute(root, ID_READER_TYPE,
                    IdReaderType.NONE.getFacet()));
            this.idRestriction = IDRestriction.getInstance(W3CUtils.getAttribute(root, ID_RESTRICTION,
                    IDRestriction.NONE.getFacet()));
            this.lowCreditReject = W3CUtils.getAttribute(root, LOW_CREDIT_REJECT, false);
            this.maxMultiWin = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, MAX_MULTI_WIN,
                    G2sMeterValue.ZERO.getValue()));
            this.messageDuration = W3CUtils.getAttribute(root, MESSAGE_DURATION, 0L);
            this.minMultiWin = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, MIN_MULTI_WIN,
                    G2sMeterValue.ZERO.getValue()));
            this.numberOfGames = W3CUtils.getAttribute(root, NUMBER_OF_GAMES, 0);
            // Unlike the other booleans, this one defaults to true, matching the explicit-values
            // constructor.
            this.overrideEligibleTimer = W3CUtils.getAttribute(root, OVERRIDE_ELIGIBLE_TIMER, true);
            this.payMethod = BonusPayMethod.getInstance(W3CUtils.getAttribute(root, PAY_METHOD,
                    BonusPayMethod.PAY_CREDIT.getFacet()));
            this.playerId = W3CUtils.getAttribute(root, PLAYER_ID, "");
            // leave startDateTime and stopDateTime as text for now
            this.startDateTime = W3CUtils.getAttribute(root, START_DATE_TIME, "");
            this.stopDateTime = W3CUtils.getAttribute(root, STOP_DATE_TIME, "+10 minutes");
            this.textMessage = W3CUtils.getAttribute(root, TEXT_MESSAGE, "");
            this.timeout = W3CUtils.getAttribute(root, TIMEOUT, 0);
            this.timeoutRule = TimeoutRule.getInstance(W3CUtils.getAttribute(root, TIMEOUT_RULE,
                    TimeoutRule.IGNORE_TIMEOUT.getFacet()));
            this.transactionId = W3CUtils.getAttribute(root, TRANSACTION_ID, 0L);
            this.wagerRestriction = WagerRestriction.getInstance(W3CUtils.getAttribute(root, WAGER_RESTRICTION,
                    WagerRestriction.USE_CURRENT_BET.getFacet()));
            this.winMultiplier = W3CUtils.getAttribute(root, WIN_MULTIPLIER, 0);
            this.wmAwardAmount = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, WM_AWARD_AMOUNT,
                    G2sMeterValue.ZERO.getValue()));
        }

        /**
         * Fills the four given values and fixes the rest; the defaults match the XML constructor
         * except that the expire, start and stop times are null instead of text.
         */
        BonusSetBonusAwardInfoImpl(final G2sMeterValue bonusAwardAmount,
                                   final CreditType creditType,
                                   final String textMessage,
                                   final long messageDuration) {

            this.bonusAwardAmount = bonusAwardAmount;
            this.creditType = creditType;
            this.textMessage = textMessage;
            this.messageDuration = messageDuration;

            this.autoPlay = false;
            // Taken from DateUtil.newInstance, as in the XML constructor.
            this.bonusDateTime = DateUtil.newInstance();
            this.bonusId = 0L;
            this.bonusMode = BonusModes.STANDARD_MODE;
            this.cardOutEnd = false;
            this.cashOutEnd = false;
            this.expireCredits = false;
            this.expireDateTime = null;
            this.idNumber = "";
            this.idReaderType = IdReaderType.NONE;
            this.idRestriction = IDRestriction.NONE;
            this.lowCreditReject = false;
            this.maxMultiWin = G2sMeterValue.ZERO;
            this.minMultiWin = G2sMeterValue.ZERO;
            this.numberOfGames = 0;
            this.overrideEligibleTimer = true;
            this.payMethod = BonusPayMethod.PAY_CREDIT;
            this.playerId = "";
            this.startDateTime = null;
            this.stopDateTime = null;
            this.timeout = 0;
            this.timeoutRule = TimeoutRule.IGNORE_TIMEOUT;
            this.transactionId = 0L;
            this.wagerRestriction = WagerRestriction.USE_CURRENT_BET;
            this.winMultiplier = 0;
            this.wmAwardAmount = G2sMeterValue.ZERO;
        }

        @Override
        public G2sMeterValue getBonusAwardAmount() {
            return this.bonusAwardAmount;
        }

        @Override
        public Calendar getBonusDateTime() {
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
            return ClassUtil.castInstance(this.expireDateTime, Calendar.class);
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

        /**
         * The name getMinMultWin comes from the skeleton it overrides; it returns minMultiWin.
         */
        @Override
        public G2sMeterValue getMinMultWin() {
            return this.minMultiWin;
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

        /**
         * Returns the text exactly as stored, which is null for a verb built from explicit values.
         */
        @Override
        public String getRelativeExpireDateTime() {
            return this.expireDateTime;
        }

        /**
         * Empty by default when parsed from XML, and null when built from explicit values.
         */
        @Override
        public String getRelativeStartTime() {
            return this.startDateTime;
        }

        @Override
        public String getRelativeStopTime() {
            return this.stopDateTime;
        }

        @Override
        public Calendar getStartTime() {
            return ClassUtil.castInstance(this.startDateTime, Calendar.class);
        }

        @Override
        public Calendar getStopTime() {
            return ClassUtil.castInstance(this.stopDateTime, Calendar.class);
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
        public WagerRestriction getWagerRestriction() {
            return this.wagerRestriction;
        }

        @Override
        public int getWinMultiplier() {
            return this.winMultiplier;
        }

        @Override
        public G2sMeterValue getWMAwardAmt() {
            return this.wmAwardAmount;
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
            return lowCreditReject;
        }

        @Override
        public boolean isMulticast() {
            // Always false for this verb; the value is not carried in the XML form.
            return false;
        }

        /**
         * Only makeCommand calls this, and it is the one way bonusId changes after construction.
         */
        public void setBonusId(final long bonusId) {
            this.bonusId = bonusId;
        }
    }
}
