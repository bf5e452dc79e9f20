package com.caldanix.rge.transcript.engine.processor;

/**
 * Provides a basic skeleton for stats on a given message processor.
 */
public abstract class RgeRestTranscriptableMessageProcessorStatsSkeleton
    implements RgeRestTranscriptableMessageProcessorStats
{
    /**
     * THe processor that consumes incoming new message payloads
     */
    private final RgeRestTransscriptMessageProcessor processor;

    /**
     * The title of the processor
     */
    private final String title;

    /**
     * Creates a new instance with the processor wrapped up by this object
     *
     * @param processor The processor some or all of whose data is managed by this thing
     * @param title The title of the processor given
     */
    protected RgeRestTranscriptableMessageProcessorStatsSkeleton(
        final RgeRestTransscriptMessageProcessor processor,
        final String title)
    {
        // Holds no enabled state of its own; every read and write goes to the wrapped processor.
        this.processor = processor;
        this.title = title;
    } // constructor(RgeRestTransscriptMessageProcessor, String)

    /**
     * @see RgeRestTranscriptableMessageProcessorStats#getTitle()
     */
    @Override
    public final String getTitle()
    {
        return title;
    }

    /**
     * @see RgeRestTranscriptableMessageProcessorStats#isEnabled()
     */
    @Override
    public final boolean isEnabled()
    {
        // Always the processor's live value, so the stats view and the processor cannot disagree.
        return processor.isEnabled();
    } // isEnabled()

    /**
     * @see RgeRestTranscriptableMessageProcessorStats#setEnabled(boolean)
     */
    @Override
    public final void setEnabled(final boolean enabled)
    {
        // Has the same effect as disabling the processor directly; the engine skips it from the
        // next message on.
        processor.setEnabled(enabled);
    } // setEnabled(boolean)
} // RgeRestTranscriptableMessageProcessorStatsSkeleton
