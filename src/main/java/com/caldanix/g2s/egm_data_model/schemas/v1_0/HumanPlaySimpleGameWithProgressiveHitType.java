package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The human is about to play a game of chance and has specified some aspects of the game such as multi-denom.
 *
 *
 * <p>Java class for Human.PlaySimpleGameWithProgressiveHitType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.PlaySimpleGameWithProgressiveHitType", propOrder = {
        "progressiveHitData"
})
public class HumanPlaySimpleGameWithProgressiveHitType
        extends AbstractCommandVerb
{

  // Required by the schema, yet the field stays null until JAXB reads an element or
  // getProgressiveHitData is first called, so read it through the getter.
  @XmlElement(name = "progressive-hit-data", required = true)
  protected List<ProgressiveHitData> progressiveHitData;
  // A primitive long, so an unset or absent denom-id reads as 0 and can't be told apart from an
  // explicit zero.
  @XmlAttribute(name = "denom-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
  protected long denomId;
  // The optional numeric attributes are boxed so that "absent" stays null and is left out when
  // marshalled; the getters map null to a default.
  @XmlAttribute(name = "credits-to-wager-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer creditsToWagerCashable;
  @XmlAttribute(name = "credits-to-wager-promo", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer creditsToWagerPromo;
  @XmlAttribute(name = "credits-to-wager-non-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer creditsToWagerNonCashable;
  // Required and primitive, so a missing primary-win reads as 0 rather than null.
  @XmlAttribute(name = "primary-win", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
  protected int primaryWin;
  @XmlAttribute(name = "play-secondary-game-count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer playSecondaryGameCount;
  @XmlAttribute(name = "win-final-secondary-game", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Boolean winFinalSecondaryGame;
  @XmlAttribute(name = "win-to-handpay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Boolean winToHandpay;
  // Left null when the attribute is absent; getHandpayAction then reports HANDPAY without writing
  // it back.
  @XmlAttribute(name = "handpay-action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected KeyOffAction handpayAction;
  @XmlAttribute(name = "remote-key-off-timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer remoteKeyOffTimeout;
  @XmlAttribute(name = "in-game-delay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer inGameDelay;
  @XmlAttribute(name = "credits-to-egm-paid-prog-won", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer creditsToEgmPaidProgWon;
  @XmlAttribute(name = "key-off-timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer keyOffTimeout;

  /**
   * Gets the value of the progressiveHitData property.
   *
   *
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the progressiveHitData property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getProgressiveHitData().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link ProgressiveHitData }
   *
   *
   */
  public List<ProgressiveHitData> getProgressiveHitData() {
    // Created lazily, so the first call on an object built without this element returns an empty
    // list that callers may add to directly.
    if (progressiveHitData == null) {
      progressiveHitData = new ArrayList<ProgressiveHitData>();
    }
    // The live list is returned, and changes to it are marshalled with this object.
    return this.progressiveHitData;
  }

  /**
   * Gets the value of the denomId property.
   *
   */
  public long getDenomId() {
    return denomId;
  }

  /**
   * Sets the value of the denomId property.
   *
   */
  public void setDenomId(long value) {
    this.denomId = value;
  }

  /**
   * Gets the value of the creditsToWagerCashable property.
   *
   */
  public int getCreditsToWagerCashable() {
    // Null means the attribute was absent, which reads as 0 credits; setting 0 instead writes the
    // attribute out explicitly.
    if (creditsToWagerCashable == null) {
      return 0;
    } else {
      return creditsToWagerCashable;
    }
  }

  /**
   * Sets the value of the creditsToWagerCashable property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setCreditsToWagerCashable(Integer value) {
    this.creditsToWagerCashable = value;
  }

  /**
   * Gets the value of the creditsToWagerPromo property.
   *
   */
  public int getCreditsToWagerPromo() {
    if (creditsToWagerPromo == null) {
      return 0;
    } else {
      return creditsToWagerPromo;
    }
  }

  /**
   * Sets the value of the creditsToWagerPromo property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setCreditsToWagerPromo(Integer value) {
    this.creditsToWagerPromo = value;
  }

  /**
   * Gets the value of the creditsToWagerNonCashable property.
   *
   */
  public int getCreditsToWagerNonCashable() {
    if (creditsToWagerNonCashable == null) {
      return 0;
    } else {
      return creditsToWagerNonCashable;
    }
  }

  /**
   * Sets the value of the creditsToWagerNonCashable property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setCreditsToWagerNonCashable(Integer value) {
    this.creditsToWagerNonCashable = value;
  }

  /**
   * Gets the value of the primaryWin property.
   *
   */
  public int getPrimaryWin() {
    return primaryWin;
  }

  /**
   * Sets the value of the primaryWin property.
   *
   */
  public void setPrimaryWin(int value) {
    this.primaryWin = value;
  }

  /**
   * Gets the value of the playSecondaryGameCount property.
   *
   */
  public int getPlaySecondaryGameCount() {
    if (playSecondaryGameCount == null) {
      return 0;
    } else {
      return playSecondaryGameCount;
    }
  }

  /**
   * Sets the value of the playSecondaryGameCount property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setPlaySecondaryGameCount(Integer value) {
    this.playSecondaryGameCount = value;
  }

  /**
   * Gets the value of the winFinalSecondaryGame property.
   *
   */
  public boolean isWinFinalSecondaryGame() {
    // An absent flag reads as false; only setWinFinalSecondaryGame(null) restores the absent
    // state.
    if (winFinalSecondaryGame == null) {
      return false;
    } else {
      return winFinalSecondaryGame;
    }
  }

  /**
   * Sets the value of the winFinalSecondaryGame property.
   *
   * Allowed object is {@link Boolean }
   *
   */
  public void setWinFinalSecondaryGame(Boolean value) {
    this.winFinalSecondaryGame = value;
  }

  /**
   * Gets the value of the winToHandpay property.
   *
   */
  public boolean isWinToHandpay() {
    if (winToHandpay == null) {
      return false;
    } else {
      return winToHandpay;
    }
  }

  /**
   * Sets the value of the winToHandpay property.
   *
   * Allowed object is {@link Boolean }
   *
   */
  public void setWinToHandpay(Boolean value) {
    this.winToHandpay = value;
  }

  /**
   * Gets the value of the handpayAction property.
   *
   * Possible object is {@link KeyOffAction }
   *
   */
  public KeyOffAction getHandpayAction() {
    // The default is returned but not stored, so marshalling still omits the attribute until a
    // value is set.
    if (handpayAction == null) {
      return KeyOffAction.HANDPAY;
    } else {
      return handpayAction;
    }
  }

  /**
   * Sets the value of the handpayAction property.
   *
   * Allowed object is {@link KeyOffAction }
   *
   */
  public void setHandpayAction(KeyOffAction value) {
    this.handpayAction = value;
  }

  /**
   * Gets the value of the remoteKeyOffTimeout property.
   *
   */
  public int getRemoteKeyOffTimeout() {
    // An absent timeout reads as 60000, unlike the other optional numbers here, which read as 0.
    if (remoteKeyOffTimeout == null) {
      return 60000;
    } else {
      return remoteKeyOffTimeout;
    }
  }

  /**
   * Sets the value of the remoteKeyOffTimeout property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setRemoteKeyOffTimeout(Integer value) {
    this.remoteKeyOffTimeout = value;
  }

  /**
   * Gets the value of the inGameDelay property.
   *
   */
  public int getInGameDelay() {
    if (inGameDelay == null) {
      return 0;
    } else {
      return inGameDelay;
    }
  }

  /**
   * Sets the value of the inGameDelay property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setInGameDelay(Integer value) {
    this.inGameDelay = value;
  }

  /**
   * Gets the value of the creditsToEgmPaidProgWon property.
   *
   */
  public int getCreditsToEgmPaidProgWon() {
    if (creditsToEgmPaidProgWon == null) {
      return 0;
    } else {
      return creditsToEgmPaidProgWon;
    }
  }

  /**
   * Sets the value of the creditsToEgmPaidProgWon property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setCreditsToEgmPaidProgWon(Integer value) {
    this.creditsToEgmPaidProgWon = value;
  }

  /**
   * Gets the value of the keyOffTimeout property.
   *
   */
  public int getKeyOffTimeout() {
    // An absent key-off-timeout reads as 0, while an absent remote-key-off-timeout reads as 60000.
    if (keyOffTimeout == null) {
      return 0;
    } else {
      return keyOffTimeout;
    }
  }

  /**
   * Sets the value of the keyOffTimeout property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setKeyOffTimeout(Integer value) {
    this.keyOffTimeout = value;
  }

}
