package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the ids that name an EGM/host pair in logger names and similar keys, e.g. {@code CDX_0001-h3}.
 */
public final class IdGenerator {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private IdGenerator() {
    }

    /** The id of the EGM and host of a (communications) device. */
    public static String generateId(final AbstractDevice device) {
        // Not unique: every device on the same EGM and host pair gets the same id.
        return generateId(device.getHost().getOwner(), device.getHost().getHostId(), false);
    }

    /** The id of the pair; with {@code unique}, a process-wide sequence number is added so no two ids are equal. */
    public static String generateId(final EgmId egmId, final HostId hostId, final boolean unique) {
        final String id = egmId.getValue() + "-h" + hostId.getValue();
        // Example: EGM CDX_0001 and host 3 give "CDX_0001-h3", or "CDX_0001-h3-1" on the first
        // unique call. The sequence is shared by all pairs, so numbers are not consecutive per
        // pair.
        return unique ? id + "-" + SEQUENCE.incrementAndGet() : id;
    }
}
