package com.caldanix.gsa.common.transcript2.engine.processor.utils;

import com.caldanix.gsa.common.transcript2.engine.processor.Transcript2Processor;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Pushes each recorded message to a listener, optionally only the messages of some EGMs.
 */
public class PusherProcessor implements Transcript2Processor {

    /**
     * Receives the pushed messages.
     */
    public interface PusherProcessorListener {

        /**
         * A message was recorded.
         *
         * @param message the message
         */
        void addNewMessage(TranscriptableMessage message);
    }

    private final PusherProcessorListener listener;

    /**
     * Volatile and replaced whole, never changed in place, so process sees either the old set or
     * the new one while setFilteredEgms runs on another thread.
     */
    private volatile Set<EgmId> filteredEgms = Collections.emptySet();

    /**
     * Creates the processor.
     *
     * @param listener where messages go
     */
    public PusherProcessor(final PusherProcessorListener listener) {
        this.listener = listener;
    }

    /**
     * Limits the pushed messages to those of the given EGMs.
     *
     * @param egmIds the EGMs, null or empty to push every message
     */
    public void setFilteredEgms(final Collection<EgmId> egmIds) {
        // Copied, so later changes to the caller's collection do not change the filter.
        this.filteredEgms = (egmIds == null) ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet<>(egmIds));
    }

    @Override
    public void process(final TranscriptableMessage message) {
        // Read once, so the empty test and the lookup use the same set.
        final Set<EgmId> egms = this.filteredEgms;
        if (egms.isEmpty() || egms.contains(message.getEgmId())) {
            this.listener.addNewMessage(message);
        }
    }

    @Override
    public String toString() {
        return "PusherProcessor( " + this.listener + " )";
    }
}
