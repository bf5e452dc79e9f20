package com.caldanix.gsa.g2s.id;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the ids an EGM numbers its messages with (command ids, transaction ids, ...): one counter per EGM, host
 * and id name.
 */
public class IdManager {

    /** One counter. */
    private record Key(EgmId egmId, long hostId, String name) {
    }

    /**
     * A concurrent map, so merge is atomic per counter and two callers never get the same id from
     * one counter.
     */
    private final Map<Key, Long> lastIds = new ConcurrentHashMap<>();

    IdManager() {
    }

    private static Key key(final Host host, final String name) {
        return new Key(host.getOwner(), host.getHostId().getValue(), name);
    }

    /**
     * Takes the next id of a counter.
     *
     * @param host the host the ids are for
     * @param name the id name, e.g. "command"
     * @param step how far the counter moves
     * @return the new value of the counter
     */
    public long getNextId(final Host host, final String name, final long step) {
        // An absent counter starts at the step itself: with step 1 the first id is 1. A counter at
        // 10 with step 5 gives 15. Long::sum wraps past Long.MAX_VALUE without error.
        return this.lastIds.merge(key(host, name), step, Long::sum);
    }

    /**
     * Sets a counter; the next id is the value plus the step.
     *
     * @param host the host
     * @param name the id name
     * @param value the value
     */
    public void resetId(final Host host, final String name, final long value) {
        // With value 100 and step 1, the next id is 101.
        this.lastIds.put(key(host, name), value);
    }

    /**
     * Forgets every counter of an EGM.
     *
     * @param egmId the EGM
     */
    public void masterReset(final EgmId egmId) {
        // Only this EGM's counters are dropped; each one's next id then starts again at its step.
        this.lastIds.keySet().removeIf(k -> k.egmId().equals(egmId));
    }
}
