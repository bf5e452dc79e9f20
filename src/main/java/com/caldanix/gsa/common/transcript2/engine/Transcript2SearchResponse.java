package com.caldanix.gsa.common.transcript2.engine;

import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages a transcript search found, and how many messages the transcript held.
 */
public final class Transcript2SearchResponse {

    private final List<TranscriptableMessage> messages;

    /**
     * Counts the whole transcript, not the found messages, so it is independent of
     * getMessages().size().
     */
    private final int size;

    /**
     * Creates the response.
     *
     * @param messages the messages found, in recording order
     * @param size the number of messages the transcript held
     */
    public Transcript2SearchResponse(final List<? extends TranscriptableMessage> messages, final int size) {
        // The list is copied, so later changes to the caller's list do not show here; a null list
        // throws NullPointerException.
        this.messages = Collections.unmodifiableList(new ArrayList<>(messages));
        this.size = size;
    }

    /**
     * Gets the messages found.
     *
     * @return the messages
     */
    public List<TranscriptableMessage> getMessages() {
        return this.messages;
    }

    /**
     * Gets the number of messages the transcript held.
     *
     * @return the number
     */
    public int getSize() {
        return this.size;
    }
}
