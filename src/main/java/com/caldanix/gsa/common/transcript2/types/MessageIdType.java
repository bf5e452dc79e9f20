package com.caldanix.gsa.common.transcript2.types;

import uber.prime.types.LongType;

/**
 * The number the transcript engine gives each message it records, in recording order.
 */
public class MessageIdType extends LongType {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an id.
     *
     * @param value the number
     */
    public MessageIdType(final long value) {
        // No range check is made, so zero and negative numbers are accepted.
        super(value);
    }
}
