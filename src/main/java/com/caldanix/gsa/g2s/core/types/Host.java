package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.G2sSessionType;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.types.Displayable;

/**
 * A host as an EGM knows it: its id, its URL, the EGM that owns the entry, its slot (host index), whether it is
 * registered, and the command id and session id sequences of the conversation with it. As a
 * {@link G2sCommandSource} it starts a new session for each EGM-initiated command built from it. Command ids from a host must
 * increase; a gap is accepted with a warning, a repeat or a step back is refused; a commsOnLineAck starts the
 * sequence again.
 */
public class Host implements G2sCommandSource, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    /** No host. */
    public static final Host UNDEFINED = new Host("", HostId.ZERO, EgmId.UNDEFINED);

    /**
     * Why a command id was not the expected one: the id received and the last id accepted.
     */
    public static final class CommandIdResult implements Serializable {

        private static final long serialVersionUID = 1L;

        private final long currentCommandId;
        private final long lastCommandId;
        private final String message;

        public CommandIdResult(final long currentCommandId, final long lastCommandId, final String message) {
            this.currentCommandId = currentCommandId;
            this.lastCommandId = lastCommandId;
            this.message = message;
        }

        public long getCurrentCommandId() {
            return this.currentCommandId;
        }

        public long getLastCommandId() {
            return this.lastCommandId;
        }

        public String getMessage() {
            return this.message;
        }

        @Override
        public String toString() {
            return this.message;
        }
    }

    private final HostId hostId;
    private final EgmId owner;
    private final boolean canModRemote;
    /** The last accepted command id of each sequence: {@code commandId} for the host's own commands, a multicast id for its groups. */
    private final Map<String, AtomicLong> lastCommandIds = new ConcurrentHashMap<>();
    /**
     * One counter serves every session the EGM starts with this host. The first id handed out is
     * 1.
     */
    private final AtomicLong sessionId = new AtomicLong();
    private volatile String url;
    private volatile String description;
    private volatile int hostIndex;
    private volatile boolean hostRegistered;
    private volatile boolean shieldsUp;
    private volatile String lastCommandReceived;
    private volatile G2sSessionType sessionType;

    /** A registered host at this URL, in the configuration of this EGM. */
    public Host(final String url, final HostId hostId, final EgmId owner) {
        // The default description uses the host id, e.g. "Host 3" for host id 3. Remote changes
        // are allowed by default.
        this(url, hostId, owner, "Host " + hostId.getValue(), true);
    }

    /** A registered host with a description, which may or may not have its settings changed remotely. */
    public Host(final String url, final HostId hostId, final EgmId owner, final String description,
            final boolean canModRemote) {
        // A null URL is stored as empty, so isWebSocketHost and toDisplayable need no null check.
        this.url = (url == null) ? "" : url;
        this.hostId = Objects.requireNonNull(hostId, "hostId");
        // The owner defaults to EgmId.UNDEFINED, so equals and hashCode never see a null owner.
        this.owner = (owner == null) ? EgmId.UNDEFINED : owner;
        this.description = description;
        this.canModRemote = canModRemote;
        // Every new host starts registered.
        this.hostRegistered = true;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Host)) {
            return false;
        }
        final Host other = (Host) obj;
        // Identity is the host id plus the owner only. URL, index, description and sequences are
        // not compared, so a host whose URL changes stays equal and keeps its hash.
        return this.hostId.equals(other.hostId) && this.owner.equals(other.owner);
    }

    public String getDescription() {
        return this.description;
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    /** The host's slot in the EGM's host list (0 is the EGM itself). */
    public int getHostIndex() {
        return this.hostIndex;
    }

    /** The summary of the last command received from the host; null before the first. */
    public String getLastCommandReceived() {
        return this.lastCommandReceived;
    }

    /** The EGM whose configuration holds this host. */
    public EgmId getOwner() {
        return this.owner;
    }

    /** The next session id for a session the EGM starts with this host. */
    @Override
    public long getSessionId() {
        // Each call uses up an id (1, 2, 3, ...), so calling it just to read the current id skips
        // one.
        return this.sessionId.incrementAndGet();
    }

    /**
     * The session type of the commands the EGM starts with this host, when the host is their source; null (unless
     * set) lets each command's class decide.
     */
    @Override
    public G2sSessionType getSessionType() {
        return this.sessionType;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        return this.hostId.hashCode() * 31 + this.owner.hashCode();
    }

    /** True when the host's settings may be changed by another host. */
    public boolean isCanModRemote() {
        return this.canModRemote;
    }

    /**
     * Null when the command id is the next one (one more than the last accepted, or any id for the first command);
     * otherwise why it is not, for a warning only. Changes nothing.
     */
    public CommandIdResult isCommandIdProper(final long commandId, final String commandIdString) {
        final AtomicLong lastCommandId = this.lastCommandIds.get(commandIdString);
        // A last id of 0 means nothing has been accepted in this sequence yet, or it was reset.
        // Any id then passes.
        final long last = (lastCommandId == null) ? 0 : lastCommandId.get();
        // Example: with a last id of 5, only 6 gives null; 8 reports a gap and 4 a step back. This
        // method only reads and never creates the sequence entry.
        if (last == 0 || commandId == last + 1) {
            return null;
        }
        return new CommandIdResult(commandId, last, "Command id " + commandIdString + " is out of sequence; last was " + last);
    }

    /**
     * Null when the command id is larger than the last accepted one, which then becomes the last; otherwise (a
     * repeat or a step back) why it is refused, and the last id is kept.
     */
    public CommandIdResult isCommandIdValid(final long commandId, final String commandIdString) {
        // This creates the sequence at 0 on first use, so a first id of 1 or more is accepted and
        // 0 or below is refused.
        final AtomicLong lastCommandId = lastCommandId(commandIdString);
        // Compare-and-set loop: if another thread changed the last id between the read and the
        // set, the check is redone. Two threads offering the same id can therefore not both be
        // accepted.
        while (true) {
            final long last = lastCommandId.get();
            // Example: with a last id of 7, both 7 and 3 are refused while 9 is accepted. Gaps are
            // reported only by isCommandIdProper.
            if (commandId <= last) {
                return new CommandIdResult(commandId, last, "Command id " + commandIdString + " is not above the last, " + last);
            }
            if (lastCommandId.compareAndSet(last, commandId)) {
                return null;
            }
        }
    }

    public boolean isHostRegistered() {
        return this.hostRegistered;
    }

    /** True while commands from this host are ignored. */
    public boolean isShieldsUp() {
        return this.shieldsUp;
    }

    /** True when the host talks over a web socket ({@code ws://} or {@code wss://}) rather than SOAP. */
    public boolean isWebSocketHost() {
        final String lower = this.url.toLowerCase();
        return lower.startsWith("ws://") || lower.startsWith("wss://");
    }

    /** True for host id 0 (the EGM itself). */
    public boolean isZero() {
        return this.hostId.isZero();
    }

    /** Starts the command id sequence again (after a commsOnLineAck). */
    public void reset() {
        // This clears every sequence, the host's own and the multicast ones. The session id
        // counter is not touched.
        this.lastCommandIds.clear();
    }

    private AtomicLong lastCommandId(final String commandIdString) {
        // computeIfAbsent on a ConcurrentHashMap makes exactly one counter per key, even when two
        // threads start the same sequence at once.
        return this.lastCommandIds.computeIfAbsent(commandIdString, key -> new AtomicLong());
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setHostIndex(final int hostIndex) {
        this.hostIndex = hostIndex;
    }

    public void setHostRegistered(final boolean hostRegistered) {
        this.hostRegistered = hostRegistered;
    }

    public void setLastCommandReceived(final String lastCommandReceived) {
        this.lastCommandReceived = lastCommandReceived;
    }

    public void setSessionType(final G2sSessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setShieldsUp(final boolean shieldsUp) {
        this.shieldsUp = shieldsUp;
    }

    public void setUrl(final String url) {
        this.url = (url == null) ? "" : url;
    }

    @Override
    public String toDisplayable() {
        return "Host " + this.hostId.getValue() + " [" + this.url + "]";
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
