package com.caldanix.rge.transcript.engine;

import com.caldanix.rge.transcript.types.RgeRestMessageIdGenerator;

import uber.prime.logger.LoggerFacade;

/**
 * A facade that you can use to send and access the RGE REST transcript engine
 */
public final class RgeRestTranscriptEngineImplFacade
{
    /**
     * The RGE REST transcript engine instance that you can post to and such
     */
    private static RgeRestTranscriptEngine engine = new NullRgeRestTranscriptEngineImpl();

    /**
     * Returns the RGE REST transcript engine
     *
     * @return The transcript engine instance wrapped up by this facade object
     */
    public static RgeRestTranscriptEngine getEngine()
    {
        // Not synchronized, so a reader may still see the previous engine for a short time after
        // setEngine or start.
        return engine;
    } // getEngine()

    /**
     * Sets the transcript engine instance on this thing directly.  Else, you normally
     * have to call <code>start</code>.
     *
     * @param newEngine The new engine to use
     */
    public static synchronized void setEngine(final RgeRestTranscriptEngine newEngine)
    {
        engine = newEngine;
    } // setEngine(RgeRestTranscriptEngine)

    /**
     * Shuts down the transcript engine
     */
    public static void shutdown()
    {
        // Stops whichever engine is current; with the default null engine this does nothing.
        engine.stop();
    } // shutdown()

    /**
     * Starts the RGE REST transcript engine.  Initializes the RGE REST message ID
     * generator when the configuration provides both a root class and a unique
     * identifier, then creates and starts a new engine.
     *
     * @param config The configuration necessary for doing RGE REST transcript work
     */
    public static synchronized void start(final RgeRestTranscriptEngineConfig config)
    {
        // Missing either value only logs warnings; the engine is still created and started without
        // message ID generator setup.
        if ((config.getRootClass() == null) || (config.getUniqueIdentifier() == null))
        {
            LoggerFacade.warnf("RGE REST Message ID Generator is not properly configured.");
            LoggerFacade.warnf("* Root Class       : %s", config.getRootClass());
            LoggerFacade.warnf("* Unique Identifier: %s", config.getUniqueIdentifier());
        } // if
        else
        {
            RgeRestMessageIdGenerator.initialize(
                config.getRootClass(),
                config.getUniqueIdentifier()
                );
        } // else
        // Replaces the previous engine without stopping it, so calling start twice leaves the old
        // engine's executors running.
        engine = new RgeRestTranscriptEngineImpl(config);
        engine.start();
    } // start()

    /**
     * Don't instantiate me.
     */
    private RgeRestTranscriptEngineImplFacade()
    {
    }
} // RgeRestTranscriptEngineImplFacade
