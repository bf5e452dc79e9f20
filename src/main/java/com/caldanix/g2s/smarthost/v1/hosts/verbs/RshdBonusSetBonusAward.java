/*
 * Holds the parameters of a bonus set-award command as a script verb and moves them between three
 * forms: an award info object, a saved XML element and a Marlie script verb. Every constructor
 * stores the values in the immutable inner class, either by copying each getter of a given info
 * object or by reading the element's attributes with defaults. toXml writes those values as
 * attributes under the same names the element constructor reads back. toScript wraps the same info
 * object in a MarlieBonusSetBonusAwardVerb. Only the relative time strings are saved; the Calendar
 * times are not part of the XML form.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.bonus.MarlieBonusSetBonusAwardVerb;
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

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;

//**********************************************************************************************************************
/**
 * RshdBonusSetBonusAward.
 */
public final class RshdBonusSetBonusAward
  extends RshdSendCommandVerb
{

//----------------------------------------------------------------------------------------------------------------------
// Property Keys
//----------------------------------------------------------------------------------------------------------------------

  public static final String ELEMENT_NAME = "bonus-setBonusAward";

  /**
   * Attribute names shared by toXml and the inner class's element constructor. Renaming one
   * changes the saved format, and a file written under the old name loses that value on load,
   * because the reader silently falls back to its default.
   */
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

//----------------------------------------------------------------------------------------------------------------------
// Instance Variables
//----------------------------------------------------------------------------------------------------------------------

  private final BonusSetBonusAwardInfoImpl bonusAwardInfo;

//----------------------------------------------------------------------------------------------------------------------
// Constructors
//----------------------------------------------------------------------------------------------------------------------

  public RshdBonusSetBonusAward(
    final boolean ignoreError,
    final String comment,
    final BonusSetBonusAwardInfoRelative bonusAwardInfo,
    final boolean ignorePermission)
  {
    // The base class keeps the error, comment and permission flags. The award values are
    // snapshotted into final fields, so later changes to the caller's object's fields are not
    // seen, although objects such as the Calendar values are held by reference, not cloned.
    super(ignoreError, comment, ignorePermission);
    this.bonusAwardInfo = new BonusSetBonusAwardInfoImpl(bonusAwardInfo);
  }

  /**
   * Rebuilds a verb from an element produced by toXml: the base class gets the element name and
   * root for the shared attributes, then the inner class reads the award attributes, defaulting
   * any that are absent.
   */
  @ClassUtil.NewInstanceConstructor
  public RshdBonusSetBonusAward(
    final org.w3c.dom.Element root)
  {
    super(ELEMENT_NAME, root);
    bonusAwardInfo = new BonusSetBonusAwardInfoImpl(root);
  }

  /**
   * Copy constructor behind duplicate. It shares the same info instance rather than copying it,
   * which is possible because that instance has only final fields and no setters here.
   */
  RshdBonusSetBonusAward(
    final RshdBonusSetBonusAward verb)
  {
    super(verb);
    bonusAwardInfo = verb.bonusAwardInfo;
  }

//----------------------------------------------------------------------------------------------------------------------
// Class Methods
//----------------------------------------------------------------------------------------------------------------------

  @Override
  public RshdScriptComponent duplicate()
  {
    // Because the copy constructor shares the info object, the duplicate and the original always
    // report the same award values.
    return new RshdBonusSetBonusAward(this);
  }

  /**
   * Exposes the inner implementation only through the relative-info interface, which is the type
   * the constructor accepts, so the result can be passed straight back into a new verb.
   */
  @ClassUtil.InvokedByReflection
  public BonusSetBonusAwardInfoRelative getSetBonusAwardInfo()
  {
    return bonusAwardInfo;
  }

  @Override
  public String toDisplayable()
  {
    return "Set Bonus Award";
  }

  @Override
  public void toScript(
    final CaldaNixSmartHostDef.HostScript hostScript,
    final MarlieScript script,
    final G2SSchemaVersion schemaVersion,
    final boolean verbose)
    throws Exception
  {
    // Builds the runtime verb from this verb's serial number, DeviceId.FIRST, the literal true,
    // the ignore-permission flag and the shared info object. The comment is not a constructor
    // argument, so it is copied across separately before the verb is appended to the script.
    final MarlieBonusSetBonusAwardVerb verb =
      new MarlieBonusSetBonusAwardVerb(getSerialNumber(), DeviceId.FIRST, true, isIgnorePermission(), bonusAwardInfo);
    verb.setComment(getComment());
    script.add(verb);
  }

  @Override
  public void toXml(
    final XmlContentBuilder.XElement root)
  {
    // The shared component and command attributes are written first, then one attribute per award
    // value. The element constructor later reads these back.
    final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
    addComponentAttributes(xelement);
    addCommandAttributes(xelement);

    // Meter values are written with toDisplayable and read back through G2sMeterValue.getInstance,
    // enums by their facet, and numbers and booleans as plain text. For example, bonusId 42
    // becomes "42" and is parsed back to 42L. Any new field needs a matching write here and read
    // in the element constructor.
    xelement.addAttribute(BONUS_AWARD_AMOUNT, bonusAwardInfo.getBonusAwardAmount().toDisplayable());
    xelement.addAttribute(BONUS_ID, Long.toString(bonusAwardInfo.getBonusId()));
    xelement.addAttribute(BONUS_MODE, bonusAwardInfo.getBonusMode().getFacet());
    xelement.addAttribute(CREDIT_TYPE, bonusAwardInfo.getCreditType().getFacet());
    // Only the relative text is saved for expire, start and stop; the Calendar values (and the
    // bonus date time) are never written. After a save and load they come from
    // DateUtil.newInstance() instead.
    xelement.addAttribute(EXPIRE_DATE_TIME, bonusAwardInfo.getRelativeExpireDateTime());
    xelement.addAttribute(ID_NUMBER, bonusAwardInfo.getIdNumber());
    xelement.addAttribute(ID_READER_TYPE, bonusAwardInfo.getIdReaderType().getFacet());
    xelement.addAttribute(ID_RESTRICTION, bonusAwardInfo.getIdRestriction().getFacet());
    xelement.addAttribute(MAX_MULTI_WIN, bonusAwardInfo.getMaxMultiWin().toDisplayable());
    xelement.addAttribute(MESSAGE_DURATION, Long.toString(bonusAwardInfo.getMessageDuration()));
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
    // The win-multiplier award amount uses getWMAwardAmt and is saved under its own
    // wm-award-amount key, separate from bonus-award-amount.
    xelement.addAttribute(WM_AWARD_AMOUNT, bonusAwardInfo.getWMAwardAmt().toDisplayable());
    // The five boolean flags are written last; on load, each defaults to false when its attribute
    // is missing.
    xelement.addAttribute(AUTO_PLAY, Boolean.toString(bonusAwardInfo.isAutoPlay()));
    xelement.addAttribute(CARD_OUT_END, Boolean.toString(bonusAwardInfo.isCardOutEnd()));
    xelement.addAttribute(CASH_OUT_END, Boolean.toString(bonusAwardInfo.isCashOutEnd()));
    xelement.addAttribute(EXPIRE_CREDITS, Boolean.toString(bonusAwardInfo.isExpireCredits()));
    xelement.addAttribute(LOW_CREDIT_REJECT, Boolean.toString(bonusAwardInfo.isLowCreditReject()));

  }

//----------------------------------------------------------------------------------------------------------------------
// Inner Classes
//----------------------------------------------------------------------------------------------------------------------

  @AnnotationTestGetters(
                         ignoreGetters =
                         {
                         "getStartTime, getStopTime,getExpireDateTime,getBonusDateTime" })
  private static class BonusSetBonusAwardInfoImpl
    extends BonusSetBonusAwardInfoSkeleton
    implements BonusSetBonusAwardInfoRelative
  {

  //--------------------------------------------------------------------------------------------------------------------
  // Instance Variables
  //--------------------------------------------------------------------------------------------------------------------
  private final boolean			autoPlay;
  private final G2sMeterValue		bonusAwardAmount;
  // Absolute bonus time. It is taken from the source info in one constructor and set from
  // DateUtil.newInstance() in the element constructor; it is not saved to XML.
  private final Calendar		bonusDateTime;
  private final long			bonusId;
  private final BonusModes		bonusMode;
  private final boolean			cardOutEnd;
  private final boolean			cashOutEnd;
  private final CreditType		creditType;
  private final boolean			expireCredits;
  // The Calendar times below and relativeExpireDateTime are paired: only the relative text
  // survives a round trip through XML, and the element constructor resets the Calendar from
  // DateUtil.newInstance().
  private final Calendar		expireDateTime;
  private final String			idNumber;
  private final IdReaderType		idReaderType;
  private final IDRestriction		idRestriction;
  private final boolean			lowCreditReject;
  // Minimum and maximum win limits and the multiplied award amount are meter values; on load, a
  // missing attribute gives G2sMeterValue.ZERO.
  private final G2sMeterValue		maxMultiWin;
  private final long			messageDuration;
  private final G2sMeterValue		minMultiWin;
  private final int			numberOfGames;
  private final boolean			overrideEligibleTimer;
  private final BonusPayMethod		payMethod;
  private final String			playerId;
  // Relative time text, such as "+0 seconds", which is the element constructor's default. The same
  // default is used for the start and stop strings below.
  private final String			relativeExpireDateTime;
  private final String			relativeStartTime;
  private final String			relativeStopTime;
  private final Calendar		startTime;
  private final Calendar		stopTime;
  private final String			textMessage;
  private final int			timeout;
  private final TimeoutRule		timeoutRule;
  private final long			transactionId;
  private final WagerRestriction	wagerRestriction;
  private final int			winMultiplier;
  private final G2sMeterValue		wmAwardAmt;

  //--------------------------------------------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------------------------------------------

  BonusSetBonusAwardInfoImpl(
    final BonusSetBonusAwardInfoRelative bonusAwardInfo)
  {
    // Copies each getter of the source into a final field, including both the absolute Calendar
    // and the relative string forms of the times. The source is read only once, here.
    this.bonusAwardAmount = bonusAwardInfo.getBonusAwardAmount();
    this.bonusDateTime = bonusAwardInfo.getBonusDateTime();
    this.bonusId = bonusAwardInfo.getBonusId();
    this.bonusMode = bonusAwardInfo.getBonusMode();
    this.creditType = bonusAwardInfo.getCreditType();
    this.expireDateTime = bonusAwardInfo.getExpireDateTime();
    this.idNumber = bonusAwardInfo.getIdNumber();
    this.idReaderType = bonusAwardInfo.getIdReaderType();
    this.idRestriction = bonusAwardInfo.getIdRestriction();
    this.maxMultiWin = bonusAwardInfo.getMaxMultiWin();
    this.messageDuration = bonusAwardInfo.getMessageDuration();
    this.minMultiWin = bonusAwardInfo.getMinMultWin();
    this.numberOfGames = bonusAwardInfo.getNumberOfGames();
    this.overrideEligibleTimer = bonusAwardInfo.getOverrideEligibleTimer();
    this.payMethod = bonusAwardInfo.getPayMethod();
    this.playerId = bonusAwardInfo.getPlayerId();
    this.relativeExpireDateTime = bonusAwardInfo.getRelativeExpireDateTime();
    this.relativeStartTime = bonusAwardInfo.getRelativeStartTime();
    this.relativeStopTime = bonusAwardInfo.getRelativeStopTime();
    this.startTime = bonusAwardInfo.getStartTime();
    this.stopTime = bonusAwardInfo.getStopTime();
    this.textMessage = bonusAwardInfo.getTextMessage();
    this.timeout = bonusAwardInfo.getTimeout();
    this.timeoutRule = bonusAwardInfo.getTimeoutRule();
    this.transactionId = bonusAwardInfo.getTransactionId();
    this.wagerRestriction = bonusAwardInfo.getWagerRestriction();
    this.winMultiplier = bonusAwardInfo.getWinMultiplier();
    this.wmAwardAmt = bonusAwardInfo.getWMAwardAmt();
    this.autoPlay = bonusAwardInfo.isAutoPlay();
    this.cardOutEnd = bonusAwardInfo.isCardOutEnd();
    this.cashOutEnd = bonusAwardInfo.isCashOutEnd();
    this.expireCredits = bonusAwardInfo.isExpireCredits();
    this.lowCreditReject = bonusAwardInfo.isLowCreditReject();
  }

  BonusSetBonusAwardInfoImpl(
    final Element root)
  {

    // Every award value is read with a default, so an element carrying only the base attributes
    // still loads. Defaults are zero meters and numbers, empty strings, "+0 seconds" for relative
    // times and fixed enum values. For example, with no bonus-mode attribute the mode becomes
    // BonusModes.STANDARD_MODE.
    this.bonusAwardAmount = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, BONUS_AWARD_AMOUNT, G2sMeterValue.ZERO.getValue()));
    // The absolute times are not read from the element at all; each is created from
    // DateUtil.newInstance(), independent of the relative strings read below.
    this.bonusDateTime = DateUtil.newInstance();
    this.bonusId = W3CUtils.getAttribute(root, BONUS_ID, 0L);
    this.bonusMode = BonusModes.getInstance(W3CUtils.getAttribute(root, BONUS_MODE, BonusModes.STANDARD_MODE.getFacet()));
    this.creditType = CreditType.getInstance(W3CUtils.getAttribute(root, CREDIT_TYPE, CreditType.CASHABLE.getFacet()));
    this.expireDateTime = DateUtil.newInstance();
    this.idNumber = W3CUtils.getAttribute(root, ID_NUMBER, "");
    this.idReaderType = IdReaderType.getInstance(W3CUtils.getAttribute(root, ID_READER_TYPE, IdReaderType.NONE.getFacet()));
    this.idRestriction = IDRestriction.getInstance(W3CUtils.getAttribute(root, ID_RESTRICTION, IDRestriction.NONE.getFacet()));
    this.maxMultiWin = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, MAX_MULTI_WIN, G2sMeterValue.ZERO.getValue()));
    this.messageDuration = W3CUtils.getAttribute(root, MESSAGE_DURATION, 0L);
    this.minMultiWin = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, MIN_MULTI_WIN, G2sMeterValue.ZERO.getValue()));
    this.numberOfGames = W3CUtils.getAttribute(root, NUMBER_OF_GAMES, 0);
    // Unlike the five flags at the end, which default to false, a missing override-eligible-timer
    // attribute yields true.
    this.overrideEligibleTimer = W3CUtils.getAttribute(root, OVERRIDE_ELIGIBLE_TIMER, true);
    this.payMethod = BonusPayMethod.getInstance(W3CUtils.getAttribute(root, PAY_METHOD, BonusPayMethod.PAY_CREDIT.getFacet()));
    this.playerId = W3CUtils.getAttribute(root, PLAYER_ID, "");
    this.relativeExpireDateTime = W3CUtils.getAttribute(root, EXPIRE_DATE_TIME, "+0 seconds");
    this.relativeStartTime = W3CUtils.getAttribute(root, START_DATE_TIME, "+0 seconds");
    this.relativeStopTime = W3CUtils.getAttribute(root, STOP_DATE_TIME, "+0 seconds");
    this.startTime = DateUtil.newInstance();
    this.stopTime = DateUtil.newInstance();
    this.textMessage = W3CUtils.getAttribute(root, TEXT_MESSAGE, "");
    this.timeout = W3CUtils.getAttribute(root, TIMEOUT, 0);
    // A missing timeout rule gives TimeoutRule.IGNORE_TIMEOUT, while timeout itself defaults to 0.
    this.timeoutRule = TimeoutRule.getInstance(W3CUtils.getAttribute(root, TIMEOUT_RULE, TimeoutRule.IGNORE_TIMEOUT.getFacet()));
    this.transactionId = W3CUtils.getAttribute(root, TRANSACTION_ID, 0L);
    // A missing wager restriction gives WagerRestriction.USE_CURRENT_BET.
    this.wagerRestriction = WagerRestriction.getInstance(W3CUtils.getAttribute(
                                                                      root,
                                                                      WAGER_RESTRICTION,
                                                                      WagerRestriction.USE_CURRENT_BET.getFacet()));
    this.winMultiplier = W3CUtils.getAttribute(root, WIN_MULTIPLIER, 0);
    this.wmAwardAmt = G2sMeterValue.getInstance(W3CUtils.getAttribute(root, WM_AWARD_AMOUNT, G2sMeterValue.ZERO.getValue()));
    this.autoPlay = W3CUtils.getAttribute(root, AUTO_PLAY, false);
    this.cardOutEnd = W3CUtils.getAttribute(root, CARD_OUT_END, false);
    this.cashOutEnd = W3CUtils.getAttribute(root, CASH_OUT_END, false);
    this.expireCredits = W3CUtils.getAttribute(root, EXPIRE_CREDITS, false);
    this.lowCreditReject = W3CUtils.getAttribute(root, LOW_CREDIT_REJECT, false);

  }

  //--------------------------------------------------------------------------------------------------------------------
  // Methods
  //--------------------------------------------------------------------------------------------------------------------

  @Override
  public boolean equals(
    final Object obj)
  {
    // Field values are not compared: any other object that is an instance of this class counts as
    // equal. For example, two infos with different bonus ids are equal.
    if (obj == null) {
      return false;
    }

    if (obj == this) {
      return true;
    }

    // The instanceof test also accepts subclasses, but this private class is only subclassed
    // inside this file, if at all.
    if (obj instanceof BonusSetBonusAwardInfoImpl == false) {
      return false;
    }

    return true;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public G2sMeterValue getBonusAwardAmount()
  {
    return bonusAwardAmount;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public Calendar getBonusDateTime()
  {
    return bonusDateTime;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public long getBonusId()
  {
    return bonusId;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public BonusModes getBonusMode()
  {
    return bonusMode;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public CreditType getCreditType()
  {
    return creditType;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public Calendar getExpireDateTime()
  {
    return expireDateTime;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public String getIdNumber()
  {
    return idNumber;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public IdReaderType getIdReaderType()
  {
    return idReaderType;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public IDRestriction getIdRestriction()
  {
    return idRestriction;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public G2sMeterValue getMaxMultiWin()
  {
    return maxMultiWin;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public long getMessageDuration()
  {
    return messageDuration;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public G2sMeterValue getMinMultWin()
  {
    // The method name getMinMultWin comes from the interface; it returns the field named
    // minMultiWin, and the XML key is min-multi-win.
    return minMultiWin;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public int getNumberOfGames()
  {
    return numberOfGames;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public boolean getOverrideEligibleTimer()
  {
    return overrideEligibleTimer;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public BonusPayMethod getPayMethod()
  {
    return payMethod;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public String getPlayerId()
  {
    return playerId;
  }

  // Returns a constant empty string, since no relative bonus time is stored. bonusDateTime exists
  // only in Calendar form and is not saved.
  @ClassUtil.InvokedByReflection
  public String getRelativeBonusDateTime()
  {
    return "";
  }

  @Override
  @ClassUtil.InvokedByReflection
  public String getRelativeExpireDateTime()
  {
    return relativeExpireDateTime;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public String getRelativeStartTime()
  {
    return relativeStartTime;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public String getRelativeStopTime()
  {
    return relativeStopTime;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public Calendar getStartTime()
  {
    return startTime;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public Calendar getStopTime()
  {
    return stopTime;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public String getTextMessage()
  {
    return textMessage;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public int getTimeout()
  {
    return timeout;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public TimeoutRule getTimeoutRule()
  {
    return timeoutRule;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public long getTransactionId()
  {
    return transactionId;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public WagerRestriction getWagerRestriction()
  {
    return wagerRestriction;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public int getWinMultiplier()
  {
    return winMultiplier;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public G2sMeterValue getWMAwardAmt()
  {
    return wmAwardAmt;
  }

  // A constant hash code is consistent with equals, which treats all instances as equal, so equal
  // objects always share a hash.
  @Override
  public int hashCode()
  {
    return 17;

  }

  @Override
  @ClassUtil.InvokedByReflection
  public boolean isAutoPlay()
  {
    return autoPlay;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public boolean isCardOutEnd()
  {
    return cardOutEnd;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public boolean isCashOutEnd()
  {
    return cashOutEnd;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public boolean isExpireCredits()
  {
    return expireCredits;
  }

  @Override
  @ClassUtil.InvokedByReflection
  public boolean isLowCreditReject()
  {
    return lowCreditReject;
  }

  // Always reports false, and no field or attribute for it is stored or saved.
  @ClassUtil.InvokedByReflection
  public boolean isMulticast()
  {
    return false;
  }

  @Override
  public String toString()
  {
    // The result holds no field values, so the text is the same for every instance.
    return "BonusSetBonusAwardInfoImpl( " + " )";
  }

  //**********************************************************************************************************************
  } // end of inner class ...
}
