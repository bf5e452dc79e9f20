package com.caldanix.gsa.common.transcript.file;

/**
 * Gives access to the one {@link FileTranscriptManager} of the process, created on first use.
 */
public final class FileTranscriptManagerFactoryImpl {

    /**
     * Read and written only while holding the class lock in getFileTranscriptManager().
     */
    private static FileTranscriptManager manager;

    private FileTranscriptManagerFactoryImpl() {
    }

    /**
     * Gets a factory.
     *
     * @return the factory
     */
    public static FileTranscriptManagerFactoryImpl newInstance() {
        return new FileTranscriptManagerFactoryImpl();
    }

    /**
     * Gets the file transcript manager, creating it (and registering it with the transcript
     * manager) on the first call.
     *
     * @return the manager
     */
    public FileTranscriptManager getFileTranscriptManager() {
        // The lock makes creation happen once. A second instance would register a second listener
        // and write every message to a second file.
        synchronized (FileTranscriptManagerFactoryImpl.class) {
            if (manager == null) {
                manager = new FileTranscriptManager();
            }
            return manager;
        }
    }
}
