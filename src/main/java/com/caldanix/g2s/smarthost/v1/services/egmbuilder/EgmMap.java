/*
 * Tracks live EGMs keyed by host id plus EGM id, caps how many each host may hold, and counts
 * connects and rejections. hasRoom refuses everything once openForBusiness is false, always admits
 * a key that is already present, and otherwise counts that host's entries against maxEgms. add
 * enforces no cap and only checks that the key is new, so the per-host limit holds only when
 * hasRoom is asked first.
 */
package com.caldanix.g2s.smarthost.v1.services.egmbuilder;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.StringType;
import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * This class is a specialized thread-safe Map that is used to maintain a map of
 * thread safe EGMs.
 */
public class EgmMap extends LoggerProvider implements UberCollection {
    /**
     * Composite key whose string form is the two display names joined by "::". The raw ids are
     * also kept so scans can match on the host id alone.
     */
    private static class Key extends StringType {
        private static final long serialVersionUID = 1L;
        private final EgmId egmId;
        private final HostId hostId;

        Key(final HostId hostId, final EgmId egmId) {
            super(hostId.toDisplayable() + "::" + egmId.toDisplayable());
            this.egmId = egmId;
            this.hostId = hostId;
        }

        EgmId getEgmId() {
            return egmId;
        }

        HostId getHostId() {
            return hostId;
        }
    }

    private final AtomicLong connectedCount;
    private final AtomicLong disconnectedCount;
    private final Map<Key, CoreSmartHostEgm> egms;
    private final int maxEgms; // Maximum number of egms per host
    /**
     * Read without locking: setOpenForBusiness(false) makes later hasRoom calls return false but
     * leaves existing entries in place.
     */
    private volatile boolean openForBusiness;
    private final AtomicLong rejectedEgmCount;

    /**
     * @param maxEgms - the maximum number of EGMs per host that this map should
     *            continue to add.
     */
    public EgmMap(final int maxEgms) {
        super(EgmMap.class);
        this.maxEgms = maxEgms;
        egms = CollectionUtil.newMap("egms", Key.class);
        connectedCount = new AtomicLong(0);
        disconnectedCount = new AtomicLong(0);
        rejectedEgmCount = new AtomicLong(0);
        openForBusiness = true;
    }

    public synchronized void add(final HostId hostId,
            final EgmId egmId,
            final CoreSmartHostEgm egm) {
        ValidateUtils.notNull(hostId);
        ValidateUtils.notEmpty(egmId);
        ValidateUtils.notNull(egm);

        // The put runs before the size check, so re-adding an existing key replaces its EGM,
        // leaves the size unchanged and fails the isTrue check. connectedCount is incremented
        // after that check.
        int preCount = egms.size();
        egms.put(new Key(hostId, egmId), egm);
        ValidateUtils.isTrue(egms.size() == preCount + 1);
        connectedCount.incrementAndGet();
    }

    public boolean contains(final HostId hostId,
            final EgmId egmId) {
        return egms.containsKey(new Key(hostId, egmId));
    }

    public synchronized List<String> getAllKnownEgmIds() {
        Set<String> result = CollectionUtil.newSet("result",
                String.class);
        // Collects only the EGM id strings into a set, so the same EGM id under two hosts is
        // listed once, in the set's iteration order.
        for (Key key : egms.keySet()) {
            result.add(key.getEgmId().getEgmId());
        }

        return new ArrayList<>(result);
    }

    public synchronized Collection<? extends CommsManagerEGM> getAllKnownEgms() {
        // Returns a copy, so later adds or removals do not show up in the returned list.
        return new ArrayList<>(egms.values());
    }

    public synchronized CoreSmartHostEgm getEgm(final HostId hostId,
            final EgmId egmId) {
        return egms.get(new Key(hostId, egmId));
    }

    public long getEgmConnectedCount() {
        return connectedCount.get();
    }

    public long getEgmDisconnectedCount() {
        return disconnectedCount.get();
    }

    public long getRejectedEgmCount() {
        return rejectedEgmCount.get();
    }

    public synchronized int getSize() {
        return egms.size();
    }

    /**
     * Returns, as a new list, the EGMs of one host whose comms state is CLOSED or LOST. Entries of
     * other hosts and EGMs in any other state are left out.
     */
    public Collection<? extends CommsManagerEGM> getStaleEgms(
            final HostId hostId) {
        return egms.entrySet()
                .stream()
                .filter(entry -> entry.getKey().getHostId().equals(hostId))
                .filter(entry -> {
                    CommunicationsState commsState = entry.getValue()
                            .getCommsState();
                    return commsState == CommunicationsState.CLOSED
                            || commsState == CommunicationsState.LOST;
                })
                .map(Map.Entry::getValue)
                .collect(Collectors.toList());
    }

    public synchronized boolean hasRoom(final HostId hostId,
            final EgmId egmId) {
        // If we are not open for business then we cannot have room for any EGM.
        if (!openForBusiness) {
            // Returns before any counting, so refusals while closed are not added to
            // rejectedEgmCount.
            return false;
        }

        // We always have room for a known EGM from this HostId
        if (egms.containsKey(new Key(hostId, egmId))) {
            return true;
        }

        // Count the EGMs already known for this host id; each host may have
        // at most maxEgms
        int size = 0;
        for (Key key : egms.keySet()) {
            if (key.getHostId().equals(hostId)) {
                size++;
            }
        }

        // With maxEgms 5, a host holding 5 EGMs that asks for a sixth id gets size 5 >= 5, so the
        // rejection counter rises and false is returned. With maxEgms 0, every new EGM is refused.
        if ( size >= maxEgms ) {
            rejectedEgmCount.incrementAndGet();
            return false;
        }
        return true;
    }

    public synchronized boolean isEmpty() {
        return egms.isEmpty();
    }

    public boolean isOpenForBusiness() {
        return openForBusiness;
    }

    public synchronized boolean removeEGM(final HostId hostId,
            final EgmId egmId) {
        // True only when an entry for that key existed and was removed. None of the counters
        // change.
        return egms.remove(new Key(hostId, egmId)) != null;
    }

    public void setOpenForBusiness(final boolean openForBusiness) {
        this.openForBusiness = openForBusiness;
    }

    @Override
    public String toString() {
        return "EgmMap( egms=" + egms + " )";
    }
}
