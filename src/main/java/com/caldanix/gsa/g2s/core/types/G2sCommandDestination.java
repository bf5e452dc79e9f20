package com.caldanix.gsa.g2s.core.types;

/**
 * Where an EGM sends a command: the host on the other side, for one EGM.
 */
public interface G2sCommandDestination {

    /**
     * The EGM that sends the command; the host is its receiving peer.
     */
    EgmId getEgmId();

    HostId getHostId();

    /** Starts the command id sequence of this destination again. */
    void resetCommandId();
}
