package com.caldanix.gsa.g2s.transport.commsmanager.responsemanager;

/**
 * Decides how a comms manager acknowledges inbound messages: normally, or by a scripted response.
 */
public interface G2sAckResponseManager {

    /**
     * Gets the scripted responses.
     *
     * @return the set, empty when none
     */
    G2sAckResponseManagerConfig getConfig();

    /**
     * Replaces the scripted responses.
     *
     * @param config the new set, null to clear
     */
    void setResponseManagerConfig(G2sAckResponseManagerConfig config);

    /**
     * Finds the scripted response for an inbound command, using it up when it fires once.
     *
     * @param qualifiedCommandName {@code class.command}
     * @return the response, null to acknowledge normally
     */
    G2sAckResponseSkeleton findResponse(String qualifiedCommandName);
}
