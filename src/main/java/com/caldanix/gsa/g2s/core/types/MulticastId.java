package com.caldanix.gsa.g2s.core.types;

import uber.prime.types.StringType;

/**
 * A G2S multicast group identifier (text; empty means no group).
 */
public final class MulticastId extends StringType {

    private static final long serialVersionUID = 1L;

    /** A multicast id of this text; null is taken as empty. */
    public MulticastId(final String value) {
        // The text is trimmed, so a blank value counts as no group.
        super((value == null) ? "" : value.trim());
    }

    /** True when no group is named. */
    @Override
    public boolean isEmpty() {
        return getValue().isEmpty();
    }
}
