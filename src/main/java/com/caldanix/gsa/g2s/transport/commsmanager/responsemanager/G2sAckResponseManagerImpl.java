package com.caldanix.gsa.g2s.transport.commsmanager.responsemanager;

/**
 * The response manager of one comms manager. A switch shared by all of them turns scripted responses off.
 */
public final class G2sAckResponseManagerImpl implements G2sAckResponseManager {

    /**
     * Static, so one switch serves every comms manager. Volatile so a change is seen without a
     * lock.
     */
    private static volatile boolean enabled = true;

    private volatile G2sAckResponseManagerConfig config = emptyConfig();

    /**
     * Turns scripted responses on or off for every comms manager.
     *
     * @param isEnabled false to acknowledge every message normally
     */
    public static void setEnabled(final boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Tells whether scripted responses are on.
     *
     * @return true when on
     */
    public static boolean isEnabled() {
        return enabled;
    }

    @Override
    public G2sAckResponseManagerConfig getConfig() {
        return this.config;
    }

    @Override
    public void setResponseManagerConfig(final G2sAckResponseManagerConfig newConfig) {
        // Null becomes an empty set, so findResponse never needs a null check.
        this.config = (newConfig == null) ? emptyConfig() : newConfig;
    }

    @Override
    public synchronized G2sAckResponseSkeleton findResponse(final String qualifiedCommandName) {
        if (!enabled) {
            return null;
        }
        // Read once, so a set replaced during the loop is not mixed with the old one.
        final G2sAckResponseManagerConfig current = this.config;
        // The first match in the order added wins.
        for (final G2sAckResponseSkeleton response : current.getResponses()) {
            if (response.matches(qualifiedCommandName)) {
                // A one-shot set replaces the whole set with an empty one, and overrides the
                // response's own fireOnce.
                if (current.isFireOnce()) {
                    this.config = emptyConfig();
                } else if (response.isFireOnce()) {
                    current.remove(response);
                }
                return response;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "G2sAckResponseManagerImpl( " + this.config + " )";
    }

    /**
     * A new instance on each call, so no two managers share an empty set.
     */
    private static G2sAckResponseManagerConfig emptyConfig() {
        return G2sAckResponseManagerConfig.newInstance("", "none");
    }
}
