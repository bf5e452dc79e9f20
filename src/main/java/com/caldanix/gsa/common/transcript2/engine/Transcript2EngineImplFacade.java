package com.caldanix.gsa.common.transcript2.engine;

import com.caldanix.gsa.core.types.GsaSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

/**
 * Starts, gives access to and stops the one transcript engine of the process. Code that posts
 * before any start gets an engine with the default config.
 */
public final class Transcript2EngineImplFacade {

    /**
     * Guarded by the class monitor: the static synchronized getEngine and the synchronized blocks
     * in start and shutdown all lock Transcript2EngineImplFacade.class.
     */
    private static Transcript2Engine engine;

    private Transcript2EngineImplFacade() {
    }

    /**
     * Starts the engine, replacing one already running.
     *
     * @param schemaVersion the schema version of the messages
     * @param config the config
     */
    public static void start(final GsaSchemaVersion schemaVersion, final Transcript2EngineConfig config) {
        final Transcript2Engine old;
        synchronized (Transcript2EngineImplFacade.class) {
            old = engine;
            engine = new Transcript2Engine(schemaVersion, config);
        }
        // The old engine is stopped outside the lock, so getEngine callers are not held up while
        // it shuts down.
        if (old != null) {
            old.shutdown();
        }
    }

    /**
     * Gets the engine.
     *
     * @return the engine
     */
    public static synchronized Transcript2Engine getEngine() {
        if (engine == null) {
            // Also reached after shutdown, which leaves the field null.
            engine = new Transcript2Engine(G2SSchemaVersion.getDefault(), Transcript2EngineConfig.builder().build());
        }
        return engine;
    }

    /**
     * Stops the engine.
     */
    public static void shutdown() {
        final Transcript2Engine old;
        synchronized (Transcript2EngineImplFacade.class) {
            old = engine;
            engine = null;
        }
        if (old != null) {
            old.shutdown();
        }
    }
}
