package com.caldanix.rge.transcript.engine.processor;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import uber.prime.logger.LoggerProvider;

/**
 * Provides a basic skeletal implementation for a message processor.
 */
public abstract class RgeRestTransscriptMessageProcessorSkeleton
    extends LoggerProvider
    implements RgeRestTransscriptMessageProcessor
{
    /**
     * Enables or disables this processor
     */
    private volatile boolean enabled;

    /**
     * The title used to identify the writer
     */
    private final String title;

    /**
     * @see uber.prime.logger.LoggerProvider#LoggerProvider(Class, String)
     */
    protected RgeRestTransscriptMessageProcessorSkeleton(final Class<?> clazz,
        final String component,
        final String title)
    {
        // Component and class name the logger.
        super(clazz, component);
        this.title = title;
        // A processor starts enabled and receives messages as soon as it is registered.
        this.enabled = true;
    } // constructor(Class, String, String)

    /**
     * @see RgeRestTransscriptMessageProcessor#addNewMessage(RgeRestTranscriptableMessage)
     */
    @Override
    public void addNewMessage(final RgeRestTranscriptableMessage message)
    {
        // No-op
    } // addNewMessage(RgeRestTranscriptableMessage)

    /**
     * @see RgeRestTransscriptMessageProcessor#clear()
     */
    @Override
    public void clear()
    {
        // No-op
    } // clear()

    /**
     * @see RgeRestTransscriptMessageProcessor#getTitle()
     */
    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * @see RgeRestTransscriptMessageProcessor#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    } // isEnabled()

    /**
     * @see RgeRestTransscriptMessageProcessor#publish()
     */
    @Override
    public void publish()
    {
        // No-op
    } // publish()

    /**
     * @see RgeRestTransscriptMessageProcessor#setEnabled(boolean)
     */
    @Override
    public void setEnabled(final boolean enabled)
    {
        // volatile, so a change made over JMX is seen by the worker thread on the next message it
        // reads this flag for.
        this.enabled = enabled;
    } // setEnabled(boolean)

    /**
     * @see RgeRestTransscriptMessageProcessor#stop()
     */
    @Override
    public void stop()
    {
        // No-op
    } // stop()

    /**
     * @see RgeRestTransscriptMessageProcessor#unpublish()
     */
    @Override
    public void unpublish()
    {
        // No-op
    } // unpublish()
} // RgeRestTransscriptMessageProcessorSkeleton
