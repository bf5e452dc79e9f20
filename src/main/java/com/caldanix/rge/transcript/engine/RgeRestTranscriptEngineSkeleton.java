package com.caldanix.rge.transcript.engine;

import com.caldanix.rge.transcript.engine.processor.RgeRestTransscriptMessageProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.logger.LoggerProvider;

/**
 * Provides a basic skeletal implementation for various RgeRestTranscriptEngine
 * implementations.
 */
public abstract class RgeRestTranscriptEngineSkeleton
    extends LoggerProvider
    implements RgeRestTranscriptEngine
{
    /**
     * Configuration data dor this engine instance
     */
    private final RgeRestTranscriptEngineConfig config;

    /**
     * The current set of listeners
     */
    private final List<RgeRestTranscriptEngineListener> listeners;

    /**
     * Creates a new instance using the implementation class to create the logger
     *
     * @param clazz The engine implementation class used to generate the log name
     * @param config The configuration used for instantiation
     */
    protected RgeRestTranscriptEngineSkeleton(
        final Class<? extends RgeRestTranscriptEngineSkeleton> clazz,
        final RgeRestTranscriptEngineConfig config)
    {
        // The logger is named after the concrete engine class, not this skeleton.
        super(clazz);
        this.config = config;
        // Plain ArrayList: allows duplicates and null, and has no synchronization with the
        // listener-notification thread.
        listeners = new ArrayList<>();
    } // constructor(Class, RgeRestTranscriptEngineConfig)

    /**
     * @see RgeRestTranscriptEngine#addListener(RgeRestTranscriptEngineListener)
     */
    @Override
    public void addListener(final RgeRestTranscriptEngineListener listener)
    {
        // Adding the same listener twice makes it receive every message twice.
        listeners.add(listener);
    } // addListener(RgeRestTranscriptEngineListener)

    /**
     * @see RgeRestTranscriptEngine#register(RgeRestTransscriptMessageProcessor)
     */
    @Override
    public void register(final RgeRestTransscriptMessageProcessor processor)
    {
        // Noop
    } // register(RgeRestTransscriptMessageProcessor)

    /**
     * @see RgeRestTranscriptEngine#removeListener(RgeRestTranscriptEngineListener)
     */
    @Override
    public void removeListener(final RgeRestTranscriptEngineListener listener)
    {
        // Removes only the first matching occurrence.
        listeners.remove(listener);
    } // removeListener(RgeRestTranscriptEngineListener)

    /**
     * @see RgeRestTranscriptEngine#start()
     */
    @Override
    public void start()
    {
        // Noop, unless overridden, in which case it needs to first call "super.start()"
        // to get this code executed plus whatever other code you normally do.
    } // start()

    /**
     * @see RgeRestTranscriptEngine#stop()
     */
    @Override
    public void stop()
    {
        // Noop, see note on "start"
    } // stop()

    /**
     * @return the config
     */
    protected RgeRestTranscriptEngineConfig getConfig()
    {
        // May be null if a subclass passes null; RgeRestTranscriptEngineImpl.start dereferences
        // it.
        return config;
    }

    /**
     * @return the listeners
     */
    protected Collection<RgeRestTranscriptEngineListener> getListeners()
    {
        // Returns the live list, not a copy, so callers see later additions and removals.
        return listeners;
    } // getListeners()
} // RgeRestTranscriptEngineSkeleton
