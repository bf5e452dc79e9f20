package com.caldanix.rge.transcript.engine.processor;

/**
 * Exposes the threaded stats to MXBeans for configuration at runtime
 */
public interface RgeRestTranscriptableMessageProcessorStats
{
    /**
     * @return the title
     */
    String getTitle();

    /**
     * Determines whether the processor takes in new messages
     *
     * @return <code>true</code> if the processor will receive a new request
     */
    boolean isEnabled();

    /**
     * Allows you to turn on and off the processor appropriately.
     *
     * @param enabled Whether the processor is enabled or not.
     */
    void setEnabled(boolean enabled);
} // RgeRestTranscriptableMessageProcessorStats
