package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Stores all the information necessary to play all or part of a game.
 * 
 * <p>
 * Java class for Human.PlaySimpleGameType.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.PlaySimpleGameType")
public class HumanPlaySimpleGameType extends AbstractCommandVerb {

    /**
     * Like primaryWin, this is a required primitive. An unset value reads and marshals as 0, with
     * no null to show it was never given.
     */
    @XmlAttribute(name = "denom-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected long denomId;
    @XmlAttribute(name = "credits-to-wager-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerCashable;
    @XmlAttribute(name = "credits-to-wager-promo", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerPromo;
    @XmlAttribute(name = "credits-to-wager-non-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerNonCashable;
    /**
     * A primitive int, so a win of 0 looks the same as a missing attribute after unmarshalling.
     */
    @XmlAttribute(name = "primary-win", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected int primaryWin;
    @XmlAttribute(name = "play-secondary-game-count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer playSecondaryGameCount;
    @XmlAttribute(name = "win-final-secondary-game", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean winFinalSecondaryGame;
    @XmlAttribute(name = "win-to-handpay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean winToHandpay;
    @XmlAttribute(name = "handpay-action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected KeyOffAction handpayAction;
    @XmlAttribute(name = "remote-key-off-timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer remoteKeyOffTimeout;
    @XmlAttribute(name = "progressive-hit", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean progressiveHit;
    @XmlAttribute(name = "win-level-index", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer winLevelIndex;
    @XmlAttribute(name = "in-game-delay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer inGameDelay;
    @XmlAttribute(name = "credits-to-egm-paid-prog-won", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToEgmPaidProgWon;
    @XmlAttribute(name = "key-off-timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer keyOffTimeout;
    @XmlAttribute(name = "credits-to-change-wager-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToChangeWagerCashable;
    @XmlAttribute(name = "credits-to-change-wager-promo", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToChangeWagerPromo;
    @XmlAttribute(name = "credits-to-change-wager-non-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToChangeWagerNonCashable;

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
        // Null becomes 0, so an absent attribute and an explicit zero look the same to callers.
        if (creditsToWagerCashable == null) {
            return 0;
        } else {
            return creditsToWagerCashable;
        }
    }

    /**
     * Sets the value of the creditsToWagerCashable property.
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
     */
    public void setPlaySecondaryGameCount(Integer value) {
        this.playSecondaryGameCount = value;
    }

    /**
     * Gets the value of the winFinalSecondaryGame property.
     * 
     */
    public boolean isWinFinalSecondaryGame() {
        // An absent win-final-secondary-game reads as false.
        if (winFinalSecondaryGame == null) {
            return false;
        } else {
            return winFinalSecondaryGame;
        }
    }

    /**
     * Sets the value of the winFinalSecondaryGame property.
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
     */
    public void setWinToHandpay(Boolean value) {
        this.winToHandpay = value;
    }

    /**
     * Gets the value of the handpayAction property.
     * 
     */
    public KeyOffAction getHandpayAction() {
        // Defaults to HANDPAY when no handpay action was given.
        if (handpayAction == null) {
            return KeyOffAction.HANDPAY;
        } else {
            return handpayAction;
        }
    }

    /**
     * Sets the value of the handpayAction property.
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
        // Defaults to 60000. This is the only timeout or delay in the class with a nonzero
        // default.
        if (remoteKeyOffTimeout == null) {
            return 60000;
        } else {
            return remoteKeyOffTimeout;
        }
    }

    /**
     * Sets the value of the remoteKeyOffTimeout property.
     * 
     */
    public void setRemoteKeyOffTimeout(Integer value) {
        this.remoteKeyOffTimeout = value;
    }

    /**
     * Gets the value of the progressiveHit property.
     * 
     */
    public boolean isProgressiveHit() {
        // An absent progressive-hit reads as false.
        if (progressiveHit == null) {
            return false;
        } else {
            return progressiveHit;
        }
    }

    /**
     * Sets the value of the progressiveHit property.
     * 
     */
    public void setProgressiveHit(Boolean value) {
        this.progressiveHit = value;
    }

    /**
     * Gets the value of the winLevelIndex property.
     * 
     */
    public int getWinLevelIndex() {
        // Defaults to -1, so callers can tell an absent win-level-index from index 0. An explicit
        // -1 looks the same as an absent one.
        if (winLevelIndex == null) {
            return -1;
        } else {
            return winLevelIndex;
        }
    }

    /**
     * Sets the value of the winLevelIndex property.
     * 
     */
    public void setWinLevelIndex(Integer value) {
        this.winLevelIndex = value;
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
     */
    public void setInGameDelay(Integer value) {
        this.inGameDelay = value;
    }

    /**
     * Gets the value of the creditsToEgmPaidProgWon property.
     * 
     */
    public int getCreditsToEgmPaidProgWon() {
        // Defaults to 0 credits when the attribute is absent.
        if (creditsToEgmPaidProgWon == null) {
            return 0;
        } else {
            return creditsToEgmPaidProgWon;
        }
    }

    /**
     * Sets the value of the creditsToEgmPaidProgWon property.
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
        // Defaults to 0, unlike remoteKeyOffTimeout's 60000.
        if (keyOffTimeout == null) {
            return 0;
        } else {
            return keyOffTimeout;
        }
    }

    /**
     * Sets the value of the keyOffTimeout property.
     * 
     */
    public void setKeyOffTimeout(Integer value) {
        this.keyOffTimeout = value;
    }

    /**
     * Gets the value of the creditsToChangeWagerCashable property.
     * 
     */
    public int getCreditsToChangeWagerCashable() {
        // The change-wager credit pools default to 0, each on its own. Setting one does not affect
        // the others or the credits-to-wager fields.
        if (creditsToChangeWagerCashable == null) {
            return 0;
        } else {
            return creditsToChangeWagerCashable;
        }
    }

    /**
     * Sets the value of the creditsToChangeWagerCashable property.
     * 
     */
    public void setCreditsToChangeWagerCashable(Integer value) {
        this.creditsToChangeWagerCashable = value;
    }

    /**
     * Gets the value of the creditsToChangeWagerPromo property.
     * 
     */
    public int getCreditsToChangeWagerPromo() {
        if (creditsToChangeWagerPromo == null) {
            return 0;
        } else {
            return creditsToChangeWagerPromo;
        }
    }

    /**
     * Sets the value of the creditsToChangeWagerPromo property.
     * 
     */
    public void setCreditsToChangeWagerPromo(Integer value) {
        this.creditsToChangeWagerPromo = value;
    }

    /**
     * Gets the value of the creditsToChangeWagerNonCashable property.
     * 
     */
    public int getCreditsToChangeWagerNonCashable() {
        if (creditsToChangeWagerNonCashable == null) {
            return 0;
        } else {
            return creditsToChangeWagerNonCashable;
        }
    }

    /**
     * Sets the value of the creditsToChangeWagerNonCashable property.
     * 
     */
    public void setCreditsToChangeWagerNonCashable(Integer value) {
        this.creditsToChangeWagerNonCashable = value;
    }

}
