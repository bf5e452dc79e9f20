package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Stores all the information necessary to play a simple central game. The
 * command contains the wagering information used in the game.
 * 
 * <p>
 * Java class for Human.PlaySimpleCentralGameType.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.PlaySimpleCentralGameType")
public class HumanPlaySimpleCentralGameType extends AbstractCommandVerb {

    /**
     * A primitive long with required set. When the attribute is missing it reads as 0 rather than
     * failing here.
     */
    @XmlAttribute(name = "denom-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected long denomId;
    /**
     * The boxed attributes stay null until set, so they are left out of marshalled XML. Their
     * getters return defaults.
     */
    @XmlAttribute(name = "credits-to-wager-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerCashable;
    @XmlAttribute(name = "credits-to-wager-promo", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerPromo;
    @XmlAttribute(name = "credits-to-wager-non-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer creditsToWagerNonCashable;
    @XmlAttribute(name = "play-secondary-game-count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer playSecondaryGameCount;
    @XmlAttribute(name = "win-to-handpay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean winToHandpay;
    @XmlAttribute(name = "handpay-action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected KeyOffAction handpayAction;
    @XmlAttribute(name = "remote-key-off-timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer remoteKeyOffTimeout;
    @XmlAttribute(name = "in-game-delay", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer inGameDelay;
    @XmlAttribute(name = "key-off-timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer keyOffTimeout;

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
        // The getter turns null into 0 for the primitive int return. Each of the three credit
        // pools falls back this way on its own.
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
     * Gets the value of the winToHandpay property.
     * 
     */
    public boolean isWinToHandpay() {
        // An absent win-to-handpay reads as false.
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
        // Defaults to HANDPAY, the same as in the paytable and simple game commands.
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
        // Defaults to 60000 when unset. The in-game delay and key-off timeout below default to 0
        // instead.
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

}
