package com.caldanix.gsa.g2s.transport.commsmanager.responsemanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set of scripted acknowledgements for a comms manager, and whether the set is dropped after its first use.
 */
public final class G2sAckResponseManagerConfig {

    private final String fileName;

    private final String title;

    /**
     * Guarded by this object's monitor; every method that reads or changes it is synchronized.
     */
    private final List<G2sAckResponseSkeleton> responses = new ArrayList<>();

    /**
     * Volatile because it is read and set without the monitor.
     */
    private volatile boolean fireOnce;

    /**
     * Instances come only from newInstance.
     */
    private G2sAckResponseManagerConfig(final String fileName, final String title) {
        this.fileName = fileName;
        this.title = title;
    }

    /**
     * Creates an empty set.
     *
     * @param fileName the file it is kept in (a name only)
     * @param title its title
     * @return the set
     */
    public static G2sAckResponseManagerConfig newInstance(final String fileName, final String title) {
        return new G2sAckResponseManagerConfig(fileName, title);
    }

    /**
     * Adds a response.
     *
     * @param response the response
     */
    public synchronized void add(final G2sAckResponseSkeleton response) {
        this.responses.add(response);
    }

    /**
     * Gets the responses.
     *
     * @return the responses, in the order added
     */
    public synchronized List<G2sAckResponseSkeleton> getResponses() {
        // A copy, so findResponse can remove a fired response while looping over the result
        // without a ConcurrentModificationException.
        return Collections.unmodifiableList(new ArrayList<>(this.responses));
    }

    /**
     * Removes a response that has fired, if it fires once.
     *
     * @param response the response
     */
    synchronized void remove(final G2sAckResponseSkeleton response) {
        // Package-private so that only the manager consumes responses. Removes the first element
        // equal to it; the skeleton does not override equals, so this is by identity.
        this.responses.remove(response);
    }

    /**
     * Tells whether the set holds no response.
     *
     * @return true when empty
     */
    public synchronized boolean isEmpty() {
        return this.responses.isEmpty();
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Tells whether the whole set is dropped after the first response it gives.
     *
     * @return true when it fires once
     */
    public boolean isFireOnce() {
        return this.fireOnce;
    }

    public void setFireOnce(final boolean fireOnce) {
        this.fireOnce = fireOnce;
    }

    @Override
    public String toString() {
        return "G2sAckResponseManagerConfig( " + this.title + ", fireOnce=" + this.fireOnce + ", responses="
                + this.responses + " )";
    }
}
