package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Base for ProgressiveSetProgressiveWinInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class ProgressiveSetProgressiveWinInfo {
    /**
     * No setter or constructor writes these fields, so each getter returns null, 0 or false unless
     * a subclass overrides it. To supply a value, override the getter.
     */
    private int levelId;
    private long messageDuration;
    private ProgressivePayMethod payMethod;
    private int progId;
    private G2sMeterValue progWinAmount;
    private long progWinSequence;
    private String progWinText;
    private String textMessage;
    private long transactionId;

    /**
     * Protected: only subclasses create instances.
     */
    protected ProgressiveSetProgressiveWinInfo() {
    }

    public int getLevelId() {
        return this.levelId;
    }

    public long getMessageDuration() {
        return this.messageDuration;
    }

    public ProgressivePayMethod getPayMethod() {
        return this.payMethod;
    }

    public int getProgId() {
        return this.progId;
    }

    public G2sMeterValue getProgWinAmount() {
        return this.progWinAmount;
    }

    public long getProgWinSequence() {
        return this.progWinSequence;
    }

    public String getProgWinText() {
        return this.progWinText;
    }

    public String getTextMessage() {
        return this.textMessage;
    }

    public long getTransactionId() {
        return this.transactionId;
    }
}
