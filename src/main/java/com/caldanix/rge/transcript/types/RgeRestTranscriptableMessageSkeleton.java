package com.caldanix.rge.transcript.types;

/**
 * Skeleton implementation of a transcriptable message.
 */
public abstract class RgeRestTranscriptableMessageSkeleton implements RgeRestTranscriptableMessage {

    /**
     * Nothing is implemented here; the skeleton only gives subclasses a common base for the
     * interface.
     */
    protected RgeRestTranscriptableMessageSkeleton() {
    }
}
