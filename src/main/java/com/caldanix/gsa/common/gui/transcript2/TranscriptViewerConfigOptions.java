package com.caldanix.gsa.common.gui.transcript2;

import java.io.File;

/**
 * The settings the transcript viewer keeps: the folder it last opened a transcript from.
 */
public interface TranscriptViewerConfigOptions {

    /** The folder (or file) the viewer last opened a transcript from, or null. */
    File getLastTranscriptViewerLocation();

    /** Keeps the folder (or file) the viewer opened a transcript from. */
    void setLastTranscriptViewerLocation(File location);

    /**
     * The settings kept in memory only, starting at the working folder.
     */
    class TranscriptViewerConfigOptionsImpl implements TranscriptViewerConfigOptions {

        /**
         * The field is volatile so a location set on one thread is seen on others. It starts at
         * the working folder, or "." when user.dir is not set.
         */
        private volatile File lastTranscriptViewerLocation = new File(System.getProperty("user.dir", "."));

        @Override
        public File getLastTranscriptViewerLocation() {
            return this.lastTranscriptViewerLocation;
        }

        @Override
        public void setLastTranscriptViewerLocation(final File location) {
            this.lastTranscriptViewerLocation = location;
        }
    }
}
