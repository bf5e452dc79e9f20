package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendMulticastCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAwardMulticast;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.TimeoutRule;
import com.caldanix.gsa.g2s.core.enums.WagerRestriction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.MulticastId;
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
 * Script verb that sends one bonus award to a multicast group; the award fields are copied into a
 * private inner object when the verb is built.
 */
public class MarlieBonusSetBonusAwardMulticastVerb extends MarlieSendMulticastCommandVerbSkeleton<BonusDevice> implements MarlieG2sCommandVerb,MarlieCommandVerbInfo
  {
  public static final String ELEMENT_NAME = "bonusMulticast-setBonusAward";

  static final String AUTO_PLAY = "auto-play";
  static final String BONUS_AWARD_AMOUNT = "bonus-award-amount";
  static final String BONUS_ID = "bonus-id";
  static final String BONUS_MODE = "bonus-mode";
  static final String CARD_OUT_END = "card-out-end";
  static final String CASH_OUT_END = "cash-out-end";
  static final String CREDIT_TYPE = "credit-type";
  static final String EXPIRE_CREDITS = "expire-credits";
  static final String EXPIRE_DATE_TIME = "expire-date-time";
  static final String ID_NUMBER = "id-number";
  static final String ID_READER_TYPE = "id-reader-type";
  static final String ID_RESTRICTION = "id-restriction";
  static final String LOW_CREDIT_REJECT = "low-credit-reject";
  static final String MAX_MULTI_WIN = "max-multi-win";
  static final String MESSAGE_DURATION = "message-duration";
  static final String MIN_MULTI_WIN = "min-multi-win";
  static final String MULTICAST_ID = "multicast-id";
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

  // Fields
  private final BonusSetBonusAwardInfoImpl bonusAwardInfo;
  private final MulticastId multicastId;

  //================================================================================
  // Constructors
  //================================================================================
  public MarlieBonusSetBonusAwardMulticastVerb(long serialNumber, DeviceId deviceId, boolean ignoreError, MulticastId multicastId, BonusSetBonusAwardInfoRelative bonusAwardRelInfo)
    {
    super(serialNumber, "bonusMulticast.setBonusAward", BonusDevice.class, deviceId, ignoreError);
    this.multicastId = multicastId;
    this.bonusAwardInfo = new BonusSetBonusAwardInfoImpl(bonusAwardRelInfo);
    }


  @ClassUtil.NewInstanceConstructor
  public MarlieBonusSetBonusAwardMulticastVerb(MarlieEngineContext.MarlieMode mode, Element root)
    {
    super("bonusMulticast.setBonusAward", BonusDevice.class, mode, root);
    // A missing multicast-id attribute yields a MulticastId built from an empty string rather than
    // a failure.
    this.multicastId = new MulticastId( W3CUtils.getAttribute(root, MULTICAST_ID, ""));
    this.bonusAwardInfo = new BonusSetBonusAwardInfoImpl(root);
    }

  //================================================================================
  // Object Methods
  //================================================================================
  @Override
  public boolean equals(Object obj)
    {
    if (obj == null)
      return false;
    if (obj == this)
      return true;

    if (!(obj instanceof MarlieBonusSetBonusAwardMulticastVerb))
      return false;

    // Any two instances of this class compare equal regardless of their fields; hashCode returns a
    // constant to stay consistent with that.
    return true;
    }

  /**
   * Get all attributes for an item.
   *
   * @return the attributes
   */
  @Override
  public Attributes getAttributes()
    {
    return super.getAttributes();
    }


  @Override
  public int hashCode()
    {
    return 17;
    }


  @Override
  public String toNaturalString()
    {
    return "bonusMulticast.setBonusAward:";
    }


  @Override
  public void toXML(XmlContentBuilder.XElement root)
    {
    XmlContentBuilder.XElement elt = root.addElement(ELEMENT_NAME);
    elt.addAttribute(MULTICAST_ID, multicastId.getValue() );
    elt.addAttribute(BONUS_AWARD_AMOUNT, bonusAwardInfo.getBonusAwardAmount().toDisplayable());
    elt.addAttribute(BONUS_ID, Long.toString(bonusAwardInfo.getBonusId()));
    elt.addAttribute(BONUS_MODE, bonusAwardInfo.getBonusMode().getFacet());
    elt.addAttribute(CREDIT_TYPE, bonusAwardInfo.getCreditType().getFacet());
    // Times are written in their relative text form, for example "+10 minutes", so the XML can be
    // read back through the Element constructor.
    elt.addAttribute(EXPIRE_DATE_TIME, bonusAwardInfo.getRelativeExpireDateTime());
    elt.addAttribute(ID_NUMBER, bonusAwardInfo.getIdNumber());
    elt.addAttribute(ID_READER_TYPE, bonusAwardInfo.getIdReaderType().getFacet());
    elt.addAttribute(ID_RESTRICTION, bonusAwardInfo.getIdRestriction().getFacet());
    elt.addAttribute(MAX_MULTI_WIN, bonusAwardInfo.getMaxMultiWin().toDisplayable());
    elt.addAttribute(MESSAGE_DURATION, Long.toString(bonusAwardInfo.getMessageDuration()));
    elt.addAttribute(MIN_MULTI_WIN, bonusAwardInfo.getMinMultWin().toDisplayable());
    elt.addAttribute(NUMBER_OF_GAMES, Integer.toString(bonusAwardInfo.getNumberOfGames()));
    elt.addAttribute(OVERRIDE_ELIGIBLE_TIMER, Boolean.toString(bonusAwardInfo.getOverrideEligibleTimer()));
    elt.addAttribute(PAY_METHOD, bonusAwardInfo.getPayMethod().getFacet());
    elt.addAttribute(PLAYER_ID, bonusAwardInfo.getPlayerId());
    elt.addAttribute(START_DATE_TIME, bonusAwardInfo.getRelativeStartTime());
    elt.addAttribute(STOP_DATE_TIME, bonusAwardInfo.getRelativeStopTime());
    elt.addAttribute(TEXT_MESSAGE, bonusAwardInfo.getTextMessage());
    elt.addAttribute(TIMEOUT, Integer.toString(bonusAwardInfo.getTimeout()));
    elt.addAttribute(TIMEOUT_RULE, bonusAwardInfo.getTimeoutRule().getFacet());
    elt.addAttribute(TRANSACTION_ID, Long.toString(bonusAwardInfo.getTransactionId()));
    elt.addAttribute(WAGER_RESTRICTION, bonusAwardInfo.getWagerRestriction().getFacet());
    elt.addAttribute(WIN_MULTIPLIER, Integer.toString(bonusAwardInfo.getWinMultiplier()));
    elt.addAttribute(WM_AWARD_AMOUNT, bonusAwardInfo.getWMAwardAmt().toDisplayable());
    elt.addAttribute(AUTO_PLAY, Boolean.toString(bonusAwardInfo.isAutoPlay()));
    elt.addAttribute(CARD_OUT_END, Boolean.toString(bonusAwardInfo.isCardOutEnd()));
    elt.addAttribute(CASH_OUT_END, Boolean.toString(bonusAwardInfo.isCashOutEnd()));
    elt.addAttribute(EXPIRE_CREDITS, Boolean.toString(bonusAwardInfo.isExpireCredits()));
    elt.addAttribute(LOW_CREDIT_REJECT, Boolean.toString(bonusAwardInfo.isLowCreditReject()));
    addExtraElements(elt);
    }


  @Override
  protected AbstractG2SCommand makeCommand(MarlieEngineContext context, BonusDevice device)
    {
    // A fresh bonus id is drawn from the "bonusId" sequence on every build, so resending this verb
    // never reuses an id and any bonus-id read from the script is overwritten.
    bonusAwardInfo.setBonusId( SequenceGenerator.getNextSequenceNumberAsLong("bonusId"));
    return new BonusSetBonusAwardMulticast( multicastId, bonusAwardInfo );
    }




  //================================================================================
  // Inner Class
  //================================================================================
  private class BonusSetBonusAwardInfoImpl extends BonusSetBonusAwardInfoSkeleton
    {
    private final boolean autoPlay;
    private final G2sMeterValue bonusAwardAmount;
    private final Calendar bonusDateTime;
    private long bonusId;
    private final BonusModes bonusMode;
    private final boolean cardOutEnd;
    private final boolean cashOutEnd;
    private final CreditType creditType;
    private final boolean expireCredits;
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

    //================================================================================
    // Constructors
    //================================================================================
    BonusSetBonusAwardInfoImpl(BonusSetBonusAwardInfoRelative command)
      {
      this.autoPlay = command.isAutoPlay();
      this.bonusAwardAmount = command.getBonusAwardAmount();
      // bonusDateTime is not written by toXML, so after an XML round trip it becomes the current
      // time from DateUtil.newInstance.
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


    BonusSetBonusAwardInfoImpl(Element root)
      {
      this.autoPlay = W3CUtils.getAttribute(root, AUTO_PLAY, false);
      this.bonusAwardAmount = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, BONUS_AWARD_AMOUNT, G2sMeterValue.ZERO.getValue()));
      // The bonus time is taken when the script is parsed, not when the command is sent.
      this.bonusDateTime = DateUtil.newInstance();
      this.bonusId = W3CUtils.getAttribute(root, BONUS_ID, 0L);
      this.bonusMode = BonusModes.getInstance(W3CUtils.getAttribute(root, BONUS_MODE, BonusModes.STANDARD_MODE.getFacet()));
      this.cardOutEnd = W3CUtils.getAttribute(root, CARD_OUT_END, false);
      this.cashOutEnd = W3CUtils.getAttribute(root, CASH_OUT_END, false);
      this.creditType = CreditType.getInstance(W3CUtils.getAttribute(root, CREDIT_TYPE, CreditType.CASHABLE.getFacet()));
      this.expireCredits = W3CUtils.getAttribute(root, EXPIRE_CREDITS, false);
      // With no attributes given, the award window starts now ("+0 minutes") and stops and expires
      // ten minutes later.
      this.expireDateTime = W3CUtils.getAttribute(root, EXPIRE_DATE_TIME, "+10 minutes");
      this.idNumber = W3CUtils.getAttribute(root, ID_NUMBER, "");
      this.idReaderType = IdReaderType.getInstance(W3CUtils.getAttribute(root, ID_READER_TYPE, IdReaderType.NONE.getFacet()));
      this.idRestriction = IDRestriction.getInstance(W3CUtils.getAttribute(root, ID_RESTRICTION, IDRestriction.NONE.getFacet()));
      this.lowCreditReject = W3CUtils.getAttribute(root, LOW_CREDIT_REJECT, false);
      this.maxMultiWin = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, MAX_MULTI_WIN, G2sMeterValue.ZERO.getValue()));
      this.messageDuration = W3CUtils.getAttribute(root, MESSAGE_DURATION, 0L);
      this.minMultiWin = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, MIN_MULTI_WIN, G2sMeterValue.ZERO.getValue()));
      this.numberOfGames = W3CUtils.getAttribute(root, NUMBER_OF_GAMES, 0);
      // This is the only boolean that defaults to true; every other flag defaults to false.
      this.overrideEligibleTimer = W3CUtils.getAttribute(root, OVERRIDE_ELIGIBLE_TIMER, true);
      this.payMethod = BonusPayMethod.getInstance(W3CUtils.getAttribute(root, PAY_METHOD, BonusPayMethod.PAY_CREDIT.getFacet()));
      this.playerId = W3CUtils.getAttribute(root, PLAYER_ID, "");
      this.startDateTime = W3CUtils.getAttribute(root, START_DATE_TIME, "+0 minutes");
      this.stopDateTime = W3CUtils.getAttribute(root, STOP_DATE_TIME, "+10 minutes");
      this.textMessage = W3CUtils.getAttribute(root, TEXT_MESSAGE, "");
      this.timeout = W3CUtils.getAttribute(root, TIMEOUT, 0);
      this.timeoutRule = TimeoutRule.getInstance(W3CUtils.getAttribute(root, TIMEOUT_RULE, TimeoutRule.IGNORE_TIMEOUT.getFacet()));
      this.transactionId = W3CUtils.getAttribute(root, TRANSACTION_ID, 0L);
      this.wagerRestriction = WagerRestriction.getInstance(W3CUtils.getAttribute(root, WAGER_RESTRICTION, WagerRestriction.USE_CURRENT_BET.getFacet()));
      this.winMultiplier = W3CUtils.getAttribute(root, WIN_MULTIPLIER, 0);
      this.wmAwardAmount = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, WM_AWARD_AMOUNT, G2sMeterValue.ZERO.getValue() ));
      }

    //================================================================================
    // Properties
    //================================================================================
    public G2sMeterValue getBonusAwardAmount()
      {
      return bonusAwardAmount;
      }


    public Calendar getBonusDateTime()
      {
      return bonusDateTime;
      }


    public long getBonusId()
      {
      return bonusId;
      }


    public BonusModes getBonusMode()
      {
      return bonusMode;
      }


    public CreditType getCreditType()
      {
      return creditType;
      }


    /**
     * The relative string is handed to ClassUtil.castInstance, which must turn text such as "+10
     * minutes" into a Calendar; the same holds for the start and stop times.
     */
    public Calendar getExpireDateTime()
      {
      return ClassUtil.castInstance(expireDateTime, Calendar.class);
      }


    public String getIdNumber()
      {
      return idNumber;
      }


    public IdReaderType getIdReaderType()
      {
      return idReaderType;
      }


    public IDRestriction getIdRestriction()
      {
      return idRestriction;
      }


    public G2sMeterValue getMaxMultiWin()
      {
      return maxMultiWin;
      }


    public long getMessageDuration()
      {
      return messageDuration;
      }


    public G2sMeterValue getMinMultWin()
      {
      return minMultiWin;
      }


    public int getNumberOfGames()
      {
      return numberOfGames;
      }


    public boolean getOverrideEligibleTimer()
      {
      return overrideEligibleTimer;
      }


    public BonusPayMethod getPayMethod()
      {
      return payMethod;
      }


    public String getPlayerId()
      {
      return playerId;
      }


    public String getRelativeExpireDateTime()
      {
      return expireDateTime;
      }


    public String getRelativeStartTime()
      {
      return startDateTime;
      }


    public String getRelativeStopTime()
      {
      return stopDateTime;
      }


    public Calendar getStartTime()
      {
      return ClassUtil.castInstance(startDateTime, Calendar.class);
      }


    public Calendar getStopTime()
      {
      return ClassUtil.castInstance(stopDateTime, Calendar.class);
      }


    public String getTextMessage()
      {
      return textMessage;
      }


    public int getTimeout()
      {
      return timeout;
      }


    public TimeoutRule getTimeoutRule()
      {
      return timeoutRule;
      }


    public long getTransactionId()
      {
      return transactionId;
      }


    public WagerRestriction getWagerRestriction()
      {
      return wagerRestriction;
      }


    public int getWinMultiplier()
      {
      return winMultiplier;
      }


    public G2sMeterValue getWMAwardAmt()
      {
      return wmAwardAmount;
      }


    public boolean isAutoPlay()
      {
      return autoPlay;
      }


    public boolean isCardOutEnd()
      {
      return cardOutEnd;
      }


    public boolean isCashOutEnd()
      {
      return cashOutEnd;
      }


    public boolean isExpireCredits()
      {
      return expireCredits;
      }


    public boolean isLowCreditReject()
      {
      return lowCreditReject;
      }


    /**
     * Always false for this implementation, even though it is used by the multicast command.
     */
    public boolean isMulticast()
      {
      return false;
      }

    /**
     * This is the only mutator; makeCommand calls it before each send.
     */
    public void setBonusId(long bonusId)
      {
      this.bonusId = bonusId;
      }

    }
  }
