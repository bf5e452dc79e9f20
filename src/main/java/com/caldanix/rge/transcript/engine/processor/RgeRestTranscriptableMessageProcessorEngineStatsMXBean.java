package com.caldanix.rge.transcript.engine.processor;

import java.util.List;

import uber.prime.types.ElapsedTimeStats;

/**
 * The stats used for managing the message processor queue and the processors themselves.
 */
public interface RgeRestTranscriptableMessageProcessorEngineStatsMXBean
{
    /**
     * Clears the message processor set so that nothing else is done with new messages
     */
    void clearProcessors();

    /**
     * @return the clearDatabaseInvocations
     */
    long getClearDatabaseInvocations();

    /**
     * @return the exceptionsCaught
     */
    long getExceptionsCaught();

    /**
     * @return the maxQueueSize
     */
    long getMaxQueueSize();

    /**
     * @return the messageProcessorsSize
     */
    int getMessageProcessorsSize();

    /**
     * @return the newMessageStats
     */
    ElapsedTimeStats getNewMessageStats();

    /**
     * Returns the number of registered processors
     *
     * @return The actual number of processors
     */
    int getProcessorCount();

    /**
     * Returns a text rep of the set of processors
     *
     * @return A simple list identifying each processor in the queue
     */
    List<String> getProcessors();

    /**
     * @return the queueSize
     */
    long getQueueSize();

    /**
     * @return the totalQueueSubmissions
     */
    long getTotalQueueSubmissions();

    /**
     * @return the updateCounterpartsInvocations
     */
    long getUpdateCounterpartsInvocations();

    /**
     * Determines whether or not the nth (zero based) processor in this engine is enabled.
     * If the given index is invalid, then result is <code>false</code>
     *
     * @param index The index of the zero-based index of an optional processor
     * @return The readback of the enabled state of such a processor
     */
    boolean isEnabled(int index);

    /**
     * Specifies that the nth zero-based indexed processor be enabled if <code>true</code>,
     * or disabled, if <code>false</code>.  If the given index is invalid, then nothing
     * happens.
     *
     * @param index A zero-based index of an existing processor
     * @param enabled Whether the <code>index</code>th processor should be enabled
     */
    void setEnable(int index, boolean enabled);
} // RgeRestTranscriptableMessageProcessorEngineStatsMXBean
