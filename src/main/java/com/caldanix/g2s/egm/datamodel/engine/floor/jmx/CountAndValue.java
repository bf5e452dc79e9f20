/*
 * Keeps a running count and total of added amounts in atomic fields, so several threads can call
 * increment without locking; toString renders the formatted total followed by the count in
 * parentheses.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.jmx;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.utils.TextUtil;

/**
 * Helper object to track counts and values for JMX bean
 */
class CountAndValue {

    private final AtomicInteger count = new AtomicInteger();
    private final AtomicLong value = new AtomicLong();

    @Override
    public String toString() {
        return TextUtil.format("%s (%s)", value(), count());
    }

    int count() {
        return count.get();
    }

    /**
     * The count and the total are updated in two separate atomic steps, so a concurrent reader may
     * briefly see one updated without the other.
     */
    void increment(long delta) {
        count.incrementAndGet();
        value.addAndGet(delta);
    }

    String value() {
        return G2sMeterValue.getInstance(value.get()).formatAsDollars();
    }
}
