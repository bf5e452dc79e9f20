package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.G2sSessionType;

/**
 * A {@link G2sCommandSource} for a new session the EGM starts with a host: the host id, a new session id from the
 * host's sequence and, when given, the session type the command must be sent in (overriding the one its class
 * implies).
 */
public final class G2sCommandSourceWrapper implements G2sCommandSource {

    private final HostId hostId;
    private final long sessionId;
    private final G2sSessionType sessionType;

    /** A new session with the host, of the type the command's class implies. */
    public G2sCommandSourceWrapper(final Host host) {
        this(host, null);
    }

    /** A new session with the host, of this type. */
    public G2sCommandSourceWrapper(final Host host, final G2sSessionType sessionType) {
        // Both ids are read once here. A later change on the host does not reach this source. A
        // null host throws NullPointerException.
        this.hostId = host.getHostId();
        this.sessionId = host.getSessionId();
        // Null is allowed and means the type the command's class implies.
        this.sessionType = sessionType;
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    @Override
    public long getSessionId() {
        return this.sessionId;
    }

    /** The session type to send in; null to use the one the command's class implies. */
    @Override
    public G2sSessionType getSessionType() {
        return this.sessionType;
    }
}
