package com.caldanix.rge.transcript.engine;

import com.caldanix.rge.transcript.engine.processor.RgeRestTranscriptableMessageProcessorEngine;
import com.caldanix.rge.transcript.engine.processor.RgeRestTransscriptMessageProcessor;
import com.caldanix.rge.transcript.engine.processor.db.RgeRestDbWriterProcessor;
import com.caldanix.rge.transcript.engine.processor.file.RgeRestFileWriterProcessor;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ValidateUtils;

/**
 * Posts RGE REST messages to the engine's listeners and to the message processor engine.
 */
public class RgeRestTranscriptEngineImpl
    extends RgeRestTranscriptEngineSkeleton
{
    /**
     * Worker thread responsible for executing asynchronous tasks asynchronously
     */
    private final ExecutorUtil.UberExecutorService listenerExecutor;

    /**
     * The source of asynchronous message processor tasks.
     */
    private volatile RgeRestTranscriptableMessageProcessorEngine messageProcessorEngine;

    /**
     * Creates a new instance using the given configuration
     *
     * @param config The configurable options for controlling initialization
     */
    public RgeRestTranscriptEngineImpl(final RgeRestTranscriptEngineConfig config)
    {
        super(RgeRestTranscriptEngineImpl.class, config);
        // Single thread, so listener notifications run one at a time in the order messages are
        // posted.
        listenerExecutor = ExecutorUtil.newSingleThreadExecutor(
            "RGE Rest Transcript Engine"
            );
    } // constructor(RgeRestTranscriptEngineConfig)

    /**
     * @see RgeRestTranscriptEngine#post(RgeRestTranscriptableMessage)
     */
    @Override
    public void post(final RgeRestTranscriptableMessage message)
    {
        // Notify all listeners, if there are any
        listenerExecutor.submit(this.new PostTask(message));

        // Post the new message to the message processors
        messageProcessorEngine.addNewMessage(message);
    } // post(RgeRestTranscriptableMessage)

    /**
     * Registers a new message processor.  This has to be called after you <code>start()
     * </code> because <code>start</code> is when the actual processor engine
     * (singleton-ish) is started.
     *
     * @param processor The message processor to register
     */
    @Override
    public void register(final RgeRestTransscriptMessageProcessor processor)
    {
        // messageProcessorEngine is created only in start(); calling this earlier fails here with
        // an explicit message instead of a null dereference.
        ValidateUtils.notNull(
            messageProcessorEngine,
            "You called RgeRestTranscriptEngineImpl.register too soon.  You have " +
                "to call start first."
            );
        messageProcessorEngine.register(processor);
    } // register(RgeRestTransscriptMessageProcessor)

    /**
     * @see RgeRestTranscriptEngineSkeleton#start()
     */
    @Override
    public void start()
    {
        // Let the parent guy know he's up
        super.start();

        // Guard makes start() idempotent: a second call does not create a second processor engine
        // or register the built-in processors twice.
        if (messageProcessorEngine == null)
        {
            // Start the engine.  We want to always have it up so that a registration will
            // work automatically knowing the engine is already started.
            messageProcessorEngine = new RgeRestTranscriptableMessageProcessorEngine();

            // Register the file and database processors, as configured
            if (getConfig().isFileTranscriptEnabled())
            {
                // Built-in processors are registered before the engine's executor exists, so
                // nothing is lost; submit() simply drops messages until start() runs.
                register(new RgeRestFileWriterProcessor());
            } // if

            if (getConfig().isDbTranscriptEnabled())
            {
                register(new RgeRestDbWriterProcessor());
            } // if

            // Until this line the executor is null, and messages passed to addNewMessage are
            // silently dropped.
            messageProcessorEngine.start();
        } // if
    } // start()

    /**
     * @see RgeRestTranscriptEngineSkeleton#stop()
     */
    @Override
    public void stop()
    {
        // Stop the listener executor
        listenerExecutor.shutdown();

        // Stopping the processor engine shuts down its executor and stops and
        // unpublishes each registered processor.
        if (messageProcessorEngine != null)
        {
            // Null when stop() comes before start(). The listener executor is shut down in either
            // case, so this instance cannot post again after stop().
            messageProcessorEngine.shutdown();
        } // if
    } // stop()

    /**
     * A posting task responsible for posting notification to all related listeners.
     *
     * @see RgeRestTranscriptEngine#addListener(RgeRestTranscriptEngineListener)
     */
    private class PostTask
        extends ShortRunningThread
    {
        /**
         * The message that has to be posted to all listeners
         */
        private final RgeRestTranscriptableMessage message;

        /**
         * Creates a new instance that will post the given message to all listeners
         *
         * @param message The message that has to be posted to all listeners
         */
        PostTask(final RgeRestTranscriptableMessage message)
        {
            // Holds the message so the listener pass can run later on the listener executor
            // thread.
            this.message = message;
        } // constructor(RgeRestTranscriptableMessage)

        /**
         * @see uber.prime.threads.ShortRunningThread#execute()
         */
        @Override
        protected void execute()
        {
            // Post this message to all listeners
            for (RgeRestTranscriptEngineListener listener : getListeners())
            {
                // Iterates the skeleton's plain ArrayList from the worker thread; adding or
                // removing listeners during a post can make this loop fail.
                listener.post(message);
            } // for
        } // execute()
    } // PostTask
} // RgeRestTranscriptEngineImpl
