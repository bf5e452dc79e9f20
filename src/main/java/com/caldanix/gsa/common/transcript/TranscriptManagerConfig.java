package com.caldanix.gsa.common.transcript;

/**
 * Process-wide settings of the {@link TranscriptManager}: whether messages posted to it are passed
 * on to its listeners at all.
 */
public final class TranscriptManagerConfig {

    /**
     * Created when the class loads, so every caller shares this one instance and there is no race
     * on first use.
     */
    private static final TranscriptManagerConfig INSTANCE = new TranscriptManagerConfig();

    /**
     * Volatile, so a change made on one thread is seen by threads posting on others without any
     * locking.
     */
    private volatile boolean enabled = true;

    private TranscriptManagerConfig() {
    }

    /**
     * Gets the settings of the process.
     *
     * @return the settings
     */
    public static TranscriptManagerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Tells whether posted messages reach the listeners.
     *
     * @return true when enabled (the default)
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Turns the transcript on or off.
     *
     * @param enabled true to pass posted messages on
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "TranscriptManagerConfig( enabled=" + this.enabled + " )";
    }
}
