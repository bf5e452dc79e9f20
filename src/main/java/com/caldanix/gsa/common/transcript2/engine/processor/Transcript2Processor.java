package com.caldanix.gsa.common.transcript2.engine.processor;

import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;

/**
 * Something the transcript engine hands each recorded message to, in recording order.
 */
public interface Transcript2Processor {

    /**
     * Handles a recorded message.
     *
     * @param message the message
     */
    void process(TranscriptableMessage message);
}
