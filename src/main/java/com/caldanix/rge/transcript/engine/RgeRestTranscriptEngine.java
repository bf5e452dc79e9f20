package com.caldanix.rge.transcript.engine;

import com.caldanix.rge.transcript.engine.processor.RgeRestTransscriptMessageProcessor;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

/**
 * The thing you talk to in order to post RGE REST messages to be transcribed to file and
 * database
 */
public interface RgeRestTranscriptEngine
{
    /**
     * Adds a new engine listener
     *
     * @param listener A listener to be posted to whenever a new message comes in
     */
    void addListener(RgeRestTranscriptEngineListener listener);

    /**
     * Called to post a message to the engine.  The managed message processor engine will
     * be responsible for queueing the messages up and making sure they get to the
     * underlying processors (file and database) for transcription.
     *
     * @param message A new message to examine
     */
    void post(RgeRestTranscriptableMessage message);

    /**
     * Registers a new message processor
     *
     * @param processor A new message processor
     */
    void register(RgeRestTransscriptMessageProcessor processor);

    /**
     * Removes a listener from the engine
     *
     * @param listener The engine's listener to remove
     */
    void removeListener(RgeRestTranscriptEngineListener listener);

    /**
     * Starts the engine
     */
    void start();

    /**
     * Stops the engine
     */
    void stop();
} // RgeRestTranscriptEngine
