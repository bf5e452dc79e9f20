package com.caldanix.rge.transcript.engine.processor;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * A behavior for processing RGE REST transcript messages that are posted by the transcript
 * engine.  I simply take the messages and hand them off to the various processors.  You
 * don't normally care about, know about, or even want to know about me.
 */
public class RgeRestTranscriptableMessageProcessorEngine
{
    /**
     * The background task execution engine necessary for pulling messages off of the
     * queue and submitting them to each processor
     */
    private volatile ExecutorUtil.UberExecutorService executor;

    /**
     * The set of processors that this behavior draws messages from
     */
    private final List<RgeRestTransscriptMessageProcessor> messageProcessors;

    /**
     * The stats that keep track of what this thing is doining.
     *
     * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean
     */
    private final RgeRestTranscriptableMessageProcessorEngineStatsMXBeanImpl stats;

    /**
     * Creates a new instance
     */
    public RgeRestTranscriptableMessageProcessorEngine()
    {
        // The processor list is a plain ArrayList that register, the worker thread, and JMX calls
        // all touch with no locking.
        messageProcessors = new ArrayList<>();
        stats = new RgeRestTranscriptableMessageProcessorEngineStatsMXBeanImpl();

        try
        {
            // A failure to publish the JMX stats is printed and otherwise ignored, so the engine
            // still works without stats.
            JMXUtil.publish(
                "com.caldanix:Thing=RGE Transcript,Type=Processors,Name=Message Processor Engine," +
                    "Subname=Stats",
                stats);
        } // try
        catch (JMXUtilException e)
        {
            SystemUtil.printStackTrace(e);
        } // catch
    } // constructor()

    /**
     * Given a new message that's needs to be queued up
     *
     * @param message A message that has to be sent to the various transcript processors
     */
    public void addNewMessage(final RgeRestTranscriptableMessage message)
    {
        // Each message becomes its own task; messages still finish in posting order because the
        // executor is single-threaded.
        submit(this.new NewMessageThread(message));
    } // addNewMessage(RgeRestTranscriptableMessage)

    /**
     * Called on this behavior when the user wants to register a new processor that
     * deserves messages coming through the component.
     *
     * @param messageProcessor The processor that needs to be notified for each incoming
     * payload
     */
    public void register(final RgeRestTransscriptMessageProcessor messageProcessor)
    {
        // Duplicates are allowed, and a processor registered twice gets each message twice.
        messageProcessors.add(messageProcessor);
        messageProcessor.publish();
    } // register(RgeRestTransscriptMessageProcessor)

    /**
     * Shuts down this process
     */
    public void shutdown()
    {
        // Null when shutdown() comes before start().
        if (executor != null)
        {
            executor.shutdown();
        } // if

        // Processors are stopped after the executor shutdown call, so queued tasks may still reach
        // a processor that is already stopped.
        for (RgeRestTransscriptMessageProcessor messageProcessor : messageProcessors)
        {
            // Stop each processor and unpublish its MXBean
            messageProcessor.stop();
            // The engine's own stats MXBean is never unpublished here, so it stays registered
            // after shutdown.
            messageProcessor.unpublish();
        } // for
    } // shutdown()

    /**
     * Starts this engine
     */
    public void start()
    {
        // Idempotent: only the first call creates the executor, but after shutdown the executor
        // stays non-null and is never recreated.
        if (executor == null)
        {
            executor = ExecutorUtil.newSingleThreadExecutor(
                RgeRestTranscriptableMessageProcessorEngine.class.getSimpleName()
                );
        } // if
    } // start()

    /**
     * @return the executor
     */
    protected ExecutorUtil.UberExecutorService getExecutor()
    {
        return executor;
    }

    /**
     * @return the messageProcessors
     */
    protected Collection<RgeRestTransscriptMessageProcessor> getMessageProcessors()
    {
        return messageProcessors;
    }

    /**
     * @return the stats
     */
    protected RgeRestTranscriptableMessageProcessorEngineStatsMXBeanImpl getStats()
    {
        return stats;
    }

    /**
     * Called by listeners to fire and forget a new thread to handle the specified
     * message being sent to ALL message processors
     *
     * @param thread The thread to fire and forget
     */
    private void submit(final TransactionThread thread)
    {
        // If there are no explicit message processors registered then there is no point
        // in wasting time and effort doing work.
        if (messageProcessors.isEmpty())
        {
            // Checked when the message is submitted, not when it runs; processors registered later
            // only see messages posted after they joined.
            return;
        } // if

        // Before start(), messages are dropped, not queued.
        if (executor != null)
        {
            executor.submit(thread);
        } // if
    } // submit(TransactionThread)

