/*
 * Supplies an engine whose post discards every message; the facade uses it until start replaces
 * it.
 */
package com.caldanix.rge.transcript.engine;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

/**
 * A do-nothing implementation
 */
public class NullRgeRestTranscriptEngineImpl
    extends RgeRestTranscriptEngineSkeleton
{
    public NullRgeRestTranscriptEngineImpl()
    {
        // A default builder gives a null root class and identifier, with file transcript on and
        // database off.
        super(
            NullRgeRestTranscriptEngineImpl.class,
            new RgeRestTranscriptEngineConfig.Builder().build()
            );
    } // constructor()

    @Override
    public void post(final RgeRestTranscriptableMessage message)
    {
    } // post(RgeRestTranscriptableMessage)
} // NullRgeRestTranscriptEngineImpl
