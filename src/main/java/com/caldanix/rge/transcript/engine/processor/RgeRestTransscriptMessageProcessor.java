package com.caldanix.rge.transcript.engine.processor;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

/**
 * I am responsible for receiving RGE REST messages that are handed to me for
 * transcription.
 *
 * I can be published to and unpublished from jmx.  If I need to be stopped, you have
 * to do that to me.
 */
public interface RgeRestTransscriptMessageProcessor
{
    /**
     * Given a new message to transcribe
     *
     * @param message A new message to transcribe
     */
    void addNewMessage(final RgeRestTranscriptableMessage message);

    /**
     * Clears the processor's state
     */
    public void clear();

    /**
     * @return the title
     */
    String getTitle();

    /**
     * Determines whether this processor takes in new messages
     *
     * @return <code>true</code> if this processor takes in new messages
     */
    boolean isEnabled();

    /**
     * Registers self to jmx to offer some manual control
     */
    void publish();

    /**
     * Used to turn on and off the processor
     *
     * @param enabled Turns processing on and off
     */
    void setEnabled(final boolean enabled);

    /**
     * Stops the processor.
     */
    void stop();

    /**
     * Unregisters self from jmx to offer some manual control
     */
    void unpublish();
} // RgeRestTransscriptMessageProcessor
