package com.caldanix.gsa.common.transcript.file;

import java.io.File;

/**
 * Process-wide settings of the file transcript: whether it records, and the directory its files
 * go to ({@code transcripts} under the working directory unless set).
 */
public final class FileTranscriptManagerConfig {

    private static final FileTranscriptManagerConfig INSTANCE = new FileTranscriptManagerConfig();

    /**
     * Volatile for visibility across threads, and read on every post.
     */
    private volatile boolean enabled = true;

    /**
     * A relative path, resolved against the working directory each time a file is opened.
     */
    private volatile File directory = new File("transcripts");

    private FileTranscriptManagerConfig() {
    }

    /**
     * Gets the settings of the process.
     *
     * @return the settings
     */
    public static FileTranscriptManagerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Tells whether messages are written to the file.
     *
     * @return true when enabled (the default)
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Turns the file transcript on or off.
     *
     * @param enabled true to write messages
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the directory transcript files are written to.
     *
     * @return the directory
     */
    public File getDirectory() {
        return this.directory;
    }

    /**
     * Sets the directory transcript files are written to; the next file opened goes there.
     *
     * @param directory the directory
     */
    public void setDirectory(final File directory) {
        // Read only when a file is opened, so a file that is already open stays where it is.
        this.directory = directory;
    }

    @Override
    public String toString() {
        return "FileTranscriptManagerConfig( enabled=" + this.enabled + ", directory=" + this.directory + " )";
    }
}