    /**
     * Code shared by all the worker threads for creating message processors.
     */
    private abstract class TransactionThread
        extends ShortRunningThread
    {
        /**
         * The date and time when this thread was created
         */
        private final Calendar startDate;

        /**
         * Creates a new instance
         */
        protected TransactionThread()
        {
            // Set when the task is created, so the elapsed time includes waiting in the queue, not
            // just processing time.
            startDate = DateUtil.newInstance();
        } // constructor()

        /**
         * @see uber.prime.threads.ShortRunningThread#execute()
         */
        @Override
        protected void execute()
        {
            // Hand the message to each enabled processor
            for (RgeRestTransscriptMessageProcessor messageProcessor : getMessageProcessors())
            {
                // Disabled processors are skipped per message; the enabled flag can be flipped
                // over JMX between messages.
                if (messageProcessor.isEnabled())
                {
                    processMessage(messageProcessor);
                } // if
            } // for

            // Call this at the last point in this execution method
            updateStats(startDate, DateUtil.newInstance());
        } // execute()

        /**
         * @see uber.prime.threads.ShortRunningThread#reportThreadDied(java.lang.Exception)
         */
        @Override
        protected void reportThreadDied(final Exception e)
        {
            super.reportThreadDied(e);
            // Counts a failed task in exceptionsCaught; it does not also reach the elapsed-time
            // update in execute().
            updateStats(e);
        } // reportThreadDied(Exception)

        /**
         * What to do when about to actually process a new message
         *
         * @param messageProcessor The message processor that is actually being told to
         * update its state
         */
        abstract void processMessage(RgeRestTransscriptMessageProcessor messageProcessor);

        /**
         * Called on the thread to update its state after the message has completely
         * finished processing
         *
         * @param startDate The date (on this JVM) when this execution started
         * @param endDate THe date (on this JVM) when this execution finished
         */
        abstract void updateStats(Calendar startDate, Calendar endDate);

        /**
         * Called to update specific thread-based stats after an exception has occurred
         *
         * @param e The exception that happened on this thread
         */
        abstract void updateStats(Exception e);
    } // TransactionThread

    /**
     * Asynchronous logic for adding a new message to all message processors
     */
    private class NewMessageThread
        extends TransactionThread
    {
        /**
         * The new message to add
         */
        private final RgeRestTranscriptableMessage message;

        /**
         * Creates a new instance with the specified new request payload
         *
         * @param message The new request payload that needs to be added
         */
        NewMessageThread(final RgeRestTranscriptableMessage message)
        {
            this.message = message;
        } // constructor(RgeRestTranscriptableMessage)

        /**
         * @see TransactionThread#processMessage(RgeRestTransscriptMessageProcessor)
         */
        @Override
        void processMessage(final RgeRestTransscriptMessageProcessor messageProcessor)
        {
            messageProcessor.addNewMessage(message);
        } // processMessage(RgeRestTransscriptMessageProcessor)

        /**
         * @see TransactionThread#updateStats(java.util.Calendar, java.util.Calendar)
         */
        @Override
        void updateStats(final Calendar startDate, final Calendar endDate)
        {
            getStats().update(this, startDate, endDate);
        } // updateStats(Calendar, Calendar)

        /**
         * @see TransactionThread#updateStats(java.lang.Exception)
         */
        @Override
        void updateStats(final Exception e)
        {
            getStats().update(e);
        } // updateStats(Exception)
    } // NewMessageThread

