package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.G2sSessionType;

/**
 * Where an EGM-initiated command comes from: the host it is addressed to and the session it belongs to.
 */
public interface G2sCommandSource {

    HostId getHostId();

    long getSessionId();

    /** The session type the command must be sent in; null (the default) for the one the command's class implies. */
    default G2sSessionType getSessionType() {
        // Null leaves the choice of session type to the command's class.
        return null;
    }
}
