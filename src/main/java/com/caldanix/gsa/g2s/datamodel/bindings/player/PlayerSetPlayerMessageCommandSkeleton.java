package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * Base for PlayerSetPlayerMessageCommand data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerSetPlayerMessageCommandSkeleton implements PlayerSetPlayerMessageCommand {
    /**
     * These fields are private and nothing here assigns them, so each getter returns null or 0
     * unless a subclass overrides it.
     */
    private String idNumber;
    private IdReaderType idReaderType;
    private IDRestriction idRestricts;
    private long messageDuration;
    private String playerId;
    private String textMessage;
    private long transactionId;

    /**
     * Protected: only subclasses create one, and they supply real values by overriding the
     * getters.
     */
    protected PlayerSetPlayerMessageCommandSkeleton() {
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
    public IDRestriction getIdRestricts() {
        return this.idRestricts;
    }

    @Override
    public long getMessageDuration() {
        return this.messageDuration;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public String getTextMessage() {
        return this.textMessage;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }
}
