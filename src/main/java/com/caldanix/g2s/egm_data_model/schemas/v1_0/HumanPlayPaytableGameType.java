package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Stores all the information necessary to play all or part of the paytables for a
 * game.
 * 
 * <p>
 * Java class for Human.PlayPaytableGameType.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.PlayPaytableGameType", propOrder = { "outcome" })
public class HumanPlayPaytableGameType extends AbstractCommandVerb {

    // The only child element, so it is the only name listed in propOrder. Every other field is an
    // attribute, and attribute order is not set by propOrder.
    protected OutcomeRecordType outcome;
    @XmlAttribute(name = "credits-to-wager-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerCashable;
    @XmlAttribute(name = "credits-to-wager-promo", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerPromo;
    @XmlAttribute(name = "credits-to-wager-non-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerNonCashable;
    // A primitive long with required set, so a missing attribute cannot be seen here. An unset
    // field reads and marshals as 0.
    @XmlAttribute(name = "denom-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected long denomId;
    // This and the other boxed attributes stay null when absent, and null keeps them out of the
    // marshalled XML. Each getter supplies its own default instead.
    @XmlAttribute(name = "handpay-action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected KeyOffAction handpayAction;
    @XmlAttribute(name = "in-game-delay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer inGameDelay;
    @XmlAttribute(name = "play-secondary-game-count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer playSecondaryGameCount;
    @XmlAttribute(name = "remote-key-off-timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer remoteKeyOffTimeout;
    @XmlAttribute(name = "win-final-secondary-game", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean winFinalSecondaryGame;
    @XmlAttribute(name = "win-to-handpay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean winToHandpay;
    @XmlAttribute(name = "final-hand-count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer finalHandCount;
    @XmlAttribute(name = "seed", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer seed;
    @XmlAttribute(name = "key-off-timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer keyOffTimeout;
    @XmlAttribute(name = "credits-to-change-wager-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToChangeWagerCashable;
    @XmlAttribute(name = "credits-to-change-wager-promo", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToChangeWagerPromo;
    @XmlAttribute(name = "credits-to-change-wager-non-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToChangeWagerNonCashable;

    /**
     * Gets the value of the outcome property.
     * 
     * @return possible object is {@link OutcomeRecordType }
     * 
     */
    public OutcomeRecordType getOutcome() {
        return outcome;
    }

    /**
     * Sets the value of the outcome property.
     * 
     * @param value allowed object is {@link OutcomeRecordType }
     * 
     */
    public void setOutcome(OutcomeRecordType value) {
        this.outcome = value;
    }

    /**
     * Gets the value of the creditsToWagerCashable property.
     * 
     */
    public int getCreditsToWagerCashable() {
        // Absent means no cashable credits are wagered. The primitive int return cannot carry null
        // back to callers.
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
     * Gets the value of the handpayAction property.
     * 
     */
    public KeyOffAction getHandpayAction() {
        // The handpay action defaults to HANDPAY, while HumanKeyOffType's method defaults to
        // CREDIT. The two defaults differ even though both use KeyOffAction.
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
     * Gets the value of the remoteKeyOffTimeout property.
     * 
     */
    public int getRemoteKeyOffTimeout() {
        // Falls back to 60000 when unset. Every other timeout and delay here falls back to 0, so
        // this default is the one to carry over when fields are copied.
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
     * Gets the value of the winFinalSecondaryGame property.
     * 
     */
    public boolean isWinFinalSecondaryGame() {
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
     * Gets the value of the finalHandCount property.
     * 
     */
    public int getFinalHandCount() {
        // Defaults to 1, not 0. An absent final-hand-count therefore still counts as one hand.
        if (finalHandCount == null) {
            return 1;
        } else {
            return finalHandCount;
        }
    }

    /**
     * Sets the value of the finalHandCount property.
     * 
     */
    public void setFinalHandCount(Integer value) {
        this.finalHandCount = value;
    }

    /**
     * Gets the value of the seed property.
     * 
     */
    public int getSeed() {
        // Defaults to -1, so callers can tell an absent seed from an explicit 0. An explicit -1,
        // however, looks the same as an absent one.
        if (seed == null) {
            return -1;
        } else {
            return seed;
        }
    }

    /**
     * Sets the value of the seed property.
     * 
     */
    public void setSeed(Integer value) {
        this.seed = value;
    }

    /**
     * Gets the value of the keyOffTimeout property.
     * 
     */
    public int getKeyOffTimeout() {
        // The local key-off timeout defaults to 0, unlike remoteKeyOffTimeout, which defaults to
        // 60000.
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
        // The change-wager amounts are kept apart from the credits-to-wager fields. Both default
        // to 0 when absent.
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
