package com.caldanix.gsa.common.transcript;

/**
 * Gives access to the one transcript manager of the process.
 */
public final class TranscriptManagerFactoryImpl {

    /**
     * Created when the class loads. Every factory returns this same manager, so listeners added
     * through one factory are seen through all.
     */
    private static final TranscriptManager MANAGER = new TranscriptManager();

    private TranscriptManagerFactoryImpl() {
    }

    /**
     * Gets a factory.
     *
     * @return the factory
     */
    public static TranscriptManagerFactoryImpl newInstance() {
        // Each call makes a new factory, but the factory holds no state of its own.
        return new TranscriptManagerFactoryImpl();
    }

    /**
     * Gets the transcript manager of the process.
     *
     * @return the manager
     */
    public TranscriptManager getTranscriptManager() {
        return MANAGER;
    }
}
