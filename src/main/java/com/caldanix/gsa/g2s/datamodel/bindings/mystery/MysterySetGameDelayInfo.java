package com.caldanix.gsa.g2s.datamodel.bindings.mystery;


/**
 * Base for MysterySetGameDelayInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class MysterySetGameDelayInfo {
    private int delayGames;
    private boolean delayLater;
    private long delayTime;
    private long delayValue;
    private boolean sendGameResults;

    protected MysterySetGameDelayInfo() {
    }

    public int getDelayGames() {
        return this.delayGames;
    }

    public long getDelayTime() {
        return this.delayTime;
    }

    public long getDelayValue() {
        return this.delayValue;
    }

    public boolean isDelayLater() {
        return this.delayLater;
    }

    public boolean isSendGameResults() {
        return this.sendGameResults;
    }
}
