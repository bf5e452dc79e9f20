package com.caldanix.gsa.g2s.datamodel.bindings.mystery;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.MysteryPayMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for MysteryAwardInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class MysteryAwardInfo {
    /**
     * The fields are private and nothing in this class assigns them, so each getter answers null,
     * 0 or false unless a subclass overrides it.
     */
    private Calendar awardDateTime;
    private boolean consolation;
    private CreditType creditType;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private long jackpotId;
    private int levelId;
    private int msgDuration;
    private G2sMeterValue mysteryAwardAmt;
    private long mysteryAwardSeq;
    private String mysteryAwardText;
    /**
     * An int here; MysteryLogEntry widens it into its long mysteryId.
     */
    private int mysteryId;
    private MysteryPayMethod payMethod;
    private String textMessage;

    /**
     * Protected: a subclass supplies the values by overriding the getters.
     */
    protected MysteryAwardInfo() {
    }

    public Calendar getAwardDateTime() {
        return this.awardDateTime;
    }

    public CreditType getCreditType() {
        return this.creditType;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    public long getJackpotId() {
        return this.jackpotId;
    }

    public int getLevelId() {
        return this.levelId;
    }

    public int getMsgDuration() {
        return this.msgDuration;
    }

    public G2sMeterValue getMysteryAwardAmt() {
        return this.mysteryAwardAmt;
    }

    public long getMysteryAwardSeq() {
        return this.mysteryAwardSeq;
    }

    public String getMysteryAwardText() {
        return this.mysteryAwardText;
    }

    public int getMysteryId() {
        return this.mysteryId;
    }

    public MysteryPayMethod getPayMethod() {
        return this.payMethod;
    }

    public String getTextMessage() {
        return this.textMessage;
    }

    public boolean isConsolation() {
        return this.consolation;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }
}