    /**
     * Implements the MXBean-styled stats interface for managing the message processor
     * queue and the processors themselves.
     */
    private class RgeRestTranscriptableMessageProcessorEngineStatsMXBeanImpl
        implements RgeRestTranscriptableMessageProcessorEngineStatsMXBean
    {
        /**
         * The number of times anyone has invoked clear() on any processor
         */
        private final AtomicLong clearDatabaseInvocations;

        /**
         * The number of what we already know is fairly non-fatal exceptions
         */
        private final AtomicLong exceptionsCaught;

        /**
         * Elapsed time stats for processing new messages
         */
        private final ElapsedTimeStats newMessageStats;

        /**
         * The number of times anyone has invoked updateCounterparts() on any processor
         */
        private final AtomicLong updateCounterpartsInvocations;

        /**
         * Creates a new instance
         */
        RgeRestTranscriptableMessageProcessorEngineStatsMXBeanImpl()
        {
            clearDatabaseInvocations = new AtomicLong(0);
            exceptionsCaught = new AtomicLong(0);
            newMessageStats = new ElapsedTimeStats("NewMessage");
            updateCounterpartsInvocations = new AtomicLong(0);
        } // constructor()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#clearProcessors()
         */
        @Override
        public void clearProcessors()
        {
            // Runs from JMX on another thread while a worker may be iterating the same list, and
            // processors cleared here are neither stopped nor unpublished.
            getMessageProcessors().clear();
        } // clearProcessors()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getClearDatabaseInvocations()
         */
        @Override
        public long getClearDatabaseInvocations()
        {
            return clearDatabaseInvocations.get();
        } // getClearDatabaseInvocations()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getExceptionsCaught()
         */
        @Override
        public long getExceptionsCaught()
        {
            return exceptionsCaught.get();
        } // getExceptionsCaught()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getMaxQueueSize()
         */
        @Override
        public long getMaxQueueSize()
        {
            // Throws NullPointerException if read over JMX before start(), because the executor is
            // still null.
            return getExecutor().getExecutorMaxQueueDepth();
        } // getMaxQueueSize()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getMessageProcessorsSize()
         */
        @Override
        public int getMessageProcessorsSize()
        {
            return getMessageProcessors().size();
        } // getMessageProcessorsSize()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getNewMessageStats()
         */
        @Override
        public ElapsedTimeStats getNewMessageStats()
        {
            return newMessageStats;
        } // getNewMessageStats()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getProcessorCount()
         */
        @Override
        public int getProcessorCount()
        {
            return getMessageProcessors().size();
        } // getProcessorCount()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getProcessors()
         */
        @Override
        public List<String> getProcessors()
        {
            List<String> result = new ArrayList<>();

            // Zero-based numbering, so labels match the index used by isEnabled(int) and
            // setEnable. Example: "#0. File [enabled]".
            int count = 0;
            for (RgeRestTransscriptMessageProcessor processor : getMessageProcessors())
            {
                result.add(
                    TextUtil.format(
                    "#%d. %s [%s]",
                    count++,
                    processor.getTitle(),
                    processor.isEnabled() ? "enabled" : "disabled"
                    ));
            } // for

            return result;
        } // getProcessors()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getQueueSize()
         */
        @Override
        public long getQueueSize()
        {
            return getExecutor().getSize();
        } // getQueueSize()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getTotalQueueSubmissions()
         */
        @Override
        public long getTotalQueueSubmissions()
        {
            return getExecutor().getTotalSubmissions();
        } // getTotalQueueSubmissions()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#getUpdateCounterpartsInvocations()
         */
        @Override
        public long getUpdateCounterpartsInvocations()
        {
            return updateCounterpartsInvocations.get();
        } // getUpdateCounterpartsInvocations()

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#isEnabled(int)
         */
        @Override
        public boolean isEnabled(final int index)
        {
            // Out-of-range index gives false instead of throwing, e.g. index 2 with two
            // processors.
            if ((index < 0) || (index >= getMessageProcessors().size()))
            {
                return false;
            } // if
            else
            {
                RgeRestTransscriptMessageProcessor processor =
                    CollectionUtil.get(getMessageProcessors(), index);
                return processor.isEnabled();
            } // else
        } // isEnabled(int)

        /**
         * @see RgeRestTranscriptableMessageProcessorEngineStatsMXBean#setEnable(int, boolean)
         */
        @Override
        public void setEnable(final int index, final boolean enabled)
        {
            // Out-of-range index is ignored silently.
            if ((index < 0) || (index >= getMessageProcessors().size()))
            {
                return;
            } // if
            else
            {
                RgeRestTransscriptMessageProcessor processor =
                    CollectionUtil.get(getMessageProcessors(), index);
                processor.setEnabled(enabled);
            } // else
        } // setEnable(int, boolean)

        /**
         * Called to update the stats with a new exception
         *
         * @param e The new exception to update
         */
        void update(final Exception e)
        {
            // Only counts exceptions; the exception itself is not stored.
            exceptionsCaught.incrementAndGet();
        } // update(Exception)

        /**
         * Called to update the stats singlehandedly with the newly arrived message.
         *
         * @param newMessageThread The thread used to update the stats
         * @param startDate The start date of this message processing
         * @param endDate The end date of this message processing
         */
        void update(
            final NewMessageThread newMessageThread,
            final Calendar startDate,
            final Calendar endDate)
        {
            // The thread argument is not used; only the two timestamps feed the stats.
            newMessageStats.update(startDate, endDate);
        } // update(NewMessageThread, Calendar, Calendar)
    } // RgeRestTranscriptableMessageProcessorEngineStatsMXBeanImpl
} // RgeRestTranscriptableMessageProcessorEngine
