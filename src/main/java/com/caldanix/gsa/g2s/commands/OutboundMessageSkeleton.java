package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;

/**
 * The addressing state that the transport stamps on a user-written outbound message (host, EGM, session, command
 * id, time to live, schema version, comment), shared by {@link G2sSendMyCommand} and
 * {@link G2sSendCustomMessageContainer}.
 */
abstract class OutboundMessageSkeleton implements TransportMessageOutbound {

    /**
     * Set at construction; isExpired measures age from this moment.
     */
    protected final OffsetDateTime created = OffsetDateTime.now();
    /**
     * Volatile, so a comment set on one thread is seen by the others.
     */
    protected volatile String comment;
    protected G2SSchemaVersion schemaVersion;
    protected HostId hostId;
    protected EgmId egmId;
    protected long timeToLive;
    protected long commandId;
    protected long sessionId;
    /**
     * A new message counts as a request until setSessionType changes it.
     */
    protected G2sSessionType sessionType = G2sSessionType.REQUEST;

    @Override
    public String getComment() {
        return this.comment;
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    @Override
    public long getSessionId() {
        return this.sessionId;
    }

    @Override
    public boolean isCommandIdNeeded() {
        // True: the command id comes through setCommandId and is never read from the message text.
        return true;
    }

    @Override
    public boolean isError() {
        return false;
    }

    /** True when the message is older than the time to live (milliseconds); zero or less never expires. */
    @Override
    public boolean isExpired(final long ttl) {
        // Uses the ttl passed in, not the timeToLive field. With ttl 30000, a message created at t
        // expires once the current time passes t + 30 s; at exactly t + 30 s it has not yet
        // expired.
        return ttl > 0 && this.created.plus(ttl, ChronoUnit.MILLIS).isBefore(OffsetDateTime.now());
    }

    @Override
    public boolean isNotification() {
        return this.sessionType == G2sSessionType.NOTIFICATION;
    }

    @Override
    public boolean isReorder() {
        return false;
    }

    @Override
    public boolean isRequest() {
        return this.sessionType == G2sSessionType.REQUEST;
    }

    @Override
    public boolean isResponse() {
        return this.sessionType == G2sSessionType.RESPONSE;
    }

    @Override
    public void setCommandId(final long commandId) {
        this.commandId = commandId;
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public void setEgmId(final EgmId egmId) {
        this.egmId = egmId;
    }

    @Override
    public void setHostId(final HostId hostId) {
        this.hostId = hostId;
    }

    @Override
    public void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    @Override
    public void setSessionId(final long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setSessionType(final G2sSessionType sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public void setTimeToLive(final long timeToLive) {
        this.timeToLive = timeToLive;
    }
}
