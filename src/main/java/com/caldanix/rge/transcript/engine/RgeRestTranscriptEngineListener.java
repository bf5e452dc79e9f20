package com.caldanix.rge.transcript.engine;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

/**
 * Responsible for receiving post notifications.
 */
public interface RgeRestTranscriptEngineListener
{
    /**
     * Given a request that needs to be posted
     *
     * @param message The message that needs to be posted
     */
    void post(RgeRestTranscriptableMessage message);
} // RgeRestTranscriptEngineListener
